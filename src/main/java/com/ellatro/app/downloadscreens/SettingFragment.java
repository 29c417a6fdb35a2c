/*
 * Shows download settings stored through PreferenceHelper: four switches and a choice between the
 * default and the ellatro download manager. onCreateView() binds the views, loads the stored
 * values and only then attaches listeners, so loading never writes values back. Each switch saves
 * its own key when it changes. Choosing a manager saves SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED
 * and enables or disables the switches. Choosing the default manager also shows an information
 * dialog.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ellatro.app.R;
import com.ellatro.app.helper.ConfirmDialog;
import com.ellatro.app.helper.PreferenceHelper;

/**
 * The four switches only apply with the ellatro download manager. They are disabled while the
 * default manager is selected.
 */
public class SettingFragment extends Fragment implements ConfirmDialog.ConfirmListener {

    SwitchCompat queueSwitch;
    SwitchCompat startDownloadSwitch;
    SwitchCompat deleteConfirmSwitch;
    SwitchCompat installApkSwitch;
    PreferenceHelper preferences;
    RadioGroup downloadManagerGroup;
    RadioButton defaultManagerButton;
    RadioButton ellatroManagerButton;

    /**
     * Static, so all instances share it. It is true from onResume() until onPause().
     */
    public static boolean resumed = false;
    /**
     * Built once per view with id 1 and an empty negative label. onResult() sets a listener only
     * on the positive button.
     */
    ConfirmDialog downloadManagerDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflaterTemp = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflaterTemp.inflate(
                R.layout.fragment_setting, container, false);
        preferences = new PreferenceHelper(getContext());

        bindViews(view);
        loadSettings();
        setupListeners();

        // The title is a literal string, while the message and button label come from resources.
        downloadManagerDialog = new ConfirmDialog(this, getContext(), getActivity(), "دانلود کننده پیش فرض",
                getString(R.string.download_with_default_downloader), getString(R.string.ok), "", 1);

        return view;
    }

    void bindViews(View relativeLayout) {
        installApkSwitch = (SwitchCompat) relativeLayout.findViewById(R.id.sc_install_apk);
        queueSwitch = (SwitchCompat) relativeLayout.findViewById(R.id.sc_queue);
        startDownloadSwitch = (SwitchCompat) relativeLayout.findViewById(R.id.sc_start_download);
        deleteConfirmSwitch = (SwitchCompat) relativeLayout.findViewById(R.id.sc_delete_confirm);
        downloadManagerGroup = (RadioGroup) relativeLayout.findViewById(R.id.radio_group_download_manager);
        defaultManagerButton = (RadioButton) relativeLayout.findViewById(R.id.radio_button_default);
        ellatroManagerButton = (RadioButton) relativeLayout.findViewById(R.id.radio_button_ellatro);
    }

    void loadSettings() {
        installApkSwitch.setChecked(preferences.isEnabled("SP_INSTALL_APK_AUTO"));
        queueSwitch.setChecked(preferences.isEnabled("SP_START_QUEUE"));
        startDownloadSwitch.setChecked(preferences.isEnabled("SP_START_DOWNLOAD_AFTER_CLICK"));
        deleteConfirmSwitch.setChecked(preferences.isEnabled("SP_SHOW_DELETE_CONFIRM"));
        boolean isManagerDownloadSelected = preferences.isEnabled("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED");

        // The radio group listener is not attached yet, so checking a button here neither shows
        // the dialog nor saves the preference again.
        if (isManagerDownloadSelected)    {
            ellatroManagerButton.setChecked(true);
            setSwitchesEnabled(true);
        }
        else    {
            defaultManagerButton.setChecked(true);
            setSwitchesEnabled(false);

        }
    }

    void setupListeners() {
        downloadManagerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The dialog is shown each time the default button becomes checked. The switches
                // are disabled and the choice is saved right after show() is called.
                if (checkedId == R.id.radio_button_default)    {
                    downloadManagerDialog.show();
                    setSwitchesEnabled(false);
                    preferences.putBoolean("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED", false);
                }

                else if (checkedId == R.id.radio_button_ellatro)   {
                    setSwitchesEnabled(true);
                    preferences.putBoolean("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED", true);
                }
            }
        });

        installApkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean("SP_INSTALL_APK_AUTO", isChecked);
            }
        });

        queueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean("SP_START_QUEUE", isChecked);
            }
        });

        startDownloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean("SP_START_DOWNLOAD_AFTER_CLICK", isChecked);
            }
        });

        deleteConfirmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean("SP_SHOW_DELETE_CONFIRM", isChecked);
            }
        });

    }

    /**
     * Only the enabled state changes. The checked values and the saved preferences stay as they
     * were, so they apply again once the ellatro manager is chosen.
     */
    void setSwitchesEnabled(Boolean b)   {
        installApkSwitch.setEnabled(b);
        deleteConfirmSwitch.setEnabled(b);
        queueSwitch.setEnabled(b);
        startDownloadSwitch.setEnabled(b);
    }

    @Override
    public void onResult(View btnPositive, View btnNegative, int id) {
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManagerDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
}
