/*
 * Builds each page of an image carousel by inflating a fresh item layout and filling it from the
 * first of three sources that covers the position. The sources are tried in order: product list,
 * then plain media images, then bundled placeholder drawables. Product pages show name, category,
 * location, discounted and original price, and a video button that opens VideoActivity for that
 * product. Image and placeholder pages hide the detail block. If no source covers the position,
 * the inflated view is returned with its layout defaults.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synnapps.carouselview.ViewListener;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.entities.MultiMedia;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.view_controller.VideoActivity;

public class CarouselViewListener implements ViewListener {

    /**
     * The lists are held by reference, so changes the owner makes before a page is built appear in
     * that page.
     */
    private AppCompatActivity activity;
    private List<Product> homeProducts;
    private List<MultiMedia> imageList;
    private int[] placeHolderImageList;

    public CarouselViewListener(AppCompatActivity activity, List<Product> homeProducts, List<MultiMedia> imageList, int[] placeHolderImageList) {
        this.activity = activity;
        this.homeProducts = homeProducts;
        this.imageList = imageList;
        this.placeHolderImageList = placeHolderImageList;
    }

    @Override
    public View setViewForPosition(int position) {
        // A new view is inflated on every call and nothing is reused. With a null parent, the
        // root's layout parameters are not resolved against any container.
        final View customView = activity.getLayoutInflater().inflate(R.layout.adapter_carousel_item_home, null);
        ImageView imageView = customView.findViewById(R.id.imageView);
        LinearLayout btnPlayVideo = customView.findViewById(R.id.llBtnPlayVideo);
        TextView dealTypeTV = customView.findViewById(R.id.textViewProductDealType);
        TextView priceTV = customView.findViewById(R.id.textViewProductPrice);
        TextView categoryTV = customView.findViewById(R.id.textViewProductCategory);
        TextView oldPriceTV = customView.findViewById(R.id.textViewProductOldPrice);
        RelativeLayout rlOldPrice = customView.findViewById(R.id.rlOldPrice);
        TextView discountTV = customView.findViewById(R.id.textViewProductDiscount);
        TextView nameTV = customView.findViewById(R.id.textViewProductName);
        TextView locationTV = customView.findViewById(R.id.textViewProductLocation);
        LinearLayout details = customView.findViewById(R.id.llDetails);

        if (homeProducts != null && position < homeProducts.size()) {
            final Product product = homeProducts.get(position);
            GlideHelper.loadImageFromNetwork(activity, product.getImageURL(), 800, 500, imageView);
            nameTV.setText(product.getName());
            categoryTV.setText(product.getCategoryName());
            // The shown price is the list price reduced by the discount percentage. For example, a
            // price of 200 with a discount of 25 gives 200 * (1.0 - 0.25) = 150. Dividing by 100.0
            // keeps the step in floating point.
            priceTV.setText(String.format(activity.getString(R.string.format_amount), product.getPrice() * (1.0 - product.getDiscount() / 100.0)));

            //If location name not null concatenate with store name else use store name
            if (product.getLocationName() != null) {
                String locationName = product.getLocationName() + ", " + product.getStoreName();
                locationTV.setText(locationName);
            } else {
                locationTV.setText(product.getStoreName());
            }

            // Only a positive discount shows the original price and the discount label; a zero or
            // negative discount hides that block. The deal type label is hidden in both branches.
            if (product.getDiscount() > 0) {
                oldPriceTV.setText(String.format(activity.getString(R.string.format_amount), product.getPrice()));
                // OR-ing in the strike-through flag keeps the paint flags the view already has.
                oldPriceTV.setPaintFlags(oldPriceTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                discountTV.setText(String.format(activity.getString(R.string.format_discount_text), product.getDiscount()));
                rlOldPrice.setVisibility(View.VISIBLE);
                dealTypeTV.setVisibility(View.GONE);
            } else {
                rlOldPrice.setVisibility(View.GONE);
                dealTypeTV.setVisibility(View.GONE);
            }
            // The button appears only when the product has a video URL and the device is online at
            // the moment the page is built. It is not re-checked later if connectivity changes.
            if (product.getVideoURL() != null && DeviceHelper.isConnectedToInternet(activity)) {
                btnPlayVideo.setVisibility(View.VISIBLE);
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent videoIntent = new Intent(activity, VideoActivity.class);
                        // VideoActivity receives only an item kind and the product code under
                        // these keys, not the video URL itself.
                        videoIntent.putExtra("item_type", "product");
                        videoIntent.putExtra("item_code", product.getCode());
                        activity.startActivity(videoIntent);
                    }
                });
            } else {
                btnPlayVideo.setVisibility(View.GONE);
            }
            details.setVisibility(View.VISIBLE);
        } else if (imageList != null && position < imageList.size()) {
            GlideHelper.loadImageFromNetwork(activity, imageList.get(position).getUrl(), 800, 500, imageView);
            dealTypeTV.setVisibility(View.GONE);
            details.setVisibility(View.GONE);
        } else if (placeHolderImageList != null && position < placeHolderImageList.length) {
            GlideHelper.loadImageFromResource(activity, placeHolderImageList[position], imageView);
            dealTypeTV.setVisibility(View.GONE);
            details.setVisibility(View.GONE);
        }
        return customView;
    }
}
