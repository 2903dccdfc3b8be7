/*
 * Tests the tracked-locations list and the route map under Robolectric by writing the
 * "tracked_locations" preference directly as a Gson-encoded map from formatted timestamps to
 * bracketed point lists. Each test seeds routes with saveRoutes, builds the list with openList,
 * and lays the RecyclerView out through rowTexts so its rows exist before they are read or
 * clicked. Assertions cover both what the screens show and what is left in the preference
 * afterwards, so pruning and deleting are checked in storage as well as in views. One test changes
 * the default locale, and restoreLocale puts it back after every test.
 */
package in.velrifen.app.mylocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mylocations.activity.MyLocationsActivity;
import in.velrifen.app.mylocations.activity.TrackedLocationsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My tracked locations, opened as the home drawer opens it: the saved routes, a route on the map,
 * deleting them all. Routes are saved as SOS "track me" saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackedLocationsTest {
    /**
     * One hour in milliseconds; spacing seeded routes this far apart gives each a distinct key to
     * the second and a distinct place in the sort.
     */
    private static final long HOUR = 3_600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test body changes the default, so
     * restoreLocale has the value to put back.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Runs after each test so a default locale set with Locale.setDefault does not carry into
     * later tests in the same JVM.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Saves routes under tracked_locations; each date keys "[lat=lng, ...]" as the SOS receiver writes it. */
    private void saveRoutes(Map<Date, String> routes) {
        // The key text is fixed by this pattern and the English locale, whatever the default
        // locale is; keys only resolve to the second, so two dates in the same second would
        // collapse into one map entry.
        SimpleDateFormat keyFormat = new SimpleDateFormat("EEE dd-MMM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        // A HashMap keeps no date order, so the JSON lists routes in hash order and the ordering
        // the tests expect must come from the activity.
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<Date, String> route : routes.entrySet()) {
            map.put(keyFormat.format(route.getKey()), route.getValue());
        }
        // Stores the whole map as one JSON string, replacing anything saved under the key before.
        CustomSharedPreference.putString(app, "tracked_locations", new Gson().toJson(map));
    }

    private TrackedLocationsActivity openList() {
        // setup() takes the activity through create, start and resume, so the list is built from
        // storage before the test reads it.
        return Robolectric.buildActivity(TrackedLocationsActivity.class,
                new Intent(app, TrackedLocationsActivity.class)).setup().get();
    }

    private static List<String> rowTexts(TrackedLocationsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.trackedLocatiobsRecyclerView);
        // A RecyclerView only creates child views during layout; measuring and then laying out at
        // 1000 by 5000 pixels makes room for every row these tests seed.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> texts = new ArrayList<>();
        // Children are read from top to bottom, so the returned texts follow the order the list
        // displays.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.dateTimeTextView)).getText().toString());
        }
        return texts;
    }

    /** A Marathi user (the app sets the default locale to "hi") sees the five newest routes, newest first. */
    @Test
    public void listShowsFiveNewestRoutesNewestFirst() {
        // Keys stay English-formatted while the default locale is "hi", so the expected rows must
        // come out right despite that mismatch.
        Locale.setDefault(new Locale("hi"));
        long start = 1_700_000_000_000L;
        Map<Date, String> routes = new HashMap<>();
        // Seven routes, i from 0 to 6, with latitudes 18.0 through 18.6, so each stored value
        // identifies exactly one route.
        for (int i = 0; i < 7; i++) {
            routes.put(new Date(start + i * HOUR), "[18." + i + "=73.8]");
        }
        saveRoutes(routes);

        TrackedLocationsActivity activity = openList();

        List<String> expected = new ArrayList<>();
        // Expected rows run from i = 6 down to i = 2, which is five dates, each written with
        // Date.toString as the rows show them.
        for (int i = 6; i >= 2; i--) {
            expected.add(new Date(start + i * HOUR).toString());
        }
        assertEquals(expected, rowTexts(activity));
        Map<?, ?> kept = new Gson().fromJson(CustomSharedPreference.getString(app, "tracked_locations"), Map.class);
        // Opening the list leaves five routes in storage; the value check tests the boundary: i =
        // 2 is kept and i = 1, the newest dropped one, is gone.
        assertEquals(5, kept.size());
        assertTrue(kept.containsValue("[18.2=73.8]") && !kept.containsValue("[18.1=73.8]"));
    }

    /** Tapping a row shows that route: its title line, a marker per point, a line through them, the camera on the last. */
    @Test
    public void rowOpensItsRouteOnTheMap() {
        Date when = new Date(1_700_000_000_000L);
        Map<Date, String> routes = new HashMap<>();
        // Three points in saved order, each as latitude=longitude; the last has a negative
        // latitude so the test also checks that the sign is kept.
        routes.put(when, "[18.52=73.85, 18.53=73.86, -18.54=73.87]");
        // An older one-point route one hour earlier, so row 0 must be the newer route and the map
        // must not show this one.
        routes.put(new Date(when.getTime() - HOUR), "[19.0=72.8]");
        saveRoutes(routes);
        TrackedLocationsActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.trackedLocatiobsRecyclerView);
        // Called only to lay the list out, so that child 0 exists to be clicked.
        rowTexts(list);
        rows.getChildAt(0).findViewById(R.id.trackedLocationsRelativeLayout).performClick();

        // Robolectric records the intent instead of launching it, so the map screen is built from
        // it by hand next.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MyLocationsActivity.class.getName(), started.getComponent().getClassName());
        MyLocationsActivity screen = Robolectric.buildActivity(MyLocationsActivity.class, started).setup().get();
        // A one-element array lets the anonymous callback hand the map back to the test method.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.myLocationFragment))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // The map arrives through a later callback, so the test waits until it has been stored
        // before checking anything.
        TestSupport.idleUntil(() -> map[0] != null);

        // The title is the string resource, one space, then Date.toString of the route's date.
        assertEquals(app.getString(R.string.strDisplayLocationTextViewText) + " " + when,
                ((TextView) screen.findViewById(R.id.mapInfoTextView)).getText().toString());
        double[][] points = {{18.52, 73.85}, {18.53, 73.86}, {-18.54, 73.87}};
        List<Marker> markers = map[0].getMarkers();
        assertEquals(3, markers.size());
        Polyline line = map[0].getPolylines().get(0);
        assertEquals(1, map[0].getPolylines().size());
        assertEquals(3, line.getPoints().size());
        // Markers and polyline vertices are compared index by index with the saved points, so the
        // drawing order must match the stored order.
        for (int i = 0; i < 3; i++) {
            assertPoint(points[i], markers.get(i).getPosition());
            assertEquals(app.getString(R.string.strYourLocation), markers.get(i).getTitle());
            assertPoint(points[i], line.getPoints().get(i));
        }
        assertEquals(app.getResources().getColor(R.color.colorAccent), line.getColor());
        // The camera ends on the last point, here the negative-latitude one, at zoom 15.
        assertPoint(points[2], map[0].getCameraTarget());
        assertEquals(15f, map[0].getCameraZoom(), 0f);
    }

    /**
     * A tolerance of 1e-9 degrees absorbs rounding when the points are parsed from text.
     */
    private static void assertPoint(double[] expected, LatLng actual) {
        assertEquals(expected[0], actual.latitude, 1e-9);
        assertEquals(expected[1], actual.longitude, 1e-9);
    }

    /** Delete asks first: "No" keeps the routes, "Yes" removes them all and the list says none is found. */
    @Test
    public void deleteAsksThenEmptiesTheList() {
        Map<Date, String> routes = new HashMap<>();
        routes.put(new Date(1_700_000_000_000L), "[18.5=73.8]");
        // Two routes, so a list that was kept shows exactly two rows.
        routes.put(new Date(1_700_000_000_000L + HOUR), "[19.0=72.8]");
        saveRoutes(routes);
        TrackedLocationsActivity activity = openList();
        View delete = activity.findViewById(R.id.deleteButton);

        delete.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.strConfirmDeleteLocation),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Idling the main looper after "No" lets any posted click handling finish before storage
        // and rows are checked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomSharedPreference.getString(app, "tracked_locations") != null);
        assertEquals(2, rowTexts(activity).size());

        // The same button is clicked again, which shows a new dialog; getLatestDialog then returns
        // that new one.
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView none = activity.findViewById(R.id.noRecordsTextView);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(app.getString(R.string.strNoLocationFound), none.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.trackedLocatiobsRecyclerView).getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        // After "Yes" the preference is removed, not left as an empty map, so reading it gives
        // null.
        assertNull(CustomSharedPreference.getString(app, "tracked_locations"));

        // A fresh activity built from the now-empty storage must show the same empty state, so
        // that state does not depend on the first activity's views.
        TrackedLocationsActivity again = openList();
        assertEquals(View.VISIBLE, again.findViewById(R.id.noRecordsTextView).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.deleteButton).getVisibility());
    }
}
