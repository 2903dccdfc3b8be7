package in.velrifen.app.sos.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.login.model.RegistrationModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.sos.util.TrackeLocationReciver;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.GPSTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class SOSActivity extends AppCompatActivity {

    /**
     * Request code used by both call buttons' CALL_PHONE requests; checkPermissions uses 2 for its
     * own request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * The four buttons are static and reassigned from the layout on every onCreate, so they refer
     * to the views of the most recently created instance.
     */
    public static Button callPoliceButton;


    public static Button callAmbulanceButton;

    public static Button trackMeButton;

    public static Button iImOkButton;

    public static String TAG = "SOSActivity";

    /**
     * Number dialled by callToPolice: seeded from the KEY_POLICE_LANDLINE extra, replaced by the
     * server's landline on a successful lookup, and reset to null on failure or by an offline tap,
     * which makes callToPolice use its default number.
     */
    String landlineNo=null;
    Gson gson = new Gson();

    String sharedPreferenceHashMap = null;
    Date date=new Date();
    String datetime=null;
    String weekday=null;



    TreeMap<Date,String> locationTreeMap=null;

    public GPSTracker gpsTracker;

    RelativeLayout relSos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);


        locationTreeMap=new TreeMap<>(Collections.reverseOrder());

        // parseInt throws NumberFormatException if the stored lang_id is not an integer string;
        // both branches set the same title.
        if(Integer.parseInt(CustomSharedPreference.getString(SOSActivity.this, "lang_id")) == 1) {
            getSupportActionBar().setTitle(getResources().getString(R.string.strSOS));
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.strSOS));
        }
        callPoliceButton = (Button) findViewById(R.id.callPoliceButton);
        callAmbulanceButton = (Button) findViewById(R.id.callAmbulanceButton);
        trackMeButton = (Button) findViewById(R.id.trackMeButton);
        iImOkButton = (Button) findViewById(R.id.iImOkButton);

        relSos=(RelativeLayout) findViewById(R.id.rel_activity_sos);
        CustomAnimation.rightEnterAnimations(SOSActivity.this,relSos);

        // Extras are optional; without them landlineNo stays null until a lookup succeeds.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            landlineNo = extras.getString("KEY_POLICE_LANDLINE");
        }

        callPoliceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without CALL_PHONE the tap only asks for it and dials nothing; once granted, an
                // online tap goes through the station lookup, whose every reply ends in
                // callToPolice, while an offline tap dials the default number at once.
                if (ContextCompat.checkSelfPermission(SOSActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(SOSActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);

                } else {

                    if (ConnectivityReceiver.isConnected(getApplicationContext())){
                        getNearestPoliceStation();
                    } else {
                        landlineNo=null;
                        callToPolice();
                    }




                }
            }
        });

        callAmbulanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same permission gate as the police button; callToAmbulance checks the permission
                // again before dialling.
                if (ContextCompat.checkSelfPermission(SOSActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(SOSActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);


                } else {
                    callToAmbulance();
                }
            }
        });

        trackMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before scheduling so a second tap cannot reschedule; setAlarm reuses
                // request codes 0 to 6, so a repeat would replace the pending alarms and restart
                // the series from now.
                trackMeButton.setEnabled(false);
                setAlarm();

            }
        });

        iImOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer try covers the whole send: any exception, including a
                // NullPointerException from a null contact number in the loop below, shows the
                // failure toast and skips every number not yet sent.
                try {
                    List<String> numbersToSms = new ArrayList<String>();


                    //for primary contacts' sms
                    RegistrationModel registrationModel = CustomSharedPreference.getUserProfile(SOSActivity.this,"user_profile");
                    String primaryContact1 = registrationModel.getEmergency_contact1();
                    String primaryContact2 = registrationModel.getEmergency_contact2();
                    String primaryContact3 = registrationModel.getEmergency_contact3();
                    String primaryContact4 = registrationModel.getEmergency_contact4();

                    // The police mobile, when HomeActivity has set it, goes first in the list, so
                    // it is texted before the four contacts.
                    try {
                        if (HomeActivity.mobilePoliceForSms != null && HomeActivity.mobilePoliceForSms.length() > 0 && !HomeActivity.mobilePoliceForSms.equals("")) {
                            numbersToSms.add(HomeActivity.mobilePoliceForSms);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    numbersToSms.add(primaryContact1);
                    numbersToSms.add(primaryContact2);
                    numbersToSms.add(primaryContact3);
                    numbersToSms.add(primaryContact4);

                    String SMS = "S.O.S - I am ok. No Need to Worry. ";
                    // Without GPS the text carries no location; with it, a map link such as
                    // daddr=12.97,77.59 is appended from a fresh GPSTracker.
                    if (ConnectivityReceiver.isGPSEnabled(SOSActivity.this)) {
                        gpsTracker =new GPSTracker(SOSActivity.this);
                        SMS = "S.O.S - I am ok. No Need to Worry. " + "http://maps.google.com/maps?saddr=current+location&daddr=" + gpsTracker.getLatitude() + "," + gpsTracker.getLongitude() + "";
                    }
                    Toast.makeText(SOSActivity.this, SMS, Toast.LENGTH_SHORT).show();

                    // Empty numbers are skipped; for example, with a police mobile present and
                    // contact 3 empty, four messages are sent and four Message Sent toasts appear.
                    for (int i = 0; i < numbersToSms.size(); i++) {
                        if(!numbersToSms.get(i).equalsIgnoreCase(""))
                        {
                            SmsManager smgr = SmsManager.getDefault();
                            smgr.sendTextMessage(numbersToSms.get(i), null, SMS, null, null);
                            Toast.makeText(SOSActivity.this, "Message Sent", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(SOSActivity.this, "Message sending failed !", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Replays the entrance animation when the activity comes back after being stopped.
        CustomAnimation.rightEnterAnimations(SOSActivity.this,relSos);
    }

    private void setAlarm(){
        // The first broadcast fires at once; each later one is 15*60*1000 = 900000 ms after the
        // previous, so the seventh fires 90 minutes after the tap.
        long triggerAtMillis = System.currentTimeMillis();
        // Both tracking preferences are overwritten before any alarm is set, so values left from
        // an earlier run are gone when the first broadcast fires.
        CustomSharedPreference.putString(SOSActivity.this, "location_counter", String.valueOf(0));
        CustomSharedPreference.putString(SOSActivity.this, "track_location_list", null);

        // schedule 7 location broadcasts, 15 minutes apart
        for(int i=0; i<7; i++){
            Intent intent = new Intent(this, TrackeLocationReciver.class);
            // A distinct request code i per alarm keeps seven separate PendingIntents; with one
            // shared code the same intent would yield one PendingIntent and each set would replace
            // the previous alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            triggerAtMillis+=15*60*1000;
        }

    }

    public void callToPolice() {

        Intent callIntent = new Intent(Intent.ACTION_CALL);

        // Null landlineNo selects the fixed default number; any other value, whether from the
        // intent extra or the server, is dialled as given.
        if(landlineNo==null){
            callIntent.setData(Uri.parse("tel:100"));
        }
        else{
            callIntent.setData(Uri.parse("tel:"+landlineNo));
        }

        ActivityCompat.checkSelfPermission(SOSActivity.this,Manifest.permission.CALL_PHONE);

        // ACTION_CALL dials without user confirmation and needs CALL_PHONE; callers reach this
        // only after the police button handler found it granted.
        startActivity(callIntent);
    }

    public void callToAmbulance() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:108"));

        int permissionCheck = ActivityCompat
                .checkSelfPermission(SOSActivity.this,
                        Manifest.permission.CALL_PHONE);
        // Unlike callToPolice, this dials only when CALL_PHONE is granted and otherwise returns
        // without doing anything.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    /**
     * Returns true only when online, GPS is on and location, camera and SMS permissions are all
     * granted; otherwise it requests the permissions with code 2, shows the GPS dialog, or shows
     * the no-internet toast, and returns false, so the caller skips the SMS for this tap.
     */
    private boolean checkPermissions() {
        if (ConnectivityReceiver.isConnected(SOSActivity.this)) {
            if (ConnectivityReceiver.isGPSEnabled(SOSActivity.this)) {
                if (ActivityCompat.checkSelfPermission(SOSActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SOSActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(SOSActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                        ) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(SOSActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                                    , Manifest.permission.CAMERA
                                    , Manifest.permission.SEND_SMS
                            }, 2);
                    return false;
                }
            } else {
                ConnectivityReceiver.show_Dialog(SOSActivity.this);
            }
        } else {
            Toast.makeText(SOSActivity.this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
        }
        return false;
    }


    public void getNearestPoliceStation(){
        try {
            // Coordinates are read once here for the query; for example, 12.97 and 77.59 give
            // nearbypolicestation?latitude=12.97&longitude=77.59&location= after Constant.baseUrl,
            // with location left empty.
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            gpsTracker =new GPSTracker(SOSActivity.this);
            double latitude =gpsTracker.getLatitude();
            double longitude =gpsTracker.getLongitude();
            String myUrl= Constant.baseUrl + "/mvd-service/nearbypolicestation?latitude="+latitude+"&longitude="+longitude+"&location=";
            Log.d(TAG,"MyUrl----------------"+myUrl);
            // Connectivity is checked again here; when offline, this path dials with whatever
            // landlineNo currently holds, without resetting it.
            if (ConnectivityReceiver.isConnected(SOSActivity.this)) {
                client.get(myUrl, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // Landline is stored before the permission and mobile checks so that
                            // callToPolice dials it: the call needs only CALL_PHONE, checked at the tap.
                            landlineNo=response.getString("landline");
                            if(checkPermissions()){
                                String SMS="I need help "+"http://maps.google.com/maps?saddr=current+location&daddr="+gpsTracker.getLatitude()+","+gpsTracker.getLongitude()+"";
                                // getString throws if "mobile" (or, above, "landline") is absent. The
                                // catch then shows "Mobile number not found"; the call is still placed.
                                String mobileNumber =response.getString("mobile");
                                // An empty mobile number means no SMS; the call still happens.
                                if(!mobileNumber.isEmpty()){
                                    SmsManager smgr = SmsManager.getDefault();
                                    smgr.sendTextMessage(mobileNumber,null, SMS, null, null);
                                    Toast.makeText(SOSActivity.this, "Message sent", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                                Toast.makeText(SOSActivity.this, "Message sending failed", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(SOSActivity.this, "Mobile number not found", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after the try whether the SMS was sent, skipped or failed, so every
                        // successful reply ends in a call.
                        callToPolice();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // A 401 hands over to tokenExpire; every failure, 401 or not, still resets
                        // the landline and dials the default number.
                        if (statusCode == 401) {
                            CustomAsyncHttpClient.tokenExpire(SOSActivity.this);
                        } else {
                            Toast.makeText(SOSActivity.this, "Inside Failure", Toast.LENGTH_SHORT).show();
                        }
                        landlineNo=null;
                        callToPolice();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A time-out, no answer or a JSON error body arrives here: the same fallback.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }
                });
            }else{
                callToPolice();
            }
        }catch (Exception e){
            // An exception thrown before the request is sent is only logged, so that path places
            // no call.
            e.printStackTrace();
        }
    }

    private  void turnGPSOff(){
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if(provider.contains("gps")){ //if gps is enabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sosinfo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only btnHelp is handled here: it opens SOSInfoActivity with fromHome passed as the
        // string false, not a boolean; other items go to the superclass.
        int id = item.getItemId();

        switch(id){
            case R.id.btnHelp:
                Intent intent=new Intent(SOSActivity.this,SOSInfoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("fromHome","false");
                intent.putExtras(bundle);
                startActivity(intent);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

    }


}
