/*
 * Places one AdMob banner at the bottom center of an activity and reports its events to native
 * code. Callers run OnCreate, then OnInit, then Start: Start picks an ad size from the slot and
 * posts a create message. Every view change goes through a Handler on the looper of the thread
 * that called OnCreate, keyed by Message.arg1: 0 creates, 1 sets visibility, 2 re-requests after a
 * GPS update. All state is static, so the GetInstance singleton and the inner handler share it,
 * and native Layout runs on every loaded ad.
 */
package com.braromex.lib.nogame.ads;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdmob {

	/**
	 * Set by OnCreate and used by OnInit, GetAdW, GetAdH and the create message, so OnCreate must
	 * come first.
	 */
	private static Activity 		    s_pActivity = null;
	
	private static BannerAdmob 			s_pInstance = null;
	/**
	 * Creates the instance lazily on first call; the instance carries no state of its own, since
	 * every field is static.
	 */
	public static BannerAdmob GetInstance()
	{
		if ( s_pInstance == null ) {
			s_pInstance = new BannerAdmob ();
		}
		
		return s_pInstance;
	}
	
	// 管理层
	private static AdMobMessageHandler  s_pAdmobMessageHandler = null;
	
	// 主层
	private static AdView            s_pAdmobView = null;
	
	// 显示ADMOB（横）
	private static String			 s_admob_banner_unit_id = null;
	/**
	 * Set by Start and never null after it, because Start either picks a fixed size or falls back
	 * to the smart banner; GetAdW and GetAdH dereference it, so they need Start first.
	 */
	private static AdSize			 s_admob_banner_size = null;
	
		
	// 屏幕尺寸
	private static int s_screen_w = 480;
	private static int s_screen_h = 800;
	
	// 是否正在初始化中？
	private static boolean 			s_bInited = false;
	
	// 当前GPS信息
	private static double           s_cur_gps_longi = 0.0;
	/**
	 * Written by RefreshGPS and read by the handler when it builds a request, so coordinates
	 * stored before the banner exists still go into its first request.
	 */
	private static double           s_cur_gps_lati = 0.0;
	private static double           s_cur_gps_alti = 0.0;
	
	/**
	 * 生命周期：
	 *	BannerAdmob.GetInstance().OnCreate (this) ;  //设置Activity
	 * 	BannerAdmob.GetInstance().OnInit (s_screen_w, s_screen_h);  //设置屏幕尺寸
	 * 	BannerAdmob.GetInstance().Start(WIDTH, HEIGHT, "unit id");  //这时创建AD对象
	 *  RefreshGPS() 更新GPS位置
	 *  SetVisible() 是否显示
	 *  GetAdW() / GetAdH() 广告尺寸
	 *  native Init：在OnInit中调用
	 *  native Layout：在广告接收成功时调用
	 *  native OnOperation：在回调函数中调用
	 */
	public void OnCreate (Activity act) {
		
		// 操作句柄
		s_pActivity = act;
		
		// 管理类
		s_pAdmobMessageHandler = new AdMobMessageHandler (Looper.myLooper());
		
		// 初始化否
		s_bInited = false;
		// Clearing both the flag and the view lets Start act again after a new OnCreate, for
		// example with a recreated activity.
		s_pAdmobView = null;
			
	}
	
	public void OnInit(int screen_w, int screen_h) {	
		// 长
		s_screen_w = screen_w;
		
		// 高
		s_screen_h = screen_h;
		
		// for debug
		int w = AdSize.SMART_BANNER.getWidthInPixels(s_pActivity);
		int h = AdSize.SMART_BANNER.getHeightInPixels(s_pActivity);
		Log.v("admob", "smart_banner_size = " + w +"," + h);

		
		// 交给C++去初始化，然后调用Layout()
		Init();
	}
	
	// 传进来一个尺寸(w, h)，添加Banner
	public void Start(int slot_w, int slot_h, String ad_unit_id) {
		// Start acts once per OnCreate. A second call after the view exists, or after a create
		// message is already queued, does nothing.
		if ( s_pAdmobView == null ) {
			
			if ( !s_bInited ) {
				
				boolean use_smart_banner = true;
				// Takes the largest fixed size the slot fits; a 500 x 70 slot fails 728 x 90,
				// matches 468 x 60 and gets the full banner.
				if ( slot_w >= 728 && slot_h >= 90 ) {
					s_admob_banner_size = AdSize.LEADERBOARD;
					Log.v("admob", "s_admob_banner_size = 728 x 90");

					// A slot more than 20% wider than the fixed size switches to the smart banner:
					// an 800-wide slot keeps the leaderboard (800 is not above 873.6), but a
					// 1000-wide slot does not.
					use_smart_banner = (slot_w >  728 * 1.2);
				}
				else if (slot_w >= 468 && slot_h >= 60) {
					s_admob_banner_size = AdSize.FULL_BANNER;
					Log.v("admob", "s_admob_banner_size = 468 x 60");

					use_smart_banner = (slot_w >  468 * 1.2);
				}
				else if (slot_w >= 320 && slot_h >= 50) {
					s_admob_banner_size = AdSize.BANNER;
					Log.v("admob", "s_admob_banner_size = 320 x 50");

					use_smart_banner = (slot_w >  320 * 1.2);
				}
				
				// 在非常高分辨率上使用SmartBanner
				if ( use_smart_banner ) {
					// Also reached when no branch matched, since use_smart_banner starts true; a
					// 300 x 40 slot therefore gets the smart banner.
					s_admob_banner_size = AdSize.SMART_BANNER;
				}
				
				Log.v("admob", "use_smart_banner: " + use_smart_banner);


				// Admob UID
				s_admob_banner_unit_id = ad_unit_id;
				
				s_bInited = true;
				
				// 要求创建底部的Banner广告
				Message message = Message.obtain();
				message.arg1 = 0;
				s_pAdmobMessageHandler.sendMessage( message );
			}
		}
	}
	
	// Location Manager的数据
	public void RefreshGPS(double longi, double lati, double alti) {
		s_cur_gps_longi = longi;
		s_cur_gps_lati = lati;
		s_cur_gps_alti = alti;
		
		// Posting arg1 2 re-requests an ad with the new location; before the banner exists, or
		// while a load runs, the handler does nothing, but the stored coordinates remain for later
		// requests.
		Message message = Message.obtain();
		message.arg1 = 2;
		s_pAdmobMessageHandler.sendMessage( message );
	}
	
	// 是否显示
	public boolean GetVisible() {
		if ( s_pAdmobView == null )
			return false;
		else
			return s_pAdmobView.getVisibility() == View.VISIBLE;
	}
	
	// 设置显示或隐藏
	public void SetVisible(boolean bVisible) {
		// Visibility is posted rather than applied, so it runs in order after any queued create
		// message; a SetVisible handled before the create message finds no view and is dropped, so
		// it must follow Start.
		Message message = Message.obtain();		
		message.arg1 = 1;
		message.arg2 = bVisible ? View.VISIBLE : View.INVISIBLE;
		s_pAdmobMessageHandler.sendMessage( message );
	}
	
	// 宽度
	public int GetAdW() {
		//在屏幕上显示的实际宽度，与手机的分辨率相关
		int admob_w = BannerAdmob.s_admob_banner_size.getWidthInPixels( s_pActivity );
		
		//以dp为单位的宽度
		int admob_w_d = BannerAdmob.s_admob_banner_size.getWidth();
		Log.v("admob", "admob_w = " + admob_w_d + "/" + admob_w);

		// Returns the dp width and falls back to the pixel width only when the dp width is not
		// positive, so the unit of the result depends on the chosen size.
		return (admob_w_d > 0) ? admob_w_d : admob_w;
	}
	
	// 高度
	public int GetAdH() {
		//在屏幕上显示的实际高度，与手机的分辨率相关
		int admob_h = BannerAdmob.s_admob_banner_size.getHeightInPixels( s_pActivity );
		
		//以dp为单位的高度
		int admob_h_d = BannerAdmob.s_admob_banner_size.getHeight();
		Log.v("admob", "admob_h = " + admob_h_d + "/" + admob_h);

		return (admob_h_d > 0) ? admob_h_d : admob_h;
	}

	public void SetAdX(int x) {}
	public void SetAdY(int y) {}
	
	// jni
	public static native void Init();
	/**
	 * Called from onAdLoaded for every loaded ad, so native code can lay out around the banner
	 * each time.
	 */
	public static native void Layout();
	public static native void OnOperation(String oper);
	
	///////////////////////////////////////////////////////////////////////////////
	class AdMobMessageHandler extends Handler	{
		
	    public AdMobMessageHandler(Looper looper)	{
	        super(looper);
	    }
 
	    private void requestBannerAD()	{
	    	Log.v("admob", "admobbaner request ads");
	    	// Skips when the view is not created yet or a load is in progress, which also absorbs
	    	// GPS updates that arrive mid-load.
	    	if ( s_pAdmobView != null && !s_pAdmobView.isLoading() ) {
	    		
	    		Log.v("admob", "admobinterstitial request ads");
	    		AdRequest.Builder req_builder = new AdRequest.Builder ();
	        	
	    		// A location is attached once RefreshGPS has given one. The 0.0 defaults send no
	    		// location.
	    		if ( s_cur_gps_longi != 0 || s_cur_gps_lati != 0 ) {
	    			Location location = new Location("gps");
	        		location.setLongitude(s_cur_gps_longi);
	        		location.setLatitude(s_cur_gps_lati);
	        		location.setAltitude(s_cur_gps_alti);
	        		req_builder.setLocation(location);
	    		}
	    		
	    		AdRequest adRequest = req_builder.build ();
	    		s_pAdmobView.loadAd(adRequest);
	    	}
 	    }
	    
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.arg1) {
	    		// 创建
	    		case 0:
	    		{
	    			// The first create message to run builds the view; any later one finds it set
	    			// and does nothing.
	    			if ( s_pAdmobView == null ) {
		    			Log.v("admob", "create admobbaner: uid = " + s_admob_banner_unit_id + "; adsize = (" + BannerAdmob.s_admob_banner_size.getWidth() + ", "
		    					+ BannerAdmob.s_admob_banner_size.getHeight() + ")");
	
		    			// 广告控件
		    			s_pAdmobView = new AdView (s_pActivity);
	
		    			// 默认不显示
		    			s_pAdmobView.setVisibility(View.INVISIBLE);
		
		    			s_pAdmobView.setAdUnitId(s_admob_banner_unit_id);
		    			s_pAdmobView.setAdSize(s_admob_banner_size);
	
							// The wrapper fills the content area and pins the banner to bottom
							// center, and addContentView lays it over the existing content.
							RelativeLayout rl = new RelativeLayout(s_pActivity);
							rl.addView(s_pAdmobView);
							rl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
							rl.bringToFront();
							
							FrameLayout.LayoutParams p = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
							s_pActivity.addContentView(rl, p);
						
							// 接收和错误回调
							s_pAdmobView.setAdListener( new AdListener() {
								 @Override
								 public void onAdLoaded() {
									Log.v("admob", "admobbanner on load succ");
									
									// 接收成功
									OnOperation("recv_ad_succ");
									
									// 就必须去布局！
									Layout ();
								}
								
								@Override
						        public void onAdFailedToLoad(int error) {
									// Retries at once through requestBannerAD, with no delay and
									// no limit on the number of attempts.
									Log.v("admob", "admobbanner on load failed! ERROR=" + error);

									// 接收失败
									OnOperation("recv_ad_failed");
									
									// 重新申请一次
									requestBannerAD ();
						        }
								
								@Override
								public void onAdClosed() {
									Log.v("admob", "admobbanner on closed");

						        	OnOperation("will_dismiss");
						        }
								
								@Override
								public void onAdOpened() {
									Log.v("admob", "admobbanner on opened");

						        	OnOperation("will_present");
								}

								@Override
						        public void onAdLeftApplication() {
									Log.v("admob", "admobbanner on leave");

						        	OnOperation("will_leave");
								}
							} );
				    						    	
					    	// The listener is set before this first request, so its result reaches
					    	// the callbacks above.
					    	requestBannerAD();
					    						
				    		// 初始化已经完成
				    		Log.v("admob", "admob_size = (" + s_pAdmobView.getWidth() + "," + s_pAdmobView.getHeight() + ")");
			    		}
	    			}
	    		break;
	    		
	    		// 显示或隐藏
	    		case 1:
	    		{
	    			if ( s_pAdmobView != null ) {
						s_pAdmobView.setVisibility(msg.arg2);
	    			}
	    		}
	    		break;
	    		
	    		// 更新GPS位置
	    		case 2:
	    		{
	    			requestBannerAD ();
	    		}
	    		break;
	    	}
	    }
	}	
}
