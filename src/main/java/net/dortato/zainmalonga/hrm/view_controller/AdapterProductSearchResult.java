/*
 * Turns a list of Product search results into RecyclerView rows and reports taps back to the
 * hosting Context through ActionListener. onCreateViewHolder inflates one row layout per recycled
 * view, and ViewHolderProduct looks up its child views once. onBindViewHolder hands that holder a
 * product through bind(), which sets texts, prices and visibilities from the product's price,
 * discount and type string. bind() also installs a fresh ItemClickListener, which casts the
 * Context given to the constructor to ActionListener when a tap arrives.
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

public class AdapterProductSearchResult extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the hosting screen. The adapter never receives a listener object;
     * ItemClickListener casts the constructor's Context to this interface. That Context must
     * implement it, or the first tap throws ClassCastException.
     */
    public interface ActionListener {
        void onProductItemShow(Product item);

        void onProductItemCall(Product item);

        void onProductItemShowVideo(Product item);

        void onProductItemViewOnMap(Product item);

        void onProductItemShare(Product item);

        void onProductItemAddToCart(Product item);
    }

    private List<Product> itemList;

    private Context mContext;

    /**
     * The list is kept by reference, not copied, so the caller can change it and then notify the
     * adapter for the rows to follow.
     */
    public AdapterProductSearchResult(Context context, List<Product> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Always returns 0, so every row uses the same layout. onCreateViewHolder ignores viewType as
     * a result.
     */
    @Override
    public int getItemViewType(int position) {
        Product product = itemList.get(position);
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Product myItem = itemList.get(position);
        ((ViewHolderProduct) holder).bind(mContext, myItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_product_search_result, parent, false);
        return new ViewHolderProduct(v);
    }


    /**
     * Rows are recycled, so bind() runs many times on the same views. Any visibility, text or
     * paint flag that one product's branch sets must be reset by the other branches, or a later
     * product inherits it.
     */
    private class ViewHolderProduct extends RecyclerView.ViewHolder {

        TextView textViewProductName;
        LinearLayout llBottomPrice, llBtnPlayVideo;
        RelativeLayout rlOldPrice;
        TextView textViewProductLocation;
        TextView textViewProductDealType;
        TextView textViewProductCategory;
        TextView textViewProductPrice, textViewBottomPrice;
        TextView textViewProductDiscount;
        TextView textViewProductOldPrice;
        ImageView imageViewImage;
        LinearLayout cardView;
        LinearLayout bottom;


        ViewHolderProduct(View v) {
            super(v);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            bottom = (LinearLayout) v.findViewById(R.id.bottom);
            llBottomPrice = (LinearLayout) v.findViewById(R.id.llBottomPrice);
            rlOldPrice = (RelativeLayout) v.findViewById(R.id.rlOldPrice);
            textViewProductOldPrice = (TextView) v.findViewById(R.id.textViewProductOldPrice);
            imageViewImage = (ImageView) v.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = (LinearLayout) v.findViewById(R.id.llBtnPlayVideo);
            textViewProductCategory = (TextView) v.findViewById(R.id.textViewProductCategory);
            textViewProductDealType = (TextView) v.findViewById(R.id.textViewProductDealType);
            textViewProductPrice = (TextView) v.findViewById(R.id.textViewProductPrice);
            textViewBottomPrice = (TextView) v.findViewById(R.id.textViewBottomPrice);
            textViewProductDiscount = (TextView) v.findViewById(R.id.textViewProductDiscount);
            textViewProductName = (TextView) v.findViewById(R.id.textViewProductName);
            textViewProductLocation = (TextView) v.findViewById(R.id.textViewProductLocation);
        }

        /**
         * Steps run in a fixed order. The generic discounted price is written first, then the type
         * branch below may overwrite it, as the shopping branch does with the bid amount.
         */
        void bind(final Context context, Product item) {
            // A new listener is built on every bind so that a tap reports the product currently
            // shown in this recycled row, not the one it first displayed.
            final ItemClickListener itemClickListener = new ItemClickListener(context, item);
            textViewProductName.setText(item.getName());
            // A price of zero or less hides both price labels. A positive price shows the price
            // after the percentage discount.
            if (item.getPrice() > 0) {
                // The double cast makes the division floating point. For example, price 1000 with
                // discount 20 gives 1000 * (1 - 0.2) = 800, formatted with format_amount here and
                // format_number for the bottom label.
                textViewProductPrice.setText(String.format(context.getString(R.string.format_amount), item.getPrice() * (1 - ((double) item.getDiscount()) / 100)));
                textViewBottomPrice.setText(String.format(context.getString(R.string.format_number), item.getPrice() * (1 - ((double) item.getDiscount()) / 100)));
                textViewProductPrice.setVisibility(View.VISIBLE);
                textViewBottomPrice.setVisibility(View.VISIBLE);
            } else {
                textViewProductPrice.setVisibility(View.GONE);
                textViewBottomPrice.setVisibility(View.GONE);
            }
            // With a location, the label shows the contact name and the location name on two
            // lines. Without one, it shows the contact name alone.
            if (item.getLocationName() != null)
                textViewProductLocation.setText(item.getContactName() + "\n" + item.getLocationName());
            else
                textViewProductLocation.setText(item.getContactName());
            textViewProductLocation.setVisibility(View.VISIBLE);
            textViewProductCategory.setText(item.getCategoryName());
            textViewProductCategory.setVisibility(View.VISIBLE);

            // The play button appears only when the product has a video URL and DeviceHelper
            // reports a connection. Its listener is attached only in that case.
            if (item.getVideoURL() != null && DeviceHelper.isConnectedToInternet(context)) {
                llBtnPlayVideo.setVisibility(View.VISIBLE);
                llBtnPlayVideo.setOnClickListener(itemClickListener);
            } else {
                llBtnPlayVideo.setVisibility(View.GONE);
            }

            // The image comes from the product's network URL through GlideHelper.
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(), 800, 500, imageViewImage);

            // equals is called on this value, so getType must not return null. A type that matches
            // none of the branches leaves the deal-type text and the price rows as the previous
            // bind left them.
            String productType = item.getType();

            // For "shopping", both price labels are replaced with the next minimum bid and forced
            // visible even when the price was zero. The old-price slot holds a fixed prompt, and
            // the discount, location and category views are hidden.
            if (productType.equals("shopping")) {
                textViewProductDealType.setText("EN VENTE AUX ENCHERES");
                bottom.setVisibility(View.GONE);
                llBottomPrice.setVisibility(View.VISIBLE);
                textViewProductPrice.setText(String.format(context.getString(R.string.format_amount), item.getNextMinimumBid()));
                textViewBottomPrice.setText(String.format(context.getString(R.string.format_number), item.getNextMinimumBid()));
                textViewProductPrice.setVisibility(View.VISIBLE);
                textViewBottomPrice.setVisibility(View.VISIBLE);
                textViewProductOldPrice.setText("QUI DIT MIEUX ?");
                // The strike-through is cleared because a recycled row may still carry it from a
                // discounted product bound earlier.
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                textViewProductDiscount.setVisibility(View.GONE);
                textViewProductLocation.setVisibility(View.GONE);
                textViewProductCategory.setVisibility(View.GONE);
                rlOldPrice.setVisibility(View.VISIBLE);


            } else if (productType.equals("gas") || productType.equals("resto") || productType.equals("mboka") || productType.equals("immo") || productType.equals("auto")) {
                // Company types share one layout. The struck-through original price and the
                // discount label appear only when both price and discount are positive.
                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                bottom.setVisibility(View.GONE);
                llBottomPrice.setVisibility(View.VISIBLE);
                if (item.getPrice() > 0 && item.getDiscount() > 0) {
                    textViewProductOldPrice.setText(String.format(context.getString(R.string.format_amount), item.getPrice()));
                    // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags intact.
                    // The shopping branch clears only this flag with AND-NOT.
                    textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    textViewProductDiscount.setText(String.format(context.getString(R.string.format_discount_text), item.getDiscount()));
                    textViewProductDiscount.setVisibility(View.VISIBLE);
                    rlOldPrice.setVisibility(View.VISIBLE);
                } else {
                    rlOldPrice.setVisibility(View.GONE);
                }

            } else if (productType.equals("annonces")) {
                // "annonces" follows the same price and discount rule as the company types and
                // differs only in the deal-type text.
                textViewProductDealType.setText("PAR UN PARTICUIER");
                bottom.setVisibility(View.GONE);
                llBottomPrice.setVisibility(View.VISIBLE);
                if (item.getPrice() > 0 && item.getDiscount() > 0) {
                    textViewProductOldPrice.setText(String.format(context.getString(R.string.format_amount), item.getPrice()));
                    textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    textViewProductDiscount.setText(String.format(context.getString(R.string.format_discount_text), item.getDiscount()));
                    textViewProductDiscount.setVisibility(View.VISIBLE);
                    rlOldPrice.setVisibility(View.VISIBLE);
                } else {
                    rlOldPrice.setVisibility(View.GONE);
                }

            } else if (productType.equals("annuaire")) {
                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                bottom.setVisibility(View.GONE);
                // Directory entries show no price at all, so both the bottom price row and the
                // old-price block are hidden whatever the price.
                llBottomPrice.setVisibility(View.GONE);
                rlOldPrice.setVisibility(View.GONE);
            }


            // The image and the card share one listener. onClick tells them apart by view id.
            imageViewImage.setOnClickListener(itemClickListener);
            cardView.setOnClickListener(itemClickListener);
        }


        private class ItemClickListener implements View.OnClickListener {

            private Product item;
            private Context context;

            ItemClickListener(Context context, Product item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // cardView and the default case both lead to onProductItemShow, so an image tap
                // also opens the product. Only llBtnPlayVideo asks for the video.
                switch (v.getId()) {
                    case R.id.llBtnPlayVideo:
                        ((ActionListener) context).onProductItemShowVideo(item);
                        break;
                    case R.id.cardView:
                        ((ActionListener) context).onProductItemShow(item);
                        break;
                    default:
                        ((ActionListener) context).onProductItemShow(item);
                        break;
                }
            }
        }

    }


}
