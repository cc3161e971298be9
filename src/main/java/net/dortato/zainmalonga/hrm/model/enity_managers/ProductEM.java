/*
 * Keeps a local SQLite copy of products in one table, turning rows into Product objects and
 * Product objects into rows. The static createTable and dropTable manage the table itself and must
 * have run before any instance method touches it. Each instance method fetches the open connection
 * from AppDelegate, runs one statement, maps result rows field by field onto new Product objects,
 * and closes its cursor before returning. Writes and reads meet only through the COLUMN_ name
 * constants. Listings sort by search_order descending, or by priority in the filtered criteria
 * search, and page in blocks of 16; the two broad keyword searches retry with the longer single
 * words when the whole phrase finds nothing.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Product;

/**
 * Implements the entity-manager contract for Product, with the text code as the key for lookup,
 * update and delete. Instances hold no fields of their own; every method works through the
 * connection handed out by AppDelegate, so any number of instances see the same rows.
 */
public class ProductEM implements EntityManagerContract<Product> {

    /**
     * Private, so other classes reach this table only through these methods. The public column
     * names below still let them read cursors or build ContentValues with the same spelling.
     */
    private static final String TABLE_NAME = "products";

    /**
     * Column names shared by createTable, both ContentValues builders and every cursor read.
     * Renaming a constant changes all three at once, but a database already created with the old
     * name then fails the getColumnIndexOrThrow lookups with IllegalArgumentException until the
     * table is dropped and created again.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_search_order = "search_order";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_image_url = "image_url";
    public static final String COLUMN_video_url = "video_url";
    public static final String COLUMN_portrait_photo_url = "portrait_photo_url";
    public static final String COLUMN_landscape_photo_url = "landscape_photo_url";
    public static final String COLUMN_banner_photo_url = "banner_photo_url";
    public static final String COLUMN_owner_name = "owner_name";
    public static final String COLUMN_contact_name = "contact_name";
    public static final String COLUMN_contact_phone = "contact_phone";
    public static final String COLUMN_contact_email = "contact_email";
    public static final String COLUMN_contact_website = "contact_website";
    /**
     * Latitude and longitude are stored in DOUBLE columns and read back with getDouble, so they
     * round-trip as Java doubles.
     */
    public static final String COLUMN_latitude = "latitude";
    public static final String COLUMN_longitude = "longitude";
    public static final String COLUMN_view_count = "view_count";
    public static final String COLUMN_auction_code = "auction_code";
    public static final String COLUMN_starting_price = "starting_price";
    public static final String COLUMN_current_bid = "current_bid";
    public static final String COLUMN_next_minimum_bid = "next_minimum_bid";
    public static final String COLUMN_current_highest_bid = "current_highest_bid";
    public static final String COLUMN_bid_count = "bid_count";
    public static final String COLUMN_expiry_date = "expiry_date";
    public static final String COLUMN_price = "price";
    public static final String COLUMN_deal_type = "deal_type";
    /**
     * The four is_ flags are written from Java booleans and read back as getInt(...) > 0, so any
     * nonzero stored value counts as true. The home and top listings instead compare the stored
     * value with = 1.
     */
    public static final String COLUMN_is_top = "is_top";
    public static final String COLUMN_is_home = "is_home";
    public static final String COLUMN_is_sold = "is_sold";
    public static final String COLUMN_is_active = "is_active";
    public static final String COLUMN_cluster = "cluster";
    public static final String COLUMN_address_line = "address_line";
    public static final String COLUMN_discount = "discount";
    public static final String COLUMN_category_code = "category_code";
    public static final String COLUMN_category_name = "category_name";
    public static final String COLUMN_group_code = "group_code";
    public static final String COLUMN_group_name = "group_name";
    public static final String COLUMN_store_code = "store_code";
    public static final String COLUMN_store_name = "store_name";
    public static final String COLUMN_location_name = "location_name";

