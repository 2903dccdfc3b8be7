/*
 * Shows a help screen describing the SOS features, in English or Marathi according to the stored
 * language id. onCreate binds the views, runs an entry animation and fills three text views with
 * HTML-formatted text. A blue "click here" text opens profile editing, first setting a static flag
 * that marks the SOS origin. Up navigation goes through goBack, which picks the parent screen from
 * the "fromHome" string extra set by the launching screen.
 */
package in.velrifen.app.sos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.login.activity.EditProfileActivity;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.CustomAnimation;

public class SOSInfoActivity extends AppCompatActivity {
    /**
     * sosInfoTextViewSOS holds the SOS description, sosInfoTextView the remaining features, and
     * sosInfoTextViewClick the link-like text that opens profile editing.
     */
    TextView sosInfoTextView, sosInfoTextViewClick, sosInfoTextViewSOS;
    LinearLayout sosInfoLinearLayout;
    /**
     * Stays null until goBack reads the launch extra into it; it is refreshed on every goBack
     * call.
     */
    String parentActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sosinfo);
        sosInfoTextView = findViewById(R.id.sosInfoTextView);
        sosInfoTextViewClick = findViewById(R.id.sosInfoTextViewClick);
        sosInfoTextViewSOS = findViewById(R.id.sosInfoTextViewSOS);
        sosInfoLinearLayout = findViewById(R.id.ll_activity_sosinfo);
        String title = getResources().getString(R.string.strSOSInfo);
        getSupportActionBar().setTitle(title);
        // The animation is applied to the root layout, so the whole screen slides in together.
        CustomAnimation.rightEnterAnimations(this, sosInfoLinearLayout);
        // The preference is read as a string and parsed. A non-numeric value makes parseInt throw
        // from onCreate. Any number other than 1, for example "2", selects the Marathi branch.
        String langId = CustomSharedPreference.getString(this, "lang_id");
        if (Integer.parseInt(langId) == 1) { // for English
            sosInfoTextViewSOS.setText(Html.fromHtml("<b>SOS</b></br>\n" +
                    "<p>SOS feature is the most important feature of the app enabling citizens to " +
                    "inform their close ones in case they are in danger. \n" +
                    "User clicks on SOS and the app will send SMS containing your GPS coordinates" +
                    " in a Google Maps link to the number saved by user in emergency contacts." +
                    "</p>"));
            // fromHtml is given plain text here, so the result is the same as the string itself.
            sosInfoTextViewClick.setText(Html.fromHtml("Click here "));
            // The blue colour makes the plain text look like a link; the listener set below
            // supplies the click behaviour.
            sosInfoTextViewClick.setTextColor(getResources().getColor(R.color.blue));

            sosInfoTextView.setText(Html.fromHtml("<b>Call Police</b></br>\n" +
                    "<p>This feature when clicked will make a call to the nearest police control room." +
                    "</p></br><b>Call Ambulance</b><p>This feature when clicked will make a call to the " +
                    "nearest hospital.</p></br><b>I am ok</b></br><p>In case the situation improves and user think they can handle themselves, \n" +
                    "user shall be able to send a <b>\"I AM OK\"</b> message by clicking on <b>I am OK</b> button on the same page." +
                    " </p></br><b>Track My location</b></br><p>On exiting the SOS screen, user will see the Track your location option. " +
                    " \nOn clicking yes, app shall store location points in database from the moment user uses SOS. " +
                    " \nThe application fetches the devices location at about every 15 minutes and stores it in a database." +
                    " \nThis information will be displayed in the Location Tracker in profile/home screen within 4 hours." +
                    "</p>"));
        } else {                        // for Marathi
            sosInfoTextViewSOS.setText(Html.fromHtml("<b>एसओएस</b></br>" +
                    "<p>एसओएस सुविधा म्हणजे नागरिकांना आपल्या धोक्यांत माहिती देण्यास सक्षम " +
                    "असलेल्या अॅप्लिकेशन्सचे सर्वात महत्त्वाचे वैशिष्ट्य आहे.." +
                    " \nवापरकर्ता एसओएस वर क्लिक करतो आणि अॅप्स आपणास आणीबाणीच्या संपर्कांमधील " +
                    "वापरकर्त्याद्वारे जतन केलेल्या नंबरशी Google Maps दुव्यामध्ये आपले जीपीएस " +
                    "समन्वय असलेले एसएमएस पाठवेल." +
                    "</p></br>"));
            sosInfoTextViewClick.setText(Html.fromHtml("क्लिक करा "));
            sosInfoTextViewClick.setTextColor(getResources().getColor(R.color.blue));
            sosInfoTextView.setText(Html.fromHtml("<b>पोलिसांना कॉल करा</b></br>\n" +
                    "<p>क्लिक केल्यावर हे वैशिष्ट्य जवळच्या पोलिस कंट्रोल रूमला कॉल करेल." +
                    "</p></br><b>एम्बुलेंस कॉल करा</b><p>क्लिक केल्यावर हे वैशिष्ट्य जवळच्या रुग्णालयात कॉल करेल.</p></br><b>मी ठीक आहे</b></br><p>जर परिस्थिती सुधारते आणि वापरकर्त्याला वाटते की ते स्वत: हाताळू शकतात, तर वापरकर्ता " +
                    "\"<b>मी ठीक आहे</b>\" बटणावर क्लिक करून एक संदेश पाठवू शकेल.. </p></br><b>आपले स्थान ट्रॅक करा</b></br><p>एसओएस स्क्रीनमधून बाहेर पडताना, उपयोगकर्ता " +
                    "आपले स्थान पर्याय मागोवा दिसेल. होय क्लिक केल्यावर, वापरकर्त्याने एसओएस वापरण्याच्या क्षणापासून ऍप्लीकेशन स्थान बिंदू संचयित करेल. अनुप्रयोग सुमारे 15 मिनिटांवर डिव्हाइसचे स्थान प्राप्त करतो आणि त्याची साठवण करतो. ही माहिती 4 तासांच्या आत प्रोफाइल / होम स्क्रीनमधील स्थान ट्रॅकर मध्ये प्रदर्शित केली जाईल.</p>"));
        }

        sosInfoTextViewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is set before startActivity so EditProfileActivity can tell it
                // was reached from this screen. finish then removes this screen, so pressing Back
                // from profile editing does not return here.
                EditProfileActivity.isCalledFromSOS = true;
                startActivity(new Intent(SOSInfoActivity.this, EditProfileActivity.class));
                finish();
            }
        });

    }

    @Nullable
    @Override
    public Intent getParentActivityIntent() {
        // The Up target depends on how this screen was launched, not on a fixed parent.
        return goBack();
    }

    @Nullable
    @Override
    public Intent getSupportParentActivityIntent() {
        // Delegating makes the support-library Up path and the framework path return the same
        // target.
        return getParentActivityIntent();
    }

    public Intent goBack() {
        Intent intent = null;
        parentActivity = getIntent().getStringExtra("fromHome");
        try {
            // Only the exact string "true" leads to HomeActivity; any other value, such as
            // "false", returns to SOSActivity. If the extra is absent, equals is called on null.
            // The resulting exception is caught and null is returned, which the @Nullable callers
            // allow.
            if (parentActivity.equals("true")) {
                intent = new Intent(SOSInfoActivity.this, HomeActivity.class);
            } else {
                intent = new Intent(SOSInfoActivity.this, SOSActivity.class);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return intent;
    }
}
