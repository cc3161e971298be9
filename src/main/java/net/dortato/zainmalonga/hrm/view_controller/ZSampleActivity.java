/*
 * Minimal screen wired to ZSampleVM. The button asks the view model to do its work, and the result
 * message comes back through onSomethingDone, which shows it in a dialog. It also has a back
 * button, a disabled refresh container and an offline banner set once from the connectivity at
 * creation.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.view_model.ZSampleVM;

public class ZSampleActivity extends AppCompatActivity
        implements
            View.OnClickListener,
            ZSampleVM.VMInterface
{

    // VIEWS
    ImageView menuBack;
    LinearLayout llOfflineMode;
    SwipeRefreshLayout swipeRefresh;

    Button btnDoSomething;

    /**
     * Created in onCreate with this activity as its callback target. The button handler needs it
     * to exist.
     */
    private ZSampleVM vm;

    @Override
    public void onClick(View v) {

        switch ( v.getId() )
        {
            case R.id.menuBack :

                finish();

                break;

            case R.id.btnDoSomething :

                // The result does not come back here but asynchronously through onSomethingDone.
                vm.doSomething();

                break;

        }

    }

    /**
     * View-model callback that shows the returned message in a modal dialog.
     */
    @Override
    public void onSomethingDone(String strMessage) {

        DialogUtilOld.showMessageDialog(this, "BRAVO!!!", strMessage);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_z_sample);

        vm = new ZSampleVM( this );

        menuBack = (ImageView) findViewById( R.id.menuBack );
        menuBack.setOnClickListener( this );

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        swipeRefresh = (SwipeRefreshLayout) findViewById( R.id.swipeRefresh );
        // Pull-to-refresh is disabled and its listener does nothing.
        swipeRefresh.setEnabled( false );
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

          btnDoSomething = (Button) findViewById( R.id.btnDoSomething );
          btnDoSomething.setOnClickListener( this );

          // The banner shows whether the device was online when the screen was created. It is not
          // updated later.
          if (!DeviceHelper.isConnectedToInternet(this)) {
              llOfflineMode.setVisibility(View.VISIBLE);
          } else {
              llOfflineMode.setVisibility(View.GONE);
          }

    }

    /**
     * Both waiting callbacks do nothing, so no progress indicator is shown while the view model
     * works.
     */
    @Override
    public void whenVMSaysStopWaiting() {

    }

    @Override
    public void whenVMSaysWait() {

    }
}
