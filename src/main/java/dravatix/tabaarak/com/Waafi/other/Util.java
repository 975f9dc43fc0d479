/*
 * Wraps a context so that callers can ask whether the device is online without handling
 * ConnectivityManager themselves.
 */
package dravatix.tabaarak.com.Waafi.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
    private Context context;

    public Util(Context context) {
        this.context = context;
    }

    /**
     * True when the device's active network is connected; the screens then ask the server, and
     * otherwise read the SQLite cache.
     */
    public boolean hasNetworkAccess() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, as after the tests
        // clear it, so null counts as offline before isConnected is asked.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
