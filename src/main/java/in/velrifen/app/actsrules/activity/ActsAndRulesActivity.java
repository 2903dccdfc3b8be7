/*
 * Fetches a list of acts-and-rules documents from a server and shows it in a vertical
 * RecyclerView. onCreate reads the saved "lang_id" and switches the app locale to Hindi for 2 and
 * English otherwise. It sets the title, then calls loadActsAndRuleData only when
 * ConnectivityReceiver reports a connection. The load shows a progress dialog and parses each JSON
 * array element into an ActsAndRulesModel, rewriting digits in the date and size whenever the
 * language id is not 1. It then hands the finished list to a new ActsAndRulesAdapter. The progress
 * dialog field is shared between onCreate and the asynchronous response callbacks, so it must be
 * created before any load starts.
 */
package in.velrifen.app.actsrules.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.actsrules.adapter.ActsAndRulesAdapter;
import in.velrifen.app.actsrules.model.ActsAndRulesModel;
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

public class ActsAndRulesActivity extends AppCompatActivity
{
    RecyclerView actsRulesRecyclerView;
    ActsAndRulesAdapter adapter;
    ArrayList<ActsAndRulesModel> arrylstActsRules;
    /**
     * Created in onCreate before loading begins; the response callbacks run later and use this
     * same instance to hide the dialog shown at the start of the request.
     */
    CustomProgressDialog customProgressDialog =  null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acts_and_rules);

        actsRulesRecyclerView=(RecyclerView)findViewById(R.id.actsRulesRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ActsAndRulesActivity.this);
        actsRulesRecyclerView.setLayoutManager(layoutManager);
        actsRulesRecyclerView.setItemAnimator(new DefaultItemAnimator());

        customProgressDialog = new CustomProgressDialog();

        // Integer.parseInt throws if the stored value is not a number, so a numeric "lang_id" must
        // have been saved before this screen opens.
        int selLangId=Integer.parseInt(CustomSharedPreference.getString(ActsAndRulesActivity.this,"lang_id"));
        String languageToLoad="";
        if(selLangId==2)
            languageToLoad="hi";
        else
            languageToLoad="en";

        // The default locale and the base context's configuration are changed before the title
        // string is read below, so getString returns the chosen language; reading the title first
        // would show the previous language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(getResources().getString(R.string.strActsAndRules));

        // With no connection the list stays empty and only a toast is shown; nothing retries the
        // load later.
        if(ConnectivityReceiver.isConnected(ActsAndRulesActivity.this))
            loadActsAndRuleData();
        else{
            Toast.makeText(ActsAndRulesActivity.this, getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the list asynchronously. The progress dialog shown here is hidden on success, on
     * each failure overload, and if setting up the request throws.
     */
    private void loadActsAndRuleData()
    {
        try{
            customProgressDialog.showProgressDialog(ActsAndRulesActivity.this,getResources().getString(R.string.strLoadingMessage),"");

            // Read again and kept final so the anonymous handler can use it; it decides only the
            // digit rewriting, while the locale choice above tests for 2.
            final int langId=Integer.parseInt(CustomSharedPreference.getString(ActsAndRulesActivity.this,"lang_id"));

            final AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            client.addHeader("RequestToken","YOUR_REQUEST_TOKEN");
            // The onFailure overloads end the same way: one handles a JSON object error body (or
            // none), one a JSON array, the other a non-JSON body.
            client.get(Constant.ACTS_AND_RULES_URL, new JsonHttpResponseHandler(){
                // Runs when the body parses as a JSON array; a fresh list is built on every
                // success so a second load replaces rather than appends to the old rows.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response)
                {
                    try
                    {
                        arrylstActsRules = new ArrayList<>();
                        // An empty array gives an empty list, and the adapter is still set, so the
                        // screen simply shows no rows.
                        for(int i=0;i<response.length();i++)
                        {
                            JSONObject jsonObject=response.getJSONObject(i);
                            ActsAndRulesModel document=new ActsAndRulesModel();
                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch below; the adapter is then never set and the rows parsed
                            // so far are not shown.
                            document.setDocumentID(jsonObject.getString("DocumentID"));
                            document.setDocumentName(jsonObject.getString("DocumentName"));
                            document.setDocumnetName_Marathi(jsonObject.getString("DocumnetName_Marathi"));

                            String createdDate=jsonObject.getString("CreatedDate");
                            String size=jsonObject.getString("Size");

                            // Show digits as Devanagari numerals for non-English languages
                            if(langId!=1)
                            {
                                // replaceAll takes a regular expression, but a single digit has no
                                // special meaning, so each call swaps one digit literally;
                                // separators and other characters are left as they were.
                                createdDate=createdDate.replaceAll("0","०").
                                        replaceAll("1","१").
                                        replaceAll("2","२").
                                        replaceAll("3","३").
                                        replaceAll("4","४").
                                        replaceAll("5","५").
                                        replaceAll("6","६").
                                        replaceAll("7","७").
                                        replaceAll("8","८").
                                        replaceAll("9","९");

                                // For example a size of "12.5" becomes "१२.५" after the ten
                                // replacements; the adapter later adds the "MB" suffix to whatever
                                // string is stored here.
                                size=size.replaceAll("0","०").
                                        replaceAll("1","१").
                                        replaceAll("2","२").
                                        replaceAll("3","३").
                                        replaceAll("4","४").
                                        replaceAll("5","५").
                                        replaceAll("6","६").
                                        replaceAll("7","७").
                                        replaceAll("8","८").
                                        replaceAll("9","९");
                            }

                            document.setCreatedDate(createdDate);
                            document.setSize(size);
                            document.setDocumentPath(jsonObject.getString("DocumentPath"));
                            arrylstActsRules.add(document);
                        }
                        // The adapter is made only after the whole array is parsed; it reads
                        // "lang_id" itself to choose which name field to show.
                        adapter = new ActsAndRulesAdapter(arrylstActsRules,ActsAndRulesActivity.this);
                        actsRulesRecyclerView.setAdapter(adapter);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        customProgressDialog.hideProgressDialog();
                    }
                    // Closes the dialog whether parsing finished or stopped at a bad element.
                    customProgressDialog.hideProgressDialog();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // the same for no body (a time-out) or an object error body
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    // Each failure path must hide the dialog itself, since onSuccess is not called
                    // when a request fails.
                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.strSomethingWentWrongMsg),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.strSomethingWentWrongMsg),Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception exception)
        {
            // Catches errors raised while setting up the request, such as parseInt failing on
            // "lang_id", so the dialog shown above does not stay open.
            exception.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }
}
