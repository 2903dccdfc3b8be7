/*
 * Runs the SOS flows under Robolectric against the test server that TestSupport.server starts once
 * for the class. user seeds the language, the login and a profile with four emergency contacts;
 * home then opens HomeActivity and waits for it to store the nearest station's landline in a
 * static field, and sosScreen passes that landline to SOSActivity. HomeActivity and
 * EditProfileActivity keep state in static fields and the shadow SMS manager remembers the last
 * text, so reset clears them before each test. Results are read from shadows: sent SMS parameters,
 * toast counts, started intents, scheduled alarms, and the stored preferences.
 */
package in.velrifen.app.sos.activity;

import static in.velrifen.app.StartSupport.open;
import static in.velrifen.app.StartSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.google.gson.Gson;

import in.velrifen.app.R;
import in.velrifen.app.StartSupport;
import in.velrifen.app.TestSupport;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.language.activity.SelectLanguageActivity;
import in.velrifen.app.login.activity.EditProfileActivity;
import in.velrifen.app.login.model.RegistrationModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mylocations.activity.TrackedLocationsActivity;
import in.velrifen.app.widget.activity.SOSWidget;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * SOS from home's tile or the widget: the countdown and its SMS, the SOS screen's actions, tracking
 * that my locations lists, the help text.
 */
@RunWith(RobolectricTestRunner.class)
public class SosTest {

