package in.velrifen.app.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.velrifen.app.login.model.RegistrationModel;

/**
 * The app's saved settings and session (language, token, user profile, tracked routes...), kept in
 * one private SharedPreferences file.
 */
public class CustomSharedPreference {

    private static final String PREF_NAME = "mvd_preferences";
    private static final String KEY_FIRST_TIME = "first_time";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the value saved under key, or null when nothing is saved.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * Saves value under key; a null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns the profile saved as JSON under key, or null when nothing is saved.
     */
    public static RegistrationModel getUserProfile(Context context, String key) {
        String json = getString(context, key);
        return json == null ? null : new Gson().fromJson(json, RegistrationModel.class);
    }

    public static void deletePreferenceByKey(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }

    /**
     * Returns the first-time flag, or "" when it was never set.
     */
    public static String getForFirstTime(Context context) {
        return getPreferences(context).getString(KEY_FIRST_TIME, "");
    }

    public static void setForFirstTime(Context context, String value) {
        putString(context, KEY_FIRST_TIME, value);
    }
}
