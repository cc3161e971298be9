/*
 * Stand-in for fr.ganfra.materialspinner.MaterialSpinner of the MaterialSpinner library, which is
 * not served here. An AppCompatSpinner whose adapter is wrapped so that row 0 shows the hint
 * (XML attribute app:ms_hint, or setHint; an empty row without one). Positions given to
 * setSelection are these raw rows, while the OnItemSelectedListener gets the row minus one: the
 * hint arrives as -1 and list index i as i. getSelectedItem gives the list item (null for the
 * hint). setError shows a red message under the spinner; null clears it.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Unlike the library's MaterialSpinner, which also draws a floating label and an underline and
 * reads its other ms_ attributes, this stub reads only ms_hint and draws nothing but the spinner
 * itself and the error text below it.
 */
public class MaterialSpinner extends AppCompatSpinner {
    private static final Object HINT_VIEW = new Object();

    private CharSequence hint;
    private CharSequence error;
    private int errorSpace;
    private Paint errorPaint;

    public MaterialSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        errorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        setWillNotDraw(false);
        // ms_hint is declared with the app's resources (stubs/res/values/stubs_attrs.xml).
        int hintAttr = context.getResources().getIdentifier("ms_hint", "attr", context.getPackageName());
        if (attrs != null && hintAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{hintAttr});
            hint = a.getText(0);
            a.recycle();
        }
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (getAdapter() instanceof HintAdapter) ((HintAdapter) getAdapter()).notifyDataSetChanged();
    }

    public CharSequence getHint() {
        return hint;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter == null || adapter instanceof HintAdapter ? adapter : new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    public void setError(CharSequence error) {
        this.error = error;
        int space = error == null ? 0 : (int) (errorPaint.getTextSize() * 1.5f);
        if (space != errorSpace) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - errorSpace + space);
            errorSpace = space;
        }
        invalidate();
    }

    public CharSequence getError() {
        return error;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (error != null) {
            canvas.drawText(error.toString(), getPaddingLeft(), getHeight() - errorSpace / 4f, errorPaint);
        }
    }

    private final class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter list;

        HintAdapter(SpinnerAdapter list) {
            this.list = list;
            list.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return list.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : list.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : list.getItemId(position - 1);
        }

        @Override
        public boolean hasStableIds() {
            return list.hasStableIds();
        }

        /** Spinner allows one view type only, so the hint row shares it (see isHint). */
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return hintView(convertView);
            return list.getView(position - 1, isHint(convertView) ? null : convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return hintView(convertView);
            return list.getDropDownView(position - 1, isHint(convertView) ? null : convertView, parent);
        }

        private boolean isHint(View view) {
            return view != null && view.getTag() == HINT_VIEW;
        }

        private View hintView(View convertView) {
            TextView view = isHint(convertView) ? (TextView) convertView : new TextView(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setTag(HINT_VIEW);
            view.setTextColor(Color.GRAY);
            view.setText(hint);
            return view;
        }
    }
}
