/*
 * Builds and shows a two-button confirmation dialog from a custom layout. The constructor only
 * stores the texts, listener and resultCode; show() inflates the layout, fills the four text
 * views, creates and shows the AlertDialog, and then hands the two button views with resultCode to
 * the listener. Reacting to taps is left to whatever the listener does with those views, and
 * dismiss() closes the dialog.
 */
package com.ellatro.app.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ellatro.app.R;

public class ConfirmDialog {

    private Activity activity;
    private Context context;
    private String title;
    private String description;
    private String positiveText;
    private String negativeText;

    private AATextView titleView;
    private AATextView descriptionView;
    private AATextView positiveButton;
    private AATextView negativeButton;

    private AlertDialog dialog;

    private ConfirmListener listener;
    private int resultCode;

    public ConfirmDialog(ConfirmListener listener, Context context, Activity activity, String title, String message, String positiveText, String negativeText, int resultCode) {

        this.listener = listener;
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.resultCode = resultCode;
    }

    public interface ConfirmListener {

        /**
         * Called once per show(), right after the dialog is visible; resultCode is the value given
         * to the constructor, unchanged.
         */
        void onResult(View positiveButton, View negativeButton, int resultCode);
    }


    private String getDescription() {
        return description;
    }

    private String getPositiveText() {
        return positiveText;
    }

    private String getNegativeText() {
        return negativeText;
    }

    public String getTitle() {
        return title;
    }

    public void show() {

        // Each call creates a new dialog and overwrites the field, so a later dismiss() closes
        // only the latest one.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_confirm, null);

        positiveButton = (AATextView) dialogView.findViewById(R.id.tv_dialog_positive);
        negativeButton = (AATextView) dialogView.findViewById(R.id.tv_dialog_negative);
        titleView = (AATextView) dialogView.findViewById(R.id.tv_dialog_title);
        descriptionView = (AATextView) dialogView.findViewById(R.id.tv_dialog_description);

        titleView.setText(getTitle());
        descriptionView.setText(getDescription());
        negativeButton.setText(getNegativeText());
        positiveButton.setText(getPositiveText());


        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        dialog.show();

        listener.onResult(positiveButton, negativeButton, resultCode);
    }

    /**
     * Requires a prior show(); until then dialog is null.
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
