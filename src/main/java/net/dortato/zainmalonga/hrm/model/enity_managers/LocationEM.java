/*
 * Stores Location entities in the SQLite table locations, keyed by code with a name and an integer
 * priority. The static createTable and dropTable manage the schema, and createTable must have run
 * before any instance method is used. The instance methods fetch the shared connection from
 * AppDelegate, leave it open, and close the cursors they open. Writes and reads map the three
 * fields to and from columns by name, and getAllItems orders by name rather than by priority.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Location;

public class LocationEM implements EntityManagerContract<Location> {

    /**
     * Private, so outside code uses the public column names and these methods rather than the
     * table name.
     */
    private static final String TABLE_NAME = "locations";

    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_priority = "priority";

    /**
     * code is TEXT PRIMARY KEY, so codes are unique. Without IF NOT EXISTS, this throws when the
     * table already exists.
     */
    public static void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_name + " TEXT,"
                + COLUMN_priority + " INTEGER" +
                ")");
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * A duplicate code makes insert return -1 without throwing; that result is ignored, so the
     * stored row stays as it was.
     */
    @Override
    public void addItem(Location item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_priority, item.getPriority());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Adds the items in list order; when a code repeats within the list, only its first occurrence
     * is stored.
     */
    @Override
    public void addItemList(List<Location> itemList) {
        for (int i=0; i<itemList.size(); i++){
            addItem(itemList.get(i));
        }
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.execSQL("DELETE FROM " + TABLE_NAME );
    }

    @Override
    public void deleteItem(Location item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });
    }

    /**
     * Returns the matching Location, or null when none matches. A null code is bound as the text
     * "null", and at most one row can match the primary key.
     */
    @Override
    public Location findItem(String code) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        if (cursor != null && cursor.moveToFirst()) {
            Location entity = new Location();
            entity.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            entity.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            entity.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            cursor.close();
            return entity;
        }else{
            if (cursor != null) cursor.close();
            return null;
        }
    }

    /**
     * Returns all rows sorted by name ascending under SQLite's default binary collation, so
     * uppercase sorts before lowercase: "Zone" comes before "apple". An empty table yields an
     * empty list.
     */
    @Override
    public List<Location> getAllItems() {
        List<Location> entityList = new ArrayList<Location>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_name +" ASC ";
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Location entity = new Location();
                entity.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                entity.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                entity.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                entityList.add(entity);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return entityList;
    }

    /**
     * The count is the number of rows held by the cursor of SELECT *, so every row is queried to
     * produce it.
     */
    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(countQuery, null);
        long cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Clears the table before inserting, so codes reused in the new list do not hit the primary
     * keys of old rows.
     */
    @Override
    public void refreshRecords(List<Location> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }

    /**
     * Rewrites name and priority of the row with item's code and returns 1, or returns 0 when no
     * such row exists; it never inserts.
     */
    @Override
    public int updateItem(Location item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_priority, item.getPriority());

        // updating row
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[]{item.getCode()});
    }
}
