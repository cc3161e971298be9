/*
 * Static helpers over stored notifications in NotificationEM, plus showNotification, which posts a
 * system notification that opens NotificationActivity when tapped. Storing and displaying are
 * separate: showNotification saves nothing, and storeItemList shows nothing.
 */
package net.dortato.zainmalonga.hrm.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.NotificationEM;
import net.dortato.zainmalonga.hrm.model.entities.Notification;
import net.dortato.zainmalonga.hrm.view_controller.NotificationActivity;

public class NotificationService
{
    public static void clear(){new NotificationEM().deleteAllItems();}

    /**
     * The row count comes from NotificationEM rather than from loading the list.
     */
    public static long getCount()
    {
        NotificationEM notificationEM = new NotificationEM();
        return notificationEM.getItemsCount();
    }

    public static List<Notification> getItemList() {return new NotificationEM().getAllItems();}

    public static void removeItem(Notification notification)
    {
        NotificationEM notificationEM = new NotificationEM();
        if(notification != null){notificationEM.deleteItem(notification);}
    }

    public static void showNotification(Context context, String Message)
    {
        // A null or empty message posts nothing.
        if (TextUtils.isEmpty(Message)) {return;}

        Intent intent = new Intent(context, NotificationActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing NotificationActivity at the top of the task
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which each call updates.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
        android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();
        inboxStyle.addLine(Message);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates a 1000 ms wait and 1000 ms pulses. The LED blinks blue,
        // 3 s on and 3 s off.
        android.app.Notification notification = builder.setTicker("Market App Demo").setAutoCancel(true)
                .setContentTitle("Market App Demo").setContentIntent(contentIntent)
                .setSound(alarmSound)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setLights(Color.BLUE, 3000, 3000)
                .setStyle(inboxStyle).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentText(Message).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID is the day of month and the time down to the second. For example,
        // day 7 at 14:05:09 gives "07140509", which parses to 7140509. The largest value,
        // 31235959, fits in an int. Two calls within the same second share an ID, so the second
        // notification replaces the first.
        SimpleDateFormat TimeStampFormat = new SimpleDateFormat("ddHHmmss", Locale.US);
        notificationManager.notify(Integer.parseInt(TimeStampFormat.format(new Date())), notification);
    }

    public static void storeItemList(List<Notification> notificationList){new NotificationEM().addItemList(notificationList);}

    public static void updateItem(Notification notification)
    {
        NotificationEM notificationEM = new NotificationEM();
        if(notification != null){notificationEM.updateItem(notification);}
    }
}
