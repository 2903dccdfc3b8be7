/*
 * Walks the app's start against the test server: the first launch through the language screen,
 * sign-up with OTP activation, logout and login again from home's drawer, and a password change,
 * followed by the refusals of a duplicate mobile, a wrong OTP, a wrong password and a short
 * password. Each screen is opened from the intent the previous screen started. Waits on toasts or
 * on started activities cover the replies that arrive asynchronously. Users come from fresh mobile
 * numbers or from StartSupport.home, whose mobile is read back from user_name, and logged-in state
 * is checked through the preference keys token, user_name and user_profile.
 */
package in.velrifen.app.login.activity;

import static in.velrifen.app.StartSupport.awaitStarted;
import static in.velrifen.app.StartSupport.open;
import static in.velrifen.app.StartSupport.started;
import static in.velrifen.app.StartSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonParser;

import in.velrifen.app.R;
import in.velrifen.app.StartSupport;
import in.velrifen.app.TestSupport;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.language.activity.SelectLanguageActivity;
import in.velrifen.app.login.util.CustomSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as a user meets it: the language, sign-up with the OTP, login and logout, changing the
 * password; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Taken per test instance, which JUnit creates anew for each test, and used for the preference
     * and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    private LoginActivity loginForm() {
        // Sets language 1 before the login form is built, so every test starting here sees the
        // same language.
        TestSupport.language(app, "1");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, password);
        // The click may send a request; callers wait for its outcome themselves, through a toast
        // or awaitStarted.
        login.findViewById(R.id.btn_login).performClick();
    }

    private String string(int id) {
        return app.getString(id);
    }

    /** Fills the sign-up form of a new user and submits it. */
    private SignUpActivity signUp(String mobile, String password) {
        // Starts from the login form's sign-up link, as a user does.
        LoginActivity login = loginForm();
        login.findViewById(R.id.tv_sign_up).performClick();
        SignUpActivity form = open(SignUpActivity.class, started(login, SignUpActivity.class));
        type(form, R.id.et_first_name, "Asha");
        type(form, R.id.et_surname_name, "Patil");
        type(form, R.id.et_mobile_no, mobile);
        type(form, R.id.et_email, "asha@example.com");
        type(form, R.id.et_password, password);
        type(form, R.id.et_conf_password, password);
        type(form, R.id.et_emergency_contact1, "9822000001");
        // Returns right after submitting; callers decide whether it moved on to activation or
        // stopped with an error, and the short-password test relies on no request being sent at
        // all.
        form.findViewById(R.id.btn_register_me).performClick();
        return form;
    }

    @Test
    public void firstStartGoesToTheLanguageThenToLogin() {
        // The launch intent comes from the package manager, as the launcher would send it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        SelectLanguageActivity language = open(SelectLanguageActivity.class, started(start, SelectLanguageActivity.class));
        // On this first start, login hands over to the language screen and finishes itself.
        assertTrue(start.isFinishing());

        ((RadioButton) language.findViewById(R.id.rbMarathi)).setChecked(true);
        language.findViewById(R.id.btnNext).performClick();
        // Marathi is stored as lang_id 2, the value the other tests pass to TestSupport.language
        // for Marathi.
        assertEquals("2", CustomSharedPreference.getString(app, "lang_id"));

        LoginActivity login = open(LoginActivity.class, started(language, LoginActivity.class));
        // The Marathi login label shows the chosen language took effect on the next screen.
        assertEquals("लॉग इन", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void signUpActivateWithTheOtpAndLandOnHomeWithTheName() {
        String mobile = StartSupport.mobile();
        SignUpActivity form = signUp(mobile, "secret1");
        Intent toActivation = awaitStarted(form, AccountActivationActivity.class);
        // The activation screen gets the mobile as the username extra.
        assertEquals(mobile, toActivation.getStringExtra("username"));
        AccountActivationActivity activation = open(AccountActivationActivity.class, toActivation);

        // The sign-up OTP is kept so that the end can check the resend replaced it.
        String first = TestSupport.lastOtp(mobile);
        activation.findViewById(R.id.tvResendOTP).performClick();
        TestSupport.idleUntil(() -> string(R.string.strOTPSent).equals(ShadowToast.getTextOfLatestToast()));
        String otp = TestSupport.lastOtp(mobile);
        // Two messages to this mobile are now on the SMS stub: the sign-up OTP and the resent one.
        assertEquals(2, JsonParser.parseString(TestSupport.http("GET", "/stub/sms?to=" + mobile, null, null)[1])
                .getAsJsonArray().size());

        type(activation, R.id.et_otp, otp);
        activation.findViewById(R.id.btn_submit).performClick();
        HomeActivity home = open(HomeActivity.class, awaitStarted(activation, HomeActivity.class));
        assertEquals(mobile, CustomSharedPreference.getString(app, "user_name"));
        TextView name = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvName);
        // The header joins first name and surname from the sign-up form.
        assertEquals("Welcome Asha Patil", name.getText().toString());
        // Checked only when the resend produced a different code, since two equal codes cannot be
        // told apart.
        if (!first.equals(otp)) {
            // the first OTP was replaced by the one resent
            assertEquals("403", TestSupport.http("POST", "/mvd-service/user/activate", null,
                    "{\"username\":\"" + mobile + "\",\"otp\":" + first + "}")[0]);
        }
    }

    @Test
    public void logOutThenLogInAgain() {
        HomeActivity home = StartSupport.home("Ravi");
        String mobile = CustomSharedPreference.getString(app, "user_name");
        StartSupport.drawer(home, R.id.nav_logout);
        // Logout from the drawer is confirmed before checking that the stored token and profile
        // are gone.
        StartSupport.yes();
        assertNull(CustomSharedPreference.getString(app, "token"));
        assertNull(CustomSharedPreference.getString(app, "user_profile"));

        LoginActivity login = open(LoginActivity.class, started(home, LoginActivity.class));
        // The same user logs in with secret1, the password the home helper set up.
        logIn(login, mobile, "secret1");
        awaitStarted(login, HomeActivity.class);
        assertEquals(mobile, CustomSharedPreference.getString(app, "user_name"));
        // user_profile was removed at logout, so the first name here shows that login fetched the
        // profile again.
        assertEquals("Ravi", CustomSharedPreference.getUserProfile(app, "user_profile").getFirst_name());
        assertTrue(login.isFinishing());
    }

    @Test
    public void changeThePasswordThenLogInWithTheNewOne() {
        HomeActivity home = StartSupport.home("Kiran");
        String mobile = CustomSharedPreference.getString(app, "user_name");
        StartSupport.drawer(home, R.id.nav_change_password);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, started(home, ChangePasswordActivity.class));

        // A wrong current password with a non-ASCII new one: the server's refusal has to appear as
        // the change-password error toast.
        type(change, R.id.currentPasswordEditText, "wrong12");
        type(change, R.id.newPasswordEditText, "नवीन पासवर्ड");
        type(change, R.id.confirmPasswordEditText, "नवीन पासवर्ड");
        change.findViewById(R.id.submitButton).performClick();
        TestSupport.idleUntil(() -> string(R.string.strChangePwdError).equals(ShadowToast.getTextOfLatestToast()));

        // Only the current password is retyped; the new and confirm fields keep their values from
        // the first try.
        type(change, R.id.currentPasswordEditText, "secret1");
        change.findViewById(R.id.submitButton).performClick();
        // A successful change finishes the screen, and after that the success toast is the latest
        // one.
        TestSupport.idleUntil(change::isFinishing);
        assertEquals(string(R.string.strPasswordChangeSuccess), ShadowToast.getTextOfLatestToast());

        // The token is dropped so that the logins below start from a logged-out state.
        CustomSharedPreference.deletePreferenceByKey(app, "token");
        LoginActivity login = loginForm();
        logIn(login, mobile, "secret1");
        TestSupport.idleUntil(() -> string(R.string.strLoginFailed).equals(ShadowToast.getTextOfLatestToast()));
        // The old password has just failed; the new one, Devanagari included, has to work.
        logIn(login, mobile, "नवीन पासवर्ड");
        awaitStarted(login, HomeActivity.class);
    }

    @Test
    public void aMobileNumberSignsUpOnlyOnce() {
        String mobile = StartSupport.mobile();
        // The mobile is registered first and its token removed, so the sign-up below meets a user
        // that already exists.
        TestSupport.loggedIn(app, mobile, "First");
        CustomSharedPreference.deletePreferenceByKey(app, "token");
        SignUpActivity form = signUp(mobile, "secret1");
        TestSupport.idleUntil(() -> string(R.string.strDuplicateUser).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(string(R.string.strDuplicateUser), ((EditText) form.findViewById(R.id.et_mobile_no)).getError());
        // The error is both toasted and set on the mobile field, and no activation screen is
        // started.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aWrongOtpIsRefusedAndTheRightOneTakenWithItsLeadingZero() {
        String mobile = StartSupport.mobile();
        TestSupport.language(app, "1");
        // Registers straight through the API with langId 1, so an OTP exists without going through
        // the sign-up form.
        TestSupport.http("POST", "/mvd-service/user/register?langId=1", null,
                "{\"username\":\"" + mobile + "\",\"mobile\":\"" + mobile + "\",\"password\":\"secret1\"}");
        // Picks a code sure to differ from the one sent: 654321 if the sent code is 123456,
        // otherwise 123456.
        String wrong = TestSupport.lastOtp(mobile).equals("123456") ? "654321" : "123456";
        Intent intent = new Intent(app, AccountActivationActivity.class).putExtra("username", mobile);
        AccountActivationActivity activation = open(AccountActivationActivity.class, intent);
        type(activation, R.id.et_otp, wrong);
        activation.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> string(R.string.strWronOTPMsg).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(CustomSharedPreference.getString(app, "token"));
        assertNull(shadowOf(activation).getNextStartedActivity());

        // the backend's OTP may start with a zero
        TestSupport.http("PUT", "/stub/otp?to=" + mobile + "&otp=012345", null, null);
        // The OTP is typed as text, so its leading zero has to survive up to the request; read as
        // a number, 012345 would arrive as 12345.
        type(activation, R.id.et_otp, "012345");
        activation.findViewById(R.id.btn_submit).performClick();
        awaitStarted(activation, HomeActivity.class);
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() {
        String mobile = StartSupport.mobile();
        TestSupport.loggedIn(app, mobile, "Neha");
        CustomSharedPreference.deletePreferenceByKey(app, "token");
        LoginActivity login = loginForm();
        // secret2 is not this user's password.
        logIn(login, mobile, "secret2");
        TestSupport.idleUntil(() -> string(R.string.strLoginFailed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(CustomSharedPreference.getString(app, "token"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aPasswordShorterThanSixIsRefusedBeforeAnyRequest() {
        String mobile = StartSupport.mobile();
        // abc12 has five characters, one fewer than the six the form requires.
        SignUpActivity form = signUp(mobile, "abc12");
        assertEquals(string(R.string.strPasswordError), ((EditText) form.findViewById(R.id.et_password)).getError());
        // The SMS stub answers an empty JSON array for this mobile, so sign-up sent no request.
        assertEquals("[]", TestSupport.http("GET", "/stub/sms?to=" + mobile, null, null)[1]);

        LoginActivity login = loginForm();
        logIn(login, mobile, "abc12");
        // Login applies the same length rule, on its own password field.
        assertEquals(string(R.string.strPasswordError), ((EditText) login.findViewById(R.id.et_password)).getError());
    }
}
