/*
 * Shows the offices returned by the contact-us endpoint. onCreate picks the display locale from
 * the saved lang_id, sets up the list and calls loadOffices, which shows the progress dialog and
 * requests the office array for that language. The success callback turns each JSON element into a
 * ContactUsModel and hands the finished list to ContactUsAdapter. Both error callbacks and a parse
 * error end in failed(). The progress dialog is the state these steps share: it opens before the
 * request, and every callback path closes it.
 */
package in.velrifen.app.information.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.information.adapter.ContactUsAdapter;
import in.velrifen.app.information.model.ContactUsModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the RTO offices fetched from the content service, in the chosen language, through
 * ContactUsAdapter (call, e-mail and map for each office).
 */
public class ContactUsActivity extends AppCompatActivity {

    RecyclerView contactUsRecyclerView;
    /**
     * Created with the activity so that loadOffices and the later asynchronous callbacks show and
     * hide the same dialog instance.
     */
    CustomProgressDialog customProgressDialog = new CustomProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        String langId = CustomSharedPreference.getString(this, "lang_id");
        // Only the exact text "2" selects "hi"; a missing preference (null) or any other value
        // falls back to "en", since "2".equals(null) is false.
        Locale locale = new Locale("2".equals(langId) ? "hi" : "en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Resolved after the locale switch above, so the title comes out in the chosen language.
        getSupportActionBar().setTitle(R.string.strContactUs);

        contactUsRecyclerView = (RecyclerView) findViewById(R.id.contact_us_list);
        contactUsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactUsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        loadOffices(langId);
    }

    private void loadOffices(String langId) {
        customProgressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
        AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
        client.addHeader("RequestToken", "YOUR_REQUEST_TOKEN");
        // The same lang_id that chose the locale is sent as the query parameter, so the server is
        // asked for office text in that language.
        client.get(Constant.CONTACT_US_URL + "?lang_id=" + langId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Hidden before parsing so the dialog closes whether or not the JSON below is
                // valid.
                customProgressDialog.hideProgressDialog();
                try {
                    ArrayList<ContactUsModel> offices = new ArrayList<>();
                    // Each element must carry all seven keys. getString throws on a missing one,
                    // which drops the whole list and goes to failed(), so no partial list is
                    // shown. An empty array gives an empty adapter.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject o = response.getJSONObject(i);
                        ContactUsModel office = new ContactUsModel();
                        office.setSrNo(o.getString("SrNo"));
                        office.setOfficeName(o.getString("OfficeName"));
                        office.setOfficeAddress(o.getString("OfficeAddress"));
                        office.setOfficeCode(o.getString("OfficeCode"));
                        office.setOffice(o.getString("Office"));
                        office.setEmail(o.getString("Email"));
                        office.setGoogleLocation(o.getString("googleLocation"));
                        offices.add(office);
                    }
                    contactUsRecyclerView.setAdapter(new ContactUsAdapter(ContactUsActivity.this, offices));
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed();
                }
            }

            // Called with a JSON error body; the overload below covers error bodies that are plain
            // text, so both kinds of failure end in the same message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failed();
            }
        });
    }

    /**
     * Shared end of every failure path. On a parse error onSuccess has already hidden the dialog,
     * so it is hidden a second time here.
     */
    private void failed() {
        customProgressDialog.hideProgressDialog();
        Toast.makeText(getApplicationContext(), R.string.strSomethingWentWrongMsg, Toast.LENGTH_SHORT).show();
    }
}
