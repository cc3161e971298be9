/*
 * Shows a static about screen whose only control is a back icon that closes the activity; on
 * creation it switches off pull-to-refresh and shows or hides the offline banner from a single
 * connectivity check.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    //UI Elements
    LinearLayout llOfflineMode;
    ImageView menuBack;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so its id is the one case handled.
        switch (v.getId()) {
            case R.id.menuBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        //menu
        menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        //online mode
        llOfflineMode = findViewById(R.id.llOfflineMode);

        //Swipe Refresh
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // With the layout disabled a swipe never starts a refresh, so the empty listener below is
        // never reached by a gesture.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        //To update the offline status view, we need to re-launch the activity
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }
}
