package com.braromex.lib.nogame.iap;

public class Consts {

	// The store's billing service that BillingService binds to
	static public final String BILLING_BIND_ACTION = "com.android.vending.billing.BIND";
	static public final String BILLING_PACKAGE = "com.android.vending";

	/**
	 * The billing service answers with a code that is the ordinal here. RESULT_SERVICE_UNAVAILABLE
	 * is reported when no billing service can be bound.
	 */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE;

		static public ResponseCode valueOf(int code) {
			return values()[code];
		}
	}

	/**
	 * The billing service reports a state that is the ordinal here.
	 */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		static public PurchaseState valueOf(int state) {
			return values()[state];
		}
	}
}
