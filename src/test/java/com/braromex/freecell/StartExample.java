package com.braromex.freecell;

import android.view.MotionEvent;

import com.braromex.game.GameRender;
import com.braromex.game.GameView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example, not run by default: launches the app with the store's billing stand-in,
 * plays the GL thread's part and touches the screen, printing the log, so the engine stand-in's
 * Init, MainLoop and FingerEvent lines show.
 */
public class StartExample extends AppHarness {
	@Test
	public void start() throws InterruptedException {
		ShadowLog.stream = System.out;
		installStore();
		launch();
		GameRender render = GameView.m_pGameRender;
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, GameRender.m_nScrW, GameRender.m_nScrH);
		for (int i = 0; i < 3; i++) {
			Thread.sleep(16);
			render.onDrawFrame(null);
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
		idle();
	}
}
