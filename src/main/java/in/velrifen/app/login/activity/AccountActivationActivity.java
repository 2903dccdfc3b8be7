/*
 * Activates a new account with an OTP of at least six characters, for the username passed in the
 * "username" intent extra. Submit runs validate and then activate, which posts the username, OTP
 * and device id as JSON and routes by the shape of the reply. A JSON object reply is saved as the
 * session before HomeActivity opens, while an array or plain-text reply sends the user back to
 * LoginActivity. The resend link calls resendOTP, a GET whose outcome is reported by toast.
 * customProgressDialog is shown for the activation request and hidden in each of its callbacks.
 */
package in.velrifen.app.login.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.velrifen.app.R;
import in.velrifen.app.home.activity.HomeActivity;
import in.velrifen.app.login.util.CommonUtil;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountActivationActivity extends AppCompatActivity{

    EditText otp;
    TextView tvOtpError, tvResendOTP, tvRetypPasswordError, tvNewPasswordError;
    String otpText, retypePasswordText, newPasswordText;
    Button btnSubmit;
    public static String TAG = "Account Activation";
    ProgressDialog progressDialog = null;
    CustomProgressDialog customProgressDialog = null;
    String  username= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_activation);

        int lang_id = Integer.parseInt(CustomSharedPreference.getString(AccountActivationActivity.this, "lang_id"));

        otp = (EditText) findViewById(R.id.et_otp);
        tvOtpError = (TextView) findViewById(R.id.tvOTPError);
        tvResendOTP = (TextView) findViewById(R.id.tvResendOTP);
        // Adds the underline flag to the existing paint flags so the resend text reads like a
        // link.
        tvResendOTP.setPaintFlags(tvResendOTP.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A view holds a single click listener, so the listener set further down replaces this
        // one.
        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        customProgressDialog = new CustomProgressDialog();
        Bundle bundle = getIntent().getExtras();
        // getExtras is null when the intent has no extras, so this screen must be started with a
        // "username" extra; activate and resendOTP both reuse the value.
        username = bundle.getString("username");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    activate();
                }
            }
        });

        // Replaces the earlier listener on the same view: a tap on the resend link calls resendOTP
        // directly rather than opening the dialog.
        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTP(username);
            }
        });
    }

    public boolean validate() {
        boolean valid = true;
        otpText = otp.getText().toString();

        // Only a minimum length is enforced: "12345" fails and shows strOTPError, while "123456"
        // or anything longer passes and hides the error again.
        if (otpText.isEmpty() || otpText.length() < 6) {
            tvOtpError.setVisibility(View.VISIBLE);
            tvOtpError.setText(getResources().getString(R.string.strOTPError));
            valid = false;
        }else{
            tvOtpError.setVisibility(View.GONE);
            tvOtpError.setText("");
        }

        return valid;
    }

    /**
     * Shows the custom resend dialog; its send button only shows the OTP-on-mobile toast and
     * dismisses, and the close button only dismisses, so neither button sends a request.
     */
    public void showAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivationActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_resend_otp_custom_dialog, null);
        builder.setView(view);
        ImageButton dialogClose = (ImageButton) view.findViewById(R.id.close_dialog);
        Button btnSendOTP = (Button) view.findViewById(R.id.btnSendOTP);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Back presses and taps outside no longer close the dialog, leaving its two buttons as the
        // only ways out.
        alertDialog.setCancelable(false);
        btnSendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AccountActivationActivity.this, getResources().getString(R.string.strOTPOnMobileMsg), Toast.LENGTH_LONG).show();

                alertDialog.dismiss();
            }
        });
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Reached from the submit button once validate has passed.
     */
    public void activate() {

        try {
            customProgressDialog.showProgressDialog(
                    AccountActivationActivity.this,
                    getResources().getString(R.string.strLoadingMessage),
                    "");
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            String url = Constant.baseUrl + "/mvd-service/user/activate";
            // The username and the trimmed OTP are escaped through JSONObject.quote, so an OTP with
            // a leading zero reaches the server as typed.
            StringEntity entity = new StringEntity ("{\"username\":" + JSONObject.quote(username)
                    + ",\"otp\":" + JSONObject.quote(otp.getText().toString().trim())
                    + ",\"gcm_id\":\"" + CommonUtil.getAndroidId(AccountActivationActivity.this)
                    + "\",\"device_type\":\"android" + "\"}");
            // JsonHttpResponseHandler calls the onSuccess overload that fits the body: a JSON
            // array, a JSON object, or the raw string when the body is neither; failures are split
            // the same way.
            client.post(AccountActivationActivity.this, url, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    customProgressDialog.hideProgressDialog();
                    // An array reply counts as success without being read: the user goes to
                    // LoginActivity with the log-in-with-new-password toast and this screen
                    // finishes.
                    Intent in = new Intent(AccountActivationActivity.this, LoginActivity.class);
                    Toast.makeText(AccountActivationActivity.this, getResources().getString(R.string.strLoginWithNewPassword), Toast.LENGTH_LONG).show();
                    startActivity(in);
                    AccountActivationActivity.this.finish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    customProgressDialog.hideProgressDialog();
                    if(response != null) {
                        try {
                            // All three values are read before anything is written, so a reply
                            // lacking token, user_detail or user_id throws here and leaves the
                            // stored session as it was; the catch below absorbs it.
                            String token = response.getString("token");
                            String userObj = response.getString("user_detail");
                            String userId = response.getJSONObject("user_detail").getString("user_id");

                            CustomSharedPreference.putString(
                                    AccountActivationActivity.this, "token",token);
                            CustomSharedPreference.putString(
                                    AccountActivationActivity.this, "user_profile",userObj);
                            CustomSharedPreference.putString(
                                    AccountActivationActivity.this, "user_id",userId);
                            CustomSharedPreference.putString(
                                    AccountActivationActivity.this, "user_name", username);

                            // HomeActivity opens only for status 200; another 2xx status still
                            // saves the session but leaves the user on this screen, and this
                            // activity is not finished on either path.
                            if (statusCode == 200) {
                                Intent i = new Intent(AccountActivationActivity.this, HomeActivity.class);
                                startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    customProgressDialog.hideProgressDialog();
                    // A plain-text reply takes the same route as the array reply.
                    Intent in = new Intent(AccountActivationActivity.this, LoginActivity.class);
                    Toast.makeText(AccountActivationActivity.this, getResources().getString(R.string.strLoginWithNewPassword), Toast.LENGTH_LONG).show();
                    startActivity(in);
                    AccountActivationActivity.this.finish();
                }

                // Array and string failures only hide the progress dialog, with no message to the
                // user.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    // 403 is the only status given a message, the wrong-OTP toast; any other
                    // object failure, including a body that could not be parsed, only hides the
                    // dialog.
                    if(statusCode==403) {
                        //Show invalid OTP error Message
                        Toast.makeText(AccountActivationActivity.this, getResources().getString(R.string.strWronOTPMsg), Toast.LENGTH_LONG).show();
                    }

                    customProgressDialog.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            // Reached if building or starting the request throws before a callback can run, so the
            // dialog is hidden here instead.
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }

    /**
     * Asks the server to send a fresh OTP for the given username, with the stored lang_id as the
     * langId query value; nothing is sent when ConnectivityReceiver reports no connection.
     */
    public void resendOTP(String username) {

        try{
                if(ConnectivityReceiver.isConnected(AccountActivationActivity.this)) {
                    // A plain AsyncHttpClient, not the one from CustomAsyncHttpClient that
                    // activate uses.
                    AsyncHttpClient client = new AsyncHttpClient();
                    int lang_id = Integer.parseInt(CustomSharedPreference.getString(AccountActivationActivity.this, "lang_id"));
                    // The username is placed in the path as is. Example: username "asha01" with
                    // lang_id 2 gives baseUrl + "/mvd-service/user/register/otp/asha01?langId=2".
                    String url = Constant.baseUrl + "/mvd-service/user/register/otp/" + username + "?langId=" + lang_id;
                    Log.d(TAG,"URL is--------" + url);
                    client.get(url, null, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // A JSON object reply shows nothing to the user; only the plain-text
                            // branch below reports the outcome.
                            super.onSuccess(statusCode, headers, response);
                        }

                        // A response body that is not JSON ends up here even with status 200
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // Status 200 on this path means the request went through with a
                            // non-JSON body, so the OTP-sent toast is shown; any other status gets
                            // the generic error toast.
                            if (statusCode == 200) {
                                Toast.makeText(AccountActivationActivity.this, getResources().getString(R.string.strOTPSent), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AccountActivationActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else{
                    Toast.makeText(this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
            // Catches a lang_id that does not parse as an integer as well as request-building
            // errors; the user sees nothing in that case.
            e.printStackTrace();
            }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
