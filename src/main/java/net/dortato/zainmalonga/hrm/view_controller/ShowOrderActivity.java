/*
 * Shows one order's header, status and line items for the code passed in the intent. onCreate
 * binds the views, attaches the adapter to cartItems and then asks ShowOrderVM for the order. The
 * view model reports back through the VMInterface callbacks. onOrderItemReceived fills the header,
 * picks a status by precedence and refills the shared item list. onNewIntent reloads another order
 * in the same instance, and onDestroy closes any dialog left open.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.model.entities.Order;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.ShowOrderVM;

public class ShowOrderActivity extends AppCompatActivity implements View.OnClickListener, ShowOrderVM.VMInterface,AdapterCartItem.ActionListener
{
    /**
     * Intent extra key for the code of the order to load, read in onCreate and onNewIntent.
     */
    public  static  final String ARG_ITEM_CODE="item_code";

    private ShowOrderVM vm;
    SpotsDialog progressDialog;
    LinearLayout llOfflineMode;
    NestedScrollView scrollView;
    LinearLayout timeline;
    TextView viewItems;
    RecyclerView recyclerView;
    ImageView menuBack;
    SwipeRefreshLayout swipeRefresh;

    //Header
    TextView textViewOrderPlaceDate;
    TextView textViewOrderReceiveDate;
    TextView textViewOrderDeliveryDate;
    RecyclerView.Adapter adapter;

    private Order item;
    private String itemCode;
    /**
     * Backing list handed to the AdapterCartItem; it is refilled in place when an order arrives.
     */
    private List<CartItem> cartItems;
    ImageView imageViewStatus;
    TextView textViewStatus;
    TextView textViewCode;
    TextView textViewStore;
    TextView textViewDeliveryEst;
    TextView textViewAmount;
    TextView textViewDate;
    TextView textViewPaymentMethod;
    TextView textViewItemsCount;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_order);

        progressDialog= new SpotsDialog(this, R.style.ProgressDialogStyle);
        // Non-cancelable dialog shown by whenVMSaysWait and closed by whenVMSaysStopWaiting.
        progressDialog.setCancelable(false);
        vm= new ShowOrderVM(this);
        itemCode= getIntent().getStringExtra(ARG_ITEM_CODE);


        cartItems = new ArrayList<>();

        menuBack= (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        llOfflineMode= (LinearLayout) findViewById(R.id.llOfflineMode);

        swipeRefresh= (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is disabled and its listener does nothing; the layout is only made
        // visible once an order arrives.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
            }
        });


        scrollView= (NestedScrollView) findViewById(R.id.scrollView);

        //header
        textViewOrderPlaceDate= (TextView) findViewById(R.id.textViewOrderPlaceDate);
        textViewOrderReceiveDate= (TextView) findViewById(R.id.textViewOrderReceiveDate);
        textViewOrderDeliveryDate= (TextView) findViewById(R.id.textViewOrderDeliveryDate);


        textViewStore = (TextView) findViewById(R.id.textViewStore);
        textViewCode = (TextView) findViewById(R.id.textViewCode);
        textViewDeliveryEst = (TextView) findViewById(R.id.textViewDeliveryEst);
        textViewAmount = (TextView) findViewById(R.id.textViewAmount);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        imageViewStatus = (ImageView) findViewById(R.id.imageViewStatus);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        textViewPaymentMethod = (TextView) findViewById(R.id.textViewPaymentMethod);
        textViewItemsCount = (TextView) findViewById(R.id.textViewItemsCount);
        viewItems = (TextView) findViewById(R.id.viewItems);
        timeline = (LinearLayout) findViewById(R.id.timeline);

        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        // With nested scrolling off, the item list scrolls together with the enclosing
        // NestedScrollView instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter= new AdapterCartItem(this,cartItems);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator("phone"));
        recyclerView.setAdapter(adapter);

        viewItems.setOnClickListener(this);

        // Requested after the adapter is attached, because the callback refills cartItems and
        // notifies that adapter.
        vm.getOrderItem(itemCode);

        // The offline banner reflects connectivity only at creation; nothing in this class updates
        // it later.
        if(!DeviceHelper.isConnectedToInternet(this))
        {
            llOfflineMode.setVisibility(View.VISIBLE);
        }
        else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.menuBack:
            {
                finish();
                break;
            }

            case R.id.viewItems:
            {
                // Toggles the item list; the button label switches between "LISTER" while the list
                // is hidden and "MASQUER" while it is shown.
                if(recyclerView.getVisibility()==View.VISIBLE)
                {
                    recyclerView.setVisibility(View.GONE);
                    viewItems.setText("LISTER");
                }
                else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    viewItems.setText("MASQUER");
                    // Posted so the scroll runs after layout has measured the newly visible list;
                    // scrolling at once would stop at the old bottom.
                    scrollView.post(new Runnable()
                    {

                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

                break;
            }
        }
    }


    @Override
    public void whenVMSaysWait()
    {
        progressDialog.show();
    }

    @Override
    public void whenVMSaysStopWaiting()
    {
        // Guarded so that a stop signal without a matching wait does not dismiss a dialog that is
        // not showing.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onApiServiceFailure(String errors) {
        DialogUtilOld.showMessageDialog(this,"OOPS!!!",errors);

    }

    @Override
    public void onNetworkServiceFailure(String errors)
    {
        DialogUtilOld.showMessageDialog(this,"OOPS!!!",errors);
    }

    @Override
    public void onOrderItemReceived(Order orderItem) {
        this.item=orderItem;

        textViewCode.setText(item.getCode());
        textViewStore.setText(item.getStoreName());
        textViewDeliveryEst.setText(DateHelper.displayDate(item.getDate()));
        // The total amount is formatted through the format_amount string resource.
        textViewAmount.setText(String.format(getString(R.string.format_amount),item.getTotalAmount()));
        textViewDate.setText(DateHelper.displayDate(item.getDate()));
        textViewOrderPlaceDate.setText(DateHelper.displayDateTime(item.getDate()));
        textViewOrderReceiveDate.setText(DateHelper.displayDateTime(item.getDate()));
        textViewOrderDeliveryDate.setText(DateHelper.displayDateTime(new Date()));//TODO Dateofdelivery
        textViewPaymentMethod.setText(item.getPaymentMethod().toUpperCase());
        textViewItemsCount.setText(String.valueOf(item.getItemsCount()));

        // Status precedence is cancelled, then delivered, then processed, else processing; an
        // order flagged both cancelled and delivered shows as cancelled. The timeline is hidden
        // for the two final states.
        if(item.isCancelled())
        {
            textViewStatus.setText("Commande Annulée.");
            imageViewStatus.setImageResource(R.drawable.icon_cancelled);
            timeline.setVisibility(View.GONE);
        }
        else if(item.isDelivered())
        {
            textViewStatus.setText("Livraison Terminée.");
            imageViewStatus.setImageResource(R.drawable.icon_completed);
            timeline.setVisibility(View.GONE);
        }
        else if(item.isProcessed())
        {
            textViewStatus.setText("Livraison en cours...");
            imageViewStatus.setImageResource(R.drawable.icon_on_delivery);
            timeline.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewStatus.setText("Traitement en cours...");
            imageViewStatus.setImageResource(R.drawable.icon_processing);
            timeline.setVisibility(View.VISIBLE);
        }


        // Replaces the previous contents so reloading through onNewIntent does not append to the
        // old items.
        cartItems.clear();
        cartItems.addAll(item.getCartItems());
        adapter.notifyDataSetChanged();

        // The content stays hidden until the first order has been bound.
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        // Loads another order into the same instance.
        itemCode= intent.getStringExtra(ARG_ITEM_CODE);
        // The previous order stays on screen until onOrderItemReceived replaces it.
        vm.getOrderItem(itemCode);
    }

    @Override
    public void onCartItemRemove(CartItem item) {

    }

    @Override
    protected void onDestroy() {
        // A request still loading leaves the dialog showing, and its window must not outlive
        // this activity.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }
}
