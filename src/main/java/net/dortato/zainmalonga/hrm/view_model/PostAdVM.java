/*
 * Uploads a new ad as a multipart POST on an AsyncTask, carrying text fields and up to seven
 * optional image parts, so the network call runs off the UI thread. postAd copies its arguments
 * into a new UploadFileToServer and executes it. onPreExecute and onProgressUpdate forward to the
 * hosting context, and doInBackground builds and sends the entity with an Apache HttpClient. It
 * returns either the 200 response body, an HTTP status text or an exception's text, and
 * onPostExecute treats anything that is not JSON with a boolean "status" as a network failure.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.math.BigDecimal;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.HrmMultiPartEntity;
import net.dortato.zainmalonga.hrm.helpers.MultiPartEntityHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAdVM {
    private static final String TAG = PostAdVM.class.getSimpleName();

    private Context mContext;
    private VMInterface interFaceListener;

    public PostAdVM(Context context) {
        this.mContext = context;
        interFaceListener = (VMInterface) context;
    }

    /**
     * Each call starts a new task, since an AsyncTask instance can run only once. Image arguments
     * left null are not sent.
     */
    public void postAd(String name, double price, String description,
                       String category_code, String contact_name, String contact_phone,
                       String location_code, String cluster, String address_line,
                       double latitude, double longitude, String image0, String image1,
                       String image2, String image3, String image4, String image5,
                       String image6) {

        new UploadFileToServer(name, price, description, category_code, contact_name,
                contact_phone, location_code, cluster, address_line, latitude, longitude,
                image0, image1, image2, image3, image4, image5, image6).execute();
    }

    /**
     * Keeps a copy of every ad field because the upload reads them later on a worker thread.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        String name, category_code, description, contact_name, contact_phone, location_code,
                cluster, address_line, image0, image1, image2, image3, image4, image5, image6;
        double price, latitude, longitude;

        /**
         * Byte length of the whole multipart body. It stays 0 until just before sending, and
         * progress percentages divide by it.
         */
        private long totalSize = 0;

        public UploadFileToServer(String name, double price, String description,
                                  String category_code, String contact_name,
                                  String contact_phone, String location_code, String cluster,
                                  String address_line, double latitude, double longitude,
                                  String image0, String image1, String image2, String image3,
                                  String image4, String image5, String image6) {
            this.name = name;
            this.price = price;
            this.description = description;
            this.category_code = category_code;
            this.contact_name = contact_name;
            this.contact_phone = contact_phone;
            this.location_code = location_code;
            this.cluster = cluster;
            this.address_line = address_line;
            this.latitude = latitude;
            this.longitude = longitude;
            this.image0 = image0;
            this.image1 = image1;
            this.image2 = image2;
            this.image3 = image3;
            this.image4 = image4;
            this.image5 = image5;
            this.image6 = image6;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. This class never calls whenVMSaysWait,
            // so this is the listener's start signal.
            interFaceListener.onPreExecute();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with the values given to publishProgress by the entity's
            // listener.
            interFaceListener.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            String postAdUrl = ApiConfig.POST_POST_AD;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(postAdUrl);
            // The token is read once, when the request is built.
            httppost.setHeader("Authorization", "Bearer " +
                    AppDelegate.getInstance().getAuthService().getApiToken());

            try {
                HrmMultiPartEntity entity = new HrmMultiPartEntity(
                        new HrmMultiPartEntity.ProgressListener() {

                            // Receives a byte count. For example, 250000 of a 1000000-byte body
                            // gives (250000 / 1000000f) * 100 = 25, and the float division keeps
                            // the fraction until the int cast truncates it.
                            @Override
                            public void transferred(long num) {
                                // Report upload progress as a percentage
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                });

                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "name", name);
                // Sent as entered, without a trailing ".0": 1999.99 as "1999.99" and 1500 as "1500".
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "price", BigDecimal.valueOf(price).stripTrailingZeros().toPlainString());
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "description", description);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "category_code", category_code);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "contact_name", contact_name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "contact_phone", contact_phone);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "location_code", location_code);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "cluster", cluster);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "address_line", address_line);
                // Unlike price, the coordinates keep Double's default text, so -4.25 stays "-4.25"
                // and 15 is sent as "15.0".
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "latitude", String.valueOf(latitude));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "longitude", String.valueOf(longitude));

                // Adding file data to http body
                if (image0 != null) {
                    // Each image goes under its own part name only when its string is non-null, so
                    // empty slots are simply absent rather than renumbered.
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image0", image0);
                }
                if (image1 != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image1", image1);
                }
                if (image2 != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image2", image2);
                }
                if (image3 != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image3", image3);
                }
                if (image4 != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image4", image4);
                }
                if (image5 != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image5", image5);
                }
                if (image6 != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image6", image6);
                }

                // Measured after every part is added and before execute, so the progress listener
                // divides by the final body size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only 200 yields the body. Any other code becomes plain "Erreur Http: <code>"
                // text, which fails JSON parsing in onPostExecute and is reported as a network
                // failure.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Erreur Http: " + statusCode;
                }
            } catch (IOException e) {
                // The exception's text is likewise non-JSON and ends in the network-failure
                // callback.
                responseString = e.toString();
            } finally {
                // Runs on success and on IOException alike, releasing the client's connections
                // after each upload.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and stops the waiting state whatever the result.
            interFaceListener.whenVMSaysStopWaiting();

            // A null result, from a null body text, ends with only the stop-waiting signal.
            if (result != null) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("status");

                    // Check the status flag in json
                    if (status) {
                        interFaceListener.onAdPosted();
                    } else {
                        // Get the error message
                        String errorMsg = (!jObj.isNull("message")) ?
                                jObj.getString("message") : "";
                        interFaceListener.onApiServiceFailure(errorMsg);
                    }
                } catch (JSONException e) {
                    // Any non-JSON or malformed text, including uploadFile's status and exception
                    // strings, is reported as a network error rather than a JSON error.
                    String errorMsg = mContext.getString(R.string.toast_network_error);
                    interFaceListener.onNetworkServiceFailure(errorMsg);
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * onPreExecute and onProgressUpdate mirror the AsyncTask hooks and are called on the UI
     * thread.
     */
    public interface VMInterface {
        void onAdPosted();
        void onApiServiceFailure(String message);
        void onNetworkServiceFailure(String message);
        void onPreExecute();
        void onProgressUpdate(Integer... progress);
        void whenVMSaysStopWaiting();
        void whenVMSaysWait();
    }
}
