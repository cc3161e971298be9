/*
 * Stores POIType records in a local SQLite table named poi_types and reads them back as POIType
 * objects. Each instance method fetches the database from AppDelegate on every call instead of
 * keeping a handle, so createTable must already have run on that database before any add, find or
 * list call. Rows are matched by the code column, which has no key or unique constraint, so the
 * table can hold several rows with the same code. Every read maps columns by name into new POIType
 * objects and closes its cursor before returning.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.POIType;

/**
 * The listing methods all order rows by priority, highest first, and then by name.
 */
public class POITypeEM implements EntityManagerContract<POIType> {
    private static final String TABLE_NAME = "poi_types";
    /**
     * Column names are public so they can be used outside this class, and they must stay equal to
     * the names in createTable and in the reads below.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_group_code = "group_code";
    public static final String COLUMN_group_name = "group_name";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_icon_name = "icon_name";
    public static final String COLUMN_priority = "priority";

    /**
     * Creates the table with no primary key or unique constraint on code. A plain CREATE TABLE
     * throws an SQLiteException if poi_types already exists, so call dropTable first when
     * rebuilding.
     */
    public static void createTable(SQLiteDatabase database) {
        String query = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT," +
                COLUMN_icon_name + " TEXT," +
                COLUMN_name + " TEXT," +
                COLUMN_group_code + " TEXT," +
                COLUMN_group_name + " TEXT," +
                COLUMN_priority + " INTEGER," +
                COLUMN_description + " TEXT" +
                ")";
        database.execSQL(query);
    }

    /**
     * IF EXISTS lets this run without error on a database that never had the table.
     */
    public static void dropTable(SQLiteDatabase database) {
        String query = "DROP TABLE IF EXISTS " + TABLE_NAME;
        database.execSQL(query);
    }

    /**
     * Inserts one row built from the POIType's getters. Because code is not unique, adding a code
     * that is already stored creates a second row rather than replacing the first. The row id that
     * insert returns, which is -1 on failure, is not used.
     */
    @Override
    public void addItem(POIType poiType) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, poiType.getCode());
        values.put(COLUMN_name, poiType.getName());
        values.put(COLUMN_group_code, poiType.getGroupCode());
        values.put(COLUMN_group_name, poiType.getGroupName());
        values.put(COLUMN_priority, poiType.getPriority());
        values.put(COLUMN_description, poiType.getDescription());
        values.put(COLUMN_icon_name, poiType.getIconName());

        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Inserts each element in list order as a separate insert, with no enclosing transaction. An
     * empty list does nothing.
     */
    @Override
    public void addItemList(List<POIType> poiTypes) {
        int len = poiTypes.size();
        for (int i = 0; i < len; i++) {
            addItem(poiTypes.get(i));
        }
    }

    /**
     * The delete must come first, because without it the unkeyed table would keep the old rows and
     * gain duplicates. For example, if the table holds two rows and a list of three is passed,
     * exactly those three rows remain.
     */
    @Override
    public void refreshRecords(List<POIType> poiTypes) {
        deleteAllItems();
        addItemList(poiTypes);
    }

    /**
     * Overwrites every column of all rows whose code equals the item's code, and returns how many
     * rows changed. A result of 0 means nothing matched and nothing was inserted.
     */
    @Override
    public int updateItem(POIType poiType) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, poiType.getCode());
        values.put(COLUMN_name, poiType.getName());
        values.put(COLUMN_group_code, poiType.getGroupCode());
        values.put(COLUMN_group_name, poiType.getGroupName());
        values.put(COLUMN_priority, poiType.getPriority());
        values.put(COLUMN_description, poiType.getDescription());
        values.put(COLUMN_icon_name, poiType.getIconName());

        // The match uses the item's own code, so writing the code column cannot move a row to a
        // different code.
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[]{poiType.getCode()});
    }

    /**
     * Removes every row with the item's code, including any duplicates that addItem created.
     */
    @Override
    public void deleteItem(POIType poiType) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{poiType.getCode()});
    }

    /**
     * Empties the table but, unlike dropTable, keeps its schema.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String query = "DELETE FROM " + TABLE_NAME;
        db.execSQL(query);
    }

    /**
     * Returns the first row the query yields for this code, or null when none matches.
     */
    @Override
    public POIType findItem(String code) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // String.valueOf turns a null code into the text "null", so this lookup never matches a
        // NULL code column.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code)});

        POIType poiType;
        // When there is no result, moveToFirst returns false, and the cursor is still closed
        // before null is returned.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return null;
        } else {
            poiType = new POIType();
            // Columns are found by name, so their order in createTable does not matter.
            // getColumnIndexOrThrow throws if a column is missing.
            poiType.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            poiType.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
            poiType.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            poiType.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            poiType.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
            // getInt reads a NULL priority as 0.
            poiType.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            poiType.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));

            cursor.close();
            return poiType;
        }
    }

    /**
     * Returns all rows, highest priority first, with ties sorted by name ascending. Under DESC,
     * SQLite places NULL priorities after all numbers. For example, rows (2, "Bank"), (5, "Zoo")
     * and (2, "Atm") come back as Zoo, Atm, Bank. An empty table gives an empty list, never null.
     */
    @Override
    public List<POIType> getAllItems() {
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_priority + " DESC, " + COLUMN_name + " ASC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);

        List<POIType> items = new ArrayList<>();
        POIType category;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return items;
        } else {
            do {
                category = new POIType();
                category.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                category.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
                category.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                category.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                category.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                category.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                category.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                items.add(category);
            } while (cursor.moveToNext());

            cursor.close();
            return items;
        }
    }

    /**
     * Matches names that contain the trimmed keyword anywhere. For example, " caf " becomes
     * "%caf%", which matches "Cafe" because SQLite LIKE ignores case for ASCII letters. A keyword
     * that trims to empty gives "%%", which matches every non-NULL name. Any % or _ in the keyword
     * acts as a wildcard, and a null keyword throws NullPointerException at trim.
     */
    public List<POIType> getItemsByKeyword(String keyword) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_name + " LIKE ?" +
                " ORDER BY " +
                COLUMN_priority + " DESC, " +
                COLUMN_name + " ASC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, new String[]{"%" + keyword.trim() + "%"});

        List<POIType> items = new ArrayList<>();
        POIType category;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return items;
        } else {
            do {
                category = new POIType();
                category.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                category.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
                category.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                category.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                category.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                category.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                category.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                items.add(category);
            } while (cursor.moveToNext());

            cursor.close();
            return items;
        }
    }

    /**
     * Counts by selecting every row and returning the cursor's row count, so the value equals
     * getAllItems().size() at that moment.
     */
    @Override
    public long getItemsCount() {
        String query = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);

        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns only rows whose group_code is NULL, in the same order as getAllItems. A group code
     * stored as an empty string is not NULL, so those rows are excluded.
     */
    public List<POIType> getTopItems() {
        String query = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + COLUMN_group_code + " IS NULL " +
                " ORDER BY " +
                COLUMN_priority + " DESC, " +
                COLUMN_name + " ASC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);

        List<POIType> items = new ArrayList<>();
        POIType category;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return items;
        } else {
            do {
                category = new POIType();
                category.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                category.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
                category.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                category.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                category.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                category.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                category.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                items.add(category);
            } while (cursor.moveToNext());

            cursor.close();
            return items;
        }
    }
}
