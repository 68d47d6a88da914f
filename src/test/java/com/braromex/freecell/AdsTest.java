/*
 * Starts the Admob banner, Admob interstitial and AdsMogo banner helpers, then checks the views
 * they add to the content frame, the ad units those views carry, their visibility and the engine
 * calls their callbacks produce; a last test checks the Flurry session's log. Views are found
 * among the content view's children, and the interstitial's ad object through reflection. idle
 * runs work the helpers post to the main looper, so view and visibility checks come after it.
 */
package com.braromex.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.braromex.game.GameRender;
import com.braromex.lib.nogame.ads.BannerAdmob;
import com.braromex.lib.nogame.ads.BannerAdsMogo;
import com.braromex.lib.nogame.ads.InterstitialAdmob;
import com.braromex.lib.nogame.flurry.Flurry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Calls each ad and analytics helper as the engine does, after the app's launch and init. */
public class AdsTest extends AppHarness {

	/**
	 * Returns the first child of the content frame that is an instance of type, or null when none
	 * is.
	 */
	private View contentChild(Class<?> type) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (type.isInstance(content.getChildAt(i))) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Fires failure, open, close and leave in that order; the expected operation lists rely on it.
	 */
	private static void listenerEvents(AdListener listener) {
		listener.onAdFailedToLoad(3);
		listener.onAdOpened();
		listener.onAdClosed();
		listener.onAdLeftApplication();
	}

	private static void assertSize(BannerAdmob banner, int w, int h) {
		assertEquals(w, banner.GetAdW());
		assertEquals(h, banner.GetAdH());
	}

	@Test
	public void bannerAdmobPicksItsSizeAndReportsItsEvents() {
		launchAndInit();
		BannerAdmob banner = BannerAdmob.GetInstance();
		int smartW = AdSize.SMART_BANNER.getWidthInPixels(activity);
		int smartH = AdSize.SMART_BANNER.getHeightInPixels(activity);
		// OnCreate, as each launch calls it, lets Start choose again while no banner exists
		banner.Start(800, 100, "unit");
		// The 800 by 100 request yields 728 by 90.
		assertSize(banner, 728, 90);
		banner.OnCreate(activity);
		banner.Start(500, 60, "unit");
		assertSize(banner, 468, 60);
		banner.OnCreate(activity);
		banner.Start(900, 100, "unit");
		// Both 900 by 100 and, below, 300 by 40 yield the smart banner's pixel size for this
		// activity.
		assertSize(banner, smartW, smartH);
		banner.OnCreate(activity);
		banner.Start(300, 40, "unit");
		assertSize(banner, smartW, smartH);
		banner.OnCreate(activity);
		banner.Start(320, 50, "banner-unit");
		assertSize(banner, 320, 50);
		// Once idle has created the banner, a further Start keeps its 320 by 50 size and its first
		// unit, as the unit check below shows.
		idle();
		banner.Start(728, 90, "other-unit");
		assertSize(banner, 320, 50);

		RelativeLayout bottom = (RelativeLayout) contentChild(RelativeLayout.class);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottom.getGravity());
		AdView ad = (AdView) bottom.getChildAt(0);
		assertEquals("banner-unit", ad.getAdUnitId());
		assertFalse(banner.GetVisible());
		banner.SetVisible(true);
		// Still false: SetVisible posts its change, which runs at the next idle.
		assertFalse(banner.GetVisible());
		idle();
		assertTrue(banner.GetVisible());

