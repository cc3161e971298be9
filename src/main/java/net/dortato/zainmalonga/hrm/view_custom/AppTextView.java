/*
 * Text label whose typeface comes from four asset fonts, chosen by an integer layout attribute,
 * with regular as the default. Each constructor passes its attributes to parseAttributes, which
 * turns the number into a typeface through the static getAppTypeFace. That method loads each
 * weight from assets the first time it is requested. It then keeps the result in the static fields
 * of AppTypeFaces, so later views and other callers share one Typeface object per weight.
 */
package net.dortato.zainmalonga.hrm.view_custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.dortato.zainmalonga.hrm.R;

public class AppTextView extends AppCompatTextView {

    /**
     * Weight codes and the typeface cache that fills on demand. The codes are compared directly
     * against the integer read from the appTypeface attribute.
     */
    public static class AppTypeFaces {
        static final int REGULAR = 0;
        static final int MEDIUM = 1;
        static final int BLACK = 2;
        static final int BOLD = 3;
        private static Typeface sRegular;
        private static Typeface sMedium;
        private static Typeface sBlack;
        private static Typeface sBold;
    }

    public AppTextView(Context context) {
        super(context);
        // In the layout editor preview no font is applied, so the view keeps its default typeface
        // there.
        if (isInEditMode()) return;
        parseAttributes(null);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        parseAttributes(attrs);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        parseAttributes(attrs);
    }

    private Typeface getAppTypeFace(int type) {
        return getAppTypeFace(getContext(), type);
    }

    /**
     * Only the first request for a weight reads the asset; later calls return the cached object. A
     * code outside 0 to 3 falls through to the default branch, so for example type 7 returns the
     * same regular face as type 0.
     */
    public static Typeface getAppTypeFace(Context context, int type) {
        Typeface typeface;
        switch (type) {
            case AppTypeFaces.MEDIUM:
                if (AppTypeFaces.sMedium == null) {
                    AppTypeFaces.sMedium = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Medium.ttf");
                }
                typeface = AppTypeFaces.sMedium;
                break;
            case AppTypeFaces.BLACK:
                if (AppTypeFaces.sBlack == null) {
                    AppTypeFaces.sBlack = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Black.ttf");
                }
                typeface = AppTypeFaces.sBlack;
                break;
            case AppTypeFaces.BOLD:
                if (AppTypeFaces.sBold == null) {
                    AppTypeFaces.sBold = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Bold.ttf");
                }
                typeface = AppTypeFaces.sBold;
                break;
            case AppTypeFaces.REGULAR:
            default:
                if (AppTypeFaces.sRegular == null) {
                    AppTypeFaces.sRegular = Typeface.createFromAsset(context.getAssets(), "fonts/MavenPro-Regular.ttf");
                }
                typeface = AppTypeFaces.sRegular;
                break;
        }
        return  typeface;
    }

    private void parseAttributes(AttributeSet attrs) {
        // This default is used when no attribute set is passed, or when the set does not specify
        // appTypeface.
        int typefaceType = AppTypeFaces.REGULAR;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AppTextView);
            // The array is recycled right after reading, so it must not be used past this line.
            typefaceType = ta.getInt(R.styleable.AppTextView_appTypeface, AppTypeFaces.REGULAR);
            ta.recycle();
        }
        setTypeface(getAppTypeFace(typefaceType));
    }
}
