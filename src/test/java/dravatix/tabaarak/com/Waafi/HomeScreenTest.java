package dravatix.tabaarak.com.Waafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dravatix.tabaarak.com.Waafi.activity.FirstActivity;
import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static WebService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = Service.start();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Test
    public void launcherShowsTheAdOfTheService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(FirstActivity.class, home.getClass());

        ImageView banner = home.findViewById(R.id.view_flipper);
        Service.await(() -> banner.getDrawable() != null);
        assertEquals(480, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
    }
}
