/*
 * Fetches the offline-mode data set from the server with one authenticated GET, rebuilds the local
 * tables from it, and reports the outcome by broadcast. onHandleIntent only queues the Volley
 * request. The response listener checks the body's status flag and either hands the parsed
 * JSONObject to DataSyncTask or broadcasts the server's message as a failure. DataSyncTask walks
 * the known top-level keys in a fixed order and replaces each local table whose key is present,
 * then empties the cart and resets the update counter. The listener's failure paths and the task's
 * end each send a BACKGROUND_ACTIVITY_COMPLETED broadcast with status and message extras.
 */
package net.dortato.zainmalonga.hrm.platform_components.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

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
import net.dortato.zainmalonga.hrm.model.enity_managers.FeatureEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.MultimediaEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.OfferEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.POIEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.POITypeEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductGroupEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.UserSubscriptionEM;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.FeedJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.LocationJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.MultiMediaJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.POIJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.POITypeJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.ProductCategoryJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.ProductGroupJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.ProductJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.StoreJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserSubscriptionJsonParser;
import net.dortato.zainmalonga.hrm.services.CartService;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataNetworkService extends IntentService
{
    /**
     * Used as the tag when the request is added to the shared Volley queue, so requests from this
     * service can be identified by it there.
     */
    private static final String TAG = OfflineDataNetworkService.class.getName();

    /**
     * Action string that receivers must filter on to hear how a sync ended.
     */
    public static final String BACKGROUND_ACTIVITY_COMPLETED = "net.dortato.zainmalonga.hrm.receivers.intent.action.BACKGROUND_ACTIVITY_COMPLETED";

    public OfflineDataNetworkService()
    {
        // The name given to the IntentService worker thread.
        super("OfflineDataNetworkService");
    }

    /**
     * Sends an implicit broadcast that any receiver registered for BACKGROUND_ACTIVITY_COMPLETED
     * can get. It carries a boolean "status" extra and a String "message" extra. On success the
     * message is an empty string. On failure it holds a prefixed error text.
     */
    private void broadcastResult(boolean status, String message)
    {
        Intent respond = new Intent();
        respond.setAction(BACKGROUND_ACTIVITY_COMPLETED);

        respond.putExtra("status", status);
        respond.putExtra("message", message);

        sendBroadcast(respond);
    }

    private void getOfflineData()
    {
        // A GET to the offline-data endpoint. Its body is read as a string and parsed by hand so
        // the status flag can be checked before any data is touched.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConfig.GET_OFFLINE_MODE_DATA_URL,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try
                    {
                        final JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException if "status" is absent or not a boolean,
                        // so a malformed body ends in the catch below as a failure broadcast.
                        boolean status = jsonObject.getBoolean("status");

                        // Only a true status reaches the sync task. A false status forwards the
                        // server's "message" field, and if that field is missing the resulting
                        // JSONException is also caught below.
                        if(status){new DataSyncTask().execute(jsonObject);}
                        else {broadcastResult(false, jsonObject.getString("message"));}
                    }
                    catch(JSONException jEx){broadcastResult(false, "Network Exception > JSON Exception > " + jEx.getMessage());}
                }
            }

        ,new Response.ErrorListener()
        {
            // Timeouts, connection errors and non-2xx responses arrive here and become a failure
            // broadcast. No local data is changed on this path.
            @Override
            public void onErrorResponse(VolleyError error)
            {broadcastResult(false, "Network Exception > Network Exception > " + error.getMessage());}
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Each request reads the current API token from AuthService, so a token stored by
                // an earlier login is picked up without restarting the service.
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String> params = new HashMap<>();
                params.put("key", "value");
                return params;
            }
        };

        // Sets an initial timeout of 0 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The shared request queue owned by AppDelegate runs the request. This method returns as
        // soon as the request is queued.
        AppDelegate.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Returns once the request is queued, so the response handling and DataSyncTask run after this
     * intent's handling has finished. The intent's contents are not read.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {getOfflineData();}

    /**
     * Does the JSON-to-entity parsing and database rewrites in AsyncTask's background thread
     * rather than in the response callback.
     */
    private class DataSyncTask extends AsyncTask<JSONObject, Void, Void>
    {
        @Override
        protected Void doInBackground(JSONObject... params)
        {
            // Only the first argument is used. execute is always called with the single response
            // object.
            JSONObject jsonObject = params[0];

            // Sections run in order and each one is skipped when its key is missing or JSON null
            // (isNull covers both), which leaves that table's stored rows untouched. A
            // JSONException partway through keeps the sections already written, skips the rest,
            // and also skips the cart reset.
            try
            {
                // User
                if(!jsonObject.isNull("user")){AppDelegate.getInstance().getAuthService().login(new UserJsonParser().parseJsonObject((jsonObject.getJSONObject("user"))));}

                // User Subscriptions
                if(!jsonObject.isNull("user_subscriptions")){new UserSubscriptionEM().refreshRecords(new UserSubscriptionJsonParser().parseJsonArray(jsonObject.getJSONArray("user_subscriptions")));}

                // Locations
                if(!jsonObject.isNull("locations")){new LocationEM().refreshRecords(new LocationJsonParser().parseJsonArray(jsonObject.getJSONArray("locations")));}

                // Stores
                if(!jsonObject.isNull("stores")){new StoreEM().refreshRecords(new StoreJsonParser().parseJsonArray(jsonObject.getJSONArray("stores")));}

                // Product Groups
                if(!jsonObject.isNull("groups")){new ProductGroupEM().refreshRecords(new ProductGroupJsonParser().parseJsonArray(jsonObject.getJSONArray("groups")));}

                // Product Categories
                if(!jsonObject.isNull("categories")){new ProductCategoryEM().refreshRecords(new ProductCategoryJsonParser().parseJsonArray(jsonObject.getJSONArray("categories")));}

                // Multimedia
                if(!jsonObject.isNull("images")){new MultimediaEM().refreshRecords(new MultiMediaJsonParser().parseJsonArray(jsonObject.getJSONArray("images")));}

                // POI Types
                if(!jsonObject.isNull("poi_types"))
                {
                    // POI types and POIs are replaced by deleting every row and then inserting the
                    // parsed list, instead of through refreshRecords.
                    POITypeEM poiTypeEM = new POITypeEM();
                    poiTypeEM.deleteAllItems();
                    poiTypeEM.addItemList(new POITypeJsonParser().parseJsonArray(jsonObject.getJSONArray("poi_types")));
                }

                // POI
                if(!jsonObject.isNull("pois"))
                {
                    POIEM poiEM = new POIEM();
                    poiEM.deleteAllItems();
                    poiEM.addItemList(new POIJsonParser().parseJsonArray(jsonObject.getJSONArray("pois")));
                }

                // Feeds
                if(!jsonObject.isNull("feeds"))
                {
                    // Feeds and the products embedded in them are cleared together so that no feed
                    // product outlives its feed.
                    FeedEM feedEM = new FeedEM();
                    FeedProductEM feedProductEM = new FeedProductEM();
                    feedEM.deleteAllItems();
                    feedProductEM.deleteAllItems();

                    List<Feed> feedList = new FeedJsonParser().parseJsonArray(jsonObject.getJSONArray("feeds"));
                    feedEM.addItemList(feedList);
                    // Only feeds that carry a product add a FeedProduct row. A feed with a null
                    // product is stored on its own.
                    for(Feed feed : feedList) {if(feed.getProduct() != null){feedProductEM.addItem(feed.getProduct());}}
                }

                // Products
                if(!jsonObject.isNull("products"))
                {
                    // Products, offers and features are cleared together and rebuilt from the
                    // product list, because offers and features come nested inside each product.
                    ProductEM productEM = new ProductEM();
                    OfferEM offerEM = new OfferEM();
                    FeatureEM featureEM = new FeatureEM();
                    productEM.deleteAllItems();
                    offerEM.deleteAllItems();
                    featureEM.deleteAllItems();

                    List<Product> productList = new ProductJsonParser().parseJsonArray(jsonObject.getJSONArray("products"));
                    productEM.addItemList(productList);
                    for(Product product : productList)
                    {
                        // Each product's offer and feature lists are appended one product at a
                        // time, so the offer and feature tables end up as the union across all
                        // products.
                        offerEM.addItemList(product.getOfferList());
                        featureEM.addItemList(product.getFeatureList());
                    }
                }

                // The cart is emptied and the update counter set to 0 only after every section has
                // parsed without a JSONException.
                CartService.emptyCart();
                AppDelegate.getInstance().getAuthService().setAppUpdateCount(0);
            } catch (JSONException jEx){broadcastResult(false, "Network Exception > JSON Exception > " + jEx.getMessage()); return null;}

            // Reached only when no JSONException was thrown, because the catch returns before this
            // line.
            broadcastResult(true, "");
            return null;
        }
    }
}
