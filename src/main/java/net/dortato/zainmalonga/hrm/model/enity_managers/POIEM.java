/*
 * Stores POI records in the SQLite table "pois" and reads them back, using the database connection
 * returned by AppDelegate on every call. The static createTable and dropTable manage the schema,
 * so createTable must have run before any instance method touches the table. The instance methods
 * insert, update and delete rows by their code column and read rows either one at a time or as
 * lists sorted by search_order, highest first. Every read turns each cursor row into a new POI by
 * column name and closes the cursor before returning. The keyword search first tries a
 * whole-phrase substring match and falls back to a word-by-word match when that finds nothing.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.POI;
import net.dortato.zainmalonga.hrm.model.entities.POIType;

/**
 * Holds no fields, so instances are interchangeable. Each method fetches the connection itself
 * rather than keeping one.
 */
public class POIEM implements EntityManagerContract<POI>{

    /**
     * Private, so callers reach the table only through this class. Every SQL string below is built
     * by concatenating this name.
     */
    private static final String
            TABLE_NAME                  = "pois";

    /**
     * Each name appears in the CREATE statement, in both ContentValues builders and in every
     * row-to-POI mapping, so adding or renaming a column means editing all of those places. The
     * constants are public so other code can refer to the same names.
     */
    public static final String
            COLUMN_code                 = "code",
            COLUMN_name                 = "name",
            COLUMN_phone                = "phone",
            COLUMN_latitude             = "latitude",
            COLUMN_longitude            = "longitude",
            COLUMN_description          = "description",
            COLUMN_horaires             = "horaires",
            COLUMN_contacts             = "contacts",
            COLUMN_icon_name            = "icon_name",
            COLUMN_image_url            = "image_url",
            COLUMN_video_url            = "video_url",
            COLUMN_search_order         = "search_order",
            COLUMN_location_code        = "location_code",
            COLUMN_location_name        = "location_name",
            COLUMN_cluster              = "cluster",
            COLUMN_address_line         = "address_line",
            COLUMN_type_code            = "type_code",
            COLUMN_type_name            = "type_name",
            COLUMN_group_code           = "group_code",
            COLUMN_group_name           = "group_name";

