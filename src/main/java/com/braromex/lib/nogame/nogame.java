/*
 * Forwards Activity lifecycle events to singleton ad, analytics and in-app billing helpers through
 * static methods, reaching each helper in the same order in OnCreate and OnInit. Start and stop
 * reach only billing, and teardown releases billing before analytics.
 */
package com.braromex.lib.nogame;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braromex.lib.nogame.ads.BannerAdmob;
import com.braromex.lib.nogame.ads.BannerAdsMogo;
import com.braromex.lib.nogame.ads.InterstitialAdmob;
import com.braromex.lib.nogame.flurry.Flurry;
import com.braromex.lib.nogame.iap.GooglePlayIAP;

public class nogame {
	static public void OnCreate(Activity act)
	{
		BannerAdmob.GetInstance().OnCreate(act);

		BannerAdsMogo.GetInstance().OnCreate(act);
		
		InterstitialAdmob.GetInstance().OnCreate(act);
		
		Flurry.GetInstance().OnCreate(act);

		GooglePlayIAP.GetInstance().OnCreate(act);
	}

	/**
	 * The Context is never read; only the three ad classes receive w and h, and Flurry and billing
	 * initialise without them.
	 */
	static public void OnInit(Context con,int w, int h)
	{
		BannerAdmob.GetInstance().OnInit(w, h);
		BannerAdsMogo.GetInstance().OnInit(w, h);
		InterstitialAdmob.GetInstance().OnInit(w, h);
		Flurry.GetInstance().OnInit();
		GooglePlayIAP.GetInstance().OnInit();
	}

	static public void OnStart()
	{
		// Start and stop go through static methods on the billing class rather than through its
		// GetInstance singleton.
		GooglePlayIAP.DoStart();
	}

	static public void OnStop()
	{
		GooglePlayIAP.DoStop();
	}

	static public void OnDestroy()
	{
		Log.v("nogame", "destroy iap");
		GooglePlayIAP.DoDestory();
		
		Log.v("nogame", "destroy flurry");
		// Ad helpers get no destroy call here.
		Flurry.Destroy();
	}
	
	static public boolean IsInterstitialPlaying()
	{
		// Only the interstitial helper's showing state is reported; banner state is not consulted.
		return InterstitialAdmob.GetInstance().InShowing();
	}
	
	
}
