/*
 * Tests the home screen under Robolectric against the local test server. Tests reach HomeActivity
 * through StartSupport helpers, tap its tiles and drawer entries, and check which activity each
 * one starts. The nearest-station lookup writes HomeActivity's static mobilePoliceForSms and
 * landlineNo, which outlive a single test, so both are cleared before each test. Other tests cover
 * the dialog that collects missing profile details before a grievance, the share chooser and the
 * exit confirmation.
 */
package in.velrifen.app.home.activity;

import static in.velrifen.app.StartSupport.awaitStarted;
import static in.velrifen.app.StartSupport.drawer;
import static in.velrifen.app.StartSupport.open;
import static in.velrifen.app.StartSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.velrifen.app.LearningLicense.activity.NewLearnersLicense;
import in.velrifen.app.R;
import in.velrifen.app.StartSupport;
import in.velrifen.app.TestSupport;
import in.velrifen.app.autotaxifair.activity.AutoTaxiFairActivity;
import in.velrifen.app.grievance.activity.GrievanceTabsActivity;
import in.velrifen.app.information.activity.InformationActivity;
import in.velrifen.app.login.activity.ChangePasswordActivity;
import in.velrifen.app.login.activity.EditProfileActivity;
import in.velrifen.app.login.activity.LoginActivity;
import in.velrifen.app.login.model.RegistrationModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mocktest.activity.MockTestActivity;
import in.velrifen.app.mylocations.activity.TrackedLocationsActivity;
import in.velrifen.app.util.Constant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home: the nearest police station on opening, each tile and drawer item, the Aadhaar/e-mail
 * dialog before a grievance, share and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The application whose preferences and system services these tests set up and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Ensures the test server is up before any test builds a screen.
        TestSupport.server();
    }

    @Before
    public void noStation() {
        // Cleared so the wait in the first test sees a value found by its own lookup, not one left
        // by an earlier test.
        HomeActivity.mobilePoliceForSms = null;
        HomeActivity.landlineNo = null;
    }

    /**
     * Taps the view with the given id and asserts that it starts the given activity.
     */
    private static void tap(HomeActivity home, int id, Class<?> opens) {
        home.findViewById(id).performClick();
        started(home, opens);
    }

    @Test
    public void opensWithThePoliceStationNearbyAndEachTileAndDrawerItemOpensItsScreen() {
        HomeActivity home = StartSupport.home("Sunil");
        // the phone is in Pune: Shivajinagar is the nearest station of the stand-in's list
        TestSupport.idleUntil(() -> HomeActivity.mobilePoliceForSms != null);
        // The lookup stores its result in static fields, which are read directly once the wait
        // ends.
        assertEquals("9000000201", HomeActivity.mobilePoliceForSms);
        assertEquals("02025000201", HomeActivity.landlineNo);

        tap(home, R.id.grievanceButton, GrievanceTabsActivity.class);
        tap(home, R.id.informationButton, InformationActivity.class);
        tap(home, R.id.fairCalculatorButton, AutoTaxiFairActivity.class);
        tap(home, R.id.mockTestButton, MockTestActivity.class);
        tap(home, R.id.learningLicenceButton, NewLearnersLicense.class);
        // Drawer entries are opened through drawer() and checked like the tiles.
        drawer(home, R.id.nav_edit_profile);
        started(home, EditProfileActivity.class);
        drawer(home, R.id.nav_change_password);
        started(home, ChangePasswordActivity.class);
        drawer(home, R.id.nav_my_location);
        started(home, TrackedLocationsActivity.class);
    }

    @Test
    public void aGrievanceWithoutEmailFirstAsksForAadhaarAndEmailAndSavesThem() {
        // Sets up the phone, the language and a logged-in user before the home screen is opened.
        StartSupport.phone();
        TestSupport.language(app, "1");
        String mobile = StartSupport.mobile();
        TestSupport.loggedIn(app, mobile, "Lata");
        RegistrationModel profile = CustomSharedPreference.getUserProfile(app, "user_profile");
        // Removing the e-mail from the saved profile makes the grievance tile ask for details
        // first instead of opening the grievance screen.
        profile.setEmail(null);
        CustomSharedPreference.putString(app, "user_profile", new Gson().toJson(profile));
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));

        home.findViewById(R.id.grievanceButton).performClick();
        // The tap shows the details dialog rather than starting GrievanceTabsActivity directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_aadhaar)).setText("123456789012");
        ((EditText) dialog.findViewById(R.id.et_email)).setText("lata@mail.example.co.in");
        dialog.findViewById(R.id.submitButton).performClick();
        // The grievance screen is awaited, since it starts only after the entered details are
        // handled, and the dialog is closed by then.
        awaitStarted(home, GrievanceTabsActivity.class);
        assertFalse(dialog.isShowing());

        // The locally saved profile now holds the entered e-mail.
        assertEquals("lata@mail.example.co.in", CustomSharedPreference.getUserProfile(app, "user_profile").getEmail());
        // Logging in again over HTTP reads the server's copy of the user, which shows the dialog
        // also sent both values to the server.
        JsonObject saved = JsonParser.parseString(TestSupport.http("POST", "/mvd-service/user/login", null,
                "{\"username\":\"" + mobile + "\",\"password\":\"secret1\"}")[1]).getAsJsonObject()
                .getAsJsonObject("user_detail");
        assertEquals("123456789012", saved.get("uid_number").getAsString());
        assertEquals("lata@mail.example.co.in", saved.get("email").getAsString());
    }

    @Test
    public void shareOffersTheAppLinkAndBackExitsAfterAsking() {
        HomeActivity home = StartSupport.home("Vijay");
        drawer(home, R.id.nav_share_app);
        // Share starts a chooser wrapping a send intent whose text is the app link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constant.SHARE_APP_URL, share.getStringExtra(Intent.EXTRA_TEXT));

        // Back asks for confirmation; yes() answers it, and home then finishes.
        home.onBackPressed();
        StartSupport.yes();
        assertTrue(home.isFinishing());
        // The login screen that exit starts finishes as soon as it is created, so the user is not
        // left on it.
        LoginActivity login = open(LoginActivity.class, started(home, LoginActivity.class));
        assertTrue(login.isFinishing());
    }
}
