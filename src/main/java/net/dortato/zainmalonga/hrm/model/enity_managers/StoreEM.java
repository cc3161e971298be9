/*
 * Maps Store objects to rows of the SQLite table stores and back. Every method takes the
 * application's open database from AppDelegate at call time, and the class keeps no fields besides
 * constants, so any instance behaves the same. createTable must have run on that database before
 * the record methods are used, and dropTable removes the table again. Writes copy each Store
 * getter into ContentValues keyed by the column constants, and every read rebuilds a Store through
 * the matching setters from one cursor row. Rows are identified by code, and the list queries sort
 * by priority from highest to lowest, except getSimilarStores.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Store;

/**
 * Implements EntityManagerContract for Store; the column name constants are public so other code
 * can refer to the same column names, while the table name stays private to this class.
 */
public class StoreEM implements EntityManagerContract<Store> {


    /**
     * Name of the table every statement here uses, including the ones in createTable and
     * dropTable.
     */
    private static final String TABLE_NAME = "stores";
    //<editor-fold desc="Table Columns (strings)">
    public static final String COLUMN_code = "code";//primary key
    public static final String COLUMN_type = "type";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_phone = "phone";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_horaires = "horaires";
    public static final String COLUMN_contacts = "contacts";
    public static final String COLUMN_location_name = "location_name";
    public static final String COLUMN_cluster = "cluster";
    public static final String COLUMN_address_line = "address_line";
    /**
     * Latitude and longitude are declared DOUBLE, which SQLite stores with REAL affinity, and they
     * are read back with getDouble.
     */
    public static final String COLUMN_latitude = "latitude";
    public static final String COLUMN_longitude = "longitude";
    /**
     * Priority is the sort key of getAllItems, getItemsByKeyword and getItemsByType, highest value
     * first.
     */
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_image_url = "image_url";
    //</editor-fold>

    //---------------------------------------------------------------------------------------------
    //<editor-fold desc="SQL Operations === === === === === === === === === === === === === === ===">

