/*
 * Opens the system share sheet with a plain-text message about the app, a feed item, a product, a
 * point of interest or a store. Each method builds an ACTION_SEND intent whose text is a localized
 * message followed by the Play Store link formed from the running app's package name, then wraps
 * it in a chooser. Any exception, such as no app being able to handle the share, is swallowed, so
 * a failed share gives the user no feedback.
 */
package net.dortato.zainmalonga.hrm.helpers;

import android.content.Context;
import android.content.Intent;

import net.dortato.zainmalonga.hrm.R;

public class SocialHelper {


    public static void shareApp(Context context){
        String appPackageName = context.getPackageName();
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Talo Moke Demo");
            // Here the resource text is joined directly with the app name. The other methods
            // instead pass the title and the app name as two format arguments.
            String message = context.getString(R.string.helper_1) + "Talo Moke Demo" + ".\n\n";
            i.putExtra(Intent.EXTRA_TEXT, message+"https://play.google.com/store/apps/details?id="+appPackageName+" \n");
            context.startActivity(Intent.createChooser(i, "Talo Moke Demo"));
        } catch (Exception e) {

        }
    }


    public static void shareFeed(Context context, String title, String path){
        String appPackageName = context.getPackageName();
        try {
            // The resource string is formatted with the title first and the app name second. If it
            // asks for more than these two arguments, format throws and the catch hides it, so
            // nothing is shared.
            String message = String.format(context.getString(R.string.helper_2),title,"Talo Moke Demo");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Talo Moke Demo");
            i.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + appPackageName + " \n");
            context.startActivity(Intent.createChooser(i, "Partager Un Article."));

        } catch (Exception e) {}
    }


    public static void shareProduct(Context context, String title, String path){
        String appPackageName = context.getPackageName();
        try {
            String message = String.format(context.getString(R.string.helper_3),title,"Talo Moke Demo");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Talo Moke Demo");
            i.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + appPackageName + " \n");
            context.startActivity(Intent.createChooser(i, "Partager Un Article."));

        } catch (Exception e) {}
    }


    public static void sharePOI(Context context, String title, String path){
        String appPackageName = context.getPackageName();
        try {
            String message = String.format(context.getString(R.string.helper_4),title,"Talo Moke Demo");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Talo Moke Demo");
            i.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + appPackageName + " \n");
            context.startActivity(Intent.createChooser(i, "Partager Un POI."));

        } catch (Exception e) {}
    }

    public static void shareStore(Context context, String title, String path){
        String appPackageName = context.getPackageName();
        try {
            String message = String.format(context.getString(R.string.helper_5),title,"Talo Moke Demo");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Talo Moke Demo");
            i.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + appPackageName + " \n");
            // Uses the same chooser title as sharePOI.
            context.startActivity(Intent.createChooser(i, "Partager Un POI."));

        } catch (Exception e) {}
    }



}
