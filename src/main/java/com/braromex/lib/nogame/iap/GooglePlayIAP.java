/*
 * Wraps Google Play in-app billing for native code through static state. OnCreate must run first:
 * it stores the Activity, builds the handler, observer, purchase database and billing service,
 * registers the observer, and then asks whether "inapp" and "subs" billing are supported. The
 * observer's answers set the support flags that IsIAPSupport reads and start a one-time
 * transaction restore guarded by a shared preference. Completed purchases are reported to native
 * code through OnPurchased.
 */
package com.braromex.lib.nogame.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

public class GooglePlayIAP {

	static private final String TAG = "braromex.libs.iap";
	static private Activity s_pActivity = null;
	static private GooglePlayIAP s_pInstance = null;
	static private Handler s_pHandler = null;
	static private BillingService s_pBillingService = null;
	static private GooglePlayIAPPurchaseObserver s_pPurchaseObserver = null;
	/**
	 * Until the observer answers, the flag stays 0; it becomes 1 when supported and 2 otherwise,
	 * and only 1 counts as supported.
	 */
	static private int s_nSuuportINAPP = 0; // not test => 0, success 1 or failed 2
	static private int s_nSuuportSUBS = 0; // not test => 0, success 1 or failed 2
	// private wrappers for operating purchased inventory
	static private PurchaseDatabase s_pPurchaseDatabase = null;

	static public GooglePlayIAP GetInstance() {
		if (s_pInstance == null) s_pInstance = new GooglePlayIAP();
		return s_pInstance;
	}

	public void OnCreate(Activity act){
		Log.v("iap", "OnCreate");
		s_pActivity = act;
		s_pHandler = new Handler();
		s_pPurchaseObserver = new GooglePlayIAPPurchaseObserver(s_pHandler);
		s_pPurchaseDatabase = new PurchaseDatabase(s_pActivity);
		s_pBillingService = new BillingService();
		s_pBillingService.setContext(s_pActivity);
		
		// Registered before the support checks so the observer receives their answers.
		ResponseHandler.register(s_pPurchaseObserver);
		s_pBillingService.checkBillingSupported("inapp");
		s_pBillingService.checkBillingSupported("subs");
	}

	public void OnInit(){
		Log.v("iap", "OnInit");
		Init();
	}
	
	/**
	 * DoStart and DoStop pair up to register the observer and drop it, so billing callbacks only
	 * reach it between the two calls.
	 */
	public static void DoStart() {
		Log.v("iap", "OnStart");
		ResponseHandler.register(s_pPurchaseObserver);
	}

	public static void DoStop() {
		Log.v("iap", "OnStop");
		ResponseHandler.unregister(s_pPurchaseObserver);
	}
	
	/**
	 * Uses the database and service created in OnCreate, so it must not run before OnCreate.
	 */
	public static void DoDestory() {
		Log.v("iap", "OnDestroy");
		s_pPurchaseDatabase.close();
		s_pBillingService.unbind();
	}

    private static final String DB_INITIALIZED = "db_initialized";
    
    /**
     * The restore is requested only while the flag is false. The flag is set only after a
     * RESULT_OK restore response, so a failed restore is requested again on the next supported
     * "inapp" answer.
     */
    static public void restoreDatabase() {
		Log.v("iap", "restoreDatabase");
        SharedPreferences prefs = s_pActivity.getPreferences(Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        if (!initialized) {
        	s_pBillingService.restoreTransactions();
        }
    }

	/**
	 * Only logs and returns true; no request is sent.
	 */
	static public boolean DoSendRequestForProductInfo(final String productID, final int nStoreItemType) {
		Log.v("iap", "DoSendRequestForProductInfo");
		return true;
	}

	static public boolean DoSendRequestForProductPurchase(final String productID, final int nStoreItemType) {
		Log.v("iap", "DoSendRequestForProductPurchase");
		// The type is matched against Managed ordinals: 2 (SUBSCRIPTION) becomes "subs", and any
		// other value, including 0, 1 or out-of-range numbers, becomes "inapp".
		String type = (nStoreItemType == Managed.SUBSCRIPTION.ordinal()) ? "subs" : "inapp";
		return s_pBillingService.requestPurchase(productID, type);
	}

	static public boolean IsIAPSupport(int type){
		// For example, type 2 reads the subscription flag and type 0 reads the in-app flag; a flag
		// still at 0 (no answer yet) returns false.
		return ((type == Managed.SUBSCRIPTION.ordinal()) ? s_nSuuportSUBS : s_nSuuportINAPP) == 1;
	}

	static public native void Init();
	static public native void OnPurchased(String productID, int quantity);

	private enum Managed {
		MANAGED, UNMANAGED, SUBSCRIPTION
	}

	private class GooglePlayIAPPurchaseObserver extends PurchaseObserver {
	    public GooglePlayIAPPurchaseObserver(Handler handler) {
	        super(s_pActivity, handler);
	    }

	    @Override
	    public void onBillingSupported(boolean supported, String type) {
	        Log.v("iap", "supported: " + supported);
	        // A null type is treated as an "inapp" answer.
	        if (type == null || type.equals("inapp")) {
	            if (supported) {
	            	// Runs before the flag is set, so the restore request goes out on the first
	            	// supported answer.
	            	restoreDatabase();
	            	s_nSuuportINAPP = 1;
	            } else {
	            	s_nSuuportINAPP = 2;
	            }
	        } else if (type.equals("subs")) {
	        	s_nSuuportSUBS = supported ? 1 : 2;
	        } else {
	        	// Any other type marks subscriptions as unsupported.
	        	s_nSuuportSUBS = 2;
	        }
	    }

	    @Override
	    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
	            int quantity, long purchaseTime, String developerPayload) {
	    	
	    	Log.v("iap", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
	    	
	    	// Only the PURCHASED state reaches native code; every other state is only logged.
	    	if ( purchaseState == Consts.PurchaseState.PURCHASED ) {
	    		OnPurchased(itemId, quantity);
	        }
	    }

	    @Override
	    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
	            Consts.ResponseCode responseCode) {
	            Log.v("iap", request.mProductId + ": " + responseCode);
	        // The result is only logged; native code hears of a purchase later, through
	        // onPurchaseStateChange.
	        if (responseCode == Consts.ResponseCode.RESULT_OK) {
	            Log.v("iap", "purchase was successfully sent to server");
	        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
	            Log.v("iap", "user canceled purchase");
	        } else {
	            Log.v("iap", "purchase failed");
	        }
	    }

	    @Override
	    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
	        if (responseCode == Consts.ResponseCode.RESULT_OK) {
	            Log.v("iap", "completed RestoreTransactions request");
	            // Update the shared preferences so that we don't perform a RestoreTransactions again.
	            SharedPreferences prefs = s_pActivity.getPreferences(Context.MODE_PRIVATE);
	            SharedPreferences.Editor edit = prefs.edit();
	            edit.putBoolean(DB_INITIALIZED, true);
	            // commit writes synchronously, so the flag is stored before the callback returns.
	            edit.commit();
	        } else {
	            Log.v("iap", "RestoreTransactions error: " + responseCode);
	        }
	    }
	}
}
