/*
 * Stores product groups in the product_groups SQLite table and maps its rows back to ProductGroup
 * objects. Every instance method takes the shared open connection from AppDelegate and never opens
 * or closes the database itself. The static createTable and dropTable instead work on a database
 * handed in by the open helper. Reads copy each row column by column into a new ProductGroup, and
 * every list query sorts by priority, highest first. refreshRecords replaces the whole table by
 * deleting all rows and then inserting the given list one row at a time.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;

public class ProductGroupEM implements EntityManagerContract<ProductGroup> {

    /**
     * Column names are public constants, and the CREATE statement below is built from them, so
     * renaming one here changes both the schema and every query in this class.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_product_count = "product_count";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_image_url = "image_url";

    private static final String TABLE_NAME = "product_groups";

    /**
     * code is the primary key, so SQLite rejects a second row with the same code; the other
     * columns allow NULL and have no default.
     */
    private static String SQL_CREATE_PRODUCT_GROUP_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_code + " TEXT PRIMARY KEY," +
                    COLUMN_type + " TEXT," +
                    COLUMN_name + " TEXT," +
                    COLUMN_product_count + " INTEGER," +
                    COLUMN_description + " TEXT," +
                    COLUMN_priority + " INTEGER," +
                    COLUMN_image_url + " TEXT)";


    private static final String SQL_DELETE_PRODUCT_GROUP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Used on the open helper's upgrade path before createTable; IF EXISTS lets it run even when
     * the table was never created.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL(SQL_DELETE_PRODUCT_GROUP_TABLE);
    }

    /**
     * Fails if the table already exists, so it must run on a database without it, as in onCreate
     * or right after dropTable.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_PRODUCT_GROUP_TABLE);
    }

    /**
     * Inserts one row holding all seven fields. Because code is the primary key, inserting a group
     * whose code is already stored makes SQLiteDatabase.insert return -1 without adding a row; the
     * return value is dropped, so the stored row stays as it was.
     */
    @Override
    public void addItem(ProductGroup productGroup) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, productGroup.getCode());
        values.put(COLUMN_type, productGroup.getType());
        values.put(COLUMN_name, productGroup.getName());
        values.put(COLUMN_product_count, productGroup.getProductCount());
        values.put(COLUMN_description, productGroup.getDescription());
        values.put(COLUMN_priority, productGroup.getPriority());
        values.put(COLUMN_image_url, productGroup.getImageURL());

        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Inserts each group in list order through addItem, one statement at a time and outside any
     * transaction. An empty list inserts nothing, and when two entries share a code the first one
     * is kept.
     */
    @Override
    public void addItemList(List<ProductGroup> details) {
        for (int i = 0; i < details.size(); i++) {
            addItem(details.get(i));
        }

    }

    /**
     * Removes every row but keeps the table and its schema.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Matches on code alone, so the other fields of the argument play no part; a code with no
     * stored row deletes nothing.
     */
    @Override
    public void deleteItem(ProductGroup productGroup) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[]{productGroup.getCode()});
    }

    /**
     * Returns the row whose code matches, or null when none does. String.valueOf turns a null
     * argument into the text "null", so a null code looks up a row with that literal code instead
     * of throwing.
     */
    @Override
    public ProductGroup findItem(String code) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String selectQuery =
                "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        // moveToFirst is false for an empty result, which leads to the null return; both branches
        // close the cursor before leaving the method.
        if (cursor != null && cursor.moveToFirst()) {
            ProductGroup productGroup = new ProductGroup();
            // getColumnIndexOrThrow throws when a column is absent, so the table must have every
            // column defined above.
            productGroup.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            productGroup.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            productGroup.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            productGroup.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count)));
            productGroup.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            productGroup.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            productGroup.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

            cursor.close();
            return productGroup;
        } else if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Returns all rows ordered by priority descending, e.g. stored priorities 5, 10, 1 come back
     * as 10, 5, 1; rows with equal priority have no fixed order. An empty table yields an empty
     * list, not null.
     */
    @Override
    public List<ProductGroup> getAllItems() {
        List<ProductGroup> productGroups = new ArrayList<>();
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_priority + " DESC ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ProductGroup productGroup = new ProductGroup();
                productGroup.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                productGroup.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                productGroup.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                productGroup.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count)));
                productGroup.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                productGroup.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                productGroup.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

                productGroups.add(productGroup);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return productGroups;
    }

    /**
     * Filters on the type column, not on code. Results are ordered by priority, highest first.
     */
    public List<ProductGroup> getTopItemsByType(String type) {
        List<ProductGroup> productGroups = new ArrayList<>();
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String selectQuery =
                "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_type + " = ?" +
                        " ORDER BY " + COLUMN_priority + " DESC ";

        // type is bound as an argument rather than spliced into the SQL, so quotes in it cannot
        // change the statement; a null type becomes the text "null" and matches only that literal.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ProductGroup productGroup = new ProductGroup();
                productGroup.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                productGroup.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                productGroup.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                productGroup.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count))); productGroup.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                productGroup.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                productGroup.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                productGroups.add(productGroup);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return productGroups;
    }

    /**
     * Finds groups whose name contains the trimmed keyword, e.g. "  rice " becomes the pattern
     * %rice% and matches "Brown Rice", since SQLite LIKE ignores ASCII case by default. A blank
     * keyword gives %% and matches every non-null name; % or _ typed by the user act as wildcards;
     * a null keyword throws on trim.
     */
    public List<ProductGroup> getItemsByKeyword(String keyword) {
        List<ProductGroup> productGroups = new ArrayList<>();
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String selectQuery =
                "SELECT * FROM " + TABLE_NAME +
                        " WHERE " + COLUMN_name + " LIKE ?" +
                        " ORDER BY " + COLUMN_priority + " DESC ";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + keyword.trim() + "%"});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ProductGroup productGroup = new ProductGroup();
                productGroup.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                productGroup.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                productGroup.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                productGroup.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count))); productGroup.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                productGroup.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                productGroup.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                productGroups.add(productGroup);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return productGroups;
    }

    /**
     * Same filter and ordering as getTopItemsByType: only rows whose type equals the argument
     * exactly, highest priority first.
     */
    public List<ProductGroup> getItemsByType(String type) {
        List<ProductGroup> productGroups = new ArrayList<>();
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String selectQuery =
                "SELECT * FROM " + TABLE_NAME +
                        " WHERE " + COLUMN_type + " = ?" +
                        " ORDER BY " + COLUMN_priority + " DESC ";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ProductGroup productGroup = new ProductGroup();
                productGroup.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                productGroup.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                productGroup.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                productGroup.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count))); productGroup.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                productGroup.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                productGroup.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                productGroups.add(productGroup);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return productGroups;
    }

    /**
     * Counts rows by fetching every row and taking the cursor's size; an empty table gives 0.
     */
    @Override
    public long getItemsCount() {
        long count = 0;
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor cursor = db.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Deletes everything before inserting, without a transaction around the two steps. Passing
     * null therefore empties the table and then throws in addItemList, and a list with repeated
     * codes stores only the first of each.
     */
    @Override
    public void refreshRecords(List<ProductGroup> productGroups) {
        deleteAllItems();
        addItemList(productGroups);
    }

    /**
     * Rewrites every column of the row with the matching code, code included with its own value,
     * and returns the number of rows changed: 1 when the code exists, 0 when it does not, since
     * code is unique. It never inserts, so a new group needs addItem.
     */
    @Override
    public int updateItem(ProductGroup productGroup) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, productGroup.getCode());
        values.put(COLUMN_type, productGroup.getType());
        values.put(COLUMN_name, productGroup.getName());
        values.put(COLUMN_product_count, productGroup.getProductCount());
        values.put(COLUMN_description, productGroup.getDescription());
        values.put(COLUMN_priority, productGroup.getPriority());
        values.put(COLUMN_image_url, productGroup.getImageURL());

        // updating row
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[] { productGroup.getCode() });
    }

}
