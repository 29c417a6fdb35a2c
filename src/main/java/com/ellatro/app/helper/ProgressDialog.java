/*
 * Shows a non-cancelable waiting dialog with a title and description from a custom layout. The
 * constructor only stores the values; show() inflates the layout, sets the two texts, and creates
 * and shows the AlertDialog, and dismiss() closes it.
 */
package com.ellatro.app.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ellatro.app.R;

public class ProgressDialog {

    private Activity activity;
    private Context context;
    private String title;
    private String description;

    private AATextView titleView;
    private AATextView descriptionView;
    private AATextView positiveButton;
    private AATextView negativeButton;

    private AlertDialog dialog;


    private int resultCode;

    public ProgressDialog(Context context, Activity activity, String title, String message, int resultCode) {

        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = message;
        this.resultCode = resultCode;
    }


    private String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Every call builds a new AlertDialog and replaces the field, so dismiss() reaches only the
     * most recent one.
     */
    public void show() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_progress_wating, null);

        positiveButton = (AATextView) dialogView.findViewById(R.id.tv_dialog_positive);
        negativeButton = (AATextView) dialogView.findViewById(R.id.tv_dialog_negative);
        titleView = (AATextView) dialogView.findViewById(R.id.tv_dialog_title);
        descriptionView = (AATextView) dialogView.findViewById(R.id.tv_dialog_description);

        titleView.setText(getTitle());
        descriptionView.setText(getDescription());


        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        // With cancelable false the back key does not close it; it stays until dismiss() is
        // called.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * show() must come first, since dialog is null before it.
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
