/*
 * Applies delete and mark-as-read changes to a notification through NotificationService and tells
 * the hosting context when each one is done.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import net.dortato.zainmalonga.hrm.model.entities.Notification;
import net.dortato.zainmalonga.hrm.services.NotificationService;

public class NotificationVM {
    private static final String TAG = NotificationVM.class.getSimpleName();

    private Context mContext;
    private VMInterface interFaceListener;

    public NotificationVM(Context context) {
        this.mContext = context;
        // Throws ClassCastException if the context does not implement VMInterface.
        interFaceListener = (VMInterface) context;
    }

    public void deleteNotification(Notification notification) {
        NotificationService.removeItem(notification);
        interFaceListener.onNotificationDeleted();
    }

    public void markNotificationAsRead(Notification notification) {
        // The flag is set on the caller's own object before it is saved, so that instance shows
        // the read state too.
        notification.setRead(true);
        NotificationService.updateItem(notification);
        interFaceListener.onNotificationRead();
    }

    public interface VMInterface {
        void onNotificationDeleted();
        void onNotificationRead();
        void whenVMSaysStopWaiting();
        void whenVMSaysWait();
    }
}
