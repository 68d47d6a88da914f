package com.braromex.lib.nogame;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braromex.lib.nogame.ads.BannerAdmob;
import com.braromex.lib.nogame.ads.BannerAdsMogo;
import com.braromex.lib.nogame.ads.InterstitialAdmob;
import com.braromex.lib.nogame.flurry.Flurry;

public class nogame {
	static public void OnCreate(Activity act)
	{
		BannerAdmob.GetInstance().OnCreate(act);

		BannerAdsMogo.GetInstance().OnCreate(act);
		
		InterstitialAdmob.GetInstance().OnCreate(act);
		
		Flurry.GetInstance().OnCreate(act);
	}

	/**
	 * The Context is never read; only the three ad classes receive w and h, and Flurry initialises
	 * without them.
	 */
	static public void OnInit(Context con,int w, int h)
	{
		BannerAdmob.GetInstance().OnInit(w, h);
		BannerAdsMogo.GetInstance().OnInit(w, h);
		InterstitialAdmob.GetInstance().OnInit(w, h);
		Flurry.GetInstance().OnInit();
	}

	static public void OnStart()
	{
	}

	static public void OnStop()
	{
	}

	static public void OnDestroy()
	{
		Log.v("nogame", "destroy iap");
		
		Log.v("nogame", "destroy flurry");
		Flurry.Destroy();
	}
	
	static public boolean IsInterstitialPlaying()
	{
		// Reports only the Admob interstitial's showing state; banner ads are not consulted.
		return InterstitialAdmob.GetInstance().InShowing();
	}
	
	
}
