package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import net.dortato.zainmalonga.hrm.model.enity_managers.FeedEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.Product;

/**
 * View model for the video screen. It loads either a feed item or a product by code, each
 * synchronously on the caller's thread.
 */
public class ShowVideoVM {
    private static final String TAG = ShowVideoVM.class.getSimpleName();


    //Class Variables
    private VMInterface interFaceListener;
    private Context mContext; //This is set by the constructor

    //Constructor. Expecting an object of type Activity. Thats
    //the type of object that should be runnnig this class
    public ShowVideoVM(Context context) {
        this.mContext = context;
        // Throws ClassCastException unless the context implements VMInterface.
        this.interFaceListener = (VMInterface) context;
    }


    /**
     * Return the information about the video with the provided code
     *
     * @param code
     */
    public void getFeedItem(String code) {
        FeedEM itemEM = new FeedEM();

        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        Feed item = itemEM.findItem(code);

        // Only the item is sent. No similar items are loaded here, unlike ShowFeedVM.
        interFaceListener.onFeedItemReceived(item);

        //Let the parent know we are done doing work
        interFaceListener.whenVMSaysStopWaiting();
    }

    /**
     * Return the information about the video product with the provided code
     *
     * @param code
     */
    public void getProductItem(String code) {
        ProductEM itemEM = new ProductEM();

        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        Product item = itemEM.findItem(code);

        // Data is delivered before stop-waiting, as in getFeedItem.
        interFaceListener.onProductItemReceived(item);

        //Let the parent know we are done doing work
        interFaceListener.whenVMSaysStopWaiting();
    }


    /**
     * Defines methods the activity that calls Show Video should define
     */
    public interface VMInterface {
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onFeedItemReceived(Feed feedItem);

        void onProductItemReceived(Product product);

        void onApiServiceFailure(String message);

        void onNetworkServiceFailure(String message);

    }
}
