package net.dortato.zainmalonga.hrm.helpers;

import android.text.method.KeyListener;
import android.widget.EditText;

public class ViewHelper {


    public static void disableEditExtFromTyping(EditText editText) {
        // The view tag holds the original listener so it can be restored later. Any other tag on
        // this view is overwritten. A second call keeps the listener already held.
        if (editText.getKeyListener() != null) {
            editText.setTag(editText.getKeyListener());
        }
        editText.setKeyListener(null);
    }

    public static void enableTypingOnDisabledEditText(EditText editText) {
        // Restores only while typing is disabled, so calling this twice keeps the working
        // listener.
        if (editText.getKeyListener() == null) {
            editText.setKeyListener((KeyListener) editText.getTag());
        }
    }


}
