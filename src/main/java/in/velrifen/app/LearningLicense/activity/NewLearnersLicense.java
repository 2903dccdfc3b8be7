/*
 * Shows the learner's licence registration form in Hindi or English, chosen from a stored language
 * id, and fills cascading state, district and sub-district spinners from a web service. onCreate
 * binds the views and requests states when a connection is available. Picking a personal state
 * looks up its code in hashMapStates and calls getDistrict; picking a district calls
 * getSubDistrict the same way. Each fetch shows the shared progress dialog first and hides it in
 * its success handler, its failure handlers and its catch block. Tapping the personal-year field
 * opens a year picker that writes its value back into that field.
 */
package in.velrifen.app.LearningLicense.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLearnersLicense extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    //region Initialization
    //Spinner
    Spinner spLicenceState;
    Spinner spLicenceRto;
    Spinner spRelation;
    Spinner spQualification;
    Spinner spPersonalState;
    Spinner spPersonalDistrict;
    Spinner spPersonalSubdistrict;
    Spinner spPermanentState;
    Spinner spPermanentDistrict;
    Spinner spPermanentSubdistrict;
    Spinner spCountryOfBirth;

    //Edit Text
    EditText etLicencePincode;
    EditText etFirstName;
    EditText etMiddleName;
    EditText etLastName;
    EditText etFullnameApplicant;
    EditText etMobileNumber;
    EditText etPersonalAddressLine1;
    EditText etPersonalAddressLine2;
    EditText etPersonalAddressLine3;
    EditText etPersonalPincode;
    EditText etPermanentAddressLine1;
    EditText etPermanentAddressLine2;
    EditText etPermanentAddressLine3;
    EditText etPermanentPincode;

    //Text View
    TextView tvDateOfBirth;
    TextView tvCountryOfBirth;
    TextView tvPersonalYear;
    TextView tvPersonalMonth;
    TextView tvPermanentYear;
    TextView tvPermanentMonth;

    //Radio Group and Radio Button
    RadioGroup rgrpGender;
    RadioGroup rgrpHomeType;
    RadioButton rbtnHomeType;
    RadioGroup rgrpPermanentHomeType;

    //Image View
    ImageView ivPickMobileNumber;

    //Checkbox
    CheckBox chkCopyAddress, chkDonateOrgans, chkGivenInfo;

    //Button
    Button btnLicenceRegister;

    //Map to store and load response values of state, district and sub-district
    HashMap<String, String> hashMapStates;
    /**
     * Each of these maps is keyed by the service's code, with the displayed name as the value.
     * onItemSelected searches the values to recover a code, so if two entries share a name, the
     * code found is whichever one the iteration reaches first.
     */
    HashMap<String, String> hashMapDistrict;
    HashMap<String, String> hashMapSubDistrict;
    /**
     * One instance is shared by getStates, getDistrict and getSubDistrict. It must be created in
     * onCreate before getStates runs.
     */
    CustomProgressDialog customProgressDialog = null;
    /**
     * Parsed from the stored "lang_id" string. 2 selects Hindi and any other value selects
     * English. It is also appended to the district and sub-district request URLs.
     */
    int langId;
    //endregion


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer.parseInt throws NumberFormatException if the stored string is not a decimal
        // integer, and then onCreate stops before any view is bound.
        langId = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id"));
        //Setting language if langId -> 2 = hindi
        Locale myLocale;
        // For example, a stored "2" gives "hi", while "1" or "3" both give "en".
        String languageToLoad = langId == 2 ? "hi" : "en";
        myLocale = new Locale(languageToLoad);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Before setContentView, so the layout's labels, like the strings read later (spinner
        // prompts, toasts), come from the chosen locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_register_learning_licence);
        // Each id must exist in activity_register_learning_licence. Otherwise findViewById returns
        // null, and the listener calls below would throw.
        spLicenceState = (Spinner) findViewById(R.id.sp_licence_state);
        spLicenceRto = (Spinner) findViewById(R.id.sp_licence_rto);
        spRelation = (Spinner) findViewById(R.id.sp_relation);
        spQualification = (Spinner) findViewById(R.id.sp_qualification);
        spPersonalState = (Spinner) findViewById(R.id.sp_personal_state);
        spPersonalDistrict = (Spinner) findViewById(R.id.sp_personal_district);
        spPersonalSubdistrict = (Spinner) findViewById(R.id.sp_personal_subdistrict);
        spPermanentState = (Spinner) findViewById(R.id.sp_permanent_state);
        spPermanentDistrict = (Spinner) findViewById(R.id.sp_permanent_district);
        spPermanentSubdistrict = (Spinner) findViewById(R.id.sp_permanent_subdistrict);

        etLicencePincode = (EditText) findViewById(R.id.et_licence_pincode);
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etMiddleName = (EditText) findViewById(R.id.et_middle_name);
        etLastName = (EditText) findViewById(R.id.et_rel_last_name);
        etFullnameApplicant = (EditText) findViewById(R.id.et_full_name_of_applicant);
        etMobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        etPersonalAddressLine1 = (EditText) findViewById(R.id.et_personal_address_line1);
        etPersonalAddressLine2 = (EditText) findViewById(R.id.et_personal_address_line2);
        etPersonalAddressLine3 = (EditText) findViewById(R.id.et_personal_address_line3);
        etPersonalPincode = (EditText) findViewById(R.id.et_personal_pincode);
        etPermanentAddressLine1 = (EditText) findViewById(R.id.et_permanent_address_line1);
        etPermanentAddressLine2 = (EditText) findViewById(R.id.et_permanent_address_line2);
        etPermanentAddressLine3 = (EditText) findViewById(R.id.et_permanent_address_line3);
        etPermanentPincode = (EditText) findViewById(R.id.et_permanent_pincode);

        tvDateOfBirth = (TextView) findViewById(R.id.tv_date_of_birth);
        spCountryOfBirth = (Spinner) findViewById(R.id.sp_country_of_birth);
        tvPersonalYear = (TextView) findViewById(R.id.tv_personal_year);
        tvPersonalMonth = (TextView) findViewById(R.id.tv_personal_month);
        tvPermanentYear = (TextView) findViewById(R.id.tv_permanent_year);
        tvPermanentMonth = (TextView) findViewById(R.id.tv_permanent_month);
        rgrpGender = (RadioGroup) findViewById(R.id.rgrp_gender);
        rgrpHomeType = (RadioGroup) findViewById(R.id.rgrp_home_type);
        rgrpPermanentHomeType = (RadioGroup) findViewById(R.id.rgrp_permanent_home_type);
        ivPickMobileNumber = (ImageView) findViewById(R.id.iv_pick_mobile_number);
        chkCopyAddress = (CheckBox) findViewById(R.id.chk_copy_address);
        chkDonateOrgans = (CheckBox) findViewById(R.id.chk_donate_organs);
        chkGivenInfo = (CheckBox) findViewById(R.id.chk_given_info);
        btnLicenceRegister = (Button) findViewById(R.id.btn_licence_register);

        // Created before the connectivity check because getStates calls showProgressDialog on it
        // straight away.
        customProgressDialog = new CustomProgressDialog();

        //Checking internet status and calling state API
        if (ConnectivityReceiver.isConnected(this)) {
            getStates();
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
        }

        // The state adapter is set later, in getStates' asynchronous callback, so the selection
        // made there arrives after this listener exists and can start the district fetch. The
        // permanent-address spinners get no listener, so choosing a permanent state loads no
        // districts.
        spPersonalState.setOnItemSelectedListener(this);
        spPersonalDistrict.setOnItemSelectedListener(this);
        btnLicenceRegister.setOnClickListener(this);
        // Only the personal year opens the picker; the month fields and the permanent year have no
        // click handler here.
        tvPersonalYear.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the register button and the personal-year field are routed here, since they are the
        // only views given this listener.
        switch (view.getId()) {
            case  R.id.btn_licence_register:
                registerLicence();
                break;

            case R.id.tv_personal_year:
                showYearDialog();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This stays empty if no map value equals the selected text. getDistrict or getSubDistrict
        // then builds a URL with an empty code segment.
        String strKey = "";
        switch (parent.getId()){
            case R.id.sp_personal_state:
                // Position 0 is always the "select" prompt, which each fetch adds to the list
                // before the service's entries.
                if(position != 0) {
                    // Reverse lookup: this is a linear scan of values, because the spinner holds
                    // only names and the map is keyed by code.
                    for (Map.Entry<String, String> entry : hashMapStates.entrySet()) {
                        if (spPersonalState.getSelectedItem().equals(entry.getValue())) {
                            strKey = entry.getKey();
                            break;
                        }
                    }
                    getDistrict(strKey);
                } else {
                    // Going back to the prompt moves the district and sub-district spinners back
                    // to their own prompts instead of clearing their lists.
                    spPersonalDistrict.setSelection(0);
                    spPersonalSubdistrict.setSelection(0);
                }
                break;

            case R.id.sp_personal_district:
                // Choosing the district prompt leaves the sub-district spinner as it was.
                if(position != 0) {
                    for (Map.Entry<String, String> entry : hashMapDistrict.entrySet()) {
                        if (spPersonalDistrict.getSelectedItem().equals(entry.getValue())) {
                            strKey = entry.getKey();
                            break;
                        }
                    }
                    getSubDistrict(strKey);
                }
                break;


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //region State, District and Sub-district API

    /**
     * Get list of states and load into the spinner
     */
    private void getStates() {
        // A new list and a new map are built on each call. hashMapStates is replaced before the
        // request, so a lookup made while the request is in flight sees an empty map.
        final List<String> lstState = new ArrayList<>();
        hashMapStates = new HashMap<>();
        try {
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            customProgressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
            // Sends the stored lang_id string as it is, while the other two fetches send the
            // parsed langId; both come from the same preference.
            client.get(Constant.baseUrl + "/mvd-service/state?lang_id=" + CustomSharedPreference.getString(this, "lang_id"), null, new JsonHttpResponseHandler() {

                // Spinner position to select after loading. It stays 0, the prompt, when no entry
                // has the name Maharashtra.
                int intIndexOfMaharashtra = 0;
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    super.onSuccess(statusCode, headers, response);
                    lstState.add(getResources().getString(R.string.strselectState));
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // Matches either the English or the Hindi name. i + 1 skips past the
                            // prompt, so an entry at response index 20 becomes spinner position
                            // 21.
                            if (jsonObject.getString("name").equalsIgnoreCase("Maharashtra") || jsonObject.getString("name").equalsIgnoreCase("महाराष्ट्र")) {
                                intIndexOfMaharashtra = i + 1;
                            }
                            // An entry without "code" or "name" throws here, before its name is
                            // added to the list, and the catch below skips it.
                            hashMapStates.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            lstState.add(jsonObject.getString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The personal and permanent state spinners share one adapter over the same
                    // list, so both offer identical choices.
                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(NewLearnersLicense.this, android.R.layout.simple_spinner_item, lstState);
                    spPersonalState.setAdapter(stateAdapter);
                    // A non-zero position here is a real selection, so it reaches onItemSelected
                    // and starts getDistrict for that state.
                    spPersonalState.setSelection(intIndexOfMaharashtra);
                    spPermanentState.setAdapter(stateAdapter);
                    spPermanentState.setSelection(intIndexOfMaharashtra);
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(NewLearnersLicense.this, "Fail to load state", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // the same for no body (a time-out) or an object error body
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }
            });
        } catch (Exception e) {
            // Reached only if something throws before the request is queued, for example a
            // resource lookup. No toast is shown in that case.
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }

    /**
     * Get list of district according to their state-code and load into the spinner
     *
     * @param stateCode state code
     */
    private void getDistrict(String stateCode) {
        final List<String> lstDistrict = new ArrayList<>();
        // Replaced before the request, so the previous district names can no longer be looked up
        // once a new state is picked.
        hashMapDistrict = new HashMap<>();
        try {
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            customProgressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
            // The state code is used as a path segment of the district endpoint.
            client.get(Constant.baseUrl + "/mvd-service/district/" + stateCode + "?lang_id=" + langId, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    lstDistrict.add(getResources().getString(R.string.strselectDistrict));
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            hashMapDistrict.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            lstDistrict.add(jsonObject.getString("name"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(NewLearnersLicense.this, android.R.layout.simple_spinner_item, lstDistrict);
                    spPersonalDistrict.setAdapter(districtAdapter);
                    // Resets to the new list's prompt. This selection is position 0, so
                    // onItemSelected does not start a sub-district fetch.
                    spPersonalDistrict.setSelection(0);
                    // Clearing the sub-district adapter stops sub-districts of the previously
                    // chosen district from staying on screen.
                    spPersonalSubdistrict.setAdapter(null);
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(NewLearnersLicense.this, "Fail to load district", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // the same for no body (a time-out) or an object error body
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A plain-text error body is handled by the same path as the array failure:
                    // hide the dialog and show the toast.
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();

        }
    }

    /**
     * Get list of sub-district according to their district-code and load into the spinner
     *
     * @param districtCode district code
     */
    private void getSubDistrict(String districtCode) {
        final List<String> lstSubDistrict = new ArrayList<>();
        // Replaced on each district change, in the same way as hashMapDistrict.
        hashMapSubDistrict = new HashMap<>();
        try {
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            customProgressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
            // Sub-districts are served by the taluka endpoint, keyed by the district code found in
            // onItemSelected.
            client.get(Constant.baseUrl + "/mvd-service/taluka/" + districtCode + "?lang_id=" + langId, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    lstSubDistrict.add(getResources().getString(R.string.strselectSubDistrict));
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            hashMapSubDistrict.put(jsonObject.getString("code"), jsonObject.getString("name"));
                            lstSubDistrict.add(jsonObject.getString("name"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ArrayAdapter<String> subDistrictAdapter = new ArrayAdapter<String>(NewLearnersLicense.this, android.R.layout.simple_spinner_item, lstSubDistrict);
                    spPersonalSubdistrict.setAdapter(subDistrictAdapter);
                    // Only the personal sub-district spinner is filled; the permanent one gets no
                    // adapter anywhere in this class.
                    spPersonalSubdistrict.setSelection(0);
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(NewLearnersLicense.this, "Fail to load sub district", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // the same for no body (a time-out) or an object error body
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();


        }
    }
    // endregion
    
    private void registerLicence() {
        // getCheckedRadioButtonId returns -1 when no home type is checked. findViewById(-1) then
        // returns null, so rbtnHomeType is null in that case.
        rbtnHomeType = (RadioButton) findViewById(rgrpHomeType.getCheckedRadioButtonId());
    
    }

    /**
     * Builds a fresh dialog on each tap. Confirming writes the chosen year into tvPersonalYear;
     * cancelling leaves it unchanged.
     */
    public void showYearDialog() {

        //creating the year picker dialog
        final Dialog dialogYear = new Dialog(NewLearnersLicense.this);

        dialogYear.setTitle("Year Picker");
        // The test layout must contain cancelButton, btn_set and num_pick_year, or the
        // findViewById calls below return null and the setup throws.
        dialogYear.setContentView(R.layout.test);

        //buttons of the dialog
        Button cancelButton = (Button) dialogYear.findViewById(R.id.cancelButton);
        Button setButton = (Button) dialogYear.findViewById(R.id.btn_set);

        final NumberPicker numpickYear = (NumberPicker) dialogYear.findViewById(R.id.num_pick_year);
        int currentyear = Calendar.getInstance().get(Calendar.YEAR);
        // The range is centred on the current year: if the current year is Y, the picker spans
        // Y-50 to Y+50 and opens on Y.
        numpickYear.setMaxValue(currentyear+50);
        numpickYear.setMinValue(currentyear-50);
        // With wrapping off, scrolling past Y+50 does not jump back to Y-50.
        numpickYear.setWrapSelectorWheel(false);
        numpickYear.setValue(currentyear);
        // Blocks focus on the picker's text field, so a year can only be chosen by scrolling, not
        // typed.
        numpickYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the value from the picker reaches the field, so its text is always a year
                // within the picker's range.
                tvPersonalYear.setText(""+String.valueOf(numpickYear.getValue()));
                dialogYear.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogYear.dismiss();
            }
        });

        dialogYear.show();

    }
}
