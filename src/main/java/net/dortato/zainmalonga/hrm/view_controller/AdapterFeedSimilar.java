/*
 * Shows a list of Feed items as compact "similar" cards, each with title, contact name, image and
 * an optional video button. onCreateViewHolder maps view type 1 to a product layout and any other
 * value to the feed layout. onBindViewHolder casts every holder to ViewHolderFeed. A second holder
 * can render a Product with its discounted price, a struck-through original price and a price row
 * that depends on the deal type. Taps go through per-item listeners that cast the adapter's
 * Context to the nested ActionListener, which offers only show and show-video callbacks.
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
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.Product;

public class AdapterFeedSimilar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, and the adapter reads it directly.
     */
    private List<Feed> itemList;
    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_PRODUCT = 1;

    public AdapterFeedSimilar(Context mContext, List<Feed> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position is bound as a feed card, with no view type check here.
        Feed item = itemList.get(position);
            ((ViewHolderFeed)holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 1 inflates the similar-product layout, and any other value the similar-feed
        // layout.
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_similar, parent, false);
                viewHolder = new ViewHolderProduct(view);
                break;
            case VIEW_TYPE_FEED:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_similar, parent, false);
                viewHolder = new ViewHolderFeed(view);
        }
        return viewHolder;
    }

    private class ViewHolderFeed extends RecyclerView.ViewHolder {
        LinearLayout cardView;
        ImageView imageViewImage;
        LinearLayout llBtnPlayVideo;
        TextView textViewTitle;
        TextView textViewContactName;

        ViewHolderFeed(View itemView) {
            super(itemView);
            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            imageViewImage = (ImageView) itemView.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = (LinearLayout) itemView.findViewById(R.id.llBtnPlayVideo);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewContactName = (TextView) itemView.findViewById(R.id.textViewContactName);
        }

        /**
         * Fills only the title and contact name, plus the image and video button. This card has no
         * counters or action buttons.
         */
        void bind(Context mContext, final Feed item) {
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item);

            textViewContactName.setText(item.getContactName());
            textViewTitle.setText(item.getTitle());

            GlideHelper.loadImageFromNetwork(mContext, item.getImageURL(), 800, 500, imageViewImage);

            // The video button is shown only when there is a video URL and a live connection at
            // bind time. It is hidden otherwise, so recycled cards do not keep it.
            if (item.getVideoURL() != null && DeviceHelper.isConnectedToInternet(mContext)) {
                llBtnPlayVideo.setVisibility(View.VISIBLE);
                llBtnPlayVideo.setOnClickListener(itemClickListener);
            }
            else llBtnPlayVideo.setVisibility(View.GONE);

            // Only the image and the video button get the listener. The image falls to the default
            // case and opens the feed.
            imageViewImage.setOnClickListener(itemClickListener);
        }

        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private Feed item;

            ItemClickListener(Context context, Feed item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // The Context is cast to ActionListener on every tap, so the host must implement
                // it.
                switch(view.getId()) {
                    case R.id.llBtnPlayVideo:
                        ((ActionListener)context).onFeedItemShowVideo(item);
                        break;
                    default:
                        ((ActionListener)context).onFeedItemShow(item);
                }
            }
        }
    }

    /**
     * Compact product card showing a deal-type label, name, category, discounted price,
     * struck-through original price and an optional video button.
     */
    private class ViewHolderProduct extends RecyclerView.ViewHolder {
        LinearLayout cardView;
        ImageView imageViewImage;
        LinearLayout llBtnPlayVideo;
        LinearLayout llPrice;
        TextView textViewProductCategory;
        TextView textViewProductOldPrice;
        TextView textViewProductDealType;
        TextView textViewProductPrice;
        TextView textViewProductName;

        ViewHolderProduct(View itemView) {
            super(itemView);

            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            imageViewImage = (ImageView) itemView.findViewById(R.id.imageViewImage);
            llPrice = (LinearLayout) itemView.findViewById(R.id.llPrice);
            llBtnPlayVideo = (LinearLayout) itemView.findViewById(R.id.llBtnPlayVideo);
            textViewProductCategory = (TextView) itemView.findViewById(R.id.textViewProductCategory);
            textViewProductDealType = (TextView) itemView.findViewById(R.id.textViewProductDealType);
            textViewProductPrice = (TextView) itemView.findViewById(R.id.textViewProductPrice);
            textViewProductOldPrice = (TextView) itemView.findViewById(R.id.textViewProductOldPrice);
            textViewProductName = (TextView) itemView.findViewById(R.id.textViewProductName);

        }

        /**
         * The deal-type label comes from the product's getDealTypeName, not from fixed texts per
         * type.
         */
        void bind(Context mContext, final Product item) {
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item);

            textViewProductDealType.setText(item.getDealTypeName());
            textViewProductName.setText(item.getName());
            textViewProductCategory.setText(item.getCategoryName());

            if (item.getPrice() > 0) {
                // Same discount rule as the main feed. For example, price 5000 with discount 10
                // shows 5000 × (1 − 10/100) = 4500.
                double price = item.getPrice() * (1 - (double) item.getDiscount() / 100);
                textViewProductPrice.setText(String.format(mContext.getString(R.string.format_amount), price));
            } else textViewProductPrice.setVisibility(View.GONE);

            GlideHelper.loadImageFromNetwork(mContext, item.getImageURL(), 800, 500, imageViewImage);

            // The original price, struck through, appears only when both price and discount are
            // positive.
            if (item.getPrice() > 0 && item.getDiscount() > 0) {
                textViewProductOldPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getPrice()));
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textViewProductOldPrice.setVisibility(View.VISIBLE);
            }
            else textViewProductOldPrice.setVisibility(View.GONE);

            String dealType = item.getType();
            // Each listed type shows the price row and "annuaire" hides it. Any other type leaves
            // the row as the holder last had it.
            if (dealType.equals("gas") || dealType.equals("shopping") || dealType.equals("resto") || dealType.equals("mboka") ||
                    dealType.equals("immo") || dealType.equals("auto") || dealType.equals("annonces")) {
                llPrice.setVisibility(View.VISIBLE);
            } else if (dealType.equals("annuaire")) {
                llPrice.setVisibility(View.GONE);
            }

            if (item.getVideoURL() != null && DeviceHelper.isConnectedToInternet(mContext)) {
                llBtnPlayVideo.setVisibility(View.VISIBLE);
                llBtnPlayVideo.setOnClickListener(itemClickListener);
            }
            else llBtnPlayVideo.setVisibility(View.GONE);

            // Taps on the image open the product through onProductItemShow.
            imageViewImage.setOnClickListener(itemClickListener);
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
                // The video button goes to onProductItemShowVideo, and every other tapped view
                // goes to onProductItemShow.
                switch(view.getId()) {
                    case R.id.llBtnPlayVideo:
                        ((ActionListener)context).onProductItemShowVideo(item);
                        break;
                    default:
                        ((ActionListener)context).onProductItemShow(item);
                }
            }
        }
    }

    /**
     * Callbacks the hosting Context must provide. Both click listeners cast the Context to this
     * type when a view is tapped.
     */
    public interface ActionListener {
        void onFeedItemShow(Feed item);
        void onFeedItemShowVideo(Feed item);
        void onProductItemShow(Product item);
        void onProductItemShowVideo(Product item);
    }
}
