/*
 * Decides at launch which screen the user needs, then runs the login form. onCreate checks the
 * intent extras and saved preferences in a fixed order and may finish before any view exists; only
 * when it falls through does it set the locale, build the layout and wire the buttons. A tap on
 * Login runs validate, then a connectivity check, then login, which posts JSON to the backend. The
 * session keys saved on success are the ones CustomAsyncHttpClient.tokenExpire deletes.
 */
package in.velrifen.app.login.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.velrifen.app.R;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.language.activity.SelectLanguageActivity;
import in.velrifen.app.login.util.CommonUtil;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.Validator;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The app's start. It routes first: an "exit" extra (home's Back) finishes it; without a saved
 * language it opens the language choice; with a saved session it opens home. Otherwise it shows
 * the login form (mobile number and password) with a way to sign up.
 */
public class LoginActivity extends AppCompatActivity {

    EditText etUsername, etPassword;
    Button btnLogin;
    TextView tvSignUp;
    CustomProgressDialog customProgressDialog = null;
    Validator validator = new Validator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The exit check comes first so a Back from home ends the app even when a language and a
        // token are saved; moving it later would reopen home instead.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("exit")) {
            finish();
            return;
        }
        // The saved language id is text and is parsed as an int for the locale below, so a
        // non-numeric value would throw there.
        String langId = CustomSharedPreference.getString(this, "lang_id");
        if (langId == null) {
            startActivity(new Intent(this, SelectLanguageActivity.class));
            finish();
            return;
        }
        // Any saved token counts as a session; it is not checked with the server here.
        if (CustomSharedPreference.getString(this, "token") != null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        // 2 is Marathi, loaded as locale "hi"; anything else English.
        Locale locale = new Locale(Integer.parseInt(langId) == 2 ? "hi" : "en");
        // The locale is applied to the resources before setContentView, so the layout and the
        // title string resolve in the chosen language; Locale.setDefault also changes the default
        // for the whole process.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle(getResources().getString(R.string.strLogin));
        customProgressDialog = new CustomProgressDialog();

        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvSignUp = (TextView) findViewById(R.id.tv_sign_up);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (ConnectivityReceiver.isConnected(LoginActivity.this)) {
                        login();
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
    }

    /**
     * The mobile number needs 10 characters, as sign-up asks; the password 6 to 20.
     */
    public boolean validate() {
        // Both checks always run, without stopping at the first failure, so each wrong field shows
        // its own error at once.
        boolean valid = true;
        // Only the mobile number is trimmed; spaces in the password count toward its length and
        // are sent as typed.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();

        // Only the length is checked: "  123456789 " trims to 9 characters and fails, while any 10
        // or more characters pass, digits or not.
        if (username.length() < 10) {
            etUsername.setError(getResources().getString(R.string.strMobileNoError));
            valid = false;
        } else {
            etUsername.setError(null);
        }
        if (!validator.validatePassword(password)) {
            etPassword.setError(getResources().getString(R.string.strPasswordError));
            valid = false;
        } else {
            etPassword.setError(null);
        }
        return valid;
    }

    /**
     * Posts the credentials; on success saves the session as AccountActivationActivity does and
     * opens home.
     */
    public void login() {
        // Final so the callbacks can reuse the same trimmed number for user_name and for the
        // activation screen.
        final String username = etUsername.getText().toString().trim();
        try {
            // The dialog is not cancelable, so every path below (success, both failure overloads
            // and the catch) has to hide it.
            customProgressDialog.showProgressDialog(LoginActivity.this, getResources().getString(R.string.strLoadingMessage), "");
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            JSONObject body = new JSONObject();
            body.put("username", username);
            body.put("password", etPassword.getText().toString());
            body.put("gcm_id", CommonUtil.getAndroidId(LoginActivity.this));
            body.put("device_type", "android");
            StringEntity entity = new StringEntity(body.toString(), "UTF-8");

            client.post(LoginActivity.this, Constant.baseUrl + "/mvd-service/user/login", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    customProgressDialog.hideProgressDialog();
                    try {
                        // user_detail is saved as its JSON text so
                        // CustomSharedPreference.getUserProfile can turn it back into a
                        // RegistrationModel; user_id is read out of the same object.
                        CustomSharedPreference.putString(LoginActivity.this, "token", response.getString("token"));
                        CustomSharedPreference.putString(LoginActivity.this, "user_profile", response.getString("user_detail"));
                        CustomSharedPreference.putString(LoginActivity.this, "user_id", response.getJSONObject("user_detail").getString("user_id"));
                        CustomSharedPreference.putString(LoginActivity.this, "user_name", username);

                        // Finishing the form keeps Back on home from returning to it.
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    } catch (Exception e) {
                        // Reached when a key such as token or user_detail is missing from the
                        // response; the user stays on the form with a generic message.
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The library picks the overload by how the error body parses: this one for a
                    // JSON object, the String one for text that is not JSON. Both end in failed,
                    // so the outcome rests on the status code alone.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                    failed(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    customProgressDialog.hideProgressDialog();
                    failed(statusCode);
                }

                /**
                 * 401: wrong mobile number or password. 403: the account waits for its OTP, so
                 * the activation screen opens for it.
                 */
                private void failed(int statusCode) {
                    // 401 here means the credentials were refused; no session exists yet, so
                    // tokenExpire is not involved.
                    if (statusCode == 401) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.strLoginFailed), Toast.LENGTH_LONG).show();
                    } else if (statusCode == 403) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.strAccountNotActivated), Toast.LENGTH_LONG).show();
                        // The form is not finished, so leaving the activation screen returns here;
                        // the number goes along as the username extra.
                        Intent intent = new Intent(LoginActivity.this, AccountActivationActivity.class);
                        intent.putExtra("username", username);
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            // Catches a failure while building the body or entity before any request goes out; the
            // dialog is hidden but no message is shown.
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }
}
