package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import java.util.List;

import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.entities.Store;

/**
 * View model for store details. The lookup is local and synchronous, so all callbacks fire before
 * getStoreItem returns.
 */
public class ShowStoreVM {
    private static final String TAG = ShowStoreVM.class.getSimpleName();


    //Class Variables
    private VMInterface interFaceListener;
    private Context mContext; //This is set by the constructor

    /**
     * Constructor. Expecting an object of type Activity. Thats
     * the type of object that should be runnnig this class
     * @param context
     */
    public ShowStoreVM(Context context) {
        this.mContext = context;
        // Throws ClassCastException unless the context implements VMInterface.
        this.interFaceListener = (VMInterface) context;
    }



    /**
     * Return the information about the store item with the provided code
     *
     * @param code
     */
    public void getStoreItem(String code) {
        StoreEM storeEM = new StoreEM();

        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        Store store = storeEM.findItem(code);

        //Get similar stores
        List<Store> similarStores = storeEM.getSimilarStores(code);

        // The store and similar stores reach the parent before stop-waiting is sent.
        interFaceListener.onStoreItemReceived(store, similarStores);

        //Let the parent know we are done doing work
        interFaceListener.whenVMSaysStopWaiting();
    }



    /**
     * Defines methods the activity that calls Show Store Item should define
     */
    public interface VMInterface {
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onStoreItemReceived(Store store, List<Store> similarStores);

        void onApiServiceFailure(String message);

        void onNetworkServiceFailure(String message);

    }
}
