/*
 * Maps MultiMedia objects to rows of the SQLite "multimedia" table and back. createTable and
 * dropTable act on a database handed in by the caller, while every instance method fetches the
 * app-wide open connection from AppDelegate on each call. Writes copy the three fields into
 * ContentValues; reads copy each cursor row's code, url and item_code into a fresh MultiMedia.
 * refreshRecords replaces the table's contents by deleting every row and then inserting the given
 * list one row at a time.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.MultiMedia;

public class MultimediaEM implements EntityManagerContract<MultiMedia> {

    /**
     * Used by the drop, delete and query methods, but createTable spells the name out itself, so
     * renaming the table means changing both places.
     */
    private static final String TABLE_NAME = "multimedia";

    /**
     * These column constants serve as ContentValues keys and must match the names in createTable;
     * the read methods look columns up by literal strings, which must match too.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_url = "url";
    public static final String COLUMN_item_code = "item_code";


    /**
     * code is the primary key, so a second row with an existing code is rejected by SQLite.
     */
    public static void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE multimedia(" +
                "code TEXT PRIMARY KEY," +
                "url TEXT," +
                "item_code TEXT" +
                ")");
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
    @Override

    public void addItem(MultiMedia multiMedia) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues itemRecord = new ContentValues();
        itemRecord.put(COLUMN_code,multiMedia.getCode());
        itemRecord.put(COLUMN_url,multiMedia.getUrl());
        itemRecord.put(COLUMN_item_code,multiMedia.getItemCode());

        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint error, and the
        // result is ignored here, so a duplicate code is dropped without notice.
        db.insert(TABLE_NAME,null,itemRecord);

    }

    @Override
    public void addItemList(List<MultiMedia> multiMediaList) {
        // Inserts elements in list order, each with its own connection lookup; an empty list
        // leaves the table untouched.
        for (int i=0; i< multiMediaList.size(); i++){
            addItem(multiMediaList.get(i));
        }
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    @Override
    public void deleteItem(MultiMedia multiMedia) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Only the code is used to match; the object's url and item_code play no part in the
        // delete.
        db.delete(TABLE_NAME,COLUMN_code + " = ?", new String[]{multiMedia.getCode()});
    }

    @Override
    public MultiMedia findItem(String id) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        // String.valueOf on a null id yields the text "null", so a null id searches for that
        // literal code rather than failing.
        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(id)});
        MultiMedia multiMedia =null;
        // The cursor is closed on both branches, whether or not a row was found.
        if (cursor != null && cursor.moveToFirst()){

            multiMedia = new MultiMedia();
            multiMedia.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
            multiMedia.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            multiMedia.setItemCode(cursor.getString(cursor.getColumnIndexOrThrow("item_code")));

            cursor.close();

        } else if (cursor != null) {
            cursor.close();
        }
        return multiMedia;
    }

    @Override
    public List<MultiMedia> getAllItems() {

        List<MultiMedia> multiMediaList = new ArrayList<>();

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Rows come back sorted by url in ascending text order.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+COLUMN_url+" ASC ";

        Cursor cursor = db.rawQuery(selectQuery,null);

        if (cursor != null && cursor.moveToFirst()){

            do{
                MultiMedia multiMedia = new MultiMedia();

                multiMedia.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                multiMedia.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                multiMedia.setItemCode(cursor.getString(cursor.getColumnIndexOrThrow("item_code")));

                multiMediaList.add(multiMedia);
            }while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return multiMediaList;
    }

    /**
     * Returns every row whose item_code equals the argument, with no filter on the kind of media
     * and no ORDER BY, so the order is whatever SQLite yields; no match gives an empty list, never
     * null.
     */
    public List<MultiMedia> getItemImages(String itemCode){

        List<MultiMedia> multiMediaList = new ArrayList<>();

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "+COLUMN_item_code+" = ?";

        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(itemCode)});

        if (cursor != null && cursor.moveToFirst()){
            do{
                MultiMedia multiMedia = new MultiMedia();

                multiMedia.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                multiMedia.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                multiMedia.setItemCode(cursor.getString(cursor.getColumnIndexOrThrow("item_code")));

                multiMediaList.add(multiMedia);
            }while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return multiMediaList;
    }

    @Override
    public long getItemsCount() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Counts by fetching every row and asking the cursor for its size.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(selectQuery,null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void refreshRecords(List<MultiMedia> multiMediaList) {
        deleteAllItems();
        addItemList(multiMediaList);
    }

    @Override
    public int updateItem(MultiMedia multiMedia) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues itemRecord = new ContentValues();
        itemRecord.put(COLUMN_code,multiMedia.getCode());
        itemRecord.put(COLUMN_url,multiMedia.getUrl());
        itemRecord.put(COLUMN_item_code,multiMedia.getItemCode());

        return db.update(TABLE_NAME,itemRecord,COLUMN_code + " = ?",new String[]{multiMedia.getCode()});

    }
}
