package com.braromex.game;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the game from the GL thread: create on construction, init on surface creation, one
 * main-loop step per frame.
 */
public class GameRender implements GLSurfaceView.Renderer {
	public static Context m_pContext = null;		// view context
	public static GameView m_pView = null;			// view class
	public static Activity m_pActivity = null;
    public static int m_nScrW = 480;
    public static int m_nScrH = 800;

	public GameRender(Context context, GameView view, Activity act) {
		m_pContext = context;
		m_pView = view;
		m_pActivity = act;
		GameJni.GetInstance().OnCreate(m_pActivity);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
    	t_s = System.currentTimeMillis();
    	// dt is the milliseconds between the start of this frame and the start of the previous
    	// one, or the surface's creation for the first frame.
    	t_d = t_s - t_e;

		GameJni.GetInstance().OnMainLoop((int)t_d);

		t_e = t_s;
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_nScrW = width;
		m_nScrH = height;
		GameJni.GetInstance().OnResize(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		t_e = System.currentTimeMillis();
		// Without a view, the defaults of 480 by 800 or the last size seen are passed on.
		if(null != m_pView) {
			m_nScrW = m_pView.getWidth();
			m_nScrH = m_pView.getHeight();
		}
		GameJni.GetInstance().OnInit(m_pActivity, m_pView, m_pContext, m_nScrW, m_nScrH);
	}

    private static long t_s = 0;
    private static long t_e = 0;
    private static long t_d = 0;
};
