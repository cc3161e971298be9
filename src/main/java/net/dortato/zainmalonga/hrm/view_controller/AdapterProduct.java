/*
 * Shows a list of Product entries as cards in a RecyclerView, one inflated adapter_product view
 * per row. onCreateViewHolder builds a ViewHolderProduct that looks up its views once and sets up
 * an inner offers list. onBindViewHolder hands the row's product and the adapter's context to
 * bind, which fills texts, prices and visibilities and then picks a variant from the product type.
 * Each holder owns one CountDownTimer, started on each bind of a "shopping" product, so bind
 * cancels the old one before reuse. Taps go through a per-bind ItemClickListener that casts the
 * context to ActionListener, so the host context must implement that interface.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.entities.Offer;
import net.dortato.zainmalonga.hrm.model.entities.Product;

public class AdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Product> itemList;
    

    /**
     * The list is stored by reference, so later changes to it show up only after the usual
     * RecyclerView notify calls.
     */
    public AdapterProduct(Context context, List<Product> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ViewHolderProduct, whatever the
        // viewType.
        Product product = itemList.get(position);
        ((ViewHolderProduct) holder).bind(mContext, product);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product, parent, false);
        return new ViewHolderProduct(itemView);
    }

    /**
     * ActionListener
     */
    public interface ActionListener {
        /**
         * Called from ItemClickListener.onClick with the product bound to the tapped row.
         */
        void onProductItemShow(Product item);
        void onProductItemShowVideo(Product item);
        void onProductItemAddToCart(Product item);
        void onProductItemCall(Product item);
        void onProductItemViewOnMap(Product item);
        void onProductItemShare(Product item);
    }

    /**
     * ViewHolderProduct
     */
    private class ViewHolderProduct extends RecyclerView.ViewHolder {
        LinearLayout cardView;
        ImageView imageViewImage;
        LinearLayout llBtnPlayVideo;
        RelativeLayout rlOldPrice;
        LinearLayout llPrice;
        LinearLayout llOffers;
        TextView textViewProductCategory;
        TextView textViewProductOldPrice;
        TextView textViewProductDealType;
        TextView textViewProductPrice;
        TextView textViewProductDiscount;
        TextView textViewViewCount;
        TextView textViewViewPriority;
        TextView textViewProductName;
        TextView textViewProductLocation;
        LinearLayout btnCart;
        LinearLayout btnCall;
        LinearLayout btnMap;
        LinearLayout btnShare;
        Button btnVisitStore;    

        LinearLayout llTime;
        TextView textViewTime;
        /**
         * Kept on the holder so the next bind of a recycled holder can cancel it.
         */
        CountDownTimer countDownTimer;
    
        List<Offer> offers = new ArrayList<>();
        RecyclerView recyclerViewOffers;
        RecyclerView.Adapter adapterOffers;

        ViewHolderProduct(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            imageViewImage = view.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = view.findViewById(R.id.llBtnPlayVideo);
            rlOldPrice = view.findViewById(R.id.rlOldPrice);
            llPrice = view.findViewById(R.id.llPrice);
            llOffers = view.findViewById(R.id.llOffers);
            textViewProductCategory = view.findViewById(R.id.textViewProductCategory);
            textViewProductOldPrice = view.findViewById(R.id.textViewProductOldPrice);
            textViewProductDealType = view.findViewById(R.id.textViewProductDealType);
            textViewProductPrice = view.findViewById(R.id.textViewProductPrice);
            textViewProductDiscount = view.findViewById(R.id.textViewProductDiscount);
            textViewViewCount = view.findViewById(R.id.textViewViewCount);
            textViewViewPriority = view.findViewById(R.id.textViewViewPriority);
            textViewProductName = view.findViewById(R.id.textViewProductName);
            textViewProductLocation = view.findViewById(R.id.textViewProductLocation);
            btnCart = view.findViewById(R.id.btnCart);
            btnCall = view.findViewById(R.id.btnCall);
            btnMap = view.findViewById(R.id.btnMap);
            btnShare = view.findViewById(R.id.btnShare);
            btnVisitStore = view.findViewById(R.id.btnVisitStore);

            llTime = view.findViewById(R.id.llTime);
            textViewTime = view.findViewById(R.id.textViewTime);
        
            recyclerViewOffers = view.findViewById(R.id.recyclerViewOffers);
            // Nested scrolling is off so the inner offers list does not scroll on its own inside
            // the outer product list.
            recyclerViewOffers.setNestedScrollingEnabled(false);
            adapterOffers =  new AdapterOffer(offers);
            recyclerViewOffers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerViewOffers.setAdapter(adapterOffers);
      
        }

        /**
         * Fills views in a fixed order: common fields, then the generic price, location and
         * discount block, then a type block that may overwrite those same views, then image, video
         * and listeners. Later steps win, so moving the type block earlier would let the generic
         * block undo its changes.
         */
        void bind(final Context context, Product product) {
            // A new listener per bind captures this row's product, so a tap reports the product
            // shown now even after the holder is recycled.
            final ItemClickListener itemClickListener = new ItemClickListener(context, product);

            textViewProductName.setText(product.getName());

            textViewViewCount.setText(String.valueOf(product.getViewCount()));
            textViewViewPriority.setText(String.valueOf(product.getSearchOrder()));

            btnVisitStore.setOnClickListener(itemClickListener);
            textViewProductCategory.setText(product.getCategoryName());
            textViewProductCategory.setVisibility(View.VISIBLE);

            // The price shown is after discount: price 100 with discount 20 gives 100 * (1 - 20 /
            // 100.0) = 80. The double cast keeps the division fractional. A price of 0 or below
            // hides the field.
            if (product.getPrice() > 0) {
                textViewProductPrice.setText(String.format(context.getString(R.string.format_amount), (product.getPrice() * (1 - ((double) product.getDiscount() / 100) )) ));
                textViewProductPrice.setVisibility(View.VISIBLE);
            } else {
                textViewProductPrice.setVisibility(View.GONE);
            }

            // Without a location name only the contact name is shown, with no trailing comma.
            if (product.getLocationName()!= null) {
                textViewProductLocation.setText(product.getContactName() + ", " + product.getLocationName());            
            } else {
                textViewProductLocation.setText(product.getContactName());                
            }
            textViewProductLocation.setVisibility(View.VISIBLE);

            // Needs both a positive price and a discount; the full price is struck through and the
            // percentage goes into its own label.
            if (product.getPrice() > 0 && product.getDiscount() > 0 ) {
                textViewProductOldPrice.setText(String.format(context.getString(R.string.format_amount),product.getPrice() ));
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() |
                        Paint.STRIKE_THRU_TEXT_FLAG);
                
                textViewProductDiscount.setText(String.format(context.getString(R.string.format_discount_text), product.getDiscount()));
                textViewProductDiscount.setVisibility(View.VISIBLE);
                rlOldPrice.setVisibility(View.VISIBLE);
            } else {
                rlOldPrice.setVisibility(View.GONE);
            }

            // A timer started by an earlier bind of this recycled holder would keep writing into
            // textViewTime, so it is cancelled first.
            if (countDownTimer != null) countDownTimer.cancel();

            // type must be non-null since equals is called on it; matching is exact and
            // case-sensitive.
            String type = product.getType();
            if (type.equals("shopping")) {
                textViewProductDealType.setText("EN VENTE AUX ENCHERES");
                llPrice.setVisibility(View.VISIBLE);
    
                // The duration is the seconds from now to the expiry date times 1000, ticking each
                // second. For example 90 seconds left gives 90000 ms and about 90 ticks, each
                // writing the remaining time. A duration of zero or less makes CountDownTimer call
                // onFinish at once.
                countDownTimer = new CountDownTimer(
                            (android.text.format.DateUtils.SECOND_IN_MILLIS *
                            DateHelper.dateDiffInSeconds(
                                    product.getExpiryDate() ,
                                    DateHelper.getDBStringDateTime(new Date())
                            )),
                            android.text.format.DateUtils.SECOND_IN_MILLIS
                    ) {
                        @Override
                        public void onTick(long millusUntilFinished) {
                            textViewTime.setText(DateHelper.getDaysHoursMinSecFromMillis(millusUntilFinished));
                        }
    
                        @Override
                        public void onFinish(){
                            textViewTime.setText("FERMEE");
                        }
                    }.start();
    
                // For auctions the price field holds the next minimum bid instead of the
                // discounted price set above, and is shown even when the product price is 0.
                textViewProductPrice.setText(String.format(context.getString(R.string.format_amount), product.getNextMinimumBid() ));
                textViewProductPrice.setVisibility(View.VISIBLE);
                textViewProductOldPrice.setText("QUI DIT MIEUX ?");
    
                // The strike-through must be cleared because the discount block, on this or an
                // earlier bind of the holder, may have set it.
                textViewProductOldPrice.setPaintFlags(
                        textViewProductOldPrice.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG)
                );
                // Auctions hide discount, location and category and show the countdown row and the
                // old-price row, which now holds a fixed prompt.
                textViewProductDiscount.setVisibility(View.GONE);
                textViewProductLocation.setVisibility(View.GONE);
                textViewProductCategory.setVisibility(View.GONE);
                llTime.setVisibility(View.VISIBLE);
                rlOldPrice.setVisibility(View.VISIBLE);
            
            } else if (type.equals("gas")
                        || type.equals("resto")
                        || type.equals("mboka")
                        || type.equals("immo")
                        || type.equals("auto")) {
    
                // Business types hide the countdown and show the price row under a fixed deal-type
                // label.
                llTime.setVisibility(View.GONE);    
                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                llPrice.setVisibility(View.VISIBLE);

            } else if (type.equals("annonces")) {
    
                llTime.setVisibility(View.GONE);
                textViewProductDealType.setText("PAR UN PARTICULIER");
                llPrice.setVisibility(View.VISIBLE);
                
                if (product.getLocationName()!= null) {
                    textViewProductLocation.setText(product.getContactName() + ", " + product.getLocationName());            
                } else {
                    textViewProductLocation.setText(product.getContactName());                
                }
                
            } else if (type.equals("annuaire")) {
    
                // Directory entries hide both the countdown and the price row.
                llTime.setVisibility(View.GONE);                
                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                llPrice.setVisibility(View.GONE);
                
    
            }

    
            // The image is requested through GlideHelper with 800 and 500 as its size arguments.
            GlideHelper.loadImageFromNetwork(context, product.getImageURL(), 800, 500, imageViewImage);
            // The video button appears only with a video URL and a network connection, and only
            // then gets its listener.
            if (product.getVideoURL() != null && DeviceHelper.isConnectedToInternet(context)) {
                llBtnPlayVideo.setVisibility(View.VISIBLE);
                llBtnPlayVideo.setOnClickListener(itemClickListener);
            } else {
                llBtnPlayVideo.setVisibility(View.GONE);
            }

            // These views share one listener, which tells them apart by view id.
            imageViewImage.setOnClickListener(itemClickListener);
            btnCart.setOnClickListener(itemClickListener);
            btnCall.setOnClickListener(itemClickListener);
            btnMap.setOnClickListener(itemClickListener);
            btnShare.setOnClickListener(itemClickListener);
    
        }

        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private Product item;

            ItemClickListener(Context context, Product item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // A context that does not implement ActionListener makes every tap throw
                // ClassCastException.
                switch (view.getId()) {
                    case R.id.llBtnPlayVideo:
                        ((ActionListener) context).onProductItemShowVideo(item);
                        break;
                    case R.id.btnCall:
                        ((ActionListener) context).onProductItemCall(item);
                        break;
                    case R.id.btnMap:
                        ((ActionListener) context).onProductItemViewOnMap(item);
                        break;
                    case R.id.btnShare:
                        ((ActionListener) context).onProductItemShare(item);
                        break;
                    case R.id.btnCart:
                        ((ActionListener) context).onProductItemAddToCart(item);
                        break;
                    // Reached by the image, the visit-store button and any other view given this
                    // listener; all call onProductItemShow.
                    default:
                        ((ActionListener) context).onProductItemShow(item);
                        break;
                }
            }
        }
    }

}
