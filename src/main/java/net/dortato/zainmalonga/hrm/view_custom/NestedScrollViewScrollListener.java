/*
 * Scroll listener that treats reaching the top as a refresh and reaching the bottom as a request
 * for the next page. Pages count from 1 until resetState sets the counter back to 0.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import android.support.v4.widget.NestedScrollView;

public abstract class NestedScrollViewScrollListener implements NestedScrollView.OnScrollChangeListener {

    private int currentPage = 0;

    public NestedScrollViewScrollListener() {}

    @Override
    public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (y == 0) {
            onRefreshPage();
        }
        // The bottom is where y equals the child's height minus the viewport's: a 3000 px child in
        // a 1000 px view reaches it at y 2000. Each exact hit raises the page by one.
        if (y == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
            currentPage += 1;
            onLoadMore(currentPage);
        }
    }

    public void resetState() {
        currentPage = 0;
    }

    public abstract void onLoadMore(int page);

    public abstract void onRefreshPage();
}
