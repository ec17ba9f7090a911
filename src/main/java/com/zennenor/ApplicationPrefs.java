package com.zennenor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences so that they outlive the screen.
 */
public class ApplicationPrefs {
    private static final String KEY_INSIDE = "inside";
    private static ApplicationPrefs instance;
    private final SharedPreferences prefs;

    private ApplicationPrefs(Context context) {
        prefs = context.getSharedPreferences("application_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized ApplicationPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ApplicationPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 1 once text was added on the current screen, 0 before that and after leaving it.
     */
    public int getInside() {
        return prefs.getInt(KEY_INSIDE, 0);
    }

    public void setInside(int inside) {
        prefs.edit().putInt(KEY_INSIDE, inside).apply();
    }
}
