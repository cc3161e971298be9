/*
 * Stores ProductCategory records in a SQLite table named product_categories and rebuilds them as
 * ProductCategory objects. Each method fetches the database from AppDelegate on every call, so
 * createTable must have run first. Because code is the primary key, at most one row exists per
 * non-NULL code, and update, delete and find each touch at most one row. Writers copy all thirteen
 * fields through ContentValues, while readers share one mapping of columns to setters and differ
 * only in filter and sort order, closing each cursor before returning.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;

/**
 * The listing methods sort by priority descending, except getItemsByType, which sorts by group
 * name.
 */
public class ProductCategoryEM implements EntityManagerContract<ProductCategory> {
    private static final String TABLE_NAME = "product_categories";
    /**
     * Column names are public so they can be used outside this class, and they must stay equal to
     * the names in createTable and in the reads below.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_name = "name";
    /**
     * product_count and priority are the only INTEGER columns, and every other column is TEXT.
     */
    public static final String COLUMN_product_count = "product_count";
    public static final String COLUMN_top_group_code = "top_group_code";
    public static final String COLUMN_top_group_name = "top_group_name";
    public static final String COLUMN_group_code = "group_code";
    public static final String COLUMN_group_name = "group_name";
    public static final String COLUMN_store_code = "store_code";
    public static final String COLUMN_store_name = "store_name";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_image_url = "image_url";

    /**
     * code is declared TEXT PRIMARY KEY, which makes non-NULL codes unique. In SQLite a
     * non-INTEGER primary key still accepts NULL, so several rows with a NULL code can exist. This
     * throws if the table already exists.
     */
    public static void createTable(SQLiteDatabase database) {
        String query = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_type + " TEXT," +
                COLUMN_name + " TEXT," +
                COLUMN_product_count + " INTEGER," +
                COLUMN_top_group_code + " TEXT," +
                COLUMN_top_group_name + " TEXT," +
                COLUMN_group_code + " TEXT," +
                COLUMN_group_name + " TEXT," +
                COLUMN_store_code + " TEXT," +
                COLUMN_store_name + " TEXT," +
                COLUMN_description + " TEXT," +
                COLUMN_priority + " INTEGER," +
                COLUMN_image_url + " TEXT" +
                ")";
        database.execSQL(query);
    }

    /**
     * IF EXISTS makes dropping a missing table a no-op.
     */
    public static void dropTable(SQLiteDatabase database) {
        String query = "DROP TABLE IF EXISTS " + TABLE_NAME;
        database.execSQL(query);
    }

