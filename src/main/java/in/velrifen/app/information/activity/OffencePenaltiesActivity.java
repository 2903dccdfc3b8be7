/*
 * Fetches a JSON table of offences and their penalties from a server and shows it as a scrolling
 * list, with a detail popup for one entry. onCreate reads a stored language id, switches the app
 * locale to match, sets up the RecyclerView and then starts the request only when a connection is
 * present. The success callback picks one of two arrays in the response by that same id, cleans
 * each string field, builds a list of OffencePenaltiesModel and hands it to a new
 * OffencePenaltiesAdapter. popupOffencesAndPenalties renders the four fields of one entry as HTML
 * in an AlertDialog.
 */
package in.velrifen.app.information.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.information.adapter.OffencePenaltiesAdapter;
import in.velrifen.app.information.model.OffencePenaltiesModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffencePenaltiesActivity extends AppCompatActivity {

    /**
     * Receives a new adapter after each successful response; it stays without one when the request
     * fails or the response cannot be parsed.
     */
    RecyclerView recyOffencePenalties;
    /**
     * Set once in onCreate and read later in the success callback: 2 selects the "hi" locale, 1
     * selects the Table1 array, and any other value selects Table2.
     */
    int langId;
    /**
     * Starts empty and is overwritten with the text of each non-null success response, which is
     * then parsed again.
     */
    String responseJson = "";
    CustomProgressDialog customProgressDialog = null;

    /**
     * The RecyclerView and langId are both set before prepareOffencePenaltiesList runs, because
     * the success callback reads both.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offence_penalties);
        recyOffencePenalties = findViewById(R.id.recycler_offence_penalties);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyOffencePenalties.setLayoutManager(layoutManager);
        recyOffencePenalties.setItemAnimator(new DefaultItemAnimator());
        // Integer.parseInt throws NumberFormatException when the stored text is not a decimal
        // integer, which ends onCreate at this point.
        langId = Integer.parseInt(CustomSharedPreference.getString(OffencePenaltiesActivity.this, "lang_id"));

        String languageToLoad;
        // For example, a stored "2" gives "hi", while "1" or "3" both give "en".
        if (langId == 2) {
            languageToLoad = "hi";
        } else {
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        // Locale.setDefault changes the default locale for the whole process, not just this
        // activity.
        Locale.setDefault(locale);
        // A fresh Configuration carries only the chosen locale into updateConfiguration, so
        // resource lookups through the base context's Resources use that language from here on.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(R.string.strOffencesPenalties);

        customProgressDialog = new CustomProgressDialog();

        // Without a connection, only a toast is shown, the list stays empty and nothing retries
        // the request.
        if (ConnectivityReceiver.isConnected(this)) {
            prepareOffencePenaltiesList();
        } else {
            Toast.makeText(OffencePenaltiesActivity.this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a progress dialog, sends a single GET and fills the list from the response. The
     * parsing and the adapter update happen later, in the callbacks, not during this call.
     */
    private void prepareOffencePenaltiesList() {
        try {
            // The callbacks capture this final local, so every show and hide call reaches the same
            // dialog instance.
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog();
            try {
                // The dialog appears before the request is sent; the success, null-body and
                // failure paths below each hide it again.
                customProgressDialog.showProgressDialog(OffencePenaltiesActivity.this, getResources().getString(R.string.strLoadingMessage), "");
                AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                client.addHeader("RequestToken", "YOUR_REQUEST_TOKEN");
                // 60 * 1000 = 60000 ms, so the overall, response and connect timeouts are each 60
                // seconds.
                client.setTimeout(60 * 1000);
                client.setResponseTimeout(60 * 1000);
                client.setConnectTimeout(60 * 1000);
                // The query string is appended directly to Constant.mahaBaseUrl, so that value
                // must not already end with a query.
                client.get(Constant.mahaBaseUrl+"?Menuid=1112", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        ArrayList<OffencePenaltiesModel> offencePenaltiesDetails = new ArrayList<>();

                        // A null body counts as an error: a toast is shown and the list is left as
                        // it was.
                        if (response != null) {
                            responseJson = response.toString();
                            try {
                                // The response is turned back into text and then parsed again into
                                // a new JSONObject, and the rows are read from that copy.
                                JSONObject jsonObject=new JSONObject(responseJson);
                                // Table1 uses English column names and gets HTML-entity cleanup;
                                // Table2 uses Devanagari column names and gets digit conversion
                                // instead.
                                if (langId == 1) {
                                    // getJSONArray throws JSONException when the array is missing;
                                    // control then jumps to the catch below, no adapter is set and
                                    // the dialog is still hidden.
                                    JSONArray jsonArray = jsonObject.getJSONArray("Table1");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // getString throws when a row lacks this key. Because the
                                        // adapter is only set after the loop, one bad row discards
                                        // the whole list, not just that row.
                                        String description_of_offence = object.getString("Description of offence");
                                        // The three branches together replace all three entities
                                        // whichever one appears first. "&nbsp;" is removed rather
                                        // than turned into a space, so "A&nbsp;&ndash;B" becomes
                                        // "A-B". Any other entity is left for Html.fromHtml in the
                                        // popup.
                                        if (description_of_offence.contains("&nbsp;")){
                                            // replaceAll takes a regular expression, but these
                                            // entity strings contain no regex metacharacters, so
                                            // they match literally.
                                            description_of_offence = description_of_offence.replaceAll("&nbsp;", "");
                                            if(description_of_offence.contains("&ndash;")){
                                                description_of_offence = description_of_offence.replaceAll("&ndash;", "-");
                                            }
                                            if (description_of_offence.contains("&rsquo;")){
                                                description_of_offence = description_of_offence.replaceAll("&rsquo;","'");
                                            }
                                        }else if (description_of_offence.contains("&ndash;")){
                                            description_of_offence = description_of_offence.replaceAll("&ndash;", "-");
                                            if (description_of_offence.contains("&nbsp;")){
                                                description_of_offence = description_of_offence.replaceAll("&nbsp;", "");
                                            }
                                            if (description_of_offence.contains("&rsquo;")){
                                                description_of_offence = description_of_offence.replaceAll("&rsquo;", "'");
                                            }
                                        }else if (description_of_offence.contains("&rsquo;")){
                                            description_of_offence = description_of_offence.replaceAll("&rsquo;", "'");
                                            if (description_of_offence.contains("&nbsp;")){
                                                description_of_offence = description_of_offence.replaceAll("&nbsp;", "");
                                            }
                                            if (description_of_offence.contains("&ndash;")){
                                                description_of_offence = description_of_offence.replaceAll("&ndash;", "-");
                                            }
                                        }
                                        // These keys must match the server's column names exactly,
                                        // including spaces and the slash.
                                        String section_rule = object.getString("Section/Rule");
                                        String imprisonment_fine = object.getString("Maximum of punishment Term of Imprisonment/Fine");
                                        String compounding_fees = object.getString("Compounding fees Under Section 200");

                                        OffencePenaltiesModel offencePenaltiesModel = new OffencePenaltiesModel();
                                        offencePenaltiesModel.setDescription_of_offence(description_of_offence);
                                        offencePenaltiesModel.setSection_Rule(section_rule);
                                        offencePenaltiesModel.setImprisonment_Fine(imprisonment_fine);
                                        offencePenaltiesModel.setCompounding_fees(compounding_fees);
                                        offencePenaltiesDetails.add(offencePenaltiesModel);
                                    }
                                    // The adapter gets the finished list, and each successful
                                    // response replaces any adapter set before.
                                    OffencePenaltiesAdapter adapter = new OffencePenaltiesAdapter(OffencePenaltiesActivity.this, offencePenaltiesDetails);
                                    recyOffencePenalties.setAdapter(adapter);
                                }
                                else {
                                    // Any langId other than 1 lands here, including ids that
                                    // loaded the "en" locale in onCreate.
                                    JSONArray jsonArray = jsonObject.getJSONArray("Table2");
                                    for (int j=0;j<jsonArray.length();j++){
                                        JSONObject object = jsonArray.getJSONObject(j);
                                        // This branch does no entity replacement, so entities in
                                        // these strings are decoded later by Html.fromHtml in the
                                        // popup.
                                        String description_of_offence = object.getString("गुन्ह्याचे स्वरूप");
                                        String section_rule = object.getString("कतम / नियम");
                                        String imprisonment_fine = object.getString("तुरुंगवास / दंडाच्या शिक्षेची कमाल मर्यादा");
                                        String compounding_fees = object.getString("कलम २०० अंतर्गत तडजोड शुल्क");
                                        // Convert ASCII digits to Devanagari digits unless the text holds a link
                                        if (!description_of_offence.contains("<a")){
                                            // Each pass swaps one ASCII digit for its Devanagari
                                            // counterpart, for example "कलम 177" becomes "कलम
                                            // १७७". The order of the passes does not matter,
                                            // because the new characters are not ASCII digits and
                                            // no later pass touches them.
                                            description_of_offence = description_of_offence.replaceAll("0","०");
                                            description_of_offence = description_of_offence.replaceAll("1","१");
                                            description_of_offence = description_of_offence.replaceAll("2","२");
                                            description_of_offence = description_of_offence.replaceAll("3","३");
                                            description_of_offence = description_of_offence.replaceAll("4","४");
                                            description_of_offence = description_of_offence.replaceAll("5","५");
                                            description_of_offence = description_of_offence.replaceAll("6","६");
                                            description_of_offence = description_of_offence.replaceAll("7","७");
                                            description_of_offence = description_of_offence.replaceAll("8","८");
                                            description_of_offence = description_of_offence.replaceAll("9","९");
                                        }
                                        // Each field is checked on its own, so a field holding
                                        // "<a" keeps its ASCII digits while the other fields of
                                        // the same row are still converted.
                                        if (!section_rule.contains("<a")){
                                            section_rule = section_rule.replaceAll("0","०");
                                            section_rule = section_rule.replaceAll("1","१");
                                            section_rule = section_rule.replaceAll("2","२");
                                            section_rule = section_rule.replaceAll("3","३");
                                            section_rule = section_rule.replaceAll("4","४");
                                            section_rule = section_rule.replaceAll("5","५");
                                            section_rule = section_rule.replaceAll("6","६");
                                            section_rule = section_rule.replaceAll("7","७");
                                            section_rule = section_rule.replaceAll("8","८");
                                            section_rule = section_rule.replaceAll("9","९");
                                        }
                                        if (!imprisonment_fine.contains("<a")){
                                            imprisonment_fine = imprisonment_fine.replaceAll("0","०");
                                            imprisonment_fine = imprisonment_fine.replaceAll("1","१");
                                            imprisonment_fine = imprisonment_fine.replaceAll("2","२");
                                            imprisonment_fine = imprisonment_fine.replaceAll("3","३");
                                            imprisonment_fine = imprisonment_fine.replaceAll("4","४");
                                            imprisonment_fine = imprisonment_fine.replaceAll("5","५");
                                            imprisonment_fine = imprisonment_fine.replaceAll("6","६");
                                            imprisonment_fine = imprisonment_fine.replaceAll("7","७");
                                            imprisonment_fine = imprisonment_fine.replaceAll("8","८");
                                            imprisonment_fine = imprisonment_fine.replaceAll("9","९");
                                        }
                                        if (!compounding_fees.contains("<a")){
                                            compounding_fees = compounding_fees.replaceAll("0","०");
                                            compounding_fees = compounding_fees.replaceAll("1","१");
                                            compounding_fees = compounding_fees.replaceAll("2","२");
                                            compounding_fees = compounding_fees.replaceAll("3","३");
                                            compounding_fees = compounding_fees.replaceAll("4","४");
                                            compounding_fees = compounding_fees.replaceAll("5","५");
                                            compounding_fees = compounding_fees.replaceAll("6","६");
                                            compounding_fees = compounding_fees.replaceAll("7","७");
                                            compounding_fees = compounding_fees.replaceAll("8","८");
                                            compounding_fees = compounding_fees.replaceAll("9","९");
                                        }

                                        OffencePenaltiesModel offencePenaltiesModel = new OffencePenaltiesModel();
                                        offencePenaltiesModel.setDescription_of_offence(description_of_offence);
                                        offencePenaltiesModel.setSection_Rule(section_rule);
                                        offencePenaltiesModel.setImprisonment_Fine(imprisonment_fine);
                                        offencePenaltiesModel.setCompounding_fees(compounding_fees);
                                        offencePenaltiesDetails.add(offencePenaltiesModel);
                                    }
                                    OffencePenaltiesAdapter adapter = new OffencePenaltiesAdapter(OffencePenaltiesActivity.this, offencePenaltiesDetails);
                                    recyOffencePenalties.setAdapter(adapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch so the dialog closes whether parsing
                            // succeeded or failed.
                            customProgressDialog.hideProgressDialog();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            customProgressDialog.hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // The toast uses the application context, so it does not depend on this
                        // activity still being shown.
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        customProgressDialog.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // the same for no body (a time-out) or an object error body
                        onFailure(statusCode, headers, (String) null, throwable);
                    }
                });
            } catch (Exception e) {
                // Only errors raised while the request is being set up reach this catch; the
                // callbacks run later and are not covered by it.
                e.printStackTrace();
                customProgressDialog.hideProgressDialog();
            }
        } catch (Exception e) {
            // Catches failures in creating the progress dialog, which happen before any dialog
            // exists to hide.
            e.printStackTrace();
        }
    }
    /**
     * Builds a new dialog on each call and shows the four strings of one entry. The strings are
     * rendered as HTML, so tags and any entities left by the list parsing appear as formatted
     * text.
     */
    public void popupOffencesAndPenalties(String offence_desc, String section_rule, String imprisonment_fine, String compounding_fees) {
        // create() returns the dialog without showing it, so the view and the click listener can
        // be attached before show() at the end.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        // With a null root, the layout parameters on the popup layout's root element are not
        // applied when it is inflated.
        View dialogLayout = inflater.inflate(R.layout.popup_offences_and_penalties_details, null);
        alertDialog.setView(dialogLayout);
        Button cancel_btn = dialogLayout.findViewById(R.id.cancel_btn);
        TextView tv_offence_desc_value = dialogLayout.findViewById(R.id.tv_offence_desc_value);
        TextView tv_section_rule_value = dialogLayout.findViewById(R.id.tv_section_rule_value);
        TextView tv_imprisonment_fine = dialogLayout.findViewById(R.id.tv_imprisonment_fine);
        TextView tv_compounding_fees = dialogLayout.findViewById(R.id.tv_compounding_fees);
        // Html.fromHtml turns tags such as "<a" links into styled spans and decodes entities such
        // as "&nbsp;" that remain in the Table2 text.
        tv_offence_desc_value.setText(Html.fromHtml(offence_desc));
        tv_section_rule_value.setText(Html.fromHtml(section_rule));
        tv_imprisonment_fine.setText(Html.fromHtml(imprisonment_fine));
        tv_compounding_fees.setText(Html.fromHtml(compounding_fees));
        // alertDialog is final so this listener can capture it and dismiss the same instance.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
