/*
 * Stores Feed entities in the SQLite table feeds, one row per Feed keyed by its code, and reads
 * them back. The static createTable and dropTable define the schema, and createTable must have run
 * before any instance method is used. Every instance method fetches the shared open connection
 * from AppDelegate, leaves it open, and closes only the cursors it opens. Writes copy all eighteen
 * Feed fields into ContentValues by column name. Reads rebuild a Feed from each cursor row with
 * the matching setters, so adding a column means changing createTable, both writers and all four
 * readers.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Feed;

/**
 * Implements the generic entity-manager contract for Feed and keeps no per-instance state, so any
 * instance behaves the same as any other.
 */
public class FeedEM implements EntityManagerContract<Feed> {

    /**
     * Kept private, so other code reaches the table only through these methods and the public
     * column names.
     */
    private static final String TABLE_NAME = "feeds";

    /**
     * Column names are public so other code can build queries or read cursors against the same
     * schema. code is the primary key that find, update and delete match on.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_title = "title";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_image_url = "image_url";
    public static final String COLUMN_video_url = "video_url";
    public static final String COLUMN_portrait_photo_url = "portrait_photo_url";
    public static final String COLUMN_landscape_photo_url = "landscape_photo_url";
    public static final String COLUMN_banner_photo_url = "banner_photo_url";
    public static final String COLUMN_contact_name = "contact_name";
    public static final String COLUMN_contact_phone = "contact_phone";
    public static final String COLUMN_contact_email = "contact_email";
    public static final String COLUMN_contact_website = "contact_website";
    public static final String COLUMN_latitude = "latitude";
    public static final String COLUMN_longitude = "longitude";
    public static final String COLUMN_search_order = "search_order";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_view_count = "view_count";

    /**
     * Creates the table with code as TEXT PRIMARY KEY, so no two rows can share a code. Latitude
     * and longitude are declared DOUBLE, the last three columns INTEGER and every other column
     * TEXT. There is no IF NOT EXISTS, so execSQL throws an SQLException when the table already
     * exists.
     */
    public static void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_type + " TEXT,"
                + COLUMN_title + " TEXT,"
                + COLUMN_description + " TEXT,"
                + COLUMN_image_url + " TEXT,"
                + COLUMN_video_url + " TEXT,"
                + COLUMN_portrait_photo_url + " TEXT,"
                + COLUMN_landscape_photo_url + " TEXT,"
                + COLUMN_banner_photo_url + " TEXT,"
                + COLUMN_contact_name + " TEXT,"
                + COLUMN_contact_phone + " TEXT,"
                + COLUMN_contact_email + " TEXT,"
                + COLUMN_contact_website + " TEXT,"
                + COLUMN_latitude + " DOUBLE,"
                + COLUMN_longitude + " DOUBLE,"
                + COLUMN_search_order + " INTEGER,"
                + COLUMN_priority + " INTEGER,"
                + COLUMN_view_count + " INTEGER" +
                ")");
    }

    /**
     * Removes the table together with its rows. IF EXISTS lets it run without error when the table
     * was never created, so it can precede createTable when the schema is rebuilt.
     */
    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Inserts one row built from all Feed fields. SQLiteDatabase.insert does not throw on a
     * constraint failure; when a row with the same code already exists, nothing is written and the
     * -1 it returns is discarded, leaving the stored row unchanged. Changing a stored Feed goes
     * through updateItem instead.
     */
    @Override
    public void addItem(Feed item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_image_url, item.getImageURL());
        values.put(COLUMN_video_url, item.getVideoURL());
        values.put(COLUMN_portrait_photo_url, item.getPortraitPhotoUrl());
        values.put(COLUMN_landscape_photo_url, item.getLandscapePhotoUrl());
        values.put(COLUMN_banner_photo_url, item.getBannerPhotoUrl());
        values.put(COLUMN_contact_name, item.getContactName());
        values.put(COLUMN_contact_phone, item.getContactPhone());
        values.put(COLUMN_contact_email, item.getContactEmail());
        values.put(COLUMN_contact_website, item.getContactWebsite());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_search_order, item.getSearchOrder());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_view_count, item.getViewCount());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Inserts the items one at a time in list order through addItem, each as its own statement. An
     * empty list writes nothing, and a code repeated within the list keeps only its first
     * occurrence, because the later inserts hit the primary key.
     */
    @Override
    public void addItemList(List<Feed> itemList) {
        for (int i=0; i<itemList.size(); i++){
            addItem(itemList.get(i));
        }
    }

    /**
     * Empties the table but keeps its schema, so addItem can be called right afterwards without
     * createTable.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.execSQL("DELETE FROM " + TABLE_NAME );
    }

    /**
     * Reads only the code of item and deletes the row with that code; when no row matches, nothing
     * changes.
     */
    @Override
    public void deleteItem(Feed item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });
    }

    /**
     * Returns the Feed whose code matches, or null when there is none. The code is passed as a
     * bound argument; String.valueOf turns a null code into the text "null", so a null argument
     * looks up a row with that literal code instead of failing. Since code is the primary key, at
     * most one row can match and only the first cursor row is read.
     */
    @Override
    public Feed findItem(String code) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // moveToFirst is false for an empty result, which leads to the null branch; the cursor is
        // closed on both paths before returning.
        if (cursor != null && cursor.moveToFirst()) {
            Feed entity = new Feed();
            entity.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            entity.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            entity.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
            entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            entity.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
            entity.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
            entity.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
            entity.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
            entity.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
            entity.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
            entity.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
            entity.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
            entity.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
            entity.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            entity.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            entity.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
            entity.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            entity.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
            cursor.close();
            return entity;
        }else{
            if (cursor != null) cursor.close();
            return null;
        }
    }

    /**
     * Returns every stored Feed with the highest search_order first; rows with equal search_order
     * come back in an order SQLite does not fix. An empty table gives an empty list, never null.
     */
    @Override
    public List<Feed> getAllItems() {
        List<Feed> entityList = new ArrayList<Feed>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_search_order +" DESC ";
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The do-while reads the row that moveToFirst already positioned on before advancing, so
        // the first row is not skipped.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Feed entity = new Feed();
                entity.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                entity.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                entity.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                entity.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                entity.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                entity.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                entity.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                entity.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                entity.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                entity.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                entity.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                entity.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                entity.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                entity.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                entity.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                entity.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                entity.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                entityList.add(entity);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return entityList;
    }

    /**
     * Gets the count by running SELECT * and reading how many rows the cursor holds, so the whole
     * table is queried to produce the number.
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
     * Returns one page of at most 16 Feeds in the same order as getAllItems. page is zero-based
     * and the offset is page times 16: page 0 yields rows 1 to 16, and page 2 gives OFFSET 32,
     * rows 33 to 48. A page past the last row returns an empty list.
     */
    public List<Feed> getPaginatedItems(int page) {
        List<Feed> entityList = new ArrayList<Feed>();
        // The page size is also written separately in getPaginatedSimilarItemsByCategory. Changing
        // it here moves every page boundary; at 10, for example, page 2 would start at row 21.
        int itemsPerPage = 16;

        // The offset is computed in int arithmetic, so a page above 134217727 overflows and
        // produces a negative offset.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_search_order +" DESC " +
                " LIMIT " + itemsPerPage + " OFFSET " + (page * itemsPerPage);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Maps each row the same way getAllItems does and closes the cursor whether or not any row
        // came back.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Feed entity = new Feed();
                entity.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                entity.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                entity.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                entity.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                entity.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                entity.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                entity.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                entity.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                entity.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                entity.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                entity.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                entity.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                entity.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                entity.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                entity.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                entity.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                entity.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                entityList.add(entity);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return entityList;
    }

    /**
     * Pages like getPaginatedItems, 16 per page ordered by search_order descending, but leaves out
     * the row whose code equals excludedCode; the only filter is on code. For example, if
     * excludedCode is "A" and A has the highest search_order, page 0 returns the next 16 rows.
     */
    public List<Feed> getPaginatedSimilarItemsByCategory(int page, String excludedCode) {
        List<Feed> entityList = new ArrayList<Feed>();
        int itemsPerPage = 16;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " != ? ORDER BY " + COLUMN_search_order +" DESC " +
                " LIMIT " + itemsPerPage + " OFFSET " + (page * itemsPerPage);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // The excluded code is bound as a parameter. A null excludedCode becomes the text "null"
        // and so excludes only a row with that literal code.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(excludedCode)});

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Feed entity = new Feed();
                entity.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                entity.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                entity.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                entity.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                entity.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                entity.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                entity.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                entity.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                entity.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                entity.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                entity.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                entity.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                entity.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                entity.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                entity.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                entity.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                entity.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                entityList.add(entity);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return entityList;
    }

    /**
     * Replaces the table contents with itemList. Clearing first means that codes in the new list
     * do not collide with the primary keys of old rows, which would otherwise make addItem drop
     * them.
     */
    @Override
    public void refreshRecords(List<Feed> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }

    /**
     * Overwrites every column of the row whose code equals item's code and returns how many rows
     * changed: 1 when that row exists, 0 when it does not. In the second case nothing is inserted.
     * The WHERE clause uses the same code that is written, so the code itself cannot be changed
     * through this method.
     */
    @Override
    public int updateItem(Feed item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_image_url, item.getImageURL());
        values.put(COLUMN_video_url, item.getVideoURL());
        values.put(COLUMN_portrait_photo_url, item.getPortraitPhotoUrl());
        values.put(COLUMN_landscape_photo_url, item.getLandscapePhotoUrl());
        values.put(COLUMN_banner_photo_url, item.getBannerPhotoUrl());
        values.put(COLUMN_contact_name, item.getContactName());
        values.put(COLUMN_contact_phone, item.getContactPhone());
        values.put(COLUMN_contact_email, item.getContactEmail());
        values.put(COLUMN_contact_website, item.getContactWebsite());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_search_order, item.getSearchOrder());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_view_count, item.getViewCount());

        // updating row
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[]{item.getCode()});
    }
}
