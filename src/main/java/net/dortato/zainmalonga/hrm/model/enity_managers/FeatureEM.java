/*
 * Keeps product features in a local SQLite table and reads them back, either all of them or only
 * those for one product code. Static createTable and dropTable manage the schema. The instance
 * methods take the app-wide open connection from AppDelegate and move Feature fields through
 * ContentValues and Cursors. The table has no key, so code is not unique: lookups, deletes and
 * updates by code can touch several rows.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Feature;

public class FeatureEM implements EntityManagerContract<Feature> {
    /**
     * Private, so unlike the column names it cannot be referenced from other classes.
     */
    private static final String TABLE_NAME = "features";

    public static final String COLUMN_code = "code";
    public static final String COLUMN_product_code = "product_code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_description = "description";

    /**
     * Declares no primary key or unique constraint, so any number of rows may share a code or be
     * exact duplicates. Fails if the table already exists.
     */
    public static void createTable(SQLiteDatabase db) {
        String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT,"
                + COLUMN_product_code + " TEXT,"
                + COLUMN_name + " TEXT,"
                + COLUMN_description + " TEXT"
                + ")";

        db.execSQL(TABLE_CREATE);
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }


    @Override
    public void addItem(Feature record) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, record.getCode());
        values.put(COLUMN_product_code, record.getProductCode());
        values.put(COLUMN_name, record.getName());
        values.put(COLUMN_description, record.getDescription());

        db.insert(TABLE_NAME, null, values);

    }

    @Override
    public void addItemList(List<Feature> items) {
        for (int i = 0; i < items.size(); i++) {
            this.addItem(items.get(i));
        }
    }

    @Override
    public void deleteAllItems(){
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    @Override
    public void deleteItem(Feature item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });

    }

    @Override
    public Feature findItem(String itemCode) {
        String selectQuery =  "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(itemCode)});

        Feature item = null;

        if (c != null && c.moveToFirst()) {
            item = new Feature();

            item.setCode(c.getString(c.getColumnIndexOrThrow(COLUMN_code)));
            item.setProductCode(c.getString(c.getColumnIndexOrThrow(COLUMN_product_code)));
            item.setName(c.getString(c.getColumnIndexOrThrow(COLUMN_name)));
            item.setDescription(c.getString(c.getColumnIndexOrThrow(COLUMN_description)));

            c.close();
        } else if (c != null) {
            c.close();
        }

        return item;
    }

    @Override
    public List<Feature> getAllItems() {
        List<Feature> items = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_name + " DESC " ;

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            do{
                Feature item = new Feature();

                item.setCode(c.getString(c.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(c.getString(c.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setName(c.getString(c.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(c.getString(c.getColumnIndexOrThrow(COLUMN_description)));

                items.add(item);
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }
        return items;
    }

    @Override
    public long getItemsCount() {
        int count = 0;
        String countQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(countQuery, null);
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Same column mapping and order as getAllItems, limited to rows whose product_code equals the
     * argument. An unknown product code gives an empty list.
     */
    public List<Feature> getProductFeatures(String productCode) {
        List<Feature> items = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_product_code + " = ?"
                + " ORDER BY " + COLUMN_name + " DESC " ;

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(productCode)});

        if (c != null && c.moveToFirst()) {
            do{
                Feature item = new Feature();

                item.setCode(c.getString(c.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(c.getString(c.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setName(c.getString(c.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(c.getString(c.getColumnIndexOrThrow(COLUMN_description)));

                items.add(item);
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }
        return items;
    }

    @Override
    public void refreshRecords(List<Feature> items) {
        deleteAllItems();
        addItemList(items);
    }

    @Override
    public int updateItem(Feature item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_product_code, item.getProductCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());

        return db.update(TABLE_NAME, values,
                COLUMN_code + " = ?",
                new String[]{item.getCode()});
    }

}
