/*
 * Shows a full-width, wrap-height no-network screen that touching outside cannot dismiss. Retry
 * closes it. Back opens a confirm dialog whose buttons, delivered through onResult, either finish
 * the app's activities or dismiss the dialog. A static flag records whether the screen is between
 * onResume and onStop.
 */
package com.ellatro.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.ConfirmDialog;

public class ActivityNetwork extends AppCompatActivity implements ConfirmDialog.ConfirmListener {

	ConfirmDialog dialog;

	AATextView retryButton;

	@Override
	public void onBackPressed() {
		dialog.show();
	}

	void bindViews(){
		retryButton = (AATextView)findViewById(R.id.tv_retry);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_network);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setFinishOnTouchOutside(false);
		bindViews();
		dialog = new ConfirmDialog(this , this, this , "خروج" , "آیا می خواهید از نرم افزار خارج شوید ؟" , "خروج" , "نادیده گرفتن" , 1);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResult(View positiveButtonView, View negativeButtonView, int paramsId) {
		// Positive calls finishAffinity, which finishes this activity and those below it with the
		// same affinity. Negative only dismisses the dialog and leaves this screen open.
		positiveButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAffinity();
			}
		});
		negativeButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Set in onResume and cleared in onStop rather than onPause, so it stays true while the screen
	 * is paused but still visible.
	 */
	public static boolean isResumed = false;

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isResumed = false;
	}
}
