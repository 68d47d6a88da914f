/*
 * Drives the app through the harness's launch, surface creation and lifecycle controller, then
 * checks the recorded engine calls from engine() for the lines each step should produce. Covered
 * are asset mirroring into the app's data folder, one Init per surface size, frames and resizes,
 * pause and resume, GPS fixes, and removal of the location listener on destroy.
 */
package com.braromex.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.braromex.game.GameRender;
import com.braromex.game.GameView;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

public class LaunchTest extends AppHarness {

	@Test
	public void launchShowsTheGameAndMirrorsAssetsKeepingUnchangedFiles() throws Exception {
		launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameView);

		File copy = new File("/data/data/com.braromex.freecell/res/placeholder.txt");
		byte[] asset;
		try (InputStream in = activity.getAssets().open("res/placeholder.txt")) {
			asset = in.readAllBytes();
		}
		assertEquals(new String(asset), new String(Files.readAllBytes(copy.toPath())));

		// An old timestamp that survives relaunch shows an unchanged copy is left alone, since
		// rewriting it would move lastModified.
		copy.setLastModified(1000000L);
		launch();
		assertEquals(1000000L, copy.lastModified());

		// Writing "x" makes the copy differ from the asset, so the next launch must restore the
		// asset's bytes.
		try (FileWriter changed = new FileWriter(copy)) {
			changed.write("x");
		}
		launch();
		assertEquals(new String(asset), new String(Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void initRunsOnceWithTheSurfaceSizeAndAgainAfterDestroy() {
		launch();
		GameView view = GameRender.m_pView;
		String init = "GameJni.Init " + view.getWidth() + " " + view.getHeight();
		// A second surface creation must not repeat Init, so the Init line is counted once.
		createSurface();
		createSurface();
		assertEquals(1, Collections.frequency(engine(), init));
		assertEquals(1, engine("Device.Init com.braromex.freecell android-").size());

		// Destroy must reach the engine, and a relaunch with a new surface inits again, bringing
		// the count to two.
		controller.pause().stop().destroy();
		assertTrue(engine().contains("GameJni.Destroy"));
		launch();
		createSurface();
		assertEquals(2, Collections.frequency(engine(), init));
	}

	@Test
	public void framesReachMainLoopAndSizeChangesResize() {
		launchAndInit();
		GameView.m_pGameRender.onDrawFrame(null);
		GameView.m_pGameRender.onSurfaceChanged(null, 640, 960);
		assertEquals(1, engine("GameJni.MainLoop ").size());
		assertTrue(engine().contains("GameJni.Resize 640 960"));
	}

	@Test
	public void pauseAndResumeReachTheEngine() {
		launchAndInit();
		controller.pause();
		// The last entry is checked so the pause is the newest call the engine saw.
		assertEquals("GameJni.Pause", engine().get(engine().size() - 1));
		controller.resume();
		assertEquals("GameJni.Resume", engine().get(engine().size() - 1));
	}

	@Test
	public void aGpsFixReachesTheEngineAsLongitudeLatitudeAltitude() {
		launchAndInit();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.25);
		fix.setAltitude(50);
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		// Idling lets the simulated fix reach the listener before the log is read.
		idle();
		assertTrue(engine().contains("GameJni.RefreshGPS 116.5 39.25 50"));
		controller.pause().stop().destroy();
		// No GPS listener may remain once the activity is destroyed.
		assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}
}
