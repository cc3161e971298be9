/*
 * Periodic background job. Each run starts OfflineDataNetworkService, queues an authorized Volley
 * GET for the user's notifications, and returns success at once, before any answer arrives. When
 * the answer comes, notifications whose code is not yet stored are saved through
 * NotificationService and then shown one by one. No runs happen until scheduleJob has been called.
 */
package net.dortato.zainmalonga.hrm.platform_components.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.enity_managers.NotificationEM;
import net.dortato.zainmalonga.hrm.model.entities.Notification;
import net.dortato.zainmalonga.hrm.model.json_parsers.NotificationJsonParser;
import net.dortato.zainmalonga.hrm.services.NotificationService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Periodic job that refreshes the offline data by running OfflineDataNetworkService and fetches
 * the signed-in user's notifications.
 */
public class AppDataSyncJob extends Job {
    /**
     * Names the job for the scheduler and also tags the notification request in the request queue.
     */
    public static final String TAG = "app_data_sync_job";

    /**
     * Runs every OFFLINE_DATA_SYNC_INTERVAL_MILLISECONDS while a network is connected. Calling it
     * again replaces the pending request instead of adding another one.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .setPeriodic(AppConfig.OFFLINE_DATA_SYNC_INTERVAL_MILLISECONDS)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // startService returns at once, so the service's outcome does not affect this job's
        // result.
        getContext().startService(new Intent(getContext(), OfflineDataNetworkService.class));
        fetchNotifications(getContext().getApplicationContext());
        // Success is reported even if the fetch later fails, because the request only runs after
        // this method returns. A failed fetch waits for the next periodic run instead of a retry.
        return Result.SUCCESS;
    }

    /**
     * Notifications whose code is not stored yet are new: they are stored and each one is posted
     * as a system notification. Stored ones keep their local read state.
     */
    private static void fetchNotifications(final Context context) {
        // No error listener is given, so on a network or HTTP error nothing here runs.
        StringRequest request = new StringRequest(Request.Method.GET, ApiConfig.GET_USER_NOTIFICATIONS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJsonObject = new JSONObject(response);
                            if (responseJsonObject.getBoolean("status")) {
                                NotificationEM notificationEM = new NotificationEM();
                                List<Notification> newItems = new ArrayList<>();
                                for (Notification notification : new NotificationJsonParser().parseJsonArray(responseJsonObject.getJSONArray("notifications"))) {
                                    // Each received code gets its own lookup, and storing happens
                                    // only after the loop. Two items with the same code in one
                                    // answer therefore both count as new.
                                    if (notificationEM.findItem(notification.getCode()) == null) {
                                        newItems.add(notification);
                                    }
                                }
                                // Stores before posting, so each notification is saved before it
                                // is shown. The list is still passed when it is empty.
                                NotificationService.storeItemList(newItems);
                                for (Notification notification : newItems) {
                                    // Only the message text is passed on, so the title, type and
                                    // item code cannot appear in the system notification.
                                    NotificationService.showNotification(context, notification.getMessage());
                                }
                            }
                        } catch (JSONException jx) {
                            // A malformed answer stores nothing; the next run asks again.
                        }
                    }
                }, null)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return headers;
            }
        };

        AppDelegate.getInstance().addToRequestQueue(request, TAG);
    }
}
