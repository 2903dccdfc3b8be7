/*
 * Returns the device's Android ID, read from secure settings through the given activity's content
 * resolver.
 */
package in.velrifen.app.login.util;

import android.app.Activity;
import android.provider.Settings;

public class CommonUtil {
    public static String getAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
