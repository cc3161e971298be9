/*
 * Stand-in for com.lapism.searchview.SearchAdapter of the lapism SearchView library, which is not
 * served here. Shows the suggestions of the list it was given (the very list, so later additions
 * count) whose text contains the SearchView's query, ignoring case; a tap on a row is reported
 * with the row's position and text.
 */
package com.lapism.searchview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ResultViewHolder> {

    public interface OnSearchItemClickListener {
        void onSearchItemClick(View view, int position, String text);
    }

    private final Context context;
    private final List<SearchItem> suggestions;
    private String query = "";
    private OnSearchItemClickListener listener;

    public SearchAdapter(Context context, List<SearchItem> suggestionsList) {
        this.context = context;
        this.suggestions = suggestionsList;
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    /** The suggestions matching the current query, in list order. */
    public List<SearchItem> getResultsList() {
        String q = query.toLowerCase(Locale.getDefault());
        List<SearchItem> results = new ArrayList<>();
        for (SearchItem item : suggestions) {
            CharSequence text = item.getText();
            if (text != null && text.toString().toLowerCase(Locale.getDefault()).contains(q)) results.add(item);
        }
        return results;
    }

    void filter(CharSequence newQuery) {
        query = newQuery == null ? "" : newQuery.toString();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getResultsList().size();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ResultViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, int position) {
        final String text = String.valueOf(getResultsList().get(position).getText());
        holder.text.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) listener.onSearchItemClick(v, at, text);
            }
        });
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ResultViewHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
