/*
 * Runs the billing flow of GooglePlayIAP against the store service that installStore registers, or
 * with no store at all. Purchases are read from the engine's OnPurchased calls, whose last number
 * is the count of purchased orders the purchase database returns.
 */
package com.braromex.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.braromex.lib.nogame.iap.GooglePlayIAP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

public class BillingTest extends AppHarness {

	private static final int MANAGED = 0;
	private static final int SUBSCRIPTION = 2;

	private static List<String> purchased() {
		return engine("GooglePlayIAP.OnPurchased ");
	}

	@Test
	public void launchChecksSupportAndRestoresOnlyOnce() {
		// The store must be registered before launch, which already checks support.
		installStore();
		launchAndInit();
		assertTrue(GooglePlayIAP.IsIAPSupport(MANAGED));
		assertTrue(GooglePlayIAP.IsIAPSupport(SUBSCRIPTION));
		controller.pause().stop().destroy();
		launchAndInit();
		// Across both launches the restore completes once.
		assertEquals(1, Collections.frequency(logs("iap"), "completed RestoreTransactions request"));
	}

	@Test
	public void withoutTheStoreBillingIsUnsupported() {
		launchAndInit();
		// With nothing to bind, each support check is answered false.
		assertFalse(GooglePlayIAP.IsIAPSupport(MANAGED));
		assertFalse(GooglePlayIAP.IsIAPSupport(SUBSCRIPTION));
		assertTrue(logs("iap").contains("supported: false"));
	}

	@Test
	public void anUnpaidPurchaseIsCancelledAndAPaidOneCountsUp() {
		PaidStore store = installStore();
		launchAndInit();
		assertTrue(GooglePlayIAP.DoSendRequestForProductPurchase("coins", MANAGED));
		idle();
		// The request is accepted, but an unpaid item comes back as a user cancel and nothing is
		// counted.
		assertTrue(logs("iap").contains("user canceled purchase"));
		assertTrue(purchased().isEmpty());

		store.setPaid("coins");
		GooglePlayIAP.DoSendRequestForProductPurchase("coins", MANAGED);
		idle();
		GooglePlayIAP.DoSendRequestForProductPurchase("coins", MANAGED);
		idle();
		// The count rises from 1 to 2, so each paid request is stored as its own order.
		assertEquals(List.of("GooglePlayIAP.OnPurchased coins 1", "GooglePlayIAP.OnPurchased coins 2"), purchased());
	}

	@Test
	public void whileStoppedNothingIsDeliveredAndDestroyClosesAndUnbinds() {
		PaidStore store = installStore();
		store.setPaid("coins");
		launchAndInit();
		controller.pause().stop();
		GooglePlayIAP.DoSendRequestForProductPurchase("coins", MANAGED);
		idle();
		assertTrue(purchased().isEmpty());
		controller.restart().resume();
		GooglePlayIAP.DoSendRequestForProductPurchase("coins", MANAGED);
		idle();
		// Quantity 2: the purchase made while stopped was stored though not delivered.
		assertEquals(List.of("GooglePlayIAP.OnPurchased coins 2"), purchased());

		// Clearing the log leaves only what destroy writes to check.
		ShadowLog.clear();
		controller.pause().stop().destroy();
		assertTrue(logs("iap").contains("close purchase database"));
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
