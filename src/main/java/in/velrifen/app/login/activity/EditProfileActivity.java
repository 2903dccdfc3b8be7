/*
 * Lets a signed-in user edit a stored profile and upload it. onCreate binds the form, fills it
 * from the profile kept under "user_profile", and then fetches the state list. Each address
 * spinner selection (state, district, taluka, town or village, for home and office alike) records
 * its code and fetches the next level's list by that code. A one-shot flag per spinner makes the
 * stored code preselect only on that spinner's first load. Saving runs validate, copies the form
 * into the shared RegistrationModel and PUTs it as JSON; on a 200 the profile is stored locally
 * and the home screen opens.
 */
package in.velrifen.app.login.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.velrifen.app.R;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.login.model.Home_address;
import in.velrifen.app.login.model.Office_address;
import in.velrifen.app.login.model.RegistrationModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the click listener for the phonebook icons and the two address headings, and as
 * the selection listener for all eight address spinners, so onClick and onItemSelected both
 * dispatch on the view id.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "EditProfileActivity";
    EditText etFirstName, etSurName, etMobileNo, etEmergencyContact1, etEmergencyContact2,
            etEmergencyContact3, etEmergencyContact4,  etAadhaar;
    Spinner spUserState, spUserDestrict, spUserSubDestrict, spTownOrVillage,
             spOfficeState, spOfficeDestrict, spOfficeSubDestrict, spOfficeTownOrVillage;
    EditText etMiddleName, etEmail, etUserAddressLine1, etUserAddressLine2, etUserAddressLine3, etUserPincode,
            etOfficeAddressLine1, etOfficeAddressLine2, etOfficeAddressLine3, etOfficePincode, etFlatBlockNo, etUserOrgName;

    RadioGroup rgrpGender;
    private RadioButton rbtnGender;
    ImageView et_emergency_contact_phonebook1, et_emergency_contact_phonebook2, et_emergency_contact_phonebook3, et_emergency_contact_phonebook4 ;

    RadioGroup rgrpHomeTownOrVillage, rgrpOfficeTownOrVillage;
    private RadioButton rbtnHomeTownOrVillage, rbtnOfficeTownOrVillage;

    EditText etUserHomeAddress, etUserOfficeAddress;

    LinearLayout  ll_home_address, ll_office_address, ll_town_village, ll_office_town_village;
    TextView tv_home_address, tv_office_address;

    Validator validator = null;

    String strFirstName, strMiddleName, strSurName, strMobileNo, strPassword, strConfPassword, strGender,
            strEmergencyContact1, strEmergencyContact2, strEmergencyContact3, strEmergencyContact4, strEmail, strUserAddressLine1,
            strUserAddressLine2, strUserAddressLine3, strUserPincode, strUserHomeAddress,
            strOfficeAddressLine1, strOfficeAddressLine2, strOfficeAddressLine3, strOfficePincode, strUserOfficeAddress,strUserOrgName;

    /**
     * Visibility toggles for the home and office address sections. Each heading tap flips its flag
     * and shows or hides the matching section.
     */
    boolean show_home_address = false, show_office_address = false;
    Button btn_register_me;

    /**
     * One dialog instance serves every request on this screen. Each fetch or upload shows it
     * before starting, and each response handler hides it.
     */
    CustomProgressDialog customProgressDialog = null;
    int langId;

    /**
     * Code-to-name maps, one per address level, each replaced at the start of its fetch. The
     * spinners show only names, so onItemSelected searches these maps by the selected name to
     * recover the code. hashMapStates serves both the home and the office state spinner.
     */
    HashMap<String, String> hashMapHomeDistrict, hashMapHomeSubDistrict, hashMapStates, hashMapHomeTownOrVillagel,
            hashMapOfficeDistrict, hashMapOfficeSubDistrict, hashMapOfficeTownOrVillagel;
    /**
     * One-shot flags, one per spinner. Each is false until that spinner's first load has applied
     * the stored profile's position, then true. A later reload of the same level, after the user
     * changes a parent, starts on the placeholder instead of reapplying the stored code.
     */
    boolean boolSetHomeStateDropDown = false, boolSetHomeDistrictDropDown = false, boolSetHomeSubDistrictDropDown =false, boolSetHomeTownOrVillageDropDown= false,
            boolSetOfficeStateDropDown = false, boolSetOfficeDistrictDropDown = false, boolSetOfficeSubDistrictDropDown =false, boolSetOfficeTownOrVillageDropDown= false;
    /**
     * Codes sent with the home and office addresses in registerMe. An empty string means nothing
     * is chosen at that level, and onItemSelected sets a code back to "" when its spinner returns
     * to the placeholder. The two town codes are filled only from the stored profile.
     */
    String strHomeDistrictCode ="", strHomeSudDistrictCode="", strHomeStateCode="", strHomeTownCode= "", strHomeVillageCode ="",
            strOfficeDistrictCode ="", strOfficeSudDistrictCode="", strOfficeStateCode="", strOfficeTownCode= "", strOfficeVillageCode ="";

    /**
     * Static, so a launching screen can set it before starting this activity, and it keeps its
     * value across instances. When it is true, onCreate scrolls the form to the fourth emergency
     * contact.
     */
    public static boolean isCalledFromSOS;

    String strAadhaar ="";

    ScrollView editProfileScrollView;

    /**
     * The profile being edited. onCreate loads it, every fetch handler reads it to find stored
     * codes, and registerMe overwrites it field by field before upload.
     */
    RegistrationModel registrationModel = null;
    double latitude, longitude;
    /**
     * Session token read from preferences and sent as the "token" header on the profile PUT.
     */
    String token;

    public EditProfileActivity() {
        validator = new Validator();
    }

    /**
     * Setup follows a fixed order: views are bound and listeners attached, the profile is loaded,
     * setValuesToEditText fills fields and codes, and only then does getAllStates start, since its
     * handlers read registrationModel. Everything runs inside one try. If any step throws, for
     * example when the stored "lang_id" is not a number, the error is printed and the rest of
     * setup is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_edit_profile);

            token = CustomSharedPreference.getString(this, "token");

            // lang_id is stored as text. A value of 1 picks the English spinner placeholders, and
            // 2 picks the "hi" locale below. The same stored string is also sent as the lang_id
            // query parameter on every master-data request.
            langId = Integer.parseInt(CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"));

            getSupportActionBar().setTitle(getResources().getString(R.string.strEditProfile));

            // A WebView is created and destroyed before the locale is forced. On some Android
            // versions, creating the first WebView resets the app's locale, so doing it first
            // keeps that reset from undoing the override below.
            WebView webView = new WebView(this);
            webView.destroy();
            String languageToLoad;
            // Only langId 2 switches to Hindi; any other value, including 1, uses English.
            if (langId == 2) {
                languageToLoad = "hi";
            } else
                languageToLoad = "en";
            Locale locale = new Locale(languageToLoad);
            // Both the JVM default locale and the base context's resource configuration are
            // replaced, so later getString calls on this context resolve against the chosen
            // language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            editProfileScrollView = (ScrollView) findViewById(R.id.editProfileScrollView);
            etFirstName = (EditText) findViewById(R.id.et_first_name);
            // First name, surname and mobile number come from the stored profile and cannot be
            // edited here, but validate still applies its length rules to them.
            etFirstName.setEnabled(false);
            etMiddleName = (EditText) findViewById(R.id.et_middle_name);
            etSurName = (EditText) findViewById(R.id.et_surname_name);
            etSurName.setEnabled(false);
            etMobileNo = (EditText) findViewById(R.id.et_mobile_no);
            etMobileNo.setEnabled(false);
            etEmail = (EditText) findViewById(R.id.et_email);

            etAadhaar = (EditText) findViewById(R.id.et_adhaar);

            etFlatBlockNo = (EditText) findViewById(R.id.et_flat_block_no);
            etEmergencyContact1 = (EditText) findViewById(R.id.et_emergency_contact1);
            etEmergencyContact2 = (EditText) findViewById(R.id.et_emergency_contact2);
            etEmergencyContact3 = (EditText) findViewById(R.id.et_emergency_contact3);
            etEmergencyContact4 = (EditText) findViewById(R.id.et_emergency_contact4);

            etEmergencyContact1.setOnClickListener(this);
            etEmergencyContact2.setOnClickListener(this);
            etEmergencyContact3.setOnClickListener(this);
            etEmergencyContact4.setOnClickListener(this);

            spUserState = (Spinner) findViewById(R.id.sp_user_state);
            spUserDestrict = (Spinner) findViewById(R.id.sp_user_district);
            spUserSubDestrict = (Spinner) findViewById(R.id.sp_user_sub_district);
            spTownOrVillage = (Spinner) findViewById(R.id.sp_user_town_village);

            spOfficeState = (Spinner) findViewById(R.id.sp_office_state);
            spOfficeDestrict = (Spinner) findViewById(R.id.sp_office_district);
            spOfficeSubDestrict = (Spinner) findViewById(R.id.sp_office_sub_district);
            spOfficeTownOrVillage = (Spinner) findViewById(R.id.sp_office_town_village);

            etUserAddressLine1 = (EditText) findViewById(R.id.et_address_line1);
            etUserAddressLine2 = (EditText) findViewById(R.id.et_address_line2);
            etUserAddressLine3 = (EditText) findViewById(R.id.et_address_line3);
            etUserAddressLine3.setEnabled(false);
            etUserPincode = (EditText) findViewById(R.id.et_pincode);

            etOfficeAddressLine1 = (EditText) findViewById(R.id.et_office_address_line1);
            etOfficeAddressLine2 = (EditText) findViewById(R.id.et_office_address_line2);
            etOfficeAddressLine3 = (EditText) findViewById(R.id.et_office_address_line3);
            etOfficeAddressLine3.setEnabled(false);
            etOfficePincode = (EditText) findViewById(R.id.et_office_pincode);

            ll_home_address = (LinearLayout) findViewById(R.id.ll_home_address);
            ll_office_address = (LinearLayout) findViewById(R.id.ll_office_address);
            ll_town_village = (LinearLayout) findViewById(R.id.ll_town_village);
            ll_office_town_village = (LinearLayout) findViewById(R.id.ll_office_town_village);


            tv_home_address = (TextView) findViewById(R.id.tv_home_address);
            tv_office_address = (TextView) findViewById(R.id.tv_office_address);

            etUserOrgName = (EditText) findViewById(R.id.et_user_org_name);
            btn_register_me = (Button) findViewById(R.id.btn_register_me);

            rgrpGender = (RadioGroup) findViewById(R.id.rgrp_gender);

            et_emergency_contact_phonebook1 = (ImageView) findViewById(R.id.et_emergency_contact_phonebook1);
            et_emergency_contact_phonebook1.setOnClickListener(this);
            et_emergency_contact_phonebook2 = (ImageView) findViewById(R.id.et_emergency_contact_phonebook2);
            et_emergency_contact_phonebook2.setOnClickListener(this);
            et_emergency_contact_phonebook3 = (ImageView) findViewById(R.id.et_emergency_contact_phonebook3);
            et_emergency_contact_phonebook3.setOnClickListener(this);
            et_emergency_contact_phonebook4 = (ImageView) findViewById(R.id.et_emergency_contact_phonebook4);
            et_emergency_contact_phonebook4.setOnClickListener(this);

            try {
                // When the screen is opened from the SOS flow, the parent is asked to give focus
                // to the fourth emergency contact, which makes the enclosing ScrollView bring it
                // into view. Any exception here is only printed, so setup continues.
                if (isCalledFromSOS) {
                    View focusSOS = (View)findViewById(R.id.et_emergency_contact4);
                    focusSOS.getParent().requestChildFocus(focusSOS, focusSOS);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // The save button goes through registerMe, which validates before any network call is
            // made.
            btn_register_me.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMe();
                }
            });
            tv_home_address.setOnClickListener(this);
            tv_office_address.setOnClickListener(this);


            // Every spinner reports to onItemSelected. A programmatic setSelection also fires it,
            // which is how the stored address cascades from state down to village on the first
            // load.
            spUserState.setOnItemSelectedListener(this);
            spUserDestrict.setOnItemSelectedListener(this);
            spUserSubDestrict.setOnItemSelectedListener(this);
            spTownOrVillage.setOnItemSelectedListener(this);

            spOfficeState.setOnItemSelectedListener(this);
            spOfficeDestrict.setOnItemSelectedListener(this);
            spOfficeSubDestrict.setOnItemSelectedListener(this);
            spOfficeTownOrVillage.setOnItemSelectedListener(this);


            customProgressDialog = new CustomProgressDialog();

            registrationModel = CustomSharedPreference.getUserProfile(this, "user_profile");

            // A stored, non-empty username means the profile already exists, so the button is
            // relabeled with the update text.
            if (registrationModel.getUsername() != null && !registrationModel.getUsername().isEmpty()) {
                btn_register_me.setText(getResources().getString(R.string.strUpdateMe));
            }

            // Fields and address codes are filled before getAllStates is started, so the fetch
            // handlers can find the stored codes.
            setValuesToEditText(registrationModel);

            // Without a connection no state list is loaded, so the address spinners are left
            // without adapters.
            if (ConnectivityReceiver.isConnected(this)){
                getAllStates();

            } else {
                Toast.makeText(this, "" + getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 2) {
            // Only request code 2 is handled. A cancelled request arrives with empty arrays,
            // which the length check covers, and only the first permission's result is inspected.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.strGPSPermissionGranted), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Validates the form, then copies every field into the shared registrationModel. Both address
     * objects are replaced by new ones built from the fields and the code strings, and the model
     * is uploaded if a connection is available. The username is set to the mobile number.
     */
    public void registerMe() {

        Log.d(TAG, "Signup");

        if (!validate()) {
            onSignupFailed();
            return;
        }
        // Once setValuesToEditText has run, one of the three gender buttons is checked, so the
        // checked id resolves to a button here. Its visible text becomes the stored gender value.
        rbtnGender = (RadioButton) findViewById(rgrpGender.getCheckedRadioButtonId());

        registrationModel.setUsername(etMobileNo.getText().toString());
        registrationModel.setMiddle_name(etMiddleName.getText().toString());
        registrationModel.setSurname(etSurName.getText().toString());
        registrationModel.setFirst_name(etFirstName.getText().toString());
        registrationModel.setMobile(etMobileNo.getText().toString());
        registrationModel.setEmail(etEmail.getText().toString());
        registrationModel.setGender(rbtnGender.getText().toString());

        registrationModel.setEmergency_contact1(etEmergencyContact1.getText().toString());
        registrationModel.setEmergency_contact2(etEmergencyContact2.getText().toString());
        registrationModel.setEmergency_contact3(etEmergencyContact3.getText().toString());
        registrationModel.setEmergency_contact4(etEmergencyContact4.getText().toString());
        registrationModel.setOrganisation_name(etUserOrgName.getText().toString());

        registrationModel.setUid_number(etAadhaar.getText().toString());

        // New address objects are built instead of editing the stored ones, so only the fields set
        // below are carried. The codes come from spinner selections, or from the stored profile
        // for any level the user never touched.
        Home_address home_address = new Home_address();
        home_address.setPincode(etUserPincode.getText().toString());
        home_address.setAddress_line1(etUserAddressLine1.getText().toString());
        home_address.setAddress_line2(etUserAddressLine2.getText().toString());
        home_address.setAddress_line3(etUserAddressLine3.getText().toString());
        home_address.setSubdistrict_code(strHomeSudDistrictCode);
        home_address.setState_code(strHomeStateCode);
        home_address.setDistrict_code(strHomeDistrictCode);
        home_address.setVillage_code(strHomeVillageCode);
        home_address.setFlat_block_no(etFlatBlockNo.getText().toString());

        Office_address office_address = new Office_address();
        office_address.setPincode(etOfficePincode.getText().toString());
        office_address.setAddress_line1(etOfficeAddressLine1.getText().toString());
        office_address.setAddress_line2(etOfficeAddressLine2.getText().toString());
        office_address.setAddress_line3(etOfficeAddressLine3.getText().toString());
        office_address.setSubdistrict_code(strOfficeSudDistrictCode);
        office_address.setState_code(strOfficeStateCode);
        office_address.setDistrict_code(strOfficeDistrictCode);
        office_address.setVillage_code(strOfficeVillageCode);

        registrationModel.setHome_address(home_address);
        registrationModel.setOffice_address(office_address);

        // The model is already changed in memory even when offline, but nothing is stored locally
        // until the server answers 200.
        if (ConnectivityReceiver.isConnected(this)) {
            updateAsyncTask(registrationModel);
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Re-enables the save button, reports RESULT_OK with no data to the caller and closes the
     * screen.
     */
    public void onSignupSuccess() {
        btn_register_me.setEnabled(true);

        setResult(RESULT_OK, null);

        finish();
    }

    /**
     * Called when validate fails: it shows the update-failed toast and re-enables the save button.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), getResources().getString(R.string.update_fail), Toast.LENGTH_LONG).show();

        btn_register_me.setEnabled(true);
    }

    /**
     * Reads every field into the str* fields, then checks each rule in turn. Failures are marked
     * with setError, and fields that pass have their error cleared, so one pass shows every
     * problem at once. Only the address check returns early, and it comes last, so field errors
     * are already marked by then. Returns true only when no rule failed.
     */
    public boolean validate() {
        boolean valid = true;

        strFirstName = etFirstName.getText().toString();
        strMiddleName = etMiddleName.getText().toString();
        strSurName = etSurName.getText().toString();
        strEmail = etEmail.getText().toString();

        strAadhaar = etAadhaar.getText().toString();

        strMobileNo = etMobileNo.getText().toString();

        strEmergencyContact1 = etEmergencyContact1.getText().toString();
        strEmergencyContact2 = etEmergencyContact2.getText().toString();
        strEmergencyContact3 = etEmergencyContact3.getText().toString();
        strEmergencyContact4 = etEmergencyContact4.getText().toString();

        strUserAddressLine1 = etUserAddressLine1.getText().toString();
        strUserAddressLine2 = etUserAddressLine2.getText().toString();
        strUserAddressLine3 = etUserAddressLine3.getText().toString();
        strUserPincode = etUserPincode.getText().toString();

        strOfficeAddressLine1 = etOfficeAddressLine1.getText().toString();
        strOfficeAddressLine2 = etOfficeAddressLine2.getText().toString();
        strOfficeAddressLine3 = etOfficeAddressLine3.getText().toString();
        strOfficePincode = etOfficePincode.getText().toString();

        strUserOrgName = etUserOrgName.getText().toString();



        // Names need at least 3 characters: "Al" fails and "Ali" passes. The isEmpty test is
        // already covered by the length test.
        if (strFirstName.isEmpty() || strFirstName.length() < 3) {
            etFirstName.setError(getResources().getString(R.string.strFirstNameError));
            valid = false;
        } else {
            etFirstName.setError(null);
        }


        if (strSurName.isEmpty() || strSurName.length() < 3) {
            etSurName.setError(getResources().getString(R.string.strLastNameError));
            valid = false;
        } else {
            etSurName.setError(null);
        }



        // Length is the only mobile check: at least 10 characters, with no digit test and no upper
        // limit here.
        if (strMobileNo.isEmpty() || strMobileNo.length() < 10) {
            etMobileNo.setError(getResources().getString(R.string.strMobileNoError));
            valid = false;
        } else {
            etMobileNo.setError(null);
        }



        if (!strEmail.isEmpty()) {
            if (!strEmail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")) {
                etEmail.setError(getResources().getString(R.string.strInvalidEmail));
                valid = false;
            } else {
                etEmail.setError(null);
            }
        }

        // The Aadhaar number is optional. When given, it must be exactly 12 digits, because
        // matches() tests the whole string: twelve digits pass, while eleven digits or any
        // embedded space fail.
        Pattern pattern = Pattern.compile("\\d{12}");
        if (!strAadhaar.isEmpty()) {
            if (!pattern.matcher(strAadhaar).matches()) {
                etAadhaar.setError(getResources().getString(R.string.strAadhaarInvalid));
                valid = false;
            } else {
                etAadhaar.setError(null);
            }
        }

        // The first emergency contact is required. It must have at least 10 characters, differ
        // from the user's own mobile and differ from each of the other three contacts. Only the
        // first failing rule's message is shown. On digit strings, equalsIgnoreCase acts as plain
        // equality.
        if (strEmergencyContact1.isEmpty() || strEmergencyContact1.length() < 10) {
            etEmergencyContact1.setError(getResources().getString(R.string.strEmergencyContact1Error));
            valid = false;
        } else if (strEmergencyContact1.equalsIgnoreCase(strMobileNo)) {
            etEmergencyContact1.setError(getResources().getString(R.string.strEmergencyNoSameAsMobile));
            valid = false;
        } else if (strEmergencyContact1.equalsIgnoreCase(strEmergencyContact2)) {
            etEmergencyContact1.setError(getResources().getString(R.string.strSameEmergency));
            valid = false;
        } else if (strEmergencyContact1.equalsIgnoreCase(strEmergencyContact3)) {
            etEmergencyContact1.setError(getResources().getString(R.string.strSameEmergency));
            valid = false;
        } else if (strEmergencyContact1.equalsIgnoreCase(strEmergencyContact4)) {
            etEmergencyContact1.setError(getResources().getString(R.string.strSameEmergency));
            valid = false;
        } else {
            etEmergencyContact1.setError(null);
        }


        // Contacts 2 to 4 are optional. When given, each follows the same rules as contact 1 and
        // is compared with the mobile and the other three. A duplicate pair is marked on both
        // fields: if contacts 2 and 4 hold the same ten digits, both get the same-number error.
        if (!strEmergencyContact2.isEmpty() ) {
            if (strEmergencyContact2.length() < 10) {
                etEmergencyContact2.setError(getResources().getString(R.string.strMobileNoError));
                valid = false;
            } else if (strEmergencyContact2.equalsIgnoreCase(strMobileNo)) {
                etEmergencyContact2.setError(getResources().getString(R.string.strEmergencyNoSameAsMobile));
                valid = false;
            } else if (strEmergencyContact2.equalsIgnoreCase(strEmergencyContact1)) {
                etEmergencyContact2.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            } else if (strEmergencyContact2.equalsIgnoreCase(strEmergencyContact3)) {
                etEmergencyContact2.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            } else if (strEmergencyContact2.equalsIgnoreCase(strEmergencyContact4)) {
                etEmergencyContact2.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            } else {
                etEmergencyContact2.setError(null);
            }
        }

        // Same rules for the third contact, checked against the mobile and contacts 1, 2 and 4 in
        // that order.
        if (!strEmergencyContact3.isEmpty() ) {
            if (strEmergencyContact3.length() < 10) {
                etEmergencyContact3.setError(getResources().getString(R.string.strMobileNoError));
                valid = false;
            } else if (strEmergencyContact3.equalsIgnoreCase(strMobileNo)) {
                etEmergencyContact3.setError(getResources().getString(R.string.strEmergencyNoSameAsMobile));
                valid = false;
            } else if (strEmergencyContact3.equalsIgnoreCase(strEmergencyContact1)) {
                etEmergencyContact3.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            } else if (strEmergencyContact3.equalsIgnoreCase(strEmergencyContact2)) {
                etEmergencyContact3.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            }  else if (strEmergencyContact3.equalsIgnoreCase(strEmergencyContact4)) {
                etEmergencyContact3.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            } else {
                etEmergencyContact3.setError(null);
            }
        }

        // Same rules for the fourth contact, checked against the mobile and contacts 1, 2 and 3 in
        // that order.
        if (!strEmergencyContact4.isEmpty() ) {
            if (strEmergencyContact4.length() < 10) {
                etEmergencyContact4.setError(getResources().getString(R.string.strMobileNoError));
                valid = false;
            } else if (strEmergencyContact4.equalsIgnoreCase(strMobileNo)) {
                etEmergencyContact4.setError(getResources().getString(R.string.strEmergencyNoSameAsMobile));
                valid = false;
            } else if (strEmergencyContact4.equalsIgnoreCase(strEmergencyContact1)) {
                etEmergencyContact4.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            } else if (strEmergencyContact4.equalsIgnoreCase(strEmergencyContact2)) {
                etEmergencyContact4.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            }  else if (strEmergencyContact4.equalsIgnoreCase(strEmergencyContact3)) {
                etEmergencyContact4.setError(getResources().getString(R.string.strSameEmergency));
                valid = false;
            } else {
                etEmergencyContact4.setError(null);
            }
        }


        /*Apply validation on address*/
        if (strUserAddressLine3.isEmpty()){
            ll_home_address.setVisibility(View.VISIBLE);
        } else {
            if (spUserState.getSelectedItemPosition() == 0){
                Toast.makeText(this, getResources().getString(R.string.strStateError), Toast.LENGTH_LONG).show();
                ll_home_address.setVisibility(View.VISIBLE);
                return false;
            } else if (spUserDestrict.getSelectedItemPosition() == 0){
                Toast.makeText(this, getResources().getString(R.string.strDistrictError), Toast.LENGTH_LONG).show();
                ll_home_address.setVisibility(View.VISIBLE);
                return false;
            } else if (spUserSubDestrict.getSelectedItemPosition() == 0){
                Toast.makeText(this, getResources().getString(R.string.strSubDistrictError), Toast.LENGTH_LONG).show();
                ll_home_address.setVisibility(View.VISIBLE);
                return false;
            } else {
                ll_home_address.setVisibility(View.GONE);
                etUserAddressLine3.setError(null);
            }

        }

        return valid;
    }

    /**
     * The contact picker needs a connection, GPS switched on, and all four permissions granted:
     * fine location, contacts, camera and SMS. If any permission is missing, all four are
     * requested under code 2 and false is returned. Because onRequestPermissionsResult only shows
     * a toast, the user must tap the icon again afterwards. Without GPS, ConnectivityReceiver's
     * dialog is shown; without a network, a toast.
     */
    private boolean checkPermissions() {
        if (ConnectivityReceiver.isConnected(this)) {
            //GPS is enabled then check the required permissions
           if (ConnectivityReceiver.isGPSEnabled(EditProfileActivity.this)) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
                    return true;
                }
                else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,  Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS},
                            2);
                    return false;
                }
            } else {
                //GPS not enabled
                ConnectivityReceiver.show_Dialog(EditProfileActivity.this);
                return false;
            }
        } else {
            //Network not available
            Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each phonebook icon launches the contact picker with request code 1 to 4, matching the
        // emergency contact field that onActivityResult fills. These codes travel through activity
        // results, so the code 2 here does not collide with permission request code 2.
        switch (v.getId()){
            case R.id.et_emergency_contact_phonebook1:
                if (checkPermissions()) {
                    Intent pickContact1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickContact1, 1);
                }
                break;

            case R.id.et_emergency_contact_phonebook2:
                if (checkPermissions()) {
                    Intent pickContact2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickContact2, 2);
                }
                break;

            case R.id.et_emergency_contact_phonebook3:
                if (checkPermissions()) {
                    Intent pickContact3 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickContact3, 3);
                }
                break;

            case R.id.et_emergency_contact_phonebook4:
                if (checkPermissions()) {
                    Intent pickContact4 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickContact4, 4);
                }
                break;



            case R.id.tv_home_address:
                // The two address headings toggle their sections, and each flag records what the
                // last tap set.
                if (show_home_address == false) {
                    show_home_address= true;
                    ll_home_address.setVisibility(View.VISIBLE);
                } else {
                    show_home_address= false;
                    ll_home_address.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_office_address:
                if (show_office_address == false){
                    show_office_address = true;
                    ll_office_address.setVisibility(View.VISIBLE);
                } else {
                    show_office_address= false;
                    ll_office_address.setVisibility(View.GONE);
                }

                break;
        }
    }
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data){
        super.onActivityResult(reqCode, resultCode, data);

        // Only a completed pick (RESULT_OK) with request code 1 to 4 is handled, so a cancelled
        // pick leaves the field as it was. getContact can return null, which setText shows as an
        // empty field.
        if ((reqCode == 1 || reqCode == 2 || reqCode == 3 || reqCode == 4) && resultCode == RESULT_OK) {
            if (reqCode == 1) {
                /*EmergencyContact1*/
                etEmergencyContact1.setText(getContact(data));
            } else if (reqCode == 2) {
                etEmergencyContact2.setText(getContact(data));
                /*EmergencyContact2*/
            } else if (reqCode == 3) {
                etEmergencyContact3.setText(getContact(data));
                /*EmergencyContact3*/
            } else if (reqCode == 4) {
                /*EmergencyContact4*/
                etEmergencyContact4.setText(getContact(data));
            }
        }
    }


    /**
     * Starts an asynchronous GET for the state list and returns that list at once, while it is
     * still empty. The handler fills it later and builds the adapter, so callers must not rely on
     * the returned value. The progress dialog opened here is closed in each handler, or in the
     * catch if the request cannot be started.
     */
    public List<String> getAllStates() {
        final List<String> stateList = new ArrayList<String>();
        hashMapStates = new HashMap<String, String>();
        try {
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            client.get(Constant.baseUrl + "/mvd-service/mastercache/state" + "?lang_id=" + CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // Index 0 holds a placeholder, so each state sits at position i+1 in the list,
                    // and position 0 means "nothing chosen" everywhere. langId 1 gets the English
                    // placeholder; any other value gets the placeholder in the other script.
                    if (langId == 1) {
                        stateList.add("Select State");
                    } else {
                        stateList.add("राज्य निवडा");
                    }

                    int selectedPosition = 0;
                    int indexOfStates = 0;
                    int indexOfOfficeStates=0;
                    for (int i = 0; i < response.length(); i++) {

                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // With a stored home address, the stored state code chooses its
                            // position; the stored office state code chooses the office position,
                            // with or without a home address. Both stored state codes must be
                            // non-null here.
                            if (registrationModel.getHome_address() != null) {
                                if (!registrationModel.getHome_address().getState_code().equalsIgnoreCase("") && registrationModel.getHome_address().getState_code().equalsIgnoreCase(jsonObject.getString("code"))){
                                    selectedPosition = i+1;
                                }
                            } else if (jsonObject.getString("name").equalsIgnoreCase("Maharashtra") || jsonObject.getString("name").equalsIgnoreCase("महाराष्ट्र")) {
                                indexOfStates = i+1;
                            }

                            if (registrationModel.getOffice_address() != null && !registrationModel.getOffice_address().getState_code().equalsIgnoreCase("") && registrationModel.getOffice_address().getState_code().equalsIgnoreCase(jsonObject.getString("code"))){
                                indexOfOfficeStates=i+1;
                            }

                            // A repeated code in the response overwrites its earlier map entry,
                            // but every row still gets its own spinner entry.
                            hashMapStates.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            stateList.add(jsonObject.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //populating spinner with JSON values

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item, stateList);
                    // The home and office state spinners share one adapter over the same list, but
                    // each keeps its own selection.
                    spUserState.setAdapter(dataAdapter);
                    spOfficeState.setAdapter(dataAdapter);
                    // Without a stored home address, the default state is always applied. With
                    // one, the stored position is applied only on the first load, as guarded by
                    // the flag. The office spinner is positioned only when an office address is
                    // stored; otherwise it stays on the placeholder.
                    if (registrationModel.getHome_address() == null){
                        spUserState.setSelection(indexOfStates);
                    } else if (boolSetHomeStateDropDown == false) {
                        spUserState.setSelection(selectedPosition);
                        boolSetHomeStateDropDown = true;
                    }
                    if (registrationModel.getOffice_address() != null && boolSetOfficeStateDropDown == false){
                        spOfficeState.setSelection(indexOfOfficeStates);
                        boolSetOfficeStateDropDown = true;
                    }

                    customProgressDialog.hideProgressDialog();
                    // The entry animation runs only after a successful state load.
                    CustomAnimation.rightEnterAnimations(EditProfileActivity.this, editProfileScrollView);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
        return stateList;
    }

    /**
     * Fetches the districts of the given state code and loads them into the home district spinner.
     * It is asynchronous like getAllStates, so the returned list is still empty when the method
     * returns. Each call replaces hashMapHomeDistrict immediately, before its response arrives.
     */
    public List<String> getHomeDistrict(String strSpState) {
        final List<String> districtList = new ArrayList<String>();
        hashMapHomeDistrict = new HashMap<String, String>();
        try {
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            client.get(Constant.baseUrl + "/mvd-service/mastercache/district/" + strSpState + "?lang_id=" + CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (langId == 1) {
                        districtList.add("Select District");
                    } else {
                        districtList.add("जिल्हा निवडा");
                    }
                    int selectedPosition = 0;
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // The stored district code picks the initial position. If no row
                            // matches, for example after the user switched to another state, the
                            // position stays 0, the placeholder.
                            if (registrationModel.getHome_address() != null && !registrationModel.getHome_address().getDistrict_code().equalsIgnoreCase("")) {
                                if (registrationModel.getHome_address().getDistrict_code().equalsIgnoreCase(jsonObject.getString("code"))) {
                                    selectedPosition = i + 1;
                                }
                                strHomeDistrictCode = jsonObject.getString("code");
                            }
                            hashMapHomeDistrict.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            districtList.add(jsonObject.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item, districtList);
                    spUserDestrict.setAdapter(dataAdapter);
                    // After the first load, a new district list starts on its placeholder, so
                    // changing the state does not reselect the stored district.
                    if (boolSetHomeDistrictDropDown == false){
                        spUserDestrict.setSelection(selectedPosition);
                        boolSetHomeDistrictDropDown = true;
                    }

                    customProgressDialog.hideProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
        return districtList;
    }
    /**
     * Same pattern one level down: fetches the talukas for a district code and preselects the
     * stored sub-district code on the first load only.
     */
    public List<String> getHomeSubDistrict(String strSpDistrict) {
        final List<String> subDistrictList = new ArrayList<String>();
        hashMapHomeSubDistrict = new HashMap<String, String>();
        try {
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            client.get(Constant.baseUrl + "/mvd-service/mastercache/taluka/" + strSpDistrict + "?lang_id=" + CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (langId == 1) {
                        subDistrictList.add("Select Taluka");
                    } else {
                        subDistrictList.add("तालुका निवडा");
                    }
                    int selectedPosition = 0;
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            if (registrationModel.getHome_address() != null && !registrationModel.getHome_address().getSubdistrict_code().equalsIgnoreCase("")) {
                                if (registrationModel.getHome_address().getSubdistrict_code().equalsIgnoreCase(jsonObject.getString("code"))) {
                                    selectedPosition = i + 1;
                                }
                                strHomeSudDistrictCode = jsonObject.getString("code");
                            }
                            hashMapHomeSubDistrict.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            subDistrictList.add(jsonObject.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item, subDistrictList);
                    spUserSubDestrict.setAdapter(dataAdapter);
                    if (boolSetHomeSubDistrictDropDown == false){
                        spUserSubDestrict.setSelection(selectedPosition);
                        boolSetHomeSubDistrictDropDown = true;
                    }
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
        return subDistrictList;
    }

    /**
     * Fetches the towns and villages of a taluka code into the home town/village spinner. An empty
     * array hides the town/village row; a non-empty one shows it and loads the spinner.
     */
    public List<String> getHomeTownOrVillage(String strSpSubDistrict) {
        final List<String> townOrVillageList = new ArrayList<String>();
        hashMapHomeTownOrVillagel = new HashMap<String, String>();
        try {
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            client.get(Constant.baseUrl + "/mvd-service/mastercache/village/" + strSpSubDistrict + "?lang_id=" + CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (langId == 1) {
                        townOrVillageList.add("Select Town/Village");
                    } else {
                        townOrVillageList.add("शहर / गाव निवडा");
                    }
                    if (response != null) {
                        if (response.length() > 0) {
                            ll_town_village.setVisibility(View.VISIBLE);
                            int selectedPosition = 0;
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    // Here the one-shot flag is also checked inside the loop. A
                                    // match both picks the position and sets strHomeVillageCode
                                    // directly.
                                    if (registrationModel.getHome_address() != null && boolSetHomeTownOrVillageDropDown == false && !registrationModel.getHome_address().getVillage_code().equalsIgnoreCase("")) {
                                        if (registrationModel.getHome_address().getVillage_code().equalsIgnoreCase(jsonObject.getString("code"))) {
                                            selectedPosition = i + 1;
                                            strHomeVillageCode = jsonObject.getString("code");
                                        }
                                    }
                                    hashMapHomeTownOrVillagel.put(jsonObject.getString("code"), jsonObject.getString("name"));
                                    townOrVillageList.add(jsonObject.getString("name"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item, townOrVillageList);
                            spTownOrVillage.setAdapter(dataAdapter);
                            if (boolSetHomeTownOrVillageDropDown == false) {
                                spTownOrVillage.setSelection(selectedPosition);
                                boolSetHomeTownOrVillageDropDown = true;
                            }
                        } else {
                            ll_town_village.setVisibility(View.GONE);
                        }
                    }
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
        return townOrVillageList;
    }


    /**
     * Office counterpart of getHomeDistrict, using the same endpoint. It reads the stored office
     * address and fills the office spinner, map and flag, so below the state level the home and
     * office cascades share no state.
     */
    public List<String> getOfficeDistrict(String strSpState) {
        final List<String> districtList = new ArrayList<String>();
        hashMapOfficeDistrict = new HashMap<String, String>();
        try {
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            client.get(Constant.baseUrl + "/mvd-service/mastercache/district/" + strSpState + "?lang_id=" + CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (langId == 1) {
                        districtList.add("Select District");
                    } else {
                        districtList.add("जिल्हा निवडा");
                    }
                    int selectedPosition = 0;
                    for (int i = 0; i < response.length(); i++) {

                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            if (registrationModel.getOffice_address() != null && !registrationModel.getOffice_address().getDistrict_code().equalsIgnoreCase("")) {
                                if (registrationModel.getOffice_address().getDistrict_code().equalsIgnoreCase(jsonObject.getString("code"))) {
                                    selectedPosition = i + 1;
                                }
                                strOfficeDistrictCode = jsonObject.getString("code");
                            }
                            hashMapOfficeDistrict.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            districtList.add(jsonObject.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item, districtList);
                    spOfficeDestrict.setAdapter(dataAdapter);
                    if (boolSetOfficeDistrictDropDown == false) {
                        spOfficeDestrict.setSelection(selectedPosition);
                        boolSetOfficeDistrictDropDown = true;
                    }
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
        return districtList;
    }
    /**
     * Office counterpart of getHomeSubDistrict: fetches talukas for the office district code and
     * preselects the stored office sub-district on the first load only.
     */
    public List<String> getOfficeSubDistrict(String strSpDistrict) {
        final List<String> subDistrictList = new ArrayList<String>();
        hashMapOfficeSubDistrict = new HashMap<String, String>();
        try {
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            client.get(Constant.baseUrl + "/mvd-service/mastercache/taluka/" + strSpDistrict + "?lang_id=" + CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (langId == 1) {
                        subDistrictList.add("Select Taluka");
                    } else {
                        subDistrictList.add("तालुका निवडा");
                    }
                    int selectedPosition = 0;
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            if (registrationModel.getOffice_address() != null && !registrationModel.getOffice_address().getSubdistrict_code().equalsIgnoreCase("")) {
                                if (registrationModel.getOffice_address().getSubdistrict_code().equalsIgnoreCase(jsonObject.getString("code"))) {
                                    selectedPosition = i + 1;
                                }
                                strOfficeSudDistrictCode = jsonObject.getString("code");
                            }
                            hashMapOfficeSubDistrict.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            subDistrictList.add(jsonObject.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item, subDistrictList);
                        spOfficeSubDestrict.setAdapter(dataAdapter);
                    if (boolSetOfficeSubDistrictDropDown == false){
                        spOfficeSubDestrict.setSelection(selectedPosition);
                        boolSetOfficeSubDistrictDropDown = true;
                    }
                        customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
        return subDistrictList;
    }
    /**
     * Office counterpart of getHomeTownOrVillage: an empty array hides the office town/village
     * row, and a non-empty one fills its spinner.
     */
    public List<String> getOfficeTownOrVillage(String strSpSubDistrict) {
        final List<String> townOrVillageList = new ArrayList<String>();
        hashMapOfficeTownOrVillagel = new HashMap<String, String>();
        try {
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            client.get(Constant.baseUrl + "/mvd-service/mastercache/village/" + strSpSubDistrict + "?lang_id=" + CustomSharedPreference.getString(EditProfileActivity.this, "lang_id"), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (langId == 1) {
                        townOrVillageList.add("Select Town/Village");
                    } else {
                        townOrVillageList.add("शहर / गाव निवडा");
                    }
                    if (response != null) {
                        if (response.length() > 0) {
                            ll_office_town_village.setVisibility(View.VISIBLE);
                            int selectedPosition = 0;
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    // Unlike the home version, the one-shot flag is not tested
                                    // inside the loop; it still gates the setSelection call below.
                                    if (registrationModel.getOffice_address() != null && !registrationModel.getOffice_address().getVillage_code().equalsIgnoreCase("")) {
                                        if (registrationModel.getOffice_address().getVillage_code().equalsIgnoreCase(jsonObject.getString("code"))) {
                                            selectedPosition = i + 1;
                                            strOfficeVillageCode = jsonObject.getString("code");
                                        }
                                    }
                                    hashMapOfficeTownOrVillagel.put(jsonObject.getString("code"), jsonObject.getString("name"));
                                    townOrVillageList.add(jsonObject.getString("name"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_item, townOrVillageList);
                            spOfficeTownOrVillage.setAdapter(dataAdapter);
                            if (boolSetOfficeTownOrVillageDropDown == false){
                                spOfficeTownOrVillage.setSelection(selectedPosition);
                                boolSetOfficeTownOrVillageDropDown = true;
                            }
                        } else {
                            ll_office_town_village.setVisibility(View.GONE);
                        }
                    }
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
        return townOrVillageList;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String selectedId = "";
        switch (adapterView.getId()) {
            case R.id.sp_user_state:
                if (i != 0) {
                    // Names, not positions, map back to codes, so the loop scans the map for the
                    // selected text. If two rows share a name, the one met first in HashMap
                    // iteration order wins; if none matches, the code stays "".
                    for (Map.Entry<String, String> entry : hashMapStates.entrySet()) {

                        if (spUserState.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    strHomeStateCode = selectedId;
                    getHomeDistrict(selectedId);
                } else {
                    strHomeStateCode = "";
                    // Level 3 resets the district, taluka and village spinners to placeholder-only
                    // lists.
                    setDefaultHomeAddressSpinner(3);
                    etUserAddressLine3.setText("");
                }
                break;
            case R.id.sp_user_district:
                if (i != 0) {
                    for (Map.Entry<String, String> entry : hashMapHomeDistrict.entrySet()) {

                        if (spUserDestrict.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    strHomeDistrictCode = selectedId;
                    getHomeSubDistrict(selectedId);
                } else {
                    strHomeDistrictCode = "";
                    // Level 2 resets only the taluka and village spinners; the chosen state stays.
                    setDefaultHomeAddressSpinner(2);
                    etUserAddressLine3.setText("");
                }
                break;
            case R.id.sp_user_sub_district:
                if (i != 0) {
                    for (Map.Entry<String, String> entry : hashMapHomeSubDistrict.entrySet()) {

                        if (spUserSubDestrict.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    /*Validation for Address*/
                    etUserAddressLine3.setError(null);
                    etUserAddressLine3.setText(spUserSubDestrict.getSelectedItem() + ","+ spUserDestrict.getSelectedItem() + "," + spUserState.getSelectedItem());
                    strHomeSudDistrictCode = selectedId;
                    getHomeTownOrVillage(selectedId);
                } else {
                    strHomeSudDistrictCode = "";
                    setDefaultHomeAddressSpinner(1);
        etUserAddressLine3.setText("");
                }
                break;
            case R.id.sp_user_town_village:
                // Choosing the placeholder clears the village code, as at the other levels.
                if (i != 0) {
                    for (Map.Entry<String, String> entry : hashMapHomeTownOrVillagel.entrySet()) {

                        if (spTownOrVillage.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    // The village level fetches nothing further; only its code is recorded.
                    strHomeVillageCode = selectedId;
                } else {
                    strHomeVillageCode = "";
                }
                break;
            case R.id.sp_office_state:
                if (i != 0) {
                    // The office state spinner uses the same hashMapStates as the home one, since
                    // both show the same list.
                    for (Map.Entry<String, String> entry : hashMapStates.entrySet()) {

                        if (spOfficeState.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    strOfficeStateCode = selectedId;
                    getOfficeDistrict(selectedId);
                } else {
                    strOfficeStateCode = "";
                    setDefaultOfficeAddressSpinner(3);
                    etOfficeAddressLine3.setText("");
                }
                break;
            case R.id.sp_office_district:
                if (i != 0) {
                    for (Map.Entry<String, String> entry : hashMapOfficeDistrict.entrySet()) {

                        if (spOfficeDestrict.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    strOfficeDistrictCode = selectedId;
                    getOfficeSubDistrict(selectedId);
                } else {
                    strOfficeDistrictCode = "";
                    setDefaultOfficeAddressSpinner(2);
                    etOfficeAddressLine3.setText("");
                }
                break;
            case R.id.sp_office_sub_district:
                if (i != 0) {
                    for (Map.Entry<String, String> entry : hashMapOfficeSubDistrict.entrySet()) {

                        if (spOfficeSubDestrict.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    /*Validation for Office Address*/
                    etOfficeAddressLine3.setError(null);
                    etOfficeAddressLine3.setText(spOfficeSubDestrict.getSelectedItem() + ","+ spOfficeDestrict.getSelectedItem() + "," + spOfficeState.getSelectedItem());

                    strOfficeSudDistrictCode = selectedId;
                    getOfficeTownOrVillage(selectedId);
                } else {
                    strOfficeSudDistrictCode = "";
                    setDefaultOfficeAddressSpinner(1);
                    etOfficeAddressLine3.setText("");
                }
                break;
            case R.id.sp_office_town_village:
                // Choosing the placeholder clears the office village code, as at the other levels.
                if (i != 0) {
                    for (Map.Entry<String, String> entry : hashMapOfficeTownOrVillagel.entrySet()) {

                        if (spOfficeTownOrVillage.getSelectedItem().equals(entry.getValue())) {
                            selectedId = entry.getKey();
                            break;
                        }
                    }
                    strOfficeVillageCode = selectedId;
                } else {
                    strOfficeVillageCode = "";
                }
                break;
        }
    }

    /**
     * The cases fall through. Level 3 replaces the district, taluka and village adapters with
     * placeholder-only lists, level 2 replaces the taluka and village ones, and level 1 replaces
     * only the village one. Any other level does nothing. The placeholder text follows the same
     * langId rule as the fetched lists.
     */
    public void setDefaultHomeAddressSpinner(int level){
        switch (level){
            case 3:
                List<String> arrayList = new ArrayList<>();


                if (langId == 1){
                    arrayList.add("Select District");
                } else {
                    arrayList.add("जिल्हा निवडा");
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
                spUserDestrict.setAdapter(adapter);
            case 2:

                List<String> arrayList1 = new ArrayList<String>();
                if (langId == 1){
                    arrayList1.add("Select Taluka");
                } else {
                    arrayList1.add("तालुका निवडा");
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList1);
                spUserSubDestrict.setAdapter(adapter1);
            case 1:

                List<String> arrayList2 = new ArrayList<String>();
                if (langId == 1){
                    arrayList2.add("Select Town/Village");
                } else {
                    arrayList2.add("शहर / गाव निवडा");
                }
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList2);
                spTownOrVillage.setAdapter(adapter2);
                break;
        }

    }
    /**
     * Office counterpart of setDefaultHomeAddressSpinner, with the same fall-through levels: 3
     * resets district, taluka and village; 2 resets taluka and village; 1 resets village only.
     */
    public void setDefaultOfficeAddressSpinner(int level){
        switch (level){
            case 3:

                List<String> arrayList = new ArrayList<>();
                if (langId == 1){
                    arrayList.add("Select District");
                } else {
                    arrayList.add("जिल्हा निवडा");
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
                spOfficeDestrict.setAdapter(adapter);
            case 2:

                List<String> arrayList1 = new ArrayList<>();
                if (langId == 1){
                    arrayList1.add("Select Taluka");
                } else {
                    arrayList1.add("तालुका निवडा");
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList1);
                spOfficeSubDestrict.setAdapter(adapter1);
            case 1:

                List<String> arrayList2 = new ArrayList<>();
                if (langId == 1){
                    arrayList2.add("Select Town/Village");
                } else {
                    arrayList2.add("शहर / गाव निवडा");
                }
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList2);
                spOfficeTownOrVillage.setAdapter(adapter2);
                break;
        }

    }

    /**
     * Nothing happens when a spinner loses its selection, so the codes keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Serializes the whole model with Gson into a UTF-8 JSON body and PUTs it to the profile
     * endpoint, with the session token in a "token" header. The outcome is decided in the failure
     * handlers below: 401 ends the session through CustomAsyncHttpClient.tokenExpire, 200 saves
     * the profile and goes home, and any other status shows the failure toast.
     */
    public void updateAsyncTask(RegistrationModel registrationModel) {
        try {
            customProgressDialog.showProgressDialog(EditProfileActivity.this, getResources().getString(R.string.strLoadingMessage), "");
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            Gson gson = new Gson();
            String json = gson.toJson(registrationModel);
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            // addHeader sets the header on the client object itself, not only on this one request.
            client.addHeader("token", token);

            client.put(EditProfileActivity.this, Constant.baseUrl + "/mvd-service/user/profile", stringEntity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    customProgressDialog.hideProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // The status code alone picks the branch; the body is ignored.
                    if (statusCode == 401) {
                        CustomAsyncHttpClient.tokenExpire(EditProfileActivity.this);
                    } else if (statusCode == 200) {
                        // A non-JSON body with status 200 means the update succeeded
                        Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
                        // Saving under "user_profile" is what onCreate reads on the next visit, so
                        // the edited profile is kept without another fetch.
                        CustomSharedPreference.putString(EditProfileActivity.this, "user_profile", new Gson().toJson(registrationModel));
                        Intent i = new Intent(EditProfileActivity.this, HomeActivity.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK);
                        // To clean up all activities
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        // The home screen is started and this form finished, so going back does
                        // not return to the form.
                        finish();
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.update_fail), Toast.LENGTH_LONG).show();

                        btn_register_me.setEnabled(true);
                    }
                    // The dialog is hidden on every branch, including after HomeActivity has been
                    // started.
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A time-out, no answer or a JSON error body arrives here (never a 200).
                    onFailure(statusCode, headers, (String) null, throwable);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }




    /**
     * Fills the form from a profile and copies the stored address codes into the str*Code fields,
     * so a level the user never touches still has its code at save time. A null address leaves its
     * fields empty and its codes at "".
     */
    public void setValuesToEditText(RegistrationModel registrationModel){

        etFirstName.setText(registrationModel.getFirst_name());
        etMiddleName.setText(registrationModel.getMiddle_name());
        etSurName.setText(registrationModel.getSurname());
        etMobileNo.setText(registrationModel.getMobile());
        etEmail.setText(registrationModel.getEmail());
        etEmergencyContact1.setText(registrationModel.getEmergency_contact1());
        etEmergencyContact2.setText(registrationModel.getEmergency_contact2());
        etEmergencyContact3.setText(registrationModel.getEmergency_contact3());
        etEmergencyContact4.setText(registrationModel.getEmergency_contact4());
        etAadhaar.setText(registrationModel.getUid_number());


        // Gender matching ignores case. Any value other than Male or Female checks the third
        // button.
        if (registrationModel.getGender().equalsIgnoreCase("Male")){
            rgrpGender.check(R.id.rbtn_male);
        } else if (registrationModel.getGender().equalsIgnoreCase("Female")) {
            rgrpGender.check(R.id.rbtn_female);
        } else {
            rgrpGender.check(R.id.rbtn_trans_gender);
        }

        Home_address home_address = registrationModel.getHome_address();
        if (home_address != null){
            etUserAddressLine1.setText(home_address.getAddress_line1());
            etUserAddressLine2.setText(home_address.getAddress_line2());
            etUserAddressLine3.setText(home_address.getAddress_line3());
            etUserPincode.setText(home_address.getPincode());

            etFlatBlockNo.setText(home_address.getFlat_block_no());

            strHomeDistrictCode = home_address.getDistrict_code();
            strHomeSudDistrictCode = home_address.getSubdistrict_code();
            strHomeStateCode = home_address.getState_code();
            strHomeTownCode = home_address.getTown_code();
            strHomeVillageCode = home_address.getVillage_code();
        }


        Office_address office_address = registrationModel.getOffice_address();
        if (office_address != null){
            etOfficeAddressLine1.setText(office_address.getAddress_line1());
            etOfficeAddressLine2.setText(office_address.getAddress_line2());
            etOfficeAddressLine3.setText(office_address.getAddress_line3());
            etOfficePincode.setText(office_address.getPincode());

            strOfficeDistrictCode = office_address.getDistrict_code();
            strOfficeSudDistrictCode = office_address.getSubdistrict_code();
            strOfficeStateCode = office_address.getState_code();
            strOfficeTownCode = office_address.getTown_code();
            strOfficeVillageCode = office_address.getVillage_code();
            // The organisation name is filled only inside the office branch, so a profile without
            // an office address shows it blank.
            etUserOrgName.setText(registrationModel.getOrganisation_name());

        }

    }

    /**
     * Resolves a picked contact to one phone number. It reads the contact's id and
     * HAS_PHONE_NUMBER flag, then queries the phone table for that contact id and takes the first
     * row's number. Returns null when the cursor is empty or the contact has no number.
     */
    public String getContact(Intent data) {
        // Get the URI and query the content provider for the phone number
        Uri contactUri = data.getData();
        // managedQuery hands the cursor to the activity's lifecycle, which is why it is not closed
        // here, unlike the phone cursor below.
        Cursor cursor = managedQuery(contactUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            String hasPhone = cursor.
                    getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            if (hasPhone.equalsIgnoreCase("1")) {
                Cursor phones = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();
                // "data1" is the column behind Phone.NUMBER. When a contact has several numbers,
                // only the first row returned is used.
                String cNumber = phones.getString(phones.getColumnIndex("data1"));
                phones.close();
                // Spaces and hyphens are removed, so "+91 12345-67890" becomes "+911234567890".
                cNumber = cNumber.replaceAll(" ","").replaceAll("-","");
                cNumber = cNumber.replaceAll("/+","");

                // The "+91" prefix is dropped first, then one leading "0". For example,
                // "+911234567890" becomes "1234567890", and "01234567890" also becomes
                // "1234567890".
                if (cNumber.startsWith("+91")){
                    cNumber = cNumber.substring(3, cNumber.length());
                }

                if (cNumber.startsWith("0")){
                    cNumber = cNumber.substring(1, cNumber.length());
                }


                return cNumber;

            }
        }

        return null;
    }
}
