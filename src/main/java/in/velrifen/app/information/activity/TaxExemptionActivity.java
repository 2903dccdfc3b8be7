/*
 * Shows a list of vehicle tax exemption rows fetched from a remote JSON service, in English or in
 * Devanagari text, chosen by the stored lang_id preference. onCreate sets the app locale from that
 * preference and finishes at once if an "exit" extra is present. Otherwise it binds the header,
 * list and card views and calls prepareData. prepareData sends one asynchronous GET. On success it
 * reads the header from the first row of one table and builds one model per row of another, then
 * binds the rows through the adapter; any failure shows a toast and closes the progress dialog.
 */
package in.velrifen.app.information.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.information.adapter.TaxExemptionDataAdapter;
import in.velrifen.app.information.model.TaxExemptionDataModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaxExemptionActivity extends AppCompatActivity {
    ExpandableHeightListView ehlvTaxExemptionList;
    TaxExemptionDataAdapter taxExemptionDataAdapter;
    /**
     * A new list is built on each successful response and handed straight to a new adapter.
     */
    ArrayList<TaxExemptionDataModel> taxExemptionDataModelArrayList;
    /**
     * Holds the raw response text, which the success callback parses again into a fresh
     * JSONObject.
     */
    private String strResposeJSon = "";
    /**
     * Read in onCreate before prepareData runs, so the async callback sees it. Only 1 selects the
     * English tables; any other value selects Table3/Table4.
     */
    public int lang_id;
    CardView taxExemptionCardView;
    TextView tvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_exemption);
        // Integer.parseInt throws if the stored string is not a number, so this preference must
        // hold digits before the screen opens.
        int languageCode = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id")); // 1 for English, 2 for Hindi

        String languageToLoad = "";
        // Only 2 maps to "hi"; 1, 0 or any other code falls through to "en".
        if (languageCode == 2) {
            languageToLoad = "hi";
        } else {
            languageToLoad = "en";
        }

        final Locale mLocale = new Locale(languageToLoad);
        // Both the default locale and the base context's resources are updated, so later string
        // lookups (the action bar title, the loading message) resolve in the chosen language.
        Locale.setDefault(mLocale);
        Configuration configuration = new Configuration();
        configuration.locale = mLocale;
        this.getBaseContext().getResources().updateConfiguration(configuration, this.getBaseContext().getResources().getDisplayMetrics());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra's presence alone ends the activity, whatever its value. The return skips
            // view binding and the network request, which would otherwise still run after
            // finish().
            if (bundle.containsKey("exit")) {

                finish();
                return;


            }

        }
        getSupportActionBar().setTitle(R.string.strTaxExemption);
        ehlvTaxExemptionList = (ExpandableHeightListView) findViewById(R.id.tax_exemption_list);
        tvHeader = (TextView) findViewById(R.id.tv_header);


        taxExemptionCardView = (CardView) findViewById(R.id.tax_exemption_cardview);
        // Makes the list measure all of its rows instead of scrolling within a fixed height.
        ehlvTaxExemptionList.setExpanded(true);
        // Parsed again from the same preference as languageCode, so it matches the locale chosen
        // above; it must be set before prepareData below.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id")); // 1 for English, 2 for Hindi
        prepareData();

    }

    private void prepareData() {
        // Created locally and captured by the callbacks, so each request closes the dialog it
        // opened.
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog();
        customProgressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
        // The token header and the three timeouts are applied to the returned client before the
        // request. 60000 ms gives one minute each for connect, response and overall timeout.
        AsyncHttpClient mahaCLient = CustomAsyncHttpClient.getAsyncHttpClient();
        mahaCLient.addHeader("RequestToken", "YOUR_REQUEST_TOKEN");
        mahaCLient.setTimeout(60000);
        mahaCLient.setResponseTimeout(60000);
        mahaCLient.setConnectTimeout(60000);
        // The response is expected to be one JSON object holding arrays named Table1 to Table4,
        // with English data in the first pair and Devanagari data in the second.
        mahaCLient.get(Constant.mahaBaseUrl + "?Menuid=1120", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null body skips all handling, including closing the dialog and the card
                // animation.
                if (response != null) {
                    strResposeJSon = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(strResposeJSon);

                        if (lang_id == 1) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
                            JSONArray jsonArray2 = jsonObject.getJSONArray("Table2");
                            // getJSONObject(0) throws on an empty Table1; the catch below turns
                            // that into a toast.
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                            String strHeader = jsonObject1.getString("Column 0");
                            // Html.fromHtml renders any markup in the header text, such as links
                            // or bold, rather than showing the tags.
                            tvHeader.setText(Html.fromHtml(strHeader));


                            taxExemptionDataModelArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObjectData = jsonArray2.getJSONObject(i);
                                // The serial number is read and discarded, but getString still
                                // throws if the key is absent, which aborts the whole list.
                                jsonObjectData.getString("Sr. No");
                                // Keys must match the server's column names exactly, including
                                // spaces, case and the period in "Sr. No".
                                String strTypeOfVehicle = jsonObjectData.getString("Type of vehicle");
                                String strRateOfTaxEx = jsonObjectData.getString("Rate of tax exemption");
                                TaxExemptionDataModel taxExemptionDataModel = new TaxExemptionDataModel();
                                taxExemptionDataModel.setTypeOfVehicle(strTypeOfVehicle);
                                taxExemptionDataModel.setRateOfExemption(strRateOfTaxEx);
                                taxExemptionDataModelArrayList.add(taxExemptionDataModel);
                            }
                            // The adapter is only built after every row parses, so a single bad
                            // row leaves the list without new data.
                            taxExemptionDataAdapter = new TaxExemptionDataAdapter(TaxExemptionActivity.this, taxExemptionDataModelArrayList);
                            ehlvTaxExemptionList.setAdapter(taxExemptionDataAdapter);
                        } else {
                            // for Hindi version
                            JSONArray jsonArray1 = jsonObject.getJSONArray("Table3");
                            JSONArray jsonArray2 = jsonObject.getJSONArray("Table4");
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                            String strHeader = jsonObject1.getString("Column 0");
                            tvHeader.setText(Html.fromHtml(strHeader));

                            taxExemptionDataModelArrayList = new ArrayList<>();

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObjectData = jsonArray2.getJSONObject(i);
                                jsonObjectData.getString("अ.क्र");
                                String strTypeOfVehicle = jsonObjectData.getString("वाहनाचा प्रकार");
                                // The rate column is looked up under the same English key as in
                                // the English branch, unlike the other two Devanagari-named keys.
                                String strRateOfTaxEx = jsonObjectData.getString("Rate of tax exemption");
                                // Replace Latin digits with Devanagari digits, unless the text contains a link

                                if(!strTypeOfVehicle.contains("<a")){
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("0","०");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("1","१");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("2","२");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("3","३");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("4","४");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("5","५");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("6","६");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("7","७");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("8","८");
                                    strTypeOfVehicle=strTypeOfVehicle.replaceAll("9","९");
                                }

                                // Checked separately from the vehicle type, so one field can be
                                // converted while the other keeps Latin digits.
                                if(!strRateOfTaxEx.contains("<a")){
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("0","०");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("1","१");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("2","२");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("3","३");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("4","४");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("5","५");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("6","६");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("7","७");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("8","८");
                                    strRateOfTaxEx=strRateOfTaxEx.replaceAll("9","९");
                                }

                                TaxExemptionDataModel taxExemptionDataModel = new TaxExemptionDataModel();
                                taxExemptionDataModel.setTypeOfVehicle(strTypeOfVehicle);
                                taxExemptionDataModel.setRateOfExemption(strRateOfTaxEx);
                                taxExemptionDataModelArrayList.add(taxExemptionDataModel);
                            }
                            // Reached only when every row in Table4 parsed; the rows appear in
                            // server order.
                            taxExemptionDataAdapter = new TaxExemptionDataAdapter(TaxExemptionActivity.this, taxExemptionDataModelArrayList);
                            ehlvTaxExemptionList.setAdapter(taxExemptionDataAdapter);

                        }
                    } catch (Exception e) {
                        // Any missing key, wrong type or empty array in either branch lands here,
                        // after any header text already set stays on screen.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                    }
                    // Placed after the try/catch, so the dialog closes and the card animates on
                    // both parse success and parse failure.
                    customProgressDialog.hideProgressDialog();
                    CustomAnimation.rightEnterAnimations(TaxExemptionActivity.this, taxExemptionCardView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Covers HTTP errors and unparseable bodies; the card is not animated on this
                // path.
                Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                customProgressDialog.hideProgressDialog();
            }

            // Passing (String) null selects the String overload; without the cast the call would
            // be ambiguous between the two onFailure signatures.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // the same for no body (a time-out) or an object error body
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
}
