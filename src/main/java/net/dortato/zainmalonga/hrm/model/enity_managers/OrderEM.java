/*
 * Stores Order objects in a SQLite table named orders, one row per order with eleven columns. Each
 * instance method fetches the open connection from AppDelegate on every call and does not close
 * it. Writes copy every field into ContentValues, turning the date into text through DateHelper.
 * Reads run raw SELECT queries and rebuild an Order from each cursor row, parsing the date text
 * back and turning the flag columns into booleans. createTable must have run on the database
 * before any instance method is used, and code is the key that delete, find and update all match
 * on.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Order;

public class OrderEM implements EntityManagerContract<Order> {

    /**
     * createTable spells out the table name as a literal instead of using this constant, so a
     * rename has to change both places.
     */
    private static final String TABLE_NAME = "orders";
    /**
     * These public names must match the column names written out in the CREATE statement below,
     * because every read looks columns up by name with getColumnIndexOrThrow.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_date = "date";
    public static final String COLUMN_store_name = "store_name";
    public static final String COLUMN_order_amount = "order_amount";
    public static final String COLUMN_shipping_fee = "shipping_fee";
    public static final String COLUMN_tax_fee = "tax_fee";
    public static final String COLUMN_payment_method = "payment_method";
    public static final String COLUMN_cancel_reason = "cancel_reason";
    public static final String COLUMN_is_processed = "is_processed";
    public static final String COLUMN_is_delivered = "is_delivered";
    public static final String COLUMN_is_cancelled = "is_cancelled";


    public static void createTable(SQLiteDatabase db) {
        // Because code is the primary key, at most one row can exist per code. Rows come back
        // newest first because both list queries sort on the TEXT date column.
        db.execSQL("CREATE TABLE orders(code TEXT PRIMARY KEY," +
                "date TEXT," +
                "store_name TEXT," +
                "order_amount DOUBLE," +
                "shipping_fee DOUBLE," +
                "tax_fee DOUBLE," +
                "payment_method TEXT," +
                "cancel_reason TEXT," +
                "is_processed BOOLEAN," +
                "is_delivered BOOLEAN," +
                "is_cancelled BOOLEAN" +
                ")");

    }


    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS makes this a no-op when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(Order entity) {
        // The connection comes from AppDelegate and is left open here, so it can be reused by
        // later calls.
        SQLiteDatabase database = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, entity.getCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(entity.getDate()));
        values.put(COLUMN_store_name, entity.getStoreName());
        values.put(COLUMN_order_amount, entity.getOrderAmount());
        values.put(COLUMN_shipping_fee, entity.getShippingFee());
        values.put(COLUMN_tax_fee, entity.getTaxFee());
        values.put(COLUMN_payment_method, entity.getPaymentMethod());
        values.put(COLUMN_cancel_reason, entity.getCancelReason());
        // A Boolean put into ContentValues is stored as 1 or 0, which the readers turn back into a
        // boolean with getInt > 0.
        values.put(COLUMN_is_processed, entity.isProcessed());
        values.put(COLUMN_is_delivered, entity.isDelivered());
        values.put(COLUMN_is_cancelled, entity.isCancelled());
        // insert reports a rejected row by returning -1 rather than throwing, for example when the
        // code already exists, so the stored row keeps its old values.
        database.insert(TABLE_NAME, null, values);

    }

    @Override
    public void addItemList(List<Order> items) {
        // Each order is a separate insert with no surrounding transaction: an empty list writes
        // nothing, and three orders make three inserts in list order.
        for (int i = 0; i < items.size(); ++i) {
            addItem(items.get(i));
        }
    }


    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // With no WHERE clause every row is removed, but the table and its schema stay in place.
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    @Override
    public void deleteItem(Order entity) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Only the code is used to find the row, so the other fields of the passed Order do not
        // matter. A code with no row deletes nothing.
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[]{entity.getCode()});
    }

    @Override
    public Order findItem(String code) {

        SQLiteDatabase db = AppDelegate.getInstance()
                .getApplicationOpenSQLiteDBConnection();
        String findQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        // String.valueOf turns a null code into the text "null", so a null argument searches for
        // that literal value instead of failing.
        Cursor cursor2 = db.rawQuery(findQuery, new String[]{String.valueOf(code)});

        // moveToFirst is false when no row has the code. Since code is the primary key, the first
        // row is the only one.
        if (cursor2 != null && cursor2.moveToFirst()) {
            Order order = new Order();
            order.setCode(
                    cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_code)));
            // The date is stored as text by getDBStringDateTime, so it must be parsed back with
            // the matching DateHelper method.
            order.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(
                    cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_date))));
            order.setStoreName(
                    cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_store_name)));
            order.setOrderAmount(
                    cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_order_amount)));
            order.setShippingFee(
                    cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_shipping_fee)));
            order.setTaxFee(
                    cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_tax_fee)));
            order.setPaymentMethod(
                    cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_payment_method)));
            order.setCancelReason(
                    cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_cancel_reason)));
            // Flags were written as 1 or 0, so any positive value is read as true.
            order.setProcessed(
                    cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_processed)) > 0);
            order.setDelivered(
                    cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_delivered)) > 0);
            order.setCancelled(
                    cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_cancelled)) > 0);

            // The cursor is closed on every path, the found and the not-found case, before the
            // method returns.
            cursor2.close();
            return order;
        } else if (cursor2 != null) {
            cursor2.close();
        }

        // Callers get null, not an exception, when no order has the given code.
        return null;

    }

    @Override
    public List<Order> getAllItems() {

        List<Order> mList = new ArrayList<>();

        // build query
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_date + " DESC ";

        // go over each row, build an order and add it to the list
        SQLiteDatabase db = AppDelegate.getInstance()
                .getApplicationOpenSQLiteDBConnection();
        // The query has no placeholders, so no selection arguments are passed.
        Cursor cursor2 = db.rawQuery(query, null);

        // An empty table skips the loop, and callers receive an empty list rather than null.
        if (cursor2 != null && cursor2.moveToFirst()) {
            do {
                Order data = new Order();
                data.setCode(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_code)));
                data.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_date))));
                data.setStoreName(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_store_name)));
                data.setOrderAmount(
                        cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_order_amount)));
                data.setShippingFee(
                        cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_shipping_fee)));
                data.setTaxFee(
                        cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_tax_fee)));
                data.setPaymentMethod(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_payment_method)));
                data.setCancelReason(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_cancel_reason)));
                data.setProcessed(
                        cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_processed)) > 0);
                data.setDelivered(
                        cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_delivered)) > 0);
                data.setCancelled(
                        cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_cancelled)) > 0);

                mList.add(data);

            } while (cursor2.moveToNext());

            // The cursor is closed only after the last row has been copied into an Order, because
            // the getters read from the current row.
            cursor2.close();

        } else if (cursor2 != null) {
            cursor2.close();
        }
        return mList;

    }

    @Override
    public long getItemsCount() {
        //Count the number of records
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = AppDelegate.getInstance()
                .getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount runs the full SELECT and counts the rows it returns. An empty table gives 0.
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * startIndex is a page number, not a row offset: startIndex 0 returns the 16 newest orders,
     * and startIndex 2 gives OFFSET 32, so rows 33 to 48 in the same date-descending order. A page
     * past the end returns an empty list.
     */
    public List<Order> getPaginatedItems(int startIndex) {
        List<Order> mList = new ArrayList<>();
        // build query, pages hold 16 rows each
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_date + " DESC " + " " +
                "LIMIT " + 16 + " " +
                "OFFSET " + startIndex * 16;

        // go over each row, build an order and add it to the list
        SQLiteDatabase db = AppDelegate.getInstance()
                .getApplicationOpenSQLiteDBConnection();
        Cursor cursor2 = db.rawQuery(query, null);

        if (cursor2 != null && cursor2.moveToFirst()) {
            do {

                Order data = new Order();
                data.setCode(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_code)));
                data.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_date))));
                data.setStoreName(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_store_name)));
                data.setOrderAmount(
                        cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_order_amount)));
                data.setShippingFee(
                        cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_shipping_fee)));
                data.setTaxFee(
                        cursor2.getDouble(cursor2.getColumnIndexOrThrow(COLUMN_tax_fee)));
                data.setPaymentMethod(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_payment_method)));
                data.setCancelReason(
                        cursor2.getString(cursor2.getColumnIndexOrThrow(COLUMN_cancel_reason)));
                data.setProcessed(
                        cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_processed)) > 0);
                data.setDelivered(
                        cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_delivered)) > 0);
                data.setCancelled(
                        cursor2.getInt(cursor2.getColumnIndexOrThrow(COLUMN_is_cancelled)) > 0);


                mList.add(data);

            } while (cursor2.moveToNext());

            cursor2.close();

        } else if (cursor2 != null) {
            cursor2.close();
        }
        return mList;
    }

    @Override
    public void refreshRecords(List<Order> items) {
        // Deleting before inserting leaves the table empty between the two steps, with no
        // transaction around them. If the list holds two orders with the same code, the second
        // insert is rejected and the first one is kept.
        deleteAllItems();
        addItemList(items);
    }


    @Override
    public int updateItem(Order item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));
        values.put(COLUMN_store_name, item.getStoreName());
        values.put(COLUMN_order_amount, item.getOrderAmount());
        values.put(COLUMN_shipping_fee, item.getShippingFee());
        values.put(COLUMN_tax_fee, item.getTaxFee());
        values.put(COLUMN_payment_method, item.getPaymentMethod());
        values.put(COLUMN_cancel_reason, item.getCancelReason());
        values.put(COLUMN_is_processed, item.isProcessed());
        values.put(COLUMN_is_delivered, item.isDelivered());
        values.put(COLUMN_is_cancelled, item.isCancelled());
        // Every column is rewritten, including code with its own value. The return value is the
        // number of rows changed: 1 when an order with that code exists, and 0 when none does, in
        // which case nothing is inserted.
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[]{item.getCode()});

    }
}
