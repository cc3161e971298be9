/*
 * Refreshes the signed-in user's account from the server, mirrors its transactions and orders into
 * local storage, and signs the user out. The hosting Context is both the callback target and the
 * source of error strings. getAccountInfo checks connectivity first. Offline, it only notifies the
 * listener. Online, it queues an authenticated GET; on success it stores the user, replaces the
 * local transaction and order lists, then notifies. logout clears the Account Kit session and the
 * app's auth state before telling the listener.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.accountkit.AccountKit;

import java.util.HashMap;
import java.util.Map;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.OrderEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.TransactionEM;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.OrderJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.TransactionJsonParser;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountVM {


    private VMInterface interFaceListener;

    private Context mContext;

    private static final String TAG = AccountVM.class.getSimpleName();

    public interface VMInterface {
        void whenVMSaysWait();
        void whenVMSaysStopWaiting();
        void onAccountInfoUpdated();
        void onNetworkServiceFailure(String message);
        void onApiServiceFailure(String message);
        void onUserLogout();
    }


    /**
     * The Context must implement VMInterface, or this cast throws ClassCastException.
     */
    public AccountVM(Context mContext) {
        this.mContext = mContext;
        this.interFaceListener = (VMInterface) mContext;
    }

    public void getAccountInfo()
    {

        // Offline, no request is made and nothing stored changes. The listener still gets wait,
        // updated and stop-waiting in that order, all before this method returns.
        if(!DeviceHelper.isConnectedToInternet(mContext)){

            interFaceListener.whenVMSaysWait();
            interFaceListener.onAccountInfoUpdated();
            interFaceListener.whenVMSaysStopWaiting();

        }else{

            interFaceListener.whenVMSaysWait();

            String requestTag = TAG + "_get_user_acount_info";
            String url = ApiConfig.GET_ACCOUNT_INFO;
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            interFaceListener.whenVMSaysStopWaiting();

                            try
                            {
                                JSONObject responseJsonObject = new JSONObject(response);
                                if(responseJsonObject.getBoolean("status"))
                                {
                                    //Store the received user in the auth service
                                    User user = new UserJsonParser().parseJsonObject(responseJsonObject.getJSONObject("user"));
                                    // Storing the user before touching the lists means the user is
                                    // updated even if parsing the lists below fails.
                                    AppDelegate.getInstance().getAuthService().login(user);

                                    TransactionEM transactionEM = new TransactionEM();
                                    OrderEM orderEM = new OrderEM();

                                    // Both local lists are cleared before the new entries are
                                    // added, so entries the server no longer returns do not
                                    // remain. If a later parse throws, the lists stay empty and
                                    // the catch reports the JSON error.
                                    transactionEM.deleteAllItems();
                                    orderEM.deleteAllItems();


                                    // A missing or null "transactions" key leaves the transaction
                                    // list empty instead of failing. The same holds for "orders"
                                    // below.
                                    if(!responseJsonObject.isNull("transactions")){
                                        transactionEM.addItemList(new TransactionJsonParser().parseJsonArray(responseJsonObject.getJSONArray("transactions")));

                                    }

                                    if(!responseJsonObject.isNull("orders")){
                                        orderEM.addItemList(new OrderJsonParser().parseJsonArray(responseJsonObject.getJSONArray("orders")));
                                    }


                                    // Reached only after the user and both lists are stored, so
                                    // the listener is called once the refreshed data is in place.
                                    interFaceListener.onAccountInfoUpdated();

                                }
                                else
                                {
                                    // A missing or JSON-null "message" becomes an empty string
                                    // instead of throwing.
                                    String errorMessage = responseJsonObject.isNull("message") ? "" : responseJsonObject.getString("message");
                                    interFaceListener.onApiServiceFailure(errorMessage); //the execute the custom error callback for api service
                                }


                            }
                            catch (JSONException jx)
                            {
                                interFaceListener.onApiServiceFailure(mContext.getString(R.string.toast_json_error));
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            interFaceListener.whenVMSaysStopWaiting();
                            interFaceListener.onNetworkServiceFailure(mContext.getString(R.string.toast_network_error));
                        }
                    }
            ) //override the request in order to add headers
            {
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read when Volley builds the request, not when getAccountInfo is
                    // called.
                    headers.put("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
                {
                    // For a GET, Volley sends no body, so this empty map has no effect on the
                    // request.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };


            // One retry lets Volley send the GET a second time after a failure it treats as
            // retryable.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    0, // 0 => no timeout for a request
                    1, // 1 retry
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the RequestQueue.
            AppDelegate.getInstance().addToRequestQueue(request, requestTag);
        }
    }


    /**
     * Account Kit's session is ended first, then the app's stored auth state. The listener is told
     * only after both logout calls have returned.
     */
    public void logout()
    {
        AccountKit.logOut();
        AppDelegate.getInstance().getAuthService().logout();
        interFaceListener.onUserLogout();
    }
}
