/*
 * Application subclass that initializes Crittercism on startup and stores the application context
 * statically. getContext and getPrefsName read that context, so they need onCreate to have run
 * first.
 */
package com.zenradex.digitalmarketing;

import android.app.Application;
import android.content.Context;

import com.crittercism.app.Crittercism;

public class SoloApp extends Application{

	private static Context context;
	
	@Override	
	public void onCreate() {
		super.onCreate();

		Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		
		SoloApp.context=getApplicationContext();
	}
	

	public static Context getContext() {
		return context;
	}

	public static String getPrefsName() {
		return context.getPackageName();
	}

}
