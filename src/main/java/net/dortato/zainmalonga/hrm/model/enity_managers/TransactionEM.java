/*
 * Stores Transaction objects as rows of the SQLite table transactions, keyed by code, and rebuilds
 * them from query results. Each call takes the open database from AppDelegate, and the class holds
 * no state besides constants. The date is the one field converted on the way: writes turn it into
 * text with DateHelper.getDBStringDateTime, and reads parse that text back with
 * DateHelper.parseDateFromDBDateTimeStringFormat. Lists are sorted by that stored date text in
 * descending order, and getPaginatedItems cuts the same order into pages of 16.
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
import net.dortato.zainmalonga.hrm.model.entities.Transaction;

public class TransactionEM implements EntityManagerContract<Transaction> {


    private static final String TABLE_NAME = "transactions";
    //<editor-fold desc="Table Columns (strings)">
    public static final String COLUMN_code = "code";//primary key
    /**
     * date is a TEXT column holding the string from DateHelper.getDBStringDateTime, so ORDER BY on
     * it compares text, not time values.
     */
    public static final String COLUMN_date = "date";
    public static final String COLUMN_title = "title";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_order_code = "order_code";
    public static final String COLUMN_amount = "amount";
    //</editor-fold>

    //---------------------------------------------------------------------------------------------
    //<editor-fold desc="SQL Operations === === === === === === === === === === === === === === ===">

    //<editor-fold desc="- - - - - - Static functions (database level)- - - - - - - - - - - - - - ">
    public static void createTable(SQLiteDatabase database) {
        //@note : Do not forget the spaces in the sql queries
        database.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_date + " TEXT," +
                COLUMN_title + " TEXT," +
                COLUMN_type + " TEXT," +
                COLUMN_order_code + " TEXT," +
                COLUMN_amount + " DOUBLE" +
                ")");
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent.
     */
    public static void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }//</editor-fold>

    //<editor-fold desc="- - - - - - - - - - - - Records manipulation - - - - - - - - - - - - - - -">

    //<editor-fold desc="==== Implemented delegate features">
    @Override
    public void addItem(Transaction transaction) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, transaction.getCode());
        // The Date is stored as text built by DateHelper; reads parse it with the matching
        // DateHelper method, so the two formats have to stay in step.
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(transaction.getDate()));
        values.put(COLUMN_title, transaction.getTitle());
        values.put(COLUMN_type, transaction.getType());
        values.put(COLUMN_order_code, transaction.getOrderCode());
        values.put(COLUMN_amount, transaction.getAmount());


        // A code already in the table makes insert return -1 instead of throwing; the result is
        // discarded, so the existing row is left as it was.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns every transaction sorted by the date text in descending order; an empty table gives
     * an empty list.
     */
    @Override
    public List<Transaction> getAllItems() {
        List<Transaction> list = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+COLUMN_date+" DESC ";


        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            // A do-while reads the row that moveToFirst already selected before moveToNext
            // advances.
            do {
                Transaction transaction = new Transaction();
                transaction.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                // The stored text goes through DateHelper.parseDateFromDBDateTimeStringFormat to
                // become the Transaction's date again.
                transaction.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
                transaction.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                transaction.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                transaction.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
                transaction.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_amount)));

                list.add(transaction);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Rewrites all columns of the row with this transaction's code and returns the rows changed: 1
     * if the code exists, 0 otherwise, in which case nothing is inserted.
     */
    @Override
    public int updateItem(Transaction transaction) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, transaction.getCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(transaction.getDate()));
        values.put(COLUMN_title, transaction.getTitle());
        values.put(COLUMN_type, transaction.getType());
        values.put(COLUMN_order_code, transaction.getOrderCode());
        values.put(COLUMN_amount, transaction.getAmount());

        // updating row
        return db.update(
                TABLE_NAME,
                values,
                COLUMN_code + " = ?",
                new String[]{ transaction.getCode()}
        );
    }

    @Override
    public void deleteItem(Transaction transaction) {
        // Deletes by code only; a code not in the table deletes nothing and raises no error.
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[]{ transaction.getCode()});
    }
    //</editor-fold>

    //<editor-fold desc="==== Non implemented */implemented delegate features">

    //Delete all rows from the table
    @Override
    public void deleteAllItems() {
        // Empties the table while keeping its schema.
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String sql = "DELETE FROM "+ TABLE_NAME;
        db.execSQL(sql);
    }
    /**
     * Inserts each element through addItem in list order; for repeated codes only the first is
     * kept, and a null list throws NullPointerException.
     */
    @Override
    public void addItemList(List<Transaction> list) {
        for (int i = 0; i < list.size(); i++) {
            addItem(list.get(i));
        }
    }

    @Override
    public Transaction findItem(String code) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // A null code becomes the text "null" through String.valueOf; when nothing matches, null
        // is returned after the cursor is closed.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        if (cursor != null && cursor.moveToFirst()) {
            Transaction transaction = new Transaction();
            transaction.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            transaction.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
            transaction.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
            transaction.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            transaction.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
            transaction.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_amount)));

            cursor.close();
            return transaction;
        } else if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public long getItemsCount() {
        // getCount on a SELECT * cursor gives the row count, 0 for an empty table, widened to
        // long.
        String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    //</editor-fold>

    //<editor-fold desc="==== Specific features to this entity manager">
    // Pages hold 16 transactions each
    public List<Transaction> getPaginatedItems(int pageNumber) {
        List<Transaction> list = new ArrayList<>();

        // OFFSET is pageNumber*16, so page 0 returns the first 16 rows in date order and page 2
        // skips 32 rows and returns rows 33 to 48. A page past the last row yields an empty list.
        // Rows sharing the same date text have no fixed order, so which side of a page boundary
        // they land on is not fixed by the query.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " ORDER BY "+COLUMN_date+" DESC " +
                " LIMIT 16 OFFSET "+(pageNumber*16);


        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Transaction transaction = new Transaction();
                transaction.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                transaction.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
                transaction.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                transaction.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                transaction.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
                transaction.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_amount)));

                list.add(transaction);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }
    //</editor-fold>

    //<editor-fold desc="==== Delegate features (fully implemented)">
    @Override
    public void refreshRecords(List<Transaction> list) {
        // Replaces the table's contents: all rows are deleted, then the list is inserted in order;
        // an empty list leaves the table empty.
        deleteAllItems();
        addItemList(list);
    }
    //</editor-fold>


    //</editor-fold>

    //</editor-fold>


}