    /**
     * The table has no primary key or unique constraint, so several rows may share a code. There
     * is no IF NOT EXISTS, so SQLite raises an error if the table already exists. latitude and
     * longitude are declared DOUBLE, which SQLite stores with REAL affinity and which the reads
     * fetch with getDouble.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE "+TABLE_NAME+"("+
                COLUMN_code         +" TEXT,"+
                COLUMN_name         +" TEXT,"+
                COLUMN_phone        +" TEXT,"+
                COLUMN_description  +" TEXT,"+
                COLUMN_horaires     +" TEXT,"+
                COLUMN_contacts     +" TEXT,"+
                COLUMN_icon_name    +" TEXT,"+
                COLUMN_image_url    +" TEXT,"+
                COLUMN_video_url    +" TEXT,"+
                COLUMN_latitude     +" DOUBLE,"+
                COLUMN_longitude    +" DOUBLE,"+
                COLUMN_search_order +" INTEGER,"+
                COLUMN_location_code+" TEXT,"+
                COLUMN_location_name+" TEXT,"+
                COLUMN_cluster+" TEXT,"+
                COLUMN_address_line +" TEXT,"+
                COLUMN_type_code    +" TEXT,"+
                COLUMN_type_name    +" TEXT,"+
                COLUMN_group_code   +" TEXT,"+
                COLUMN_group_name   +" TEXT"+")");
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent, so it can run before createTable when
     * the schema is rebuilt.
     */
    public static void dropTable(SQLiteDatabase sqLiteDatabase){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    @Override
    public void addItem(POI poi) {

        // Looks up the connection on each call instead of caching it in the class.
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Fills every column, mirroring the order used by updateItem. A column left out here would
        // be stored as NULL.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_code           , poi.getCode());
        contentValues.put(COLUMN_phone          , poi.getPhone());
        contentValues.put(COLUMN_name           , poi.getName());
        contentValues.put(COLUMN_description    , poi.getDescription());
        contentValues.put(COLUMN_horaires       , poi.getHoraires());
        contentValues.put(COLUMN_contacts       , poi.getContacts());
        contentValues.put(COLUMN_icon_name      , poi.getIconName());
        contentValues.put(COLUMN_image_url      , poi.getImageURL());
        contentValues.put(COLUMN_video_url      , poi.getVideoURL());
        contentValues.put(COLUMN_latitude       , poi.getLatitude());
        contentValues.put(COLUMN_longitude      , poi.getLongitude());
        contentValues.put(COLUMN_search_order   , poi.getSearchOrder());
        contentValues.put(COLUMN_location_code  , poi.getLocationCode());
        contentValues.put(COLUMN_location_name  , poi.getLocationName());
        contentValues.put(COLUMN_cluster        , poi.getCluster());
        contentValues.put(COLUMN_address_line   , poi.getAddressLine());
        contentValues.put(COLUMN_type_code      , poi.getTypeCode());
        contentValues.put(COLUMN_type_name      , poi.getTypeName());
        contentValues.put(COLUMN_group_code     , poi.getGroupCode());
        contentValues.put(COLUMN_group_name     , poi.getGroupName());

        // insert returns the new row id, or -1 on failure, but the value is discarded, so a failed
        // insert goes unnoticed by the caller. Because nothing is unique, adding a POI whose code
        // already exists creates a second row.
        db.insert(TABLE_NAME, null, contentValues);
    }

    @Override
    public void addItemList(List<POI> items) {
        // Inserts one row per element, each as its own statement. An empty list inserts nothing.
        // The list itself must be non-null because size() is called on it.
        for(int i=0; i<items.size(); i++)
            addItem(items.get(i));
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // With no WHERE clause, every row is removed but the table and its schema remain.
        db.execSQL("DELETE FROM "+TABLE_NAME);
    }

    @Override
    public void deleteItem(POI poi) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // The code is bound as a parameter, and every row holding that code is deleted, so
        // duplicates left by addItem all go at once.
        String whereClause = COLUMN_code+" = ?";
        String[] whereArgs = new String[]{poi.getCode()};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    @Override
    public POI findItem(String elemCode) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        // Bound parameter rather than concatenation, so the code can contain quotes without
        // breaking the SQL.
        String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_code+" = ?";

        // String.valueOf turns a null code into the text "null", which matches only a row whose
        // code is literally that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(elemCode)});

        // Only the first row is read. With no ORDER BY, which duplicate row is returned is up to
        // SQLite. An empty result returns null rather than an empty POI.
        if (cursor != null && cursor.moveToFirst()) {
            POI poi = new POI();
            // Columns are looked up by name through getColumnIndexOrThrow, so the column order in
            // the CREATE statement does not matter. A column missing from the table throws
            // IllegalArgumentException here.
            poi.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            poi.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
            poi.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            poi.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            poi.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
            poi.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
            poi.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
            poi.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
            poi.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
            poi.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            poi.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            poi.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
            poi.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
            poi.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
            poi.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
            poi.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
            poi.setTypeCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_code)));
            poi.setTypeName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_name)));
            poi.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            poi.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));

            // Closed before returning so the cursor is not left open while the POI is in use.
            cursor.close();
            return poi;
        }else {
            // The null check lets this method run even when rawQuery returns no cursor at all.
            if (cursor != null) cursor.close();
            return null;
        }
    }

    @Override
    public List<POI> getAllItems() {
        // Created before the query so an empty table yields an empty list and never null.
        List<POI>   pois = new ArrayList<>();

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        // Rows come back with the highest search_order first. Rows with equal search_order come
        // back in no guaranteed order.
        String selectQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY "+COLUMN_search_order+" DESC ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // The do-while relies on moveToFirst having already placed the cursor on row one.
        // moveToNext returns false after the last row, which ends the loop.
        if (cursor != null && cursor.moveToFirst()) {
            do{
                POI poi = new POI();
                poi.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                poi.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                poi.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                poi.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                poi.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                poi.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                poi.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
                poi.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                poi.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                poi.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                poi.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                poi.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                poi.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                poi.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                poi.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                poi.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                poi.setTypeCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_code)));
                poi.setTypeName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_name)));
                poi.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                poi.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));

                pois.add(poi);

            }while (cursor.moveToNext());

            // Closed on both branches, whether or not any row was read.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return pois;
    }

    @Override
    public long getItemsCount() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Counts by running a full SELECT and asking the cursor how many rows it holds, rather
        // than using SELECT COUNT.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount forces the query to execute. An empty table gives 0.
        long count = cursor.getCount();

        cursor.close();
        return count;
    }

    @Override
    public void refreshRecords(List<POI> items) {
        // Delete must come first. Afterwards the table holds exactly the rows in the list,
        // including any duplicate codes it contains.
        deleteAllItems();
        // A null list would fail here after the delete has already emptied the table.
        addItemList(items);
    }

    @Override
    public int updateItem(POI poi) {

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_code           , poi.getCode());
        contentValues.put(COLUMN_phone          , poi.getPhone());
        contentValues.put(COLUMN_name           , poi.getName());
        contentValues.put(COLUMN_description    , poi.getDescription());
        contentValues.put(COLUMN_horaires       , poi.getHoraires());
        contentValues.put(COLUMN_contacts       , poi.getContacts());
        contentValues.put(COLUMN_icon_name      , poi.getIconName());
        contentValues.put(COLUMN_image_url      , poi.getImageURL());
        contentValues.put(COLUMN_video_url      , poi.getVideoURL());
        contentValues.put(COLUMN_latitude       , poi.getLatitude());
        contentValues.put(COLUMN_longitude      , poi.getLongitude());
        contentValues.put(COLUMN_search_order   , poi.getSearchOrder());
        contentValues.put(COLUMN_location_code  , poi.getLocationCode());
        contentValues.put(COLUMN_location_name  , poi.getLocationName());
        contentValues.put(COLUMN_cluster        , poi.getCluster());
        contentValues.put(COLUMN_address_line   , poi.getAddressLine());
        contentValues.put(COLUMN_type_code      , poi.getTypeCode());
        contentValues.put(COLUMN_type_name      , poi.getTypeName());
        contentValues.put(COLUMN_group_code     , poi.getGroupCode());
        contentValues.put(COLUMN_group_name     , poi.getGroupName());

        // Rewrites every column of each row whose code matches, including code itself with the
        // same value. It returns the number of rows changed: 0 when no row has that code, and more
        // than 1 when duplicates exist.
        return db.update(TABLE_NAME, contentValues, COLUMN_code+" = ?", new String[]{poi.getCode()});
    }

    /**
     * Returns POIs whose name or type name contains the keyword, highest search_order first. If
     * that finds nothing, it retries with each long word matched against name, group name and type
     * name. The keyword must be non-null because it is trimmed.
     */
    public List<POI> getPOIByKeyword(String keyword) {
        List<POI>   pois = new ArrayList<>();

        String selectQuery = "SELECT * FROM "+TABLE_NAME+
                " WHERE "   + COLUMN_name      +" LIKE ?"+
                " OR "      + COLUMN_type_name +" LIKE ?"+
                " ORDER BY "+ COLUMN_search_order+" DESC ";
        // Surrounding spaces are dropped and the text is wrapped for a substring match, so " port
        // " becomes "%port%". SQLite LIKE ignores case only for ASCII letters, and a % or _ typed
        // by the user acts as a wildcard.
        String likeKeyword = "%"+keyword.trim()+"%";
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{likeKeyword, likeKeyword});


        // No direct match: search each word longer than 3 characters separately
        if (cursor.getCount()<=0){
            // Measures the untrimmed keyword, so "ab  " (length 4) enables the fallback even
            // though it has no word longer than 3.
            boolean isManyKeywords = keyword.length()>3;
            // Splits on runs of whitespace, or on a comma or period followed by optional spaces.
            // For example, "port,gare. nord" gives [port, gare, nord].
            List<String> keywords = new ArrayList<>(Arrays.asList(keyword.trim().split("\\s+|,\\s*|\\.\\s*")));

            // The opening parenthesis is closed only by the type_name pass below. Each earlier
            // term ends in " OR " so the next one can follow.
            String whereClause = " WHERE (";
            List<String> whereArgs = new ArrayList<>();

            // When the fallback is disabled, the clause stays " WHERE (", and the check before the
            // rerun keeps the empty first cursor.
            if(isManyKeywords) {

                // Adds one name term and one bound argument per long word, so terms and arguments
                // stay equal in number and in order.
                for (int i = 0; i < keywords.size(); i++) {
                    if(keywords.get(i).length()>3){
                        whereClause += COLUMN_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywords.get(i) + "%");
                    }
                }

                // Second pass adds group_name terms for the same words. Group name is searched
                // only in this fallback, not in the first query.
                for (int i = 0; i < keywords.size(); i++) {
                    if(keywords.get(i).length()>3){
                        whereClause += COLUMN_group_name + " LIKE ? OR ";
                        whereArgs.add("%" + keywords.get(i) + "%");
                    }
                }

                // Third pass adds type_name terms and closes the parenthesis. For "hotel du port",
                // the long words are hotel and port: the clause gets two name, two group_name and
                // two type_name terms, and the last term "type_name LIKE ?)" closes the group,
                // with six arguments in all.
                for (int i = 0; i < keywords.size(); i++) {
                    if (i < keywords.size() - 1) {
                        if(keywords.get(i).length()>3){
                            whereClause += COLUMN_type_name + " LIKE ? OR ";
                            whereArgs.add("%" + keywords.get(i) + "%");
                        }
                    }else if(keywords.get(i).length()>3){
                        whereClause += COLUMN_type_name + " LIKE ?)";
                        whereArgs.add("%" + keywords.get(i) + "%");
                    }else {
                        // When the last word is short, no closing term was added. The trailing "
                        // OR " is cut off and the parenthesis is closed instead: "port du" ends as
                        // "... type_name LIKE ?) ". If no word was long, the clause holds no " OR
                        // ", so it stays " WHERE (".
                        int lastIndexOfOrInWhereClause = whereClause.lastIndexOf(" OR ");
                        if (lastIndexOfOrInWhereClause != -1) {
                            whereClause = whereClause.substring(0, lastIndexOfOrInWhereClause)+") ";
                        }
                    }
                }
            }

            // Built on every pass through this branch, but run only when the check below passes.
            selectQuery = "SELECT * FROM "+TABLE_NAME +
                    whereClause+
                    " ORDER BY "+COLUMN_search_order+" DESC ";
            // Reruns only if at least one term was added. Otherwise the first, empty cursor is
            // kept and the method returns an empty list. The old cursor is closed before the
            // variable is overwritten so it is not leaked.
            if(isManyKeywords && !whereClause.equalsIgnoreCase(" WHERE (")){
                cursor.close();
                cursor = db.rawQuery(selectQuery, whereArgs.toArray(new String[0]));
            }
        }

        // Reads whichever cursor ended up in use, from the first query or the fallback, with the
        // same row mapping as getAllItems.
        if (cursor != null && cursor.moveToFirst()) {

            do{
                POI poi = new POI();
                poi.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                poi.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                poi.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                poi.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                poi.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                poi.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                poi.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
                poi.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                poi.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                poi.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                poi.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                poi.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                poi.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                poi.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                poi.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                poi.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                poi.setTypeCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_code)));
                poi.setTypeName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_name)));
                poi.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                poi.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));

                pois.add(poi);

            }while (cursor.moveToNext());

            // Closed once the last row has been read. The else branch closes an empty cursor.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return pois;
    }

    /**
     * Returns POIs whose type code or group code is among the codes of the given types, highest
     * search_order first.
     */
    public List<POI> getPOIByType(List<POIType> poiTypes) {
        List<POI>   pois = new ArrayList<>();

        String selectQuery = "SELECT * FROM "+TABLE_NAME+
                " WHERE ";

        String typeAndGroupClause = "";
        List<String> selectionArgs = new ArrayList<>();
        // Builds one placeholder per type, comma-separated with no trailing comma. Two types give
        // "?, ?".
        for(int i = 0; i < poiTypes.size(); i++) {
            if(i < (poiTypes.size()-1))
                typeAndGroupClause += "?, " ;
            else
                typeAndGroupClause += "?" ;
            // String.valueOf binds each code as text. A null code becomes "null".
            selectionArgs.add(String.valueOf(poiTypes.get(i).getCode()));
        }
        // The placeholder list appears twice in the query, once for type_code and once for
        // group_code, so the arguments are repeated. With codes A and B, the arguments are [A, B,
        // A, B].
        List<String> allArgs = new ArrayList<>(selectionArgs);
        allArgs.addAll(selectionArgs);
        // The outer parentheses keep the OR together as a single condition ahead of ORDER BY.
        selectQuery +="("+COLUMN_type_code+" IN ("+typeAndGroupClause+")"+
                " OR "+COLUMN_group_code+" IN ("+typeAndGroupClause+")"+
                ") ORDER BY "+COLUMN_search_order+" DESC ";

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // The argument count equals twice the number of types, matching the two placeholder lists.
        Cursor cursor = db.rawQuery(selectQuery, allArgs.toArray(new String[0]));

        if (cursor != null && cursor.moveToFirst()) {

            do{
                POI poi = new POI();
                poi.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                poi.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                poi.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                poi.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                poi.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                poi.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                poi.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
                poi.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                poi.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                poi.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                poi.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                poi.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                poi.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                poi.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                poi.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                poi.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                poi.setTypeCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_code)));
                poi.setTypeName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_name)));
                poi.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                poi.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));

                pois.add(poi);

            }while (cursor.moveToNext());

            // Closed once the last row has been read. The else branch closes an empty cursor.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return pois;
    }

    /**
     * Returns up to 16 other POIs that share the given POI's group code and location name, highest
     * search_order first. The given POI itself is never included.
     */
    public List<POI> getSimilarPOIByType(String excludedCode){
        List<POI>   pois = new ArrayList<>();
        // != drops the reference POI. Both equality tests fail against NULL columns, so rows with
        // a NULL group code or location name never match.
        String selectQuery =  "SELECT * FROM "+TABLE_NAME+
                " WHERE "+COLUMN_code+" != ?"+
                " AND "+COLUMN_group_code+" = ?"+
                " AND "+COLUMN_location_name+" = ?"+
                " ORDER BY "+COLUMN_search_order+" DESC "+" LIMIT 16";
        // A code that is not in the table has no similar POIs.
        if (findItem(excludedCode) == null) return pois;
        // A null group code or location name is passed as the text "null", which only matches rows
        // holding that text.
        String[] selectionArgs = new String[]{
                String.valueOf(excludedCode),
                String.valueOf(findItem(excludedCode).getGroupCode()),
                String.valueOf(findItem(excludedCode).getLocationName())};

        // The connection is fetched only after the reference POI is known to exist.
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Arguments bind in order: excluded code, group code, location name.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        // An empty match gives an empty list, the same as an unknown code.
        if (cursor != null && cursor.moveToFirst()) {
            do{
                POI poi = new POI();
                poi.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                poi.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                poi.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                poi.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                poi.setHoraires(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_horaires)));
                poi.setContacts(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contacts)));
                poi.setIconName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_icon_name)));
                poi.setImageURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_image_url)));
                poi.setVideoURL(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_video_url)));
                poi.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                poi.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                poi.setSearchOrder(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_search_order)));
                poi.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                poi.setLocationName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_name)));
                poi.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                poi.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                poi.setTypeCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_code)));
                poi.setTypeName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type_name)));
                poi.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                poi.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));

                pois.add(poi);

            }while (cursor.moveToNext());

            // Closed once the last row has been read. The else branch closes an empty cursor.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return pois;
    }
}
