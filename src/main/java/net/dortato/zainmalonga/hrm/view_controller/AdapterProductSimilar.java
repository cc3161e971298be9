/*
 * Binds a list of Product items to compact "similar product" rows in a RecyclerView and forwards
 * taps to the hosting Context through ActionListener. onCreateViewHolder inflates
 * adapter_product_similar, and ViewHolderProduct caches its child views. bind() fills in the name,
 * category, discounted price, struck-through original price, a deal-type label chosen from the
 * product's type string, and a video button. ItemClickListener casts the constructor's Context to
 * ActionListener when it reports a tap.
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
import net.dortato.zainmalonga.hrm.model.entities.Product;

public class AdapterProductSimilar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The Context passed to the constructor must implement this interface, because onClick casts
     * it without checking.
     */
    public interface ActionListener {

        void onProductItemShow(Product item);

        void onProductItemShowVideo(Product item);
    }

    private List<Product> itemList;

    private Context mContext;

    public AdapterProductSimilar(Context context, List<Product> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Always 0, so one layout serves every row whatever the product.
     */
    @Override
    public int getItemViewType(int position) {
        Product product = itemList.get(position);
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds ViewHolderProduct.
        Product myItem = itemList.get(position);
        ((ViewHolderProduct) holder).bind(mContext, myItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_similar, parent, false);
        return new ViewHolderProduct(v);

    }


    private class ViewHolderProduct extends RecyclerView.ViewHolder {

        TextView textViewProductOldPrice, textViewProductName;
        LinearLayout llBtnPlayVideo, llPrice;
        TextView textViewProductPrice;
        TextView textViewProductCategory;
        TextView textViewProductDealType;
        ImageView imageViewImage;
        LinearLayout cardView;

        ViewHolderProduct(View v) {
            super(v);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            imageViewImage = (ImageView) v.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = (LinearLayout) v.findViewById(R.id.llBtnPlayVideo);
            llPrice = (LinearLayout) v.findViewById(R.id.llPrice);
            textViewProductCategory = (TextView) v.findViewById(R.id.textViewProductCategory);
            textViewProductDealType = (TextView) v.findViewById(R.id.textViewProductDealType);
            textViewProductPrice = (TextView) v.findViewById(R.id.textViewProductPrice);
            textViewProductOldPrice = (TextView) v.findViewById(R.id.textViewProductOldPrice);
            textViewProductName = (TextView) v.findViewById(R.id.textViewProductName);
        }

        /**
         * Runs on each reuse of a recycled row, so every view touched here gets its visibility set
         * on both branches, except for the deal-type text, which depends on the type matching.
         */
        void bind(final Context context, Product item) {
            final ItemClickListener itemClickListener = new ItemClickListener(context, item);
            textViewProductName.setText(item.getName());
            textViewProductCategory.setText(item.getCategoryName());

            // For example, price 200 with discount 10 shows 200 * (1 - 0.1) = 180. A price of zero
            // or less hides the label.
            if(item.getPrice() > 0) {
                textViewProductPrice.setText(String.format(context.getString(R.string.format_amount), item.getPrice() * (1 - ((double) item.getDiscount()) / 100)));
                textViewProductPrice.setVisibility(View.VISIBLE);
            }
            else
                textViewProductPrice.setVisibility(View.GONE);

            GlideHelper.loadImageFromNetwork(context, item.getImageURL(), 800, 500, imageViewImage);

            // The original price is shown struck through only when the price and the discount are
            // both positive. This is the amount before the discount applied above, such as 200
            // beside 180.
            if(item.getPrice() > 0 && item.getDiscount() > 0) {
                textViewProductOldPrice.setText(String.format(context.getString(R.string.format_amount), item.getPrice()));
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textViewProductOldPrice.setVisibility(View.VISIBLE);
            }
            else
                textViewProductOldPrice.setVisibility(View.GONE);

            // Must not be null, since equals is called on it. An unmatched type leaves the label
            // and llPrice as the last bind set them.
            String productType = item.getType();


            // Auctions, company types and "annonces" show the price row. "annuaire" hides it.
            if (productType.equals("shopping")) {

                textViewProductDealType.setText("VENTE AUX ENCHERES");
                llPrice.setVisibility(View.VISIBLE);

            }
            else if (productType.equals("gas") || productType.equals("resto") || productType.equals("mboka") || productType.equals("immo") || productType.equals("auto")) {
                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                llPrice.setVisibility(View.VISIBLE);

            } else if (productType.equals("annonces")) {

                    textViewProductDealType.setText("PAR UN PARTICULIER");
                llPrice.setVisibility(View.VISIBLE);

            } else if (productType.equals("annuaire")) {
                textViewProductDealType.setText("PAR UNE ENTREPRISE");
                llPrice.setVisibility(View.GONE);
            }

            // The video button shows only when a video URL exists and DeviceHelper reports a
            // connection. Its click listener is set only then.
            if (item.getVideoURL() != null && DeviceHelper.isConnectedToInternet(context)) {
                llBtnPlayVideo.setVisibility(View.VISIBLE);
                llBtnPlayVideo.setOnClickListener(itemClickListener);
            } else {
                llBtnPlayVideo.setVisibility(View.GONE);
            }
            // Only the image and, when visible, the video button receive clicks. The row container
            // gets no listener here.
            imageViewImage.setOnClickListener(itemClickListener);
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
                // Every view other than the video button, which in practice means the image, opens
                // the product.
                switch (v.getId()) {
                    case R.id.llBtnPlayVideo:
                        ((ActionListener) context).onProductItemShowVideo(item);
                        break;
                    default:
                        ((ActionListener) context).onProductItemShow(item);
                        break;
                }
            }
        }

    }


}
