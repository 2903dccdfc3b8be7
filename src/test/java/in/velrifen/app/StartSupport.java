package in.velrifen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import in.velrifen.app.home.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of the start, home and SOS share: a phone with its permissions granted and a
 * position, typing, the screens an activity starts, and a logged-in home.
 */
public final class StartSupport {

    private static int next;

    private StartSupport() {
    }

    /** A mobile number no other test of this JVM uses. */
    public static synchronized String mobile() {
        return String.format("9%09d", (System.nanoTime() / 1000 + next++) % 1_000_000_000L);
    }

    /** Grants the permissions home and SOS ask for and puts the phone in Pune, GPS on. */
    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity started next by from, which must be of class expected. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for from to start expected (after a server answer) and returns its intent. */
    public static Intent awaitStarted(Activity from, Class<?> expected) {
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, expected);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new user, signed up and logged in (English), on home with the phone set up. */
    public static HomeActivity home(String firstName) {
        Application app = RuntimeEnvironment.getApplication();
        phone();
        TestSupport.language(app, "1");
        TestSupport.loggedIn(app, mobile(), firstName);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a drawer item of home. */
    public static void drawer(HomeActivity home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** Answers the dialog on screen with its positive button. */
    public static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
