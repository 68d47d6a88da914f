package com.braromex.lib.nogame.iap;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing answers. ResponseHandler delivers each of them through the observer's
 * handler, so they run on that handler's thread.
 */
public abstract class PurchaseObserver {

	final Handler m_pHandler;

	public PurchaseObserver(Activity act, Handler handler) {
		m_pHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
