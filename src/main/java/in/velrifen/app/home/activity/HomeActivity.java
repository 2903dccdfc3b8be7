/*
 * Runs the home screen: it applies the stored UI language, sends six feature buttons and a
 * navigation drawer to other screens, and drives an SOS flow. An SOS goes through openSOSDialog,
 * whose MyCounter countdown calls sendSMS after five seconds unless cancelled. sendSMS texts the
 * stored emergency contacts and the police mobile number that getNearestPoliceStation saved
 * earlier in static fields, then opens the SOS screen with the police landline. Before opening
 * grievances, the grievance button checks GPS and permissions. If the profile has no email,
 * checkForAadhaarAndEmail collects the missing values and updateAsyncTask PUTs the profile.
 */
package in.velrifen.app.home.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.velrifen.app.LearningLicense.activity.NewLearnersLicense;
import in.velrifen.app.R;
import in.velrifen.app.autotaxifair.activity.AutoTaxiFairActivity;
import in.velrifen.app.grievance.activity.GrievanceTabsActivity;
import in.velrifen.app.information.activity.InformationActivity;
import in.velrifen.app.language.activity.SelectLanguageActivity;
import in.velrifen.app.login.activity.ChangePasswordActivity;
import in.velrifen.app.login.activity.EditProfileActivity;
import in.velrifen.app.login.activity.LoginActivity;
import in.velrifen.app.login.model.RegistrationModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mocktest.activity.MockTestActivity;
import in.velrifen.app.mylocations.activity.TrackedLocationsActivity;
import in.velrifen.app.sos.activity.SOSActivity;
import in.velrifen.app.sos.activity.SOSInfoActivity;
import in.velrifen.app.sqllite.DBAdapter;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.GPSTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself in onCreate as the drawer's item listener, so drawer taps arrive in
 * onNavigationItemSelected.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Button grievanceButton,sosButton,informationButton,fairCalculatorButton,mockTestButton,learningLicenceButton;
    /**
     * timeInSecondTextView is reassigned on every openSOSDialog call and MyCounter writes to it,
     * so each tick updates the label of the most recently built popup.
     */
    TextView timeInSecondTextView,nameTextView,emailTextView,phoneTextView;
    /**
     * One Dialog instance serves every SOS popup. openSOSDialog replaces its content view each
     * time, and MyCounter.onFinish dismisses it.
     */
    Dialog dialog;
    CustomProgressDialog customProgressDialog = null;
    DBAdapter db;
    /**
     * Written by getNearestPoliceStation's success callback and read by sendSMS. Being static, the
     * values outlive this activity instance. Both stay null until a lookup succeeds; sendSMS then
     * skips the police number and passes a null landline.
     */
    public static String mobilePoliceForSms, landlineNo;
    /**
     * Rebuilt by each sendSMS call: the four emergency contacts first, then the police mobile if
     * known.
     */
    List<String> contactList = new ArrayList<String>();
    GPSTracker gpsTracker;
    int languageId = 1;
    DrawerLayout drawer_layout;

    /**
     * Flags for checkForAadhaarAndEmail: 0 means not known, 1 means already in the profile, 2
     * means entered and validated in the popup. Nothing sets them back to 0, so values from one
     * popup are still present the next time it opens.
     */
    int containsAadhaar = 0,containsEmail = 0;
    /**
     * Coordinates last sent to the police-station lookup; both stay 0.0 until
     * getNearestPoliceStation reads the tracker.
     */
    double lat = 0.0,lng = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_home);

        db = new DBAdapter(this);
        // Expects "lang_id" to hold a decimal integer. 2 selects Hindi and any other value
        // English; with none chosen yet (a widget tap first) English, and the SOS logic below
        // opens the language choice.
        String langId = CustomSharedPreference.getString(this, "lang_id");
        languageId = langId == null ? 1 : Integer.parseInt(langId);

        String selectedLanguage;

        if (languageId == 2) {
            selectedLanguage = "hi";
        } else {
            selectedLanguage = "en";
        }
        Locale locale = new Locale(selectedLanguage);

        // The default locale and resource configuration must change before any getString call
        // below. Otherwise strings such as the toolbar title would load in the previous language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Read after the locale switch, so the title comes from the chosen language's resources.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_home));

        customProgressDialog  = new CustomProgressDialog();
        // The single SOS Dialog is created here. openSOSDialog uses this field directly, so no SOS
        // path may run before this line.
        dialog = new Dialog(HomeActivity.this);

        grievanceButton = (Button)findViewById(R.id.grievanceButton);
        sosButton = (Button)findViewById(R.id.sosButton);
        informationButton = (Button)findViewById(R.id.informationButton);
        fairCalculatorButton = (Button) findViewById(R.id.fairCalculatorButton);
        mockTestButton = (Button)findViewById(R.id.mockTestButton);
        learningLicenceButton = (Button)findViewById(R.id.learningLicenceButton);
        drawer_layout = (DrawerLayout)findViewById(R.id.drawer_layout);

        // Fades the drawer layout in over 1000 ms. onRestart replays the same fade when the user
        // returns to this screen.
        CustomAnimation.fadeInAnimations(HomeActivity.this,drawer_layout,1000);


        //   ISWIDGET
        Bundle extras = getIntent().getExtras();
        // Boolean.valueOf gives true only when the extra equals "true" ignoring case. A missing
        // extra leaves isWidget null, which reads as false.
        String isWidget = null;
        if (extras != null) {
            isWidget = extras.getString("isFromWidget");
            if (Boolean.valueOf(isWidget)) {
                sosButton.performClick();
            }

        }
        WebView webView = new WebView(HomeActivity.this);
        webView.destroy();

        // A tap goes straight to the countdown. The login and language checks apply only to the
        // widget launch handled further down.
        sosButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openSOSDialog();
            }
        });

        grievanceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // checkPermissions returns false after asking for GPS or requesting permissions.
                // The tap then does nothing more, and the user taps again once access is granted.
                if (checkPermissions()) {

                    RegistrationModel registrationModel = CustomSharedPreference.getUserProfile(HomeActivity.this, "user_profile");
                    // With an email on file the user goes straight to grievances. Otherwise the
                    // popup asks for whichever of Aadhaar and email is missing, and the update
                    // request opens grievances after saving.
                    if (registrationModel.getEmail() != null && !registrationModel.getEmail().equalsIgnoreCase(""))
                    {

                        // if email is there, launch next screen
                        Intent intent = new Intent(HomeActivity.this, GrievanceTabsActivity.class);
                        startActivity(intent);

                    } else {
                        checkForAadhaarAndEmail(registrationModel);
                    }


                }
            }
        });



         informationButton.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 Intent intent = new Intent(HomeActivity.this, InformationActivity.class);
                 startActivity(intent);
             }
         });

        mockTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MockTestActivity.class);
                startActivity(intent);
            }
        });



        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        fairCalculatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AutoTaxiFairActivity.class);
                startActivity(intent);
            }
        });
         learningLicenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, NewLearnersLicense.class);
                startActivity(intent);
            }
        });


        // The profile labels belong to the drawer header rather than the activity layout, so they
        // are found through getHeaderView(0).
        View headerView = navigationView.getHeaderView(0);
        nameTextView = (TextView) headerView.findViewById(R.id.tvName);
        emailTextView = (TextView) headerView.findViewById(R.id.tvEmail);
        phoneTextView = (TextView) headerView.findViewById(R.id.tvPhoneNo);


        String lang = CustomSharedPreference.getString(HomeActivity.this, "lang_id");

        //    START LOGIC FOR SOS
        if(isWidget != null) {
            if (isWidget.equals("true") && !isWidget.isEmpty()) {

                if (CustomSharedPreference.getString(HomeActivity.this, "token") != null
                        && lang != null) {
                    try { //for SOS
                        openSOSDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (lang == null) {
                    Intent intent = new Intent(HomeActivity.this, SelectLanguageActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }



        // The header is filled only when a token is stored, that is, while signed in.
        if(CustomSharedPreference.getString(HomeActivity.this, "token") != null) {

            RegistrationModel user = CustomSharedPreference.getUserProfile(
                    HomeActivity.this, "user_profile");

            if (user != null) {
                // Any exception thrown while reading the profile fields is caught and ignored.
                // Labels already set before the failure keep their text, and later ones keep their
                // layout defaults.
                try {
                    nameTextView.setText(getResources().getString(R.string.strWelcomeText) + " "
                            + user.getFirst_name() + " " + user.getSurname());


                    phoneTextView.setText(user.getMobile());

                    if (user.getEmail().equals("") || user.getEmail().equals("")) {
                        emailTextView.setVisibility(View.GONE);
                    } else {
                        emailTextView.setVisibility(View.VISIBLE);

                        emailTextView.setText(user.getEmail());
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }


        // The lookup's result fills the static police numbers that a later SOS uses. Without a
        // connection they keep whatever an earlier instance stored, or stay null.
        if (ConnectivityReceiver.isConnected(HomeActivity.this))
        {
            // fetch nearest Police Station on Home Page load.
            getNearestPoliceStation();
        }




    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate does not run again when the user returns from another screen, so the fade-in is
        // repeated here.
        CustomAnimation.fadeInAnimations(HomeActivity.this, drawer_layout, 1000);

    }

    /**
     * Shows a five-second countdown popup. Its timer sends the SOS when it ends, and its cancel
     * button sends the user to the SOS info screen instead.
     */
    private void openSOSDialog() {

        //initiate the popup

        dialog.setContentView(R.layout.custom_dialog);
        // Non-cancelable, so the back key and outside taps do not close it. Only the cancel button
        // or the end of the timer dismisses it.
        dialog.setCancelable(false);

        // 5 second timer

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        timeInSecondTextView = (TextView) dialog.findViewById(R.id.tv_time_in_second);


        // holds time in seconds
        String time = "5";
        timeInSecondTextView.setText(time);
        int timeInMILLISeconds = 5 * 1000;

        // 5000 ms in 1000 ms steps. onTick shows whole seconds left using integer division, for
        // example 3987 ms left shows 3. When the time runs out, onFinish fires and sends the SOS.
        final MyCounter timer = new MyCounter(timeInMILLISeconds, 1000);

        timer.start();


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer is stopped before dismissing. Otherwise onFinish would still run
                // sendSMS after the user backed out.
                timer.cancel();
                dialog.dismiss();

                Intent intent = new Intent(HomeActivity.this, SOSInfoActivity.class);

                final Bundle bundle = new Bundle();
                // Tells SOSInfoActivity it was opened from the home popup.
                bundle.putString("fromHome", "true");

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // slide up / down animations
        dialog.getWindow().getAttributes().windowAnimations = R.style.GrowAnimation;

        dialog.show();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Only with the drawer closed does it ask to exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            logExit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        // Each branch opens one screen or action. Any id not listed still falls through to closing
        // the drawer.
        if (id == R.id.nav_edit_profile) {
            Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_change_password) {
            Intent intent = new Intent(HomeActivity.this, ChangePasswordActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.nav_my_location){
            startActivity(new Intent(HomeActivity.this, TrackedLocationsActivity.class));
        }
        else if (id == R.id.nav_share_app) {
            shareApp();
        }

        else if (id == R.id.nav_logout) {
            WebView webView = new WebView(HomeActivity.this);
            webView.destroy();
            logOut();

        }

        // The drawer is closed after every item, including logout, whose confirmation then shows
        // over the home screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);


        return true;
    }

// SHARING THE APP
    private void shareApp()
    {
        // Shares Constant.SHARE_APP_URL as plain text through a chooser titled strSelectFrom. Any
        // exception while building or starting it is printed and otherwise ignored.
        try
        {
            Intent intent=new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "RTO Maharashtra");
            intent.putExtra(Intent.EXTRA_TEXT, Constant.SHARE_APP_URL);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.strSelectFrom)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Asks for confirmation. Yes removes the token, profile, user id and user name keys, then
     * opens login with clear-task and clear-top flags and finishes this screen. Without the token,
     * the widget branch and header filling in onCreate treat the user as signed out.
     */
    public void logOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage(getResources().getString(R.string.strLogoutMsg)).setCancelable(false).setPositiveButton(getResources().getString(R.string.strLogoutYesBtn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        CustomSharedPreference.deletePreferenceByKey(HomeActivity.this,
                                "token");

                        CustomSharedPreference.deletePreferenceByKey(HomeActivity.this,
                                "user_profile");


                        CustomSharedPreference.deletePreferenceByKey(HomeActivity.this,
                                "user_id");

                        CustomSharedPreference.deletePreferenceByKey(HomeActivity.this,
                                "user_name");

                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.strLogoutNoBtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();

        // slide up / down animation
        alert.getWindow().getAttributes().windowAnimations = R.style.BounceAnimation;

        alert.show();
    }

    /**
     * Same confirmation shape as logOut, but the stored session keys stay in place. LoginActivity
     * receives exit=1 in its extras and is left to act on it.
     */
    public void logExit() {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage(getResources().getString(R.string.strExitMsg)).setCancelable(false).setPositiveButton(getResources().getString(R.string.strLogoutYesBtn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        final Bundle bundle = new Bundle();
                        bundle.putInt("exit", 1);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.strLogoutNoBtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        // slide up / down animation
        alert.getWindow().getAttributes().windowAnimations = R.style.BounceAnimation;

        alert.show();
    }

    /**
     * Returns true only when GPS is on and both fine location and camera are granted. With GPS off
     * it shows ConnectivityReceiver's dialog. With a permission missing it requests both under
     * request code 2. Both of those paths return false.
     */
    private boolean checkPermissions() {

        // location and camera permissions are required
        if(ConnectivityReceiver.isGPSEnabled(HomeActivity.this)) {
            int locationPermission = ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            int cameraPermission = ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA);

            if (locationPermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            ActivityCompat.requestPermissions(HomeActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA},
                    2);
            return false;
        }else {
            ConnectivityReceiver.show_Dialog(HomeActivity.this);
            return false;
        }

    }

    /**
     * An inner, non-static class, so its callbacks reach this activity's dialog and
     * timeInSecondTextView fields.
     */
    public class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Order matters: update the label, dismiss the popup, then send. Exceptions are caught
            // here, which covers failures in sendSMS that happen before its own try block, such as
            // reading the stored profile.
            try {
                System.out.println("Timer Completed.");
                timeInSecondTextView.setText("Timer Completed.");
                dialog.dismiss();
                sendSMS();


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The whole seconds left, as a string, replace the initial "5" set in openSOSDialog.
            timeInSecondTextView.setText("" + millisUntilFinished / 1000);
            System.out.println("Timer  : " + millisUntilFinished / 1000);

        }
    }


    /**
     * Reads the four emergency contacts from the stored profile, then starts a GPSTracker and
     * shows a progress dialog. A second five-second timer runs before the coordinates are read and
     * the texts are sent. When sending ends, it opens SOSActivity.
     */
    public void sendSMS() {

        RegistrationModel user =  CustomSharedPreference.getUserProfile(HomeActivity.this,"user_profile");
        String emergencyNumber1 = user.getEmergency_contact1();
        String emergencyNumber2 = user.getEmergency_contact2();
        String emergencyNumber3 = user.getEmergency_contact3();
        String emergencyNumber4 = user.getEmergency_contact4();

        try {

            // A fresh tracker replaces the one created by getNearestPoliceStation. Its coordinates
            // are read only when the inner timer finishes.
            gpsTracker = new GPSTracker(HomeActivity.this);


            contactList.clear();
            contactList.add(emergencyNumber1);
            contactList.add(emergencyNumber2);
            contactList.add(emergencyNumber3);
            contactList.add(emergencyNumber4);

            // The police mobile is added as a fifth recipient only when it is non-empty. While no
            // lookup has succeeded it is null and skipped.
            if (mobilePoliceForSms != null && mobilePoliceForSms.length() > 0 && !mobilePoliceForSms.equals("")) {
                contactList.add(mobilePoliceForSms);
            }

            customProgressDialog.showProgressDialog(HomeActivity.this,getResources().getString(R.string.strLoadingMessage),"");

            new CountDownTimer(5000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    customProgressDialog.hideProgressDialog();

                    String locationURL = "S.O.S - I need help. "; // Place link here

                    // A map link is appended only when at least one coordinate is non-zero; 0,0 is
                    // treated as no fix. Example: 12.5 and 77.25 give the help text followed by
                    // the map query ending daddr=12.5,77.25.
                    if ((gpsTracker.getLatitude() != 0 || gpsTracker.getLongitude() != 0)) {

                        locationURL += "http://maps.google.com/maps?saddr=current+location" + "&daddr=" + gpsTracker.getLatitude() + "," + gpsTracker.getLongitude();

                    }

                    Toast.makeText(HomeActivity.this, "" + locationURL, Toast.LENGTH_SHORT).show();

                    if (contactList != null) {

                        // Every non-empty number gets the same text. Each send has its own try, so
                        // a failing entry, such as a null contact throwing in equalsIgnoreCase,
                        // does not stop the rest. The sent and delivery intents are null, so the
                        // toast only means the call returned.
                        for (int i = 0; i < contactList.size(); i++) {
                            try {

                                if(!contactList.get(i).equalsIgnoreCase(""))
                                {
                                    SmsManager smsManager = SmsManager.getDefault();
                                    smsManager.sendTextMessage(contactList.get(i), null, locationURL, null, null);
                                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.strSOSMessage), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Opens the SOS screen after the send loop, passing the police landline, which
                    // is null if no lookup has succeeded.
                    final Bundle bundle = new Bundle();
                    bundle.putString("KEY_POLICE_LANDLINE", landlineNo);

                    Intent intent = new Intent(HomeActivity.this, SOSActivity.class);

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }.start();


        }catch (Exception e){
            // Reached when setup fails before the inner timer starts, for example while creating
            // the tracker or showing the progress dialog.
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.strSOSMessageErr), Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }

    }

// checking FOR AADHAAR AND EMAIL
    public void checkForAadhaarAndEmail(final RegistrationModel registrationModel)
    {

        // The popup is built only when the Aadhaar number or the email is null or empty. With both
        // present the method does nothing.
        if(registrationModel.getUid_number() == null || registrationModel.getUid_number().equalsIgnoreCase("")
                || registrationModel.getEmail() == null || registrationModel.getEmail().equalsIgnoreCase(""))
        {

            final AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();

            LayoutInflater inflate = LayoutInflater.from(HomeActivity.this);
            View convertView = inflate.inflate(R.layout.custom_dialog_aadhaar,null);

            alertDialog.setView(convertView);

            final EditText etAadhaar = (EditText) convertView.findViewById(R.id.et_aadhaar);
            final EditText etEmail = (EditText) convertView.findViewById(R.id.et_email);
            final TextView aadharTextView = (TextView)convertView.findViewById(R.id.tv_aadhaar);
            final TextView emailTextView = (TextView)convertView.findViewById(R.id.tv_email);
            final TextView aadharNoErrTextView = (TextView)convertView.findViewById(R.id.aadharNoErrTextView);
            final TextView emailErrTextView = (TextView)convertView.findViewById(R.id.emailErrTextView);

            final Button submitBtn = (Button) convertView.findViewById(R.id.submitButton);
            final Button cancelBtn = (Button) convertView.findViewById(R.id.declineButton);

            final String email = registrationModel.getEmail();
            final String aadhaarStr = registrationModel.getUid_number();

            // Fields already stored are hidden and their flag set to 1, so the user fills in only
            // what is missing.
            if ((aadhaarStr != null && !aadhaarStr.equalsIgnoreCase("") )) {
                etAadhaar.setVisibility(View.GONE);
                aadharTextView.setVisibility(View.GONE);
                containsAadhaar = 1;
            }
            if ( (email != null && !email.equalsIgnoreCase(""))) {
                etEmail.setVisibility(View.GONE);
                emailTextView.setVisibility(View.GONE);
                containsEmail = 1;
            }

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // matches() needs the whole trimmed input to be exactly 12 digits.
                    // "123456789012" passes, while "1234 5678 9012" fails because of the inner
                    // spaces.
                    Pattern UIDPattern = Pattern.compile("\\d{12}");
                    String aadhaarNo = etAadhaar.getText().toString().trim();
                    String emailStr = etEmail.getText().toString().trim();

                    boolean isValid = true;
                    if(!aadhaarNo.equalsIgnoreCase(""))
                    {

                        if(!UIDPattern.matcher(aadhaarNo).matches())
                        {
                            etAadhaar.setError(getResources().getString(R.string.strAadhaarInvalid));
                            aadharNoErrTextView.setVisibility(View.VISIBLE);
                            aadharNoErrTextView.setText(getResources().getString(R.string.strAadhaarInvalid));
                            isValid = false;

                        }else{
                            aadharNoErrTextView.setVisibility(View.GONE);
                            containsAadhaar = 2;

                        }
                    }


                    if(!emailStr.equalsIgnoreCase(""))
                    {
                        if (!emailStr.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")){
                            etEmail.setError(getResources().getString(R.string.strInvalidEmail));
                            emailErrTextView.setVisibility(View.VISIBLE);
                            emailErrTextView.setText(getResources().getString(R.string.strInvalidEmail));
                            isValid = false;
                        }else{
                            emailErrTextView.setVisibility(View.GONE);
                            containsEmail = 2;
                        }

                    }


                    // Entered when the flags differ or a check failed. Example: profile has
                    // Aadhaar (1) and the user enters a valid email, giving containsEmail 2, so
                    // the second branch saves the email. If both were missing and only a valid
                    // Aadhaar is entered, the flags are 2 and 0, so the first branch saves the
                    // Aadhaar alone. An empty email with Aadhaar on file matches neither branch
                    // and shows the email error.
                    if(containsEmail != containsAadhaar || isValid == false) {

                         if(containsAadhaar==2 && isValid==true) {
                             alertDialog.dismiss();
                             etAadhaar.setError(null);
                             etEmail.setError(null);
                            if(containsAadhaar==2){
                                   registrationModel.setUid_number(aadhaarNo);
                                    updateAsyncTask(registrationModel);
                                }else {

                                Intent intent = new Intent(HomeActivity.this, GrievanceTabsActivity.class);
                                startActivity(intent);
                            }

                        }else if(containsEmail==2 && isValid==true){
                              alertDialog.dismiss();
                              etAadhaar.setError(null);
                              etEmail.setError(null);
                             if(containsEmail == 2){
                                 registrationModel.setEmail(emailStr);
                                 updateAsyncTask(registrationModel);
                             }else {

                                 Intent intent = new Intent(HomeActivity.this, GrievanceTabsActivity.class);
                                 startActivity(intent);
                             }

                        }else if(emailStr.equalsIgnoreCase(""))
                        {
                            emailErrTextView.setVisibility(View.VISIBLE);
                            emailErrTextView.setText(getResources().getString(R.string.strInvalidEmail));
                        }

                    } else {
                         // Flags are equal and every entry is valid. With both at 2, both values
                         // are saved and sent. Otherwise nothing usable was entered, for example
                         // an empty submit with both fields missing leaves 0 and 0, and both error
                         // messages are shown.
                         etAadhaar.setError(null);
                         etEmail.setError(null);
                         if (containsEmail == 2 && containsAadhaar == 2) {
                             alertDialog.dismiss();
                             registrationModel.setUid_number(aadhaarNo);
                             registrationModel.setEmail(emailStr);

                             updateAsyncTask(registrationModel);

                         }else {
                             aadharNoErrTextView.setText(getResources().getString(R.string.strAadhaarInvalid));
                             emailErrTextView.setVisibility(View.VISIBLE);
                             emailErrTextView.setText(getResources().getString(R.string.strInvalidEmail));
                         }
                     }

                }
            });

            // Declining still opens grievances, without saving anything.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, GrievanceTabsActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                }
            });
            // slide up / down animations
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.GrowAnimation;

            alertDialog.show();
        }
    }

    //UPDATING PROFILE
    public void updateAsyncTask(final RegistrationModel registrationModel){

        try {

            customProgressDialog.showProgressDialog(HomeActivity.this, getResources().getString(R.string.strLoadingMessage), "");

            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();

            Gson gson_object = new GsonBuilder().serializeNulls().create();
            String json = gson_object.toJson(registrationModel);

            StringEntity entity = new StringEntity(json, "UTF-8");

            client.addHeader("token", CustomSharedPreference.getString(HomeActivity.this, "token"));
            client.put(this, Constant.UPDATE_PROFILE_URL, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);

                    // called when response HTTP status is "200 OK"
                    customProgressDialog.hideProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t)
                {
                    super.onFailure(statusCode, headers, res, t);

                    // A 401 goes to CustomAsyncHttpClient.tokenExpire. A 200 reaching this
                    // callback is treated as a completed update, so the edited model is stored as
                    // the new user_profile before grievances open. Any other status shows the
                    // failure toast.
                    if (statusCode == 401) {
                        CustomAsyncHttpClient.tokenExpire(HomeActivity.this);
                    } else if (statusCode == 200) {
                        Toast.makeText(HomeActivity.this,getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();

                        CustomSharedPreference.putString(HomeActivity.this,"user_profile",new Gson().toJson(registrationModel));

                        Intent intent = new Intent(HomeActivity.this, GrievanceTabsActivity.class);
                        startActivity(intent);

                    } else {
                        Toast.makeText(getBaseContext(),getResources().getString(R.string.update_fail), Toast.LENGTH_LONG).show();
                    }
                    customProgressDialog.hideProgressDialog();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    customProgressDialog.hideProgressDialog();
                }

            });

        }catch (Exception e){
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();

        }
    }

    // Web services request for Nearest Police Station
    public void getNearestPoliceStation() {

        try {

            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();

            gpsTracker = new GPSTracker(HomeActivity.this);

            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();


            String url = Constant.baseUrl + "/mvd-service/nearbypolicestation?latitude=" + lat + "&longitude=" + lng + "&location=";

            Log.d("HomeActivity", "MyUrl----------------" + url);

            if (ConnectivityReceiver.isConnected(HomeActivity.this)) {

                //       GET Method to fetch Police Station
                client.get(url, null, new JsonHttpResponseHandler() {

                    //On Success from Server
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // called when response HTTP status is "200 OK"
                        try {

                            // The numbers are stored only when checkPermissions passes, so on home
                            // load this may also ask for GPS or permissions. getString throws when
                            // a key is missing. If "mobile" is present but "landline" is not, the
                            // mobile number is already saved when the toast appears.
                            if (checkPermissions()) {
                                mobilePoliceForSms = response.getString("mobile");
                                landlineNo = response.getString("landline");
                            } else {
                                Toast.makeText(HomeActivity.this, "Message sending failed", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(HomeActivity.this, "Mobile number not found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    //on Fail from Server
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        super.onFailure(statusCode, headers, res, t);

                        // A 401 goes to tokenExpire. Any other string-body failure shows a toast
                        // and leaves the police numbers unchanged.
                        if (statusCode == 401) {
                            CustomAsyncHttpClient.tokenExpire(HomeActivity.this);
                        } else {

                            Toast.makeText(HomeActivity.this, "Inside Failure", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
