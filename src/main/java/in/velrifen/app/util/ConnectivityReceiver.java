/*
 * Offers static checks that screens call before network or location work, plus a dialog that sends
 * the user to the location settings.
 */
package in.velrifen.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import in.velrifen.app.R;

/**
 * Checks for a network connection and for GPS.
 */
public class ConnectivityReceiver {

    /**
     * True only when an active network exists and is connected; with none, such as in airplane
     * mode, the active network is null and this returns false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Only the GPS provider counts; location from the network provider alone still gives false.
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the user to turn GPS on, offering the location settings.
     */
    public static void show_Dialog(final Activity activity) {
        // Nothing here reports whether GPS was turned on, so a caller has to check isGPSEnabled
        // again after the user comes back; Cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.strGpsDisabledTitle)
                .setMessage(R.string.strGpsDisabledMsg)
                .setPositiveButton(R.string.strGpsSettings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.strCancel, null)
                .show();
    }
}
