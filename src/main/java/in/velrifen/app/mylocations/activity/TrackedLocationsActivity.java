/*
 * Lists stored tracking records newest first and lets the user delete all of them. onCreate reads
 * a JSON map from the tracked_locations preference; its keys are date strings in the sdf pattern
 * and its values are location strings. The keys are parsed into a reverse-ordered TreeMap, the
 * five newest records are kept and written back, and one row per record is built through
 * prepareData for TrackedLocationAdapter. When the preference is absent, an empty-state text
 * replaces the list. After a confirm dialog, the delete button removes the preference and shows
 * the same empty state.
 */
package in.velrifen.app.mylocations.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mylocations.adapter.TrackedLocationAdapter;
import in.velrifen.app.mylocations.model.TrackedLocations;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TrackedLocationsActivity extends AppCompatActivity {
    Button deleteButton;
    TextView noRecordsTextView;
    private RecyclerView trackedLocationRecyclerView;
    private TrackedLocationAdapter trackedLocationAdapter;
    /**
     * Filled by prepareData in tree order and handed to the adapter, which keeps and reads this
     * same list.
     */
    private List<TrackedLocations> trackedLocationsList = new ArrayList<>();
    HashMap<String, String> locationMap = new HashMap<String, String>();
    String storedHashMapString = null;
    Gson gson = new Gson();
    String key = null, value = null;
    /**
     * Keys are parsed Dates kept in descending order, so firstKey is the newest record and lastKey
     * the oldest.
     */
    TreeMap<Date, String> locationTreeMap = null;
    DateFormat inputFormat = new SimpleDateFormat("E MMM dd HH:mm:ss 'GMT'z yyyy", Locale.ENGLISH);
    /**
     * Stored keys must match this pattern to be listed. Day and month names are English whatever
     * the app's language, as the tracking receiver writes them. Hours use a 12-hour clock with an
     * AM/PM marker.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("EEE dd-MMM-yyyy hh:mm:ss aa", Locale.ENGLISH);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracked_locations);

        noRecordsTextView = (TextView) findViewById(R.id.noRecordsTextView);
        trackedLocationRecyclerView = (RecyclerView)findViewById(R.id.trackedLocatiobsRecyclerView);
        deleteButton = (Button)findViewById(R.id.deleteButton);
        try {
            getSupportActionBar().setTitle(getResources().getString(R.string.strTrackedLocationActivityLabel));

            // A stored map that is empty also takes this branch; it shows an empty list with the
            // delete button still visible.
            if (CustomSharedPreference.getString(TrackedLocationsActivity.this, "tracked_locations") != null) {
                storedHashMapString = CustomSharedPreference.getString(TrackedLocationsActivity.this, "tracked_locations");
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();

                // Values stay as the raw strings that MyLocationsActivity later cleans and parses.
                HashMap<String, String> locationList = gson.fromJson(storedHashMapString, type);
                //sort the locations by date, newest first
                locationTreeMap = new TreeMap<Date, String>(Collections.reverseOrder());
                for (Map.Entry<String, String> entry : locationList.entrySet()) {
                    try {
                        // A key that does not match sdf throws here and is skipped, so it is left
                        // out of the list and out of the map written back below. When two keys
                        // parse to the same Date, the one the HashMap iterates last wins.
                        Date date = sdf.parse(String.valueOf(entry.getKey()));
                        locationTreeMap.put(date, entry.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                Log.d("Tracked Locations","LocationList---------" + locationList);
                Log.d("Tracked Locations ","StoredHashMap---------" + storedHashMapString);
                Log.d("Tracked Locations","LocationInTreeMap------" + locationList);

                // keep only the five most recent locations and store them back
                while (locationTreeMap.size() > 5) {
                    // In descending order lastKey is the oldest record, so with seven records the
                    // two oldest are removed and the five newest remain.
                    locationTreeMap.remove(locationTreeMap.lastKey());
                }
                HashMap<String, String> treeHashMap = new HashMap<String, String>();
                Iterator it = locationTreeMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Date, String> pairs = (Map.Entry)it.next();
                    Date date = pairs.getKey();
                    // Keys are written back in the same sdf pattern that parse reads, so the saved
                    // map can be read again on the next visit.
                    treeHashMap.put(sdf.format(date), pairs.getValue());

                }

                // Overwrites the stored map, so records that were trimmed or could not be parsed
                // above are lost from the preference as well as from this screen.
                CustomSharedPreference.putString(TrackedLocationsActivity.this, "tracked_locations", gson.toJson(treeHashMap));

                for (Map.Entry<Date, String> entry : locationTreeMap.entrySet()) {
                    // String.valueOf on a Date uses Date.toString, with pattern EEE MMM dd
                    // HH:mm:ss zzz yyyy rather than sdf. This text becomes the row label and the
                    // LocationKey shown on the map screen.
                    key = String.valueOf(entry.getKey());
                    value = entry.getValue();
                    // Rows are appended in tree order, so the list runs newest first.
                    prepareData(key, value);


                }
                //Add Data to recycler view
                trackedLocationAdapter = new TrackedLocationAdapter(trackedLocationsList, TrackedLocationsActivity.this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                trackedLocationRecyclerView.setLayoutManager(mLayoutManager);
                trackedLocationRecyclerView.setItemAnimator(new DefaultItemAnimator());
                trackedLocationRecyclerView.setAdapter(trackedLocationAdapter);

            } else {
                // Reached only when the preference is missing; the adapter is never created on
                // this path.
                deleteButton.setVisibility(View.GONE);
                trackedLocationRecyclerView.setVisibility(View.GONE);
                noRecordsTextView.setVisibility(View.VISIBLE);
                noRecordsTextView.setText(getResources().getString(R.string.strNoLocationFound));
                Toast.makeText(TrackedLocationsActivity.this, getResources().getString(R.string.strNoLocationFound), Toast.LENGTH_SHORT).show();
            }


            // Everything above shares one try block, so an exception earlier in onCreate leaves
            // this button without a listener.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TrackedLocationsActivity.this);
                    builder.setMessage(getResources().getString(R.string.strConfirmDeleteLocation))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.strLogoutYesBtn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only the preference is removed. The adapter list still holds
                                    // its rows, but the list view is hidden, so none of them show.
                                    CustomSharedPreference.deletePreferenceByKey(TrackedLocationsActivity.this, "tracked_locations");
                                    trackedLocationRecyclerView.setVisibility(View.GONE);
                                    deleteButton.setVisibility(View.GONE);
                                    noRecordsTextView.setVisibility(View.VISIBLE);
                                    noRecordsTextView.setText(getResources().getString(R.string.strNoLocationFound));

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.strLogoutNoBtn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // Cancel closes the dialog and leaves the stored records as
                                    // they are.
                                    dialog.cancel();
                                }

                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Wraps one date label and its location string into a TrackedLocations row; a null label is
     * logged and no row is added.
     */
    private void prepareData(String date, String location) {
        try {
            if (date != null) {
                TrackedLocations locations = new TrackedLocations(date, location);
                trackedLocationsList.add(locations);
            } else {
                Log.d("Tracked Locations","Empty key ----------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
