/*
 * Stores Product records in one SQLite table keyed by the text column code, and turns stored rows
 * back into Product objects. Writes go through ContentValues with one entry per column (addItem
 * and updateItem). Each reader that returns products runs a SELECT *, walks the cursor and fills a
 * new Product with the same thirty-three setters. The manager keeps no connection in a field: each
 * method asks AppDelegate for the open database, so it holds no state of its own. createTable must
 * have run on that database before any other method is called, and refreshRecords is built from
 * deleteAllItems followed by addItemList.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Product;

/**
 * Entity manager for the feed_products table.
 */
public class FeedProductEM implements EntityManagerContract<Product> {
    // Table name
    private static final String TABLE_NAME = "feed_products";
    // Columns names
    public static final String COLUMN_code = "code";
    /**
     * These column-name constants are shared by the CREATE TABLE string, the ContentValues keys in
     * addItem and updateItem, and the getColumnIndexOrThrow lookups in every reader. A rename here
     * changes all three at once. A column added here must also be added to CREATE_TABLE_STM1, to
     * both writers and to each of the eleven row-mapping blocks, or it is neither stored nor read.
     */
    public static final String COLUMN_type = "type";
    public static final String COLUMN_name = "name";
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
    /**
     * The only ordering column used by any query: the filtered branches of
     * getPaginatedItemsByCriteria sort on it with ORDER BY priority DESC, so higher numbers come
     * first.
     */
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_view_count = "view_count";
    /**
     * Declared DOUBLE and compared numerically by the inclusive min/max bounds in
     * getPaginatedItemsByCriteria. A row whose price is NULL fails both comparisons, because NULL
     * compared with any number yields NULL in SQL, so no price-range query returns it.
     */
    public static final String COLUMN_price = "price";
    public static final String COLUMN_deal_type = "deal_type";
    /**
     * The column is named is_home, but it holds the Product "top" flag. It is written from
     * isTop(), read back through setTop, and filtered with "= 1" in getPaginatedTopItems and
     * getPaginatedTopItemsByType.
     */
    public static final String COLUMN_is_home = "is_home";
    public static final String COLUMN_is_sold = "is_sold";
    public static final String COLUMN_is_active = "is_active";
    public static final String COLUMN_cluster = "cluster";
    public static final String COLUMN_address_line = "address_line";
    public static final String COLUMN_discount = "discount";
    /**
     * category_code, group_code and store_code are matched by exact equality in their paginated
     * readers. With SQLite's default BINARY collation on TEXT, "=" is case-sensitive, so "ABC" and
     * "abc" are different codes.
     */
    public static final String COLUMN_category_code = "category_code";
    public static final String COLUMN_category_name = "category_name";
    public static final String COLUMN_group_code = "group_code";
    public static final String COLUMN_group_name = "group_name";
    public static final String COLUMN_store_code = "store_code";
    public static final String COLUMN_store_name = "store_name";
    /**
     * location_name is used only as an equality filter in getPaginatedItemsByCriteria, and only
     * when the caller passes a non-null locationName.
     */
    public static final String COLUMN_location_name = "location_name";
    // Create table query
    private static final String CREATE_TABLE_STM1=("CREATE TABLE "+TABLE_NAME+"("+
            COLUMN_code+" TEXT PRIMARY KEY"+","+
            COLUMN_type+" TEXT"+","+
            COLUMN_name+" TEXT"+","+
            COLUMN_description+" TEXT"+","+
            COLUMN_image_url+" TEXT"+","+
            COLUMN_video_url+" TEXT"+","+
            COLUMN_portrait_photo_url+" TEXT"+","+
            COLUMN_landscape_photo_url+" TEXT"+","+
            COLUMN_banner_photo_url+" TEXT"+","+
            COLUMN_contact_name+" TEXT"+","+
            COLUMN_contact_phone+" TEXT"+","+
            COLUMN_contact_email+" TEXT"+","+
            COLUMN_contact_website+" TEXT"+","+
             COLUMN_latitude+" DOUBLE"+","+
            COLUMN_longitude+" DOUBLE" +","+
            COLUMN_search_order+" INTEGER"+","+
            COLUMN_priority+" INTEGER"+","+
            COLUMN_view_count+" INTEGER"+","+
            COLUMN_price+ " DOUBLE"+","+
            COLUMN_deal_type+" TEXT"+","+
            COLUMN_is_home+" BOOLEAN"+","+
            COLUMN_is_sold+" BOOLEAN"+","+
            COLUMN_is_active+" BOOLEAN"+","+
            COLUMN_cluster+" TEXT"+","+
            COLUMN_address_line+" TEXT"+","+
            COLUMN_discount+" INTEGER"+","+
            COLUMN_category_code+" TEXT"+","+
            COLUMN_category_name+" TEXT"+","+
            COLUMN_group_code+" TEXT"+","+
            COLUMN_group_name+" TEXT"+","+
            COLUMN_store_code+" TEXT"+","+
            COLUMN_store_name+ " TEXT"+","+
            COLUMN_location_name+" TEXT"        +")");

