/*
 * Turns a scheduled broadcast into a notification saying that a show is starting. onReceive builds
 * the text from an optional showName extra and then calls notifyUser. notifyUser picks a radio or
 * TV title and icon from the shared app data and builds a tap intent that reopens SplashActivity
 * in a fresh task. On Android O and later it also makes sure a high-importance channel exists,
 * then posts through notify. Every notification uses id 1, so a new reminder replaces the one
 * still showing.
 */
package br.com.lannorio.avivausa.schedule.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.SplashActivity;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Carries the notification text from onReceive to notifyUser; it stays at its last value, or
     * empty, when no showName extra arrives.
     */
    private String showName = "";
    private int icon;
    private String title;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().containsKey("showName")) {
            // Text is the show_starting resource, a space, the name and a period; a name mapped to
            // null falls back to an empty string.
            showName = context.getResources().getString(R.string.show_starting) + " " + intent.getExtras().getString("showName", "") + ".";
        }
        notifyUser(context);
    }

    public void notifyUser(Context context) {
        // This local Bitmap becomes the large icon, while the field of the same name holds the
        // small-icon resource id.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_img);
        if (SplashActivity.appData.getRadio().getEnabled()) {
            title = context.getResources().getString(R.string.radio_title);
            this.icon = R.drawable.ic_notif_radio;
        } else {
            title = context.getResources().getString(R.string.tv_title);
            this.icon = R.drawable.ic_notif_tv;
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        try {
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and with
            // CLEAR_TASK any existing app task is wiped first.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Request code 0 with no flags, so later reminders get back the same matching
            // PendingIntent.
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            String NOTIFICATION_CHANNEL_ID = "app-channel-02";
            NotificationManager notificationManager = null;
            // Channels exist only from API 26; re-creating an existing channel id leaves its
            // original importance in place.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name", importance);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            //The Notification
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(this.icon)
                    .setContentTitle(title)
                    .setContentText(showName)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setLargeIcon(icon)
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(showName))
                    .setContentIntent(intent)
                    .setAutoCancel(true);

            // The pattern waits 1000 ms, then vibrates for 1000 ms; the light blinks 3 s on and 3
            // s off.
            b.setVibrate(new long[] { 1000, 1000 });
            b.setLights(Color.BLUE, 3000, 3000);

            notify(context, b.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private static void notify(Context context, Notification notification) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 1, this replaces any reminder still shown.
        nm.notify(1, notification);
    }
}
