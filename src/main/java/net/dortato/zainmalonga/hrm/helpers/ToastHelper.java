/*
 * Shows a long-duration toast with the given text on the given context.
 */
package net.dortato.zainmalonga.hrm.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context,String text){
        Toast.makeText(context,text,Toast.LENGTH_LONG).show();
    }

}
