/*
 * Resolves the manifest's launcher activity and drives it to resumed, then loops on the main
 * looper, playing the host's role as requests appear. A started AccountKitActivity is built,
 * filled with the phone number, submitted, and its result is handed back. Each started
 * IntentService is run on the spot. The loop stops once 3 s pass with neither kind of request,
 * after which leftover activity starts are printed, the visible texts are walked and printed, and
 * the decor view is drawn into a PNG.
 */
package net.dortato.zainmalonga.hrm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host: the launcher activity against the shop server replacement (the one
 * given by -Dhrm.api.base, else one started here), doing the host's part (location granted, the
 * sign-in screen filled with -Dhrm.phone, started services run). Prints the screen's texts and
 * saves it to target/app-screen.png. Not a test: run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        // A server is started here only when no base URL was given, so a server already running
        // elsewhere can be used instead.
        if (System.getProperty("hrm.api.base") == null) System.setProperty("hrm.api.base", ShopServer.start(0).baseUrl());
        System.out.println("Server: " + System.getProperty("hrm.api.base"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taken from the launch intent, so the run follows whatever activity the manifest marks as
        // launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // let it settle, doing the host's part as it comes, until nothing has happened for 3 s
        for (long quietSince = System.currentTimeMillis(); System.currentTimeMillis() - quietSince < 3000; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only starts made for a result are seen here; plain starts are left for the listing
            // after the loop.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent().getClassName().equals(AccountKitActivity.class.getName())) {
                Activity signIn = Robolectric.buildActivity(AccountKitActivity.class, started.intent).setup().get();
                ((EditText) signIn.findViewById(android.R.id.input)).setText(System.getProperty("hrm.phone", "+243810000001"));
                signIn.findViewById(android.R.id.button1).performClick();
                // Hands the sign-in screen's result code and intent back as the platform would
                // deliver them.
                shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
                quietSince = System.currentTimeMillis();
            }
            // Every started service is drained, and each one also resets the quiet timer through
            // the loop's update step.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; quietSince = System.currentTimeMillis()) {
                Class<?> type = Class.forName(service.getComponent().getClassName());
                // Services that are not IntentService subclasses are taken off the queue without
                // being run.
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
                }
            }
        }
        // Sign-in starts were already answered inside the loop, so only the others are printed.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (!next.getComponent().getClassName().equals(AccountKitActivity.class.getName())) System.out.println("Started: " + next);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        // The decor view takes its size from the w411dp-h820dp qualifiers, and native graphics
        // mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/app-screen.png");
    }

    private static void printTexts(View view) {
        // Walks the tree depth first. An invisible or gone view hides its whole subtree, and
        // buttons and edit fields are printed too because they are TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