		ad.getAdListener().onAdLoaded();
		listenerEvents(ad.getAdListener());
		// onAdLoaded reports recv_ad_succ followed by a Layout call; the listener events then
		// follow in order.
		assertEquals(Arrays.asList("OnOperation recv_ad_succ", "Layout", "OnOperation recv_ad_failed",
				"OnOperation will_present", "OnOperation will_dismiss", "OnOperation will_leave"),
				calls("BannerAdmob.", 6));
	}

	@Test
	public void interstitialShowsOnlyALoadedAdReportsItsEventsAndRequestsOnAFix() throws Exception {
		launchAndInit();
		InterstitialAdmob interstitial = InterstitialAdmob.GetInstance();
		interstitial.Start(0, 0, "interstitial-unit");
		idle();
		Field field = interstitialField();
		InterstitialAd ad = (InterstitialAd) field.get(null);
		assertEquals("interstitial-unit", ad.getAdUnitId());

		// With no ad loaded, Show leaves the interstitial not showing, and none of the listener
		// events below changes that.
		interstitial.Show();
		idle();
		assertFalse(interstitial.InShowing());
		listenerEvents(ad.getAdListener());
		assertFalse(interstitial.InShowing());
		assertEquals(Arrays.asList("recv_ad_failed", "will_present", "will_dismiss", "will_leave"),
				calls("InterstitialAdmob.OnOperation ", 4));

		// Here no load ever ends, so an idle ad stands for one whose load has ended
		InterstitialAd idleAd = new InterstitialAd(activity);
		idleAd.setAdUnitId("interstitial-unit");
		field.set(null, idleAd);
		// A location update makes the helper start a load on the ad that is not loading.
		interstitial.RefreshGPS(116.5, 39.25, 50);
		idle();
		assertTrue(idleAd.isLoading());
	}

	@Test
	public void adsMogoBannerSitsAtTheBottomAndReportsItsEvents() {
		launchAndInit();
		BannerAdsMogo banner = BannerAdsMogo.GetInstance();
		banner.Start(320, 50, "mogo-key");
		idle();
		AdsMogoLayout layout = (AdsMogoLayout) contentChild(AdsMogoLayout.class);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		assertTrue(logs("AdsMogoLayout").contains("create mogo-key true"));
		assertEquals("BannerAdsMogo.Layout", engine().get(engine().size() - 1));
		assertFalse(banner.GetVisible());
		banner.SetVisible(true);
		idle();
		assertTrue(banner.GetVisible());
		// Width follows the engine's screen width from GameRender; height stays at the requested
		// 50.
		assertEquals(GameRender.m_nScrW, banner.GetAdW());
		assertEquals(50, banner.GetAdH());

		banner.onRequestAd("mogo");
		banner.onReceiveAd(layout, "mogo");
		banner.onFailedReceiveAd();
		banner.onClickAd("mogo");
		banner.onCloseAd();
		banner.onCloseMogoDialog();
		banner.onRealClickAd();
		// onCloseAd and onCloseMogoDialog both report will_dismiss, and onClickAd and
		// onRealClickAd both report did_click.
		assertEquals(Arrays.asList("request_ad_succ", "recv_ad_succ", "recv_ad_failed", "did_click",
				"will_dismiss", "will_dismiss", "did_click"),
				calls("BannerAdsMogo.OnOperation ", 7));
	}

	@Test
	public void aRecreatedActivityGetsItsOwnBannersAndInterstitial() throws Exception {
		// Two launches in turn; each must show its own unit, so the helpers rebuild their views
		// for the new activity instead of keeping the first one's.
		for (String unit : Arrays.asList("first-unit", "second-unit")) {
			launchAndInit();
			BannerAdmob.GetInstance().Start(320, 50, unit);
			BannerAdsMogo.GetInstance().Start(320, 50, unit);
			InterstitialAdmob.GetInstance().Start(0, 0, unit);
			idle();
			assertEquals(unit, ((AdView) ((RelativeLayout) contentChild(RelativeLayout.class)).getChildAt(0)).getAdUnitId());
			assertTrue(contentChild(AdsMogoLayout.class) != null);
			assertEquals(unit, ((InterstitialAd) interstitialField().get(null)).getAdUnitId());
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void flurryRunsASessionFromInitializeToDestroy() {
		launchAndInit();
		Flurry.Initialize("flurry-key", "1.2");
		Flurry.RefreshGPS(116.5, 39.25, 50);
		Flurry.DoReportTrace("game_won", true);
		controller.pause().stop().destroy();
		// RefreshGPS's first two arguments reach setLocation in reverse order, and the session
		// ends when the activity is destroyed.
		assertEquals(Arrays.asList("init flurry-key", "setVersionName 1.2", "onStartSession flurry-key",
				"setLocation 39.25 116.5", "logEvent game_won true", "onEndSession"), logs("FlurryAgent"));
	}

	/** The interstitial's ad object, which the helper keeps to itself. */
	private static Field interstitialField() throws NoSuchFieldException {
		// setAccessible lets the test read and replace the private static field; get and set take
		// null because it is static.
		Field field = InterstitialAdmob.class.getDeclaredField("s_pAdmobInterstitial");
		field.setAccessible(true);
		return field;
	}

	/** The last count engine calls that start with prefix, without it. */
	private static List<String> calls(String prefix, int count) {
		List<String> calls = engine(prefix).stream().map(call -> call.substring(prefix.length()))
				.collect(Collectors.toList());
		// Keeps only the last count matches: with 8 matches and count 6 it returns items 2 to 7;
		// Math.max returns all when fewer match.
		return calls.subList(Math.max(0, calls.size() - count), calls.size());
	}
}
