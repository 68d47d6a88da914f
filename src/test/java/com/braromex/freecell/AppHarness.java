package com.braromex.freecell;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.braromex.game.GameJni;
import com.braromex.game.GameView;
import com.braromex.lib.nogame.iap.Consts;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Launches the app as a device would and plays the GL thread's part, which Robolectric does not
 * run. Every test uses the one Robolectric config, so one sandbox holds the engine library.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** The store's billing stand-in, answering as paid the items that a test has paid for. */
	protected static class PaidStore extends StoreBillingService {
		private final Set<String> m_pPaid = new HashSet<String>();

		void setPaid(String productId) {
			m_pPaid.add(productId);
		}

		@Override
		protected boolean isPaid(String productId) {
			return m_pPaid.contains(productId);
		}
	}

	/** Registers the store's billing stand-in for the bind intent, as the device's store would be. */
	protected static PaidStore installStore() {
		PaidStore store = new PaidStore();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Consts.BILLING_BIND_ACTION).setPackage(Consts.BILLING_PACKAGE),
				new ComponentName(Consts.BILLING_PACKAGE, StoreBillingService.class.getName()), store);
		return store;
	}

	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** The GL thread's surface creation: the engine's init. */
	protected static void createSurface() {
		GameView.m_pGameRender.onSurfaceCreated(null, null);
	}

	protected MainActivity launchAndInit() {
		launch();
		createSurface();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine stand-in received, in order. */
	protected static List<String> engine() {
		return logs("engine");
	}

	/** The engine calls that start with prefix, in order. */
	protected static List<String> engine(String prefix) {
		List<String> calls = engine();
		calls.removeIf(call -> !call.startsWith(prefix));
		return calls;
	}

	/** The messages logged under tag, in order. */
	protected static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** App statics outlive a test in the sandbox: end the engine's run as the activity would. */
	@After
	public void endRun() {
		GameJni.GetInstance().OnDestroy();
	}
}
