/*
 * Shared helpers for the Robolectric tests. They start and stop WebService instances and point
 * ApiClient at them through system properties, launch the app as the launcher does, cut the
 * network, and poll the main looper until asynchronous answers are handled. Retrofit calls finish
 * on background threads and post their callbacks to the main looper, which Robolectric runs only
 * when it is idled. That is why await sleeps and idles in turn.
 */
package dravatix.tabaarak.com.Waafi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

/** The web service stand-in of stubs/ for the tests, the network, and a wait for the app's answers. */
public class Service {

    /** The stand-in with the data of stubs/, where the app's settings point by default. */
    public static WebService start() throws IOException {
        // Binds port 8093, the port of ApiClient's default URLs, so no property is needed; a
        // second start while this one runs fails to bind.
        return new WebService(Paths.get("stubs")).start(WebService.PORT);
    }

    /**
     * A stand-in whose rates.tsv holds the given lines and whose ads.tsv holds none (no lines: no
     * data files, so it answers 500), with the app's settings pointed at it.
     */
    public static WebService startWithRates(String... lines) throws IOException {
        // Example: one header line with no rows makes both endpoints answer {"d":[]}, while an
        // empty call leaves the folder empty and reading rates.tsv fails.
        Path data = Files.createTempDirectory("rates");
        if (lines.length > 0) {
            // The lines are written as given, and the first one is taken as the header of column
            // names.
            Files.write(data.resolve("rates.tsv"), Arrays.asList(lines));
            // ads.tsv gets its header only, so the ads answer is empty whenever rates lines are
            // given.
            Files.write(data.resolve("ads.tsv"), Arrays.asList("AccNo\tImageUrl"));
        }
        // Port 0 lets the system pick a free port, read back through port(), so this server can
        // run beside the one on 8093.
        WebService service = new WebService(data).start(0);
        System.setProperty("waafi.rates.url", "http://localhost:" + service.port() + "/");
        System.setProperty("waafi.ads.url", "http://localhost:" + service.port() + "/");
        return service;
    }

    public static void stop(WebService service) {
        // Both properties are cleared after stopping, so the next client goes back to the default
        // port.
        service.stop();
        System.clearProperty("waafi.rates.url");
        System.clearProperty("waafi.ads.url");
    }

    /** The activity that the manifest's MAIN/LAUNCHER intent starts, as the launcher starts it. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER filter and gives null
        // when none is declared, which would fail on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** Takes the device off the network: the screens then read the SQLite cache. */
    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Util.hasNetworkAccess return false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper as the HTTP answers arrive, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 800 rounds of 25 ms, about 20 seconds, before the final check fails with no
        // answer in time.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // idle runs every task already posted to the main looper, including Retrofit callbacks
            // that arrived during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Every request answered: each callback dismisses its "Getting Rates" dialog. */
    public static void awaitAnswers() throws InterruptedException {
        // This also holds when no dialog was ever shown, so a screen that starts no request passes
        // at once.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
