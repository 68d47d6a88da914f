/*
 * Stand-in for the AdsMogo ad SDK's banner layout, which no registry serves: a plain, empty
 * layout with the called members only. It fetches and shows no ad and calls no listener; it
 * reports what it is given through android.util.Log (tag "AdsMogoLayout").
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {
	private static final String TAG = "AdsMogoLayout";

	public AdsMogoLayout(Activity activity, String appKey, boolean expressMode) {
		super(activity);
		Log.v(TAG, "create " + appKey + " " + expressMode);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		Log.v(TAG, "listener " + listener);
	}

	public void clearThread() {
		Log.v(TAG, "clearThread");
	}
}
