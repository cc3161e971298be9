/*
 * Text input widget that applies a medium-weight font from the app's assets as soon as it is
 * built, whichever of the three constructors is used.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class AppEditText extends AppCompatEditText {

    public AppEditText(Context context) {
        super(context);
        init();
    }

    public AppEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout editor preview skips the font asset. Unlike AppTextView, every instance
        // creates its own typeface from the asset instead of sharing a cached one.
        if (isInEditMode()) return;
        Typeface font_medium = Typeface.createFromAsset(getContext().getAssets(), "fonts/MavenPro-Medium.ttf");
        setTypeface(font_medium);
    }
}
