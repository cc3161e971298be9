package net.dortato.zainmalonga.hrm;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.hrm.platform_components.services.OfflineDataNetworkService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the shop server replacement started in-process (one per Robolectric
 * sandbox) with the app's API setting pointed at it, waiting on the main looper, signing in and
 * the host's part of running a started service.
 */
public final class AppTestSupport {
    public static ShopServer SERVER = ShopServer.start(0);

    static {
        System.setProperty("hrm.api.base", SERVER.baseUrl());
    }

    private AppTestSupport() {}

    /** Runs the main looper until the condition holds; false after 20 s. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return true;
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs the phone in on the server replacement and stores the user as the app does. */
    public static User signIn(String phone) throws Exception {
        String body = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&api_token=" + UUID.randomUUID();
        JSONObject answer = api(ApiConfig.POST_USER_AUTHENTICATION, body);
        User user = new UserJsonParser().parseJsonObject(answer.getJSONObject("user"));
        AppDelegate.getInstance().getAuthService().login(user);
        return user;
    }

    /** A new phone number, so that each test has its own user. */
    public static String newPhone() {
        return "+24399" + (1000000 + (int) (Math.random() * 8999999));
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The host's part of startService: runs each OfflineDataNetworkService that the app started
     * and waits for its completion broadcast. Returns the broadcast's status, or null if none came.
     */
    public static Boolean runStartedSync() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int before = app.getBroadcastIntents().size();
        Intent started;
        boolean ran = false;
        while ((started = app.getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(OfflineDataNetworkService.class.getName())) {
                Robolectric.buildIntentService(OfflineDataNetworkService.class, started).create().handleIntent();
                ran = true;
            }
        }
        if (!ran) return null;
        final List<Intent> broadcasts = app.getBroadcastIntents();
        final int from = before;
        waitFor(() -> lastSyncBroadcast(broadcasts, from) != null);
        Intent result = lastSyncBroadcast(broadcasts, from);
        return result == null ? null : result.getBooleanExtra("status", false);
    }

    /** Runs the full sync as the app starts it and returns its status. */
    public static Boolean sync() {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), OfflineDataNetworkService.class));
        return runStartedSync();
    }

    private static Intent lastSyncBroadcast(List<Intent> broadcasts, int from) {
        for (int i = broadcasts.size() - 1; i >= from; i--) {
            if (OfflineDataNetworkService.BACKGROUND_ACTIVITY_COMPLETED.equals(broadcasts.get(i).getAction())) return broadcasts.get(i);
        }
        return null;
    }

    /** A call to the server replacement with the signed-in user's token; GET when form is null. */
    public static JSONObject api(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog showing now, or null when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
