/*
 * Shows a toast with a custom layout whose text view gets the message, anchored at the bottom of
 * the screen. The two overloads differ only in duration: the first always uses LENGTH_LONG, the
 * second takes it from the caller.
 */
package com.ellatro.app.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellatro.app.R;

public class ToastUtils {

    public static void showToast(String message, Context context, Activity activity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        AATextView toastText = (AATextView) toastView.findViewById(R.id.textview_toast);
        toastText.setText(message);

        Toast toast = new Toast(context);
        // The y offset of 100 is in pixels up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * duration goes straight to Toast.setDuration, so it should be LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(String message, Context context, Activity activity, int duration) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        AATextView toastText = (AATextView) toastView.findViewById(R.id.textview_toast);
        toastText.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }
}
