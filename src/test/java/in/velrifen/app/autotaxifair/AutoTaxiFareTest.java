/*
 * Drives the fare calculator and the fare chart through Robolectric as a user would: opening the
 * screen in a saved language, typing into the two address fields, tapping a suggestion, choosing
 * an RTO and a mode, and reading back heading, distance and fare. The helpers build on each other.
 * open waits for the RTO spinner to fill, pick goes through type to read the drop-down and then
 * clicks one of its rows, and calculate taps Calculate and waits for the loading dialog to close.
 * All tests share the server started once in startServer and the PlaceGeocoder shadow, which
 * places only the two Pune names.
 */
package in.velrifen.app.autotaxifair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.autotaxifair.activity.AutoTaxiFairActivity;
import in.velrifen.app.autotaxifair.activity.FareChartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * The fare calculator and the fare chart, used as a user uses them, against the stand-in's fare
 * table, place suggestions and directions, whose road distance between the geocoded places is the
 * great-circle one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoTaxiFareTest.PlaceGeocoder.class)
public class AutoTaxiFareTest {

    /**
     * These exact suggestion texts are both what pick taps and the keys PlaceGeocoder looks up, so
     * a spelling change on either side leaves the place without an address.
     */
    static final String SWARGATE = "Swargate, Pune, Maharashtra, India";
    static final String SHIVAJINAGAR = "Shivajinagar, Pune, Maharashtra, India";

    /**
     * The phone's geocoder for two places 0.036 degrees of latitude apart (4.0 km). Robolectric's
     * own ShadowGeocoder keeps its answer per Geocoder object (the screen makes a new one for each
     * pick) and does not answer the synchronous getFromLocationName the screen calls.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Keyed by the full suggestion text; each value holds latitude at index 0 and longitude at
         * index 1, read by position in getFromLocationName.
         */
        static final Map<String, double[]> PLACES = new HashMap<>();

        static {
            PLACES.put(SWARGATE, new double[]{18.5018, 73.8567});
            PLACES.put(SHIVAJINAGAR, new double[]{18.5378, 73.8567});
        }

        /**
         * The count and bounding-box arguments are ignored; the answer depends only on the name.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude,
                                           Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            double[] place = PLACES.get(name);
            // Any name missing from PLACES, such as the Kothrud suggestion, yields an empty list;
            // the last step of calculateAsksForMissingOrUnknownPlaces depends on this.
            if (place != null) {
                Address address = new Address(Locale.ENGLISH);
                address.setLatitude(place[0]);
                address.setLongitude(place[1]);
                found.add(address);
            }
            // The listener is called at once on the calling thread, with either no address or
            // exactly one.
            listener.onGeocode(found);
        }
    }

    /**
     * Runs once before any test in the class, so every test uses the same server and its state.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** Opens the calculator as home does and waits for the RTO list from the fare table. */
    private static AutoTaxiFairActivity open(String langId) {
        // The language is saved before the activity is built, so the screen's strings and RTO
        // names come out in it: "1" gives English and "2" Marathi in these tests.
        TestSupport.language(RuntimeEnvironment.getApplication(), langId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoTaxiFairActivity.class);
        ActivityController<AutoTaxiFairActivity> controller = Robolectric.buildActivity(AutoTaxiFairActivity.class, intent).setup();
        AutoTaxiFairActivity screen = controller.get();
        shows(screen.getWindow().getDecorView());
        Spinner rtos = screen.findViewById(R.id.sp_fare_rto);
        // The RTO list fills only after the fare table's answer arrives, so an empty spinner means
        // it has not loaded yet.
        TestSupport.idleUntil(() -> rtos.getCount() > 0);
        controller.windowFocusChanged(true); // back from the loading dialogs
        return screen;
    }

    /**
     * Tells a window that it shows, as the window manager does: Robolectric leaves windows hidden,
     * and an AutoCompleteTextView opens its drop-down, and the drop-down lays out its rows, only in
     * a window that shows.
     */
    private static void shows(View window) {
        window.getViewRootImpl().dispatchAppVisibility(true);
        // Idling the main looper runs the layout work that the visibility change posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into an address field and returns the suggestions its drop-down shows. */
    private static List<String> type(Activity screen, int field, String text) {
        AutoCompleteTextView view = screen.findViewById(field);
        // An AutoCompleteTextView opens its drop-down only while it has focus.
        view.requestFocus();
        view.setText(text);
        // Suggestions arrive asynchronously, so the wait is on the popup showing rather than on
        // the text being set.
        TestSupport.idleUntil(view::isPopupShowing);
        // The newest popup window is the one this field has just opened.
        ListAdapter rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Items are cast to String; this includes the single "place not found" row an
            // unmatched query gives.
            shown.add((String) rows.getItem(i));
        }
        return shown;
    }

