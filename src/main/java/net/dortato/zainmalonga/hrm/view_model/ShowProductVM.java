package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.hrm.services.CartService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View model for the product screen. Lookups and cart changes run synchronously. Subscription
 * renewal and bids are network requests answered later through VMInterface.
 */
public class ShowProductVM {
    private static final String TAG = ShowProductVM.class.getSimpleName();


    //Class Variables
    private VMInterface interFaceListener;
    private Context mContext; //This is set by the constructor

    //Constructor. Expecting an object of type Activity. Thats
    //the type of object that should be runnnig this class
    public ShowProductVM(Context context) {
        this.mContext = context;
        // The context must implement VMInterface, or this cast throws ClassCastException.
        this.interFaceListener = (VMInterface) context;
    }


    /**
     * Add a product to cart
     *
     * @param product
     */
    public void addProductToCart(Product product) {
        //Add the item
        CartService.addItem(mContext, product);

        //Return the name and quantity back to the parent
        CartItem cartItem = CartService.findItem(product.getCode());

        // Name and quantity come from the cart entry looked up by code after the add, not from the
        // product passed in. This call sends no wait callbacks.
        interFaceListener.onProductAddedToCart(cartItem.getName(), cartItem.getQuantity());
    }


    /**
     * Return the information about the product item with the provided code
     *
     * @param code
     */
    public void getProductItem(String code) {
        ProductEM productEM = new ProductEM();

        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        // Both lookups run on the caller's thread, between the wait and stop-waiting callbacks.
        Product product = productEM.findItem(code);

        //Get similar products
        List<Product> similarProducts = productEM.getPaginatedSimilarItemsByCategory(0, code);

        // Similar products are page 0. The data reaches the parent before stop-waiting.
        interFaceListener.onProductItemReceived(product, similarProducts);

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

                        // Stop-waiting has already run, so every outcome below happens outside the
                        // wait state.
                        try {

                            // Extract JSON message
                            JSONObject jsonResponse = new JSONObject(jsonStringResponse);
                            // A missing or non-boolean "status" throws and becomes the JSON error
                            // message. On success, a non-null "user" is parsed and logged in.
                            // Without a user, completion is still reported and the session is
                            // kept.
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
                // The token is read when Volley builds the headers at send time, not when the
                // method is called.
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
     * Submit a bid
     */
    public void submitBid(final String auctionCode, final double amount) {
        //Let the parent know we are starting to do work
        interFaceListener.whenVMSaysWait();

        String tag_string_req = TAG + "_do_momo_payment_request";
        String url = ApiConfig.POST_SUBMIT_BID;

        StringRequest myStringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStringResponse) {
                        //Let the parent know we are done doing work
                        interFaceListener.whenVMSaysStopWaiting();

                        try {

                            // Extract JSON message
                            JSONObject jsonResponse = new JSONObject(jsonStringResponse);
                            // Only "status" is read on success. Any other fields in the response
                            // are ignored.
                            if (jsonResponse.getBoolean("status")) {

                                //Bid submitted
                                interFaceListener.onBidSubmited();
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
                params.put("auction_code", auctionCode);
                // Sent as entered, without a trailing ".0": 5000 as "5000" and 99.99 as "99.99".
                params.put("bid_amount", BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString());
                return params;
            }
        };

        // Adding request to request queue
        //Set zero timeout and a single retry
        myStringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getInstance().addToRequestQueue(myStringRequest, tag_string_req);
    }



    /**
     * Defines methods the activity that calls Show Product should define
     */
    public interface VMInterface {
        /**
         * Each method here that sends whenVMSaysWait later sends exactly one
         * whenVMSaysStopWaiting. addProductToCart sends neither.
         */
        void whenVMSaysWait();

        void whenVMSaysStopWaiting();

        void onProductItemReceived(Product product, List<Product> items);

        void onProductAddedToCart(String name, int quantity);

        void onApiServiceFailure(String message);

        void onNetworkServiceFailure(String message);

        void onSubscriptionRenewComplete();

        void onBidSubmited();

    }
}
