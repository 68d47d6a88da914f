/*
 * Bridges native code to the FlurryAgent analytics SDK through static methods. OnCreate must run
 * first, because Initialize, Destroy and the event calls pass the stored Activity to FlurryAgent.
 * Initialize sets the version and opens a session, and Destroy ends it.
 */
package com.braromex.lib.nogame.flurry;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class Flurry {

	static private Flurry s_Instance = null;
	static private Activity s_pActivity = null;

	static public Flurry GetInstance() {
		if (s_Instance == null) s_Instance = new Flurry();
		return s_Instance;
	}

	public void OnCreate(Activity act) { s_pActivity = act; }
	public void OnInit() { Init(); }

	// Jni Functions ------------------------------------------------
	static native public void Init();

	static public void Initialize(String appid, String version) {
		/* Flurry analytics */
		FlurryAgent.init(s_pActivity, appid);
		FlurryAgent.setVersionName(version);
		FlurryAgent.onStartSession(s_pActivity, appid);
	}

	static public void Destroy(){
		FlurryAgent.onEndSession(s_pActivity);
	}
	
	static public void RefreshGPS(double longi, double lati, double alti)
	{
		// Latitude is passed first and both values are narrowed to float; altitude is ignored.
		FlurryAgent.setLocation((float)lati,(float)longi);
	}
	
	static public void DoReportTrace(String name, boolean flag) {
		FlurryAgent.logEvent(name, flag);
		
	}

}
