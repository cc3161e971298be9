/*
 * Stores shopping-cart entries in a local SQLite table and reads them back, keyed by each entry's
 * code. Static createTable and dropTable manage the schema. The instance methods each take the
 * app-wide open connection from AppDelegate, then move CartItem fields to and from columns:
 * ContentValues on the way in, a Cursor on the way out. refreshRecords chains deleteAllItems and
 * addItemList to replace the whole cart.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;

/**
 * Methods never close the shared database connection; only the cursors they open are closed here.
 */
public class CartEM implements EntityManagerContract<CartItem> {
    public static final String TABLE_NAME = "shopping_cart";

    /**
     * These names are used by createTable, by every ContentValues write and by every cursor read,
     * so a rename changes all three together but does not alter a table already created on the
     * device.
     */
    public static final String COLUMN_code                 = "code";
    public static final String COLUMN_type                 = "type";
    public static final String COLUMN_name                 = "name";
    public static final String COLUMN_contact_name         = "contact_name";
    public static final String COLUMN_category_name        = "category_name";
    public static final String COLUMN_location_name        = "location_name";
    public static final String COLUMN_price                = "price";
    public static final String COLUMN_quantity             = "quantity";
    public static final String COLUMN_image_url            = "image_url";

    /**
     * Runs a plain CREATE TABLE without IF NOT EXISTS, so it throws if the table already exists;
     * call dropTable first when rebuilding. Because code is the primary key, the table holds at
     * most one row per code.
     */
    public static void createTable(SQLiteDatabase db) {
        String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_type + " TEXT,"
                + COLUMN_name + " TEXT,"
                + COLUMN_contact_name + " TEXT,"
                + COLUMN_category_name + " TEXT,"
                + COLUMN_location_name + " TEXT,"
                + COLUMN_price + " DOUBLE,"
                + COLUMN_quantity + " INTEGER,"
                + COLUMN_image_url + " TEXT"
                + ")";

        db.execSQL(TABLE_CREATE);
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(CartItem record) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, record.getCode());
        values.put(COLUMN_type, record.getType());
        values.put(COLUMN_name, record.getName());
        values.put(COLUMN_contact_name, record.getContactName());
        values.put(COLUMN_category_name, record.getCategoryName());
        values.put(COLUMN_location_name, record.getLocationName());
        values.put(COLUMN_price, record.getPrice());
        values.put(COLUMN_quantity, record.getQuantity());
        values.put(COLUMN_image_url, record.getImageURL());

        db.insert(TABLE_NAME, null, values);

    }

    @Override
    public void addItemList(List<CartItem> items) {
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
    public void deleteItem(CartItem item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });

    }

    @Override
    public CartItem findItem(String itemCode) {
        String selectQuery =  "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(itemCode)});

        CartItem item = null;

        // moveToFirst is false for an empty result; both branches close the cursor so it is
        // released whether or not a row was found.
        if (c != null && c.moveToFirst()) {
            item = new CartItem();

            item.setCode(c.getString(c.getColumnIndexOrThrow(COLUMN_code)));
            item.setType(c.getString(c.getColumnIndexOrThrow(COLUMN_type)));
            item.setName(c.getString(c.getColumnIndexOrThrow(COLUMN_name)));
            item.setContactName(c.getString(c.getColumnIndexOrThrow(COLUMN_contact_name)));
            item.setCategoryName(c.getString(c.getColumnIndexOrThrow(COLUMN_category_name)));
            item.setLocationName(c.getString(c.getColumnIndexOrThrow(COLUMN_location_name)));
            // Price is read as a double and quantity as an int, matching the DOUBLE and INTEGER
            // column types.
            item.setPrice(c.getDouble(c.getColumnIndexOrThrow(COLUMN_price)));
            item.setQuantity(c.getInt(c.getColumnIndexOrThrow(COLUMN_quantity)));
            item.setImageURL(c.getString(c.getColumnIndexOrThrow(COLUMN_image_url)));
            c.close();
        } else if (c != null) {
            c.close();
        }

        return item;
    }

    @Override
    public List<CartItem> getAllItems() {
        List<CartItem> items = new ArrayList<CartItem>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME ;

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            do{
                CartItem item = new CartItem();

                item.setCode(c.getString(c.getColumnIndexOrThrow(COLUMN_code)));
                item.setType(c.getString(c.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(c.getString(c.getColumnIndexOrThrow(COLUMN_name)));
                item.setContactName(c.getString(c.getColumnIndexOrThrow(COLUMN_contact_name)));
                item.setCategoryName(c.getString(c.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setLocationName(c.getString(c.getColumnIndexOrThrow(COLUMN_location_name)));
                item.setPrice(c.getDouble(c.getColumnIndexOrThrow(COLUMN_price)));
                item.setQuantity(c.getInt(c.getColumnIndexOrThrow(COLUMN_quantity)));
                item.setImageURL(c.getString(c.getColumnIndexOrThrow(COLUMN_image_url)));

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

    @Override
    public void refreshRecords(List<CartItem> items) {
        deleteAllItems();
        addItemList(items);
    }

    @Override
    public int updateItem(CartItem item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_contact_name, item.getContactName());
        values.put(COLUMN_category_name, item.getCategoryName());
        values.put(COLUMN_location_name, item.getLocationName());
        values.put(COLUMN_price, item.getPrice());
        values.put(COLUMN_quantity, item.getQuantity());
        values.put(COLUMN_image_url, item.getImageURL());

        return db.update(TABLE_NAME, values,
                COLUMN_code + " = ?",
                new String[]{item.getCode()});
    }

}
