/*
 * Drives the app's messaging service under Robolectric and reads what it posts through the shadow
 * NotificationManager. One bundle is reused and grown. With only a data key it must post nothing.
 * With the gcm.n. keys the RemoteMessage gets a notification part, and the service must post one
 * notification with the given title, text, small icon and raw sound, whose tap intent resolves to
 * NotificationActivity. A last message with a new title must update the tap extras of the
 * notification shown.
 */
package dravatix.tabaarak.com.Waafi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import dravatix.tabaarak.com.Waafi.FCM.MyFirebaseMessagingService;
import dravatix.tabaarak.com.Waafi.activity.NotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aNotificationPayloadPostsANotificationThatOpensTheNotificationScreen() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        Bundle payload = new Bundle();
        // Only a data key and no notification keys, so the service must post nothing for this
        // message.
        payload.putString("title", "Offer");
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals(0, notifications.size());

        // These keys are read by RemoteMessage.getNotification, which then yields the title, body
        // and click action set here.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Offer");
        payload.putString("gcm.n.body", "Half price");
        payload.putString("gcm.n.click_action", "dravatix.tabaarak.com.Waafi.NOTIFICATION");
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Offer", shadowOf(notification).getContentTitle());
        assertEquals("Half price", shadowOf(notification).getContentText());
        assertEquals(R.mipmap.logo, notification.getSmallIcon().getResId());
        // The expected sound URI uses the android.resource scheme with the package name and the
        // raw resource id, so renaming either changes it.
        assertEquals("android.resource://dravatix.tabaarak.com.Waafi/" + R.raw.notification, notification.sound.toString());

        // getSavedIntent unwraps the PendingIntent, and resolveActivity matches it against the
        // manifest as a tap would, so the intent filter there decides the target.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(),
                service.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        assertEquals("Offer", tap.getStringExtra("title"));
        assertEquals("Half price", tap.getStringExtra("body"));

        // A second message while the first is still shown: its tap opens with the second's text.
        payload.putString("gcm.n.title", "New offer");
        // The bundle still holds the earlier body and click action, so only the title differs from
        // the message before.
        service.onMessageReceived(new RemoteMessage(payload));
        assertEquals("New offer", shadowOf(notifications.getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getStringExtra("title"));
    }
}
