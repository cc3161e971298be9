/*
 * Loads product groups, stores and store categories from local entity managers and hands them
 * straight to the hosting Context, which must implement VMInterface. Each call is synchronous: it
 * queries and calls back before returning. No network request is made here, and neither method
 * sends the wait signals.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import java.util.List;

import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductGroupEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;
import net.dortato.zainmalonga.hrm.model.entities.Store;

public class CategoriesVM {


    private VMInterface interFaceListener;

    private Context mContext;

    private static final String TAG = CategoriesVM.class.getSimpleName();

    public interface VMInterface {
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onGroupAndStoreItemsReceived(List<ProductGroup> productGroupList, List<Store> storeList);

        void onStoreCategoryItemsReceived(List<ProductCategory> productCategoryList);

        void onNetworkServiceFailure(String message);

        void onApiServiceFailure(String message);


    }


    public CategoriesVM(Context mContext) {
        this.mContext = mContext;
        this.interFaceListener = (VMInterface) mContext;

    }

    /**
     * Both lists are filtered by the same storeType. They are delivered together in one callback
     * after both queries finish on the calling thread.
     */
    public void getGroupAndStoreItems(String storeType) {
        ProductGroupEM productGroupEM = new ProductGroupEM();
        List<ProductGroup> productGroupList = productGroupEM.getTopItemsByType(storeType);
        StoreEM storeEM = new StoreEM();
        List<Store> storeList = storeEM.getItemsByType(storeType);
        interFaceListener.onGroupAndStoreItemsReceived(productGroupList, storeList);
    }

    /**
     * store is passed unchanged to ProductCategoryEM.getItemsByStore, and whatever it returns,
     * including an empty list, goes to the listener.
     */
    public void getStoreCategoryItems(String store) {
        ProductCategoryEM productCategoryEM = new ProductCategoryEM();
        List<ProductCategory> productCategoryList = productCategoryEM.getItemsByStore(store);
        interFaceListener.onStoreCategoryItemsReceived(productCategoryList);
    }


}
