// Stand-in for the app store billing client's purchase database: a real SQLite database of the
// items bought, the product id in column _id with its quantity.
package com.example.dungeons;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    private static final String PURCHASED_ITEMS_TABLE = "purchased";

    private final SQLiteOpenHelper mHelper;

    public PurchaseDatabase(Context context) {
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE
                        + " (_id TEXT PRIMARY KEY, quantity INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Returns a cursor over the owned items, one row each. */
    public Cursor queryAllPurchasedItems() {
        return mHelper.getReadableDatabase().query(PURCHASED_ITEMS_TABLE, null, null, null, null,
                null, null);
    }

    /** Records one more of the item and returns how many of it are owned now. */
    public synchronized int recordPurchase(String productId) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO " + PURCHASED_ITEMS_TABLE
                + " (_id, quantity) VALUES (?, 0)", new Object[] { productId });
        db.execSQL("UPDATE " + PURCHASED_ITEMS_TABLE
                + " SET quantity = quantity + 1 WHERE _id = ?", new Object[] { productId });
        return (int) DatabaseUtils.longForQuery(db, "SELECT quantity FROM "
                + PURCHASED_ITEMS_TABLE + " WHERE _id = ?", new String[] { productId });
    }

    public void close() {
        mHelper.close();
    }
}
