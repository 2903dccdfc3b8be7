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


/**
 * Edit profile from home's drawer: the address through the state, district, taluka and
 * town/village lists, saved on the server and on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** The profile the server keeps for mobile. */
    private static JsonObject profile(String mobile) {
        return JsonParser.parseString(TestSupport.http("POST", "/mvd-service/user/login", null,
                "{\"username\":\"" + mobile + "\",\"password\":\"secret1\"}")[1]).getAsJsonObject()
                .getAsJsonObject("user_detail");
    }

    /** Picks name in spinner and waits for the next list to hold expected. */
    private static void choose(Spinner spinner, String name, Spinner next, String expected) {
        TestSupport.settle();
        spinner.setSelection(TestSupport.items(spinner).indexOf(name));
        TestSupport.idleUntil(() -> TestSupport.items(next).contains(expected));
    }

    @Test
    public void inMarathiTheHomeAddressGoesThroughTheListsAndIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        StartSupport.phone();
        TestSupport.language(app, "2");
        String mobile = StartSupport.mobile();
        String token = TestSupport.loggedIn(app, mobile, "Meera");
        // the address sign-up sends when its lists are left alone; the phone keeps the server's profile
        TestSupport.http("PUT", "/mvd-service/user/profile", token, "{\"home_address\":{\"pincode\":\"\","
                + "\"address_line1\":\"\",\"address_line2\":\"\",\"address_line3\":\"\",\"state_code\":\"\","
                + "\"district_code\":\"\",\"subdistrict_code\":\"\",\"town_code\":\"\"}}");
        CustomSharedPreference.putUserProfile(app, "user_profile", profile(mobile).toString());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartSupport.drawer(home, R.id.nav_edit_profile);
        EditProfileActivity edit = open(EditProfileActivity.class, started(home, EditProfileActivity.class));

        edit.findViewById(R.id.tv_home_address).performClick();
        Spinner state = edit.findViewById(R.id.sp_user_state);
        Spinner district = edit.findViewById(R.id.sp_user_district);
        Spinner taluka = edit.findViewById(R.id.sp_user_sub_district);
        Spinner village = edit.findViewById(R.id.sp_user_town_village);
        TestSupport.idleUntil(() -> TestSupport.items(state).contains("महाराष्ट्र"));
        choose(state, "महाराष्ट्र", district, "पुणे");
        choose(district, "पुणे", taluka, "मुळशी");
        choose(taluka, "मुळशी", village, "पिरंगुट");
        TestSupport.settle();
        village.setSelection(TestSupport.items(village).indexOf("पिरंगुट"));
        TestSupport.idleUntil(() -> "पिरंगुट".equals(village.getSelectedItem()));
        StartSupport.type(edit, R.id.et_address_line1, "घर 12");
        StartSupport.type(edit, R.id.et_emergency_contact1, "9822000002");
        edit.findViewById(R.id.btn_register_me).performClick();
        awaitStarted(edit, HomeActivity.class);

        JsonObject saved = profile(mobile).getAsJsonObject("home_address");
        assertEquals("27", saved.get("state_code").getAsString());
        assertEquals("521", saved.get("district_code").getAsString());
        assertEquals("52102", saved.get("subdistrict_code").getAsString());
        assertEquals("5210202", saved.get("village_code").getAsString());
        assertEquals("मुळशी,पुणे,महाराष्ट्र", saved.get("address_line3").getAsString());
        assertEquals("घर 12", saved.get("address_line1").getAsString());
        Home_address local = CustomSharedPreference.getUserProfile(app, "user_profile").getHome_address();
        assertEquals("5210202", local.getVillage_code());
    }
}
