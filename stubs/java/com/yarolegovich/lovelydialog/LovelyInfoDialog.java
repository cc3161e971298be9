/*
 * Stand-in for com.yarolegovich.lovelydialog.LovelyInfoDialog of the LovelyDialog library, which
 * is not served here. Shows its message with one confirm button that closes it.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class LovelyInfoDialog extends AbsLovelyDialog<LovelyInfoDialog> {
    private Integer confirmButtonColor;

    public LovelyInfoDialog(Context context) {
        super(context, 0);
    }

    public LovelyInfoDialog setConfirmButtonColor(int color) {
        // The value is first looked up as a colour resource and is used as a plain colour only if
        // that lookup fails. The library's setter takes the colour value directly.
        confirmButtonColor = color(color);
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(android.R.string.ok, null);
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (confirmButtonColor != null) confirm.setTextColor(confirmButtonColor);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LovelyInfoDialog.this.dialog.dismiss();
            }
        });
    }
}
