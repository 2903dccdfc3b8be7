/*
 * Fetches learning-license content from a server, turns the JSON into section models for the
 * chosen language, and builds the screen from them at run time. onCreate sets the locale from the
 * stored lang_id, finds the containers and calls prepareData. The GET callback in prepareData
 * fills three parallel lists and then calls addView. addView walks those lists in order, inflating
 * a header row per section with either a paragraph or numbered list rows, separated by one-pixel
 * grey dividers. Two known list texts are replaced by fixed strings with a tappable phone number,
 * which opens callHelpLine's call dialog.
 */
package in.velrifen.app.information.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.information.model.DataModel;
import in.velrifen.app.information.model.ListDataModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed sections live in fields shared between the network callback and addView; addView is
 * called only at the end of each parsing branch, after all three lists are filled.
 */
public class LicenseActivity extends AppCompatActivity {

    TextView header;
    /**
     * linearHeader receives every inflated header row; linearData is passed to inflate only for
     * layout parameters, while rows are attached to each header's inner layout.
     */
    LinearLayout linearData,linearHeader, mainLinearData;
    CardView licenseCardView;
    /**
     * Raw response body decoded as UTF-8; overwritten on each successful response.
     */
    String strResposeJSon = "";
    /**
     * One entry per JSON section in server order, including sections whose content is the text
     * "null".
     */
    ArrayList<DataModel> dataModelArrayList;
    ArrayList<ListDataModel> listDataModelArrayList;
    /**
     * Holds one inner list per section that has list items; sections without items add nothing
     * here.
     */
    ArrayList<ArrayList<ListDataModel>> dataList;
    /**
     * Runs parallel to dataModelArrayList: "Yes" at a section's index when it has list items,
     * otherwise "No".
     */
    ArrayList<String> dataAvailList;
    /**
     * A value of 1 selects the English content and the server's item numbers; any other value
     * selects the Marathi content, converted digits and locally formatted serial numbers.
     */
    int lang_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        // A stored lang_id of 2 maps to the "hi" locale and every other number to "en";
        // Integer.parseInt throws NumberFormatException if the stored value is missing or not
        // numeric, which would stop onCreate.
        String lang = Integer.parseInt(CustomSharedPreference.getString(LicenseActivity.this, "lang_id")) == 2 ? "hi" : "en";

        // creating a locale.
        Locale locale = new Locale(lang);
        // Sets both the JVM default locale and the base context's resource configuration, so
        // string resources loaded afterwards, such as the action bar title and loading message,
        // resolve in that language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;