    /** Types text and taps the suggestion place. */
    private static void pick(Activity screen, int field, String text, String place) {
        List<String> shown = type(screen, field, text);
        // The message lists what was actually shown, so a failure names the suggestions offered.
        assertTrue(place + " in " + shown, shown.contains(place));
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        // The drop-down is its own window, so it needs the same visibility before its rows lay out
        // and take clicks.
        shows(dropDown.getListView().getRootView());
        // The index is valid because type read the rows from this same adapter, in order.
        dropDown.performItemClick(shown.indexOf(place));
        // Waiting for the drop-down to close lets the screen's handling of the pick, including
        // geocoding, finish before the next step.
        TestSupport.idleUntil(() -> !dropDown.isShowing());
    }

    /** The screen in English with Swargate to Shivajinagar picked and the Pune RTO chosen. */
    private static AutoTaxiFairActivity puneTrip() {
        AutoTaxiFairActivity screen = open("1");
        pick(screen, R.id.sourceLocationAutoCompleteTextView, "Swar", SWARGATE);
        pick(screen, R.id.destinationLocationAutoCompleteTextView, "Shivaji", SHIVAJINAGAR);
        selectRto(screen, "Pune");
        return screen;
    }

    private static void selectRto(Activity screen, String name) {
        Spinner rtos = screen.findViewById(R.id.sp_fare_rto);
        List<String> names = rtoNames(screen);
        assertTrue(name + " in " + names, names.contains(name));
        // rtoNames reads the spinner in position order, so the index in the list is the spinner
        // position.
        rtos.setSelection(names.indexOf(name));
    }

