package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.entities.Order;
import net.dortato.zainmalonga.hrm.model.json_parsers.OrderJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View model for order details. The order is fetched over the network, so results arrive later
 * through VMInterface.
 */
public class ShowOrderVM {
    private static final String TAG = ShowOrderVM.class.getSimpleName();


    //Class Variables
    private VMInterface interFaceListener;
    private Context mContext; //This is set by the constructor

    /**
     * Constructor. Expecting an object of type Activity. Thats
     * the type of object that should be runnnig this class
     * @param context
     */
    public ShowOrderVM(Context context) {
        this.mContext = context;
        // The context must implement VMInterface, or this cast throws ClassCastException.
        this.interFaceListener = (VMInterface) context;
    }



    /**
     * Return the information about the order item with the provided code
     *
     * @param orderCode
     */
    public void getOrderItem(final String orderCode) {
        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        String tag_string_req = TAG + "_get_order_info";
        // orderCode is placed into the path unencoded, so it must already be URL-safe. A null code
        // becomes "null".
        String url = String.format(ApiConfig.GET_ORDER_ITEM_URL, orderCode);

        StringRequest myStringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStringResponse) {
                        //Let the parent know we are done doing work
                        interFaceListener.whenVMSaysStopWaiting();

                        // Stop-waiting has already been sent, so the parent leaves its wait state
                        // before any success or failure callback.
                        try {

                            // Extract JSON message
                            JSONObject jsonResponse = new JSONObject(jsonStringResponse);
                            // A missing or non-boolean "status" throws and is reported as the JSON
                            // error text. So does a missing "order" object on success.
                            if (jsonResponse.getBoolean("status")) {

                                //Get the order returned by the API
                                Order order = new OrderJsonParser().parseJsonObject(jsonResponse.getJSONObject("order"));
                                interFaceListener.onOrderItemReceived(order);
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
            // Runs for Volley failures, including non-2xx responses. No body is parsed.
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
                params.put("Authorization","Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // A GET request carries no body, so this empty map sends nothing.
                return params;
            }
        };

        // Adding request to request queue
        //Set zero timeout and a single retry
        myStringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getInstance().addToRequestQueue(myStringRequest, tag_string_req);
    }



    /**
     * Defines methods the activity that calls Show Order should define
     */
    public interface VMInterface {
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onOrderItemReceived(Order order);

        void onApiServiceFailure(String message);

        void onNetworkServiceFailure(String message);

    }
}
