/*
 * Stand-in for com.synnapps.carouselview.ImageClickListener of the CarouselView library, which is
 * not served here. Hears which page of a CarouselView was tapped.
 */
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
