/*
 * Feeds touch and key events through the activity and frames through the renderer, then reads the
 * GameJni calls the engine log recorded. FingerEvent lines hold pointer id, x, y and an action
 * code: 1 for down, 3 for move, 2 for up and cancel.
 */
package com.braromex.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.braromex.game.GameView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class InputTest extends AppHarness {

	/** A touch event of the given pointers, each as id, x, y. */
	private static MotionEvent touch(int action, int... pointers) {
		// Pointers come as flat id, x, y triples: 0, 10, 120, 7, 30, 140 makes two pointers.
		int count = pointers.length / 3;
		PointerProperties[] properties = new PointerProperties[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = pointers[3 * i];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords(pointers), 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Ignores ids, so addBatch can reuse the same triples.
	 */
	private static PointerCoords[] coords(int... pointers) {
		PointerCoords[] coords = new PointerCoords[pointers.length / 3];
		for (int i = 0; i < coords.length; i++) {
			coords[i] = new PointerCoords();
			coords[i].x = pointers[3 * i + 1];
			coords[i].y = pointers[3 * i + 2];
		}
		return coords;
	}

	private static List<String> fingers() {
		return engine("GameJni.FingerEvent ");
	}

	private void send(MotionEvent event) {
		// Every touch must be consumed, even before init.
		assertTrue(activity.dispatchTouchEvent(event));
	}

	@Test
	public void touchesReachFingerEventByPointerIdAndOnlyAfterInit() {
		launch();
		send(touch(MotionEvent.ACTION_DOWN, 0, 5, 105));
		// Before createSurface no touch reaches FingerEvent.
		assertEquals(0, fingers().size());

		createSurface();
		// Index 1 in the index bits: 1 << 8 is 256, so the pointer-down is for index 1, id 7.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		send(touch(MotionEvent.ACTION_DOWN, 0, 10, 120));
		send(touch(MotionEvent.ACTION_POINTER_DOWN | second, 0, 10, 120, 7, 30, 140));
		MotionEvent move = touch(MotionEvent.ACTION_MOVE, 0, 11, 121, 7, 31, 141);
		// addBatch turns the first sample into history; each sample is reported for every pointer,
		// older sample first.
		move.addBatch(1, coords(0, 12, 122, 7, 32, 142), 0);
		send(move);
		// Without index bits the pointer-up is for index 0, id 0.
		send(touch(MotionEvent.ACTION_POINTER_UP, 0, 12, 122, 7, 32, 142));
		send(touch(MotionEvent.ACTION_UP, 7, 33, 143));
		send(touch(MotionEvent.ACTION_CANCEL, 3, 50, 160));

		assertEquals(Arrays.asList(
				"GameJni.FingerEvent 0 10 120 1",
				"GameJni.FingerEvent 7 30 140 1",
				"GameJni.FingerEvent 0 11 121 3",
				"GameJni.FingerEvent 7 31 141 3",
				"GameJni.FingerEvent 0 12 122 3",
				"GameJni.FingerEvent 7 32 142 3",
				"GameJni.FingerEvent 0 12 122 2",
				"GameJni.FingerEvent 7 33 143 2",
				"GameJni.FingerEvent 3 50 160 2"), fingers());
	}

	private boolean press(int action, int keyCode) {
		return activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void consumedKeysReachKeyEventAndSystemKeysAreLeftAlone() {
		launchAndInit();
		assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// Back and volume keys are not consumed and not sent to the engine; A is key code 29, with
		// true for down.
		assertFalse(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(Arrays.asList("GameJni.KeyEvent 29 true", "GameJni.KeyEvent 29 false"), engine("GameJni.KeyEvent "));
	}

	private static int frame() {
		GameView.m_pGameRender.onDrawFrame(null);
		List<String> calls = engine();
		// Reads the last engine call as the MainLoop argument, the elapsed milliseconds.
		return Integer.parseInt(calls.get(calls.size() - 1).substring("GameJni.MainLoop ".length()));
	}

	@Test
	public void theFirstFrameCountsFromSurfaceCreationAndLaterOnesFromTheLastFrame() throws InterruptedException {
		launchAndInit();
		// The first value counts from surface creation, so it stays under a second.
		int first = frame();
		assertTrue("first dt " + first, first >= 0 && first < 1000);
		Thread.sleep(50);
		int later = frame();
		assertTrue("later dt " + later, later >= 50 && later < 1000);
	}
}
