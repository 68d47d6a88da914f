/*
 * Connects the activity and GL renderer lifecycle to a native game library, which is loaded the
 * first time the class is used. OnCreate hands the activity to Device and nogame. OnInit sets up
 * Core, Device, nogame and then the native game once, guarded by s_inited; OnDestroy clears that
 * flag after tearing down the native game and then nogame. Frame, resize, input, GPS, pause and
 * resume calls reach native code only while s_inited is true, but OnStart and OnStop always go to
 * nogame. s_ignore_pause carries a decision from OnPause to the next OnResume, so a pause that was
 * skipped is not matched by a native resume.
 */
package com.braromex.game;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.braromex.lib.core.Core;
import com.braromex.lib.fancy.Device;
import com.braromex.lib.nogame.nogame;

public class GameJni {
    private static GameJni s_instance = null;

    /**
     * All state lives in static fields, so the instance is only a handle; the first call creates
     * it and later calls return the same object.
     */
    public static GameJni GetInstance() {
        if (s_instance == null) {
            s_instance = new GameJni();
        }
        return s_instance;
    }

    public void OnCreate(Activity act) {
        Device.GetInstance().OnCreate(act);
        nogame.OnCreate(act);
    }

    public void OnInit(Activity act, GLSurfaceView view, Context con, int w, int h) {
        // Repeated surface creations call this again, and the flag keeps the setup from running
        // more than once until OnDestroy clears it.
        if (!s_inited) {
            Log.v("gamejni", "on init: w = " + w + " h = " + h);
            Core.OnInit(act);
            Device.GetInstance().OnInit(act, view);
            nogame.OnInit(con, w, h);
            // Native Init runs last, after Core, Device and nogame already hold the activity, view
            // and surface size.
            Init(w, h);
            s_inited = true;
        }
    }

    public void OnDestroy() {
        if (s_inited) {
            Log.v("gamejni", "destroy game");
            // Teardown runs in reverse order: the native game goes first, then nogame, and then
            // the flag drops so later callbacks stop reaching native code.
            Destroy();
            Log.v("gamejni", "destroy nogame");
            nogame.OnDestroy();
            s_inited = false;
        }
    }

    public void OnStart() {
        nogame.OnStart();
    }

    public void OnStop() {
        nogame.OnStop();
    }

    public void OnDeviceGPSflash(double longitude, double latitude, double altitude) {
        if (s_inited) {
            RefreshGPS(longitude, latitude, altitude);
        }
    }

    public void OnMainLoop(int dt) {
        if (s_inited) {
            MainLoop(dt);
        }
    }

    public void OnPause() {
        if (s_inited) {
            // an interstitial ad pausing the activity does not pause the game
            s_ignore_pause = nogame.IsInterstitialPlaying();
            // The flag is stored rather than recomputed at resume, because the interstitial may
            // have finished by the time OnResume runs.
            if (!s_ignore_pause) {
                Pause();
            }
        }
    }

    public void OnResume() {
        if (s_inited) {
            // run resume
            if (!s_ignore_pause) {
                Resume();
            }
            // Resetting here limits the skip to one pause/resume pair; an OnResume with no skipped
            // OnPause before it resumes normally.
            s_ignore_pause = false;
        }
    }

    public void OnResize(int w, int h) {
        if (s_inited) {
            Resize(w, h);
        }
    }

    public void OnKeyEvent(int key, boolean down) {
        if (s_inited) {
            KeyEvent(key, down);
        }
    }

    public void OnFingerEvent(int finger, int x, int y, int state) {
        if (s_inited) {
            FingerEvent(finger, x, y, state);
        }
    }

    /**
     * Set only by OnInit and cleared only by OnDestroy; every forwarding call checks it so native
     * code is never reached before Init or after Destroy.
     */
    private static boolean s_inited = false;
    private static boolean s_ignore_pause = false;
    private static native void Init(int w, int h);
    private static native void Destroy();
    private static native void Pause();
    private static native void Resume();
    private static native void RefreshGPS(double longitude, double latitude, double altitude);
    private static native void MainLoop(int dt);
    private static native void Resize(int w, int h);
    private static native void KeyEvent(int key, boolean down);
    private static native void FingerEvent(int finger, int x, int y, int state);

    static {
        // Runs when the class is first initialized, so the native methods are bound before
        // GetInstance returns; if the library is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("GameJni");
    }
}
