/*
 * Stand-in for com.yarolegovich.lovelydialog.LovelyStandardDialog of the LovelyDialog library,
 * which is not served here. A message with a positive and a negative button; each button calls
 * its listener (if any) and closes the dialog.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class LovelyStandardDialog extends AbsLovelyDialog<LovelyStandardDialog> {
    private Integer buttonsColor;
    private int positiveText;
    private int negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public LovelyStandardDialog(Context context) {
        super(context, 0);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColor = color(colorRes);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        positiveText = textRes;
        positiveListener = listener;
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        negativeText = textRes;
        negativeListener = listener;
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        if (positiveText != 0) builder.setPositiveButton(positiveText, null);
        if (negativeText != 0) builder.setNegativeButton(negativeText, null);
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        // Both buttons are taken from the AlertDialog, and a button that was never added gives
        // null, which wire skips. The library's buttons are views in its own layout instead.
        wire(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
        wire(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
    }

    private void wire(Button button, final View.OnClickListener listener) {
        if (button == null) return;
        if (buttonsColor != null) button.setTextColor(buttonsColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
    }
}
