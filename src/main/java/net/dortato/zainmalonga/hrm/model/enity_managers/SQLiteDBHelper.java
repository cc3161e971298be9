/*
 * Gives the app one shared helper for its SQLite database and builds the schema from each entity
 * manager's static createTable and dropTable methods. onCreate makes every table when the database
 * file is first created. onUpgrade drops the same tables and then calls onCreate, so any version
 * change discards all stored rows and leaves an empty schema.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDBHelper extends SQLiteOpenHelper {

    private static SQLiteDBHelper mInstance = null;

    /**
     * synchronized stops two threads from each building a helper on first use; keeping the
     * application context means the stored helper does not hold a shorter-lived context alive.
     */
    public static synchronized SQLiteDBHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new SQLiteDBHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private SQLiteDBHelper(Context ctx) {
        // Opening a database stored under a lower version number runs onUpgrade; this number must
        // be raised when any table definition changes, or existing installs keep their old tables.
        super(ctx, "appdb", null, 171);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MultimediaEM.createTable(db);
        NotificationEM.createTable(db);
        CartEM.createTable(db);
        StoreEM.createTable(db);
        UserSubscriptionEM.createTable(db);
        LocationEM.createTable(db);
        ProductGroupEM.createTable(db);
        ProductCategoryEM.createTable(db);
        OfferEM.createTable(db);
        FeatureEM.createTable(db);
        POITypeEM.createTable(db);
        POIEM.createTable(db);
        FeedEM.createTable(db);
        ProductEM.createTable(db);
        FeedProductEM.createTable(db);
        TransactionEM.createTable(db);
        OrderEM.createTable(db);
    }

    /**
     * oldVersion and newVersion are ignored, and every table is dropped. A table created in
     * onCreate but missing from this list would still exist when onCreate runs, and its CREATE
     * TABLE would fail.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MultimediaEM.dropTable(db);
        NotificationEM.dropTable(db);
        CartEM.dropTable(db);
        StoreEM.dropTable(db);
        UserSubscriptionEM.dropTable(db);
        LocationEM.dropTable(db);
        ProductGroupEM.dropTable(db);
        ProductCategoryEM.dropTable(db);
        OfferEM.dropTable(db);
        FeatureEM.dropTable(db);
        POITypeEM.dropTable(db);
        POIEM.dropTable(db);
        FeedEM.dropTable(db);
        ProductEM.dropTable(db);
        FeedProductEM.dropTable(db);
        TransactionEM.dropTable(db);
        OrderEM.dropTable(db);

        onCreate(db);
    }

}
