/*
 * Keeps a static reference to the application and enables Firebase Analytics collection at
 * startup. getAppPackage depends on instance, which is set only at the end of onCreate.
 */
package com.ellatro.app;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application{

	public static App instance;

	public static FirebaseAnalytics analytics;

	public static String getAppPackage(){
		return instance.getPackageName();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		analytics = FirebaseAnalytics.getInstance(this);
		analytics.setAnalyticsCollectionEnabled(true);

		instance = this;
	}
}
