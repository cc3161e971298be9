/*
 * Displays the signed-in user's profile, wallet transactions and orders in three swipe-refresh
 * containers that a bottom navigation bar switches between. onCreate binds the views, builds the
 * AccountVM and, if a session exists, asks it for account info. The VM answers through
 * onAccountInfoUpdated, which fills the profile from the auth service's user and reloads page 0 of
 * transactions and orders into the lists the adapters share. Scrolling either nested scroll view
 * appends later pages. Logout passes through a confirm dialog, then the VM, then onUserLogout
 * closes the screen.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.DialogUtil;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.OrderEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.TransactionEM;
import net.dortato.zainmalonga.hrm.model.entities.Order;
import net.dortato.zainmalonga.hrm.model.entities.Transaction;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_model.AccountVM;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener,
        AccountVM.VMInterface, AdapterOrder.ActionListener, DialogUtil.ConfirmDialogCallBack {

    /**
     * Built in onCreate with this activity as its callback target, so every VMInterface method
     * below is a reply from it.
     */
    private AccountVM vm;

    //UI elements
    SpotsDialog progressDialog;
    LinearLayout llOfflineMode;
    TextView textViewPageTitle;
    CircleImageView civProfilePic;
    TextView textViewPhone, textViewName, textViewBalance, textViewAddressLine, textViewLocation;
    ImageView menuBack, menuEdit, menuTransfer, menuLogout;
    RecyclerView.Adapter adapterTransactions, adapterOrders;
    RecyclerView recyclerViewTransactions, recyclerViewOrders;
    SwipeRefreshLayout swipeRefreshProfile, swipeRefreshTransactions, swipeRefreshOrders;
    NestedScrollView nestedScrollViewTransactions, nestedScrollViewOrders;

    /**
     * These lists are handed by reference to the adapters in onCreate and are only changed in
     * place, each change followed by notifyDataSetChanged; assigning new list objects would leave
     * the adapters showing the old ones.
     */
    List<Transaction> transactions = new ArrayList<>();
    List<Order> orders = new ArrayList<>();

    /**
     * Kept as a field and attached to the navigation bar in onCreate; each branch sets the page
     * title and shows one of the three containers.
     */
    BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener;

    //Local variables
    User user;

    /**
     * Runs when the VM reports account data, and rereads the user from the auth service instead of
     * taking it as an argument. A null name counts as an incomplete profile: the edit screen is
     * opened, this one is finished, and the lists are not loaded.
     */
    @Override
    public void onAccountInfoUpdated() {
        user = AppDelegate.getInstance().getAuthService().getUser();
        if (user.getName() != null) {
            // The profile picture is requested at 200 by 200 from the user's image URL.
            GlideHelper.loadImageFromNetwork(this, user.getImageURL(), 200, 200, civProfilePic);

            textViewPhone.setText(user.getPhone());
            textViewName.setText(user.getName());
            // The balance is formatted through the format_number string resource, so the resource
            // decides decimals and separators.
            textViewBalance.setText(String.format(getString(R.string.format_number), user.getBalance()));
            textViewAddressLine.setText(user.getAddressLine());
            textViewLocation.setText(user.getCluster() + ", " + user.getLocationName());

            //we load paginated transactions and put them in view
            transactions.clear();
            // Clearing first makes a repeat call, for example from onNewIntent, replace page 0
            // rather than append a second copy of its rows.
            transactions.addAll(new TransactionEM().getPaginatedItems(0));
            adapterTransactions.notifyDataSetChanged();

            //we load paginated orders and put them in the view
            orders.clear();
            orders.addAll(new OrderEM().getPaginatedItems(0));
            adapterOrders.notifyDataSetChanged();

            // we show the display view, unless another tab is selected
            if (((BottomNavigationView) findViewById(R.id.navigation)).getSelectedItemId() == R.id.navigation_profile)
                swipeRefreshProfile.setVisibility(View.VISIBLE);
        } else {
            startActivity(new Intent(this, AccountEditActivity.class));
            finish();
        }
    }

    /**
     * API errors are shown as a dialog carrying the message the VM passed up.
     */
    @Override
    public void onApiServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuBack:
                finish();
                break;
            case R.id.menuEdit:
                startActivity(new Intent(this, AccountEditActivity.class));
                break;
            case R.id.menuTransfer:
                startActivity(new Intent(this, AccountBalanceTransferActivity.class));
                break;
            // Logout is not immediate: the confirm dialog calls back onConfirmDialogOKSelected
            // only if the user agrees.
            case R.id.menuLogout:
                DialogUtil.showConfirmDialog(this, "DECONNEXION",
                        "Voulez-vous vraiment terminer votre session?", this);
                break;
        }
    }

    /**
     * Reached only from the logout confirmation; the VM ends the session and then calls
     * onUserLogout.
     */
    @Override
    public void onConfirmDialogOKSelected() {
        vm.logout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        //VM
        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);
        // Created before the getAccountInfo call near the end of onCreate, which needs it.
        vm = new AccountVM(this);

        //online mode
        llOfflineMode = findViewById(R.id.llOfflineMode);

        //navigation
        textViewPageTitle = findViewById(R.id.textViewPageTitle);
        mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped item as selected; an id outside the three cases
                // returns false and leaves the selection as it was.
                switch (item.getItemId()) {
                    case R.id.navigation_profile:

                        //Title
                        textViewPageTitle.setText("COMPTE UTILISATEUR");

                        //Swipe Refresh
                        swipeRefreshProfile.setVisibility(View.VISIBLE);
                        swipeRefreshOrders.setVisibility(View.GONE);
                        swipeRefreshTransactions.setVisibility(View.GONE);
                        return true;
                    case R.id.navigation_transactions:

                        //Title
                        textViewPageTitle.setText("MON PORTEFEULLE");

                        //Swipe Refresh
                        swipeRefreshProfile.setVisibility(View.GONE);
                        swipeRefreshOrders.setVisibility(View.GONE);
                        swipeRefreshTransactions.setVisibility(View.VISIBLE);
                        return true;
                    case R.id.navigation_orders:

                        //Title
                        textViewPageTitle.setText("MES COMMANDES");

                        //Swipe Refresh
                        swipeRefreshProfile.setVisibility(View.GONE);
                        swipeRefreshOrders.setVisibility(View.VISIBLE);
                        swipeRefreshTransactions.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        };
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //menu
        menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);
        menuEdit = findViewById(R.id.menuEdit);
        menuTransfer = findViewById(R.id.menuTransfer);
        menuLogout = findViewById(R.id.menuLogout);

        //Swipe Refresh
        swipeRefreshProfile = findViewById(R.id.swipeRefreshProfile);
        // All three refresh layouts are disabled, so they serve only as containers that the tabs
        // show and hide.
        swipeRefreshProfile.setEnabled(false);
        swipeRefreshProfile.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        swipeRefreshOrders = findViewById(R.id.swipeRefreshOrders);
        swipeRefreshOrders.setEnabled(false);
        swipeRefreshOrders.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        swipeRefreshTransactions = findViewById(R.id.swipeRefreshTransactions);
        swipeRefreshTransactions.setEnabled(false);
        swipeRefreshTransactions.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        //Listeners
        menuEdit.setOnClickListener(this);
        menuTransfer.setOnClickListener(this);
        menuLogout.setOnClickListener(this);

        //Recycler View
        recyclerViewTransactions = findViewById(R.id.recyclerViewTransactions);
        // Nested scrolling is turned off on both lists; loading further pages is driven by the
        // NestedScrollView listeners below rather than by the RecyclerViews.
        recyclerViewTransactions.setNestedScrollingEnabled(false);
        // The adapter holds the same list object that onAccountInfoUpdated and onLoadMore fill.
        adapterTransactions = new AdapterTransaction(this, transactions);
        recyclerViewTransactions.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewTransactions.setAdapter(adapterTransactions);

        recyclerViewOrders = findViewById(R.id.recyclerViewOrders);
        recyclerViewOrders.setNestedScrollingEnabled(false);
        adapterOrders = new AdapterOrder(this, orders);
        recyclerViewOrders.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewOrders.setAdapter(adapterOrders);

        //Nested scroll view for pagination
        nestedScrollViewTransactions = findViewById(R.id.nestedScrollViewTransactions);
        // onLoadMore receives a page number from NestedScrollViewScrollListener and appends that
        // page after the rows already shown, so page 0 is expected to have been loaded by
        // onAccountInfoUpdated.
        nestedScrollViewTransactions.setOnScrollChangeListener(new NestedScrollViewScrollListener() {
            @Override
            public void onLoadMore(int page) {
                //load the next page of transactions and put them in view
                transactions.addAll(new TransactionEM().getPaginatedItems(page));
                adapterTransactions.notifyDataSetChanged();
            }

            @Override
            public void onRefreshPage() {

            }
        });

        nestedScrollViewOrders = findViewById(R.id.nestedScrollViewOrders);
        // Orders paginate the same way as transactions, through their own scroll view, list and
        // adapter.
        nestedScrollViewOrders.setOnScrollChangeListener(new NestedScrollViewScrollListener() {
            @Override
            public void onLoadMore(int page) {
                //load the next page of orders and put them in view
                orders.addAll(new OrderEM().getPaginatedItems(page));
                adapterOrders.notifyDataSetChanged();
            }

            @Override
            public void onRefreshPage() {

            }
        });

        //Profile Views
        civProfilePic = findViewById(R.id.civProfilePic);
        textViewPhone = findViewById(R.id.textViewPhone);
        textViewName = findViewById(R.id.textViewName);
        textViewBalance = findViewById(R.id.textViewBalance);
        textViewAddressLine = findViewById(R.id.textViewAddressLine);
        textViewLocation = findViewById(R.id.textViewLocation);

        // Called only after every view and adapter that onAccountInfoUpdated touches has been
        // bound; with no session nothing is requested and the profile keeps its layout defaults.
        if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
            //we update the account information
            // the view will be updated in the callback
            vm.getAccountInfo();
        }

        //To update the offline status view, we need to re-launch the activity
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    /**
     * Network errors reuse the same dialog as API errors.
     */
    @Override
    public void onNetworkServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    /**
     * Last step of the logout flow: once the VM has ended the session the account screen closes.
     */
    @Override
    public void onUserLogout() {
        finish();
    }

    /**
     * When a new Intent reaches this existing instance the account data is fetched again, and the
     * clear-then-load in onAccountInfoUpdated replaces the lists instead of growing them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //we update the account information
        // the view will be updated in the callback
        if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
            vm.getAccountInfo();
        }
    }

    @Override
    public void onOrderItemShowDetails(Order order) {
        // Order details need the network; online, the order's code travels as the item_code extra,
        // offline only a toast is shown.
        if (DeviceHelper.isConnectedToInternet(this)) {
            Intent intent = new Intent(this, ShowOrderActivity.class);
            intent.putExtra("item_code", order.getCode());
            startActivity(intent);
        } else {
            ToastHelper.showToast(this, "Non disponible en mode offline!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shown when the VM starts a request; being non-cancelable, it stays up until the matching
     * stop call.
     */
    @Override
    public void whenVMSaysWait() {
        progressDialog.show();
    }

    @Override
    public void whenVMSaysStopWaiting() {
        // The isShowing check means a stop signal with no dialog open has no effect.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
