/*
 * Collects a new user's registration details, checks them on the device and posts them as JSON to
 * the server's register endpoint. onCreate binds the views, applies the saved language, prefills
 * names and a Facebook or Google id from the launching intent, and attaches live password checks.
 * Tapping register runs validate; registerMe then copies the field values into the shared
 * RegistrationModel, with home and office address objects, and hands it to registrationAsyncTask
 * when the device is online. The response callbacks either open account activation with the mobile
 * number as username, or show an error and re-enable the button. The phonebook icon goes through
 * checkPermissions before opening the contact picker, and getContact turns the picked contact into
 * a trimmed number for the first emergency contact.
 */
package in.velrifen.app.login.activity;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.velrifen.app.R;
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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the phonebook icon and the two address headers; the register
 * button gets its own anonymous listener in onCreate.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "SignUpActivity";

    /**
     * Snapshot of the form text, refreshed by validate each time it runs; registerMe reads the
     * EditTexts again rather than these fields.
     */
    String strFirstName;
    String strMiddleName;
    String strSurName ;
    String strEmail;
    String strMobileNo ;
    String strPassword ;
    String strConfPassword ;
    String strGender;
    String strEmergencyContact1 ;
    String strEmergencyContact2;
    String strEmergencyContact3;
    String strEmergencyContact4 ;
    String strUserAddressLine1 ;
    String strUserAddressLine2;
    String strUserAddressLine3;
    String strUserPincode ;
    String strUserHomeAddress;
    String strUserOfficeAddress;
    String strOfficeAddressLine1 ;
    String strOfficeAddressLine2;
    String strOfficeAddressLine3;
    String strOfficePincode ;
    String strUserOrgName;

    /**
     * Region codes for both addresses start as empty strings, so the village-or-town choice in
     * registerMe always compares against a non-null value; an empty village code makes the town
     * code be sent instead.
     */
    String strHomeDistrictCode = "";
    String strHomeSudDistrictCode = "";
    String strHomeStateCode = "";
    String strHomeTownCode = "";
    String strHomeVillageCode = "";
    String strOfficeDistrictCode = "";
    String strOfficeSudDistrictCode = "";
    String strOfficeStateCode = "";
    String strOfficeTownCode = "";
    String strOfficeVillageCode = "";

    Spinner spUserState;
    Spinner spUserDestrict;
    Spinner spUserSubDestrict;
    Spinner spTownOrVillage;
    Spinner spOfficeState;
    Spinner spOfficeDestrict;
    Spinner spOfficeSubDestrict;
    Spinner spOfficeTownOrVillage;
    HashMap<String,String> hashMapStates;
    HashMap<String,String> hashMapHomeDistrict;
    HashMap<String,String> hashMapHomeSubDistrict;
    HashMap<String,String> hashMapHomeTownOrVillagel;
    HashMap<String,String> hashMapOfficeDistrict;
    HashMap<String,String> hashMapOfficeSubDistrict;
    HashMap<String,String> hashMapOfficeTownOrVillagel;
    RadioGroup rgrpGender;
    RadioGroup rgrpHomeTownOrVillage;
    RadioGroup rgrpOfficeTownOrVillage;
    LinearLayout ll_home_address;
    LinearLayout ll_office_address;
    LinearLayout ll_activity_signup;
    LinearLayout ll_town_village;
    LinearLayout ll_office_town_village;
    TextView tv_home_address;
    TextView tv_office_address;
    ImageView et_emergency_contact_phonebook1;

    private RadioButton rbtnGender;
    private RadioButton rbtnHomeTownOrVillage;
    private RadioButton rbtnOfficeTownOrVillage;
    /**
     * Built in the constructor so the password watchers set up in onCreate and validate can call
     * it without a null check.
     */
    Validator validator = null;
    public SignUpActivity()
    {
        validator = new Validator();
    }
    /**
     * Track whether each address section is shown, so the header tap in onClick can flip between
     * VISIBLE and GONE.
     */
    boolean show_home_address = false;
    boolean show_office_address = false;
    EditText etFirstName;
    EditText etMiddleName;
    EditText etSurName;
    EditText etEmail;
    EditText etMobileNo;
    EditText etPassword;
    EditText etConfPassword;
    EditText etEmergencyContact1;
    EditText etEmergencyContact2;
    EditText etEmergencyContact3;
    EditText etEmergencyContact4;

    EditText etUserAddressLine1;
    EditText etUserAddressLine2;
    EditText etUserAddressLine3;

    EditText etUserPincode;
    EditText etUserHomeAddress;
    EditText etUserOfficeAddress;

    EditText etOfficeAddressLine1;
    EditText etOfficeAddressLine2;
    EditText etOfficeAddressLine3;
    EditText etOfficePincode;
    EditText etUserOrgName;

    Button btn_register_me;
    /**
     * Shared by registrationAsyncTask and all of its response callbacks, each of which hides it
     * when it finishes.
     */
    CustomProgressDialog customProgressDialog = null;
    double latitude;
    double longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etMiddleName = (EditText) findViewById(R.id.et_middle_name);
        etSurName = (EditText) findViewById(R.id.et_surname_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfPassword = (EditText) findViewById(R.id.et_conf_password);
        etMobileNo = (EditText) findViewById(R.id.et_mobile_no);
        etEmail = (EditText) findViewById(R.id.et_email);
        etEmergencyContact1 = (EditText) findViewById(R.id.et_emergency_contact1);
        etEmergencyContact2 = (EditText) findViewById(R.id.et_emergency_contact2);
        etEmergencyContact3 = (EditText) findViewById(R.id.et_emergency_contact3);
        etEmergencyContact4 = (EditText) findViewById(R.id.et_emergency_contact4);
        spUserState = (Spinner) findViewById(R.id.sp_user_state);
        spUserDestrict = (Spinner) findViewById(R.id.sp_user_district);
        spUserSubDestrict =(Spinner) findViewById(R.id.sp_user_sub_district);
        spTownOrVillage = (Spinner)findViewById(R.id.sp_user_town_village);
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
        ll_activity_signup = (LinearLayout) findViewById(R.id.ll_activity_signup);
        et_emergency_contact_phonebook1 = (ImageView) findViewById(R.id.et_emergency_contact_phonebook1);
        // Clicks on this icon reach onClick below, which opens the contact picker only after
        // checkPermissions passes.
        et_emergency_contact_phonebook1.setOnClickListener(this);
        tv_home_address = (TextView) findViewById(R.id.tv_home_address);
        tv_office_address = (TextView) findViewById(R.id.tv_office_address);
        etUserOrgName = (EditText) findViewById(R.id.et_user_org_name);
        btn_register_me = (Button) findViewById(R.id.btn_register_me);
        rgrpGender = (RadioGroup) findViewById(R.id.rgrp_gender);
        // The entrance animation is applied to the root layout once all the views are bound.
        CustomAnimation.rightEnterAnimations(this,ll_activity_signup);
        btn_register_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerMe();
            }
        });
        tv_home_address.setOnClickListener(this);
        tv_office_address.setOnClickListener(this);
        customProgressDialog = new CustomProgressDialog();
        registrationModel = new RegistrationModel();
        // The stored language id picks the locale and is also sent as the langId query parameter
        // of the register request; parseInt throws if the stored value is not a decimal integer.
        langId = Integer.parseInt(CustomSharedPreference.getString(SignUpActivity.this,"lang_id"));
        // Only id 2 selects Hindi; any other number, for example 1 or 3, falls back to English.
        String langCode = langId==2?"hi":"en";
        Locale locale  = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the base context's resources makes string lookups after this point, such as the
        // action bar title below, resolve under the chosen locale; the layout was already inflated
        // before this change.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(getResources().getString(R.string.strCreateNewAccount));
        // Extras are present when another screen starts this one after a social sign-in; without
        // them the form starts empty.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("acc"))
            {
                // An "acc" value of "facebook" (any letter case) stores the id as a Facebook id;
                // every other value stores it as a Google id. Both branches prefill the first name
                // and surname. The "acc" value must be non-null once the key exists.
                if (bundle.getString("acc").equalsIgnoreCase("facebook"))
                {
                    etFirstName.setText(bundle.getString("first_name"));
                    etSurName.setText(bundle.getString("last_name"));
                    registrationModel.setFacebook_id(bundle.getString("id"));
                    bundle.getString("name");
                }
                else
                {
                    etFirstName.setText(bundle.getString("first_name"));
                    etSurName.setText(bundle.getString("last_name"));
                    registrationModel.setGoogle_id(bundle.getString("id"));
                    bundle.getString("name");
                }

            }

        }
        // Shows the password error while the user types: text passes only when it has at least 6
        // characters and the validator accepts it, and empty text also shows the error.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    if (s.length() >= 6 && validator.validatePassword(s.toString())) {
                        etPassword.setError(null);
                    } else {
                        etPassword.setError(getResources().getString(R.string.strPasswordError));
                    }
                }
                else
                {
                    etPassword.setError(getResources().getString(R.string.strPasswordError));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The length and pattern test runs first, but when the text is non-empty the match test
        // below decides the final error. A match with the password field clears the error, and a
        // mismatch replaces it with the mismatch message.
        etConfPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    if (s.length() >= 6 && validator.validatePassword(s.toString())) {
                        etConfPassword.setError(null);
                    } else {
                        etConfPassword.setError(getResources().getString(R.string.strPasswordError));
                    }
                    // Compares against the password field's current text, so the result is only
                    // updated when the confirm field changes, not when the password is edited
                    // afterwards.
                    if(!etPassword.getText().toString().equals(s.toString()))
                    {
                        etConfPassword.setError(getResources().getString(R.string.strPasswordDoNotMatchErrorMsg));
                    }
                    else
                    {
                        etConfPassword.setError(null);
                    }
                }
                else
                {
                    etConfPassword.setError(getResources().getString(R.string.strPasswordError));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        if(requestCode == 2)
        {
            // Only the first result is looked at, and only for request code 2 (checkPermissions).
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only a toast is shown here; the contact picker is not opened, so the user has to
                // tap the phonebook icon again to go back through checkPermissions.
                Toast.makeText(SignUpActivity.this,getResources().getString(R.string.strGPSPermissionGranted),Toast.LENGTH_LONG).show();


            }
        }

    }

    /**
     * Entry point for the register button. Any validation failure stops here with a toast.
     * Otherwise every form value is copied into the shared registrationModel, which is sent only
     * when a connection exists.
     */
    public void registerMe() {
        Log.d(TAG, "Signup");
        if (!validate()) {
            onSignupFailed();
            return;
        }
        // Relies on a button in the gender group being checked; the checked button's visible label
        // is what gets sent as the gender.
        int selectedId = rgrpGender.getCheckedRadioButtonId();
        rbtnGender = (RadioButton)findViewById(selectedId);
        // The mobile number doubles as the username, which is also what the activation screen
        // receives after a successful registration.
        registrationModel.setUsername(etMobileNo.getText().toString());
        registrationModel.setMiddle_name(etMiddleName.getText().toString());
        registrationModel.setSurname(etSurName.getText().toString());
        registrationModel.setFirst_name(etFirstName.getText().toString());
        registrationModel.setMobile(etMobileNo.getText().toString());
        registrationModel.setEmail(etEmail.getText().toString());
        registrationModel.setPassword(etPassword.getText().toString());
        registrationModel.setGender(rbtnGender.getText().toString());
        registrationModel.setEmergency_contact1(etEmergencyContact1.getText().toString());
        registrationModel.setEmergency_contact2(etEmergencyContact2.getText().toString());
        registrationModel.setEmergency_contact3(etEmergencyContact3.getText().toString());
        registrationModel.setEmergency_contact4(etEmergencyContact4.getText().toString());
        registrationModel.setOrganisation_name(etUserOrgName.getText().toString());
        Home_address home_address = new Home_address();
        home_address.setPincode(etUserPincode.getText().toString());
        home_address.setAddress_line1(etUserAddressLine1.getText().toString());
        home_address.setAddress_line2(etUserAddressLine2.getText().toString());
        home_address.setAddress_line3(etUserAddressLine3.getText().toString());
        home_address.setSubdistrict_code(strHomeSudDistrictCode);
        home_address.setState_code(strHomeStateCode);
        home_address.setDistrict_code(strHomeDistrictCode);
        // An address carries either a village code or a town code: a non-empty village code wins,
        // and otherwise the town code is set, even when it is still empty.
        if(!strHomeVillageCode.equalsIgnoreCase("")) {
            home_address.setVillage_code(strHomeVillageCode);
        }
        else
        {
            home_address.setTown_code(strHomeTownCode);
        }

        Office_address office_address = new Office_address();
        office_address.setPincode(etOfficePincode.getText().toString());
        office_address.setAddress_line1(etOfficeAddressLine1.getText().toString());
        office_address.setAddress_line2(etOfficeAddressLine2.getText().toString());
        office_address.setAddress_line3(etOfficeAddressLine3.getText().toString());
        office_address.setSubdistrict_code(strOfficeSudDistrictCode);
        office_address.setState_code(strOfficeStateCode);
        office_address.setDistrict_code(strOfficeDistrictCode);
        if(!strOfficeVillageCode.equalsIgnoreCase("")) {
            office_address.setVillage_code(strOfficeVillageCode);
        }
        else
        {
            office_address.setTown_code(strOfficeTownCode);
        }

        registrationModel.setHome_address(home_address);
        registrationModel.setOffice_address(office_address);

        // The model has already been filled in before this check, so a retry while offline
        // rebuilds it from the current fields.
        if(ConnectivityReceiver.isConnected(SignUpActivity.this))
        {
            registrationAsyncTask(registrationModel);
        }
        else
        {
            Toast.makeText(SignUpActivity.this,""+getResources().getString(R.string.strNoInternetConnection),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Re-enables the button, reports RESULT_OK to the caller with no data, and closes this screen.
     */
    public void onSignupSuccess() {
        btn_register_me.setEnabled(true);
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Shown whenever validate returns false, in addition to the per-field errors that validate has
     * already set.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), ""+getResources().getString(R.string.strRegisterFailed), Toast.LENGTH_LONG).show();
        btn_register_me.setEnabled(true);
    }

    /**
     * Runs every check without stopping early, so all failing fields get their error text and a
     * shake at the same time. Only the first name, surname, mobile, both passwords and emergency
     * contact 1 are checked; the middle name, email, addresses and the other contacts are read but
     * not checked.
     */
    public boolean validate() {
        boolean valid = true;

            strFirstName = etFirstName.getText().toString();
            strMiddleName = etMiddleName.getText().toString();
            strSurName = etSurName.getText().toString();
            strEmail = etEmail.getText().toString();
            strMobileNo = etMobileNo.getText().toString();
            strPassword = etPassword.getText().toString();
            strConfPassword = etConfPassword.getText().toString();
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

        // Requires at least 3 characters made only of ASCII letters and spaces; for example "Al"
        // fails on length, "Ann Marie" passes, and "Zoë" fails the pattern.
        if (strFirstName.isEmpty() || strFirstName.length() < 3 || !strFirstName.matches("[a-zA-Z ]+")) {
            etFirstName.setError(getResources().getString(R.string.strFirstNameError));
            CustomAnimation.shakeAnimations(SignUpActivity.this,etFirstName);
            valid = false;
        } else {
            etFirstName.setError(null);
        }
        if (strSurName.isEmpty() || strSurName.length() < 3 || !strSurName.matches("[a-zA-Z ]+")) {
            etSurName.setError(getResources().getString(R.string.strLastNameError));
            CustomAnimation.shakeAnimations(SignUpActivity.this,etSurName);
            valid = false;
        } else {
            etSurName.setError(null);
        }

        // Only the length is tested, so any text of 10 or more characters passes, whether or not
        // it is all digits.
        if (strMobileNo.isEmpty() || strMobileNo.length() < 10) {
            etMobileNo.setError(getResources().getString(R.string.strMobileNoError));
            CustomAnimation.shakeAnimations(SignUpActivity.this,etMobileNo);
            valid = false;
        } else {
            etMobileNo.setError(null);
        }
        // Same rule as the live watcher: at least 6 characters and accepted by the validator.
        if (strPassword.isEmpty() || strPassword.length() < 6 || !validator.validatePassword(strPassword)) {
            etPassword.setError(getResources().getString(R.string.strPasswordError));
            CustomAnimation.shakeAnimations(SignUpActivity.this,etPassword);
            valid = false;
        } else {
            etPassword.setError(null);
        }
        // The length test uses the confirm text, while the validator call here is given the main
        // password text.
        if (strConfPassword.isEmpty() || strConfPassword.length() < 6 || !validator.validatePassword(strPassword)) {
            etConfPassword.setError(getResources().getString(R.string.strPasswordError));
            CustomAnimation.shakeAnimations(SignUpActivity.this,etConfPassword);
            valid = false;
        } else {
            etConfPassword.setError(null);
        }
        // Runs after the check above, so a mismatch overwrites any earlier error on the confirm
        // field with the mismatch message.
        if(!strPassword.equals(strConfPassword))
        {
            etConfPassword.setError(getResources().getString(R.string.strPasswordDoNotMatchErrorMsg));
            CustomAnimation.shakeAnimations(SignUpActivity.this,etConfPassword);
            valid = false;
        }
        // Emergency contact 1 needs at least 10 characters, and it must also differ from the
        // user's own mobile number and from emergency contact 2.
        if (strEmergencyContact1.isEmpty() || strEmergencyContact1.length() < 10) {
            etEmergencyContact1.setError(getResources().getString(R.string.strEmergencyContact1Error));
            CustomAnimation.shakeAnimations(SignUpActivity.this,etEmergencyContact1);
            valid = false;
        } else {
            // The same-as-mobile error takes priority; the duplicate-of-contact-2 check runs only
            // when contact 1 differs from the mobile number.
            if(strEmergencyContact1.equalsIgnoreCase(strMobileNo))
            {
                etEmergencyContact1.setError(getResources().getString(R.string.strEmergencyNoSameAsMobile));
                CustomAnimation.shakeAnimations(SignUpActivity.this,etEmergencyContact1);
                valid = false;
            }
            else if(strEmergencyContact1.equalsIgnoreCase(strEmergencyContact2))
            {
                etEmergencyContact1.setError(getResources().getString(R.string.strSameEmergency));
                CustomAnimation.shakeAnimations(SignUpActivity.this,etEmergencyContact1);
                valid = false;
            }
            else
            {
                etEmergencyContact1.setError(null);
            }
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id across the phonebook icon and the two address
        // headers registered in onCreate.
        switch (v.getId())
        {
            case R.id.et_emergency_contact_phonebook1 :
                // checkPermissions requires a connection, GPS turned on and all six listed
                // permissions, not only contact access, before the picker opens.
                if(checkPermissions()) {

                    // Request code 1 routes the picked contact to onActivityResult.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
                }
             break;
            case R.id.tv_home_address:
                // Each address section can only be toggled while a connection is available;
                // offline taps show a toast and leave the visibility and the flag unchanged.
                if(ConnectivityReceiver.isConnected(SignUpActivity.this)) {

                    if (!show_home_address) {
                        show_home_address = true;
                        ll_home_address.setVisibility(View.VISIBLE);
                    } else {
                        show_home_address = false;
                        ll_home_address.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Toast.makeText(SignUpActivity.this,""+getResources().getString(R.string.strNoInternetConnection),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_office_address:
                if(ConnectivityReceiver.isConnected(SignUpActivity.this)) {
                    if (!show_office_address) {
                        show_office_address = true;
                        ll_office_address.setVisibility(View.VISIBLE);
                    } else {
                        show_office_address = false;
                        ll_office_address.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Toast.makeText(SignUpActivity.this,""+getResources().getString(R.string.strNoInternetConnection),Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Fills emergency contact 1 from the picked contact. Each case breaks only inside its
     * RESULT_OK branch, so a cancelled pick falls through the later cases, whose identical checks
     * also fail, and nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Every listed request code writes to emergency contact 1; code 1 is the only one this
            // class starts the picker with.
            case (1): if (resultCode == RESULT_OK) {
                String deviceNumber = getContact(data);
                etEmergencyContact1.setText(deviceNumber);
                break;
            }
            case (2): if (resultCode == RESULT_OK) {

                String deviceNumber = getContact(data);
                etEmergencyContact1.setText(deviceNumber);
                break;
            }
            case (3): if (resultCode == RESULT_OK) {

                String deviceNumber = getContact(data);
                etEmergencyContact1.setText(deviceNumber);
                break;
            }
            case (4): if (resultCode == RESULT_OK) {

                String deviceNumber = getContact(data);
                etEmergencyContact1.setText(deviceNumber);
                break;
            }
        }
    }

    /**
     * Resolves the picked contact URI to a phone number, or returns null when the cursor is null
     * or empty, or when the contact has no phone number.
     */
    public String getContact(Intent data)
    {
        String phoneNo = null;
        Uri uri = data.getData();
        // managedQuery is deprecated but still returns a cursor whose lifecycle is managed by the
        // activity, so this cursor is not closed here.
        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(uri, null, null, null, null);
        if(cursor!=null){
            if (cursor.moveToFirst())
            {
                // The contact's _ID is needed to look up its phone rows in the separate
                // phone-number table.
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is read as text and must equal "1"; any other value leaves the
                // result null.
                if (hasPhone.equalsIgnoreCase("1"))
                {
              /* code to get mobile no */
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    // Only the first phone row found for the contact id is used, even when the
                    // contact has several numbers.
                    phones.moveToFirst();

                    // Spaces and dashes are removed, and the "/+" regex removes runs of slashes,
                    // so a leading plus sign stays for the country-code check below. For example,
                    // "+91 98765-43210" becomes "+919876543210".
                    String cNumber = phones.getString(phones.getColumnIndex("data1")).replaceAll(" ", "").replaceAll("-", "").replaceAll("/+", "");
                    phones.close();


                    // Drops a leading "+91", so "+919876543210" becomes "9876543210", which is 10
                    // characters and passes the emergency-contact length check.
                    if(cNumber.startsWith("+91"))
                    {
                        cNumber = cNumber.substring(3,cNumber.length());
                    }
                    // Drops one leading zero after the country-code step, so "09876543210" becomes
                    // "9876543210".
                    if(cNumber.startsWith("0"))
                    {
                        cNumber = cNumber.substring(1,cNumber.length());
                    }
                    phoneNo = cNumber;
                }
            }
        }

        // A null result passed to setText leaves the field empty.
        return phoneNo;
    }
    /**
     * Returns true only when the device is online, GPS is enabled and all six permissions are
     * already granted. A missing permission triggers a request with code 2 and returns false, so
     * the caller must be invoked again after the user answers.
     */
    private boolean checkPermissions() {
        if (ConnectivityReceiver.isConnected(SignUpActivity.this))
        {
            if (ConnectivityReceiver.isGPSEnabled(SignUpActivity.this))
            {

                // Location, contacts, camera and three SMS permissions must all be held; a single
                // missing one sends the request for the whole set.
                if (ActivityCompat.checkSelfPermission(SignUpActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SignUpActivity.this, android.Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SignUpActivity.this, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SignUpActivity.this, android.Manifest.permission.SEND_SMS)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SignUpActivity.this, android.Manifest.permission.READ_SMS)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SignUpActivity.this, android.Manifest.permission.RECEIVE_SMS)
                        == PackageManager.PERMISSION_GRANTED)
                {
                    return true;
                } else {
                    // Asks for the same six permissions in one dialog; onRequestPermissionsResult
                    // then only inspects the first result.
                    ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.RECEIVE_SMS,
                                    android.Manifest.permission.READ_SMS,
                                    android.Manifest.permission.SEND_SMS,
                                    android.Manifest.permission.READ_CONTACTS},
                            2);

                    return false;
                }
            } else {
                // GPS being off shows the dialog from ConnectivityReceiver and falls through to
                // return false.
                ConnectivityReceiver.show_Dialog(SignUpActivity.this);
            }
        }
        else
        {
            Toast.makeText(SignUpActivity.this,getResources().getString(R.string.strNoInternetConnection),Toast.LENGTH_LONG).show();
        }
        return false;


    }
    /**
     * Created in onCreate, where it may receive a Facebook or Google id, and then filled in by
     * registerMe. The same instance is reused on every register tap, so values set earlier stay
     * unless they are overwritten.
     */
    RegistrationModel registrationModel = null;
    /**
     * Set once in onCreate from shared preferences and appended to the register URL.
     */
    int langId;
    /**
     * Posts the model as JSON and handles the reply through the callbacks below. Success is
     * detected by status 200 in the String failure callback, and a duplicate user by status 422 in
     * the JSONObject failure callback.
     */
    public void registrationAsyncTask(RegistrationModel registrationModel)
    {

        try
        {
            // The dialog is shown before any network work, and every path below, including the
            // catch, hides it again.
            this.customProgressDialog.showProgressDialog(SignUpActivity.this, getResources().getString(R.string.strLoadingMessage),"");
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            Gson gson = new Gson();
            // Gson serializes the model's fields as they currently stand, including the nested
            // home and office address objects.
            String json = gson.toJson(registrationModel);
            StringEntity entity = new StringEntity(json, "UTF-8");
            // The stored token goes in a "token" header on the shared client, so it is present on
            // this request and on any later ones made through that client.
            client.addHeader("token", CustomSharedPreference.getString(SignUpActivity.this,"token"));
            client.post(SignUpActivity.this, Constant.baseUrl+"/mvd-service/user/register?langId=" + langId, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    SignUpActivity.this.customProgressDialog.hideProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // A 200 arriving in this String callback is treated as a completed
                    // registration; any other status shows the register-failed toast.
                    if(statusCode == 200)
                    {
                        Intent intent = new Intent(SignUpActivity.this, AccountActivationActivity.class);
                        // CLEAR_TOP plus finish() removes this screen, so Back from the activation
                        // screen does not return to the filled-in form. The trimmed mobile number
                        // is passed as the username.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle extras = new Bundle();
                        extras.putString("username",etMobileNo.getText().toString().trim());
                        intent.putExtras(extras);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(),getResources().getString(R.string.strRegisterFailed), Toast.LENGTH_LONG).show();
                        btn_register_me.setEnabled(true);
                    }

                    SignUpActivity.this.customProgressDialog.hideProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);


                    // 422 is reported as an already-registered user, with the error shown on the
                    // mobile field. Other statuses arriving here only re-enable the button, with
                    // no message.
                    if(statusCode == 422)
                    {
                        Toast.makeText(SignUpActivity.this,getResources().getString(R.string.strDuplicateUser), Toast.LENGTH_SHORT).show();
                        etMobileNo.setError(getResources().getString(R.string.strDuplicateUser));
                    }
                    btn_register_me.setEnabled(true);
                    SignUpActivity.this.customProgressDialog.hideProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    btn_register_me.setEnabled(true);
                    SignUpActivity.this.customProgressDialog.hideProgressDialog();
                }
            });

        }
        catch (Exception e)
        {
            // Any exception while building the body or starting the request ends here; the dialog
            // is hidden, but the button state is not changed.
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }

    }

}
