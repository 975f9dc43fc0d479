package dravatix.tabaarak.com.Waafi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

/** The web service stand-in of stubs/ for the tests, and a wait for the app's answers. */
public class Service {

    /** The stand-in with the data of stubs/, where the app's settings point by default. */
    public static WebService start() throws IOException {
        return new WebService(Paths.get("stubs")).start(WebService.PORT);
    }

    /**
     * A stand-in whose rates.tsv holds the given lines (none: the file is missing and it answers
     * 500), with the rates setting pointed at it.
     */
    public static WebService startWithRates(String... lines) throws IOException {
        Path data = Files.createTempDirectory("rates");
        if (lines.length > 0) {
            Files.write(data.resolve("rates.tsv"), java.util.Arrays.asList(lines));
        }
        WebService service = new WebService(data).start(0);
        System.setProperty("waafi.rates.url", "http://localhost:" + service.port() + "/");
        return service;
    }

    public static void stop(WebService service) {
        service.stop();
        System.clearProperty("waafi.rates.url");
    }

    /** Runs the main looper as the HTTP answers arrive, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Every request answered: each callback dismisses its "Getting Rates" dialog. */
    public static void awaitAnswers() throws InterruptedException {
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