    // Drop table query

    private static final String DROP_TABLE_STM1="DROP TABLE IF EXISTS "+TABLE_NAME;

    /**
     * Runs the CREATE TABLE statement on a database the caller supplies, not the AppDelegate one.
     * The statement has no IF NOT EXISTS, so running it where feed_products already exists makes
     * SQLite report an error, which execSQL raises as an SQLException.
     */
    public static void createTable(SQLiteDatabase db){
        db.execSQL(CREATE_TABLE_STM1);
    }
    /**
     * Uses IF EXISTS, so it completes without error whether or not the table is present. Every
     * stored product is discarded. Calling dropTable and then createTable on the same database
     * leaves an empty table with the current column list.
     */
    public static void dropTable(SQLiteDatabase db){
        db.execSQL(DROP_TABLE_STM1);
    }

    /**
     * Inserts one product as a new row containing all thirty-three columns. SQLiteDatabase.insert
     * reports a failure, such as a code already stored under the PRIMARY KEY, by returning -1
     * rather than throwing. That result is discarded here, so adding a product whose code exists
     * leaves the stored row unchanged and the caller is not told. To change an existing row, use
     * updateItem.
     */
    @Override
    public void addItem(Product product) {
        // The database handle is fetched on every call rather than kept in a field. This method's
        // only dependency on connection state is that getApplicationOpenSQLiteDBConnection returns
        // a usable SQLiteDatabase.
        SQLiteDatabase db= AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues values= new ContentValues();
        values.put(COLUMN_code,product.getCode());
        values.put(COLUMN_type,product.getType());
        values.put(COLUMN_name,product.getName());
        values.put(COLUMN_description,product.getDescription());
        values.put(COLUMN_image_url,product.getImageURL());
        values.put(COLUMN_video_url,product.getVideoURL());
        values.put(COLUMN_portrait_photo_url,product.getPortraitPhotoUrl());
        values.put(COLUMN_landscape_photo_url,product.getLandscapePhotoUrl());
        values.put(COLUMN_banner_photo_url,product.getBannerPhotoUrl());
        values.put(COLUMN_contact_name,product.getContactName());
        values.put(COLUMN_contact_phone,product.getContactPhone());
        values.put(COLUMN_contact_email,product.getContactEmail());
        values.put(COLUMN_contact_website,product.getContactWebsite());
        values.put(COLUMN_latitude,product.getLatitude());
        values.put(COLUMN_longitude,product.getLongitude());
        values.put(COLUMN_search_order,product.getSearchOrder());
        values.put(COLUMN_priority,product.getPriority());
        values.put(COLUMN_view_count,product.getViewCount());
        values.put(COLUMN_price,product.getPrice());
        values.put(COLUMN_deal_type,product.getDealType());
        // The three flag columns receive Java booleans. SQLite stores them as the integers 1 and
        // 0, which is why the readers rebuild them with getInt(...) > 0 and the top-item queries
        // test is_home = 1.
        values.put(COLUMN_is_home,product.isTop());
        values.put(COLUMN_is_sold,product.isSold());
        values.put(COLUMN_is_active,product.isActive());
        values.put(COLUMN_cluster,product.getCluster());
        values.put(COLUMN_address_line,product.getAddressLine());
        values.put(COLUMN_discount,product.getDiscount());
        values.put(COLUMN_category_code,product.getCategoryCode());
        values.put(COLUMN_category_name,product.getCategoryName());
        values.put(COLUMN_group_code,product.getGroupCode());
        values.put(COLUMN_group_name,product.getGroupName());
        values.put(COLUMN_store_code,product.getStoreCode());
        values.put(COLUMN_store_name,product.getStoreName());
        values.put(COLUMN_location_name,product.getLocationName());
        // The null second argument is the nullColumnHack. It is never needed here, because values
        // always carries thirty-three entries and is never empty.
        db.insert(TABLE_NAME,null,values);

    }

