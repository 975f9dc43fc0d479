/*
 * Receives Firebase Cloud Messaging messages and, when a message carries a notification payload,
 * posts a system notification with its title and body. getNotification builds an Intent for the
 * payload's click action, wraps it in a PendingIntent, and posts it with a sound taken from the
 * app's raw resources.
 */
package dravatix.tabaarak.com.Waafi.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dravatix.tabaarak.com.Waafi.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("body");
            String Click_Action = remoteMessage.getData().get("click_action");

            Intent intent = new Intent(Click_Action);
            intent.putExtra("title",title);
            intent.putExtra("body",body);
        }

        // Title, body and click action come from the notification payload, not from the data map
        // read above.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            String Click_Action = remoteMessage.getNotification().getClickAction();
            getNotification(title, body, Click_Action);
        }
    }

    private void getNotification(String title, String body, String Click_Action) {
        // The intent names no class; the activity whose intent filter declares this action is
        // started and receives title and body as extras.
        Intent intent = new Intent(Click_Action);
        intent.putExtra("title",title);
        intent.putExtra("body",body);

        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE+ "://"+getPackageName()+"/"+R.raw.notification);

        // FLAG_ONE_SHOT lets this pending intent be sent once only. FLAG_UPDATE_CURRENT gives one that
        // is still pending this message's title and body.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notify = new NotificationCompat.Builder(this);

        notify.setContentTitle(title);
        notify.setContentText(body);
        // Tapping the notification opens the intent and also removes the notification.
        notify.setAutoCancel(true);
        notify.setSound(defaultSoundUri);
        notify.setSmallIcon(R.mipmap.logo);
        notify.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // With the fixed id 0, each new notification replaces the one this service showed before
        // instead of adding another.
        notificationManager.notify(0, notify.build());

    }
}