    /**
     * Builds one CREATE TABLE statement column by column and runs it once. There is no IF NOT
     * EXISTS, so the statement throws SQLiteException when the table is already there; call it
     * only on a database without the table, or after dropTable. The column order here differs from
     * the order of the constants, which is harmless because every read finds columns by name.
     */
    public static void createTable(SQLiteDatabase db)
    {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE " + TABLE_NAME +"(");
        // code is the primary key. That makes insert reject a second row with the same code, and
        // lets update and delete address at most one row.
        sql.append(COLUMN_code + " TEXT PRIMARY KEY,");
        sql.append(COLUMN_type + " TEXT,");
        sql.append(COLUMN_name + " TEXT,");
        sql.append(COLUMN_description + " TEXT,");
        sql.append(COLUMN_image_url + " TEXT,");
        sql.append(COLUMN_video_url + " TEXT,");
        sql.append(COLUMN_portrait_photo_url + " TEXT,");
        sql.append(COLUMN_landscape_photo_url + " TEXT,");
        sql.append(COLUMN_banner_photo_url + " TEXT,");
        sql.append(COLUMN_owner_name + " TEXT,");
        sql.append(COLUMN_contact_name + " TEXT,");
        sql.append(COLUMN_contact_phone + " TEXT,");
        sql.append(COLUMN_contact_email + " TEXT,");
        sql.append(COLUMN_contact_website + " TEXT,");
        // SQLite picks a column's affinity from its declared type name: DOUBLE gives REAL affinity
        // and BOOLEAN gives NUMERIC, so these columns hold numbers even though neither word is a
        // native SQLite type.
        sql.append(COLUMN_latitude + " DOUBLE,");
        sql.append(COLUMN_longitude + " DOUBLE,");
        // search_order is the sort key for nearly every listing below, highest first. In a
        // descending sort, rows where it is NULL come after all numbered rows, because SQLite
        // orders NULL as the smallest value.
        sql.append(COLUMN_search_order + " INTEGER,");
        sql.append(COLUMN_priority + " INTEGER,");
        sql.append(COLUMN_view_count + " INTEGER,");
        sql.append(COLUMN_auction_code + " TEXT,");
        sql.append(COLUMN_starting_price + " DOUBLE,");
        sql.append(COLUMN_current_bid + " DOUBLE,");
        sql.append(COLUMN_next_minimum_bid + " DOUBLE,");
        sql.append(COLUMN_current_highest_bid + " DOUBLE,");
        // expiry_date is plain TEXT. No query here sorts or compares it, so it holds whatever
        // string Product supplies.
        sql.append(COLUMN_expiry_date + " TEXT,");
        sql.append(COLUMN_bid_count + " INTEGER,");
        sql.append(COLUMN_price + " DOUBLE,");
        sql.append(COLUMN_deal_type + " TEXT,");
        sql.append(COLUMN_is_top + " BOOLEAN,");
        sql.append(COLUMN_is_home + " BOOLEAN,");
        sql.append(COLUMN_is_sold + " BOOLEAN,");
        sql.append(COLUMN_is_active + " BOOLEAN,");
        sql.append(COLUMN_cluster + " TEXT,");
        sql.append(COLUMN_address_line + " TEXT,");
        sql.append(COLUMN_discount + " INTEGER,");
        sql.append(COLUMN_category_code + " TEXT,");
        sql.append(COLUMN_category_name + " TEXT,");
        sql.append(COLUMN_group_code + " TEXT,");
        sql.append(COLUMN_group_name + " TEXT,");
        sql.append(COLUMN_store_code + " TEXT,");
        sql.append(COLUMN_store_name + " TEXT,");
        // The last column closes the parenthesis and has no trailing comma. A column added after
        // it must take over the ) and give this line a comma, and it must also be added to both
        // ContentValues builders and to every row mapping.
        sql.append(COLUMN_location_name + " TEXT)");
        db.execSQL(sql.toString());
    }

    /**
     * IF EXISTS stops this from throwing on a database where the table was never created.
     * dropTable followed by createTable therefore runs without error whatever the starting state,
     * and it discards every stored row.
     */
    public static void dropTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Copies every Product field into a ContentValues keyed by column name, then inserts one row.
     * It is the single-row step used by addItemList and, through it, by refreshRecords.
     */
    @Override
    public void addItem(Product item) {
        // The connection comes from the application singleton on every call, and nothing in this
        // class closes it; only cursors are closed.
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_image_url, item.getImageURL());
        values.put(COLUMN_video_url, item.getVideoURL());
        values.put(COLUMN_portrait_photo_url, item.getPortraitPhotoUrl());
        values.put(COLUMN_landscape_photo_url, item.getLandscapePhotoUrl());
        values.put(COLUMN_banner_photo_url, item.getBannerPhotoUrl());
        values.put(COLUMN_owner_name, item.getOwnerName());
        values.put(COLUMN_contact_name, item.getContactName());
        values.put(COLUMN_contact_phone, item.getContactPhone());
        values.put(COLUMN_contact_email, item.getContactEmail());
        values.put(COLUMN_contact_website, item.getContactWebsite());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_search_order, item.getSearchOrder());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_view_count, item.getViewCount());
        values.put(COLUMN_auction_code, item.getAuctionCode());
        values.put(COLUMN_starting_price, item.getStartingPrice());
        values.put(COLUMN_current_bid, item.getCurrentBid());
        values.put(COLUMN_next_minimum_bid, item.getNextMinimumBid());
        values.put(COLUMN_current_highest_bid, item.getCurrentHighestBid());
        values.put(COLUMN_expiry_date, item.getExpiryDate());
        values.put(COLUMN_bid_count, item.getBidCount());
        values.put(COLUMN_price, item.getPrice());
        values.put(COLUMN_deal_type, item.getDealType());
        // SQLite stores Booleans put into ContentValues as 1 or 0. The is_home = 1 and is_top = 1
        // filters match exactly that stored value.
        values.put(COLUMN_is_top, item.isTop());
        values.put(COLUMN_is_home, item.isHome());
        values.put(COLUMN_is_sold, item.isSold());
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_discount, item.getDiscount());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_category_name, item.getCategoryName());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_group_name, item.getGroupName());
        values.put(COLUMN_store_code, item.getStoreCode());
        values.put(COLUMN_store_name, item.getStoreName());
        values.put(COLUMN_location_name, item.getLocationName());
        // insert reports a failed row, such as a second row with a code already stored, by
        // returning -1 instead of throwing. That result is dropped here, so the row already stored
        // for that code stays unchanged and the caller gets no signal.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Inserts one row per list element, in list order. If the list holds duplicate codes, the
     * first one is stored and the later ones are rejected by the primary key. An empty list
     * inserts nothing, and a null list throws NullPointerException at size().
     */
    @Override
    public void addItemList(List<Product> list) {
        // Each element goes through addItem, so each product gets its own connection fetch and its
        // own insert statement.
        for (int i=0; i<list.size(); i++)
            addItem(list.get(i));
    }

    /**
     * Removes every row but keeps the table and its schema. refreshRecords relies on this to clear
     * old codes before reinserting.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Uses execSQL rather than delete, so the number of removed rows is not reported. An empty
        // table is left as it was.
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Deletes the row whose code equals the product's code. The other fields of item play no part,
     * and a code that is not stored deletes nothing and raises no error.
     */
    @Override
    public void deleteItem(Product item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // The code is bound to the ? as an argument, so a code containing quotes cannot break the
        // statement.
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });
    }

    /**
     * Looks up one product by code and returns a fully populated Product, or null when no row
     * matches. Because code is the primary key, at most one row can come back, so only the first
     * row is read.
     */
    @Override
    public Product findItem(String code) {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                COLUMN_code + " = ?";
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // String.valueOf turns a null code into the four-letter text null. A null argument
        // therefore searches for a product whose code is that text instead of throwing.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(code) });
        // moveToFirst returns false on an empty result, which sends control to the not-found
        // branch below.
        if (cursor != null && cursor.moveToFirst()) {
            // A new Product is filled from every column. Any Product field without a column keeps
            // whatever value Product's constructor gives it.
            Product product = new Product();
            // Each value is read by looking up its column index by name. getColumnIndexOrThrow
            // throws IllegalArgumentException if the stored table lacks one of the named columns.
            product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
            product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
            product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
            product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
            product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
            product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
            product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
            product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
            product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
            product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
            // Coordinates are read as doubles, matching the DOUBLE columns filled from getLatitude
            // and getLongitude.
            product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
            product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
            product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
            product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
            product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
            product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
            product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
            product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
            // bid_count is read with getLong although it is declared INTEGER. SQLite integers are
            // 64-bit, so getLong returns the full stored value.
            product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
            product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
            product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
            // Flags come back as integers, and any value above 0 reads as true. The 1 or 0 written
            // by addItem and updateItem therefore round-trips to the same boolean.
            product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
            product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
            product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
            product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
            product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
            product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
            product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
            product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
            product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
            product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
            product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
            product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
            product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

            // The cursor is closed before returning on both paths, so the caller never has to
            // close anything.
            cursor.close();
            return product;
        } else {
            if (cursor != null) cursor.close();
            // null is the not-found signal. getPaginatedSimilarItemsByCategory checks for it
            // before reading any field.
            return null;
        }
    }

    /**
     * Loads the whole table into memory as a list, highest search_order first, with no paging. The
     * list is empty, never null, when the table has no rows.
     */
    @Override
    public List<Product> getAllItems() {
        List<Product> list = new ArrayList<>();
        // Rows with equal search_order come back in an order SQLite leaves undefined, so two calls
        // may list ties differently.
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_search_order + " DESC ";
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The do-while reads the row that moveToFirst already positioned on before advancing,
            // so the first row is not skipped. The loop ends when moveToNext moves past the last
            // row.
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                // Each row becomes a new Product and nothing is cached, so repeated calls build
                // new objects every time.
                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns every product whose group_code equals groupCode, unpaged, highest search_order
     * first. A group with no rows gives an empty list.
     */
    public List<Product> getAllItemsByGroup(String groupCode) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_group_code +
                " = ? ORDER BY " + COLUMN_search_order + " DESC ";
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // A null groupCode becomes the text null through String.valueOf. Rows whose group_code is
        // SQL NULL never satisfy =, whatever is passed.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(groupCode) });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Same field-by-field mapping as findItem. A column added to the schema has to be
                // added to each copy of this mapping, or it is stored but never read back.
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Searches name, category_name, group_name, store_name and description for the trimmed keyword
     * as a substring, unpaged, highest search_order first. If that finds nothing, it falls back to
     * matching the keyword's words longer than three characters in the same five fields. keyword
     * must not be null, because trim is called on it at once.
     */
    public List<Product> getAllItemsByKeyword(String keyword) {
        List<Product> list = new ArrayList<>();
        // The same kind of ? appears five times, one per searched column, so the argument array
        // below repeats the pattern five times in the same order.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_name +
                " LIKE ? OR " +
                COLUMN_category_name + " LIKE ? OR " +
                COLUMN_group_name + " LIKE ? OR " +
                COLUMN_store_name + " LIKE ? OR " +
                COLUMN_description + " LIKE ?"
                + " ORDER BY " + COLUMN_search_order + " DESC ";
        // Wrapping the keyword in % turns LIKE into a substring test, and SQLite's LIKE ignores
        // ASCII letter case by default, so Shoe matches shoes. A % or _ inside the keyword also
        // acts as a wildcard. An empty or all-space keyword gives %%, which matches every row
        // where at least one searched column is not NULL.
        String pattern = "%" + keyword.trim() + "%";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        Cursor cursor = db.rawQuery(query, new String[] { pattern, pattern, pattern, pattern, pattern });
        // getCount makes the query run. Only an empty result for the whole phrase leads into the
        // word-by-word retry.
        if (cursor.getCount() <= 0) {
            // No match for the whole phrase: retry with every word longer than three characters
            boolean isManyKeywords = false;
            // This tests the length of the untrimmed keyword as a whole, not of any one word. For
            // example, to (two characters) skips the retry, while to go (five characters) enters
            // it even though neither of its words is longer than three.
            if (keyword.length() > 3) {
                isManyKeywords = true;
            }
            // Splits on runs of whitespace, or on a comma or period with any spaces after it. red
            // shoes, leather gives red, shoes and leather. A separator at the start yields an
            // empty first word, which the length tests below skip, and split drops trailing empty
            // words.
            List<String> keywordList = new ArrayList<String>(Arrays.asList(keyword.split("\\s+|,\\s*|\\.\\s*")));
            List<String> whereArgs = new ArrayList<>();

            // The clause starts with an open parenthesis. It stays exactly " WHERE (" when no word
            // passes the length test, and the check before the retry query uses that to skip the
            // retry.
            String wheres = " WHERE (";

            if (isManyKeywords) {
                // Each of the first four loops appends one LIKE ? OR for one column per long word,
                // and adds the %word% argument right after, so placeholders and arguments stay in
                // the same order. For red shoes, leather these loops add name, category_name,
                // group_name and description tests for shoes and for leather, eight tests in all;
                // red is skipped.
                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_category_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_group_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_description + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                // The store_name loop also closes the clause. Every word except the last adds a
                // test ending in OR if it is long enough. If the last word is long, it adds the
                // final test followed by ). For red shoes, leather this ends with store_name LIKE
                // ? OR store_name LIKE ?), giving ten placeholders and ten arguments.
                for (int j = 0; j < keywordList.size(); j++) {
                    if (j < keywordList.size() -1) {
                        if (keywordList.get(j).length()>3) {
                            wheres += COLUMN_store_name + " LIKE ? OR ";
                            whereArgs.add("%" + keywordList.get(j) + "%");
                        }
                    } else {
                        if (keywordList.get(j).length()>3) {
                            wheres += COLUMN_store_name + " LIKE ?)";
                            whereArgs.add("%" + keywordList.get(j) + "%");
                        } else {
                            // When the last word is short, the trailing " OR " left by earlier
                            // tests is cut off and ) is added instead. For leather shoes red the
                            // clause ending ... store_name LIKE ? OR becomes ... store_name LIKE
                            // ?) . If no test was appended at all, lastIndexOf returns -1 and "
                            // WHERE (" is left untouched.
                            int whereIndex = wheres.lastIndexOf(" OR ");
                            if (whereIndex != -1) {
                                wheres = wheres.substring(0, whereIndex) + ") ";
                            }
                        }
                    }
                }
            }

            // The retry query is always assembled here but runs only when the condition below
            // holds.
            String queryFilterKeyword = "SELECT * FROM " + TABLE_NAME
                    + wheres + " ORDER BY " + COLUMN_search_order + " DESC ";

            // The retry replaces the empty phrase cursor only when at least one word produced a
            // test, and the old cursor is closed first. Otherwise the empty phrase cursor falls
            // through and the method returns an empty list; for example, to go ends this way.
            if (isManyKeywords && !wheres.equalsIgnoreCase(" WHERE (")) {
                cursor.close();
                cursor = db.rawQuery(queryFilterKeyword, whereArgs.toArray(new String[0]));
            }
        }

        // From here on, cursor holds either the phrase result or the retry result. Both come from
        // SELECT * on the same table, so every column the mapping asks for is present.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * A narrower search than getAllItemsByKeyword: only name is tested and there is no
     * word-by-word retry. red shoes finds only names containing that exact phrase, ignoring ASCII
     * case. keyword must not be null.
     */
    public List<Product> getItemsByKeyword(String keyword) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_name +
                " LIKE ? ORDER BY " + COLUMN_search_order + " DESC ";
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // trim removes outer spaces only. Inner spaces stay, so red  shoes with two spaces matches
        // only names that also have two spaces there.
        Cursor cursor = db.rawQuery(query, new String[] { "%" + keyword.trim() + "%" });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Counts rows by running SELECT * and reading getCount on the cursor, which closes before
     * returning. An empty table gives 0.
     */
    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount returns an int, which widens to the long the contract declares.
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns one page of up to 16 products whose is_home value is stored as 1, highest
     * search_order first. Pages start at 0: page 0 is rows 1–16, and page 2 skips 32 rows and
     * returns rows 33–48. A page past the last row returns an empty list.
     */
    public List<Product> getPaginatedHomeItems(int pageNumber) {
        List<Product> list = new ArrayList<>();
        // The offset is computed in Java as an int and written into the SQL text, not bound. A
        // negative pageNumber gives a negative OFFSET, which SQLite treats as 0. A pageNumber of
        // 134,217,728 or more makes 16 * pageNumber overflow int and wrap around.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_is_home +
                " = 1 ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // No arguments are bound: the offset, the only part that varies, is already in the SQL
        // text.
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                // Every product returned here reads back with home true, because the filter admits
                // only rows with is_home = 1.
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Pages through the whole table in blocks of 16 by search_order descending, with no filter.
     * Paging is by offset, so a row inserted or deleted between two page calls shifts later rows
     * by one place, and a row can then show up on two pages or on none.
     */
    public List<Product> getPaginatedItems(int pageNumber) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " +
                COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Pages products whose category_code exactly equals category, 16 at a time, highest
     * search_order first. This matches on the code, while the keyword searches look at
     * category_name.
     */
    public List<Product> getPaginatedItemsByCategory(int pageNumber, String category) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_category_code + " = ?" +
                " ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // String.valueOf turns a null category into the text null, which matches only rows storing
        // that text.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(category) });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                // Every returned product has the category argument as its category code, because
                // of the equality filter.
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Pages products whose price lies between fromPrice and toPrice, both ends included,
     * optionally narrowed by an exact category_code and an exact location_name. A null category or
     * place drops that filter, which gives four query shapes: price only, price and category,
     * price and place, and all three. For example, fromPrice 100.0 and toPrice 500.0 with both
     * filters null return rows priced 100 to 500 inclusive.
     */
    public List<Product> getPaginatedItemsByCriteria(int pageNumber, String place, String category, double fromPrice, double toPrice) {
        List<Product> list = new ArrayList<>();
        // The price bounds are written into the SQL as Java's text form of the doubles, such as
        // 100.0 and 500.0, while category and place are passed as ? arguments. If fromPrice is
        // greater than toPrice, no row satisfies both comparisons, and a row with a NULL price
        // never matches.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_price + " >= " + fromPrice +
                " AND " + COLUMN_price + " <= " + toPrice + " ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        String[] args = null;
        if (category != null) {
            // Once a category is given, the sort changes from search_order to priority, highest
            // first; the place-only shape below also sorts by priority. Only the price-only shape
            // sorts by search_order.
            query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_price + " >= " + fromPrice +
                    " AND " + COLUMN_price + " <= " + toPrice + " AND " + COLUMN_category_code + " = ?" +
                    " ORDER BY " + COLUMN_priority + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
            args = new String[] { category };
            // With both filters, the arguments go in the order category then place, following the
            // order of the two ? in the clause. Swapping them would compare the category code
            // against location_name.
            if (place != null) {
                query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_price + " >= " + fromPrice +
                        " AND " + COLUMN_price + " <= " + toPrice + " AND " + COLUMN_category_code + " = ?" +
                        " AND " + COLUMN_location_name + " = ?" +
                        " ORDER BY " + COLUMN_priority + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
                args = new String[] { category, place };
            }
        } else if (place != null) {
            // Place without category binds one ? for location_name and sorts by priority.
            query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_price + " >= " + fromPrice +
                    " AND " + COLUMN_price + " <= " + toPrice + " AND " + COLUMN_location_name + " = ?" +
                    " ORDER BY " + COLUMN_priority + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
            args = new String[] { place };
        }

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // args stays null for the price-only shape, which has no ? to bind.
        Cursor cursor = db.rawQuery(query, args);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Rows keep the SQL order, so the list is sorted by priority or by search_order
                // depending on the shape chosen above.
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Paged form of getAllItemsByGroup, with the same group_code equality and search_order order,
     * cut into blocks of 16. If no rows change in between, reading pages 0, 1, 2 and so on until
     * one comes back empty yields the same rows as the unpaged call.
     */
    public List<Product> getPaginatedItemsByGroup(int pageNumber, String group) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_group_code + " = ?" +
                " ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(group) });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Paged form of the broad keyword search. Unlike getAllItemsByKeyword it also searches
     * contact_name, six fields in all. The word-by-word retry keeps the same page offset, so page
     * n of the retry is rows 16n+1 to 16n+16 of the word matches.
     */
    public List<Product> getPaginatedItemsByKeyword(int pageNumber, String keyword) {
        List<Product> list = new ArrayList<>();
        // The WHERE text is kept separate from the full query so that queryNumEntries below can
        // count matches across the whole table with the same clause and arguments.
        String where = COLUMN_name +
                " LIKE ? OR " +
                COLUMN_category_name + " LIKE ? OR " +
                COLUMN_group_name + " LIKE ? OR " +
                COLUMN_contact_name + " LIKE ? OR " +
                COLUMN_store_name + " LIKE ? OR " +
                COLUMN_description + " LIKE ?";
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + where
                + " ORDER BY " + COLUMN_search_order + " DESC " +
                " LIMIT 16 OFFSET " + (16 * pageNumber);
        String pattern = "%" + keyword.trim() + "%";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        // Six copies of the pattern, one per ? in where, in column order.
        String[] patterns = new String[] { pattern, pattern, pattern, pattern, pattern, pattern };
        Cursor cursor = db.rawQuery(query, patterns);
        // The words are tried only when the phrase matches no row on any page. Say the phrase
        // matches 10 rows: page 0 shows them, and page 1 is empty like any page past the end.
        if (cursor.getCount() <= 0
                && (pageNumber == 0 || DatabaseUtils.queryNumEntries(db, TABLE_NAME, where, patterns) == 0)) {
            // No match for the whole phrase: retry with every word longer than three characters
            boolean isManyKeywords = false;
            // The retry gate looks at the raw keyword length, spaces included. A keyword of a
            // space, ab and a space has length 4 and passes, yet its only word, ab, is too short
            // to add a test, so no retry query runs.
            if (keyword.length() > 3) {
                isManyKeywords = true;
            }
            // Uses the same splitting rule as the unpaged search. The words are used as typed, not
            // lower-cased, and LIKE's ASCII case folding covers most differences in letter case.
            List<String> keywordList = new ArrayList<String>(Arrays.asList(keyword.split("\\s+|,\\s*|\\.\\s*")));
            List<String> whereArgs = new ArrayList<>();

            String wheres = " WHERE (";

            if (isManyKeywords) {
                // The loops append tests column by column in the order name, category_name,
                // group_name, contact_name, description, then store_name last. Within each column
                // the words keep their order in the keyword, and each argument is added right
                // after its placeholder.
                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_category_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_group_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_contact_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                for (int k = 0; k < keywordList.size(); k++) {
                    if (keywordList.get(k).length()>3) {
                        wheres += COLUMN_description + " LIKE ? OR ";
                        whereArgs.add("%" + keywordList.get(k) + "%");
                    }
                }

                // The closing loop works as in getAllItemsByKeyword. For sofa, oak, sofa gets one
                // test in each of the five earlier columns plus a store_name test ending in OR.
                // oak is too short, so that last OR is cut off and ) added, leaving six
                // placeholders and six arguments.
                for (int j = 0; j < keywordList.size(); j++) {
                    if (j < keywordList.size() -1) {
                        if (keywordList.get(j).length()>3) {
                            wheres += COLUMN_store_name + " LIKE ? OR ";
                            whereArgs.add("%" + keywordList.get(j) + "%");
                        }
                    } else {
                        if (keywordList.get(j).length()>3) {
                            wheres += COLUMN_store_name + " LIKE ?)";
                            whereArgs.add("%" + keywordList.get(j) + "%");
                        } else {
                            int whereIndex = wheres.lastIndexOf(" OR ");
                            if (whereIndex != -1) {
                                wheres = wheres.substring(0, whereIndex) + ") ";
                            }
                        }
                    }
                }
            }

            // The retry keeps the same LIMIT and OFFSET, so fallback results are paged with the
            // same page numbers as phrase results.
            String queryFilterKeyword = "SELECT * FROM " + TABLE_NAME
                    + wheres + " ORDER BY " + COLUMN_search_order + " DESC "
                    + " LIMIT 16 OFFSET " + (16 * pageNumber);

            // As in the unpaged search, the empty phrase cursor is closed and replaced only when
            // at least one word test was built.
            if (isManyKeywords && !wheres.equalsIgnoreCase(" WHERE (")) {
                cursor.close();
                cursor = db.rawQuery(queryFilterKeyword, whereArgs.toArray(new String[0]));
            }
        }

        // Whichever cursor remains, phrase or retry, is mapped and closed here. An empty retry
        // result also ends in an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Pages products whose store_code exactly equals store, 16 per page, highest search_order
     * first.
     */
    public List<Product> getPaginatedItemsByStore(int pageNumber, String store) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_store_code + " = ?" +
                " ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // A null store is bound as the text null through String.valueOf, so it matches only rows
        // storing that text.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(store) });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The query is built from the group code and location name of the stored product named by
     * itemCode; a code that is not stored gives an empty list. Results come in pages of 16,
     * highest search_order first.
     */
    public List<Product> getPaginatedSimilarItemsByCategory(int pageNumber, String itemCode) {
        List<Product> list = new ArrayList<>();

        // retrieve group code and place of the item
        Product product = findItem(itemCode);
        // Because of this early return, an unknown itemCode looks the same to callers as a known
        // item with no similar products.
        if (product == null) return list;
        // "Similar" means the same group code.
        String groupCode = product.getGroupCode();
        // The reference product's location restricts results to the same place. If that product's
        // location is null, String.valueOf below binds the text null, which matches only rows
        // storing that text.
        String place = product.getLocationName();

        // code != ? keeps the reference product out of its own list. For example, with three
        // products in the same group and place, asking for one of them returns the other two on
        // page 0.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_group_code + " = ?" +
                " AND " + COLUMN_code + " != ?" +
                " AND " + COLUMN_location_name + " = ?" +
                " ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // The arguments follow the order of the ? placeholders: group code, the item's own code,
        // then place.
        Cursor cursor = db.rawQuery(query, new String[] {
                String.valueOf(groupCode), String.valueOf(itemCode), String.valueOf(place) });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The name p is needed because product is already declared in this method, and
                // Java does not allow redeclaring a local variable inside the loop.
                Product p = new Product();
                p.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                p.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                p.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                p.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                p.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                p.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                p.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                p.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                p.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                p.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                p.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                p.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                p.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                p.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                p.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                p.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                p.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                p.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                p.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                p.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                p.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                p.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                p.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                p.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                p.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                p.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                p.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                p.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                p.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                p.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                p.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                p.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                p.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                p.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                p.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                p.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                p.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                p.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                p.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                p.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                p.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                p.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(p);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Pages products whose is_top value is stored as 1, 16 at a time, highest search_order first.
     * Rows written with isTop() true are stored as 1 and so qualify.
     */
    public List<Product> getPaginatedTopItems(int pageNumber) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_is_top +
                " = 1 ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                // Every product returned here reads back with top true, because the query admits
                // only rows with is_top = 1.
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Top products limited further to one exact type value, 16 per page. Both conditions must
     * hold, so a top product of another type and a non-top product of this type are both left out.
     */
    public List<Product> getPaginatedTopItemsByType(int pageNumber, String type) {
        List<Product> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_is_top + " = 1 AND " +
                COLUMN_type + " = ? ORDER BY " + COLUMN_search_order + " DESC  LIMIT 16 OFFSET " + (16 * pageNumber);
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(type) });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_owner_name)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setAuctionCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_auction_code)));
                product.setStartingPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_starting_price)));
                product.setCurrentBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_bid)));
                product.setNextMinimumBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_next_minimum_bid)));
                product.setCurrentHighestBid(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_current_highest_bid)));
                product.setExpiryDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_expiry_date)));
                product.setBidCount(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_bid_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_top)) > 0);
                product.setHome(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home)) > 0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold)) > 0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                product.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                product.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                product.setDiscount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_discount)));
                product.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                product.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                product.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                product.setStoreCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_code)));
                product.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_store_name)));
                product.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));

                list.add(product);
            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Replaces the table contents with list by deleting every row, then inserting each element.
     * Clearing first means codes in the new list never clash with earlier rows, and any product
     * missing from list is gone afterwards. If list is null, the delete has already run when
     * addItemList throws, leaving the table empty.
     */
    @Override
    public void refreshRecords(List<Product> list) {
        deleteAllItems();
        addItemList(list);
    }

    /**
     * Overwrites every column of the row whose code equals item.getCode() and returns the number
     * of rows changed. Since code is the primary key, that is 1 when the code is stored and 0 when
     * it is not. An update never inserts, so a 0 result means the product still has no row.
     */
    @Override
    public int updateItem(Product item) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values = new ContentValues();
        // code is written too, with the same value used in the WHERE clause, so the key itself
        // does not change.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_image_url, item.getImageURL());
        values.put(COLUMN_video_url, item.getVideoURL());
        values.put(COLUMN_portrait_photo_url, item.getPortraitPhotoUrl());
        values.put(COLUMN_landscape_photo_url, item.getLandscapePhotoUrl());
        values.put(COLUMN_banner_photo_url, item.getBannerPhotoUrl());
        values.put(COLUMN_owner_name, item.getOwnerName());
        values.put(COLUMN_contact_name, item.getContactName());
        values.put(COLUMN_contact_phone, item.getContactPhone());
        values.put(COLUMN_contact_email, item.getContactEmail());
        values.put(COLUMN_contact_website, item.getContactWebsite());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_search_order, item.getSearchOrder());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_view_count, item.getViewCount());
        values.put(COLUMN_auction_code, item.getAuctionCode());
        values.put(COLUMN_starting_price, item.getStartingPrice());
        values.put(COLUMN_current_bid, item.getCurrentBid());
        values.put(COLUMN_next_minimum_bid, item.getNextMinimumBid());
        values.put(COLUMN_current_highest_bid, item.getCurrentHighestBid());
        values.put(COLUMN_expiry_date, item.getExpiryDate());
        values.put(COLUMN_bid_count, item.getBidCount());
        values.put(COLUMN_price, item.getPrice());
        values.put(COLUMN_deal_type, item.getDealType());
        values.put(COLUMN_is_top, item.isTop());
        values.put(COLUMN_is_home, item.isHome());
        values.put(COLUMN_is_sold, item.isSold());
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_discount, item.getDiscount());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_category_name, item.getCategoryName());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_group_name, item.getGroupName());
        values.put(COLUMN_store_code, item.getStoreCode());
        values.put(COLUMN_store_name, item.getStoreName());
        values.put(COLUMN_location_name, item.getLocationName());
        // The code is passed as a bound argument, so codes containing quotes or spaces need no
        // escaping.
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[] { item.getCode() });
    }

}
