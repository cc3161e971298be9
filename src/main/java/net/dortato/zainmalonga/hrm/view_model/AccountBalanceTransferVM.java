/*
 * Sends a balance transfer for a phone number and amount to the server, then reports the outcome
 * to the screen that owns this object. The constructor takes the hosting Context and uses it two
 * ways: as the callback listener and as the source of error strings. So that Context must
 * implement VMInterface. transferBalance signals wait and queues one authenticated POST on the
 * app-wide Volley queue. When the reply or error arrives, it stops the wait and calls one of
 * onBalanceTransferred, onApiServiceFailure or onNetworkServiceFailure.
 */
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
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceTransferVM {


    private VMInterface interFaceListener;
    private Context mContext;

    private static final String TAG = AccountBalanceTransferVM.class.getSimpleName();

    /**
     * Callbacks the owning screen implements. whenVMSaysWait and whenVMSaysStopWaiting bracket the
     * request, and the other three report its result.
     */
    public interface VMInterface {

        void whenVMSaysWait();
        void whenVMSaysStopWaiting();

        void onBalanceTransferred(User receiverObject);

        void onNetworkServiceFailure(String message);
        void onApiServiceFailure(String message);


    }


    /**
     * The cast throws ClassCastException when the given Context does not implement VMInterface, so
     * only a Context that implements it can build this view model.
     */
    public AccountBalanceTransferVM(Context mContext) {
        this.mContext = mContext;
        this.interFaceListener = (VMInterface) mContext;
    }


    public void transferBalance(final String phone, final double amount)
    {
        // Waiting is signalled before the request is queued. Both the success and error listeners
        // below end it, so each path that reaches a listener pairs it with whenVMSaysStopWaiting.
        interFaceListener.whenVMSaysWait();

        String requestTag = TAG + "_post_user_acount_info";
        String url = ApiConfig.POST_TRANSFER_BALANCE;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        interFaceListener.whenVMSaysStopWaiting();

                        try
                        {
                            JSONObject responseJsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean, so such a reply ends in the catch block. A body that is not
                            // JSON at all does the same from the constructor above.
                            if(responseJsonObject.getBoolean("status"))
                            {
                                // The server's "receiver" object is parsed into a User and handed
                                // to the listener. A missing "receiver" key throws and is reported
                                // as a JSON error.
                                User receiverObject =  new UserJsonParser().parseJsonObject(responseJsonObject.getJSONObject("receiver"));
                                interFaceListener.onBalanceTransferred(receiverObject);
                            }
                            else
                            {
                                // isNull is true both for an absent key and for a JSON null, so a
                                // failed reply without a message gives the listener an empty
                                // string instead of throwing.
                                String errorMessage = responseJsonObject.isNull("message") ? "" : responseJsonObject.getString("message");
                                interFaceListener.onApiServiceFailure(errorMessage); //we call the activity method for api service failure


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
                        // Every Volley error, whether an HTTP error code or a connection failure,
                        // is reported with the same generic network string. The error details are
                        // not passed on.
                        interFaceListener.onNetworkServiceFailure(mContext.getString(R.string.toast_network_error)); //we call the activity method for network issues
                    }
                }
        ) //override the request in order to add headers
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley builds the request, not when transferBalance is
                // called, so the token current at send time is the one used.
                headers.put("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                // String.valueOf on a double always gives a decimal form. For example, 50 becomes
                // "50.0", and 10000000 becomes "1.0E7".
                params.put("amount", String.valueOf(amount));
                return params;
            }
        };

        // With zero retries the POST is attempted only once, so a failed transfer is not resent
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0, // 0 => no timeout for a request
                0, // no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }







}