    /**
     * Link expected at the end of each SOS text; its destination matches the Pune position that
     * the at(...) calls below use.
     */
    private static final String MAPS = "http://maps.google.com/maps?saddr=current+location&daddr=18.5204,73.8567";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * Clears static state that would otherwise carry from one test into the next; with the last
     * sent SMS cleared, assertNull can show that a test sent no text.
     */
    @Before
    public void reset() {
        HomeActivity.mobilePoliceForSms = null;
        HomeActivity.landlineNo = null;
        EditProfileActivity.isCalledFromSOS = false;
        sms().clearLastSentTextMessageParams();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** A logged-in user with four emergency contacts, the phone in Pune. */
    private void user(String langId) {
        StartSupport.phone();
        TestSupport.language(app, langId);
        TestSupport.loggedIn(app, StartSupport.mobile(), "Usha");
        RegistrationModel profile = CustomSharedPreference.getUserProfile(app, "user_profile");
        profile.setEmergency_contact1("9822000011");
        profile.setEmergency_contact2("9822000012");
        profile.setEmergency_contact3("9822000013");
        profile.setEmergency_contact4("9822000014");
        // The profile is written back as JSON under the same key, so the app reads the four
        // contacts set here.
        CustomSharedPreference.putString(app, "user_profile", new Gson().toJson(profile));
    }

    /** Home open, with the nearest station's numbers. */
    private HomeActivity home(String langId) {
        user(langId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // reset nulls landlineNo before each test, so this wait cannot pass early on a value left
        // over from an earlier test.
        TestSupport.idleUntil(() -> HomeActivity.landlineNo != null);
        return home;
    }

    private SOSActivity sosScreen() {
        return open(SOSActivity.class, new Intent(app, SOSActivity.class).putExtra("KEY_POLICE_LANDLINE", HomeActivity.landlineNo));
    }

    /** The help screen shows Up, leading to parent. */
    private static void assertUp(SOSInfoActivity help, Class<?> parent) {
        // getDisplayOptions is a bit mask; ANDing with DISPLAY_HOME_AS_UP keeps only that bit,
        // which equals the flag exactly when Up is shown.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, help.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(parent.getName(), help.getSupportParentActivityIntent().getComponent().getClassName());
    }

    private static void waitSeconds(int seconds) {
        // idleFor moves the main looper clock forward and runs every post that falls due in that
        // time, such as countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Puts the phone at a position. */
    private void at(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Sets only the GPS provider's last known location, which is the position these flows
        // read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Taps call police and returns the number the phone then dials, passing over permission requests. */
    private static String callPolice(SOSActivity sos) {
        sos.findViewById(R.id.callPoliceButton).performClick();
        Intent[] call = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so every pass looks at the next
        // one; permission requests are skipped until the first other intent is captured.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(sos).getNextStartedActivity();
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                call[0] = next;
            }
            return call[0] != null;
        });
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        return call[0].getDataString();
    }

    /** Taps the widget; returns the intent of the home it opens. */
    private Intent tapWidget(AppWidgetManager widgets, int id) {
        shadowOf(widgets).getViewFor(id).findViewById(R.id.sosWidgetRelativeLayout).performClick();
        // The click's pending intent is delivered on the main looper, so it is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void theCountdownTextsTheContactsAndTheStationThenOpensTheSosScreen() {
        HomeActivity home = home("1");
        home.findViewById(R.id.sosButton).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // The countdown starts at 5; eleven seconds of idling below covers it with time to spare
        // for the sends.
        assertEquals("5", ((TextView) countdown.findViewById(R.id.tv_time_in_second)).getText().toString());
        int toasts = ShadowToast.shownToastCount();

        waitSeconds(11);
        assertFalse(countdown.isShowing());
        // the text itself, then one "sent" for each of the four contacts and the station, the station last
        assertEquals(toasts + 6, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.strSOSMessage), ShadowToast.getTextOfLatestToast());
        assertEquals("9000000201", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("S.O.S - I need help. " + MAPS, sms().getLastSentTextMessageParams().getText());
        Intent sos = started(home, SOSActivity.class);
        // The station's landline, found by home, reaches the SOS screen as this extra.
        assertEquals("02025000201", sos.getStringExtra("KEY_POLICE_LANDLINE"));

        // a second alert texts each number once again, not twice
        home.findViewById(R.id.sosButton).performClick();
        toasts = ShadowToast.shownToastCount();
        waitSeconds(11);
        // A second run adds six again, not twelve, so contacts from the first run are not texted
        // twice.
        assertEquals(toasts + 6, ShadowToast.shownToastCount());
    }

    @Test
    public void cancelOpensTheHelpWhoseLinkOpensTheEmergencyContactsAndUpGoesBack() {
        // Language id "2" shows the help in Devanagari, which the startsWith check below relies
        // on.
        HomeActivity home = home("2");
        home.findViewById(R.id.sosButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        waitSeconds(11);
        // Waiting past the countdown after cancelling proves that no text was sent.
        assertNull(sms().getLastSentTextMessageParams());
        SOSInfoActivity help = open(SOSInfoActivity.class, started(home, SOSInfoActivity.class));
        assertTrue(((TextView) help.findViewById(R.id.sosInfoTextViewSOS)).getText().toString().startsWith("एसओएस"));
        assertUp(help, HomeActivity.class);

        SOSActivity sos = sosScreen();
        // Help opened from the SOS screen's menu must lead Up to SOSActivity, not to home.
        shadowOf(sos).clickMenuItem(R.id.btnHelp);
        help = open(SOSInfoActivity.class, started(sos, SOSInfoActivity.class));
        assertUp(help, SOSActivity.class);
        help.findViewById(R.id.sosInfoTextViewClick).performClick();
        started(help, EditProfileActivity.class);
        // Following the help link marks the profile screen as opened from SOS and finishes the
        // help.
        assertTrue(EditProfileActivity.isCalledFromSOS);
        assertTrue(help.isFinishing());
    }

    @Test
    public void theSosScreenCallsPoliceAndAmbulanceAndSaysIAmOk() {
        home("1");
        SOSActivity sos = sosScreen();
        sos.findViewById(R.id.callPoliceButton).performClick();
        TestSupport.idleUntil(() -> shadowOf(sos).peekNextStartedActivity() != null);
        Intent call = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02025000201", call.getDataString());
        assertEquals("9000000201", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("I need help " + MAPS, sms().getLastSentTextMessageParams().getText());

        sos.findViewById(R.id.callAmbulanceButton).performClick();
        // Ambulance dials 108 straight away, so the intent can be read without waiting.
        assertEquals("tel:108", shadowOf(sos).getNextStartedActivity().getDataString());

        sos.findViewById(R.id.iImOkButton).performClick();
        assertEquals("9822000014", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("S.O.S - I am ok. No Need to Worry. " + MAPS, sms().getLastSentTextMessageParams().getText());

        // With no active network, police is called on 100 straight away.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sos.findViewById(R.id.callPoliceButton).performClick();
        assertEquals("tel:100", shadowOf(sos).getNextStartedActivity().getDataString());
    }

    @Test
    public void callPoliceCallsTheStationWhateverBecomesOfItsText() {
        home("1");
        SOSActivity sos = sosScreen();
        // Satara's station has no mobile, Solapur's answer leaves it out: no text, the landline is called
        at(17.6805, 74.0183);
        assertEquals("tel:02162000701", callPolice(sos));
        at(17.6599, 75.9064);
        assertEquals("tel:02172000801", callPolice(sos));
        // Neither station could be texted, so no SMS is recorded even though both landlines were
        // dialled.
        assertNull(sms().getLastSentTextMessageParams());

        // in Pune without the camera permission, so home had no numbers to pass: the station is called all the same
        at(18.5204, 73.8567);
        // With camera permission denied, home had passed no numbers, so this screen is opened
        // without the landline extra.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertEquals("tel:02025000201", callPolice(open(SOSActivity.class, new Intent(app, SOSActivity.class))));

        // the lookup fails with a JSON error: 100
        TestSupport.http("POST", "/stub/fail?path=/mvd-service/nearbypolicestation&code=500", null, null);
        assertEquals("tel:100", callPolice(sos));
    }

    @Test
    public void trackMeAlarmsBuildARouteThatMyLocationsLists() {
        home("2");
        SOSActivity sos = sosScreen();
        sos.findViewById(R.id.trackMeButton).performClick();
        // Track me disables its button while tracking and schedules seven alarms at once.
        assertFalse(SOSActivity.trackMeButton.isEnabled());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(7, scheduled.size());

        for (int i = 0; i < scheduled.size(); i++) {
            // Each alarm fires at a new position, latitude rising by 0.01, and idling lets the
            // location saving run before the next alarm.
            at(18.52 + i / 100.0, 73.85);
            alarms.fireAlarm(scheduled.get(i));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the seventh alarm the button is enabled again and the last toast says tracking has
        // stopped.
        assertTrue(SOSActivity.trackMeButton.isEnabled());
        // the last alarm ends the route: no "tracking started" after it
        assertEquals(app.getString(R.string.strStop), ShadowToast.getTextOfLatestToast());
        Map<?, ?> routes = new Gson().fromJson(CustomSharedPreference.getString(app, "tracked_locations"), Map.class);
        assertEquals(1, routes.size());
        // One route holding seven points; splitting the stored "[lat=lng, ...]" text on commas
        // counts the points.
        assertEquals(7, routes.values().iterator().next().toString().split(",").length);

        TrackedLocationsActivity list = Robolectric.buildActivity(TrackedLocationsActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.trackedLocatiobsRecyclerView);
        // The list screen, opened without extras, shows that single route as one row.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aWidgetTapOpensHomeOnTheCountdown() {
        // No language is chosen yet, so the widget's home goes straight on to the language choice.
        StartSupport.phone();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(SOSWidget.class, R.layout.soswidget);
        // before any language is chosen, home leads to the language choice
        started(open(HomeActivity.class, tapWidget(widgets, id)), SelectLanguageActivity.class);

        user("1");
        // With a user set up, the widget's home opens with the countdown showing and cancellable,
        // above a visible SOS button.
        HomeActivity home = open(HomeActivity.class, tapWidget(widgets, id));
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertTrue(countdown.findViewById(R.id.cancelButton).isShown());
        assertTrue(home.findViewById(R.id.sosButton).isShown());
    }
}
