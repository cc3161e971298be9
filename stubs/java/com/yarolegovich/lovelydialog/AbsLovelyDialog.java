/*
 * Stand-in for the shared base of the LovelyDialog library (com.yarolegovich.lovelydialog), which
 * is not served here. Builds an android.app.AlertDialog whose view is made in code: a coloured
 * top bar with the top title, then title, message and the dialog's own content. Setters chain and
 * return the concrete dialog type.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsLovelyDialog<T extends AbsLovelyDialog<T>> {
    protected final Context context;
    private final int theme;
    private int topColor = Color.DKGRAY;
    private int topTitleColor = Color.WHITE;
    private CharSequence topTitle;
    private CharSequence title;
    private CharSequence message;
    /** The dialog being shown (set by show() before it is shown). */
    protected AlertDialog dialog;

    protected AbsLovelyDialog(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    public T setTopColorRes(int colorRes) {
        topColor = color(colorRes);
        return self();
    }

    public T setTopTitleColor(int color) {
        topTitleColor = color;
        return self();
    }

    public T setTopTitle(CharSequence topTitle) {
        this.topTitle = topTitle;
        return self();
    }

    public T setTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public T setMessage(CharSequence message) {
        this.message = message;
        return self();
    }

    public Dialog show() {
        AlertDialog.Builder builder = theme == 0 ? new AlertDialog.Builder(context) : new AlertDialog.Builder(context, theme);
        Context themed = builder.getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(themed);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView top = new TextView(themed);
        top.setBackgroundColor(topColor);
        top.setTextColor(topTitleColor);
        top.setText(topTitle);
        top.setPadding(pad, pad, pad, pad);
        top.setMinHeight(dp(48));
        root.addView(top);

        LinearLayout body = new LinearLayout(themed);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad / 2, pad, 0);
        if (title != null) {
            TextView titleView = new TextView(themed);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setText(title);
            body.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(themed);
            messageView.setText(message);
            body.addView(messageView);
        }
        View content = createContent(themed);
        if (content != null) body.addView(content);
        root.addView(body);

        builder.setView(root);
        addButtons(builder);
        dialog = builder.create();
        dialog.show();
        onShown(dialog);
        return dialog;
    }

    /** The dialog's own views under the message, or null. */
    protected View createContent(Context themedContext) {
        return null;
    }

    /** Adds the dialog's buttons (with null listeners: onShown wires them). */
    protected void addButtons(AlertDialog.Builder builder) {
    }

    /** Called once the dialog is showing, when its buttons exist. */
    protected void onShown(AlertDialog dialog) {
    }

    /** A colour given as a colour resource id (as the app passes them) or as a colour value. */
    protected int color(int colorResOrValue) {
        try {
            return context.getResources().getColor(colorResOrValue, context.getTheme());
        } catch (Resources.NotFoundException notAResource) {
            return colorResOrValue;
        }
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
