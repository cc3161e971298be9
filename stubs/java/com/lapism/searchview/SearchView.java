/*
 * Stand-in for com.lapism.searchview.SearchView of the lapism SearchView library, which is not
 * served here. A bar with a navigation icon, a query field (an EditText whose search action
 * submits) and a voice icon (shown once a voice listener is set), over a suggestion list that
 * shows, while the query is not empty, the SearchAdapter's items containing it. Focusing the
 * field opens the view; close() hides the suggestions and the keyboard.
 */
package com.lapism.searchview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends FrameLayout {
    public static final int VERSION_TOOLBAR = 1000;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnOpenCloseListener {
        boolean onOpen();

        boolean onClose();
    }

    public interface OnVoiceIconClickListener {
        void onVoiceIconClick();
    }

    public interface OnNavigationIconClickListener {
        void onNavigationIconClick(float state);
    }

    private final ImageView navigationIcon;
    private final EditText editText;
    private final ImageView voiceIcon;
    private final RecyclerView suggestions;
    private SearchAdapter adapter;
    private OnQueryTextListener queryTextListener;
    private OnOpenCloseListener openCloseListener;
    private OnVoiceIconClickListener voiceIconClickListener;
    private OnNavigationIconClickListener navigationIconClickListener;
    private int version = VERSION_TOOLBAR;
    private boolean open;
    private boolean closing;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int icon = (int) (48 * getResources().getDisplayMetrics().density);
        int pad = icon / 4;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);

        navigationIcon = new ImageView(context);
        navigationIcon.setPadding(pad, pad, pad, pad);
        navigationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationIconClickListener != null) navigationIconClickListener.onNavigationIconClick(open ? 1f : 0f);
            }
        });
        bar.addView(navigationIcon, new LinearLayout.LayoutParams(icon, icon));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) submit();
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSuggestions();
                if (queryTextListener != null) queryTextListener.onQueryTextChange(s.toString());
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !closing) open(true);
            }
        });
        bar.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        voiceIcon = new ImageView(context);
        voiceIcon.setPadding(pad, pad, pad, pad);
        voiceIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceIcon.setVisibility(GONE);
        voiceIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceIconClickListener != null) voiceIconClickListener.onVoiceIconClick();
            }
        });
        bar.addView(voiceIcon, new LinearLayout.LayoutParams(icon, icon));
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestions = new RecyclerView(context);
        suggestions.setLayoutManager(new LinearLayoutManager(context));
        suggestions.setVisibility(GONE);
        column.addView(suggestions, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The version is only stored and changes nothing in this stub. In the library it picks the
     * view's style, such as the toolbar form or the menu-item form.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        openCloseListener = listener;
    }

    /** The prompt of voice search, kept as the voice icon's description. */
    public void setVoiceText(String text) {
        voiceIcon.setContentDescription(text);
    }

    public void setOnVoiceIconClickListener(OnVoiceIconClickListener listener) {
        voiceIconClickListener = listener;
        voiceIcon.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void setNavigationIcon(int drawableRes) {
        navigationIcon.setImageResource(drawableRes);
    }

    public void setIconColor(int color) {
        navigationIcon.setColorFilter(color);
        voiceIcon.setColorFilter(color);
    }

    public void setOnNavigationIconClickListener(OnNavigationIconClickListener listener) {
        navigationIconClickListener = listener;
    }

    /** Sets the query text; with submit, a non-empty query also goes to onQueryTextSubmit. */
    public void setQuery(CharSequence query, boolean submit) {
        editText.setText(query);
        editText.setSelection(editText.length());
        if (submit) submit();
    }

    public CharSequence getQuery() {
        return editText.getText();
    }

    public void setAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
        suggestions.setAdapter(adapter);
        showSuggestions();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * The animate flag is ignored in this stub, so the view always opens at once. In the library,
     * true plays an opening animation.
     */
    public void open(boolean animate) {
        if (open) return;
        open = true;
        editText.requestFocus();
        showSuggestions();
        if (openCloseListener != null) openCloseListener.onOpen();
    }

    /**
     * The animate flag is ignored here as well, and closing is immediate. The library animates the
     * close when the flag is true.
     */
    public void close(boolean animate) {
        boolean wasOpen = open;
        open = false;
        suggestions.setVisibility(GONE);
        closing = true;
        editText.clearFocus();
        closing = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (wasOpen && openCloseListener != null) openCloseListener.onClose();
    }

    private void submit() {
        String query = editText.getText().toString();
        if (query.length() > 0 && queryTextListener != null) queryTextListener.onQueryTextSubmit(query);
    }

    private void showSuggestions() {
        if (adapter != null) adapter.filter(editText.getText());
        boolean show = adapter != null && editText.length() > 0 && adapter.getItemCount() > 0;
        suggestions.setVisibility(show ? VISIBLE : GONE);
    }
}
