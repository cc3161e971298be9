/*
 * Stores Offer objects in the SQLite "offers" table and reads them back through the shared
 * connection from AppDelegate. The table has no primary key, so several rows may share a code:
 * inserts always add a row, findItem returns the first match, and updateItem and deleteItem act on
 * every row with that code. Lists are sorted by name in descending text order, either across the
 * whole table or limited to one product code by getProductOffers.
 */
package net.dortato.zainmalonga.hrm.model.enity_managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.contracts.EntityManagerContract;
import net.dortato.zainmalonga.hrm.model.entities.Offer;

public class OfferEM implements EntityManagerContract<Offer> {

    /**
     * Shared by the queries and deletes here; createTable writes "offers" literally, so both must
     * change together.
     */
    private static final String TABLE_NAME = "offers";

    public static final String COLUMN_code = "code";
    public static final String COLUMN_product_code = "product_code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_description = "description";



    /**
     * No column is a primary key or unique, so inserting the same offer twice stores two identical
     * rows.
     */
    public static void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE offers(" +
                "code TEXT," +
                "product_code TEXT," +
                "name TEXT," +
                "description TEXT" +
                ")");
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
    @Override

    public void addItem(Offer offer) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues itemRecord = new ContentValues();
        itemRecord.put(COLUMN_code,offer.getCode());
        itemRecord.put(COLUMN_product_code,offer.getProductCode());
        itemRecord.put(COLUMN_name,offer.getName());
        itemRecord.put(COLUMN_description,offer.getDescription());

        // With no uniqueness constraint, this insert adds a row even when one with the same code
        // already exists.
        db.insert(TABLE_NAME,null,itemRecord);

    }

    @Override
    public void addItemList(List<Offer> offerList) {
        // Inserts in list order; an empty list inserts nothing.
        for (int i = 0; i< offerList.size(); i++){
            addItem(offerList.get(i));
        }
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    @Override
    public void deleteItem(Offer offer) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Removes every row carrying this code, not just one, since codes need not be unique.
        db.delete(TABLE_NAME,COLUMN_code + " = ?", new String[]{offer.getCode()});
    }

    @Override
    public Offer findItem(String id) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";

        // A null id becomes the text "null" through String.valueOf and is matched as a code.
        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(id)});
        Offer offer =null;
        // Only the first matching row is read; with duplicate codes and no ORDER BY, which row
        // comes first is not defined.
        if (cursor != null && cursor.moveToFirst()){

            offer = new Offer();
            offer.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
            offer.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow("product_code")));
            offer.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            offer.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));

            cursor.close();

        } else if (cursor != null) {
            cursor.close();
        }
        return offer;
    }

    @Override
    public List<Offer> getAllItems() {

        List<Offer> offerList = new ArrayList<>();

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Sorted by name descending, so for names "Alpha" and "Beta", "Beta" comes first.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+COLUMN_name+" DESC ";

        Cursor cursor = db.rawQuery(selectQuery,null);

        if (cursor != null && cursor.moveToFirst()){

            do{

                Offer offer = new Offer();

                offer.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                offer.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow("product_code")));
                offer.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                offer.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));

                offerList.add(offer);
            }while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return offerList;
    }

    @Override
    public long getItemsCount() {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();
        // Counts every row by loading them all and taking the cursor's size.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(selectQuery,null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void refreshRecords(List<Offer> offerList) {
        deleteAllItems();
        addItemList(offerList);
    }

    @Override
    public int updateItem(Offer offer) {
        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        ContentValues itemRecord = new ContentValues();
        itemRecord.put(COLUMN_code,offer.getCode());
        itemRecord.put(COLUMN_product_code,offer.getProductCode());
        itemRecord.put(COLUMN_name,offer.getName());
        itemRecord.put(COLUMN_description,offer.getDescription());

        return db.update(TABLE_NAME,itemRecord,COLUMN_code + " = ?",new String[]{offer.getCode()});

    }

    /**
     * Returns the offers whose product_code equals the argument, sorted by name descending, or an
     * empty list when none match; a null productCode searches for the text "null".
     */
    public List<Offer> getProductOffers(String productCode){
        List<Offer> offerList = new ArrayList<>();

        SQLiteDatabase db = AppDelegate.getInstance().getApplicationOpenSQLiteDBConnection();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "+COLUMN_product_code+" = ? ORDER BY "+COLUMN_name+" DESC ";

        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(productCode)});

        if (cursor != null && cursor.moveToFirst()){

            do{

                Offer offer = new Offer();

                offer.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                offer.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow("product_code")));
                offer.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                offer.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));

                offerList.add(offer);
            }while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return offerList;
    }
}
