/*
 * Lets a signed-in user change their password. onCreate reads the stored token and lang_id,
 * applies the matching locale, binds the form and attaches watchers that set inline errors on the
 * new and confirm fields at each keystroke. On submit, validate re-checks the fields in order; if
 * they pass and the device is online, the stored username, the new password and the trimmed
 * current password are posted as JSON with the token header. The reply becomes a toast, and the
 * screen closes only on status 200.
 */
package in.velrifen.app.login.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.Validator;

import org.json.JSONObject;

import java.util.Locale;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText currentPasswordEditText;
    EditText newPasswordEditText;
    EditText confirmPasswordEditText;
    TextView currentPassErrTextView;
    TextView newPassErrTextView;
    TextView confirmPassErrTextView;
    /**
     * Session token read from preferences in onCreate and sent as the "token" header on the change
     * request.
     */
    String token;
    Button submitButton;
    CardView cardViewMain;
    CustomProgressDialog customProgressDialog = null;
    /**
     * Snapshots of the three fields, refreshed by validate on each submit.
     */
    String currentPass;
    String confirmPass;
    String newPass;
    /**
     * Built in the constructor, so it exists before onCreate registers the text watchers that call
     * it.
     */
    Validator validator=null;
    public ChangePasswordActivity() {
        validator=new Validator();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        token= CustomSharedPreference.getString(this,"token");

        //Set AppBar Title
        getSupportActionBar().setTitle(getResources().getString(R.string.strChangePasswordAppBarMsg));

        // lang_id 2 maps to locale "hi" and any other number to "en"; a non-numeric stored value
        // makes parseInt throw here, before any view is bound.
        int lang_id = Integer.parseInt(CustomSharedPreference.getString(
                ChangePasswordActivity.this, "lang_id"));
        WebView wv = new WebView(this);
        wv.destroy();
        String lang = "";
        if(lang_id == 2) {
            lang = "hi";
        }else{
            lang = "en";
        }
        Locale locale = new Locale(lang);
        // Same switch as the language screen: the JVM default locale plus the base context's
        // resource configuration.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(
                config, getBaseContext().getResources().getDisplayMetrics());

        //Find all id's related to the UI elements
        currentPasswordEditText = (EditText) findViewById(R.id.currentPasswordEditText);
        newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        submitButton = (Button) findViewById(R.id.submitButton);
        currentPassErrTextView = (TextView) findViewById(R.id.tvCurrentPasswordError);
        newPassErrTextView = (TextView) findViewById(R.id.tvNewPasswordError);
        confirmPassErrTextView = (TextView) findViewById(R.id.confirmPassErrTextView);
        cardViewMain = (CardView) findViewById(R.id.linear_layout_main);
        customProgressDialog = new CustomProgressDialog();

        //Set layout animations
        CustomAnimation.rightEnterAnimations(this,cardViewMain);
        CustomAnimation.UpFromBottomAnimations(this,submitButton,2000);

        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every change: empty, shorter than six characters, or rejected by
                // validatePassword all set strPasswordError on the field. Example: "abc" fails on
                // length and validatePassword is not called, because the or short-circuits.
                if(s.length()==0)
                {
                    newPasswordEditText.setError(getResources().getString(R.string.strPasswordError));
                }
                else
                {
                    if(s.length()<6 || !validator.validatePassword(s.toString()))
                    {
                        newPasswordEditText.setError(getResources().getString(R.string.strPasswordError));
                    }
                    else
                    {
                        newPasswordEditText.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()==0)
                {
                    confirmPasswordEditText.setError(getResources().getString(R.string.strPasswordError));
                }
                else
                {
                    // Same rules as the new-password field, followed by a match against the new
                    // password's current text; a value passing the rules but differing from it, as
                    // "secret13" against "secret12", gets the mismatch error.
                    if(s.length()<6 || !validator.validatePassword(s.toString()))
                    {
                        confirmPasswordEditText.setError(getResources().getString(R.string.strPasswordError));
                    }
                    else
                    {
                        // The match is rechecked only when this field changes; editing the new
                        // password afterwards leaves this error as it was until validate runs on
                        // submit.
                        if (!newPasswordEditText.getText().toString().equals(s.toString())) {
                            confirmPasswordEditText.setError(getResources().getString(R.string.strPasswordDoNotMatchErrorMsg));
                        } else {
                            confirmPasswordEditText.setError(null);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field checks come first, then connectivity; a failed validate sends nothing and
                // shows no toast.
                if(validate()) {
                    if (ConnectivityReceiver.isConnected(ChangePasswordActivity.this)) {

                        try{
                            customProgressDialog.showProgressDialog(ChangePasswordActivity.this,getResources().getString(R.string.strLoadingMessage),"");
                            AsyncHttpClient client= CustomAsyncHttpClient.getAsyncHttpClient();

                            // The "user_name" preference, the key AccountActivationActivity writes
                            // after a successful activation.
                            String username=CustomSharedPreference.getString(ChangePasswordActivity.this,"user_name");
                            // The new password is sent exactly as typed while the current one is
                            // trimmed, so leading or trailing spaces are kept in the new password
                            // and stripped from the current one.
                            String newPassword=newPasswordEditText.getText().toString();
                            String currentPassword=currentPasswordEditText.getText().toString().trim();

                            // JSONObject.quote escapes each value, so quotes or backslashes in a
                            // password keep the body valid JSON.
                            String jsonStr="{\n" +
                                    "\"username\":"+JSONObject.quote(username)+","+
                                    "\"new_password\":"+JSONObject.quote(newPassword)+","+
                                    "\"existing_password\":"+JSONObject.quote(currentPassword)+
                                    "}";

                            // The token read in onCreate is attached as a header on the client
                            // before the post.
                            client.addHeader("token", token);
                            // UTF-8 encoding keeps non-ASCII password characters as typed in the
                            // body.
                            StringEntity entity=new StringEntity(jsonStr, "UTF-8");

                            client.post(ChangePasswordActivity.this, Constant.CHANGE_PASSWORD_URL, entity, "application/json", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                                    // This callback covers 2xx replies, but only 200 shows the
                                    // success toast and closes the screen; another 2xx just hides
                                    // the dialog and leaves the form open.
                                    if(statusCode ==200)
                                    {
                                        Toast.makeText(ChangePasswordActivity.this.getApplicationContext(),
                                                ChangePasswordActivity.this.getResources().getString(R.string.strPasswordChangeSuccess), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                    customProgressDialog.hideProgressDialog();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                    // 401 gets strChangePwdError; any other failure, including a
                                    // status of 0 when no response arrived, gets
                                    // strPasswordChangeError.
                                    if(statusCode==401)
                                    {
                                        Toast.makeText(ChangePasswordActivity.this,getResources().getString(R.string.strChangePwdError),Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        Toast.makeText(ChangePasswordActivity.this.getBaseContext(),
                                                ChangePasswordActivity.this.getResources().getString(R.string.strPasswordChangeError), Toast.LENGTH_LONG).show();
                                    }
                                    customProgressDialog.hideProgressDialog();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Stops at the first failing field, so only one error is shown at a time. Fields after it keep
     * whatever error state they had. Length and equality are checked here, and validatePassword
     * on the new password as the inline errors do while typing.
     */
    public boolean validate() {
        boolean valid = true;
        currentPass = currentPasswordEditText.getText().toString();
        newPass = newPasswordEditText.getText().toString();
        confirmPass = confirmPasswordEditText.getText().toString();

        // The current password only needs six or more characters, with no validatePassword call.
        // Example: "abc" fails here, and the new and confirm fields are not examined on this
        // submit.
        if(currentPass.isEmpty() || currentPass.length()<6){
            currentPassErrTextView.setVisibility(View.VISIBLE);
            currentPassErrTextView.setText(getResources().getString(R.string.strPasswordErrorMsg));
            valid=false;
            return valid;
        }
        else
        {
            currentPassErrTextView.setVisibility(View.GONE);
            currentPassErrTextView.setText("");
        }

        // Example: "abcdef" passes the length test but still fails if validatePassword rejects it,
        // showing the same strPasswordErrorMsg.
        if(newPass.isEmpty() || newPass.length()<6 || !validator.validatePassword(newPass)){
            newPassErrTextView.setVisibility(View.VISIBLE);
            newPassErrTextView.setText(getResources().getString(R.string.strPasswordErrorMsg));
            valid=false;
            return valid;
        }
        else
        {
            newPassErrTextView.setVisibility(View.GONE);
            newPassErrTextView.setText("");
        }

        // This field shows the mismatch message for every failure, including an empty or short
        // value. Example: new "abcdef1" with confirm "abcdef2" passes the length tests and fails
        // on equality.
        if(confirmPass.isEmpty() || confirmPass.length()<6 || !newPass.equals(confirmPass)){
            confirmPassErrTextView.setVisibility(View.VISIBLE);
            confirmPassErrTextView.setText(getResources().getString(R.string.strPasswordDoNotMatchErrorMsg));
            valid=false;
            return valid;
        }
        else
        {
            confirmPassErrTextView.setText("");
            confirmPassErrTextView.setVisibility(View.GONE);
        }

        return valid;
    }
}
