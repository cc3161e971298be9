/*
 * Stand-in for com.yarolegovich.lovelydialog.LovelyChoiceDialog of the LovelyDialog library,
 * which is not served here. Lists items (android.R.id.list). Single choice: tapping a row reports
 * its position and item and closes the dialog. Multiple choice: rows have check boxes and the
 * confirm button reports the checked positions and items, then closes the dialog.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class LovelyChoiceDialog extends AbsLovelyDialog<LovelyChoiceDialog> {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    public interface OnItemsSelectedListener<T> {
        void onItemsSelected(List<Integer> positions, List<T> items);
    }

    private ArrayAdapter<?> singleAdapter;
    private OnItemSelectedListener<?> singleListener;
    private List<?> multiItems;
    private OnItemsSelectedListener<?> multiListener;
    private String confirmText;
    private ListView list;

    public LovelyChoiceDialog(Context context) {
        super(context, 0);
    }

    public <T> LovelyChoiceDialog setItems(ArrayAdapter<T> adapter, OnItemSelectedListener<T> listener) {
        singleAdapter = adapter;
        singleListener = listener;
        multiItems = null;
        return this;
    }

    public <T> LovelyChoiceDialog setItemsMultiChoice(List<T> items, OnItemsSelectedListener<T> listener) {
        multiItems = items;
        multiListener = listener;
        singleAdapter = null;
        return this;
    }

    public LovelyChoiceDialog setConfirmButtonText(String text) {
        confirmText = text;
        return this;
    }

    @Override
    protected View createContent(Context themedContext) {
        list = new ListView(themedContext);
        list.setId(android.R.id.list);
        if (multiItems != null) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setAdapter(new ArrayAdapter<>(themedContext, android.R.layout.simple_list_item_multiple_choice, multiItems));
        } else if (singleAdapter != null) {
            list.setAdapter(singleAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    reportSingle(position);
                    dialog.dismiss();
                }
            });
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T> void reportSingle(int position) {
        if (singleListener != null) {
            ((OnItemSelectedListener<T>) singleListener).onItemSelected(position, ((ArrayAdapter<T>) singleAdapter).getItem(position));
        }
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        if (multiItems != null) {
            if (confirmText != null) builder.setPositiveButton(confirmText, null);
            else builder.setPositiveButton(android.R.string.ok, null);
        }
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        if (multiItems == null) return;
        // The confirm control is the AlertDialog's own positive button, reached through
        // getButton(BUTTON_POSITIVE). The library instead places its buttons in the dialog's own
        // inflated layout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMulti();
                LovelyChoiceDialog.this.dialog.dismiss();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void reportMulti() {
        List<Integer> positions = new ArrayList<>();
        List<T> items = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < multiItems.size(); i++) {
            if (checked != null && checked.get(i)) {
                positions.add(i);
                items.add((T) multiItems.get(i));
            }
        }
        if (multiListener != null) ((OnItemsSelectedListener<T>) multiListener).onItemsSelected(positions, items);
    }
}
