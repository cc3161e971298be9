package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedEM;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View model for the feed item screen. Results go back through the hosting context's VMInterface,
 * never as return values.
 */
public class ShowFeedVM {
    private static final String TAG = ShowFeedVM.class.getSimpleName();


    //Class Variables
    private VMInterface interFaceListener;
    private Context mContext; //This is set by the constructor

    //Constructor. Expecting an object of type Activity. Thats
    //the type of object that should be runnnig this class
    public ShowFeedVM(Context context) {
        this.mContext = context;
        // The context must implement VMInterface, or this cast throws ClassCastException at
        // construction.
        this.interFaceListener = (VMInterface) context;
    }


    /**
     * Return the information about the video item with the provided code
     *
     * @param code
     */
    public void getFeedItem(String code) {
        // The lookup and the similar-items query run synchronously on the caller's thread, so both
        // wait callbacks fire within this one call.
        FeedEM feedEM = new FeedEM();

        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        Feed item = feedEM.findItem(code);

        //Get similar items
        List<Feed> similarItems = feedEM.getPaginatedSimilarItemsByCategory(0, code);

        // Similar items are page 0. The item and the list reach the parent before stop-waiting is
        // sent.
        interFaceListener.onFeedItemReceived(item, similarItems);

        //Let the parent know we are done doing work
        interFaceListener.whenVMSaysStopWaiting();
    }

    /**
     * Renew a subscription
     */
    public void renewSubscription(final String itemCode) {
        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        String tag_string_req = TAG + "_do_renew_subscription";
        String url =  ApiConfig.POST_RENEW_SUBSCRIPTION;

        StringRequest myStringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStringResponse) {
                        //Let the parent know we are done doing work
                        interFaceListener.whenVMSaysStopWaiting();

                        // Stop-waiting has already run, so every outcome below, including
                        // malformed JSON, happens after the wait state is cleared.
                        try {

                            // Extract JSON message
                            JSONObject jsonResponse = new JSONObject(jsonStringResponse);
                            // A missing or non-boolean "status" throws and is reported as the JSON
                            // error text. On success, a non-null "user" is parsed and logged in.
                            // Without a user, completion is still reported and the current session
                            // is kept.
                            if (jsonResponse.getBoolean("status")) {

                                //Save the user data and api token we received
                                if(!jsonResponse.isNull("user")){
                                    //Get the user returned by the API
                                    User usr = new UserJsonParser().parseJsonObject(jsonResponse.getJSONObject("user"));

                                    //Login the user
                                    AppDelegate.getInstance().getAuthService().login(usr);
                                }

                                //Tell the parent the renewal was successful
                                interFaceListener.onSubscriptionRenewComplete();
                            } else {
                                //status returned false
                                String returnedMessage = jsonResponse.isNull("message") ? "" : jsonResponse.getString("message");

                                //Let the parent know the the message parameters had an error
                                interFaceListener.onApiServiceFailure(returnedMessage);
                            }
                        } catch (JSONException e) {
                            //Why are we here??
                            //The HTTP request "seemed" to be successful but the API didn't deliver a valid json string
                            interFaceListener.onApiServiceFailure(mContext.getString(R.string.toast_json_error));
                        }
                    }
                }, new Response.ErrorListener() {
            // Runs for failures Volley reports, including non-2xx responses. The body is then not
            // parsed.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //Let the parent know we are done doing work
                interFaceListener.whenVMSaysStopWaiting();

                //Why are we here?
                //The network request failed
                interFaceListener.onNetworkServiceFailure(mContext.getString(R.string.toast_network_error));
            }
        }
        ) {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();
                // The token is read when Volley asks for headers at send time, not when
                // renewSubscription is called.
                params.put("Authorization","Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // String.valueOf turns a null itemCode into the text "null".
                params.put("code", String.valueOf(itemCode));
                return params;
            }
        };

        // Adding request to request queue
        //Set zero timeout and a single retry
        myStringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getInstance().addToRequestQueue(myStringRequest, tag_string_req);
    }


    /**
     * Defines methods the activity that calls Show Feed Video should define
     */
    public interface VMInterface {
        /**
         * Every whenVMSaysWait sent by this class is followed by exactly one
         * whenVMSaysStopWaiting.
         */
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onFeedItemReceived(Feed feedItem, List<Feed> items);

        void onApiServiceFailure(String message);

        void onNetworkServiceFailure(String message);

        void onSubscriptionRenewComplete();

    }
}
