/*
 * Collects a short tracked route one location broadcast at a time and saves it under a timestamp.
 * Each onReceive reads a counter and a JSON list of "latitude=longitude" strings from
 * CustomSharedPreference. While the counter is below the closing value, it appends one fix (when
 * checkPermissions passes) and advances the counter. At the closing value, it appends a final fix
 * and merges the list into the "tracked_locations" JSON map, keyed by the formatted time. It then
 * re-enables SOSActivity's track button and resets both the counter and the list. State between
 * broadcasts lives in preferences, and the static list is reloaded on every call.
 */
package in.velrifen.app.sos.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mylocations.activity.MyLocationsActivity;
import in.velrifen.app.sos.activity.SOSActivity;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.GPSTracker;

import java.lang.reflect.Type;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TrackeLocationReciver extends BroadcastReceiver{

    Context context;
    Intent intent;
    public GPSTracker gpsTracker;
    /**
     * Public and static, but onReceive overwrites it from the "track_location_list" preference on
     * every call and replaces it with a new empty list once a route is saved.
     */
    public static ArrayList<String> myLocationList = new ArrayList<>();
    /**
     * Set on each call to the formatted time; it becomes the key under which a finished route is
     * stored.
     */
    String datetime = null;
    /**
     * Short weekday name taken from default-locale symbols, unlike datetime; it is only printed.
     */
    String weekday = null;
    Gson gson = new Gson();
    String sharedPreferenceHashMap = null;

    @Override
    public void onReceive(Context context1, Intent intent) {

        try{

            // A missing or non-numeric counter makes parseInt throw, and the outer catch only
            // shows the message, so no sample is taken until the counter holds a number.
            int count =Integer.parseInt(CustomSharedPreference.getString(context1,"location_counter"));

            // Must be set before checkPermissions runs, because that method reads this field
            // rather than a parameter.
            this.context = context1;

            Calendar cal = Calendar.getInstance();
            // This string becomes the key of the saved route. It has second resolution in 12-hour
            // form with an AM/PM marker, so two routes closed in the same second share a key. Day
            // and month names are English whatever the app's language, as my locations reads them.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd-MMM-yyyy hh:mm:ss aa", Locale.ENGLISH);

            int day = cal.get(Calendar.DAY_OF_WEEK);
            datetime = sdf.format(cal.getTime());
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and getShortWeekdays
            // is indexed by those same values, so no offset is applied.
            weekday = new DateFormatSymbols().getShortWeekdays()[day];
            System.out.println("DateTime======"+weekday+" "+datetime);

            String storedList = CustomSharedPreference.getString(context1,"track_location_list");
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            gson = new Gson();
            // Gson returns null for a null stored string, which the check below turns into an
            // empty list.
            myLocationList = gson.fromJson(storedList, type);

            if(myLocationList == null)
            {
                myLocationList = new ArrayList<>();
            }

            // Collect samples until the counter reaches 6 (SOSActivity schedules 7 broadcasts), then
            // save the tracked route and reset
            if(count!=6)
            {
                try
                {
                    // No stored sample yet means the route is just starting, so the start message
                    // is shown.
                    if(myLocationList.size()<=0)
                    {
                        Toast.makeText(context1, context1.getResources().getString(R.string.strActivate), Toast.LENGTH_SHORT).show();
                    }

                    // A fix is taken only when connected, GPS is on and all three permissions are
                    // granted. Otherwise this broadcast adds nothing but still advances the
                    // counter.
                    if (checkPermissions() && ConnectivityReceiver.isConnected(context1)) {
                        gpsTracker = new GPSTracker(context1);
                        Location location = gpsTracker.getLocation();

                        // Each point is latitude, '=', longitude, e.g. "18.52=73.85". The whole
                        // list is written back at once so the next broadcast, which reloads from
                        // preferences, sees it.
                        myLocationList.add(location.getLatitude() +"="+   location.getLongitude());
                        CustomSharedPreference.putString(context1, "track_location_list", gson.toJson(myLocationList));

                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(context1,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                // Runs even when the fix was skipped or threw, so a route closes after a fixed
                // number of broadcasts, not points. Starting at 0, counts 0 to 5 add at most six
                // points and the broadcast at 6 adds the last, seven at most.
                CustomSharedPreference.putString(context1,"location_counter",String.valueOf(count+1));
            }
            else
            {
                try
                {
                    // If reaching the static button throws, the error is only printed and the
                    // route is still saved.
                    SOSActivity.trackMeButton.setEnabled(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                Log.d(MyLocationsActivity.TAG,"MyLoc0ationList-----"+myLocationList);

                Toast.makeText(context1, context1.getResources().getString(R.string.strStop), Toast.LENGTH_LONG).show();

                try
                {
                    gpsTracker = new GPSTracker(context1);
                    Location location = gpsTracker.getLocation();
                    // The closing fix is taken without checkPermissions; if it throws, the catch
                    // below skips saving, yet the list and counter are still reset afterwards.
                    myLocationList.add(location.getLatitude() + "=" + location.getLongitude());

                    if(CustomSharedPreference.getString(context1,"tracked_locations")!=null)
                    {
                        sharedPreferenceHashMap=null;
                        sharedPreferenceHashMap  = CustomSharedPreference.getString(context1,"tracked_locations");

                        Log.d(MyLocationsActivity.TAG,"StoredListInSOS-----"+ sharedPreferenceHashMap);
                        // True here means no saved route has this key yet. The loop sets it false
                        // on a match, and then the existing route is kept and this one dropped.
                        boolean isDateTimeAlreadyExists=true;

                        Type type1 = new TypeToken<HashMap<String, String>>(){}.getType();
                        gson = new Gson();
                        HashMap<String, String> map = gson.fromJson(sharedPreferenceHashMap, type1);

                        // Parsing the just-formatted key back is only logged; a ParseException
                        // would land in the catch below and skip saving.
                        Log.d("DateFormat---","DateFormat----"+sdf.parse(datetime));

                        for (Map.Entry<String, String> entry1 : map.entrySet()) {

                            if(String.valueOf(entry1.getKey()).equals(datetime))
                            {
                                isDateTimeAlreadyExists=false;
                                break;
                            }

                        }

                        if(isDateTimeAlreadyExists)
                        {
                            // The value is ArrayList.toString of the points, e.g. "[18.52=73.85,
                            // 18.53=73.86]", a plain string inside the JSON map rather than a JSON
                            // array.
                            map.put(datetime, String.valueOf(myLocationList));
                        }

                        String hashMapString = gson.toJson(map);

                        // The whole map, old routes plus the new one, replaces the stored string.
                        CustomSharedPreference.deletePreferenceByKey(context1,"tracked_locations");
                        CustomSharedPreference.putString(context1,"tracked_locations",hashMapString);

                    }
                    else
                    {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(datetime, String.valueOf(myLocationList));
                        gson = new Gson();
                        CustomSharedPreference.putString(context1,"tracked_locations",gson.toJson(map));

                        Log.d("ValueSharedPreference--","ValueSharedPreference--"+CustomSharedPreference.getString(context1,"tracked_locations"));
                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(context1,e.getMessage(),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                myLocationList = new ArrayList<>();

                // Zeroing the counter and clearing the stored list make the next broadcast start a
                // new route.
                CustomSharedPreference.putString(context1,"location_counter",String.valueOf(0));
                CustomSharedPreference.putString(context1,"track_location_list",null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context1,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * True only if the device is connected, GPS is enabled and fine location, camera and SMS
     * permissions are all granted; only the no-connection case shows a message.
     */
    private boolean checkPermissions() {
        if (ConnectivityReceiver.isConnected(context)) {
            if (ConnectivityReceiver.isGPSEnabled(context)) {
                int locationPermission = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION);

                int cameraPermission = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA);

                int smsPermission = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.SEND_SMS);
                return locationPermission == PackageManager.PERMISSION_GRANTED
                        && cameraPermission == PackageManager.PERMISSION_GRANTED
                        && smsPermission == PackageManager.PERMISSION_GRANTED;
            } else
                return false;
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
