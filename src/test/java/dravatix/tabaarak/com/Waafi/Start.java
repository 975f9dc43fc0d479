/*
 * Produces a picture of the home screen: the decor view's root is drawn into an ARGB_8888 bitmap
 * of its own size and written as PNG. NATIVE graphics mode makes Robolectric draw real pixels,
 * which the default legacy mode does not.
 */
package dravatix.tabaarak.com.Waafi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webservice.WebService;

/**
 * Starts the app in its host, Robolectric, against the web service stand-in: the launcher
 * activity through its MAIN/LAUNCHER intent. Once the ad banner has loaded, it writes the screen
 * to target/home-screen.png and prints that path. README: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Binds 8093, so this fails if a WebService started alone from the command line is already
        // running there.
        WebService service = Service.start();
        try {
            Activity home = Service.launch();
            ImageView banner = home.findViewById(R.id.view_flipper);
            Service.await(() -> banner.getDrawable() != null);

            // The view must already be laid out, as setup's visible step ensures, or width and
            // height would be zero and createBitmap would throw.
            View screen = home.getWindow().getDecorView().getRootView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/home-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Quality 100 is ignored for PNG, which is lossless.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen: " + png);
        } finally {
            // Stopped in finally, so the port is freed even when the banner never loads.
            service.stop();
        }
    }
}