    /**
     * Inserts one row. If the code is already stored, the primary key rejects the row,
     * SQLiteDatabase.insert returns -1 instead of throwing, and the existing row stays unchanged.
     * Use updateItem to change a stored category.
     */
    @Override
    public void addItem(ProductCategory productCategory) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, productCategory.getCode());
        values.put(COLUMN_type, productCategory.getType());
        values.put(COLUMN_name, productCategory.getName());
        values.put(COLUMN_product_count, productCategory.getProductCount());
        values.put(COLUMN_top_group_code, productCategory.getTopGroupCode());
        values.put(COLUMN_top_group_name, productCategory.getTopGroupName());
        values.put(COLUMN_group_code, productCategory.getGroupCode());
        values.put(COLUMN_group_name, productCategory.getGroupName());
        values.put(COLUMN_store_code, productCategory.getStoreCode());
        values.put(COLUMN_store_name, productCategory.getStoreName());
        values.put(COLUMN_description, productCategory.getDescription());
        values.put(COLUMN_priority, productCategory.getPriority());
        values.put(COLUMN_image_url, productCategory.getImageURL());

        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Inserts elements in list order, each one separately. If two elements share a code, the first
     * is kept and the later one is rejected by the key.
     */
    @Override
    public void addItemList(List<ProductCategory> productCategories) {
        int len = productCategories.size();
        for (int i = 0; i < len; i++) {
            addItem(productCategories.get(i));
        }
    }

    /**
     * The delete must come first, because with the primary key, inserting a code still in the
     * table would fail and the stale row would survive. For example, if the table holds A and B
     * and the list is B' and C, the result is B' and C.
     */
    @Override
    public void refreshRecords(List<ProductCategory> productCategories) {
        deleteAllItems();
        addItemList(productCategories);
    }

    /**
     * Replaces all columns of the row whose code equals the item's code and returns the number of
     * rows changed, either 1 or 0. A result of 0 means the code is not stored, and nothing is
     * inserted.
     */
    @Override
    public int updateItem(ProductCategory productCategory) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, productCategory.getCode());
        values.put(COLUMN_type, productCategory.getType());
        values.put(COLUMN_name, productCategory.getName());
        values.put(COLUMN_product_count, productCategory.getProductCount());
        values.put(COLUMN_top_group_code, productCategory.getTopGroupCode());
        values.put(COLUMN_top_group_name, productCategory.getTopGroupName());
        values.put(COLUMN_group_code, productCategory.getGroupCode());
        values.put(COLUMN_group_name, productCategory.getGroupName());
        values.put(COLUMN_store_code, productCategory.getStoreCode());
        values.put(COLUMN_store_name, productCategory.getStoreName());
        values.put(COLUMN_description, productCategory.getDescription());
        values.put(COLUMN_priority, productCategory.getPriority());
        values.put(COLUMN_image_url, productCategory.getImageURL());

        // The WHERE clause uses the item's own code, so writing the code column leaves the row's
        // key as it was.
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[]{productCategory.getCode()});
    }

    /**
     * Deletes at most one row because code is the key. A code that is not stored deletes nothing.
     */
    @Override
    public void deleteItem(ProductCategory productCategory) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{productCategory.getCode()});
    }

    /**
     * Empties the table while keeping its schema.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String query = "DELETE FROM " + TABLE_NAME;
        db.execSQL(query);
    }

    /**
     * Returns the row with this code, or null when none matches. String.valueOf turns a null code
     * into the text "null", so rows with a NULL code are never found here.
     */
    @Override
    public ProductCategory findItem(String code) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code)});

        ProductCategory productCategory;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return null;
        } else {
            // Setters are filled from columns found by name, so the column order in createTable
            // does not matter.
            productCategory = new ProductCategory();
            productCategory.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            productCategory.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            productCategory.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            // getInt reads a NULL product count or priority as 0.
            productCategory.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count)));
            productCategory.setTopGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_code)));
            productCategory.setTopGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_name)));
            productCategory.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            productCategory.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
            productCategory.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
            productCategory.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
            productCategory.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            productCategory.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            productCategory.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));

            cursor.close();
            return productCategory;
        }
    }

    /**
     * Returns every row ordered by priority alone, highest first, with NULL priorities last. Rows
     * with equal priority come back in an order that SQLite does not fix. An empty table gives an
     * empty list, never null.
     */
    @Override
    public List<ProductCategory> getAllItems() {
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_priority + " DESC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);

        List<ProductCategory> items = new ArrayList<>();
        ProductCategory category;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return items;
        } else {
            // The do-while reads the current row before advancing, which is correct because
            // moveToFirst has already placed the cursor on the first row.
            do {
                category = new ProductCategory();
                category.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                category.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                category.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                category.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count)));
                category.setTopGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_code)));
                category.setTopGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_name)));
                category.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                category.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                category.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                category.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                category.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                category.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                category.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                items.add(category);
            } while (cursor.moveToNext());

            cursor.close();
            return items;
        }
    }

    /**
     * Returns categories whose store_code equals storeCode exactly, highest priority first. The
     * comparison uses SQLite's default binary collation, so it is case-sensitive. A null storeCode
     * becomes the text "null", so it never matches a NULL store code.
     */
    public List<ProductCategory> getItemsByStore(String storeCode) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_store_code + " = ? ORDER BY " + COLUMN_priority + " DESC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(storeCode)});

        List<ProductCategory> items = new ArrayList<>();
        ProductCategory category;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return items;
        } else {
            do {
                category = new ProductCategory();
                category.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                category.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                category.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                category.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count)));
                category.setTopGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_code)));
                category.setTopGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_name)));
                category.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                category.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                category.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                category.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                category.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                category.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                category.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                items.add(category);
            } while (cursor.moveToNext());

            cursor.close();
            return items;
        }
    }

    /**
     * Matches names that contain the trimmed keyword, with ASCII case ignored by SQLite LIKE. For
     * example, " toy " becomes "%toy%", which matches "Toys" and "Big TOY box". A keyword that
     * trims to empty gives "%%", which matches every non-NULL name. Any % or _ in the keyword acts
     * as a wildcard, and a null keyword throws NullPointerException.
     */
    public List<ProductCategory> getItemsByKeyword(String keyword) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_name + " LIKE ? ORDER BY " + COLUMN_priority + " DESC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // trim removes only leading and trailing whitespace, so inner spaces remain part of the
        // pattern: "red car" matches "Red car parts" but not "red sports car".
        Cursor cursor = db.rawQuery(query, new String[]{"%" + keyword.trim() + "%"});

        List<ProductCategory> items = new ArrayList<>();
        ProductCategory category;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return items;
        } else {
            do {
                category = new ProductCategory();
                category.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                category.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                category.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                category.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count)));
                category.setTopGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_code)));
                category.setTopGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_name)));
                category.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                category.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                category.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                category.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                category.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                category.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                category.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                items.add(category);
            } while (cursor.moveToNext());

            cursor.close();
            return items;
        }
    }

    /**
     * Returns categories whose type equals type exactly, sorted by group name ascending rather
     * than by priority. Under ASC, SQLite sorts NULL group names first, and the order within one
     * group name is not fixed. A null type becomes the text "null" through String.valueOf.
     */
    public List<ProductCategory> getItemsByType(String type) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_type + " = ? ORDER BY " + COLUMN_group_name + " ASC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});

        List<ProductCategory> items = new ArrayList<>();
        ProductCategory category;
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return items;
        } else {
            do {
                category = new ProductCategory();
                category.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                category.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                category.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                category.setProductCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_product_count)));
                category.setTopGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_code)));
                category.setTopGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_top_group_name)));
                category.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                category.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                category.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                category.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                category.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                category.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                category.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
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
}
