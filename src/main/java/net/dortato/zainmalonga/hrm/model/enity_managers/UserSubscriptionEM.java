/*
 * Stores subscription records in a local SQLite table keyed by code, one row of code, name, days
 * and amount per UserSubscription. The static createTable and dropTable work on a database passed
 * in by the caller. Every instance method instead fetches the app-wide open connection from
 * AppDelegate on each call. Writes build ContentValues from the getters, reads copy cursor columns
 * into new UserSubscription objects, and refreshRecords chains deleteAllItems and addItemList to
 * replace the whole table.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;

public class UserSubscriptionEM implements EntityManagerContract<UserSubscription> {

    private static final String TABLE_NAME = "user_subscription";

    /**
     * These names serve as the DDL columns, the ContentValues keys and the cursor lookups alike,
     * so changing one here does not rename the column in a table already created on disk.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_days = "days";
    public static final String COLUMN_amount = "amount";

    public UserSubscriptionEM() {
    }

    public static void createTable(SQLiteDatabase database) {
        // code is the TEXT primary key, so two subscriptions with the same code cannot both be
        // stored.
        String sql = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_name + " TEXT," +
                COLUMN_days + " INTEGER," +
                COLUMN_amount + " INTEGER" +
                ")";
        database.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase database) {
        // IF EXISTS lets this run without error when the table was never created.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        database.execSQL(sql);
    }

    @Override
    public void addItem(UserSubscription item) {
        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_days, item.getDays());
        values.put(COLUMN_amount, item.getAmount());
        // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
        // example on a code already present; the result is discarded, so such a row is simply not
        // added.
        database.insert(TABLE_NAME, null, values);
    }

    @Override
    public void addItemList(List<UserSubscription> items) {
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i));
        }
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        database.execSQL("DELETE FROM " + TABLE_NAME);
    }

    @Override
    public void deleteItem(UserSubscription item) {
        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Matches on code with a bound argument; as code is the primary key, at most one row is
        // removed.
        database.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[]{ item.getCode() });
    }

    @Override
    public UserSubscription findItem(String code) {

        UserSubscription item = null;

        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        // String.valueOf on a null code yields the text "null", so a null argument only matches a
        // row whose code is that literal string.
        Cursor cursor = database.rawQuery(query, new String[]{ String.valueOf(code) });

        if (cursor != null) {

            // When no row matches, item stays null and null is returned; the cursor is closed on
            // both branches.
            if (cursor.moveToFirst()) {

                item = new UserSubscription();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDays(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_days)));
                item.setAmount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_amount)));

                cursor.close();
            } else {
                cursor.close();
            }
        }
        return item;
    }

    @Override
    public List<UserSubscription> getAllItems() {
        List<UserSubscription> items = new ArrayList<>();
        // order by
        String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_amount + " ASC ";
        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = database.rawQuery(sql, null);
        UserSubscription item;
        if (cursor != null) {
            // An empty table makes moveToFirst false, so an empty list is returned, never null.
            if (cursor.moveToFirst()) {
                do {
                    item = new UserSubscription();
                    item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                    item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                    item.setDays(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_days)));
                    item.setAmount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_amount)));
                    items.add(item);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = database.rawQuery(countQuery, null);
        long count;
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void refreshRecords(List<UserSubscription> items) {
        // Deleting first keeps the inserts from colliding with existing codes on the primary key,
        // which addItem would otherwise drop without notice.
        deleteAllItems();
        addItemList(items);
    }

    @Override
    public int updateItem(UserSubscription item) {
        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_days, item.getDays());
        values.put(COLUMN_amount, item.getAmount());
        // Returns the number of rows changed: 1 if a row with this code exists, else 0, and no row
        // is inserted in that case.
        return database.update(TABLE_NAME, values,
                COLUMN_code + " = ?", new String[] { item.getCode() });
    }
}
