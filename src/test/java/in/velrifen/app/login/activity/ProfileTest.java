/*
 * Drives the edit-profile screen, opened from home's drawer, against the test server. editProfile
 * creates a user, puts an address on the server profile with a PUT, copies the profile the server
 * then returns into shared preferences under user_profile, and only then builds home, so the
 * screen starts from that profile. The address spinners fill one level at a time, each selection
 * loading the next list, and choose waits for that list. Saved values are read back by logging in
 * again and taking user_detail; one test also checks the copy kept on the phone.
 */
package in.velrifen.app.login.activity;

import static in.velrifen.app.StartSupport.awaitStarted;
import static in.velrifen.app.StartSupport.open;
import static in.velrifen.app.StartSupport.started;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.velrifen.app.R;
import in.velrifen.app.StartSupport;
import in.velrifen.app.TestSupport;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.login.model.Home_address;
import in.velrifen.app.login.util.CustomSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * Edit profile from home's drawer: the address through the state, district, taluka and
 * town/village lists, saved on the server and on the phone; a stored office address; a failed save.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs once before the tests, since the helpers below send their requests through
     * TestSupport.http.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** The profile the server keeps for mobile. */
    private static JsonObject profile(String mobile) {
        // Logs in with secret1, so it only finds users who have that password, and takes
        // user_detail from element 1 of the returned pair, the body that is parsed as JSON.
        return JsonParser.parseString(TestSupport.http("POST", "/mvd-service/user/login", null,
                "{\"username\":\"" + mobile + "\",\"password\":\"secret1\"}")[1]).getAsJsonObject()
                .getAsJsonObject("user_detail");
    }

    /** Picks name in spinner and waits for the next list to hold expected. */
    private static void choose(Spinner spinner, String name, Spinner next, String expected) {
        // The settle lets a list that has just loaded finish first; name has to be among spinner's
        // items already, because its index there is what gets selected.
        TestSupport.settle();
        spinner.setSelection(TestSupport.items(spinner).indexOf(name));
        // Selecting a level starts the load of the level below, so the wait ends only once
        // expected shows up in next, not on whatever list next held before.
        TestSupport.idleUntil(() -> TestSupport.items(next).contains(expected));
    }

    /**
     * A new user of mobile, in language langId, whose server profile then gets the addresses in
     * json, as the phone keeps it; edit profile opened from home's drawer.
     */
    private static EditProfileActivity editProfile(String langId, String mobile, String firstName, String json) {
        Application app = RuntimeEnvironment.getApplication();
        StartSupport.phone();
        TestSupport.language(app, langId);
        String token = TestSupport.loggedIn(app, mobile, firstName);
        // The PUT changes the new user's addresses before the profile is read back, so the phone's
        // copy matches what the server now holds.
        TestSupport.http("PUT", "/mvd-service/user/profile", token, json);
        CustomSharedPreference.putString(app, "user_profile", profile(mobile).toString());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The edit screen is reached through home's drawer and opened with the intent home
        // started, as a user would reach it.
        StartSupport.drawer(home, R.id.nav_edit_profile);
        return open(EditProfileActivity.class, started(home, EditProfileActivity.class));
    }

    /**
     * Marathi is language 2, so the lists are matched by their Devanagari names while the server
     * stores codes.
     */
    @Test
    public void inMarathiTheHomeAddressGoesThroughTheListsAndIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        String mobile = StartSupport.mobile();
        // the address sign-up sends when its lists are left alone
        EditProfileActivity edit = editProfile("2", mobile, "Meera", "{\"home_address\":{\"pincode\":\"\","
                + "\"address_line1\":\"\",\"address_line2\":\"\",\"address_line3\":\"\",\"state_code\":\"\","
                + "\"district_code\":\"\",\"subdistrict_code\":\"\",\"town_code\":\"\"}}");

        // Tapping the home-address heading brings up its spinners, and the state list comes from a
        // request, hence the wait for the expected state before anything is chosen.
        edit.findViewById(R.id.tv_home_address).performClick();
        Spinner state = edit.findViewById(R.id.sp_user_state);
        Spinner district = edit.findViewById(R.id.sp_user_district);
        Spinner taluka = edit.findViewById(R.id.sp_user_sub_district);
        Spinner village = edit.findViewById(R.id.sp_user_town_village);
        TestSupport.idleUntil(() -> TestSupport.items(state).contains("महाराष्ट्र"));
        choose(state, "महाराष्ट्र", district, "पुणे");
        choose(district, "पुणे", taluka, "मुळशी");
        choose(taluka, "मुळशी", village, "पिरंगुट");
        // The village is the last level and has no list below it to wait for, so the wait is on
        // the spinner's own selection instead.
        TestSupport.settle();
        village.setSelection(TestSupport.items(village).indexOf("पिरंगुट"));
        TestSupport.idleUntil(() -> "पिरंगुट".equals(village.getSelectedItem()));
        StartSupport.type(edit, R.id.et_address_line1, "घर 12");
        StartSupport.type(edit, R.id.et_emergency_contact1, "9822000002");
        // Saving returns to home, and only after that are the server's and the phone's copies
        // compared.
        edit.findViewById(R.id.btn_register_me).performClick();
        awaitStarted(edit, HomeActivity.class);

        JsonObject saved = profile(mobile).getAsJsonObject("home_address");
        assertEquals("27", saved.get("state_code").getAsString());
        assertEquals("521", saved.get("district_code").getAsString());
        assertEquals("52102", saved.get("subdistrict_code").getAsString());
        assertEquals("5210202", saved.get("village_code").getAsString());
        // address_line3 is built from the chosen names, taluka then district then state, joined by
        // commas.
        assertEquals("मुळशी,पुणे,महाराष्ट्र", saved.get("address_line3").getAsString());
        assertEquals("घर 12", saved.get("address_line1").getAsString());
        // The save has to update user_profile on the phone as well as the server, so the village
        // code is checked there too.
        Home_address local = CustomSharedPreference.getUserProfile(app, "user_profile").getHome_address();
        assertEquals("5210202", local.getVillage_code());
    }

    /**
     * The system property is set before any activity is built, so the spinners made for this test
     * report their selection the way a phone does.
     */
    @Test
    public void anOfficeAddressAloneIsShownAndANewTalukaSavesNoVillageOfTheOldOne() {
        // a spinner tells its selection once, when it lays out, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The finally clears the property so that later tests keep the default spinner behaviour,
        // even if this one fails.
        try {
            Application app = RuntimeEnvironment.getApplication();
            String mobile = StartSupport.mobile();
            // Only an office address is sent, with codes down to the village.
            EditProfileActivity edit = editProfile("1", mobile, "Nilesh", "{\"office_address\":{\"state_code\":\"27\","
                    + "\"district_code\":\"521\",\"subdistrict_code\":\"52102\",\"village_code\":\"5210202\"}}");

            edit.findViewById(R.id.tv_office_address).performClick();
            Spinner taluka = edit.findViewById(R.id.sp_office_sub_district);
            Spinner village = edit.findViewById(R.id.sp_office_town_village);
            // the stored office address shows, down to its village, though there is no home address
            TestSupport.idleUntil(() -> "Pirangut".equals(village.getSelectedItem()));
            // Choosing another taluka reloads the village list; the end checks that the old
            // village's code is not carried into the save.
            choose(taluka, "Haveli", village, "Wagholi");
            TestSupport.settle();
            StartSupport.type(edit, R.id.et_email, "nilesh@mail.example.co.in");
            StartSupport.type(edit, R.id.et_emergency_contact1, "9822000003");

            // a save the server answers with a JSON error says so
            TestSupport.http("POST", "/stub/fail?path=/mvd-service/user/profile&code=500", null, null);
            // The stub answers one save with the error: after the failure toast, the same form is
            // saved again and reaches home, with the fields typed earlier still in place.
            edit.findViewById(R.id.btn_register_me).performClick();
            TestSupport.idleUntil(() -> app.getString(R.string.update_fail).equals(ShadowToast.getTextOfLatestToast()));
            edit.findViewById(R.id.btn_register_me).performClick();
            awaitStarted(edit, HomeActivity.class);

            JsonObject saved = profile(mobile);
            assertEquals("nilesh@mail.example.co.in", saved.get("email").getAsString());
            JsonObject office = saved.getAsJsonObject("office_address");
            assertEquals("27", office.get("state_code").getAsString());
            assertEquals("521", office.get("district_code").getAsString());
            // The district stays as stored while the subdistrict code becomes the new taluka's,
            // and village_code is empty because no village was picked after the change.
            assertEquals("52101", office.get("subdistrict_code").getAsString());
            assertEquals("", office.get("village_code").getAsString());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }
}
