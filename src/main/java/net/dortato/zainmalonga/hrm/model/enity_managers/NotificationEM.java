/*
 * Stores Notification objects in the SQLite "notifications" table and reads them back, converting
 * the date to a database string through DateHelper on write and parsing it back on read. is_read
 * is written from a boolean and read back as an integer, and getUnreadItemsCount counts the rows
 * where it is 0. Reads come sorted by the stored date text, newest first if DateHelper's format
 * sorts in time order, either whole or in pages of 16. Every instance method uses the shared
 * connection from AppDelegate, and refreshRecords replaces all rows with the list given.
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
import net.dortato.zainmalonga.hrm.model.entities.Notification;

public class NotificationEM implements EntityManagerContract<Notification> {

    /**
     * Used by every query and delete here; createTable writes the name literally, so both must
     * change together.
     */
    private static final String TABLE_NAME = "notifications";

    public static final String COLUMN_code = "code";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_title = "title";
    public static final String COLUMN_message = "message";
    public static final String COLUMN_item_code = "item_code";
    /**
     * SQLite has no true boolean type; a Boolean put into ContentValues is bound as 1 or 0, which
     * is what findItem and getUnreadItemsCount rely on.
     */
    public static final String COLUMN_is_read = "is_read";
    public static final String COLUMN_image_url = "image_url";
    /**
     * Holds the text from DateHelper.getDBStringDateTime; sorting by this column compares text,
     * not time values.
     */
    public static final String COLUMN_date = "date";


    public static void createTable(SQLiteDatabase db){
        // code is the primary key, so inserting a notification whose code already exists is
        // refused.
        db.execSQL("CREATE TABLE notifications(" +
                "code TEXT PRIMARY KEY," +
                "type TEXT," +
                "title TEXT," +
                "message TEXT," +
                "item_code TEXT," +
                "is_read BOOLEAN," +
                "image_url TEXT," +
                "date TEXT" +
                ")");
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
    @Override

    public void addItem(Notification notification) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues itemRecord = new ContentValues();
        itemRecord.put(COLUMN_code,notification.getCode());
        itemRecord.put(COLUMN_type,notification.getType());
        itemRecord.put(COLUMN_title,notification.getTitle());
        itemRecord.put(COLUMN_message,notification.getMessage());
        itemRecord.put(COLUMN_item_code,notification.getItemCode());
        itemRecord.put(COLUMN_image_url,notification.getImageURL());
        itemRecord.put(COLUMN_is_read, notification.isRead());
        // The Date is turned into the database string form here and parsed back with the matching
        // DateHelper method on every read.
        itemRecord.put(COLUMN_date, DateHelper.getDBStringDateTime(notification.getDate()));

        db.insert(TABLE_NAME,null,itemRecord);

    }

    @Override
    public void addItemList(List<Notification> notificationList) {
        // Inserts in list order; nothing happens for an empty list.
        for (int i=0; i< notificationList.size(); i++){
            addItem(notificationList.get(i));
        }
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    @Override
    public void deleteItem(Notification notification) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Matches on code alone; other fields of the argument are ignored.
        db.delete(TABLE_NAME,COLUMN_code + " = ?", new String[]{notification.getCode()});
    }

    @Override
    public Notification findItem(String id) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        // String.valueOf turns a null id into the text "null", which is then looked up as a code.
        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(id)});
        Notification notification =null;
        if (cursor != null && cursor.moveToFirst()){

            notification = new Notification();
            notification.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
            notification.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            notification.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            notification.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
            notification.setItemCode(cursor.getString(cursor.getColumnIndexOrThrow("item_code")));
            notification.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
            // A stored 1 reads back as true and 0 as false; any positive value counts as read.
            notification.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) > 0);
            // The date text is parsed back through DateHelper, the inverse of the write path.
            notification.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow("date"))));

            cursor.close();

        } else if (cursor != null) {
            cursor.close();
        }
        // null when no row has the code, otherwise the single matching row.
        return notification;
    }

    @Override
    public List<Notification> getAllItems() {

        List<Notification> notificationList = new ArrayList<>();

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Descending order on the date text puts the latest entries first as long as the stored
        // format sorts chronologically.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+COLUMN_date+" DESC ";

        Cursor cursor = db.rawQuery(selectQuery,null);

        if (cursor != null && cursor.moveToFirst()){

            do{
                Notification notification = new Notification();

                notification.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                notification.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                notification.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                notification.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                notification.setItemCode(cursor.getString(cursor.getColumnIndexOrThrow("item_code")));
                notification.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
                notification.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) > 0);
                notification.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow("date"))));

                notificationList.add(notification);
            }while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return notificationList;
    }

    /**
     * Pages are zero-based and 16 rows long: page 0 uses OFFSET 0 and gives rows 1 to 16, page 2
     * uses OFFSET 32 and gives rows 33 to 48. A page past the end yields an empty list. Rows
     * sharing the same date text have no fixed order between them.
     */
    public List<Notification> getPaginatedItems(int currentPage){
        final int ITEMS_PER_PAGE = 16;
        List<Notification> notificationList = new ArrayList<>();

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        // The limit and offset are ints built into the SQL text, so no bind arguments are passed.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+COLUMN_date+" DESC  LIMIT "+ITEMS_PER_PAGE + " OFFSET "+(ITEMS_PER_PAGE * currentPage);

        Cursor cursor = db.rawQuery(selectQuery,null);

        if (cursor != null && cursor.moveToFirst()){

            do{
                Notification notification = new Notification();

                notification.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                notification.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                notification.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                notification.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                notification.setItemCode(cursor.getString(cursor.getColumnIndexOrThrow("item_code")));
                notification.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
                notification.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) > 0);
                notification.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow("date"))));

                notificationList.add(notification);
            }while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return notificationList;

    }

    @Override
    public long getItemsCount() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Counts by loading every row and reading the cursor's size.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(selectQuery,null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts rows whose is_read equals 0; a row with a NULL is_read is not counted, because NULL =
     * 0 is not true in SQL.
     */
    public long getUnreadItemsCount() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME +" WHERE "+COLUMN_is_read +" = 0 ";
        Cursor cursor = db.rawQuery(selectQuery,null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void refreshRecords(List<Notification> notificationList) {
        deleteAllItems();
        addItemList(notificationList);
    }

    @Override
    public int updateItem(Notification notification) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues itemRecord = new ContentValues();
        itemRecord.put(COLUMN_code,notification.getCode());
        itemRecord.put(COLUMN_type,notification.getType());
        itemRecord.put(COLUMN_title,notification.getTitle());
        itemRecord.put(COLUMN_message,notification.getMessage());
        itemRecord.put(COLUMN_item_code,notification.getItemCode());
        itemRecord.put(COLUMN_image_url,notification.getImageURL());
        itemRecord.put(COLUMN_is_read, notification.isRead());
        itemRecord.put(COLUMN_date, DateHelper.getDBStringDateTime(notification.getDate()));

        return db.update(TABLE_NAME,itemRecord,COLUMN_code + " = ?",new String[]{notification.getCode()});

    }
}
