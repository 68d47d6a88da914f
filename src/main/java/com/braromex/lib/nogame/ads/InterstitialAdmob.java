/*
 * Loads and shows one AdMob interstitial and reports its events to native code. The order is
 * OnCreate, OnInit, Start, then Show. Start stores the unit id and posts a create message, and a
 * Handler on the looper of the thread that called OnCreate creates the ad, starts the first load,
 * shows it and re-requests after GPS updates, keyed by Message.arg1 (0 create, 1 show, 2 GPS). A
 * new load starts after every failed load and every close, keeping an ad ready between shows.
 */
package com.braromex.lib.nogame.ads;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdmob {

	private static Activity 		    s_pActivity = null;
	
	private static InterstitialAdmob 	s_pInstance = null;
	public static InterstitialAdmob GetInstance()
	{
		if ( s_pInstance == null ) {
			s_pInstance = new InterstitialAdmob ();
		}
		
		return s_pInstance;
	}
	
	// 管理层
	private static AdMobMessageHandler  s_pAdmobMessageHandler = null;
		
	// ADMOB插屏广告
	private static InterstitialAd   			s_pAdmobInterstitial = null;
	private static String			 s_admob_interstitial_unit_id = null;
	/**
	 * True from the show call until onAdClosed; a Show with no loaded ad leaves it false.
	 */
	private static boolean 	s_ads_interstitial_showing = false;
	
	// 屏幕尺寸
	private static int s_screen_w = 480;
	private static int s_screen_h = 800;
	
	// 是否正在初始化中？
	private static boolean 			s_bInited = false;
	
	// 当前GPS信息
	private static double           s_cur_gps_longi = 0.0;
	private static double           s_cur_gps_lati = 0.0;
	private static double           s_cur_gps_alti = 0.0;

	public void OnCreate (Activity act) {
		
		// 操作句柄
		s_pActivity = act;
		
		// 管理类
		s_pAdmobMessageHandler = new AdMobMessageHandler (Looper.myLooper());
		
		// 初始化否
		s_bInited = false;	
		// Clearing the ad and the flag lets Start build a new interstitial after a new OnCreate.
		s_pAdmobInterstitial = null;
	}
	
	public void OnInit(int screen_w, int screen_h) {	
		// 长
		s_screen_w = screen_w;
		
		// 高
		s_screen_h = screen_h;
		
		// 交给C++去初始化
		Init();
	}
	
	// 传进来一个尺寸(w, h)，创建插屏广告
	public void Start(int slot_w, int slot_h, String ad_unit_id) {
		// Only the first Start after OnCreate posts a create message, and only the unit id is
		// stored.
		if ( s_pAdmobInterstitial == null ) {
			
			if ( !s_bInited ) {
				// Admob UID
				s_admob_interstitial_unit_id = ad_unit_id;
				
				s_bInited = true;
				
				// 要求创建插屏广告
				Message message = Message.obtain();
				message.arg1 = 0;
				s_pAdmobMessageHandler.sendMessage( message );
			}
		}
	}
	
	
	// Location Manager的数据
	public void RefreshGPS(double longi, double lati, double alti) {
		// The stored coordinates go into the next request; the posted re-request does nothing
		// while a load is running or before the ad exists.
		s_cur_gps_longi = longi;
		s_cur_gps_lati = lati;
		s_cur_gps_alti = alti;
		
		Message message = Message.obtain();
		message.arg1 = 2;
		s_pAdmobMessageHandler.sendMessage( message );
	}
		
	public void Show()
	{
		// Showing happens on the handler's thread; if no ad is loaded when the message runs,
		// nothing is shown and no event reaches native code.
		Message message = Message.obtain();		
		message.arg1 = 1;
		s_pAdmobMessageHandler.sendMessage( message );
	}
		
	public boolean InShowing()
	{
		// Reflects state set on the handler's thread, so right after Show it can still be false
		// until that message runs.
		return s_ads_interstitial_showing;
	}
		
	// jni
	public static native void Init();
	public static native void OnOperation(String oper);
	
	///////////////////////////////////////////////////////////////////////////////
	class AdMobMessageHandler extends Handler	{
		
	    public AdMobMessageHandler(Looper looper)	{
	        super(looper);
	    }
 
	    private void requestInterstitialAD()	{
	    	// Skips before creation and during a load, so a GPS update mid-load does not start a
	    	// second load.
	    	if ( s_pAdmobInterstitial != null && !s_pAdmobInterstitial.isLoading() ) {
	    		Log.v("admob", "admobinterstitial request ads");
	    		
	    		AdRequest.Builder req_builder = new AdRequest.Builder ();
	        	
	    		// Same location rule as the banner: the 0.0 defaults attach no location.
	    		if ( s_cur_gps_longi != 0 || s_cur_gps_lati != 0 ) {
	    			Location location = new Location("gps");
	        		location.setLongitude(s_cur_gps_longi);
	        		location.setLatitude(s_cur_gps_lati);
	        		location.setAltitude(s_cur_gps_alti);
	        		req_builder.setLocation(location);
	    		}
	    		
	    		AdRequest adRequest = req_builder.build ();
	    		s_pAdmobInterstitial.loadAd(adRequest);						
	    	}
	    }
		
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.arg1) {
	    		// 创建
	    		case 0:
	    		{
	    			if ( s_pAdmobInterstitial == null ) {
	    				Log.v("admob", "create admobinterstitial: uid = " + s_admob_interstitial_unit_id);
	
	    				// 广告控件
	    				s_pAdmobInterstitial = new InterstitialAd (s_pActivity);
	    				s_pAdmobInterstitial.setAdUnitId(s_admob_interstitial_unit_id);
					
	    				//接收和错误回调
	    				s_pAdmobInterstitial.setAdListener( new AdListener() {
	    					@Override
								 public void onAdLoaded() {
	    						Log.v("admob", "admobinterstitial load succ");
							
	    						// 接收成功
	    						OnOperation("recv_ad_succ");
	    				}
						
	    				@Override
							public void onAdFailedToLoad(int error) {
	    					// Retries at once, with no delay and no limit on attempts.
	    					Log.v("admob", "admobinterstitial load failed! ERROR=" + error);

	    					// 接收失败
	    					OnOperation("recv_ad_failed");
						
	    					// 重新申请一次
	    					requestInterstitialAD ();
	    					}
						
	    				@Override
	    				public void onAdClosed() {
	    					// Clearing the flag before the re-request makes InShowing report false
	    					// as soon as the ad closes; the new load then prepares the next ad.
	    					s_ads_interstitial_showing = false;
	    					Log.v("admob", "admobinterstitial on closed");
	    					OnOperation("will_dismiss");
						
	    					// 重新申请一次
	    					requestInterstitialAD ();
	    				}
						
	    				@Override
	    				public void onAdOpened() {
	    					Log.v("admob", "admobinterstitial on opened");
	    					OnOperation("will_present");
	    				}
	
	    				@Override
	    				public void onAdLeftApplication() {
	    					Log.v("admob", "admobinterstitial on leave");
	    					OnOperation("will_leave");
	    				}
	    				} );
							    						    	
	    				// The first load starts as soon as the ad is created, so an ad can be
	    				// ready before the first Show.
	    				requestInterstitialAD ();						
	    			}
	    		}
	    		break;
	    		
	    		// 显示
	    		case 1:
	    		{
	    			Log.v("admob", "admobinterstitial show 1");
	    			
	    			if ( s_pAdmobInterstitial != null ) {
	    				Log.v("admob", "admobinterstitial show 2");

	    				// Shows only when loaded; otherwise this Show is dropped and the caller
	    				// must call Show again later.
	    				if ( s_pAdmobInterstitial.isLoaded() ) {
	    					Log.v("admob", "admobinterstitial show 3");
	    					
	    					s_ads_interstitial_showing = true;
	    					s_pAdmobInterstitial.show();
	    				}
	    				
    					Log.v("admob", "admobinterstitial show 4");
	    			}
	    		}
	    		break;
	    		
	    		// GPS updated
	    		case 2:
	    		{
	    			requestInterstitialAD ();
	    		}
	    		break;
	    	}
	    }
	}	
}
