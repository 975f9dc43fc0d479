/*
 * Runs the real activities under Robolectric against the local WebService that Service starts once
 * for the class, and compares each rate grid as the text that cards builds. Server cases post
 * through Retrofit and wait with Service.awaitAnswers, which relies on every load showing a dialog
 * and dismissing it in its callback. Offline cases read the SQLite cache after Service.goOffline.
 * Tests that need other answers set waafi.rates.url or waafi.ads.url and must clear them
 * afterwards, since ApiClient reads the properties on every call and the class-wide server keeps
 * running.
 */
package dravatix.tabaarak.com.Waafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.activity.FirstActivity;
import dravatix.tabaarak.com.Waafi.activity.MainActivity;
import dravatix.tabaarak.com.Waafi.activity.SomtelActivity;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;
import webservice.WebService;

/** The home screen and the rate screens against the stand-in, and the rules that they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RatesAndAdsTest {
    /**
     * The grids the tests expect for company ids 1, 2 and 3 as the class's server answers them, in
     * the format that cards builds; subList(0, 1) is the single cached row that some tests add.
     */
    private static final List<String> SOMNET = Arrays.asList(
            "$0.5 100MB ff0d9acc", "$1 250MB ff0d9acc", "$3 1024MB ff0d9acc");
    private static final List<String> SOMTEL = Arrays.asList(
            "$0.5 150MB ffffbf00", "$1 400MB ffffbf00", "$5 2048MB ffffbf00");
    private static final List<String> HORMUUD = Arrays.asList(
            "$1 300MB ff00b10a", "$2 700MB ff00b10a", "$10 5120MB ff00b10a");
    /**
     * One server for the whole class on WebService.PORT, where ApiClient's default URLs point, so
     * tests that leave the properties unset reach it.
     */
    private static WebService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = Service.start();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    /** Each card of the grid as its amount, its package and its colour. */
    private static List<String> cards(View screen) {
        // Reads the RecyclerView's laid-out children, not its adapter, so it gives what is drawn;
        // a grid with no adapter or no rows gives an empty list.
        RecyclerView grid = screen.findViewById(R.id.card_recycler_view);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.tvamount)).getText() + " "
                    + ((TextView) card.findViewById(R.id.tvbackage)).getText() + " "
                    + Integer.toHexString(((ColorDrawable) card.findViewById(R.id.llitemslist).getBackground()).getColor()));
        }
        return cards;
    }

    private static View grid(Activity screen) {
        return screen.findViewById(R.id.card_recycler_view);
    }

    private static SqliteDatabase cache() {
        return new SqliteDatabase(RuntimeEnvironment.getApplication());
    }

    private static FirstActivity tapOnHome(int operator) throws InterruptedException {
        // setup runs create, start, postCreate, resume and visible, so the views are laid out
        // before the click; awaitAnswers then waits until the request's dialog is dismissed.
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(operator).performClick();
        Service.awaitAnswers();
        return home;
    }

    @Test
    public void launcherShowsTheAdOfTheService() throws Exception {
        Activity home = Service.launch();
        assertEquals(FirstActivity.class, home.getClass());
        ImageView banner = home.findViewById(R.id.view_flipper);
        // The ad arrives through a Retrofit callback, so the banner is polled until its image is
        // set.
        Service.await(() -> banner.getDrawable() != null);
        // The width checks that the image decoded from the Base64 of the ads answer is the one
        // shown.
        assertEquals(480, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void somnetOnTheHomeScreenReplacesTheCacheWithCompanyOne() throws Exception {
        // A company-one row with SQN 99 is cached first. After the tap, listRates gives three
        // rows, as many as the grid shows, so the load replaces the cached rows instead of adding
        // to them.
        cache().addallRates(new GetRates.Data("99", "9", "9", "1", "32293026", "1"));
        FirstActivity home = tapOnHome(R.id.somnet);
        assertEquals(SOMNET, cards(home.getWindow().getDecorView()));
        assertEquals(3, cache().listRates("1").size());
    }

    @Test
    public void somtelOnTheHomeScreenShowsCompanyTwo() throws Exception {
        assertEquals(SOMTEL, cards(tapOnHome(R.id.somteel).getWindow().getDecorView()));
    }

    @Test
    public void hormuudOnTheHomeScreenShowsCompanyThreeInBothTabs() throws Exception {
        FirstActivity home = tapOnHome(R.id.hormuud);
        // Both tabs are pagerAdapter fragments, and each is filled from the one company-three
        // answer.
        TabLayout tabs = home.findViewById(R.id.tbLayout);
        assertEquals("Bundles", tabs.getTabAt(0).getText());
        assertEquals("ADSL", tabs.getTabAt(1).getText());
        assertEquals(HORMUUD, cards(home.pagerAdapter.getItem(0).getView()));
        assertEquals(HORMUUD, cards(home.pagerAdapter.getItem(1).getView()));

        // A tab's view rebuilt while its fragment lives on, as a pager does, shows the rates again.
        for (int i = 0; i < 2; i++) {
            Fragment tab = home.pagerAdapter.getItem(i);
            // Detaching destroys the fragment's view but keeps the fragment, and attaching builds
            // a new view, so onCreateView runs again and the new view must show the rates.
            // commitNow applies each step at once, and idle runs what the steps post.
            home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(HORMUUD, cards(tab.getView()));
        }
    }

    @Test
    public void aRateCardDialsTheCodeThatBuysIt() throws Exception {
        FirstActivity home = tapOnHome(R.id.somnet);
        ((RecyclerView) grid(home)).getChildAt(2).performClick();
        // Clicking the third card, $3 1024MB, must start an ACTION_DIAL intent, which opens the
        // dialer without placing the call.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The code ends in the card's amount, 3, then %23, the percent-encoded form of #, which a
        // tel: URI needs to keep the # as part of the number.
        assertEquals("tel:*799*32293026*3%23", dial.getDataString());
    }

    @Test
    public void somnetScreenLoadsCompanyOne() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen loads company one on create, so waiting for its dialog to close is enough.
        Service.awaitAnswers();
        assertEquals(SOMNET, cards(screen.getWindow().getDecorView()));
    }

    @Test
    public void somtelScreenLoadsCompanyTwo() throws Exception {
        SomtelActivity screen = Robolectric.buildActivity(SomtelActivity.class).setup().get();
        Service.awaitAnswers();
        assertEquals(SOMTEL, cards(screen.getWindow().getDecorView()));
    }

    @Test
    public void offlineTheScreensShowTheCachedRowsOrHideTheGrid() throws Exception {
        // Robolectric gives each test a fresh application, so this offline state and the empty
        // cache last only for this test.
        Service.goOffline();
        // Offline the tap shows no dialog, so tapOnHome's wait returns at once; with nothing
        // cached for company one the grid must be GONE.
        FirstActivity home = tapOnHome(R.id.somnet);
        assertEquals(View.GONE, grid(home).getVisibility());

        // A company-two row: amount 0.5 and package 150 give the card $0.5 150MB in company two's
        // colour, the first SOMTEL entry.
        cache().addallRates(new GetRates.Data("4", "0.5", "150", "1", "32293026", "2"));
        home.findViewById(R.id.somteel).performClick();
        // No request is made offline, so running the main looper's posted work is enough before
        // the grid is read; the grid is VISIBLE again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid(home).getVisibility());
        assertEquals(SOMTEL.subList(0, 1), cards(home.getWindow().getDecorView()));

        // The separate screens read the same cache: company two has its row and company one has
        // none, so that grid is GONE.
        SomtelActivity somtel = Robolectric.buildActivity(SomtelActivity.class).setup().get();
        assertEquals(SOMTEL.subList(0, 1), cards(somtel.getWindow().getDecorView()));
        MainActivity somnet = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, grid(somnet).getVisibility());
    }

    @Test
    public void anUnreachableServiceLeavesTheCachedRowsShown() throws Exception {
        cache().addallRates(new GetRates.Data("1", "0.5", "100", "1", "32293026", "1"));
        // A port is bound and then released, so connecting to it is refused at once and each
        // request takes its failure path.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("waafi.rates.url", "http://localhost:" + closed.getLocalPort() + "/");
        try {
            // Both screens must keep the cached row on screen after the failure, and their failure
            // callbacks must still dismiss the dialogs for awaitAnswers to return.
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            Service.awaitAnswers();
            assertEquals(SOMNET.subList(0, 1), cards(screen.getWindow().getDecorView()));
            assertEquals(SOMNET.subList(0, 1), cards(tapOnHome(R.id.somnet).getWindow().getDecorView()));
        } finally {
            // Cleared in finally, because system properties outlive the test and later tests must
            // reach the class's server.
            System.clearProperty("waafi.rates.url");
        }
    }

    @Test
    public void leavingTheScreensWhileTheyLoadClosesTheirDialogs() throws Exception {
        // The service takes the requests and never answers them.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("waafi.rates.url", "http://localhost:" + silent.getLocalPort() + "/");
            ActivityController<MainActivity> somnet = Robolectric.buildActivity(MainActivity.class).setup();
            ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
            // The third operator's tap adds the home screen's rate loads to the loads already
            // waiting.
            home.get().findViewById(R.id.hormuud).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Four loads are still waiting across both screens, each with its dialog up; a screen
            // that starts more or fewer requests changes this count.
            assertEquals(4, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
            // Destroying each screen must dismiss its dialogs, since a dialog still showing after
            // its activity is destroyed leaks its window.
            somnet.destroy();
            home.destroy();
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            System.clearProperty("waafi.rates.url");
        }
    }

    @Test
    public void anEmptyAnswerOfRatesOrAdsHidesTheGridAndKeepsTheCache() throws Exception {
        // Only the header line is given, so both the rates and the ads endpoints answer {"d":[]}.
        WebService empty = Service.startWithRates("SQN\tAmount\tBackage\tStatus\tBankAccNo\tCompId");
        try {
            cache().addallRates(new GetRates.Data("1", "0.5", "100", "1", "32293026", "1"));
            // An empty rates answer leaves the home grid INVISIBLE, unlike the GONE of an empty
            // cache offline, and does not touch the cached row.
            assertEquals(View.INVISIBLE, grid(tapOnHome(R.id.somnet)).getVisibility());

            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            Service.awaitAnswers();
            // The company-one screen shows No Result in txtdooro and the cached row survives, so
            // an empty answer must not clear the cache.
            assertEquals("No Result", ((TextView) screen.findViewById(R.id.txtdooro)).getText().toString());
            assertEquals(View.INVISIBLE, grid(screen).getVisibility());
            assertEquals(1, cache().listRates("1").size());
        } finally {
            Service.stop(empty);
        }
    }

    @Test
    public void anUnsuccessfulAnswerClosesTheDialogOrShowsAToast() throws Exception {
        // No lines means no data files, so both endpoints answer 500.
        WebService failing = Service.startWithRates();
        try {
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            Service.awaitAnswers();
            // The 500 rates answer must still close the dialog, which awaitAnswers proves, and
            // must leave the grid without an adapter.
            assertNull(((RecyclerView) grid(screen)).getAdapter());

            // The home screen's own load on create also gets the 500, and its toast shows the HTTP
            // reason phrase of that status.
            Robolectric.buildActivity(FirstActivity.class).setup();
            Service.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        } finally {
            Service.stop(failing);
        }
    }
}