    @Override
    public void addItemList(List<Product> productList) {
        // Adds products one at a time in list order, each through addItem as its own insert with
        // no enclosing transaction. An empty list stores nothing. When two entries share a code,
        // the first one wins. Example: [A with code "x", B with code "x"] stores A, and B's insert
        // returns -1, which addItem discards.
        for(int i=0;i<productList.size();i=i+1){
            this.addItem(productList.get(i));
        }
    }

    /**
     * Removes every row while keeping the table and its columns, so getItemsCount returns 0
     * afterwards and every reader returns an empty list, or null in the case of findItem.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.execSQL("DELETE FROM "+TABLE_NAME);
    }

    /**
     * Deletes by primary key only. Every field of the argument except getCode() is ignored, so a
     * Product built with just its code set is enough. When no row has that code, nothing is
     * removed and no error is raised. The row count that delete returns is not passed back to the
     * caller.
     */
    @Override
    public void deleteItem(Product product) {
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String clause= COLUMN_code+" = ?";
        // The code is sent as a bound argument rather than spliced into the clause, so quotes or
        // other SQL characters inside a code are compared as plain text.
        String[] args= new String[]{product.getCode()};
        db.delete(TABLE_NAME,clause,args);
    }

    /**
     * Looks up one product by its code. It returns a fully populated Product, or null when no row
     * matches. At most one row can match because code is the table's PRIMARY KEY, so reading only
     * the first cursor row loses nothing.
     */
    @Override
    public Product findItem(String code) {
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command="SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_code+" = ?";
        // A String argument goes to String.valueOf(Object), so a null code becomes the four-letter
        // text "null" and the query looks for a row whose code is literally that text.
        Cursor cursor=db.rawQuery(command,new String[]{String.valueOf(code)});
        // The cursor is checked for null before use. moveToFirst returns false on an empty result,
        // and that is the not-found path.
        if(cursor !=null && cursor.moveToFirst()){
            Product product=new Product();
            // This block of thirty-three setters is repeated in each of the eleven readers.
            // getColumnIndexOrThrow raises IllegalArgumentException when a name is absent from the
            // result set, so a column constant that no longer matches the schema fails here rather
            // than quietly returning wrong data.
            product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
            product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
            product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
            product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
            product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
            product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
            product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
            product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
            product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
            // Latitude, longitude and price are read with getDouble. search_order, priority,
            // view_count and discount are read with getInt, following the DOUBLE and INTEGER types
            // in the CREATE TABLE string.
            product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
            product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
            product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
            product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
            // Turns the stored 1/0 back into a boolean: 1 gives true and 0 gives false. Any
            // positive integer would also give true.
            product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
            product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
            product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
            // The cursor is closed before returning on both the found path and the not-found path,
            // so neither path leaves it open.
            cursor.close();
            return product;
        } else if (cursor != null) {
            cursor.close();
        }
        // Reached when the cursor was null or held no row. Callers must test for null before using
        // the result, as getPaginatedSimilarItemsByCategory does.
        return null ;
    }

