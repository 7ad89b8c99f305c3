/*
 * Wraps the private "session" preferences: a premium flag and the app settings. The settings are
 * kept as one Gson JSON string and parsed again on each read.
 */
package com.selmelor.animelivewallpapers.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selmelor.animelivewallpapers.model.AppSettings;

public class SessionManager {

    private static final String APP_SETTINGS = "appSettings";

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but reads in the same process see the new value at
     * once.
     */
    public void saveBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The flag is read under the key "isPremium", so it must be saved with that key through
     * saveBooleanValue. It is false until then.
     */
    public boolean isPremium() {
        return preferences.getBoolean("isPremium", false);
    }

    public void saveAppSettings(AppSettings appSettings) {
        preferences.edit().putString(APP_SETTINGS, new Gson().toJson(appSettings)).apply();
    }

    public AppSettings getAppSettings() {
        return new Gson().fromJson(preferences.getString(APP_SETTINGS, null), AppSettings.class);
    }

    /**
     * Needs settings saved first, as SplashActivity does before opening MainActivity. The JSON is
     * parsed again on every call.
     */
    public String getTerms() {
        return getAppSettings().getMiscs().getTerms();
    }
}
