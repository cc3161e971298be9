/*
 * Renders a mixed list of Product and Feed objects in a RecyclerView, using either a feed card or
 * a product card for each row. getItemViewType and onBindViewHolder split rows by the same rule,
 * so the holder built in onCreateViewHolder always matches the cast made at bind time. Products
 * and feeds of type "produit" are not bound from the list element itself. Their code is looked up
 * through ProductEM or FeedProductEM, and the Product that comes back is bound. Each bind builds a
 * click listener that passes taps to the Context, which must implement the nested ActionListener
 * interface.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.graphics.Paint;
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
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.Offer;
import net.dortato.zainmalonga.hrm.model.entities.Product;

public class AdapterFeed extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference. Each element must be a Product or a Feed, because
     * anything else fails the Feed cast in getItemViewType and onBindViewHolder.
     */
    private List<Object> itemList;
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on to pick a
     * layout.
     */
    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_PRODUCT = 1;

    /**
     * Keeps the Context for resource strings, image loading and connectivity checks. The click
     * listeners later cast this same Context to ActionListener.
     */
    public AdapterFeed(Context mContext, List<Object> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // Products and "produit" feeds use the product layout, every other feed the feed layout
    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_FEED;
        Object item = itemList.get(position);
        if (item instanceof Product) type = VIEW_TYPE_PRODUCT;
        else {
            // Any element that is not a Product is cast to Feed. Its type must be non-null,
            // because equals is called on it.
            Feed feed = (Feed) item;
            String feedType = feed.getType();
            if (feedType.equals("publicite")) type = VIEW_TYPE_FEED;
            else if (feedType.equals("produit")) type = VIEW_TYPE_PRODUCT;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds the Product that the entity manager's findItem returns for the element's code, not
        // the element itself. ProductEM is used for Products and FeedProductEM for "produit"
        // feeds.
        Object item = itemList.get(position);
        if (item instanceof Product)
            ((ViewHolderProduct)holder).bind(mContext, new ProductEM().findItem(((Product)item).getCode()));
        else {
            Feed feed = (Feed) item;
            String feedType = feed.getType();
            // The condition reduces to "type is not produit", the same split that getItemViewType
            // makes. If the two ever disagree, the holder cast here throws ClassCastException.
            if (feedType.equals("publicite") || !feedType.equals("produit")) ((ViewHolderFeed)holder).bind(mContext, feed);
            else ((ViewHolderProduct)holder).bind(mContext, new FeedProductEM().findItem(feed.getCode()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than VIEW_TYPE_PRODUCT falls through to the feed layout, so a holder
        // is always returned.
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product, parent, false);
                viewHolder = new ViewHolderProduct(view);
                break;
            case VIEW_TYPE_FEED:
            default:
                // view is declared in the product case and reused here, which Java allows because
                // the whole switch body is one scope.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed, parent, false);
                viewHolder = new ViewHolderFeed(view);
        }
        return viewHolder;
    }

    /**
     * Looks up the feed card's child views once per inflated layout. Holders are reused across
     * positions, so bind must set every view whose state depends on the item.
     */
    private class ViewHolderFeed extends RecyclerView.ViewHolder {
        LinearLayout cardView;
        ImageView imageViewImage;
        LinearLayout llBtnPlayVideo;
        TextView textViewViewCount;
        TextView textViewViewPriority;
        TextView textViewTitle;
        TextView textViewContactName;
        LinearLayout btnCall;
        LinearLayout btnMap;
        LinearLayout btnShare;


        ViewHolderFeed(View itemView) {
            super(itemView);
            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            imageViewImage = (ImageView) itemView.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = (LinearLayout) itemView.findViewById(R.id.llBtnPlayVideo);
            textViewViewCount = (TextView) itemView.findViewById(R.id.textViewViewCount);
            textViewViewPriority = (TextView) itemView.findViewById(R.id.textViewViewPriority);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewContactName = (TextView) itemView.findViewById(R.id.textViewContactName);
            btnCall = (LinearLayout) itemView.findViewById(R.id.btnCall);
            btnMap = (LinearLayout) itemView.findViewById(R.id.btnMap);
            btnShare = (LinearLayout) itemView.findViewById(R.id.btnShare);
        }

        /**
         * Builds one listener for this Feed and attaches it to every tappable view. This replaces
         * any listeners left from the holder's previous position.
         */
        void bind(Context mContext, final Feed item) {
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item);

            textViewViewCount.setText(String.valueOf(item.getViewCount()));
            // The priority field shows the feed's search order.
            textViewViewPriority.setText(String.valueOf(item.getSearchOrder()));
            textViewContactName.setText(item.getContactName());
            textViewTitle.setText(item.getTitle());

            GlideHelper.loadImageFromNetwork(mContext, item.getImageURL(), 800, 500, imageViewImage);

            // The video button appears only when the feed has a video URL and the device is online
            // at bind time. Otherwise it is hidden, so a recycled card never keeps a button from
            // an earlier item.
            if (item.getVideoURL() != null && DeviceHelper.isConnectedToInternet(mContext)) {
                llBtnPlayVideo.setVisibility(View.VISIBLE);
                llBtnPlayVideo.setOnClickListener(itemClickListener);
            }
            else llBtnPlayVideo.setVisibility(View.GONE);

            // The image has no case of its own in onClick, so tapping it falls to the default and
            // calls onFeedItemShow.
            imageViewImage.setOnClickListener(itemClickListener);
            btnCall.setOnClickListener(itemClickListener);
            btnMap.setOnClickListener(itemClickListener);
            btnShare.setOnClickListener(itemClickListener);
        }

        /**
         * Holds the Context and Feed given at bind time. onClick routes each tap by the id of the
         * tapped view.
         */
        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private Feed item;

            ItemClickListener(Context context, Feed item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // The Context is cast to ActionListener only when a tap happens. A host that does
                // not implement it fails with ClassCastException on the first tap, not when the
                // adapter is built.
                switch(view.getId()) {
                    case R.id.llBtnPlayVideo:
                        ((ActionListener)context).onFeedItemShowVideo(item);
                        break;
                    case R.id.btnCall:
                        ((ActionListener)context).onFeedItemCall(item);
                        break;
                    case R.id.btnMap:
                        ((ActionListener)context).onFeedItemViewOnMap(item);
                        break;
                    case R.id.btnShare:
                        ((ActionListener)context).onFeedItemShare(item);
                        break;
                    default:
                        ((ActionListener)context).onFeedItemShow(item);
                }
            }
        }
    }

    /**
     * Product card holder. It also owns a nested offers list whose adapter is created once per
     * holder, not on each bind.
     */
    private class ViewHolderProduct extends RecyclerView.ViewHolder {
        /**
         * Backing list handed to AdapterOffer in the constructor. The nested adapter reads this
         * same list object.
         */
        List<Offer> offers = new ArrayList<>();
        RecyclerView.Adapter adapterOffers;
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
        RecyclerView recyclerViewOffers;
        LinearLayout llTime;
        TextView textViewTime;
        ImageView imgAuction;
        TextView textAuction;
        TextView textViewOfferedBy;
        TextView textViewBidCount;

        /**
         * Looks up every child view once when the layout is inflated, then sets up the nested
         * offers list.
         */
        ViewHolderProduct(View itemView) {
            super(itemView);

            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            imageViewImage = (ImageView) itemView.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = (LinearLayout) itemView.findViewById(R.id.llBtnPlayVideo);
            rlOldPrice = (RelativeLayout) itemView.findViewById(R.id.rlOldPrice);
            llPrice = (LinearLayout) itemView.findViewById(R.id.llPrice);
            llOffers = (LinearLayout) itemView.findViewById(R.id.llOffers);
            textViewProductCategory = (TextView) itemView.findViewById(R.id.textViewProductCategory);
            textViewProductOldPrice = (TextView) itemView.findViewById(R.id.textViewProductOldPrice);
            textViewProductDealType = (TextView) itemView.findViewById(R.id.textViewProductDealType);
            textViewProductPrice = (TextView) itemView.findViewById(R.id.textViewProductPrice);
            textViewProductDiscount = (TextView) itemView.findViewById(R.id.textViewProductDiscount);
            textViewViewCount = (TextView) itemView.findViewById(R.id.textViewViewCount);
            textViewViewPriority = (TextView) itemView.findViewById(R.id.textViewViewPriority);
            textViewProductName = (TextView) itemView.findViewById(R.id.textViewProductName);
            textViewProductLocation = (TextView) itemView.findViewById(R.id.textViewProductLocation);
            btnCart = (LinearLayout) itemView.findViewById(R.id.btnCart);
            btnCall = (LinearLayout) itemView.findViewById(R.id.btnCall);
            btnMap = (LinearLayout) itemView.findViewById(R.id.btnMap);
            btnShare = (LinearLayout) itemView.findViewById(R.id.btnShare);
            btnVisitStore = (Button) itemView.findViewById(R.id.btnVisitStore);
            llTime = (LinearLayout) itemView.findViewById(R.id.llTime);
            textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
            imgAuction = (ImageView) itemView.findViewById(R.id.imgAuction);
            textAuction = (TextView) itemView.findViewById(R.id.textAuction);
            textViewOfferedBy = (TextView) itemView.findViewById(R.id.textViewOfferedBy);
            textViewBidCount = (TextView) itemView.findViewById(R.id.textViewBidCount);

            recyclerViewOffers = (RecyclerView) itemView.findViewById(R.id.recyclerViewOffers);
            // Nested scrolling is turned off so the offers list moves with the outer list instead
            // of scrolling on its own.
            recyclerViewOffers.setNestedScrollingEnabled(false);
            adapterOffers = new AdapterOffer(offers);
            // mContext here is the outer adapter's field, reachable because this holder is an
            // inner class. The vertical layout manager is set once and not rebuilt in bind.
            recyclerViewOffers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerViewOffers.setAdapter(adapterOffers);
        }

        /**
         * First fills the fields shared by all products, then a deal-type branch overrides texts
         * and visibility for its type. The branch must stay after the shared steps, or its
         * overrides would be undone.
         */
        void bind(Context mContext, final Product item) {
            ItemClickListener itemClickListener = new ItemClickListener(mContext, item);

            textViewProductName.setText(item.getName());
            textViewViewCount.setText(String.valueOf(item.getViewCount()));
            textViewViewPriority.setText(String.valueOf(item.getSearchOrder()));
            btnVisitStore.setOnClickListener(itemClickListener);
            textViewProductCategory.setText(item.getCategoryName());
            textViewProductCategory.setVisibility(View.VISIBLE);

            if (item.getPrice() > 0) {
                // The shown price has the discount applied. For price 10000 and discount 20 it is
                // 10000 × (1 − 20/100) = 8000. The cast to double keeps the discount division from
                // being done in integers, where 20/100 would give 0.
                double price = item.getPrice() * (1 - (double) item.getDiscount() / 100);
                textViewProductPrice.setText(String.format(mContext.getString(R.string.format_amount), price));
                textViewProductPrice.setVisibility(View.VISIBLE);
            } else textViewProductPrice.setVisibility(View.GONE);

            // The location line is the contact name, followed by ", " and the location name when
            // one is set.
            if (item.getLocationName() != null) textViewProductLocation.setText(item.getContactName() + ", " + item.getLocationName());
            else textViewProductLocation.setText(item.getContactName());
            textViewProductLocation.setVisibility(View.VISIBLE);

            // The old price and discount badge appear only when there is a price and a positive
            // discount. The strike-through flag is OR-ed into the view's existing paint flags.
            if (item.getPrice() > 0 && item.getDiscount() > 0) {
                textViewProductOldPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getPrice()));
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textViewProductDiscount.setText(String.format(mContext.getString(R.string.format_discount_text), item.getDiscount()));
                textViewProductDiscount.setVisibility(View.VISIBLE);
                rlOldPrice.setVisibility(View.VISIBLE);
            }
            else rlOldPrice.setVisibility(View.GONE);

            String dealType = item.getType();
            if (dealType.equals("shopping")) {
                // Remaining time in milliseconds is the seconds between the expiry date and the
                // current time (given as a DB date string) times 1000L. For example, 3600 seconds
                // gives 3600000. Any value that is not positive shows the fixed text instead of a
                // countdown.
                long diffDate = DateHelper.dateDiffInSeconds(item.getExpiryDate(), DateHelper.getDBStringDateTime(new Date())) * 1000L;
                if (diffDate > 0) textViewTime.setText(DateHelper.getDaysHoursMinFromMillis(diffDate));
                else textViewTime.setText("FERMEE");
                imgAuction.setVisibility(View.VISIBLE);
                textAuction.setVisibility(View.VISIBLE);
                // The bid count is shown between a fixed prefix and a fixed suffix.
                textViewBidCount.setText("COG" + item.getBidCount() + "HRM");
                textViewOfferedBy.setText(item.getOwnerName());

                textViewProductDealType.setText("PRODUIT TOUT NEUF EN VENTE AUX ENCHERES");
                llPrice.setVisibility(View.VISIBLE);
                // In this branch the price line shows the next minimum bid, replacing the
                // discounted price set above.
                textViewProductPrice.setText(String.format(mContext.getString(R.string.format_amount), item.getNextMinimumBid()));
                textViewProductPrice.setVisibility(View.VISIBLE);
                textViewProductOldPrice.setText("QUI DIT MIEUX ?");
                // Clears any strike-through that the discount step set, because this view now
                // holds a fixed text instead of an old price.
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                textViewProductDiscount.setVisibility(View.GONE);

                // Location, category and deal-type label are hidden for this type. rlOldPrice is
                // forced visible even when there is no discount.
                textViewProductLocation.setVisibility(View.GONE);
                textViewProductCategory.setVisibility(View.GONE);
                textViewProductDealType.setVisibility(View.GONE);

                llTime.setVisibility(View.VISIBLE);
                rlOldPrice.setVisibility(View.VISIBLE);

            } else if (dealType.equals("gas") || dealType.equals("resto") || dealType.equals("mboka") || dealType.equals("immo") || dealType.equals("auto")) {
                // Non-auction types reset the auction views and timer, which a recycled holder may
                // still show from an earlier auction card.
                imgAuction.setVisibility(View.GONE);
                textAuction.setVisibility(View.GONE);
                llTime.setVisibility(View.GONE);

                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                textViewProductDealType.setVisibility(View.VISIBLE);
                llPrice.setVisibility(View.VISIBLE);
            } else if (dealType.equals("annonces")) {
                imgAuction.setVisibility(View.GONE);
                textAuction.setVisibility(View.GONE);
                llTime.setVisibility(View.GONE);

                textViewProductDealType.setText("PAR UN PARTICULIER");
                textViewProductDealType.setVisibility(View.VISIBLE);
                llPrice.setVisibility(View.VISIBLE);
                if (item.getLocationName() != null) textViewProductLocation.setText(item.getContactName() + ", " + item.getLocationName());
                else textViewProductLocation.setText(item.getContactName());
            } else if (dealType.equals("annuaire")) {
                imgAuction.setVisibility(View.GONE);
                textAuction.setVisibility(View.GONE);
                llTime.setVisibility(View.GONE);

                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                textViewProductDealType.setVisibility(View.VISIBLE);
                // Directory entries hide the price row, whatever the price step above left
                // visible.
                llPrice.setVisibility(View.GONE);
            }

            GlideHelper.loadImageFromNetwork(mContext, item.getImageURL(), 800, 500, imageViewImage);

            if (item.getVideoURL() != null && DeviceHelper.isConnectedToInternet(mContext)) {
                llBtnPlayVideo.setVisibility(View.VISIBLE);
                llBtnPlayVideo.setOnClickListener(itemClickListener);
            }
            else llBtnPlayVideo.setVisibility(View.GONE);

            imageViewImage.setOnClickListener(itemClickListener);
            // btnVisitStore got this listener at the top of bind. It has no case in onClick, so
            // like the image it opens the product through the default case.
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
                // Same routing as the feed listener, plus btnCart, which goes to
                // onProductItemAddToCart. The Context is cast to ActionListener on each tap.
                switch(view.getId()) {
                    case R.id.llBtnPlayVideo:
                        ((ActionListener)context).onProductItemShowVideo(item);
                        break;
                    case R.id.btnCall:
                        ((ActionListener)context).onProductItemCall(item);
                        break;
                    case R.id.btnMap:
                        ((ActionListener)context).onProductItemViewOnMap(item);
                        break;
                    case R.id.btnShare:
                        ((ActionListener)context).onProductItemShare(item);
                        break;
                    case R.id.btnCart:
                        ((ActionListener)context).onProductItemAddToCart(item);
                        break;
                    default:
                        ((ActionListener)context).onProductItemShow(item);
                }
            }
        }
    }

    /**
     * Callbacks the hosting Context must implement, because both click listeners cast the
     * adapter's Context to this type when a view is tapped.
     */
    public interface ActionListener {
        void onFeedItemShow(Feed item);
        void onFeedItemShowVideo(Feed item);
        void onFeedItemCall(Feed item);
        void onFeedItemViewOnMap(Feed item);
        void onFeedItemShare(Feed item);
        void onProductItemShow(Product item);
        void onProductItemAddToCart(Product item);
        void onProductItemShowVideo(Product item);
        void onProductItemCall(Product item);
        void onProductItemViewOnMap(Product item);
        void onProductItemShare(Product item);
    }
}
