/*
 * Stand-in for com.github.florent37.tutoshowcase.TutoShowcase of the TutoShowcase library, which
 * is not served here. Lays a dimmed overlay holding the given layout over the activity's content,
 * outlines the chosen views (round rectangles), and goes away on a tap; a tap inside an outline
 * first reaches that view's click listener. showOnce shows it only the first time for its key,
 * remembered in SharedPreferences.
 */
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class TutoShowcase {
    private static final String PREFS = "tutoshowcase";

    private final Activity activity;
    private final Overlay overlay;
    private final List<Shape> shapes = new ArrayList<>();

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        this.overlay = new Overlay(activity);
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setContentView(int layoutRes) {
        overlay.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutRes, overlay, true);
        return this;
    }

    public ViewActions on(int viewId) {
        return new ViewActions(activity.findViewById(viewId));
    }

    /** Shows the overlay unless key was shown before; remembers key. */
    public TutoShowcase showOnce(String key) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(key, false)) {
            show();
            prefs.edit().putBoolean(key, true).apply();
        }
        return this;
    }

    /**
     * Private here, unlike TutoShowcase, whose show() is public and shows the overlay every time,
     * without a key.
     */
    private void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && overlay.getParent() == null) {
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Takes the overlay away (a tap on it does the same). */
    public void dismiss() {
        if (overlay.getParent() instanceof ViewGroup) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    public final class ViewActions {
        private final View view;

        ViewActions(View view) {
            this.view = view;
        }

        public ShapeViewActionsEditor addRoundRect() {
            Shape shape = new Shape(view);
            if (view != null) shapes.add(shape);
            return new ShapeViewActionsEditor(shape);
        }
    }

    public class ViewActionsEditor {
        ViewActionsEditor() {
        }

        public TutoShowcase showOnce(String key) {
            return TutoShowcase.this.showOnce(key);
        }
    }

    public final class ShapeViewActionsEditor extends ViewActionsEditor {
        private final Shape shape;

        ShapeViewActionsEditor(Shape shape) {
            this.shape = shape;
        }

        public ShapeViewActionsEditor onClick(View.OnClickListener listener) {
            shape.listener = listener;
            return this;
        }
    }

    private static final class Shape {
        final View view;
        View.OnClickListener listener;

        Shape(View view) {
            this.view = view;
        }
    }

    private final class Overlay extends FrameLayout {
        private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;

        Overlay(Context context) {
            super(context);
            setBackgroundColor(0xB3000000);
            setClickable(true);
            radius = 8 * context.getResources().getDisplayMetrics().density;
            outline.setStyle(Paint.Style.STROKE);
            outline.setColor(Color.WHITE);
            outline.setStrokeWidth(radius / 3);
        }

        private RectF bounds(View view) {
            int[] at = new int[2];
            int[] self = new int[2];
            view.getLocationInWindow(at);
            getLocationInWindow(self);
            float left = at[0] - self[0];
            float top = at[1] - self[1];
            return new RectF(left - radius, top - radius, left + view.getWidth() + radius, top + view.getHeight() + radius);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            for (Shape shape : shapes) canvas.drawRoundRect(bounds(shape.view), radius, radius, outline);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (Shape shape : shapes) {
                    if (shape.listener != null && bounds(shape.view).contains(event.getX(), event.getY())) {
                        shape.listener.onClick(shape.view);
                    }
                }
                performClick();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            super.performClick();
            dismiss();
            return true;
        }
    }
}
