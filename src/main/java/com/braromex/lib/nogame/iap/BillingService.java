/*
 * Wraps one connection to the store's billing interface and turns each public call into a
 * BillingRequest whose run calls that interface and whose onUnavailable reports failure.
 * runRequest chooses between running at once, queuing behind a bind, or failing, and
 * onServiceConnected drains the queue in arrival order; both read m_pService, the state every
 * request shares. Any purchases an answer carries go to ResponseHandler one by one, before the
 * answer's response code.
 */
package com.braromex.lib.nogame.iap;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IStoreBillingService;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Sends requests to the store's billing service and hands its answers to ResponseHandler.
 * GooglePlayIAP creates it with new and gives it the activity through setContext, so it binds
 * through the activity. Requests made before the binding is up wait and run once it is; where
 * no billing service is bound, each is answered as unavailable.
 */
public class BillingService extends Service implements ServiceConnection {

	/**
	 * Non-null only from an onServiceConnected that got a usable interface until disconnect; every
	 * run dereferences it, so run is reached only after a null check.
	 */
	private IStoreBillingService m_pService = null;
	/**
	 * A non-empty queue means a bind has already been started, so later requests wait behind it
	 * instead of binding again.
	 */
	private final LinkedList<BillingRequest> m_pPendingRequests = new LinkedList<BillingRequest>();

	public void setContext(Context context) {
		// Binding and unbinding delegate to this base context, so this must run before any request
		// or unbind.
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	abstract class BillingRequest {
		/**
		 * Runs now when bound, or waits for the binding. Returns false when no billing service
		 * can be bound.
		 */
		boolean runRequest() {
			if (m_pService != null) {
				run();
				return true;
			}
			// Checking the queue first lets only the first waiting request start a bind; when
			// bindService returns false nothing is queued.
			if (!m_pPendingRequests.isEmpty() || bindToStoreBillingService()) {
				m_pPendingRequests.add(this);
				return true;
			}
			onUnavailable();
			return false;
		}

		abstract void run();

		abstract void onUnavailable();
	}

	class CheckBillingSupported extends BillingRequest {
		final String mItemType;

		CheckBillingSupported(String itemType) {
			mItemType = itemType;
		}

		@Override
		void run() {
			int code = m_pService.checkBillingSupported(mItemType);
			// Only RESULT_OK counts as supported; any other code is reported as false.
			ResponseHandler.checkBillingSupportedResponse(code == IStoreBillingService.RESULT_OK, mItemType);
		}

		@Override
		void onUnavailable() {
			ResponseHandler.checkBillingSupportedResponse(false, mItemType);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mItemType;

		RequestPurchase(String productId, String itemType) {
			mProductId = productId;
			mItemType = itemType;
		}

		@Override
		void run() {
			Bundle answer = m_pService.requestPurchase(mProductId, mItemType);
			deliverPurchases(answer);
			// Purchases go out before the code, and while one observer stays registered both posts
			// reach its handler in that order, so it sees the stored purchase states before the
			// request's result.
			ResponseHandler.responseCodeReceived(this, responseCode(answer));
		}

		@Override
		void onUnavailable() {
			ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		@Override
		void run() {
			Bundle answer = m_pService.restoreTransactions();
			deliverPurchases(answer);
			ResponseHandler.responseCodeReceived(this, responseCode(answer));
		}

		@Override
		void onUnavailable() {
			ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		}
	}

	public void checkBillingSupported(String type) {
		new CheckBillingSupported(type).runRequest();
	}

	public boolean requestPurchase(String productId, String itemType) {
		return new RequestPurchase(productId, itemType).runRequest();
	}

	public void restoreTransactions() {
		new RestoreTransactions().runRequest();
	}

	public void unbind() {
		unbindService(this);
	}

	private boolean bindToStoreBillingService() {
		// setPackage makes the intent explicit, which newer Android releases require for
		// bindService.
		Intent intent = new Intent(Consts.BILLING_BIND_ACTION).setPackage(Consts.BILLING_PACKAGE);
		return bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	private static Consts.ResponseCode responseCode(Bundle answer) {
		// The int is read as an ordinal: 0 is RESULT_OK, 1 RESULT_USER_CANCELED, 2
		// RESULT_SERVICE_UNAVAILABLE.
		return Consts.ResponseCode.valueOf(answer.getInt(IStoreBillingService.RESPONSE_CODE));
	}

	private void deliverPurchases(Bundle answer) {
		ArrayList<Bundle> purchases = answer.getParcelableArrayList(IStoreBillingService.PURCHASES);
		for (Bundle purchase : purchases) {
			// Passing this gives ResponseHandler the context for the purchase database, which
			// opens through the base context set by setContext.
			ResponseHandler.purchaseResponse(this,
					Consts.PurchaseState.valueOf(purchase.getInt(IStoreBillingService.PURCHASE_STATE)),
					purchase.getString(IStoreBillingService.PRODUCT_ID),
					purchase.getString(IStoreBillingService.ORDER_ID),
					purchase.getLong(IStoreBillingService.PURCHASE_TIME));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		m_pService = IStoreBillingService.asInterface(service);
		Log.v("iap", "billing service connected: " + (m_pService != null));
		// removeFirst keeps arrival order; if asInterface gave null every waiting request reports
		// unavailable, and the emptied queue makes the next request bind again.
		while (!m_pPendingRequests.isEmpty()) {
			BillingRequest request = m_pPendingRequests.removeFirst();
			if (m_pService != null) {
				request.run();
			} else {
				request.onUnavailable();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing it sends later requests back through the queue-and-bind path of runRequest.
		m_pService = null;
	}
}