    /**
     * Reads every row of the table into a list. The SELECT has no ORDER BY, so SQLite does not fix
     * the order of the returned products. An empty table yields an empty list, never null.
     */
    @Override
    public List<Product> getAllItems() {
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command="SELECT * FROM "+TABLE_NAME;
        Cursor cursor=db.rawQuery(command,null);
        if(cursor !=null && cursor.moveToFirst()){
            // A do-while loop is used because moveToFirst has already placed the cursor on the
            // first row. A plain while(cursor.moveToNext()) would step past that row and drop it
            // from the result.
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                // The product is added only after all of its fields are set, so the list never
                // holds a half-filled entry.
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        // A new ArrayList is built on each call, so the caller may change it without touching
        // stored rows or other results.
        return products;
    }


    /**
     * Replaces the table contents with the given list by deleting everything and then inserting
     * each product. The two steps run as separate statements with no transaction in this method,
     * so a reader running between them sees an empty table. An empty list leaves the table empty.
     * Duplicate codes in the list keep only their first occurrence, as described for addItemList.
     */
    @Override
    public void refreshRecords(List<Product> productList) {
        // The delete must come first. Inserting first would make every code already stored fail
        // its insert on the PRIMARY KEY, and the delete would then remove the new data too.
        this.deleteAllItems();
        this.addItemList(productList);
    }

    /**
     * Overwrites all thirty-three columns of the row whose code matches the product, and returns
     * how many rows changed. The primary key makes that 1 when the code is stored and 0 when it is
     * not. No row is inserted for a missing code. Example: updating code "p7" on a table without
     * "p7" returns 0 and leaves the table as it was.
     */
    @Override
    public int updateItem(Product product) {
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues values= new ContentValues();
        // code is also written, but the WHERE clause already matches that same value, so the
        // primary key of the row does not change.
        values.put(COLUMN_code,product.getCode());
        values.put(COLUMN_type,product.getType());
        values.put(COLUMN_name,product.getName());
        values.put(COLUMN_description,product.getDescription());
        values.put(COLUMN_image_url,product.getImageURL());
        values.put(COLUMN_video_url,product.getVideoURL());
        values.put(COLUMN_portrait_photo_url,product.getPortraitPhotoUrl());
        values.put(COLUMN_landscape_photo_url,product.getLandscapePhotoUrl());
        values.put(COLUMN_banner_photo_url,product.getBannerPhotoUrl());
        values.put(COLUMN_contact_name,product.getContactName());
        values.put(COLUMN_contact_phone,product.getContactPhone());
        values.put(COLUMN_contact_email,product.getContactEmail());
        values.put(COLUMN_contact_website,product.getContactWebsite());
        values.put(COLUMN_latitude,product.getLatitude());
        values.put(COLUMN_longitude,product.getLongitude());
        values.put(COLUMN_search_order,product.getSearchOrder());
        values.put(COLUMN_priority,product.getPriority());
        values.put(COLUMN_view_count,product.getViewCount());
        values.put(COLUMN_price,product.getPrice());
        values.put(COLUMN_deal_type,product.getDealType());
        values.put(COLUMN_is_home,product.isTop());
        values.put(COLUMN_is_sold,product.isSold());
        values.put(COLUMN_is_active,product.isActive());
        values.put(COLUMN_cluster,product.getCluster());
        values.put(COLUMN_address_line,product.getAddressLine());
        values.put(COLUMN_discount,product.getDiscount());
        values.put(COLUMN_category_code,product.getCategoryCode());
        values.put(COLUMN_category_name,product.getCategoryName());
        values.put(COLUMN_group_code,product.getGroupCode());
        values.put(COLUMN_group_name,product.getGroupName());
        values.put(COLUMN_store_code,product.getStoreCode());
        values.put(COLUMN_store_name,product.getStoreName());
        values.put(COLUMN_location_name,product.getLocationName());
        // The WHERE clause binds the product's code as its only argument. The value returned by
        // update is the affected-row count described above.
        return db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{product.getCode()});

    }

