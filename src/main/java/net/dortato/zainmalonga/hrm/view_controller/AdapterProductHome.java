/*
 * Shows a list of Product entries as home-screen cards using the adapter_product_home layout, one
 * ViewHolderProduct per row. bind fills name, counts, deal-type label, discounted price, location
 * and the old-price row. It then sets action-button visibility in two passes: a type rule first,
 * then a sold/unsold rule that overrides it. Taps go through a per-bind ItemClickListener that
 * casts the adapter's context to ActionListener, so the host context must implement that
 * interface.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.entities.Product;

public class AdapterProductHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Product> itemList;
    

    /**
     * The list is stored by reference, so later changes to it show up only after the usual
     * RecyclerView notify calls.
     */
    public AdapterProductHome(Context context, List<Product> itemList) {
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
        Product item = itemList.get(position);
        ((ViewHolderProduct) holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_home, parent, false);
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

        ViewHolderProduct(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            imageViewImage = view.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = view.findViewById(R.id.llBtnPlayVideo);
            rlOldPrice = view.findViewById(R.id.rlOldPrice);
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

                    
        }

        /**
         * The order matters: button visibility set by the type rule is partly replaced by the sold
         * rule at the end, so the two blocks must stay in this order.
         */
        void bind(final Context context, Product item) {
            // A new listener per bind captures this row's product, so a tap reports the product
            // shown now even after the holder is recycled.
            final ItemClickListener itemClickListener = new ItemClickListener(context, item);
    
            textViewProductDealType.setText(item.getDealTypeName());        

            textViewProductName.setText(item.getName());
            textViewViewCount.setText(String.valueOf(item.getViewCount()));
            textViewViewPriority.setText(String.valueOf(item.getPriority()));
            
            // type must be non-null since equals is called on it. Both branches show call and
            // share; they differ only in cart.
            String type = item.getType();
            if (type.equals("shopping") || type.equals("resto") || type.equals("mboka")) {
                btnCart.setVisibility(View.VISIBLE);
                btnCall.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
            } else {
                btnCart.setVisibility(View.GONE);
                btnCall.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
            }
            
            // Always set, with no check on the price: price 50 with discount 10 gives 50 * (1 - 10
            // / 100.0) = 45, and price 0 shows 0. The double cast keeps the division fractional.
            textViewProductPrice.setText(String.format(context.getString(R.string.format_number), (item.getPrice() *  (1 - ((double) item.getDiscount() / 100) )) ));
            
            // Java string concatenation writes a null on either side as the text null.
            textViewProductLocation.setText(item.getLocationName() + ", " + item.getStoreName());

            // Depends only on the discount, not on the price; the full price is struck through
            // beside the percentage label.
            if (item.getDiscount() > 0 ) {
                textViewProductOldPrice.setText(String.format(context.getString(R.string.format_amount),item.getPrice() ));
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() |
                        Paint.STRIKE_THRU_TEXT_FLAG);
                
                textViewProductDiscount.setText(String.format(context.getString(R.string.format_discount_text), item.getDiscount()));
                rlOldPrice.setVisibility(View.VISIBLE);
            } else {
                rlOldPrice.setVisibility(View.GONE);
            }
                
            // The image is requested through GlideHelper with 0 and 0 as its size arguments.
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(), 0, 0, imageViewImage);
            // The video button appears only with a video URL and a network connection, and only
            // then gets its listener.
            if (item.getVideoURL() != null && DeviceHelper.isConnectedToInternet(context)) {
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

            // This runs after the type rule and takes precedence over it. Sold items hide all four
            // action buttons. Unsold items show cart, map and share for every type, while call
            // keeps the visibility the type rule gave it.
            if(item.isSold()) {
                btnCart.setVisibility(View.GONE);
                btnCall.setVisibility(View.GONE);
                btnMap.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
            } else {
                btnCart.setVisibility(View.VISIBLE);
                btnMap.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
            }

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
                    // Reached by the image tap and any other view given this listener without its
                    // own case.
                    default:
                        ((ActionListener) context).onProductItemShow(item);
                        break;
                }
            }
        }
    }

}
