package net.dortato.zainmalonga.hrm.helpers;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.dortato.zainmalonga.hrm.R;

/**
 * Helper class to ease glide image library usage
 */

public class GlideHelper {
    /**
     * Helps load an image from network in an image view
     *
     * @param context
     * @param imageUrlBase
     * @param width
     * @param height
     * @param target
     * @param imageViewPlaceHolder
     */
    public static void loadImageFromNetwork(Context context, String imageUrlBase, int width, int height, ImageView target, int imageViewPlaceHolder) {
        // The URL is imageUrlBase/width/height, e.g. base "img" at 200 by 100 loads "img/200/100",
        // so each size is cached separately. A null base leaves target untouched, and any
        // exception is swallowed.
        try {
            if (imageUrlBase != null) {

                String imageUrl = imageUrlBase + "/" + width + "/" + height;
                Glide.with(context).load(imageUrl).placeholder(imageViewPlaceHolder).error(imageViewPlaceHolder).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Helps load an image from network in an image view
     *
     * @param context
     * @param imageUrlBase
     * @param width
     * @param height
     * @param target
     */
    public static void loadImageFromNetwork(Context context, String imageUrlBase, int width, int height, ImageView target) {
        // Same as above, with the default placeholder also shown on error.
        try {
            if (imageUrlBase != null) {

                String imageUrl = imageUrlBase + "/" + width + "/" + height;
                Glide.with(context).load(imageUrl).placeholder(R.drawable.hrm_img_000_place_holder).error(R.drawable.hrm_img_000_place_holder).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads a drawable resource through Glide, and exceptions are swallowed.
     */
    public static void loadImageFromResource(Context context, int imageResId, ImageView target) {
        try {
                Glide.with(context).load(imageResId).placeholder(R.drawable.hrm_img_000_place_holder).error(R.drawable.hrm_img_000_place_holder).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
        } catch (Exception e) {

        }
    }


}
