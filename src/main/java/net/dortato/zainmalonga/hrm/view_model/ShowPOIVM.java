package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import java.util.List;

import net.dortato.zainmalonga.hrm.model.enity_managers.POIEM;
import net.dortato.zainmalonga.hrm.model.entities.POI;

/**
 * View model for POI details. The work is local and synchronous, so all callbacks arrive before
 * getPOIItem returns.
 */
public class ShowPOIVM {
    private static final String TAG = ShowPOIVM.class.getSimpleName();


    //Class Variables
    private VMInterface interFaceListener;
    private Context mContext; //This is set by the constructor

    //Constructor. Expecting an object of type Activity. Thats
    //the type of object that should be runnnig this class
    public ShowPOIVM(Context context) {
        this.mContext = context;
        // Throws ClassCastException unless the context implements VMInterface.
        this.interFaceListener = (VMInterface) context;
    }


    /**
     * Return the information about the POI item with the provided code
     *
     * @param code
     */
    public void getPOIItem(String code) {
        POIEM poiEM = new POIEM();

        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        POI item = poiEM.findItem(code);

        //Get similar POI
        List<POI> similarItems = poiEM.getSimilarPOIByType(code);

        // The item and similar POIs are delivered before stop-waiting is signalled.
        interFaceListener.onPOIItemReceived(item, similarItems);

        //Let the parent know we are done doing work
        interFaceListener.whenVMSaysStopWaiting();
    }


    /**
     * Defines methods the activity that calls Show POI should define
     */
    public interface VMInterface {
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onPOIItemReceived(POI poiItem, List<POI> items);

        void onApiServiceFailure(String message);

        void onNetworkServiceFailure(String message);
    }
}
