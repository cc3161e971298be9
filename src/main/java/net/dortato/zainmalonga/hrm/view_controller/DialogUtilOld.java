/*
 * Static helpers that build and show AlertDialogs whose titles are uppercased, which requires a
 * non-null title. The confirm and notification dialogs report button taps by casting the given
 * Context to one of the two callback interfaces declared here. The Context passed in must
 * implement the matching interface, or the cast throws ClassCastException when the button is
 * pressed.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import net.dortato.zainmalonga.hrm.model.entities.Notification;

public class DialogUtilOld {
    /**
     * Implemented by callers of showConfirmDialog to learn that OK was chosen.
     */
    public interface ConfirmDialogCallBack{
        void onConfirmDialogOKSelected();
    }

    /**
     * Implemented by callers of showNotificationDialog to learn which notification should be
     * deleted.
     */
    public interface NotificationDialogCallBack {
        void onNotificationDialogDeleteSelected(Notification notification);
    }

    /**
     * Single OK button whose empty listener just lets the dialog close.
     */
    final static public void showMessageDialog(Context context, String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(title.toUpperCase())
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * OK forwards to onConfirmDialogOKSelected; ANNULER only closes the dialog.
     */
    final static public void showConfirmDialog(Context context, String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle(title.toUpperCase())
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((ConfirmDialogCallBack)context).onConfirmDialogOKSelected();
                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Title and message come from the notification. SUPPRIMER hands the same notification back, so
     * the caller knows which one to delete.
     */
    final static public void showNotificationDialog(Context context, final Notification notification){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(notification.getMessage())
                .setTitle(notification.getTitle().toUpperCase())
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("SUPPRIMER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((NotificationDialogCallBack)context).onNotificationDialogDeleteSelected(notification);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
