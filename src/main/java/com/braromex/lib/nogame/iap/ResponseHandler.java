package com.braromex.lib.nogame.iap;

import android.content.Context;
import android.util.Log;

/**
 * Hands the billing service's answers to the one registered PurchaseObserver, on its handler.
 * With no observer registered nothing is delivered.
 */
public class ResponseHandler {

	static private PurchaseObserver s_pPurchaseObserver = null;

	private interface Delivery {
		void to(PurchaseObserver observer);
	}

	static public synchronized void register(PurchaseObserver observer) {
		s_pPurchaseObserver = observer;
	}

	static public synchronized void unregister(PurchaseObserver observer) {
		s_pPurchaseObserver = null;
	}

	static private synchronized void deliver(final Delivery delivery) {
		final PurchaseObserver observer = s_pPurchaseObserver;
		if (observer == null) {
			Log.v("iap", "no observer registered");
			return;
		}
		observer.m_pHandler.post(() -> delivery.to(observer));
	}

	static public void checkBillingSupportedResponse(final boolean supported, final String type) {
		deliver(observer -> observer.onBillingSupported(supported, type));
	}

	/**
	 * Records the state change first, so the quantity delivered is what the database now counts
	 * as purchased of that item.
	 */
	static public void purchaseResponse(Context context, final Consts.PurchaseState purchaseState,
			final String productId, String orderId, final long purchaseTime) {
		PurchaseDatabase db = new PurchaseDatabase(context);
		final int quantity = db.updatePurchase(orderId, productId, purchaseState, purchaseTime);
		db.close();
		deliver(observer -> observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, null));
	}

	static public void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		deliver(observer -> observer.onRequestPurchaseResponse(request, responseCode));
	}

	static public void responseCodeReceived(final BillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		deliver(observer -> observer.onRestoreTransactionsResponse(request, responseCode));
	}
}
