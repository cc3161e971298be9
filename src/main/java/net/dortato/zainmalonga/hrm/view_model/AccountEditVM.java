/*
 * Sends edited profile fields to the server and, on success, replaces the signed-in user held by
 * the auth service with the server's copy. The hosting Context is cast to VMInterface for
 * callbacks and also supplies error strings. updateAccountInfo signals wait, then queues an
 * authenticated POST on the shared Volley queue. Once a reply or error arrives, it stops waiting
 * and reports onAccountInfoUpdated, onApiServiceFailure or onNetworkServiceFailure. Only the
 * fields the given User has set are posted.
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

public class AccountEditVM {

    private VMInterface interFaceListener;

    private Context mContext;

    private static final String TAG = AccountEditVM.class.getSimpleName();

    public interface VMInterface {

        void whenVMSaysWait();
        void whenVMSaysStopWaiting();

        void onAccountInfoUpdated();

        void onNetworkServiceFailure(String message);
        void onApiServiceFailure(String message);


    }


    /**
     * The Context must implement VMInterface, or this cast throws ClassCastException.
     */
    public AccountEditVM(Context mContext) {
        this.mContext = mContext;
        this.interFaceListener = (VMInterface) mContext;
    }

    /**
     * The user argument is read only inside getParams, which Volley calls when the request is
     * sent. Changes made to the same object before then are what gets posted.
     */
    public void updateAccountInfo(final User user){

        interFaceListener.whenVMSaysWait();
        String requestTag = TAG + "_post_user_acount_info";
        String url = ApiConfig.POST_ACCOUNT_INFO;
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
                            // A reply without a boolean "status" throws JSONException and is
                            // reported with the JSON error string in the catch block.
                            if(responseJsonObject.getBoolean("status"))
                            {

                                //Store the updated user in the auth service
                                User loggedInUser = new UserJsonParser().parseJsonObject(responseJsonObject.getJSONObject("user"));
                                // The listener is notified only after the returned user is stored.
                                // A screen reacting to onAccountInfoUpdated can therefore read the
                                // new values from the auth service.
                                AppDelegate.getInstance().getAuthService().login(loggedInUser);
                                interFaceListener.onAccountInfoUpdated();

                            }
                            else
                            {
                                // A missing or JSON-null "message" becomes an empty string instead
                                // of throwing.
                                String errorMessage = responseJsonObject.isNull("message") ? "" : responseJsonObject.getString("message");
                                interFaceListener.onApiServiceFailure(errorMessage);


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
                        // All Volley errors collapse into one generic network message, and the
                        // stored user is left unchanged.
                        interFaceListener.onNetworkServiceFailure(mContext.getString(R.string.toast_network_error));
                    }
                }
        ) //override the request in order to add headers
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read when the request is built for sending, not when
                // updateAccountInfo is called.
                headers.put("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // Null fields are left out of the body instead of being sent. For example, a User
                // with only name and email set posts just those two keys.
                if(user.getName() != null){
                    params.put("name", user.getName());
                }
                if(user.getEmail() != null){
                    params.put("email", user.getEmail());
                }

                if(user.getLocationCode() != null){
                    params.put("location_code", user.getLocationCode());
                }

                if(user.getCluster() != null){
                    params.put("cluster", user.getCluster());
                }

                if(user.getAddressLine() != null){
                    params.put("address_line", user.getAddressLine());
                }


                return params;
            }
        };

        // One retry lets Volley send this POST a second time after a failure it treats as
        // retryable, so the same update may reach the server twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0, // 0 => no timeout for a request
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);




    }


}
