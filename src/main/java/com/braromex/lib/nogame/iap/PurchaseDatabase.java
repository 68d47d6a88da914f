/*
 * Opens one writable SQLite handle at construction and keeps it until close. updatePurchase
 * upserts a row keyed by order id, then counts the product's rows in the PURCHASED state, so the
 * result is a number of distinct orders, not a sum of any quantity field.
 */
package com.braromex.lib.nogame.iap;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Records every purchase state change, one row per order holding its latest state, and counts
 * the purchased quantity of an item.
 */
public class PurchaseDatabase {

	static private final String DATABASE_NAME = "purchase.db";
	/**
	 * SQLiteOpenHelper compares this with the stored version to choose between onCreate and
	 * onUpgrade.
	 */
	static private final int DATABASE_VERSION = 1;
	static private final String PURCHASE_TABLE = "purchases";
	static private final String ORDER_ID = "order_id";
	static private final String PRODUCT_ID = "product_id";
	static private final String STATE = "state";
	static private final String PURCHASE_TIME = "purchase_time";

	private final DatabaseHelper m_pHelper;
	private final SQLiteDatabase m_pDb;

	public PurchaseDatabase(Context context) {
		m_pHelper = new DatabaseHelper(context);
		m_pDb = m_pHelper.getWritableDatabase();
	}

	public void close() {
		Log.v("iap", "close purchase database");
		// Closing the helper also closes m_pDb, so the object cannot be used afterwards.
		m_pHelper.close();
	}

	/**
	 * Stores the order's new state and returns how many orders of productId are now purchased.
	 */
	public int updatePurchase(String orderId, String productId, Consts.PurchaseState state, long purchaseTime) {
		ContentValues values = new ContentValues();
		values.put(ORDER_ID, orderId);
		values.put(PRODUCT_ID, productId);
		// Stored as the enum ordinal, so reordering PurchaseState changes what existing rows mean.
		values.put(STATE, state.ordinal());
		values.put(PURCHASE_TIME, purchaseTime);
		// INSERT OR REPLACE on the order_id key: an order first PURCHASED and then REFUNDED keeps
		// one row with state 2, and the count falls by one.
		m_pDb.replace(PURCHASE_TABLE, null, values);
		return (int) DatabaseUtils.queryNumEntries(m_pDb, PURCHASE_TABLE, PRODUCT_ID + "=? AND " + STATE + "=?",
				new String[] { productId, String.valueOf(Consts.PurchaseState.PURCHASED.ordinal()) });
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PURCHASE_TABLE + " (" + ORDER_ID + " TEXT PRIMARY KEY, "
					+ PRODUCT_ID + " TEXT, " + STATE + " INTEGER, " + PURCHASE_TIME + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
