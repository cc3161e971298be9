/*
 * Generic storage contract for one entity type, covering bulk and single inserts, replacing all
 * records, lookup by a string key, update, deletion and counting.
 */
package net.dortato.zainmalonga.hrm.model.contracts;

import java.util.List;

public interface EntityManagerContract<T> {


    void addItemList(List<T> itemList);

    void addItem(T item);

    void refreshRecords(List<T> itemList);

    T findItem(String searchParam);

    List<T> getAllItems();

    int updateItem(T item);

    void deleteItem(T item);

    void deleteAllItems();

    long getItemsCount();


}
