/*
 * Robolectric tests for the sync job and the GPS service, run against the server replacement that
 * AppTestSupport provides. The sync test creates server-side notifications by posting balance
 * transfers over HTTP. It then runs the tagged job through android-job's own execution path and
 * checks both the locally stored notifications and the ones posted to the NotificationManager. The
 * GPS test starts the service only after the location permission is granted and feeds it one
 * simulated fix. It then waits until the server's user record and the AuthService both hold those
 * coordinates.
 */
package net.dortato.zainmalonga.hrm.platform_components.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.helpers.GPSHelper;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.services.NotificationService;
import net.dortato.zainmalonga.hrm.view_controller.NotificationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background work: AppDataSyncJob as MainActivity schedules it and android-job runs it (the
 * offline sync plus the notifications fetch), and AppGPSService as GPSHelper starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    /** The sender transfers to the receiver on the server, which notifies the receiver. */
    private static void transfer(User sender, String receiverPhone, int amount) throws Exception {
        // The sender's api token goes in a Bearer header, so the server books the transfer against
        // that account.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.POST_TRANSFER_BALANCE).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + sender.getApiToken());
        try (OutputStream out = connection.getOutputStream()) {
            // A raw '+' in a form-encoded body decodes as a space, so it is escaped: "+243…" is
            // sent as "phone=%2B243…&amount=1500".
            out.write(("phone=" + receiverPhone.replace("+", "%2B") + "&amount=" + amount).getBytes("UTF-8"));
        }
        // A Scanner delimited by \A (start of input) returns the whole body as one token. The test
        // fails here if the server refuses the transfer, rather than later on a missing
        // notification.
        assertTrue(new JSONObject(new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getBoolean("status"));
    }

    /** Runs the scheduled job the way android-job's job service does. */
    private static Job.Result runScheduledJob() {
        // This takes the first request with the job's tag and throws NoSuchElementException if
        // scheduleJob stored none.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(AppDataSyncJob.TAG).iterator().next();
        // A created PlatformJobService is the host context the job runs in, as it would be on a
        // device.
        PlatformJobService host = Robolectric.buildService(PlatformJobService.class).create().get();
        // The request is executed synchronously, and the job's Result is returned to the caller.
        return new JobProxy.Common(host, new JobCat("BackgroundWorkTest"), request.getJobId()).executeJobRequest(request, null);
    }

    private static String text(Notification notification) {
        // This throws a NullPointerException if the notification has no EXTRA_TEXT, which fails
        // the test.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void syncJobRunsTheOfflineSyncAndPostsEachNewNotificationOnce() throws Exception {
        String senderPhone = AppTestSupport.newPhone();
        User sender = AppTestSupport.signIn(senderPhone);
        // The sender is funded on the server so that both the 1500 and the later 700 transfer
        // succeed.
        AppTestSupport.SERVER.user(senderPhone).put("balance", 10000);
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signIn(phone);
        // The local store is emptied so the counts awaited below start from zero.
        NotificationService.clear();
        transfer(sender, phone, 1500);

        AppDataSyncJob.scheduleJob();
        assertEquals(Job.Result.SUCCESS, runScheduledJob());
        // Running the job only starts the offline sync; runStartedSync runs it, and it must report
        // TRUE.
        assertEquals(Boolean.TRUE, AppTestSupport.runStartedSync());
        // Notifications are fetched off the main thread, so the test waits rather than checking at
        // once.
        assertTrue(AppTestSupport.waitFor(() -> NotificationService.getCount() == 1));
        net.dortato.zainmalonga.hrm.model.entities.Notification stored = NotificationService.getItemList().get(0);
        assertEquals("message", stored.getType());
        assertEquals("Transfert recu", stored.getTitle());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(stored.getMessage(), text(posted.get(0)));
        // Tapping the posted notification must open NotificationActivity.
        assertEquals(NotificationActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // the next run posts only the notification that is new, and keeps the stored one's state
        manager.cancelAll();
        // The stored notification is marked read locally so the loop at the end can check that a
        // later fetch keeps this state.
        stored.setRead(true);
        NotificationService.updateItem(stored);
        transfer(sender, phone, 700);
        assertEquals(Job.Result.SUCCESS, runScheduledJob());
        assertTrue(AppTestSupport.waitFor(() -> NotificationService.getCount() == 2));
        posted = shadowOf(manager).getAllNotifications();
        // Only the 700 transfer's notification is posted; the one already stored is not posted
        // again.
        assertEquals(1, posted.size());
        assertTrue(text(posted.get(0)).startsWith("Vous avez recu 700"));
        for (net.dortato.zainmalonga.hrm.model.entities.Notification n : NotificationService.getItemList()) {
            // Only the notification whose code matches the first one is read; the newly fetched
            // one is unread.
            assertEquals(n.getCode().equals(stored.getCode()), n.isRead());
        }
    }

    @Test
    public void gpsServiceStoresAndPostsEachPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signIn(phone);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the simulated fix below has a provider to come from.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // without the location permission the app does not start the service
        GPSHelper.startGPSServiceByApp(app);
        // Without the permission, GPSHelper starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        AppTestSupport.grantLocation();
        GPSHelper.startGPSServiceByApp(app);
        // Robolectric records started services but does not run them, so the intent is taken and
        // the service is built from it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppGPSService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the start with flags 0 and start id 1.
        Robolectric.buildService(AppGPSService.class, started).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-4.3217);
        fix.setLongitude(15.3125);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered to the listeners the service registered with the LocationManager.
        shadowOf(locationManager).simulateLocation(fix);

        JSONObject user = AppTestSupport.SERVER.user(phone);
        // The position reaches the server asynchronously, so the test waits for the field to
        // appear.
        assertTrue(AppTestSupport.waitFor(() -> user.has("latitude")));
        assertEquals(-4.3217, user.getDouble("latitude"), 1e-9);
        assertEquals(15.3125, user.getDouble("longitude"), 1e-9);
        // The service also stores the position locally in the AuthService.
        assertEquals(-4.3217, AppDelegate.getInstance().getAuthService().getLatLong().latitude, 1e-9);
    }
}
