/*
 * Stand-in for the store's billing service, the host that BillingService binds to; the store is
 * not rebuilt. It answers that billing is supported, answers a purchase request as not paid
 * (user cancelled) and restores the purchases made through it, none at first. isPaid answers
 * false for every item here; only a test's own subclass answers true, and each purchase request
 * for such an item then reports it purchased.
 * Registered with Robolectric for BillingService's bind intent, as the device's store would be.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class StoreBillingService extends Binder implements IStoreBillingService {
	private final ArrayList<Bundle> mPurchases = new ArrayList<Bundle>();

	public StoreBillingService() {
		attachInterface(this, DESCRIPTOR);
	}

	/** Whether the item has been paid for: never, in this stand-in. */
	protected boolean isPaid(String productId) {
		return false;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public int checkBillingSupported(String itemType) {
		return RESULT_OK;
	}

	@Override
	public Bundle requestPurchase(String productId, String itemType) {
		ArrayList<Bundle> made = new ArrayList<Bundle>();
		if (isPaid(productId)) {
			Bundle purchase = new Bundle();
			purchase.putString(ORDER_ID, "order-" + (mPurchases.size() + 1));
			purchase.putString(PRODUCT_ID, productId);
			purchase.putInt(PURCHASE_STATE, STATE_PURCHASED);
			purchase.putLong(PURCHASE_TIME, System.currentTimeMillis());
			mPurchases.add(purchase);
			made.add(purchase);
		}
		return answer(made.isEmpty() ? RESULT_USER_CANCELED : RESULT_OK, made);
	}

	@Override
	public Bundle restoreTransactions() {
		return answer(RESULT_OK, new ArrayList<Bundle>(mPurchases));
	}

	private static Bundle answer(int responseCode, ArrayList<Bundle> purchases) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, responseCode);
		answer.putParcelableArrayList(PURCHASES, purchases);
		return answer;
	}
}
