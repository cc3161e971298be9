/*
 * Stand-in for com.synnapps.carouselview.ViewListener of the CarouselView library, which is not
 * served here. Gives the CarouselView the view of each page.
 */
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