    /**
     * Reads the adapter as it is now; switching mode reloads it with a different list.
     */
    private static List<String> rtoNames(Activity screen) {
        Spinner rtos = screen.findViewById(R.id.sp_fare_rto);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rtos.getCount(); i++) {
            names.add((String) rtos.getItemAtPosition(i));
        }
        return names;
    }

    /** Taps Calculate and waits for the answer; returns heading, distance and fare as shown. */
    private static String calculate(Activity screen) {
        screen.findViewById(R.id.submitButton).performClick();
        // The loading dialog's closing marks the directions answer as handled.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The result panel must be visible before its three texts are read.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fareCalculationLinearLayout).getVisibility());
        return text(screen, R.id.sourceDestinationTextView) + " | " + text(screen, R.id.totalDistanceTextView)
                + " | " + text(screen, R.id.totalFareTextView);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void typingShowsMatchingPlaces() {
        AutoTaxiFairActivity screen = open("1");
        // The lowercase query "pune" still returns the places spelled with a capital P, in the
        // server's order.
        assertEquals(List.of(SWARGATE, SHIVAJINAGAR, "Kothrud, Pune, Maharashtra, India",
                        "Hinjewadi, Pune, Maharashtra, India",
                        "Pune Railway Station, Agarkar Nagar, Pune, Maharashtra, India"),
                type(screen, R.id.sourceLocationAutoCompleteTextView, "pune"));
        assertEquals(List.of("Vashi, Navi Mumbai, Maharashtra, India"),
                type(screen, R.id.destinationLocationAutoCompleteTextView, "Vas"));
    }

    @Test
    public void pickedPlacesGiveTheFareOfModeTimeAndRto() {
        AutoTaxiFairActivity screen = puneTrip();
        // Pune auto: 23 up to 1.5 km, 15 a km after, night +20 %; 4.0 km: 23 + 2.5 * 15 = 60.5
        String route = TestSupport.http("GET", "/maps/api/directions/json?origin=18.5018,73.8567"
                + "&destination=18.5378,73.8567&key=k", null, null)[1];
        // The directions answer for this pair gives 4003 m, shown as "4.0 km"; the fares below are
        // worked from that distance.
        assertTrue(route, route.contains("\"value\":4003,\"text\":\"4.0 km\""));
        // The 60.5 comes out as Rs. 61.
        assertEquals("Swargate to Shivajinagar | 4.0 km | Rs. 61", calculate(screen));
        assertNull(ShadowToast.getLatestToast()); // the road distance came with no error
        // Only the time changes; the places and RTO stay, so night gives 60.5 × 1.2 = 72.6, shown
        // as Rs. 73.
        screen.findViewById(R.id.nightLinearLayout).performClick();
        assertEquals("Swargate to Shivajinagar | 4.0 km | Rs. 73", calculate(screen));

        screen.findViewById(R.id.taxiLinearLayout).performClick();
        // Switching to taxi reloads the RTO list with these four names, so Pune has to be chosen
        // again.
        assertEquals(List.of("Mumbai, New Mumbai, Thane", "Pune", "Nagpur", "Kolhapur"), rtoNames(screen));
        selectRto(screen, "Pune");
        // Pune taxi: 30, 18 a km, night +40 %: 75 by day, 105 by night
        assertEquals("Swargate to Shivajinagar | 4.0 km | Rs. 105", calculate(screen));
        screen.findViewById(R.id.dayLinearLayout).performClick();
        assertEquals("Swargate to Shivajinagar | 4.0 km | Rs. 75", calculate(screen));
    }

    @Test
    public void swapTurnsTheTripAroundAndClearForgetsThePlace() {
        AutoTaxiFairActivity screen = puneTrip();

        screen.findViewById(R.id.swapImageView).performClick();
        assertEquals(SHIVAJINAGAR, text(screen, R.id.sourceLocationAutoCompleteTextView));
        assertEquals(SWARGATE, text(screen, R.id.destinationLocationAutoCompleteTextView));
        // The distance is the same in both directions, and the auto by day still gives Rs. 61.
        assertEquals("Shivajinagar to Swargate | 4.0 km | Rs. 61", calculate(screen));

        // Clearing the source drops its location as well as its text, so Calculate answers
        // strCorrectLocation.
        screen.findViewById(R.id.closeSourceLocationImageView).performClick();
        assertEquals("", text(screen, R.id.sourceLocationAutoCompleteTextView));
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals(screen.getString(R.string.strCorrectLocation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fareChartListsTheChosenRtosRatesInMarathi() {
        AutoTaxiFairActivity screen = open("2");
        screen.findViewById(R.id.taxiLinearLayout).performClick();
        // In Marathi the RTO names are the Marathi strings, so selection must use those.
        selectRto(screen, "मुंबई, नवी मुंबई, ठाणे");
        screen.findViewById(R.id.fareChartTextView).performClick();
        // The chart's intent is captured rather than started, then used to build the chart, so its
        // extras carry the mode and the RTO.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FareChartActivity.class.getName(), started.getComponent().getClassName());

        AppCompatActivity chart = Robolectric.buildActivity(FareChartActivity.class, started).setup().get();
        assertEquals("टॅक्सी", chart.getSupportActionBar().getTitle().toString());
        assertEquals("मुंबई, नवी मुंबई, ठाणे", text(chart, R.id.rtoNameTextView));
        RecyclerView rows = chart.findViewById(R.id.fareCartRecyclerView);
        // Rows run from 1.5 to 20.0 km in steps of 0.1 km: (20.0 − 1.5) / 0.1 + 1 = 186.
        assertEquals(186, rows.getAdapter().getItemCount());
        // Mumbai taxi: 28 up to 1.5 km, 20 a km after, night +25 %
        assertEquals("1.5 28.0 35.00", row(rows, 0));
        // Row 25 is 1.5 + 2.5 = 4.0 km: 28 + 2.5 × 20 = 78, and 78 × 1.25 = 97.5. The first row's
        // day fare is printed with one decimal, the others with two.
        assertEquals("4.0 78.00 97.50", row(rows, 25));
        // Row 185 is 20.0 km: 28 + 18.5 × 20 = 398, and 398 × 1.25 = 497.5.
        assertEquals("20.0 398.00 497.50", row(rows, 185));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String row(RecyclerView rows, int position) {
        RecyclerView.Adapter adapter = rows.getAdapter();
        // A fresh holder of view type 0 is bound directly, so any position can be read without
        // scrolling the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, position);
        View row = holder.itemView;
        return ((TextView) row.findViewById(R.id.kmValueTextView)).getText() + " "
                + ((TextView) row.findViewById(R.id.dayValueTextView)).getText() + " "
                + ((TextView) row.findViewById(R.id.nightValueTextView)).getText();
    }

    @Test
    public void calculateAsksForMissingOrUnknownPlaces() {
        AutoTaxiFairActivity screen = open("1");
        View calculateButton = screen.findViewById(R.id.submitButton);
        calculateButton.performClick();
        // With nothing picked, the source is checked first.
        assertEquals(screen.getString(R.string.strCurrentLocation), ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.sourceLocationAutoCompleteTextView, "Swar", SWARGATE);
        calculateButton.performClick();
        assertEquals(screen.getString(R.string.strDestinationLocation), ShadowToast.getTextOfLatestToast());

        String notFound = screen.getString(R.string.strPlaceNotFound);
        // An unmatched query offers only the not-found text as a row.
        assertEquals(List.of(notFound), type(screen, R.id.destinationLocationAutoCompleteTextView, "Xyzzy"));
        // Picking that row fills the field but gives no place, so Calculate refuses and the result
        // panel stays hidden.
        pick(screen, R.id.destinationLocationAutoCompleteTextView, "Xyzzy", notFound);
        calculateButton.performClick();
        assertEquals(screen.getString(R.string.strCorrectLocation), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.fareCalculationLinearLayout).isShown());

        // A source the geocoder cannot place, picked after Swargate, leaves no fare from Swargate.
        pick(screen, R.id.destinationLocationAutoCompleteTextView, "Shivaji", SHIVAJINAGAR);
        pick(screen, R.id.sourceLocationAutoCompleteTextView, "Kothrud", "Kothrud, Pune, Maharashtra, India");
        // Clearing earlier toasts keeps a message left from a previous tap from passing the check.
        ShadowToast.reset();
        calculateButton.performClick();
        assertEquals(screen.getString(R.string.strCorrectLocation), ShadowToast.getTextOfLatestToast());
    }
}
