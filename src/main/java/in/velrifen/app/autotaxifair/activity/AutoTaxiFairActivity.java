/*
 * Estimates an auto-rickshaw or taxi fare between two places that the user picks through place
 * autocomplete. On start it loads per-RTO fare rows: at most once per calendar day from the fare
 * service into SQLite through InsertRTODataTask, otherwise straight from SQLite. setData then
 * fills the RTO spinner with the names for the selected mode. Pressing calculate checks that both
 * places have non-zero coordinates and asks the Directions service for the driving distance,
 * falling back to straight-line haversine distance when offline or when the request fails.
 * setCalculatedValuesToView then picks the matching fare row and applies the day or night formula.
 * State shared across these steps sits in the static fare list, kiloMeters, strResponse and the
 * mode and time flags, and in the coordinate fields that the close, swap and pick handlers reset.
 */
package in.velrifen.app.autotaxifair.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.autotaxifair.model.FareCalculatorModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.sqllite.DBAdapter;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.GooglePlacesAutocompleteAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoTaxiFairActivity extends AppCompatActivity {
    Button calculateButton;
    ImageView closeSourceLocationImageView, closeDestinationLocationImageView;
    String strRTO;
    float totalDistance;
    /**
     * Reset to 0 on every calculation and rounded to a whole number only when shown, so fractional
     * fares are kept until display.
     */
    float totalFare;
    TextView totalDistanceTextView, totalFareTextView;
    LinearLayout fareCalculationLinearLayout, autoLinearLayout, taxiLinearLayout, dayLinearLayout, nightLinearLayout, AutoTaxiFairLinearLayout;
    /**
     * Holds the raw body of whichever request finished last, the fare list or the directions
     * route; InsertRTODataTask parses this field, not its argument.
     */
    public static String strResponse;
    /**
     * Trip distance in kilometres. The calculate handler writes it, the directions callbacks
     * overwrite it, and setCalculatedValuesToView rounds it to one decimal. calculateDayFare and
     * calculateNightFare read it directly instead of taking it as a parameter.
     */
    public static double kiloMeters;
    GooglePlacesAutocompleteAdapter googlePlacesAutocompleteAdapter;
    LatLng latLng;
    TextView fareAutoTextView, fareTaxiTextView, fareDayTextView, fareNightTextView, fareChartTextView, sourceDestinationTextView;
    ImageView fareAutoImageView, fareTaxiImageView, fareDayImageView, fareNightImageView, swapImageView;
    /**
     * Every fare row, with an auto and a taxi row per RTO. getFareCalculatorFromSqlite appends to
     * this list rather than replacing it, so the refresh path clears it before reloading.
     */
    public static ArrayList<FareCalculatorModel> arrylstFareData = new ArrayList<>();
    /**
     * Mode "1" is auto and "2" is taxi; time "1" is day and "2" is night. They are static so the
     * fare chart can read the mode; each new screen resets them to auto and day, as its layout
     * shows.
     */
    public static String strModeOfTravel = "1";
    public static String strTimeOfTravel = "1";
    /**
     * Set to 1 inside onTextChanged and back to 0 in afterTextChanged, so it is 1 only while a
     * text change is being delivered.
     */
    int isUserTyping = 0;
    public boolean isError = false;
    String strSourceAddress = "", strDestinationAddress = "";
    /**
     * A value of 0.0 means "no place resolved". The initial values, the close buttons and the
     * start of each pick all set it, and validate rejects a calculation while any of the four is
     * 0.0.
     */
    double ld_SourceLatitude = 0.0, ld_SourceLongitude = 0.0, ld_DestiLatitude = 0.0, ld_DestiLongitude = 0.0;
    /**
     * Filled by getFareCalculatorFromSqlite with one RTO name per row, in the current language.
     */
    ArrayList<String> arrlst_RtoName = new ArrayList<>();
    /**
     * Spinner items built by setData. The auto and taxi handlers clear it first, because setData
     * only appends.
     */
    List<String> rtoNameList = new ArrayList<>();
    CountDownTimer for3Sec;
    AutoCompleteTextView sourceAutoCompleteTextView, destinationAutoCompleteTextView;
    Spinner fareRTOSpinner;
    DBAdapter dbAdapter;
    CardView fareEstimationCardView;
    CustomProgressDialog customProgressDialog;
    /**
     * A value of 1 selects the English RTO names; any other value selects the Marathi names, both
     * for the spinner labels and for the fare-row lookup.
     */
    int langId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_taxi_fair); // Load UI layout for this activity
        strModeOfTravel = "1";
        strTimeOfTravel = "1";
        // lang_id : 1 - English 2 - Marathi
        int lang = Integer.parseInt(CustomSharedPreference.getString(AutoTaxiFairActivity.this, "lang_id"));
        String languageToLoad;
        if (lang == 2) {
            languageToLoad = "hi";
        } else {
            languageToLoad = "en";
        }

        // Updating the base context's configuration makes the later getResources().getString
        // calls, such as the title and the toasts, resolve in the chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(getResources().getString(R.string.strAutoTaxiFairCalculatorActivityLabel));
        calculateButton = (Button) findViewById(R.id.submitButton);
        // TextView declaration
        sourceAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.sourceLocationAutoCompleteTextView);
        destinationAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.destinationLocationAutoCompleteTextView);
        totalDistanceTextView = (TextView) findViewById(R.id.totalDistanceTextView);
        totalFareTextView = (TextView) findViewById(R.id.totalFareTextView);
        fareCalculationLinearLayout = (LinearLayout) findViewById(R.id.fareCalculationLinearLayout);
        autoLinearLayout = (LinearLayout) findViewById(R.id.autoLinearLayout);
        taxiLinearLayout = (LinearLayout) findViewById(R.id.taxiLinearLayout);
        dayLinearLayout = (LinearLayout) findViewById(R.id.dayLinearLayout);
        nightLinearLayout = (LinearLayout) findViewById(R.id.nightLinearLayout);
        AutoTaxiFairLinearLayout = (LinearLayout) findViewById(R.id.auto_taxi_fair_linearlayout);
        fareAutoTextView = (TextView) findViewById(R.id.fareAutoTextView);
        fareTaxiTextView = (TextView) findViewById(R.id.fareTaxiTextView);
        fareDayTextView = (TextView) findViewById(R.id.fareDayTextView);
        fareNightTextView = (TextView) findViewById(R.id.fareNightTextView);
        fareAutoImageView = (ImageView) findViewById(R.id.fareAutoImageView);
        fareTaxiImageView = (ImageView) findViewById(R.id.fareTaxiImageView);
        fareDayImageView = (ImageView) findViewById(R.id.fareDayImageView);
        fareNightImageView = (ImageView) findViewById(R.id.fareNightImageView);
        swapImageView = (ImageView) findViewById(R.id.swapImageView);
        fareChartTextView = (TextView) findViewById(R.id.fareChartTextView);
        fareRTOSpinner = (Spinner) findViewById(R.id.sp_fare_rto);
        sourceDestinationTextView = (TextView) findViewById(R.id.sourceDestinationTextView);
        customProgressDialog = new CustomProgressDialog();

        dbAdapter = new DBAdapter(this);

        // Both fields share one adapter. Its static flags mapApiError and not_found are read by
        // the listeners below.
        googlePlacesAutocompleteAdapter = new GooglePlacesAutocompleteAdapter(this, android.R.layout.simple_list_item_1);
        sourceAutoCompleteTextView.setAdapter(googlePlacesAutocompleteAdapter);
        destinationAutoCompleteTextView.setAdapter(googlePlacesAutocompleteAdapter);

        // The result panel stays hidden until setCalculatedValuesToView shows it for a positive
        // distance.
        fareCalculationLinearLayout.setVisibility(View.GONE);

        closeSourceLocationImageView = (ImageView) findViewById(R.id.closeSourceLocationImageView);
        closeDestinationLocationImageView = (ImageView) findViewById(R.id.closeDestinationLocationImageView);
        fareEstimationCardView = (CardView) findViewById(R.id.fare_estimation_cardview);

        closeSourceLocationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also drops the coordinates, so validate refuses a calculation
                // until a new place is picked.
                sourceAutoCompleteTextView.setText("");
                ld_SourceLatitude = 0.0;
                ld_SourceLongitude = 0.0;
            }
        });

        closeDestinationLocationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destinationAutoCompleteTextView.setText("");
                ld_DestiLatitude = 0.0;
                ld_DestiLongitude = 0.0;
            }
        });

        // The same preference as above, parsed again and kept in a field for the fare lookup and
        // the spinner labels.
        langId = Integer.parseInt(CustomSharedPreference.getString(AutoTaxiFairActivity.this, "lang_id"));

        swapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Text and coordinates are swapped together so that each field keeps the
                    // coordinates matching the address it shows. The setText calls fire the text
                    // watchers, and the destination watcher hides any result on screen.
                    String strBeforeSourceAddress = sourceAutoCompleteTextView.getText().toString();
                    String strBeforeDestinationAddress = destinationAutoCompleteTextView.getText().toString();
                    sourceAutoCompleteTextView.setText(strBeforeDestinationAddress);
                    destinationAutoCompleteTextView.setText(strBeforeSourceAddress);
                    double lat = ld_SourceLatitude;
                    double lon = ld_SourceLongitude;
                    ld_SourceLatitude = ld_DestiLatitude;
                    ld_SourceLongitude = ld_DestiLongitude;
                    ld_DestiLatitude = lat;
                    ld_DestiLongitude = lon;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Offline, loadFareData is not called, so neither the service nor the SQLite copy is read
        // here and the RTO spinner gets no items.
        if (ConnectivityReceiver.isConnected(this)) {
            try {
                loadFareData(); // Loading fare data on activity start - on activity created...
            } catch (Exception ex) {
                ex.getMessage();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
        }

        try {
            sourceAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Raised while a change is delivered; afterTextChanged lowers it again.
                    isUserTyping = 1;
                    // if API found error
                    if (GooglePlacesAutocompleteAdapter.mapApiError == 1) {
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.strMapApiError), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
                        toast.show();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    isUserTyping = 0;


                }
            });

            destinationAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isUserTyping = 1;
                    // Any edit to the destination hides the previous estimate, so a shown fare
                    // never sits next to an edited destination.
                    fareCalculationLinearLayout.setVisibility(View.GONE);
                    // if API found error
                    if (GooglePlacesAutocompleteAdapter.mapApiError == 1) {
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.strMapApiError), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
                        toast.show();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    isUserTyping = 0;


                }
            });

            sourceAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                    try {
                        // The field no longer shows the previous place, so its coordinates go
                        // first. When not_found is 2 the pick is not geocoded.
                        ld_SourceLatitude = 0.0;
                        ld_SourceLongitude = 0.0;
                        if (GooglePlacesAutocompleteAdapter.not_found != 2) {
                            strSourceAddress = (String) list.getItemAtPosition(position);
                            // getLocationFromAddress returns null when nothing is found. The
                            // resulting NullPointerException on the next line is caught below,
                            // leaving the coordinates at 0.0, which validate() refuses.
                            latLng = getLocationFromAddress(AutoTaxiFairActivity.this, strSourceAddress);
                            ld_SourceLatitude = latLng.latitude;
                            ld_SourceLongitude = latLng.longitude;
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // This runs after the coordinates are stored, so a failure here, for
                            // example a null current focus, is caught without losing them.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception ex) {
                        Log.e("Tab2", ex.getMessage());
                    }
                }
            });

            destinationAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                    try {
                        // The coordinates are cleared before geocoding, as for the source, so a
                        // failed lookup leaves them at 0.0 and validate rejects the trip.
                        ld_DestiLatitude = 0.0;
                        ld_DestiLongitude = 0.0;
                        if (GooglePlacesAutocompleteAdapter.not_found != 2) {
                            // Items of the shared adapter are cast to String, and the chosen text
                            // is geocoded by getLocationFromAddress.
                            strDestinationAddress = (String) list.getItemAtPosition(position);
                            latLng = getLocationFromAddress(AutoTaxiFairActivity.this, strDestinationAddress);
                            ld_DestiLatitude = latLng.latitude;
                            ld_DestiLongitude = latLng.longitude;
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception ex) {
                        Log.e("Tab2", ex.getMessage());
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        fareChartTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(AutoTaxiFairActivity.this, FareChartActivity.class);
                    Bundle bundle = new Bundle();
                    // With an empty spinner getSelectedItem() returns null and toString() throws;
                    // the catch then means no chart is opened.
                    bundle.putString("rtoname", "" + fareRTOSpinner.getSelectedItem().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        fareRTOSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner's label is stored here; the fare lookup itself reads the spinner
                // directly.
                strRTO = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        autoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chosen mode gets the highlighted background, white text and the pressed
                // icon, and the other mode goes back to the plain style.
                autoLinearLayout.setBackgroundResource(R.drawable.rounded_register_complaint_button);
                fareAutoTextView.setTextColor(Color.WHITE);
                fareAutoImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_auto_press));


                taxiLinearLayout.setBackgroundResource(R.drawable.rounded_corner_button_dashboard);
                fareTaxiTextView.setTextColor(Color.BLACK);
                fareTaxiImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_taxi));

                strModeOfTravel = "1";
                try {

                    // Fare rows are split by mode, so the spinner is rebuilt with only the auto
                    // RTOs. Without clear() setData would append to the old names.
                    rtoNameList.clear();
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        taxiLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoLinearLayout.setBackgroundResource(R.drawable.rounded_corner_button_dashboard);
                fareAutoTextView.setTextColor(Color.BLACK);
                fareAutoImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_auto));

                taxiLinearLayout.setBackgroundResource(R.drawable.rounded_register_complaint_button);
                fareTaxiTextView.setTextColor(Color.WHITE);
                fareTaxiImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_taxi_press));

                strModeOfTravel = "2";
                try {

                    // Rebuilds the spinner with the taxi RTOs, for the same reason as the auto
                    // handler.
                    rtoNameList.clear();
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dayLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayLinearLayout.setBackgroundResource(R.drawable.rounded_register_complaint_button);
                fareDayTextView.setTextColor(Color.WHITE);
                fareDayImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_day_press));

                nightLinearLayout.setBackgroundResource(R.drawable.rounded_corner_button_dashboard);
                fareNightTextView.setTextColor(Color.BLACK);
                fareNightImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_night));

                // Only the flag and the styling change. The spinner is not rebuilt because each
                // fare row covers both day and night, the night surcharge being a field of the
                // row.
                strTimeOfTravel = "1";
            }
        });

        nightLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayLinearLayout.setBackgroundResource(R.drawable.rounded_corner_button_dashboard);
                fareDayTextView.setTextColor(Color.BLACK);
                fareDayImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_day));

                nightLinearLayout.setBackgroundResource(R.drawable.rounded_register_complaint_button);
                fareNightTextView.setTextColor(Color.WHITE);
                fareNightImageView.setBackground(getResources().getDrawable(R.drawable.ic_fare_night_press));
                // Any value other than "1" is treated as night by setCalculatedValuesToView.
                strTimeOfTravel = "2";
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The destination is re-read from the field, but the source address comes only
                    // from a pick. validate needs both to be non-empty.
                    strDestinationAddress = destinationAutoCompleteTextView.getText().toString();
                    if (validate()) {
                        // The dialog is hidden by the directions callbacks on the online path, or
                        // right below on the offline path.
                        customProgressDialog.showProgressDialog(AutoTaxiFairActivity.this, getResources().getString(R.string.strLoadingMessage), "");
                        for3Sec = new CountDownTimer(2000, 1000) {

                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onTick(long l) {

                            }

                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onFinish() {

                            }
                        };
                        for3Sec.start();
                        if (ConnectivityReceiver.isConnected(AutoTaxiFairActivity.this)) {
                            // getDistance starts an asynchronous request and returns "0" at once,
                            // so kiloMeters is 0.0 here. The callbacks later set the real distance
                            // and call setCalculatedValuesToView themselves.
                            kiloMeters = Double.parseDouble(getDistance(ld_SourceLatitude, ld_SourceLongitude, ld_DestiLatitude, ld_DestiLongitude));
                        } else {
                            // Offline, the straight-line distance is used instead of the road
                            // distance, and the result is shown at once.
                            kiloMeters = distance(ld_SourceLatitude, ld_SourceLongitude, ld_DestiLatitude, ld_DestiLongitude, "km");
                            customProgressDialog.hideProgressDialog();
                            setCalculatedValuesToView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Replays the entry animation of the main layout when the user comes back from another
        // screen, such as the fare chart.
        CustomAnimation.rightEnterAnimations(AutoTaxiFairActivity.this, AutoTaxiFairLinearLayout);
    }

    /**
     * Turns kiloMeters into the on-screen estimate. It rounds the distance, finds the fare rows of
     * the selected RTO, applies the day or night formula for the selected mode, and writes the
     * "from A to B" heading and the rupee total. It is called from the offline click path and from
     * every directions callback.
     */
    public void setCalculatedValuesToView() {
        try {
            // A distance of 0 or less, which includes identical start and end points, shows a
            // retry toast instead of a result.
            if (kiloMeters > 0) {
                fareCalculationLinearLayout.setVisibility(View.VISIBLE);
                // Rounds to one decimal by formatting and parsing back, e.g. 15.2987 becomes
                // "15.3" and then 15.3. The fare formulas then use this rounded distance.
                kiloMeters = Double.parseDouble(String.format("%.1f", kiloMeters));
                totalDistanceTextView.setText(kiloMeters
                        + " " + getResources().getString(R.string.strKiloMeters));
                totalFare = 0;// Setting total fare to 0
                // setData widens the stored name "Mumbai(C)" and its Marathi counterpart into
                // longer spinner labels; these replacements turn the label back into the stored
                // name so that the comparison below matches.
                String strRTOName = fareRTOSpinner.getSelectedItem().toString().replace("Mumbai, New Mumbai, Thane", "Mumbai(C)").replace("मुंबई, नवी मुंबई, ठाणे", "मुंबई");

                List<FareCalculatorModel> fareCalculatorModelList = new ArrayList<>();
                // Collects every row whose name in the current language equals the selection,
                // normally one auto row and one taxi row for the RTO.
                for (int i = 0; i < arrylstFareData.size(); i++) {
                    if (strRTOName.equals(langId == 1 ? arrylstFareData.get(i).getRto_Name_Eng() : arrylstFareData.get(i).getRto_Name_Mr())) {
                        fareCalculatorModelList.add(arrylstFareData.get(i));
                    }
                }
                if (strModeOfTravel.equals("1")) {
                    if (strTimeOfTravel.equals("1")) {
                        try {
                            // The code expects the row for the chosen mode at index 0 or else at
                            // index 1. An empty list, or a single row of the other type, makes get
                            // throw. The "No Data Available" toast then shows, and the total stays
                            // 0.
                            if (fareCalculatorModelList.get(0).getType().equals("Auto")) {
                                totalFare = calculateDayFare(fareCalculatorModelList.get(0).getFirst_Km_Fare(), fareCalculatorModelList.get(0).getSub_Km_Fare());
                            } else {
                                totalFare = calculateDayFare(fareCalculatorModelList.get(1).getFirst_Km_Fare(), fareCalculatorModelList.get(1).getSub_Km_Fare());
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    } else if (!strTimeOfTravel.equals("1")) {
                        try {
                            if (fareCalculatorModelList.get(0).getType().equals("Auto")) {
                                totalFare = calculateNightFare(fareCalculatorModelList.get(0).getFirst_Km_Fare(), fareCalculatorModelList.get(0).getSub_Km_Fare(), fareCalculatorModelList.get(0).getNight_Fare_Per_Incr());
                            } else {
                                totalFare = calculateNightFare(fareCalculatorModelList.get(1).getFirst_Km_Fare(), fareCalculatorModelList.get(1).getSub_Km_Fare(), fareCalculatorModelList.get(1).getNight_Fare_Per_Incr());
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                } else if (!strModeOfTravel.equals("1")) {
                    if (strTimeOfTravel.equals("1")) {
                        try {
                            if (fareCalculatorModelList.get(0).getType().equals("Taxi")) {
                                totalFare = calculateDayFare(fareCalculatorModelList.get(0).getFirst_Km_Fare(), fareCalculatorModelList.get(0).getSub_Km_Fare());
                            } else {
                                totalFare = calculateDayFare(fareCalculatorModelList.get(1).getFirst_Km_Fare(), fareCalculatorModelList.get(1).getSub_Km_Fare());
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    } else if (!strTimeOfTravel.equals("1")) {
                        try {
                            if (fareCalculatorModelList.get(0).getType().equals("Taxi")) {
                                totalFare = calculateNightFare(fareCalculatorModelList.get(0).getFirst_Km_Fare(), fareCalculatorModelList.get(0).getSub_Km_Fare(), fareCalculatorModelList.get(0).getNight_Fare_Per_Incr());
                            } else {
                                totalFare = calculateNightFare(fareCalculatorModelList.get(1).getFirst_Km_Fare(), fareCalculatorModelList.get(1).getSub_Km_Fare(), fareCalculatorModelList.get(1).getNight_Fare_Per_Incr());
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "No Data Available", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                }
                strSourceAddress = "";
                strDestinationAddress = "";
                // Addresses are read again from the fields so that the heading matches the current
                // text, including text swapped after the pick.
                strSourceAddress = sourceAutoCompleteTextView.getText().toString();
                strDestinationAddress = destinationAutoCompleteTextView.getText().toString();
                // Only the part before the first comma is shown, e.g. "Dadar, Mumbai, Maharashtra"
                // gives "Dadar". An empty field still yields one empty element, so words[0]
                // exists.
                String[] words = strSourceAddress.split(",");
                String[] words1 = strDestinationAddress.split(",");

                // The string resource has "$" and "@" placeholders for the source and destination.
                // String.replace with a CharSequence is literal, so "$" is not treated as a regex
                // anchor.
                String strPointAToB = getResources().getString(R.string.strPointAToB);
                strPointAToB = strPointAToB.replace("$", words[0]);
                strPointAToB = strPointAToB.replace("@", words1[0]);
                sourceDestinationTextView.setText(strPointAToB);
                // Math.round on a float gives an int, e.g. 61.325 is shown as 61 after the rupee
                // prefix.
                totalFareTextView.setText(getResources().getString(R.string.strRs) + Math.round(totalFare));
                CustomAnimation.UpFromBottomAnimations(AutoTaxiFairActivity.this, fareEstimationCardView);
            } else {
                Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.strPleaseTryAgainMsg), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Haversine great-circle distance in kilometres; the unit argument is not used
    private double distance(double lat1, double lon1, double lat2, double lon2,
                            String unit) {
        // Haversine on the difference of the two points in radians. For (19.0, 72.8) to (19.1,
        // 72.9) each half-delta is about 0.000873 rad and a is about 1.44e-6.
        double halfDeltaLat = (lat1 - lat2) * Math.PI / 180.0 / 2.0;
        double sinLat = Math.sin(halfDeltaLat) * Math.sin(halfDeltaLat);
        double halfDeltaLon = (lon1 - lon2) * Math.PI / 180.0 / 2.0;
        double a = sinLat + Math.sin(halfDeltaLon) * Math.sin(halfDeltaLon) * Math.cos(lat2 * Math.PI / 180.0)
                * Math.cos(lat1 * Math.PI / 180.0);
        // atan2(√a, √(1−a))·2 is the central angle in radians; multiplying by the mean Earth
        // radius of 6371 km gives the distance, about 15.3 km for the example above.
        return Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * 2.0 * 6371.0;
    }

    /**
     * Degree-to-radian conversion; distance inlines the same π/180 factor instead of calling it.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    /**
     * Starts a Directions request for the driving route between the two points and always returns
     * "0" at once. The real distance reaches kiloMeters in the callbacks, which also refresh the
     * view. Each failure path falls back to the haversine distance.
     */
    public String getDistance(final double lat1, final double lon1, final double lat2, final double lon2) {
        try {
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            // 60 000 ms is applied to the connect, response and overall timeouts of the shared
            // client.
            int timeout = 60000;
            client.setTimeout(timeout);
            client.setResponseTimeout(timeout);
            client.setConnectTimeout(timeout);
            // Coordinates are sent as "lat,lon" pairs. Driving mode gives the road distance parsed
            // below.
            client.get(Constant.DIRECTIONS_URL + "?origin=" + lat1 + "," + lon1 + "&destination=" + lat2 + "," + lon2 + "&sensor=false&units=metric&mode=driving&key=" + getResources().getString(R.string.google_map_direction_api_key), null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    if (responseBody.toString() != null) {
                        try {
                            strResponse = new String(responseBody, "UTF-8");
                            System.out.println("Response : " + strResponse);
                            JSONObject json = new JSONObject(strResponse);
                            JSONArray routeArray = json.getJSONArray("routes");
                            // An empty "routes" array, as returned when no route exists, makes
                            // getJSONObject(0) throw. The catch then uses the straight-line
                            // distance.
                            JSONObject route = routeArray.getJSONObject(0);
                            JSONArray legArray = route.getJSONArray("legs");
                            JSONObject leg = legArray.getJSONObject(0);
                            JSONObject distOb = leg.getJSONObject("distance");
                            // The distance in metres, since the text is "850 m" for short routes.
                            kiloMeters = distOb.getDouble("value") / 1000.0;
                            setCalculatedValuesToView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The fallback keeps the estimate usable when the JSON has no route or
                            // cannot be parsed.
                            kiloMeters = distance(ld_SourceLatitude, ld_SourceLongitude, ld_DestiLatitude, ld_DestiLongitude, "km");
                            setCalculatedValuesToView();
                            customProgressDialog.hideProgressDialog();
                        }
                        customProgressDialog.hideProgressDialog();

                    } else {
                        Toast.makeText(AutoTaxiFairActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                        customProgressDialog.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                    // On a network or HTTP failure the straight-line estimate is still shown,
                    // together with an error toast.
                    kiloMeters = distance(ld_SourceLatitude, ld_SourceLongitude, ld_DestiLatitude, ld_DestiLongitude, "km");
                    setCalculatedValuesToView();
                    Toast.makeText(AutoTaxiFairActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller parses this into 0.0; the callbacks above replace it with the measured
        // distance.
        return "0";
    }

    /**
     * The first fare covers the first 1.5 km, and every further kilometre, including fractions,
     * costs sub_km_fare. For 4.0 km with 23 and 15.33: 23 + 2.5 × 15.33 = 61.325. For 1.5 km or
     * less, only the first fare is charged.
     */
    public float calculateDayFare(float first_km_fare, float sub_km_fare) {
        float fare = 0;// Initialising fare flag
        fare = fare + first_km_fare;
        if (kiloMeters > 1.5) {
            fare = (float) (fare + ((kiloMeters - 1.5) * sub_km_fare));
        }
        return fare;
    }

    /**
     * Same base as calculateDayFare, then raised by night_per_incr percent. With the 61.325 day
     * fare and 25, it becomes 61.325 × 1.25 ≈ 76.66, shown as 77.
     */
    public float calculateNightFare(float first_km_fare, float sub_km_fare, float night_per_incr) {
        float fare = 0;// Initialising fare flag
        fare = fare + first_km_fare;
        if (kiloMeters > 1.5) {
            fare = (float) (fare + ((kiloMeters - 1.5) * sub_km_fare));
        }
        fare += (night_per_incr / 100) * fare;
        return fare;
    }

    /**
     * Returns the coordinates of the first of up to five geocoder matches. It returns null when
     * the list is null, when the list is empty, or when getFromLocationName throws IOException,
     * for example without network.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> addressList;
        LatLng latLng = null;
        try {
            addressList = coder.getFromLocationName(strAddress, 5);
            if (addressList == null) {
                return null;
            }

            if (addressList.size() > 0) {
                Address location = addressList.get(0);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latLng;
    }

    /**
     * Checks in a fixed order and shows one toast for the first failure: source text, destination
     * text, then whether any coordinate is still exactly 0.0. It returns true only when all three
     * pass.
     */
    public boolean validate() {

        boolean valid = false;
        if (strSourceAddress.equals("")) {
            Toast.makeText(AutoTaxiFairActivity.this, getResources().getString(R.string.strCurrentLocation), Toast.LENGTH_SHORT).show();
        } else if (strDestinationAddress.equals("")) {
            Toast.makeText(AutoTaxiFairActivity.this, getResources().getString(R.string.strDestinationLocation), Toast.LENGTH_SHORT).show();
        } else if (ld_SourceLatitude == 0.0 || ld_SourceLongitude == 0.0 || ld_DestiLatitude == 0.0 || ld_DestiLongitude == 0.0) {
            Toast.makeText(AutoTaxiFairActivity.this, getResources().getString(R.string.strCorrectLocation), Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Refreshes the fare table at most once per day. The date is stored as "dd-MM-yyyy" and
     * compared as a string, so the first launch on a new day calls the service, and every other
     * launch reads SQLite. The progress dialog is shown first and hidden on each path.
     */
    private void loadFareData() {
        try {
            String strFareServiceCallDate = CustomSharedPreference.getString(this, "fareServiceCallDate");
            Date c = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = df.format(c);
            customProgressDialog.showProgressDialog(AutoTaxiFairActivity.this, getResources().getString(R.string.strLoadingMessage), "");
            if (strFareServiceCallDate == null || !strFareServiceCallDate.equals(currentDate)) {
                try {
                    AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                    int timeout = 60000;
                    client.setTimeout(timeout);
                    client.setResponseTimeout(timeout);
                    client.setConnectTimeout(timeout);
                    String strUrl = Constant.RTO_FARE_URL;
                    // The date is saved before the request finishes, so a failed request still
                    // counts as today's fetch, and the next launch that day reads SQLite.
                    CustomSharedPreference.putString(this, "fareServiceCallDate", currentDate);
                    client.get(strUrl, null, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                            if (responseBody.toString() != null) {
                                try {
                                    strResponse = new String(responseBody, "UTF-8");
                                    System.out.println("Response : " + strResponse);

                                    customProgressDialog.hideProgressDialog();

                                    // Parsing and the SQLite writes run in InsertRTODataTask off
                                    // the UI thread; its onPostExecute then builds the spinner.
                                    new InsertRTODataTask().execute(strResponse);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(AutoTaxiFairActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                                customProgressDialog.hideProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                            Toast.makeText(AutoTaxiFairActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                            customProgressDialog.hideProgressDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    customProgressDialog.hideProgressDialog();
                }
            } else {
                // Reads the cached rows on the UI thread and builds the spinner right away.
                arrylstFareData = getFareCalculatorFromSqlite(); // Getting data from SQLite and adding to array list...
                setData();
                customProgressDialog.hideProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every fare row from SQLite in the column order id, code, Marathi name, English name,
     * type, first-km fare, per-km fare, night percent. The values are stored as text and parsed
     * back. Rows are appended to the static list, and that same list is returned, or null if
     * reading or parsing throws.
     */
    private ArrayList<FareCalculatorModel> getFareCalculatorFromSqlite() {
        FareCalculatorModel fareCalculatorModel;
        dbAdapter.open();
        Cursor fareCalculatorCursor;
        try {
            fareCalculatorCursor = dbAdapter.getFareCalculator();
            if (fareCalculatorCursor != null && fareCalculatorCursor.getCount() > 0) {
                if (langId == 1) {
                    fareCalculatorCursor.moveToFirst();
                    do {
                        fareCalculatorModel = new FareCalculatorModel();
                        fareCalculatorModel.setRtoId(Integer.parseInt(fareCalculatorCursor.getString(0)));
                        fareCalculatorModel.setRtoCode(fareCalculatorCursor.getString(1));
                        fareCalculatorModel.setRto_Name_Mr(fareCalculatorCursor.getString(2));
                        fareCalculatorModel.setRto_Name_Eng(fareCalculatorCursor.getString(3));
                        fareCalculatorModel.setType(fareCalculatorCursor.getString(4));
                        fareCalculatorModel.setFirst_Km_Fare(Float.parseFloat(fareCalculatorCursor.getString(5)));
                        fareCalculatorModel.setSub_Km_Fare(Float.parseFloat(fareCalculatorCursor.getString(6)));
                        fareCalculatorModel.setNight_Fare_Per_Incr(Float.parseFloat(fareCalculatorCursor.getString(7)));
                        // The two branches differ only here: English names go into arrlst_RtoName
                        // when langId is 1, and Marathi names otherwise.
                        arrlst_RtoName.add(fareCalculatorCursor.getString(3));
                        arrylstFareData.add(fareCalculatorModel);
                    }
                    while (fareCalculatorCursor.moveToNext());
                } else {
                    fareCalculatorCursor.moveToFirst();
                    do {
                        fareCalculatorModel = new FareCalculatorModel();
                        fareCalculatorModel.setRtoId(Integer.parseInt(fareCalculatorCursor.getString(0)));
                        fareCalculatorModel.setRtoCode(fareCalculatorCursor.getString(1));
                        fareCalculatorModel.setRto_Name_Mr(fareCalculatorCursor.getString(2));
                        fareCalculatorModel.setRto_Name_Eng(fareCalculatorCursor.getString(3));
                        fareCalculatorModel.setType(fareCalculatorCursor.getString(4));
                        fareCalculatorModel.setFirst_Km_Fare(Float.parseFloat(fareCalculatorCursor.getString(5)));
                        fareCalculatorModel.setSub_Km_Fare(Float.parseFloat(fareCalculatorCursor.getString(6)));
                        fareCalculatorModel.setNight_Fare_Per_Incr(Float.parseFloat(fareCalculatorCursor.getString(7)));
                        arrlst_RtoName.add(fareCalculatorCursor.getString(2));
                        arrylstFareData.add(fareCalculatorModel);
                    }
                    while (fareCalculatorCursor.moveToNext());
                }
            }
            // The cursor is closed and the adapter closed on the success path; the catch closes
            // only the adapter.
            if (fareCalculatorCursor != null) {
                fareCalculatorCursor.close();
            }
            dbAdapter.close();
        } catch (Exception ex) {
            ex.getMessage();
            dbAdapter.close();
            return null;
        }
        return arrylstFareData;
    }

    /**
     * Builds the RTO spinner from arrylstFareData for the current mode, expanding the Mumbai
     * label, and then plays the entry animations.
     */
    private void setData() {
        try {
            // Collect RTO names for the selected mode, skipping entries repeated later in the list
            for (int k = 0; k < arrylstFareData.size(); k++) {
                String rtoCode = arrylstFareData.get(k).getRtoCode();
                String type = arrylstFareData.get(k).getType();
                boolean isValueIn = false;
                // Only later rows are scanned, so the last of any duplicates is kept. For rows
                // [A-Auto, A-Taxi, A-Auto], index 0 is skipped and index 2 supplies the auto name
                // for A.
                int m = k + 1;
                for (; m < arrylstFareData.size(); m++) {
                    if (arrylstFareData.get(m).getRtoCode().equals(rtoCode) &&
                            type.equalsIgnoreCase(arrylstFareData.get(m).getType())) {
                        isValueIn = true;
                    }
                }
                if (!isValueIn) {
                    if (strModeOfTravel.equals("1") && arrylstFareData.get(k).getType().equals("Auto")) {
                        if (langId == 1) {
                            // Expands the stored "Mumbai(C)" into the longer label;
                            // setCalculatedValuesToView reverses this before looking up fares.
                            rtoNameList.add(arrylstFareData.get(k).getRto_Name_Eng().replace("Mumbai(C)", "Mumbai, New Mumbai, Thane"));
                        } else {
                            rtoNameList.add(arrylstFareData.get(k).getRto_Name_Mr().replace("मुंबई", "मुंबई, नवी मुंबई, ठाणे"));
                        }
                    } else if (strModeOfTravel.equals("2") && arrylstFareData.get(k).getType().equals("Taxi")) {
                        if (langId == 1) {
                            rtoNameList.add(arrylstFareData.get(k).getRto_Name_Eng().replace("Mumbai(C)", "Mumbai, New Mumbai, Thane"));
                        } else {
                            rtoNameList.add(arrylstFareData.get(k).getRto_Name_Mr().replace("मुंबई", "मुंबई, नवी मुंबई, ठाणे"));
                        }

                    }
                }
            }
            // A new adapter is built over rtoNameList on each call, so the spinner shows exactly
            // what was collected above.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, rtoNameList);
            fareRTOSpinner.setAdapter(adapter);
            CustomAnimation.rightEnterAnimations(AutoTaxiFairActivity.this, AutoTaxiFairLinearLayout);
            CustomAnimation.UpFromBottomAnimations(this, calculateButton, 2000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the SQLite fare table with the freshly downloaded list off the UI thread, then
     * reloads the in-memory list from the table. It rebuilds the spinner on the UI thread when
     * done.
     */
    private class InsertRTODataTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            try {
                dbAdapter.open();
                // Deletes all old rows before inserting, so the table holds only the latest
                // response.
                dbAdapter.deleteFareCalculatorLocalDB();
                dbAdapter.close();
                dbAdapter.open();
                // Parses the static strResponse, which holds the same text that was passed to
                // execute().
                JSONArray rtoArray = new JSONArray(strResponse);
                for (int i = 0; i < rtoArray.length(); i++) {
                    JSONObject rtoObject = rtoArray.getJSONObject(i);
                    FareCalculatorModel fareCalculatorModel = new FareCalculatorModel();
                    fareCalculatorModel.setRtoId(rtoObject.getInt("rtoId"));
                    fareCalculatorModel.setRtoCode(rtoObject.getString("rtoCode"));
                    fareCalculatorModel.setRto_Name_Mr(rtoObject.getString("rto_Name_Mr"));
                    fareCalculatorModel.setRto_Name_Eng(rtoObject.getString("rto_Name_Eng"));
                    fareCalculatorModel.setType(rtoObject.getString("type"));
                    // Fares arrive as JSON strings and are parsed to float. A bad value throws and
                    // ends the loop, leaving only the rows inserted so far.
                    fareCalculatorModel.setFirst_Km_Fare(Float.parseFloat(rtoObject.getString("first_Km_Fare")));
                    fareCalculatorModel.setSub_Km_Fare(Float.parseFloat(rtoObject.getString("sub_Km_Fare")));
                    fareCalculatorModel.setNight_Fare_Per_Incr(Float.parseFloat(rtoObject.getString("night_Fare_Per_Incr")));

                    dbAdapter.insertFareCalculator(String.valueOf(fareCalculatorModel.getRtoId()), String.valueOf(fareCalculatorModel.getRtoCode()), String.valueOf(fareCalculatorModel.getRto_Name_Mr()), String.valueOf(fareCalculatorModel.getRto_Name_Eng()), String.valueOf(fareCalculatorModel.getType()), String.valueOf(fareCalculatorModel.getFirst_Km_Fare()), String.valueOf(fareCalculatorModel.getSub_Km_Fare()), String.valueOf(fareCalculatorModel.getNight_Fare_Per_Incr()));
                }
                dbAdapter.close();
                // Clearing before the reload matters because getFareCalculatorFromSqlite appends
                // to this same list.
                arrylstFareData.clear();
                arrylstFareData = getFareCalculatorFromSqlite(); // Getting data from SQLite and adding to array list...
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog again; the response handler hid it just before starting
            // this task.
            customProgressDialog.showProgressDialog(AutoTaxiFairActivity.this, getResources().getString(R.string.strLoadingMessage), "");
        }

        @Override
        protected void onPostExecute(Void result) {
            customProgressDialog.hideProgressDialog();
            // An empty list after the reload means nothing usable was stored, so the user gets a
            // toast instead of a spinner.
            if (arrylstFareData.size() > 0) {
                setData();
            } else {
                Toast.makeText(AutoTaxiFairActivity.this, "Failed to set fare chart", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
