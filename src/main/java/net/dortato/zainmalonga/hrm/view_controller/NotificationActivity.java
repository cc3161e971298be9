/*
 * Lists the notifications held by NotificationService and lets the user open, delete or clear
 * them. Row actions arrive through AdapterNotification.ActionListener and the delete button of the
 * message dialog through DialogUtilOld; both go to NotificationVM. The view model's completion
 * callbacks, onResume and onNewIntent all call updateListView, which refills the shared list,
 * notifies the adapter and switches between the content and empty panels.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.model.entities.Notification;
import net.dortato.zainmalonga.hrm.services.NotificationService;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.NotificationVM;

public class NotificationActivity extends AppCompatActivity implements
        View.OnClickListener,
        NotificationVM.VMInterface,
        AdapterNotification.ActionListener,
        DialogUtilOld.NotificationDialogCallBack {


    /**
     * The list instance the adapter was built with. updateListView changes it in place rather than
     * replacing it, so the adapter keeps showing it.
     */
    private List<Notification> itemList;

    LinearLayout llOfflineMode;
    LinearLayout llBrowseCat;
    ImageView menuEmpty;
    ImageView menuBack;

    RelativeLayout rlEmpty;
    RelativeLayout rlContent;

    NestedScrollView nestedScrollView;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    private NotificationVM vm;

    /**
     * Refills from the service and picks the panel by size: zero items shows rlEmpty, one or more
     * shows rlContent.
     */
    private void updateListView(){
        itemList.clear();
        itemList.addAll(NotificationService.getItemList());
        adapter.notifyDataSetChanged();

        if (itemList.size() != 0) {
            rlEmpty.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
        } else {
            rlContent.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuBack:
                finish();
                break;

            // Clearing calls the service directly rather than the view model, then refreshes at
            // once.
            case R.id.menuEmpty:
                NotificationService.clear();
                updateListView();
                break;

            // Opens RubriquesActivity and closes this screen.
            case R.id.llBrowseCat:
                startActivity(new Intent(NotificationActivity.this, RubriquesActivity.class));
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        vm = new NotificationVM(this);

        itemList = NotificationService.getItemList();

        llOfflineMode = findViewById(R.id.llOfflineMode);

        rlContent = findViewById(R.id.rlContent);
        rlEmpty = findViewById(R.id.rlEmpty);


        menuBack = findViewById(R.id.menuBack);
        menuEmpty = findViewById(R.id.menuEmpty);

        menuBack.setOnClickListener(this);
        menuEmpty.setOnClickListener(this);


        llBrowseCat = findViewById(R.id.llBrowseCat);
        llBrowseCat.setOnClickListener(this);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is disabled, and its listener below does nothing.
        swipeRefresh.setEnabled(false);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        // Nested scrolling is turned off so the enclosing NestedScrollView scrolls the list.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AdapterNotification(this, itemList);

        // Large tablets get a two-column grid and other devices a single vertical column, each
        // with the item decoration named for that layout.
        if(getResources().getBoolean(R.bool.isLargeTablet)) {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("large_tablet"));
        } else {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("phone"));
        }
        recyclerView.setAdapter(adapter);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        // Load-more and refresh hooks are empty, so scrolling never loads further pages.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollViewScrollListener() {
            @Override
            public void onLoadMore(int page) {

            }

            @Override
            public void onRefreshPage() {

            }
        });

        if(! DeviceHelper.isConnectedToInternet(this))
            llOfflineMode.setVisibility(View.VISIBLE);
        else
            llOfflineMode.setVisibility(View.GONE);
    }

    /**
     * Refreshes the list when the running screen is reopened with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateListView();
    }

    @Override
    public void onNotificationDeleted() {
        updateListView();
    }


    /**
     * Deleting from the dialog and deleting from a row use the same view model call; the list
     * refreshes in onNotificationDeleted.
     */
    @Override
    public void onNotificationDialogDeleteSelected(Notification notification) {
        vm.deleteNotification(notification);
    }

    @Override
    public void onNotificationItemDelete(Notification notification) {
        vm.deleteNotification(notification);
    }




    /**
     * Every branch marks the notification as read after opening its screen or dialog. "message" is
     * shown in a dialog, while the other branches open a screen with the item code. A null type
     * throws NullPointerException from the string switch.
     */
    @Override
    public void onNotificationItemShow(Notification notification) {
        Intent intent;

        // Any type other than "product" or "message" opens the feed screen
        switch (notification.getType()) {
            default:
                intent = new Intent(NotificationActivity.this, ShowFeedActivity.class);
                intent.putExtra("item_code", notification.getItemCode());
                startActivity(intent);
                vm.markNotificationAsRead(notification);
                break;

            case "product":
                intent = new Intent(NotificationActivity.this, ShowProductActivity.class);
                intent.putExtra("item_code", notification.getItemCode());
                startActivity(intent);
                vm.markNotificationAsRead(notification);
                break;

            case "message":
                DialogUtilOld.showNotificationDialog(NotificationActivity.this, notification);
                vm.markNotificationAsRead(notification);
                break;
        }

    }

    /**
     * Refreshes so the row reflects its read state.
     */
    @Override
    public void onNotificationRead() {
        updateListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateListView();
    }

    /**
     * Both wait callbacks are empty, so this screen shows no progress indicator.
     */
    @Override
    public void whenVMSaysWait() {

    }

    @Override
    public void whenVMSaysStopWaiting() {

    }

}
