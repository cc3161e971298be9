/*
 * Shows the static terms screen, with a back button, a disabled refresh container and an offline
 * banner set from the connectivity at creation time.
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

/**
 * The only click target registered here is the back button, which closes the screen.
 */
public class TermsActivity extends AppCompatActivity implements View.OnClickListener
{

    // VIEWS
    ImageView menuBack;
    LinearLayout llOfflineMode;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.menuBack:

                finish();

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        menuBack = (ImageView) findViewById( R.id.menuBack );
        menuBack.setOnClickListener( this );

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        swipeRefresh = (SwipeRefreshLayout) findViewById( R.id.swipeRefresh );
        // Pull-to-refresh is turned off and given a no-op listener, since the screen has nothing
        // to reload.
        swipeRefresh.setEnabled( false );
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        // The offline banner shows whether the device had internet when the screen was created. It
        // does not change afterwards.
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }

    }
}
