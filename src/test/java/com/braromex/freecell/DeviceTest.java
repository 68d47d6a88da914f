/*
 * Checks the Device helpers on a launched activity without engine init: packed date and time,
 * directory creation and removal in a temporary folder, reachability from shadowed connectivity,
 * the intents started for the store, mail, apps and links, and the full-screen flag.
 */
package com.braromex.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.braromex.lib.fancy.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Calendar;

public class DeviceTest extends AppHarness {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void launchApp() {
		launch();
	}

	@Test
	public void dateAndTimeArePackedFromTheCalendar() {
		Calendar now = Calendar.getInstance();
		// The date packs as year times 10000 plus month times 100 plus day; Calendar months start
		// at 0, hence the +1.
		assertEquals(now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH),
				Device.GetCurData());
		int time = Device.GetCurTime();
		// Time packs hour, minute and second as two digits each, so 134501 gives 13, 45 and 01;
		// minutes and seconds can move between the two reads, so only their ranges are checked.
		assertEquals(now.get(Calendar.HOUR_OF_DAY), time / 10000);
		assertTrue(time % 10000 / 100 < 60 && time % 100 < 60);
	}

	@Test
	public void directoriesAreCreatedFoundAndRemovedWithTheirContents() throws Exception {
		String dir = temp.getRoot() + "/saves/slot1";
		assertFalse(Device.IsDirExist(dir));
		// CreateDir makes the missing parent too, and returns true again for a directory that
		// already exists.
		assertTrue(Device.CreateDir(dir));
		assertTrue(Device.IsDirExist(dir));
		assertTrue(Device.CreateDir(dir));

		File file = new File(dir, "game.dat");
		assertTrue(file.createNewFile());
		// A plain file does not count as a directory.
		assertFalse(Device.IsDirExist(file.getPath()));

		// RemoveDir deletes a tree that still holds a file.
		assertTrue(Device.RemoveDir(temp.getRoot() + "/saves"));
		assertFalse(new File(temp.getRoot(), "saves").exists());
	}

	private static NetworkInfo network(int type, boolean connected) {
		// Detailed state and state agree, subtype is 0 and the network is marked available.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void reachabilityFollowsTheConnectivity() {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		connectivity.setActiveNetworkInfo(wifi);
		// Connected Wi-Fi as the active network makes both local and internet reachable.
		assertTrue(Device.IsLocalnetReachability());
		assertTrue(Device.IsInternetReachability());

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
		// Local reachability follows Wi-Fi while internet follows the active network, here mobile.
		assertFalse(Device.IsLocalnetReachability());
		assertTrue(Device.IsInternetReachability());

		connectivity.setActiveNetworkInfo(null);
		// No active network means no internet.
		assertFalse(Device.IsInternetReachability());
	}

	@Test
	public void storeReviewMailWebAndAppsStartTheirIntents() throws Exception {
		Device.StartAppstoreReview();
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		// The review link targets the app's own package in the market scheme.
		assertEquals("market://details?id=com.braromex.freecell", review.getDataString());

		Device.StartEmail("Feedback");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		assertFalse(Device.OpenURL("no.such.app"));
		// An uninstalled package returns false; the app's own package starts an activity of that
		// package.
		assertTrue(Device.OpenURL("com.braromex.freecell"));
		assertEquals("com.braromex.freecell", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		// A link opens in any browser, and in the stock one where it is installed
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("other.browser", "other.browser.Main");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		// A generic browser handles http views, so the checked start can resolve.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, links);
		Device.OpenHttp("http://localhost/");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://localhost/", web.getDataString());
		// With only that browser the intent has no component and goes to any handler.
		assertNull(web.getComponent());
		ComponentName stock = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(stock);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(stock, links);
		Device.OpenHttp("http://localhost/");
		// Once the stock browser is present the intent names its package.
		assertEquals("com.android.browser", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void statusBarIsHiddenAndShownOnTheMainLooper() {
		Device.ShowStatusBar(false);
		// ShowStatusBar posts to the main looper, so the flag changes only after idle.
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Device.ShowStatusBar(true);
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