    //<editor-fold desc="- - - - - - Static functions (database level)- - - - - - - - - - - - - - ">
    public static void createTable(SQLiteDatabase database) {
        //@note : Do not forget the spaces in the sql queries
        database.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_type + " TEXT," +
                COLUMN_name + " TEXT," +
                COLUMN_phone + " TEXT," +
                COLUMN_description + " TEXT," +
                COLUMN_horaires + " TEXT," +
                COLUMN_contacts + " TEXT," +
                COLUMN_location_name + " TEXT," +
                COLUMN_cluster + " TEXT," +
                COLUMN_address_line + " TEXT," +
                COLUMN_latitude + " DOUBLE," +
                COLUMN_longitude + " DOUBLE," +
                COLUMN_priority + " INTEGER," +
                COLUMN_image_url + " TEXT" +
                ")");
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent, so it can run on a database that
     * never had the table.
     */
    public static void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }//</editor-fold>

    //<editor-fold desc="- - - - - - - - - - - - Records manipulation - - - - - - - - - - - - - - -">

    //<editor-fold desc="==== Implemented delegate features">
    public void addItem(Store store) {
        // A fresh ContentValues is filled with all fourteen columns, code included, so the
        // inserted row matches the Store field for field.
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, store.getCode());
        values.put(COLUMN_type, store.getType());
        values.put(COLUMN_name, store.getName());
        values.put(COLUMN_phone, store.getPhone());
        values.put(COLUMN_description, store.getDescription());
        values.put(COLUMN_horaires, store.getHoraires());
        values.put(COLUMN_contacts, store.getContacts());
        values.put(COLUMN_location_name, store.getLocationName());
        values.put(COLUMN_cluster, store.getCluster());
        values.put(COLUMN_address_line, store.getAddressLine());
        values.put(COLUMN_latitude, store.getLatitude());
        values.put(COLUMN_longitude, store.getLongitude());
        values.put(COLUMN_priority, store.getPriority());
        values.put(COLUMN_image_url, store.getImageURL());


        // code is the primary key, so inserting a Store whose code is already stored adds no row;
        // SQLiteDatabase.insert then returns -1 rather than throwing, and that result is discarded
        // here, so the existing row stays unchanged and the method returns normally.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns every row as a Store, highest priority first; an empty table gives an empty list,
     * never null.
     */
    public List<Store> getAllItems() {
        List<Store> list = new ArrayList<>();

        // Rows with equal priority come back in no order that this query fixes.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+COLUMN_priority+" DESC ";


        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            // moveToFirst has already placed the cursor on the first row, so a do-while reads that
            // row before moveToNext advances; a plain while on moveToNext would skip it.
            do {
                Store store = new Store();
                // getColumnIndexOrThrow looks columns up by name, so the mapping does not depend
                // on the column order of SELECT *, and it throws IllegalArgumentException if a
                // column is missing from the table.
                store.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                store.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                store.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                store.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                store.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                store.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                store.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                store.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                store.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                store.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                store.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                store.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                store.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                store.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

                list.add(store);
            } while (cursor.moveToNext());
            // The cursor is closed in both branches, after the loop ends or when there are no
            // rows, before the list is returned.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Overwrites all columns of the row whose code equals store.getCode() and returns the number
     * of rows changed: 1 when that code exists and 0 when it does not, since code is unique.
     * Nothing is inserted in the 0 case.
     */
    public int updateItem(Store store) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        // code is written too, but with the same value the WHERE clause matches on, so the key
        // itself stays unchanged.
        values.put(COLUMN_code, store.getCode());
        values.put(COLUMN_type, store.getType());
        values.put(COLUMN_name, store.getName());
        values.put(COLUMN_phone, store.getPhone());
        values.put(COLUMN_description, store.getDescription());
        values.put(COLUMN_horaires, store.getHoraires());
        values.put(COLUMN_contacts, store.getContacts());
        values.put(COLUMN_location_name, store.getLocationName());
        values.put(COLUMN_cluster, store.getCluster());
        values.put(COLUMN_address_line, store.getAddressLine());
        values.put(COLUMN_latitude, store.getLatitude());
        values.put(COLUMN_longitude, store.getLongitude());
        values.put(COLUMN_priority, store.getPriority());
        values.put(COLUMN_image_url, store.getImageURL());

        // updating row
        return db.update(
                TABLE_NAME,
                values,
                COLUMN_code + " = ?",
                new String[]{store.getCode()}
        );
    }

    /**
     * Removes the row with this store's code; only the code is used, and a code not in the table
     * deletes nothing and raises no error.
     */
    public void deleteItem(Store store) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[]{store.getCode()});
    }
    //</editor-fold>

    //<editor-fold desc="==== Non implemented */implemented delegate features">

    //Delete all rows from the table
    public void deleteAllItems() {
        // DELETE without a WHERE clause empties the table but keeps the table and its schema,
        // unlike dropTable.
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String sql = "DELETE FROM "+ TABLE_NAME;
        db.execSQL(sql);
    }
    /**
     * Inserts the elements one at a time through addItem, in list order, with no enclosing
     * transaction here. If two elements share a code, only the first is stored: for codes "a",
     * "b", "a" the table gains rows a and b. A null list throws NullPointerException at
     * list.size().
     */
    public void addItemList(List<Store> list) {
        for (int i = 0; i < list.size(); i++) {
            addItem(list.get(i));
        }
    }

    /**
     * Returns the Store whose code matches, or null when no row has it. Because code is the
     * primary key at most one row can match, so only the first cursor row is read.
     */
    public Store findItem(String storeCode) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // String.valueOf on a null storeCode yields the text "null", so a null argument looks up a
        // row whose code is literally "null" instead of throwing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(storeCode)});

        if (cursor != null && cursor.moveToFirst()) {
            Store store = new Store();
            store.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            store.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            store.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            store.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
            store.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            store.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
            store.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
            store.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
            store.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
            store.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
            store.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            store.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            store.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            store.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

            // The cursor is closed before the Store is returned; the else branch closes it when
            // nothing matched.
            cursor.close();
            return store;
        } else if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Counts rows by running SELECT * and taking the cursor's getCount, so an empty table gives 0;
     * the int count is widened to long for the return type.
     */
    public long getItemsCount() {
        String query = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    //</editor-fold>

    //<editor-fold desc="==== Specific features to this entity manager">
    public List<Store> getItemsByKeyword(String keyword) {
        // Collects stores whose name contains the keyword, highest priority first; no match gives
        // an empty list.
        List<Store> list = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "+COLUMN_name+" LIKE ? ORDER BY "+COLUMN_priority+" DESC ";


        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // The keyword is trimmed and wrapped in % wildcards, so "  mall " becomes "%mall%" and
        // matches a name such as "Big Mall", since SQLite LIKE ignores ASCII case by default. A
        // blank keyword becomes "%%", which matches every row whose name is not NULL. Any % or _
        // inside the keyword also acts as a wildcard, and a null keyword throws
        // NullPointerException at trim.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + keyword.trim() + "%"});


        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Store store = new Store();
                store.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                store.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                store.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                store.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                store.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                store.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                store.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                store.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                store.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                store.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                store.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                store.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                store.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                store.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

                list.add(store);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }
    /**
     * Returns stores whose type equals the argument exactly, case included, highest priority
     * first; no match gives an empty list.
     */
    public List<Store> getItemsByType(String type) {
        List<Store> list = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "+COLUMN_type+" = ? ORDER BY "+COLUMN_priority+" DESC ";


        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // String.valueOf turns a null type into the text "null", so a null argument matches only
        // rows holding that text and never rows whose type is SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});


        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Store store = new Store();
                store.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                store.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                store.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                store.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                store.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                store.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                store.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                store.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                store.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                store.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                store.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                store.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                store.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                store.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

                list.add(store);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns other stores with the same type and location_name as the given store, excluding that
     * store, at most 16. A storeCode that is not in the table gives an empty list.
     */
    public List<Store> getSimilarStores(String storeCode) {
        // An unknown storeCode returns this empty list before the similarity query runs, which
        // also keeps the later findItem calls from returning null.
        List<Store> list = new ArrayList<>();
        if (findItem(storeCode) == null) return list;

        // No ORDER BY precedes LIMIT 16, so when more than 16 stores qualify, which 16 are
        // returned is not fixed by the query. The != on code leaves out the given store itself.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE "+ COLUMN_code +" != ?" +
                " AND "+COLUMN_type+" = ?" +
                " AND "+COLUMN_location_name+" = ? LIMIT 16";


        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // findItem runs again for the type and again for the location name, so finding the
        // reference store takes three queries in total. A null type or location name becomes the
        // text "null" here, so it does not match rows holding SQL NULL in that column.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{
                String.valueOf(storeCode),
                String.valueOf(findItem(storeCode).getType()),
                String.valueOf(findItem(storeCode).getLocationName())});


        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Store store = new Store();
                store.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                store.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                store.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                store.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                store.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                store.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                store.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                store.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                store.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                store.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                store.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                store.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                store.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                store.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

                list.add(store);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    //</editor-fold>

    //<editor-fold desc="==== Delegate features (fully implemented)">
    public void refreshRecords(List<Store> list) {
        // Replaces the whole table with the list: every row is deleted first, then each element is
        // inserted in order through addItemList. An empty list leaves the table empty, and for a
        // repeated code only the first element is kept.
        deleteAllItems();
        addItemList(list);
    }
    //</editor-fold>


    //</editor-fold>

    //</editor-fold>


}
