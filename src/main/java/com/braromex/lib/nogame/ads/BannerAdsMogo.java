/*
 * Places an AdsMogo layout at the bottom of an activity and forwards its listener events to native
 * code as operation strings. The call order is OnCreate, OnInit, then Start: Start stores the ad
 * id and posts a create message. A Handler on the looper of the thread that called OnCreate builds
 * the layout and applies visibility, keyed by Message.arg1 (0 create, 1 visibility). Native Layout
 * runs once, right after the layout is added, rather than on each received ad.
 */
package com.braromex.lib.nogame.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;

public class BannerAdsMogo implements AdsMogoListener {
	
	private static Activity 		    s_pActivity = null;
	
	private static BannerAdsMogo 			s_Instance = null;
	public static BannerAdsMogo GetInstance()
	{
		if ( s_Instance == null ) {
			s_Instance = new BannerAdsMogo ();
		}
		
		return s_Instance;
	}
	
	// 主层
	private static AdsMogoLayout     s_pAdsMogoLayout = null;
		
	// 管理层
	private static Handler           s_pAdsMogoMessageHandler = null;
	
	// 广告ID
	private static String			 s_adsmogo_banner_unit_id = null;
		
	// 是否正在初始化中？
	private static boolean 			s_bInited = false;
	
	// 屏幕尺寸
	private static int s_screen_w = 480;
	/**
	 * The screen width from OnInit becomes the reported ad width; the 480 default is what GetAdW
	 * returns if OnInit never ran.
	 */
	private static int s_screen_h = 800;

	public void OnCreate (Activity act) {
		
		// 操作句柄
		s_pActivity = act;
		
		// 管理类
		s_pAdsMogoMessageHandler = new AdsMogoMessageHandler (Looper.myLooper());
		
		// 初始化否
		s_bInited = false;	
		s_pAdsMogoLayout = null;
	}
	
	public void OnInit(int screen_w, int screen_h) {	
		// 长
		s_screen_w = screen_w;
		
		// 高
		s_screen_h = screen_h;
		
		// 交给C++去初始化，然后调用Layout()
		Init();
	}
	
	@Override
	protected void finalize ()  {
		
		if ( s_pAdsMogoLayout != null ) {
			s_pAdsMogoLayout.clearThread();
			s_pAdsMogoLayout = null;
		}
	}
	
	// 传进来一个尺寸(w, h)，添加Banner
	public void Start(int slot_w, int slot_h, String ad_unit_id) {
		// Only the first Start after OnCreate posts a create message; s_bInited blocks repeats
		// while that message is still queued.
		if ( s_pAdsMogoLayout == null ) {
			if ( !s_bInited ) {	
				// 广告ID
				s_bInited = true;
				s_adsmogo_banner_unit_id = ad_unit_id;
				
				// 要求创建底部的Banner广告
				Message message = Message.obtain();
				message.arg1 = 0;
				s_pAdsMogoMessageHandler.sendMessage( message );
			}
		}
	}
	
	// 是否显示
	public boolean GetVisible() {
		if ( s_pAdsMogoLayout == null )
			return false;
		else
			return s_pAdsMogoLayout.getVisibility() == View.VISIBLE;
	}
	
	// 设置显示或隐藏
	public void SetVisible(boolean bVisible) {
		Message message = Message.obtain();		
		message.arg1 = 1;
		message.arg2 = bVisible ? View.VISIBLE : View.INVISIBLE;
		s_pAdsMogoMessageHandler.sendMessage( message );
	}

	// 宽度
	public int GetAdW() {
		// The layout spans the parent's full width, so the width reported is the screen width from
		// OnInit, while the height is a fixed 50 rather than a measured value.
		return s_screen_w;
	}
	
	// 高度
	public int GetAdH() {
		return 50;
	}
	
	public void SetAdX(int x) {}
	public void SetAdY(int y) {}
	
	@Override
	public void onRequestAd(String arg0) {
		// These callbacks only relay events: both close callbacks report will_dismiss and both
		// click callbacks report did_click, so native code cannot tell them apart.
		OnOperation("request_ad_succ");
	}

	@Override
	public void onReceiveAd(ViewGroup arg0, String arg1) {
		Log.d("adsmogo", "on recive ad succ!");
		OnOperation("recv_ad_succ");
	}
	
	@Override
	public void onFailedReceiveAd() {
		Log.d("adsmogo", "on recive ad failed!");
		OnOperation("recv_ad_failed");
	}

	@Override
	public void onClickAd(String arg0) {
		Log.d("adsmogo", "on click ad");
		OnOperation("did_click");
	}

	@Override
	public void onCloseAd() {
		Log.d("adsmogo", "on closed ad");
		OnOperation("will_dismiss");
	}

	@Override
	public void onCloseMogoDialog() {
		Log.d("adsmogo", "on close mogo dlg");
		OnOperation("will_dismiss");
	}

	@Override
	public void onRealClickAd() {
		Log.d("adsmogo", "on real click ad");
		OnOperation("did_click");
	}
						
	// jni
	public static native void Init();
	public static native void Layout();
	public static native void OnOperation(String oper);
	
	///////////////////////////////////////////////////////////////////////////////
	class AdsMogoMessageHandler extends Handler	{
		
	    public AdsMogoMessageHandler(Looper looper)	{
	        super(looper);
	    }
	    
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.arg1) {
	    		// 创建
	    		case 0:
	    		{
	    			// Builds the layout once, invisible until SetVisible(true); the listener is
	    			// the GetInstance singleton, so GetInstance must have run before this message
	    			// is handled.
	    			if ( s_pAdsMogoLayout == null ) {
	    				// 广告控件
	    				s_pAdsMogoLayout = new AdsMogoLayout (s_pActivity, s_adsmogo_banner_unit_id, true);
	    			
	    				// 默认不显示
	    				s_pAdsMogoLayout.setVisibility(View.INVISIBLE);
	    				
	    				// 设置监听
	    				s_pAdsMogoLayout.setAdsMogoListener(s_Instance);
	    				
	    				// layout param
	    				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    				
	    				// Width fills the parent and height wraps the layout, with bottom gravity
	    				// and no margin, so it sits flush along the bottom edge.
	    				p.bottomMargin = 0;
	    				p.gravity = Gravity.BOTTOM;
	    				
	    				// 增加
	    				s_pActivity.addContentView(s_pAdsMogoLayout, p);
	    				
	    				// Native layout runs here once, before any ad has been received.
	    				Layout();
	    			}
	    		}
	    		break;
	    		
	    		// 显示或隐藏
	    		case 1:
	    		{
	    			if ( s_pAdsMogoLayout != null ) {
	    				// A visibility message handled before creation finds no layout and is
	    				// dropped, so SetVisible must follow Start.
	    				s_pAdsMogoLayout.setVisibility(msg.arg2);
	    			}
	    		}
	    		break;
	    	}
	    }
	}	

}
