/*
 * Item decoration that gives every list item 10 px above and below, with side spacing chosen by a
 * screen-layout label.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemDecorator extends RecyclerView.ItemDecoration {

    private int topSpace = 10;
    private int bottomSpace = 10;
    private int leftSpace = 0;
    private int rightSpace = 0;

    /**
     * Large tablets get 15 px on each side, tablets 10 and phones 0, and any other label keeps the
     * 0 defaults. The label must not be null, because equals is called on it.
     */
    public RecyclerViewItemDecorator(String screenLayout) {
        if (screenLayout.equals("large_tablet")) {
            leftSpace = 15;
            rightSpace = 15;
        } else if (screenLayout.equals("tablet")) {
            leftSpace = 10;
            rightSpace = 10;
        } else if (screenLayout.equals("phone")) {
            leftSpace = 0;
            rightSpace = 0;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topSpace;
        outRect.bottom = bottomSpace;
        outRect.left = leftSpace;
        outRect.right = rightSpace;
    }
}
