/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent: the registry serves only versions without
 * these calls. Called members only; each reports what it is given through android.util.Log
 * (tag "FlurryAgent") and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void init(Context context, String apiKey) {
		Log.v(TAG, "init " + apiKey);
	}

	public static void setVersionName(String versionName) {
		Log.v(TAG, "setVersionName " + versionName);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.v(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.v(TAG, "onEndSession");
	}

	public static void setLocation(float latitude, float longitude) {
		Log.v(TAG, "setLocation " + latitude + " " + longitude);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.v(TAG, "logEvent " + eventId + " " + timed);
	}
}
