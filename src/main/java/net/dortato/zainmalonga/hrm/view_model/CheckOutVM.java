/*
 * Submits an order built from the current cart plus payment, delivery and contact details, and
 * empties the cart when the server accepts it. The hosting Context is the callback target and the
 * source of error strings. placeOrder signals wait and queues one authenticated POST on the shared
 * Volley queue. When the reply arrives, it stops waiting and reports onPlaceOrderComplete,
 * onApiServiceFailure or onNetworkServiceFailure. The cart is read when Volley builds the request
 * body and cleared only on a successful status.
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
import net.dortato.zainmalonga.hrm.services.CartService;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutVM {

    private VMInterface interFaceListener;

    private Context mContext;

    private static final String TAG = CheckOutVM.class.getSimpleName();

    public interface VMInterface {

        void whenVMSaysWait();
        void whenVMSaysStopWaiting();

        void onPlaceOrderComplete();

        void onNetworkServiceFailure(String message);
        void onApiServiceFailure(String message);

    }



    /**
     * The Context must implement VMInterface, or this cast throws ClassCastException.
     */
    public CheckOutVM(Context mContext) {
        this.mContext = mContext;
        this.interFaceListener = (VMInterface) mContext;
    }


    /**
     * All arguments are captured for getParams and read only when the request is sent. Apart from
     * recommendations, each is put into the body as given.
     */
    public void placeOrder(final String paymentMethod, final String deliveryType, final String contactName, final String contactPhone, final String recommendations, final String locationCode, final String cluster, final String addressLine)
    {

        interFaceListener.whenVMSaysWait();

        String requestTag = TAG + "_place_order";
        String url = ApiConfig.POST_PLACE_ORDER_URL;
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
                            if(responseJsonObject.getBoolean("status"))
                            {

                                //Order placed, now empty the cart
                                CartService.emptyCart();
                                // The cart is emptied before the listener is notified, so
                                // onPlaceOrderComplete sees an empty cart. On every failure path
                                // the cart is left as it was.
                                interFaceListener.onPlaceOrderComplete();

                            }
                            else
                            {
                                // A missing or JSON-null "message" becomes an empty string instead
                                // of throwing.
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
                        // All Volley errors collapse into one generic network message, and the
                        // cart is not touched.
                        interFaceListener.onNetworkServiceFailure(mContext.getString(R.string.toast_network_error)); //we call the activity method for network issues
                    }
                }
        ) //override the request in order to add headers
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read when the request is built for sending, not when placeOrder is
                // called.
                headers.put("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();


                // The cart is read at send time. An empty cart leaves out "item_list" entirely, so
                // the server then receives no items key at all.
                if(CartService.getCount()>0){
                    params.put("item_list", CartService.getJsonString());
                }

                params.put("payment_method", paymentMethod);
                params.put("delivery_type", deliveryType);
                params.put("contact_name", contactName);
                params.put("contact_phone", contactPhone);

                // A null recommendations gets a fixed default message, so the key is always
                // present. An empty string is sent as is.
                if(recommendations != null){
                    params.put("recommendations", recommendations);
                }else{
                    params.put("recommendations", "Appelez moi en cas de besoin svp. Merci!");
                }

                // location_code, cluster and address_line are sent exactly as passed to
                // placeOrder, with no fallback value.
                params.put("location_code", locationCode);
                params.put("cluster", cluster);
                params.put("address_line", addressLine);

                return params;
            }
        };

        // With no retry the order POST is attempted only once, so this client never submits the
        // same order a second time on its own.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0, // 0 => no timeout for a request
                0, // no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);


    }

}
