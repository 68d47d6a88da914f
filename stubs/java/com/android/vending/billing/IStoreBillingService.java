/*
 * Stand-in for the binder interface of the store's billing service (the host) that
 * BillingService binds to; StoreBillingService implements it. Written for this project from its
 * callers: each request is answered at once, a purchase's answer holding the purchases it made.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IStoreBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IStoreBillingService";

	// Response codes
	int RESULT_OK = 0;
	int RESULT_USER_CANCELED = 1;

	// Purchase states
	int STATE_PURCHASED = 0;

	// Keys of an answer, and of each purchase in its PURCHASES list
	String RESPONSE_CODE = "RESPONSE_CODE";
	String PURCHASES = "PURCHASES";
	String ORDER_ID = "ORDER_ID";
	String PRODUCT_ID = "PRODUCT_ID";
	String PURCHASE_STATE = "PURCHASE_STATE";
	String PURCHASE_TIME = "PURCHASE_TIME";

	/** A response code: RESULT_OK where items of that type can be bought. */
	int checkBillingSupported(String itemType);

	/** Answers RESPONSE_CODE and the PURCHASES the request made. */
	Bundle requestPurchase(String productId, String itemType);

	/** Answers RESPONSE_CODE and every purchase made so far as PURCHASES. */
	Bundle restoreTransactions();

	/** The billing service behind a bound binder, or null where there is none. */
	static IStoreBillingService asInterface(IBinder binder) {
		return binder == null ? null : (IStoreBillingService) binder.queryLocalInterface(DESCRIPTOR);
	}
}
