/*
 * Shows the shopping cart. onCreate wires the views and builds an AdapterCartItem over itemList,
 * the list first obtained from CartVM. updateCart then refills that same list object in place,
 * sets the total from CartService and switches between the empty panel and the content panel.
 * updateCart runs from onResume, from onNewIntent and from the adapter's onCartRefreshRequest
 * callback. Checkout opens only when CartService reports at least one item.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.CartVM;

public class CartActivity extends AppCompatActivity implements
        View.OnClickListener, CartVM.VMInterface, AdapterCartItem.ActionListener {

    ImageView menuBack, menuEmpty;
    LinearLayout llBrowseCat, llOfflineMode;

    RelativeLayout rlEmpty, rlContent;
    Button btnCheckOut;
    TextView textViewAmount;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Shared with the adapter. It must be changed in place, never reassigned, or the adapter would
     * keep showing the old list.
     */
    private List<CartItem> itemList;
    SwipeRefreshLayout swipeRefresh;
    NestedScrollView nestedScrollView;
    private CartVM vm;

    @Override
    public void whenVMSaysWait() {

    }

    @Override
    public void whenVMSaysStopWaiting() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuBack:
                finish();
                break;

            case R.id.menuEmpty:
                vm.emptyCart();
                break;

            case R.id.llBrowseCat:
                finish();
                break;

            case R.id.btnCheckOut:
                // The check uses CartService's count rather than itemList. Calling finish() after
                // starting checkout takes the cart off the back stack.
                if (CartService.getCount() > 0) {
                    startActivity(new Intent(this, CheckOutActivity.class));
                    finish();
                } else {
                    ToastHelper.showToast(this, "Votre panier est vide!");
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        vm = new CartVM(this);
        // This list object is handed to the adapter below, and updateCart later refills it through
        // clear and addAll.
        itemList = vm.getCartItems();

        llOfflineMode = findViewById(R.id.llOfflineMode);

        rlContent = findViewById(R.id.rlContent);
        rlEmpty = findViewById(R.id.rlEmpty);

        btnCheckOut = findViewById(R.id.btnCheckOut);
        btnCheckOut.setOnClickListener(this);

        menuBack = findViewById(R.id.menuBack);
        menuEmpty = findViewById(R.id.menuEmpty);
        menuBack.setOnClickListener(this);
        menuEmpty.setOnClickListener(this);

        llBrowseCat = findViewById(R.id.llBrowseCat);
        llBrowseCat.setOnClickListener(this);

        textViewAmount = findViewById(R.id.textViewAmount);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Disabling the layout stops the user's pull gesture from starting a refresh.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // With nested scrolling off, the list scrolls together with the surrounding
        // NestedScrollView instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new AdapterCartItem(this, itemList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // add divider
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator( "phone"));
        recyclerView.setAdapter(adapter);

        nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollViewScrollListener() {
            @Override
            public void onLoadMore(int pageNumber) {

            }

            @Override
            public void onRefreshPage() {

            }

        });

        // The offline banner is checked only here. onResume and updateCart do not check it again,
        // so it shows the connection state from when the activity was created.
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so the first display of items and total happens here,
        // and again on each return to this activity.
        updateCart();
    }

    private void updateCart() {
        // Clearing and refilling the existing list keeps the adapter's reference valid before
        // notifyDataSetChanged redraws all rows.
        itemList.clear();
        itemList.addAll(vm.getCartItems());
        adapter.notifyDataSetChanged();
        // set cart total
        textViewAmount.setText(String.format(getString(R.string.format_number), CartService.getTotal()));

        // For example, an empty cart hides rlContent and shows rlEmpty. The total text is still
        // set before this check.
        if (itemList.size() != 0) {
            rlEmpty.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCartItemRemove(CartItem item) {
        // Removal goes through the view model. The list shown here changes only when updateCart
        // runs again.
        vm.removeItem(item);
    }

    @Override
    public void onCartRefreshRequest() {
        updateCart();
    }
}
