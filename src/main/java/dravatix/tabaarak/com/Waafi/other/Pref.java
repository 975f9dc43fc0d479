/*
 * Opens the app-private preferences file named waafi and keeps it for the instance's lifetime.
 */
package dravatix.tabaarak.com.Waafi.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class Pref {
    private SharedPreferences preferences;

    public Pref(Context context) {
        preferences = context.getSharedPreferences("waafi", Context.MODE_PRIVATE);
    }
}
