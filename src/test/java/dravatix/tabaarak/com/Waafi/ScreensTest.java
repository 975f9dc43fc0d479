/*
 * Opens the prepaid, notification and other screens under Robolectric with their intents, and
 * checks their texts and, through dialled, the dial intents that their buttons start. No server
 * runs in this class, so the screens that load rates read the SQLite cache. The prepaid screen's
 * rate comes from the card last tapped on the home screen, so that tap must come before the
 * prepaid screen is built.
 */
package dravatix.tabaarak.com.Waafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.activity.FirstActivity;
import dravatix.tabaarak.com.Waafi.activity.MainActivity;
import dravatix.tabaarak.com.Waafi.activity.NotificationActivity;
import dravatix.tabaarak.com.Waafi.activity.PrepaidActivity;
import dravatix.tabaarak.com.Waafi.activity.SomtelActivity;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

/** The prepaid and notification screens and the call button of every screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialled(Activity screen, int button) {
        // getNextStartedActivity takes the oldest started intent not yet read, so an activity
        // started before the click would be returned instead.
        screen.findViewById(button).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    @Test
    public void prepaidShowsTheGuideAndTheTappedRateAndSendDialsIt() {
        // The last rate card tapped on the home screen, offline from the cache.
        Service.goOffline();
        // One cached company-one row with SQN 2, amount 1, package 250 and account 32293026.
        new SqliteDatabase(RuntimeEnvironment.getApplication())
                .addallRates(new GetRates.Data("2", "1", "250", "1", "32293026", "1"));
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.somnet).performClick();
        // Offline the load only reads the cache, so idling the main looper is enough before the
        // first card is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.card_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();

        // The intent carries only id, so the rate shown comes from the home-screen tap above,
        // which the app keeps across activities; id 1 chooses company one's guide.
        PrepaidActivity somnet = Robolectric.buildActivity(PrepaidActivity.class, new Intent().putExtra("id", "1")).setup().get();
        assertEquals(somnet.getString(R.string.guideLabelSomnet), text(somnet, R.id.empty_textview));
        assertEquals("Lacagta: $1", text(somnet, R.id.txtrate));
        // Lacagta: $1 is the tapped row's amount, and the send button dials the row's account
        // number and that amount, ending in the encoded #.
        assertEquals("tel:*799*32293026*1%23", dialled(somnet, R.id.button_send));

        Toolbar toolbar = somnet.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and clicking it must finish the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(somnet.isFinishing());

        // id 2 switches the guide text to company two's.
        PrepaidActivity somtel = Robolectric.buildActivity(PrepaidActivity.class, new Intent().putExtra("id", "2")).setup().get();
        assertEquals(somtel.getString(R.string.guideLabelSomtel), text(somtel, R.id.empty_textview));
    }

    @Test
    public void notificationScreenShowsTheTitleAndTheMessage() {
        // The title and body extras are the ones that the push notification's tap intent carries.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("title", "Offer").putExtra("body", "Half price")).setup().get();
        assertEquals("TITLE: Offer", text(screen, R.id.item_title));
        assertEquals("Message : “Half price”", text(screen, R.id.item_message));
        assertEquals("Notifications", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void eachCallButtonDialsItsScreensNumber() {
        // Offline, so the screens that load on create read only the cache, since no server runs
        // here.
        Service.goOffline();
        // Each number is compared exactly as its screen builds it, spaces included, so changing
        // one number breaks only its own assertion.
        assertEquals("tel:0610000000",
                dialled(Robolectric.buildActivity(FirstActivity.class).setup().get(), R.id.grid_image));
        assertEquals("tel: +252600000001",
                dialled(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.grid_image));
        assertEquals("tel: +252600000001 ",
                dialled(Robolectric.buildActivity(SomtelActivity.class).setup().get(), R.id.grid_image));
        assertEquals("tel: +252600000001", dialled(Robolectric.buildActivity(PrepaidActivity.class,
                new Intent().putExtra("id", "1")).setup().get(), R.id.grid_image));
        // An intent with no extras: the screen must still open and its button must still dial.
        assertEquals("tel: +252600000002", dialled(Robolectric.buildActivity(NotificationActivity.class,
                new Intent()).setup().get(), R.id.grid_image));
    }
}
