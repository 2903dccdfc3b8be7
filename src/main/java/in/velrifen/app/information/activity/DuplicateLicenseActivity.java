/*
 * Fetches the duplicate-licence page and shows it as a list of sections. onCreate reads lang_id as
 * a number, switches the display locale, opens the progress dialog and starts the request in one
 * pass. The success callback decodes the body, takes the first page object, picks one section
 * array by language and builds three lists that DuplicateLicenseAdapter reads together. Any
 * exception there ends in the same toast as a network failure.
 */
package in.velrifen.app.information.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.information.adapter.DuplicateLicenseAdapter;
import in.velrifen.app.information.model.DataModel;
import in.velrifen.app.information.model.ListDataModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "duplicate licence" page of the content service: its sections (DESC_EN for lang_id 1, else
 * DESC_MR) shown through DuplicateLicenseAdapter.
 */
public class DuplicateLicenseActivity extends AppCompatActivity {

    ListView duplicateLicenseList;
    /**
     * Shared between onCreate, which shows it, and both response callbacks, which hide it.
     */
    CustomProgressDialog progressDialog = new CustomProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_license);

        // Declared final because the response handler below reads it. Integer.parseInt throws on a
        // missing or non-numeric preference, so lang_id must hold digits before this screen opens.
        final int langId = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id"));
        Locale locale = new Locale(langId == 2 ? "hi" : "en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(R.string.strDuplicateLicense);
        duplicateLicenseList = (ListView) findViewById(R.id.duplicate_license_list);

        progressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
        AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
        client.addHeader("RequestToken", "YOUR_REQUEST_TOKEN");
        client.get(Constant.DUPLICATE_LICENSE_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.hideProgressDialog();
                try {
                    // The body arrives as raw bytes and is decoded as UTF-8 so non-ASCII text is
                    // kept. Only the first element of the top-level array is used, and an empty
                    // array throws and lands in the catch below.
                    JSONObject page = new JSONArray(new String(responseBody, "UTF-8")).getJSONObject(0);
                    // Content language and UI locale are chosen differently: lang_id 1 gives
                    // DESC_EN and every other value gives DESC_MR, while only 2 switched the
                    // locale to "hi". For example, lang_id 3 shows English labels with the DESC_MR
                    // sections.
                    JSONArray sections = page.getJSONArray(langId == 1 ? "DESC_EN" : "DESC_MR");

                    ArrayList<DataModel> dataModelArrayList = new ArrayList<>();
                    ArrayList<ArrayList<ListDataModel>> dataList = new ArrayList<>();
                    // dataModelArrayList and dataAvailList get one entry per section at the same
                    // index, but dataList gets only the non-empty item lists. With sections of 2,
                    // 0 and 3 items, dataAvailList is [Yes, No, Yes] and dataList holds two lists,
                    // with the third section's at index 1.
                    ArrayList<String> dataAvailList = new ArrayList<>();
                    for (int i = 0; i < sections.length(); i++) {
                        JSONObject section = sections.getJSONObject(i);
                        DataModel dataModel = new DataModel();
                        dataModel.setHeading(section.getString("heading"));
                        dataModel.setContent(section.getString("content"));
                        dataModelArrayList.add(dataModel);

                        // Every section needs a listitems array, even an empty one; a missing key
                        // throws and no list is shown.
                        JSONArray listitems = section.getJSONArray("listitems");
                        ArrayList<ListDataModel> items = new ArrayList<>();
                        for (int j = 0; j < listitems.length(); j++) {
                            ListDataModel item = new ListDataModel();
                            item.setItemno(listitems.getJSONObject(j).getString("itemno"));
                            item.setItemtext(listitems.getJSONObject(j).getString("itemtext"));
                            items.add(item);
                        }
                        // the adapter takes the lists of the "Yes" sections in order
                        dataAvailList.add(items.isEmpty() ? "No" : "Yes");
                        if (!items.isEmpty())
                            dataList.add(items);
                    }
                    duplicateLicenseList.setAdapter(new DuplicateLicenseAdapter(DuplicateLicenseActivity.this,
                            dataModelArrayList, dataList, dataAvailList));
                } catch (Exception e) {
                    // The catch takes Exception, not only JSONException, so the checked decoding
                    // exception of new String(..., "UTF-8") ends in the same toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.strSomethingWentWrongMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // HTTP and network errors end in the same message as a malformed page.
                progressDialog.hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.strSomethingWentWrongMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
