/*
 * Process-wide holder for shared resources: a Volley request queue, an AuthService and one SQLite
 * connection. onCreate stores the instance for static lookup, opens the database, creates the auth
 * service and registers the job creator. Each getter creates its object on first use if it is
 * still null, and onTerminate closes the database.
 */
package net.dortato.zainmalonga.hrm;

import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evernote.android.job.JobManager;
import com.facebook.accountkit.AccountKit;

import net.dortato.zainmalonga.hrm.model.enity_managers.SQLiteDBHelper;
import net.dortato.zainmalonga.hrm.platform_components.services.AppJobCreator;
import net.dortato.zainmalonga.hrm.services.AuthService;

public class AppDelegate extends MultiDexApplication {
    public static final String TAG = AppDelegate.class.getSimpleName();
    private static AppDelegate mInstance;
    private RequestQueue mRequestQueue;
    private AuthService authService;
    private SQLiteDatabase db;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppDelegate getInstance() {
        return mInstance;
    }

    /**
     * A null or empty tag falls back to TAG, so such requests can later be cancelled together with
     * cancelPendingRequests(TAG).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing when no request has been queued yet, since the queue is only created lazily in
     * getRequestQueue.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Normally returns the connection already opened in onCreate. The null branch opens one
     * through the helper singleton otherwise.
     */
    public SQLiteDatabase getApplicationOpenSQLiteDBConnection() {
        if (db == null) {
            db = SQLiteDBHelper.getInstance(getApplicationContext()).getReadableDatabase();
        }
        return db;
    }

    public AuthService getAuthService() {
        if (authService == null) {
            authService = new AuthService(getApplicationContext());
        }
        return authService;
    }


    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        AccountKit.initialize(getApplicationContext());
        db = SQLiteDBHelper.getInstance(getApplicationContext()).getReadableDatabase();
        authService = new AuthService(getApplicationContext());
        JobManager.create(this).addJobCreator(new AppJobCreator());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The isOpen check keeps a connection that was already closed elsewhere from being closed
        // again.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

}
