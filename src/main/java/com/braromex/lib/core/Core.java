/*
 * Stores the activity and calls native Init; GameJni.OnInit calls it before it sets up Device and
 * nogame.
 */
package com.braromex.lib.core;

import android.app.Activity;
import android.util.Log;

public class Core {
    private static Activity s_pActivity = null;

    public static void OnInit(Activity act) {
    	s_pActivity = act;
        Init();
        Log.d("core", "Init core");
    }

    private static native void Init();
}
