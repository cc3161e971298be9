/*
 * Stand-in for com.yarolegovich.lovelydialog.LovelyTextInputDialog of the LovelyDialog library,
 * which is not served here. A text field (android.R.id.edit) and a confirm button. On confirm the
 * input filter checks the text: if it fails, its error message is shown under the field and the
 * dialog stays open; otherwise the text goes to the confirm listener and the dialog closes.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyTextInputDialog extends AbsLovelyDialog<LovelyTextInputDialog> {

    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private Integer confirmButtonColor;
    private String errorMessage;
    private TextFilter filter;
    private int confirmText = android.R.string.ok;
    private OnTextInputConfirmListener confirmListener;
    private EditText input;
    private TextView error;

    public LovelyTextInputDialog(Context context, int theme) {
        super(context, theme);
    }

    public LovelyTextInputDialog setConfirmButtonColor(int color) {
        confirmButtonColor = color(color);
        return this;
    }

    public LovelyTextInputDialog setInputFilter(String errorMessage, TextFilter filter) {
        this.errorMessage = errorMessage;
        this.filter = filter;
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, OnTextInputConfirmListener listener) {
        confirmText = textRes;
        confirmListener = listener;
        return this;
    }

    @Override
    protected View createContent(Context themedContext) {
        LinearLayout box = new LinearLayout(themedContext);
        box.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(themedContext);
        input.setId(android.R.id.edit);
        input.setSingleLine(true);
        box.addView(input);
        error = new TextView(themedContext);
        error.setTextColor(Color.RED);
        error.setVisibility(View.GONE);
        box.addView(error);
        return box;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(confirmText, null);
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // As in the other dialogs here, the confirm button is the AlertDialog's positive button
        // and not a view of the library's layout. That is why its colour and click handling are
        // applied only after show().
        if (confirmButtonColor != null) confirm.setTextColor(confirmButtonColor);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (filter != null && !filter.check(text)) {
                    error.setText(errorMessage);
                    error.setVisibility(View.VISIBLE);
                    return;
                }
                error.setVisibility(View.GONE);
                if (confirmListener != null) confirmListener.onTextInputConfirmed(text);
                LovelyTextInputDialog.this.dialog.dismiss();
            }
        });
    }
}