        // change the configuration of this activity context.
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        // close right away when started with the "exit" extra
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("exit")) {
                // finish() only asks the activity to close; onCreate carries on, so the views are
                // still looked up and the request is still sent.
                finish();
            }
        }

        getSupportActionBar().setTitle(R.string.strLearningLicense);

        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearHeader = (LinearLayout) findViewById(R.id.linear_header);
        mainLinearData = (LinearLayout) findViewById(R.id.main_linear_learning_license);

        licenseCardView = (CardView) findViewById(R.id.licensecardview);

        prepareData();

        // Reads the same stored value as the locale line above; the response callback uses this
        // field to choose between the English and Marathi arrays.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(LicenseActivity.this, "lang_id"));
    }

    /*
     * method prepareData
     * fetches the learning license content from the server,
     * parses it for the selected language and shows it.
     * */
    public void prepareData() {
        try {
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog();

            try {
                // The dialog is hidden in onFailure, after parsing in onSuccess, and in the catch
                // below if setting up the request throws.
                customProgressDialog.showProgressDialog(LicenseActivity.this, getResources().getString(R.string.strLoadingMessage), "");

                AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                // Headers and timeouts are set on the client from CustomAsyncHttpClient before the
                // GET below is sent.
                client.addHeader("RequestToken", "REQUEST_TOKEN_PLACEHOLDER");
                // Each timeout is 60 × 1000 = 60000 milliseconds, one minute for the overall,
                // response and connect phases.
                client.setTimeout(60 * 1000);
                client.setResponseTimeout(60 * 1000);
                client.setConnectTimeout(60 * 1000);

                // The page is requested by appending a Menuid query parameter to the base URL; the
                // handler below runs when the response or an error arrives.
                client.get(Constant.mahaBaseUrl + "?Menuid=1135", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            if (responseBody.toString() != null) {
                                strResposeJSon = new String(responseBody, "UTF-8");


                                try {
                                    // Expected shape: a JSON array whose first object holds the
                                    // arrays DESC_EN and DESC_MR of section objects with heading,
                                    // content and listitems, each list item having itemno and
                                    // itemtext.
                                    JSONArray jsonArray = new JSONArray(strResposeJSon);
                                    JSONObject mainDataJSONObject = jsonArray.getJSONObject(0);
                                    // Both arrays are read before the language check, so if either
                                    // key is missing getJSONArray throws, the inner catch logs it
                                    // and no sections are added to the screen.
                                    JSONArray enJSONArray = mainDataJSONObject.getJSONArray("DESC_EN");
                                    JSONArray mrJSONArray = mainDataJSONObject.getJSONArray("DESC_MR");

                                    if (lang_id == 1) {
                                        // The lists are recreated on each response, so a repeated
                                        // request replaces the previous parse instead of appending
                                        // to it.
                                        dataModelArrayList = new ArrayList<>();
                                        dataList = new ArrayList<>();
                                        dataAvailList = new ArrayList<>();

                                        for (int i = 0; i < enJSONArray.length(); i++) {
                                            DataModel dataModel = new DataModel();
                                            JSONObject jsonObject = enJSONArray.getJSONObject(i);

                                            String heading = jsonObject.getString("heading");
                                            // org.json's getString returns the text "null" for a
                                            // JSON null, which addView later tests for.
                                            String content = jsonObject.getString("content");
                                            dataModel.setHeading(heading);
                                            dataModel.setContent(content);

                                            JSONArray listArray = jsonObject.getJSONArray("listitems");

                                            if (listArray.length() > 0) {
                                                // A new list per section, so each dataList entry is
                                                // its own list even though the field is reused.
                                                listDataModelArrayList = new ArrayList<>();
                                                for (int j = 0; j < listArray.length(); j++) {
                                                    ListDataModel listDataModel = new ListDataModel();

                                                    JSONObject listJSONObject = listArray.getJSONObject(j);
                                                    String itemno = listJSONObject.getString("itemno");
                                                    String itemtext = listJSONObject.getString("itemtext");
                                                    listDataModel.setItemno(itemno);
                                                    listDataModel.setItemtext(itemtext);

                                                    listDataModelArrayList.add(listDataModel);
                                                }
                                                // add at index i appends, because exactly one entry
                                                // is added per loop pass, so dataAvailList's size
                                                // equals i here.
                                                dataAvailList.add(i, "Yes");
                                                dataList.add(listDataModelArrayList);
                                            } else {
                                                // Both branches record "No"; whether the content is
                                                // "null" is decided later in addView.
                                                if (!content.equalsIgnoreCase("null")) {
                                                    dataAvailList.add(i, "No");
                                                } else {
                                                    dataAvailList.add(i, "No");
                                                }
                                            }
                                            dataModelArrayList.add(dataModel);
                                        }
                                        // Called once after every section is parsed; a parse error
                                        // in any section skips this call, so nothing is shown.
                                        addView();
                                    } else {
                                        dataModelArrayList = new ArrayList<>();
                                        dataList = new ArrayList<>();
                                        dataAvailList = new ArrayList<>();

                                        // Same structure as the English branch, plus digit
                                        // conversion of content and item text.
                                        for (int i = 0; i < mrJSONArray.length(); i++) {
                                            DataModel dataModel = new DataModel();
                                            JSONObject jsonObject = mrJSONArray.getJSONObject(i);

                                            String heading = jsonObject.getString("heading");
                                            String content = jsonObject.getString("content");
                                            // Each ASCII digit 0–9 is replaced with the Devanagari
                                            // digit shown, e.g. "Fee 50" becomes "Fee ५०"; text
                                            // containing "<a" is left unchanged so digits inside
                                            // link markup and URLs stay intact.
                                            if (!content.contains("<a")) {
                                                content = content.replaceAll("0", "०");
                                                content = content.replaceAll("1", "१");
                                                content = content.replaceAll("2", "२");
                                                content = content.replaceAll("3", "३");
                                                content = content.replaceAll("4", "४");
                                                content = content.replaceAll("5", "५");
                                                content = content.replaceAll("6", "६");
                                                content = content.replaceAll("7", "७");
                                                content = content.replaceAll("8", "८");
                                                content = content.replaceAll("9", "९");
                                            }

                                            dataModel.setHeading(heading);
                                            dataModel.setContent(content);

                                            JSONArray listArray = jsonObject.getJSONArray("listitems");

                                            if (listArray.length() > 0) {
                                                listDataModelArrayList = new ArrayList<>();
                                                for (int j = 0; j < listArray.length(); j++) {
                                                    ListDataModel listDataModel = new ListDataModel();

                                                    JSONObject listJSONObject = listArray.getJSONObject(j);
                                                    String itemno = listJSONObject.getString("itemno");
                                                    String itemtext = listJSONObject.getString("itemtext");
                                                    // Same conversion for item text; itemno stays
                                                    // unconverted because serial numbers for this
                                                    // language are formatted again in addView.
                                                    if (!itemtext.contains("<a")) {
                                                        itemtext = itemtext.replaceAll("0", "०");
                                                        itemtext = itemtext.replaceAll("1", "१");
                                                        itemtext = itemtext.replaceAll("2", "२");
                                                        itemtext = itemtext.replaceAll("3", "३");
                                                        itemtext = itemtext.replaceAll("4", "४");
                                                        itemtext = itemtext.replaceAll("5", "५");
                                                        itemtext = itemtext.replaceAll("6", "६");
                                                        itemtext = itemtext.replaceAll("7", "७");
                                                        itemtext = itemtext.replaceAll("8", "८");
                                                        itemtext = itemtext.replaceAll("9", "९");
                                                    }
                                                    listDataModel.setItemno(itemno);
                                                    listDataModel.setItemtext(itemtext);

                                                    listDataModelArrayList.add(listDataModel);
                                                }
                                                dataAvailList.add(i, "Yes");
                                                dataList.add(listDataModelArrayList);
                                            } else {
                                                if (!content.equalsIgnoreCase("null")) {
                                                    dataAvailList.add(i, "No");
                                                } else {
                                                    dataAvailList.add(i, "No");
                                                }
                                            }
                                            dataModelArrayList.add(dataModel);
                                        }
                                        addView();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Runs after parsing whether or not it threw, since the inner
                                // catch absorbs the error.
                                customProgressDialog.hideProgressDialog();
                            }

                            // Animates the card in after the section views have been added.
                            CustomAnimation.rightEnterAnimations(LicenseActivity.this, licenseCardView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed request only shows a toast; the screen stays empty.
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        customProgressDialog.hideProgressDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If building or sending the request throws, the dialog opened above is closed
                // here.
                customProgressDialog.hideProgressDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addView() {
        // size and count start at the number of sections, i at 0 as an index into dataList. count
        // drops by one each time a divider is added, and no divider is added once it is 1; e.g.
        // with three shown sections the first two get dividers (count 3→2→1) and the last does
        // not.
        int size = dataModelArrayList.size(), count = size, i = 0;
        // Used only for non-English serial numbers, so list rows are numbered 1, 2, 3 through the
        // Marathi locale's number format instead of from itemno.
        NumberFormat marathiCount = NumberFormat.getInstance(new Locale("mr"));
        // Bounded by dataAvailList's size, which equals dataModelArrayList's because both gain one
        // entry per parsed section.
        for (int z = 0; z < dataAvailList.size(); z++) {

            // A section with real content text is shown as a paragraph under its heading even if
            // it also has list items; only sections whose content is the text "null" reach the
            // list branch below.
            if (!dataModelArrayList.get(z).getContent().equalsIgnoreCase("null")) {
                // Inflating with a parent and attachToRoot false gives the row its layout params
                // without attaching it; it is added to linearHeader explicitly once its body is
                // filled.
                View headerRow = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                final TextView tVHeader = (TextView) headerRow.findViewById(R.id.tv_header);
                // LinkMovementMethod makes links produced by Html.fromHtml respond to taps.
                tVHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout linearLayout = (LinearLayout) headerRow.findViewById(R.id.linear);
                tVHeader.setText(Html.fromHtml(dataModelArrayList.get(z).getHeading()));

                View row = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                final TextView content = (TextView) row.findViewById(R.id.tv_paragraph);
                content.setMovementMethod(LinkMovementMethod.getInstance());
                content.setText(Html.fromHtml(dataModelArrayList.get(z).getContent()));

                //dynamically adding grey color lines.
                if (count != 1) {
                    View grey = new View(this);
                    // A full-width view one pixel high with the grey colour serves as the divider
                    // line.
                    grey.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    grey.setBackgroundResource(R.color.grey);
                    linearLayout.addView(row);
                    linearLayout.addView(grey);
                    linearHeader.addView(headerRow);
                    count--;
                } else {
                    linearLayout.addView(row);
                    linearHeader.addView(headerRow);
                }
                // a section shown as a paragraph still owns its entry in dataList
                if (dataAvailList.get(z).equalsIgnoreCase("Yes")) {
                    i++;
                }
            } else {
                // A section with "null" content and no list items fails both checks and shows
                // nothing.
                if (dataAvailList.get(z).equalsIgnoreCase("Yes")) {
                    View headerRow = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                    final TextView tVHeader = (TextView) headerRow.findViewById(R.id.tv_header);
                    tVHeader.setMovementMethod(LinkMovementMethod.getInstance());
                    LinearLayout linearLayout = (LinearLayout) headerRow.findViewById(R.id.linear);
                    tVHeader.setText(Html.fromHtml(dataModelArrayList.get(z).getHeading()));

                    // i indexes dataList, which holds entries only for "Yes" sections, so i
                    // advances once per "Yes" section and must not follow z. With sections Yes, No,
                    // Yes, z=2 reads dataList.get(1).
                    int listItemCount = dataList.get(i).size();
                    //Looping the items inside the list.
                    for (int k = 0; k < listItemCount; k++) {
                        // Each list item becomes its own row in the header's inner layout,
                        // numbered and filled with item text parsed as HTML.
                        View row = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                        final TextView tVSrNo = (TextView) row.findViewById(R.id.tv_sr_no);
                        final TextView tVData = (TextView) row.findViewById(R.id.tv_data);
                        tVData.setMovementMethod(LinkMovementMethod.getInstance());
                        String srNo = dataList.get(i).get(k).getItemno();
                        String data = dataList.get(i).get(k).getItemtext();

                        // Only a list's last item can carry the divider and the phone-number
                        // handling; earlier items take the plain path below.
                        if (k == (listItemCount - 1) && count != 1) {
                            //adding grey lines
                            View grey = new View(this);
                            grey.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            grey.setBackgroundResource(R.color.grey);
                            if (lang_id == 1) {
                                tVSrNo.setText(srNo);
                            } else {
                                // k + 1 numbers rows from 1 regardless of the server's itemno;
                                // English rows show itemno as given.
                                tVSrNo.setText(marathiCount.format(k + 1));
                            }
                            //adding clickable text for phone numbers.
                            if (data.contains("ऑनलाईन अपॉईंटमेंटसाठी")) {
                                try {
                                    // When the item text contains the phrase, the whole text is
                                    // replaced by this fixed string, so the span offsets below
                                    // always fall on the number.
                                    SpannableString styledString =
                                            new SpannableString("ऑनलाईन अपॉईंटमेंटसाठी ०४०-२३४९४७७७ हा मदत केंद्र दूरध्वनी क्र. सक्रिय असून कार्यालयीन कामकाजाचे दिवशी सकाळी १०:०० ते संध्याकाळी ०६:०० वाजेपर्यंत सुरु असेल.");
                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            // The dialled digits are plain ASCII without the
                                            // hyphen, unlike the Devanagari digits shown in the
                                            // text.
                                            String phoneNo = "04023494777";
                                            callHelpLine(phoneNo);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setUnderlineText(true);
                                        }
                                    };
                                    // The span starts right after the prefix, including its
                                    // trailing space, and ends after the number's length, so only
                                    // the number is tappable and underlined.
                                    int startIndex = "ऑनलाईन अपॉईंटमेंटसाठी ".length();
                                    int endIndex = startIndex + "०४०-२३४९४७७७".length();
                                    styledString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tVData.setText(styledString);
                                    tVData.setMovementMethod(LinkMovementMethod.getInstance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (data.contains("for online appointment is :")) {
                                try {
                                    SpannableString styledString =
                                            new SpannableString("The Help Desk Number for online appointment is :040-23494777 It is operational from 10.00 AM to 6.00 PM on all working days.");
                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            String phoneNo = "04023494777";
                                            callHelpLine(phoneNo);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setUnderlineText(true);
                                        }
                                    };
                                    // startIndex is the prefix length up to and including the
                                    // colon, so the span covers just the number, which follows the
                                    // colon with no space.
                                    int startIndex = "The Help Desk Number for online appointment is :".length();
                                    int endIndex = startIndex + "040-23494777".length();
                                    styledString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tVData.setText(styledString);
                                    tVData.setMovementMethod(LinkMovementMethod.getInstance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A last item without either phrase is rendered from HTML like the
                                // other rows.
                                tVData.setText(Html.fromHtml(data));
                                tVData.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                            linearLayout.addView(row);
                            // The divider follows the list's final row, inside the same header
                            // layout.
                            linearLayout.addView(grey);
                            count--;
                        } else {
                            if (lang_id == 1) {
                                tVSrNo.setText(srNo);
                            } else {
                                tVSrNo.setText(marathiCount.format(k + 1));
                            }
                            tVData.setText(Html.fromHtml(data));
                            linearLayout.addView(row);
                        }
                    }
                    // The header is attached only after all of its rows are added to its inner
                    // layout.
                    linearHeader.addView(headerRow);
                    // Moves i to the next dataList entry, ready for the next section that has list
                    // items.
                    if (i <= size) {
                        i++;
                    }
                }
            }
        }
    }

    /*
     * Method callHelpLine
     * shows a custom dialog offering to call the given number
     * */
    private void callHelpLine(final String phoneNo) {
        // alertDialog is final so the button listeners below can dismiss it.
        final AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(LicenseActivity.this).create();
        final View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_call, null);
        alertDialog.setView(dialogView);
        Button btnCall = (Button) dialogView.findViewById(R.id.btn_call);
        Button btnCancel = (Button) dialogView.findViewById(R.id.cancelButton);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_CALL places the call directly; the intent is started only when
                    // CALL_PHONE is granted, otherwise the tap does nothing and the dialog stays
                    // open, and this method does not request the permission.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phoneNo);
                    intent.setData(data);

                    if (ActivityCompat.checkSelfPermission(LicenseActivity.this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        LicenseActivity.this.startActivity(intent);
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Applies the GrowAnimation style to the dialog window before it is shown.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.GrowAnimation;
        alertDialog.show();
    }
}
