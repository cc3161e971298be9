/*
 * Plays the video of a feed or product whose type and code arrive as intent extras. ShowVideoVM
 * fetches the item and calls back onFeedItemReceived or onProductItemReceived. Each callback
 * attaches a MediaController, sets the video URI and starts playback. When the video is prepared,
 * the title is shown and the progress bar and shadow are hidden. Playback is suspended in onPause,
 * resumed in onResume and stopped in onDestroy, and any service failure shows a toast and closes
 * the screen.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.view_model.ShowVideoVM;

public class VideoActivity extends AppCompatActivity
        implements
        View.OnClickListener, ShowVideoVM.VMInterface {

    /**
     * Extra keys. ARG_ITEM_TYPE takes ITEM_TYPE_FEED or ITEM_TYPE_PRODUCT, and ARG_ITEM_CODE holds
     * the item's code.
     */
    public static final String ARG_ITEM_TYPE = "item_type";
    public static final String ARG_ITEM_CODE = "item_code";

    public static final String ITEM_TYPE_FEED = "feed";
    public static final String ITEM_TYPE_PRODUCT = "product";

    private String itemType;
    private String itemCode;

    private ShowVideoVM vm;

    /**
     * Only the one matching the requested type is set. The onPrepared listeners read it for the
     * title.
     */
    private Feed feed;
    private Product product;

    MediaController mediaController;
    VideoView mediaPlayer;

    View container;
    View shadow;

    ProgressBar progressBar;

    TextView textViewTitle;


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        vm = new ShowVideoVM(this);

        itemType = getIntent().getStringExtra(ARG_ITEM_TYPE);
        itemCode = getIntent().getStringExtra(ARG_ITEM_CODE);

        container = findViewById(R.id.container);
        shadow = findViewById(R.id.shadow);
        progressBar = findViewById(R.id.progressBar);
        textViewTitle = findViewById(R.id.textViewTitle);

        mediaPlayer = (VideoView) findViewById(R.id.videoView);

        // The type extra must be present, because equals is called on it. Any value other than the
        // two known types is loaded as a feed.
        if (itemType.equals(ITEM_TYPE_FEED)) {
            vm.getFeedItem(itemCode);
        } else if (itemType.equals(ITEM_TYPE_PRODUCT)) {
            vm.getProductItem(itemCode);
        } else {
            vm.getFeedItem(itemCode);
        }

    }

    @Override
    protected void onDestroy() {

        // Stops playback and releases the player before the activity is torn down.
        mediaPlayer.stopPlayback();
        super.onDestroy();

    }

    /**
     * Without the item there is nothing to play, so the message is shown as a toast and the screen
     * closes.
     */
    @Override
    public void onApiServiceFailure(String message) {

        ToastHelper.showToast(this, message);
        finish();

    }

    @Override
    public void onFeedItemReceived(Feed feed) {

        this.feed = feed;

        mediaController = new MediaController(this);
        mediaController.setAnchorView(mediaPlayer);
        mediaController.setMediaPlayer(mediaPlayer);

        mediaPlayer.setMediaController(mediaController);

        // The video source is the feed's URL, parsed into a Uri for the VideoView.
        mediaPlayer.setVideoURI(Uri.parse(this.feed.getVideoURL()));

        // Runs once the video is ready. It shows the controls and the feed title and removes the
        // loading indicators.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mediaController.show();

                textViewTitle.setText(VideoActivity.this.feed.getTitle());
                textViewTitle.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);

            }
        });

        mediaPlayer.requestFocus();
        // Called before preparation finishes. VideoView records the request and begins playing
        // once the video is prepared.
        mediaPlayer.start();

    }

    @Override
    public void onNetworkServiceFailure(String message) {

        ToastHelper.showToast(this, message);
        finish();

    }

    /**
     * The new type and code are read from the passed intent. getIntent() is not replaced, so it
     * still returns the original intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        itemType = intent.getStringExtra(ARG_ITEM_TYPE);
        itemCode = intent.getStringExtra(ARG_ITEM_CODE);

        if (itemType.equals(ITEM_TYPE_FEED)) {

            vm.getFeedItem(itemCode);

        } else if (itemType.equals(ITEM_TYPE_PRODUCT)) {

            vm.getProductItem(itemCode);

        } else {

            vm.getFeedItem(itemCode);

        }

    }

    @Override
    protected void onPause() {

        // Pairs with resume in onResume, so the video is suspended while the screen is not in the
        // foreground.
        mediaPlayer.suspend();
        super.onPause();

    }

    @Override
    public void onProductItemReceived(Product product) {

        this.product = product;

        mediaController = new MediaController(this);
        mediaController.setAnchorView(mediaPlayer);
        mediaController.setMediaPlayer(mediaPlayer);

        mediaPlayer.setMediaController(mediaController);

        mediaPlayer.setVideoURI(Uri.parse(this.product.getVideoURL()));

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mediaController.show();

                // Products show their name as the title, whereas feeds show their title.
                textViewTitle.setText( VideoActivity.this.product.getName() );
                textViewTitle.setVisibility( View.VISIBLE );
                progressBar.setVisibility( View.GONE );
                shadow.setVisibility( View.GONE );

            }
        });

        mediaPlayer.requestFocus();
        mediaPlayer.start();

    }

    @Override
    protected void onResume() {

        mediaPlayer.resume();
        super.onResume();

    }


    /**
     * Both waiting callbacks do nothing. The loading state is shown by the layout's progress bar
     * until onPrepared hides it.
     */
    @Override
    public void whenVMSaysStopWaiting() {

    }

    @Override
    public void whenVMSaysWait() {

    }
}