    /**
     * Counts stored products by running a full SELECT * and reading the cursor's row count,
     * instead of issuing COUNT(*). Unlike the readers, this method does not test the cursor for
     * null before using it.
     */
    @Override
    public long getItemsCount() {
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command=("SELECT  * FROM " + TABLE_NAME);
        Cursor cursor=db.rawQuery(command,null);
        // Cursor.getCount returns an int, which is widened to the long that the contract requires.
        long count=cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Returns one zero-based page of up to sixteen rows whose is_home flag is set. The offset is
     * page*16: page 0 covers rows 1 to 16, and page 3 starts after 48 rows and covers rows 49 to
     * 64. The last page may hold fewer rows, and any later page returns an empty list. No ORDER BY
     * is given, so SQLite does not fix which rows fall on which page.
     */
    public List<Product> getPaginatedTopItems(int page){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // page*16 is int arithmetic and is concatenated straight into the SQL. For page values
        // above 134,217,727 the product wraps around in Java before SQLite sees it. is_home = 1
        // matches rows that were written with a true flag.
        String command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_is_home+" = 1 LIMIT 16 OFFSET "+(page*16));
        Cursor cursor=db.rawQuery(command,null);
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Same sixteen-row paging as getPaginatedTopItems, with no filter: page n skips n*16 rows of
     * the whole table. With no ORDER BY, pages follow whatever row order SQLite produces, the same
     * unspecified order as getAllItems.
     */
    public  List<Product> getPaginatedItems(int page){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command=("SELECT * FROM "+ TABLE_NAME+" LIMIT 16 OFFSET "+(page*16));
        Cursor cursor=db.rawQuery(command,null);
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Returns one sixteen-row page of products that have is_home set and whose type equals the
     * argument exactly. Both conditions must hold. Example: with type "rent", a top product of
     * type "sale" is skipped, as is a "rent" product whose flag is 0.
     */
    public List<Product> getPaginatedTopItemsByType(int page,String type){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_is_home+" = 1 AND "+
                COLUMN_type+" = ?" +" LIMIT 16 OFFSET "+(page*16));
        // type is bound to the single placeholder. A null type passes through String.valueOf as
        // the text "null", so it matches only rows whose type is that literal text.
        Cursor cursor=db.rawQuery(command,new String[]{String.valueOf(type)});
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Returns one sixteen-row page of products whose category_code equals the argument. As in the
     * other code filters, a null argument becomes the text "null" and matches only that literal
     * value.
     */
    public List<Product> getPaginatedItemsByCategory(int page,String categoryCode){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_category_code+" = ?" +" LIMIT 16 OFFSET "+(page*16));
        Cursor cursor=db.rawQuery(command,new String[]{String.valueOf(categoryCode)});
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Returns one sixteen-row page of products whose group_code equals the argument. It has the
     * same exact-match and paging rules as getPaginatedItemsByCategory.
     */
    public List<Product> getPaginatedItemsByGroup(int page,String groupCode){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_group_code+" = ?" +" LIMIT 16 OFFSET "+(page*16));
        Cursor cursor=db.rawQuery(command,new String[]{String.valueOf(groupCode)});
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Returns one sixteen-row page of products whose store_code equals the argument. It has the
     * same exact-match and paging rules as the category and group readers.
     */
    public List<Product> getPaginatedItemsByStore(int page,String storeCode){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_store_code+" = ?" +" LIMIT 16 OFFSET "+(page*16));
        Cursor cursor=db.rawQuery(command,new String[]{String.valueOf(storeCode)});
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Finds other products that share a category with the given one. The category is read from the
     * stored product first, and then one sixteen-row page of rows in that category is selected,
     * minus the product itself. Example: if p1, p2 and p3 are in category "c" and p4 is in "d",
     * calling with p1 and page 0 returns p2 and p3.
     */
    public List<Product> getPaginatedSimilarItemsByCategory(int page,String productCode){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // The category is read from the stored product named by productCode. findItem returns null
        // for a code it does not find, and such a code has no similar items.
        Product item=this.findItem(productCode);
        if(item==null) return products;
        // The category comes from the stored row, not from the caller, so it matches whatever
        // addItem or updateItem last wrote for that code. A null category_code becomes the text
        // "null" when it is bound below.
        String categoryCode=item.getCategoryCode();
        String command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_category_code+" = ?"+
                " AND "+COLUMN_code+" != ?"+
                " LIMIT 16 OFFSET "+(page*16));
        // The arguments follow the order of the placeholders: category first, then the product
        // code that the != excludes. Swapping them would compare category_code against the product
        // code.
        Cursor cursor=db.rawQuery(command,new String[]{String.valueOf(categoryCode),String.valueOf(productCode)});
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Searches by name only, wrapping the keyword in % on both sides so it may appear anywhere in
     * the name. Example: "rice" matches "Fried rice" and also "Price list". SQLite's LIKE ignores
     * case for ASCII letters by default, so "RICE" finds the same rows.
     */
    public List<Product> getPaginatedItemsByKeyword(int page,String keyword){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+COLUMN_name+" LIKE ?" +" LIMIT 16 OFFSET "+(page*16));
        // The keyword is not escaped, so any % or _ typed inside it acts as a LIKE wildcard. A
        // null keyword becomes "%null%" through string concatenation.
        Cursor cursor=db.rawQuery(command,new String[]{"%"+keyword+"%"});
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return products;

    }
    /**
     * Returns one sixteen-row page filtered by an inclusive price range and, optionally, by
     * category and location. Which of four SQL shapes runs depends on which of categoryCode and
     * locationName are non-null. A null argument means "no filter on that column", unlike in the
     * single-filter readers, where null is matched as the text "null".
     */
    public List<Product> getPaginatedItemsByCriteria(int page,String locationName,String categoryCode,double minPrice,double maxPrice){
        List<Product> products= new ArrayList<>();
        SQLiteDatabase db=AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // This is the shape used when both optional filters are null. It has no placeholders and
        // no ORDER BY. The bounds are spliced in as Java double text, for example minPrice 0 and
        // maxPrice 5000 give "price >= 0.0 AND price <= 5000.0". Large values print as "1.0E7",
        // which SQLite reads as a number. Infinity and NaN print as words that SQLite does not
        // read as numbers, so the bounds must be finite.
        String command="SELECT * FROM "+ TABLE_NAME+" WHERE "+ COLUMN_price+" >= "+minPrice+" AND "+ COLUMN_price+" <= "+maxPrice+" LIMIT 16 OFFSET "+(page*16);
        // args stays null when the SQL has no placeholders. rawQuery accepts null selection
        // arguments.
        String[] args=null;
        // Both filters present: the array lists categoryCode and then locationName, matching the
        // order of the two placeholders. Rows are sorted by priority, highest first. Rows with
        // equal priority have no fixed order among themselves.
        if(categoryCode !=null && locationName !=null){
            command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+ COLUMN_price+" >= "+minPrice+" AND "+ COLUMN_price+" <= "+maxPrice+
                    " AND "+COLUMN_category_code+" = ?"+
                    " AND "+ COLUMN_location_name+" = ? ORDER BY priority DESC "+" LIMIT 16 OFFSET "+(page*16));
            args=new String[]{categoryCode,locationName};
        }
        else if(categoryCode !=null){
            command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+ COLUMN_price+" >= "+minPrice+" AND "+ COLUMN_price+" <= "+maxPrice+
                    " AND "+COLUMN_category_code+" = ? ORDER BY priority DESC "+" LIMIT 16 OFFSET "+(page*16));
            args=new String[]{categoryCode};
        }
        else if(locationName !=null){
            command=("SELECT * FROM "+ TABLE_NAME+" WHERE "+ COLUMN_price+" >= "+minPrice+" AND "+ COLUMN_price+" <= "+maxPrice+
                    " AND "+ COLUMN_location_name+" = ? ORDER BY priority DESC "+" LIMIT 16 OFFSET "+(page*16));
            args=new String[]{locationName};
        }
        // Exactly one of the four command strings reaches this call, together with an args array
        // whose length matches its placeholder count: 0, 1 or 2.
        Cursor cursor=db.rawQuery(command,args);
        // The rows are mapped with the same column-by-column block as the other readers, in the
        // order the chosen SQL returned them.
        if(cursor !=null && cursor.moveToFirst()){
            do{
                Product product=new Product();
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                product.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                product.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                product.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                product.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                product.setPortraitPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_portrait_photo_url)));
                product.setLandscapePhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_landscape_photo_url)));
                product.setBannerPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_banner_photo_url)));
                product.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                product.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                product.setContactEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_email)));
                product.setContactWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_website)));
                product.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                product.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                product.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                product.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                product.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                product.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                product.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                product.setTop(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_home))>0);
                product.setSold(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sold))>0);
                product.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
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
                products.add(product);
            }while(cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        // The result is an empty list, never null, when no product falls in the range or matches
        // the filters.
        return products;

    }
}
