package in.velrifen.app.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;

/**
 * Makes the HTTP clients the screens use, and ends the session when the server refuses the token.
 */
public class CustomAsyncHttpClient {

    private static final int TIMEOUT = 60 * 1000;

    /**
     * Returns a new client for each request, so the headers one screen adds reach no other request.
     */
    public static AsyncHttpClient getAsyncHttpClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT);
        return client;
    }

    /**
     * Called when the server answers 401: forgets the session and goes back to the app's start,
     * which shows the login form.
     */
    public static void tokenExpire(Activity activity) {
        CustomSharedPreference.deletePreferenceByKey(activity, "token");
        CustomSharedPreference.deletePreferenceByKey(activity, "user_profile");
        CustomSharedPreference.deletePreferenceByKey(activity, "user_id");
        CustomSharedPreference.deletePreferenceByKey(activity, "user_name");
        Toast.makeText(activity, activity.getResources().getString(R.string.strSessionExpired), Toast.LENGTH_LONG).show();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
