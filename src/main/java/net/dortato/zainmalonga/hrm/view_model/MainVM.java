/*
 * Connects a screen to the cart, the local feed, product and point-of-interest stores, and three
 * POST endpoints, and reports results through VMInterface callbacks on the context it was built
 * with. Local work runs synchronously between whenVMSaysWait and whenVMSaysStopWaiting before the
 * method returns. The authentication, renewal and top-up calls each queue a Volley StringRequest
 * under a per-call tag. Each of their listeners clears the wait state first, then reads a JSON
 * body whose boolean "status" chooses between a success callback and the server's error message. A
 * successful authentication, and a renewal that returns a user, store that user through the auth
 * service.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.POIEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.model.entities.POI;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.hrm.platform_components.services.OfflineDataNetworkService;
import net.dortato.zainmalonga.hrm.services.CartService;

import org.json.JSONException;
import org.json.JSONObject;

public class MainVM {

    private static final String TAG = MainVM.class.getSimpleName();

    /**
     * Used to start the cart add, to build the offline-data intent's owner and to read localized
     * error strings in the Volley listeners.
     */
    private Context mContext;
    private VMInterface interFaceListener;

    public MainVM(Context context) {
        this.mContext = context;
        // The context is also the listener, so a context that does not implement VMInterface fails
        // with ClassCastException here, at construction.
        interFaceListener = (VMInterface) context;
    }

    /**
     * Adds through CartService, then looks the item up again by product code. The callback
     * therefore reports the cart entry's name and its quantity after this add, which relies on
     * addItem leaving an entry under that code.
     */
    public void addProductToCart(Product product) {
        CartService.addItem(mContext, product);

        CartItem cartItem = CartService.findItem(product.getCode());
        interFaceListener.onProductAddedToCart(cartItem.getName(), cartItem.getQuantity());
    }

    public void doAuthentication(final String phone, final String apiToken) {
        // The wait state set here is cleared in whichever Volley listener runs later, response or
        // error, never in this method.
        interFaceListener.whenVMSaysWait();

        // Tag used when queuing, e.g. "MainVM_do_authentication".
        String tag_string_req = TAG + "_do_authentication";
        String authUrl = ApiConfig.POST_USER_AUTHENTICATION;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                authUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                interFaceListener.whenVMSaysStopWaiting();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException when "status" is absent or not convertible
                    // to a boolean, and that falls into the JSON-error branch below.
                    boolean status = jObj.getBoolean("status");

                    // Check the status flag in json
                    if (status) {
                        // user successfully logged in
                        JSONObject userJson = jObj.getJSONObject("user");
                        User user = (new UserJsonParser()).parseJsonObject(userJson);
                        // The user is stored before onAuthenticationComplete fires, so the login
                        // is already in place when the listener is told.
                        AppDelegate.getInstance().getAuthService().login(user);

                        interFaceListener.onAuthenticationComplete();
                    } else {
                        // Error in login. Get the error message
                        String errorMsg = (!jObj.isNull("message")) ?
                                jObj.getString("message") : "";
                        // isNull is true both for an absent key and for JSON null, so either case
                        // reports an empty message.
                        interFaceListener.onApiServiceFailure(errorMsg);
                    }
                } catch (JSONException e) {
                    // JSON error
                    interFaceListener.onApiServiceFailure(mContext.getString(R.string.toast_json_error));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                interFaceListener.whenVMSaysStopWaiting();

                // Every Volley failure, whether a timeout, no connection or a non-2xx status, maps
                // to the same generic network-error text, and the VolleyError details are dropped.
                String errorMsg = mContext.getString(R.string.toast_network_error);
                interFaceListener.onNetworkServiceFailure(errorMsg);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form-encoded body fields.
                params.put("phone", phone);
                params.put("api_token", apiToken);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so unlike renewal and top-up this request carries no
                // Authorization header.
                Map<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The retry policy above sets a 0 ms initial timeout, at most one retry and the default
        // backoff multiplier. Queuing returns at once, and Volley delivers the listeners later on
        // the main thread.
        AppDelegate.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public int getCartCount() {
        return CartService.getCount();
    }

    public void getHomeFeeds() {
        interFaceListener.whenVMSaysWait();

        // Typed as Object because it mixes feed entries with Product instances, so the listener
        // must tell them apart by type.
        List<Object> feedItems = new ArrayList<>();

        feedItems.addAll((new FeedEM()).getPaginatedItems(0));

        List<Product> products = (new ProductEM()).getPaginatedHomeItems(0);
        feedItems.addAll(products);

        // Feed entries and home products are interleaved at random, so each call gives a different
        // order.
        Collections.shuffle(feedItems);

        // Top items come from page 0 only. They are shuffled on their own and passed as the first
        // callback argument.
        products = (new ProductEM()).getPaginatedTopItems(0);
        Collections.shuffle(products);

        interFaceListener.onGetHomeDataComplete(products, feedItems);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void getHomePOIList() {
        interFaceListener.whenVMSaysWait();

        List<POI> poiList = (new POIEM()).getAllItems();

        interFaceListener.onPOIListReceived(poiList);
        interFaceListener.whenVMSaysStopWaiting();
    }

    /**
     * The same mix as getHomeFeeds for the given page, without top items. For example, page 2
     * combines feed page 2 with home products page 2, and the shuffle only reorders within that
     * page.
     */
    public void getMoreFeedItems(int page) {
        interFaceListener.whenVMSaysWait();

        List<Object> feedItems = new ArrayList<>();

        feedItems.addAll((new FeedEM()).getPaginatedItems(page));

        List<Product> products = (new ProductEM()).getPaginatedHomeItems(page);
        feedItems.addAll(products);

        Collections.shuffle(feedItems);

        interFaceListener.onMoreFeedItemsReceived(feedItems);
        interFaceListener.whenVMSaysStopWaiting();
    }

    /**
     * The parameter shadows the field and is the one used to build and start the service intent.
     * This method only sets the wait state and neither clears it nor reports completion.
     */
    public void getOfflineData(Context mContext) {
        interFaceListener.whenVMSaysWait();

        Intent dataServiceIntent = new Intent(mContext, OfflineDataNetworkService.class);
        mContext.startService(dataServiceIntent);
    }

    public void renewSubscription(final String itemCode) {
        interFaceListener.whenVMSaysWait();

        String tag_string_req = TAG + "_do_renew_subscription";
        String renewUrl = ApiConfig.POST_RENEW_SUBSCRIPTION;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                renewUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                interFaceListener.whenVMSaysStopWaiting();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("status");

                    // Check the status flag in json
                    if (status) {
                        // Unlike authentication, the user is optional here. When it is present it
                        // replaces the stored login.
                        if (!jObj.isNull("user")) {
                            // Sync logged in user
                            JSONObject userJson = jObj.getJSONObject("user");
                            User user = (new UserJsonParser()).parseJsonObject(userJson);
                            AppDelegate.getInstance().getAuthService().login(user);
                        }

                        interFaceListener.onSubscriptionRenewComplete();
                    } else {
                        // Get the error message
                        String errorMsg = (!jObj.isNull("message")) ?
                                jObj.getString("message") : "";
                        interFaceListener.onApiServiceFailure(errorMsg);
                    }
                } catch (JSONException e) {
                    // JSON error
                    interFaceListener.onApiServiceFailure(mContext.getString(R.string.toast_json_error));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                interFaceListener.whenVMSaysStopWaiting();

                String errorMsg = mContext.getString(R.string.toast_network_error);
                interFaceListener.onNetworkServiceFailure(errorMsg);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to renew url
                Map<String, String> params = new HashMap<String, String>();
                // String.valueOf of a null code sends the text "null".
                params.put("code", String.valueOf(itemCode));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley asks for headers, so it is whatever the auth
                // service holds at send time.
                headers.put("Authorization", "Bearer " +
                        AppDelegate.getInstance().getAuthService().getApiToken());

                return headers;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppDelegate.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void requestTopUp(final double amount) {
        interFaceListener.whenVMSaysWait();

        String tag_string_req = TAG + "_do_momo_payment_request";
        String topUpUrl = ApiConfig.POST_REQUEST_MOMO_PAYMENT_TOKEN;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                topUpUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                interFaceListener.whenVMSaysStopWaiting();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.getBoolean("status");

                    // Check the status flag in json
                    if (status) {
                        // A successful status carries no further data to the listener.
                        interFaceListener.onTopUpRequestComplete();
                    } else {
                        // Get the error message
                        String errorMsg = (!jObj.isNull("message")) ?
                                jObj.getString("message") : "";
                        interFaceListener.onApiServiceFailure(errorMsg);
                    }
                } catch (JSONException e) {
                    // JSON error
                    interFaceListener.onApiServiceFailure(mContext.getString(R.string.toast_json_error));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                interFaceListener.whenVMSaysStopWaiting();

                String errorMsg = mContext.getString(R.string.toast_network_error);
                interFaceListener.onNetworkServiceFailure(errorMsg);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to payment request url
                Map<String, String> params = new HashMap<String, String>();
                // String.valueOf(double) always has a decimal part or exponent. For example, 1500
                // is sent as "1500.0", 0.5 as "0.5" and 10000000 as "1.0E7".
                params.put("amount", String.valueOf(amount));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " +
                        AppDelegate.getInstance().getAuthService().getApiToken());

                return headers;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppDelegate.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Implemented by the constructor's context. It is called synchronously for local work and from
     * Volley's listeners for the network calls.
     */
    public interface VMInterface {
        void onApiServiceFailure(String message);
        void onAuthenticationComplete();
        void onGetHomeDataComplete(List<Product> productItems, List<Object> feedItems);
        void onGetOfflineDataDataComplete();
        void onMoreFeedItemsReceived(List<Object> feedItems);
        void onNetworkServiceFailure(String message);
        void onPOIListReceived(List<POI> poiList);
        void onProductAddedToCart(String itemName, int cartItemsCount);
        void onSubscriptionRenewComplete();
        void onTopUpRequestComplete();
        void whenVMSaysStopWaiting();
        void whenVMSaysWait();
    }
}
