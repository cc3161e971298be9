package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

/**
 * Template of the view model pattern: the host context implements VMInterface and receives results
 * through it.
 */
public class ZSampleVM {
    private static final String TAG = ZSampleVM.class.getSimpleName();


    //Class Variables
    private VMInterface interFaceListener;
    private Context mContext; //This is set by the constructor

    //Constructor. Expecting an object of type Activity. Thats
    //the type of object that should be runnnig this class
    public ZSampleVM(Context context) {
        this.mContext = context;
        // The cast throws ClassCastException for a context without VMInterface.
        this.interFaceListener = (VMInterface) context;
    }



    /**
     * Do something interesting
     */
    public void doSomething(){
        //Inform the parent
        interFaceListener.onSomethingDone("Something cool has been done!");
    }

    /**
     * Defines methods the activity that calls Z Sample should define
     */
    public interface VMInterface {
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onSomethingDone(String message);
    }
}
