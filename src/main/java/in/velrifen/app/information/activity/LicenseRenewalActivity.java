/*
 * Fetches a list of sections from a server and lays them out as cards, each with an HTML heading,
 * an optional HTML paragraph and an optional numbered list. onCreate sets the app locale from the
 * stored lang_id, binds the container views and calls prepareData, which sends one GET request
 * while a loading dialog is shown. On success, the first object of the response is parsed in
 * English or Marathi, depending on lang_id, into three collections: dataModelArrayList,
 * dataAvailList and dataList. addView then reads them by index to build one header view per
 * section under linearHeader, so all three must be filled before it runs.
 */
package in.velrifen.app.information.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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
 * Screen state lives in fields because the HTTP callback and addView read it after onCreate has
 * returned.
 */
public class LicenseRenewalActivity extends AppCompatActivity {

    /**
     * Holds the decoded body of the latest successful response; only onSuccess writes it.
     */
    private String strResposeJSon = "";
    /**
     * linearHeader receives one inflated header view per rendered section. linearData only serves
     * as the parent passed when inflating rows and paragraphs.
     */
    LinearLayout  linearData, linearHeader, mainLinearData;
    CardView licenseRenewalCardView;

    /**
     * One entry per JSON section in response order; index i here matches index i in dataAvailList.
     */
    ArrayList<DataModel> dataModelArrayList;
    /**
     * Scratch list rebuilt for each section that has items and then appended to dataList.
     */
    ArrayList<ListDataModel> listDataModelArrayList;
    /**
     * Holds item lists only for sections whose listitems array is non-empty, in order, so its
     * index is not the section index. For sections [list, no list, list], dataAvailList is [Yes,
     * No, Yes] and dataList has two entries; the third section reads dataList.get(1).
     */
    ArrayList<ArrayList<ListDataModel>> dataList;
    /**
     * "Yes" when the section has list items, "No" otherwise; kept the same length as
     * dataModelArrayList.
     */
    ArrayList<String> dataAvailList;
    /**
     * A value of 1 selects the DESC_EN data and item numbers as sent; any other value selects
     * DESC_MR with positional numbering.
     */
    int  lang_id;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_renewal);

        // The stored value must parse as an integer, or parseInt throws and onCreate fails. A
        // value of 2 picks the "hi" locale; every other value picks "en".
        int intGetLangID = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id"));

        String languageToLoad  = (intGetLangID == 2) ? "hi" : "en";
        Locale locale = new Locale(languageToLoad);
        // This runs after setContentView, so strings looked up from here on, such as the action
        // bar title and the loading message, come from the chosen locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Bundle getbundle = getIntent().getExtras();
        // finish() does not end onCreate, so it returns here: no views are bound, no request sent.
        if (getbundle != null && getbundle.containsKey("exit")) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(R.string.strRenewalLicense);

        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearHeader = (LinearLayout) findViewById(R.id.linear_header);
        mainLinearData = (LinearLayout) findViewById(R.id.main_linear_learning_license);
        licenseRenewalCardView=(CardView)findViewById(R.id.licenserenewalcardview);

        // Read again into a field because the response callback and addView need it after onCreate
        // returns.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id"));

        // The request is asynchronous: onCreate returns before any section is shown, and the views
        // are filled later from onSuccess.
        prepareData();
    }

    /**
     * Shows the loading dialog and starts the GET request. Parsing and view building happen later
     * in the response callback. Every path the code takes after the dialog is shown hides it
     * again: the success callback, the failure callback, or the setup catch below.
     */
    public void prepareData() {
        try {

            // Declared final so that both anonymous callbacks can hide the same dialog.
            final CustomProgressDialog progressDialog = new CustomProgressDialog();

            try
            {
                progressDialog.showProgressDialog(LicenseRenewalActivity.this,getResources().getString(R.string.strLoadingMessage),"");
                AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                client.addHeader("RequestToken", "YOUR_REQUEST_TOKEN");
                // Each of the three timeouts is 60000 ms, that is 60 seconds.
                client.setTimeout(60000);
                client.setResponseTimeout(60000);
                client.setConnectTimeout(60000);
                // loopj delivers the callbacks on the thread that created the handler, here the
                // main thread, so addView can touch views directly.
                client.get(Constant.mahaBaseUrl + "?Menuid=1137", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        try
                        {
                            if(!(responseBody.toString()==null)) {
                                // The body is decoded as UTF-8 so that the Devanagari text in the
                                // Marathi data is read correctly.
                                strResposeJSon = new String(responseBody, "UTF-8");

                                try {
                                    // The response must be a JSON array; only its first element is
                                    // read, and any others are ignored.
                                    JSONObject obj = new JSONArray(strResposeJSon).getJSONObject(0);

                                    // Both arrays are fetched before the language is checked. If
                                    // either key is missing, getJSONArray throws, the catch below
                                    // takes over, and no sections are added.
                                    JSONArray english = obj.getJSONArray("DESC_EN");
                                    JSONArray marathi = obj.getJSONArray("DESC_MR");

                                    if (lang_id == 1) {

                                        // The collections are created anew here, so a second
                                        // response replaces the earlier data instead of adding to
                                        // it.
                                        dataModelArrayList = new ArrayList<>();
                                        dataList=new ArrayList<>();
                                        dataAvailList=new ArrayList<>();

                                        for (int i = 0; i < english.length(); i++) {
                                            DataModel dataModel = new DataModel();

                                            JSONObject objdata = english.getJSONObject(i);

                                            String heading = objdata.getString("heading");
                                            // A JSON null comes back from getString as the text
                                            // "null", which addView treats as having no paragraph.
                                            String content = objdata.getString("content");

                                            dataModel.setHeading(heading);
                                            dataModel.setContent(content);

                                            // listitems must be present, or getJSONArray throws.
                                            // An empty array marks the section as having no list.
                                            JSONArray listitems = objdata.getJSONArray("listitems");

                                            if (listitems.length() > 0) {

                                                listDataModelArrayList=new ArrayList<>();

                                                for (int j = 0; j < listitems.length(); j++) {

                                                    ListDataModel listDataModel=new ListDataModel();

                                                    JSONObject data = listitems.getJSONObject(j);

                                                    String listno = data.getString("itemno");
                                                    String listnitem = data.getString("itemtext");

                                                    listDataModel.setItemno(listno);
                                                    listDataModel.setItemtext(listnitem);

                                                    listDataModelArrayList.add(listDataModel);
                                                }

                                                // add(i, …) appends, because the list holds exactly
                                                // i entries at this point, which keeps it aligned
                                                // with dataModelArrayList.
                                                dataAvailList.add(i,"Yes");
                                                dataList.add(listDataModelArrayList);
                                            } else {
                                                // Both branches record "No". Whether the content is
                                                // "null" is decided again later, in addView.
                                                if ((!content.equalsIgnoreCase("null"))) {
                                                    dataAvailList.add(i, "No");
                                                }
                                                else
                                                {
                                                    dataAvailList.add(i, "No");
                                                }
                                            }
                                            dataModelArrayList.add(dataModel);
                                        }
                                        // addView runs once, after every section has been parsed.
                                        addView();
                                    } else {
                                        // Mirrors the English branch, apart from the digit
                                        // conversion in content and item text.
                                        dataModelArrayList = new ArrayList<>();
                                        dataList=new ArrayList<>();
                                        dataAvailList=new ArrayList<>();

                                        for (int i = 0; i < marathi.length(); i++)
                                        {
                                            DataModel dataModel = new DataModel();

                                            JSONObject objdata = marathi.getJSONObject(i);

                                            String heading = objdata.getString("heading");
                                            String content = objdata.getString("content");

                                            // Use Devanagari digits unless the text contains a link
                                            if (!content.contains("<a")) {
                                                // Each call replaces every occurrence of one ASCII
                                                // digit, so "12" becomes "१२". Text containing "<a"
                                                // is left whole, so any href keeps its ASCII digits,
                                                // including digits outside the link. Headings are
                                                // never converted.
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

                                            JSONArray listitems = objdata.getJSONArray("listitems");

                                            if (listitems.length() > 0) {

                                                listDataModelArrayList=new ArrayList<>();

                                                for (int j = 0; j < listitems.length(); j++)
                                                {
                                                    ListDataModel listDataModel=new ListDataModel();

                                                    JSONObject data = listitems.getJSONObject(j);

                                                    // The item number is not converted, because addView
                                                    // shows the item's position instead on this path and
                                                    // only checks whether this value is empty.
                                                    String listno = data.getString("itemno");
                                                    String listnitem = data.getString("itemtext");

                                                    // Item text follows the same rule as content: no
                                                    // conversion if it contains a link tag.
                                                    if (!listnitem.contains("<a")) {
                                                        listnitem = listnitem.replaceAll("0", "०");
                                                        listnitem = listnitem.replaceAll("1", "१");
                                                        listnitem = listnitem.replaceAll("2", "२");
                                                        listnitem = listnitem.replaceAll("3", "३");
                                                        listnitem = listnitem.replaceAll("4", "४");
                                                        listnitem = listnitem.replaceAll("5", "५");
                                                        listnitem = listnitem.replaceAll("6", "६");
                                                        listnitem = listnitem.replaceAll("7", "७");
                                                        listnitem = listnitem.replaceAll("8", "८");
                                                        listnitem = listnitem.replaceAll("9", "९");
                                                    }

                                                    listDataModel.setItemno(listno);
                                                    listDataModel.setItemtext(listnitem);

                                                    listDataModelArrayList.add(listDataModel);
                                                }

                                                dataAvailList.add(i,"Yes");
                                                dataList.add(listDataModelArrayList);
                                            } else {
                                                if ((!content.equalsIgnoreCase("null")))
                                                {
                                                    dataAvailList.add(i, "No");
                                                }
                                                else
                                                {
                                                    dataAvailList.add(i, "No");
                                                }
                                            }
                                            dataModelArrayList.add(dataModel);
                                        }
                                        addView();
                                    }
                                }
                                catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                // Reached even when parsing threw, so the dialog closes and the
                                // card is animated with whatever views were added before the
                                // exception.
                                progressDialog.hideProgressDialog();
                                CustomAnimation.rightEnterAnimations(LicenseRenewalActivity.this,licenseRenewalCardView);
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                        // Called for network errors, timeouts and non-2xx statuses. It shows a
                        // fixed message and closes the dialog; nothing is retried.
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        progressDialog.hideProgressDialog();
                    }
                });

            }
            catch (Exception e)
            {
               e.printStackTrace();
                // The request was never started, so no callback will close the dialog; it is
                // closed here.
                progressDialog.hideProgressDialog();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns the parsed sections into views. Each section becomes a header view, and its list rows
     * and paragraph go into that header's inner LinearLayout. There are four cases: list and
     * paragraph, paragraph only, list only, and heading with an empty paragraph row. A section
     * whose content and heading are both "null" and that has no list adds nothing. Grey divider
     * lines are added after a section while sectionsLeft is not 1.
     */
    private void addView() {

        int sectionCount = dataModelArrayList.size();
        // Counts down the remaining sections; the last one gets no divider
        int sectionsLeft = sectionCount;
        // Index into dataList. It moves forward after each "Yes" section is rendered, so the n-th
        // list section reads the n-th item list.
        int k = 0;
        // Formats 1-based positions for the item-number column when lang_id is not 1.
        NumberFormat marathiNumbers = NumberFormat.getInstance(new Locale("mr"));

        // dataAvailList and dataModelArrayList have the same length, so i addresses both.
        for (int i = 0; i < dataAvailList.size(); i++) {
                // Case with a paragraph and a list: heading, then list rows, then paragraph.
                if (!(dataModelArrayList.get(i).getContent().equalsIgnoreCase("null")) && dataAvailList.get(i).equalsIgnoreCase("Yes")) {

                    // Passing a parent with attachToRoot false only supplies layout params; the
                    // view is added by hand further down.
                    View layoutHeading = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                    TextView tvHeading = (TextView) layoutHeading.findViewById(R.id.tv_header);
                    // LinkMovementMethod makes the links produced by Html.fromHtml respond to
                    // taps.
                    tvHeading.setMovementMethod(LinkMovementMethod.getInstance());
                    LinearLayout linearLayout = (LinearLayout) layoutHeading.findViewById(R.id.linear);
                    tvHeading.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                    // dataList.get(k) is this section's item list, because k equals the number of
                    // list sections rendered before it.
                    int intListCount = dataList.get(k).size();

                    for (int j = 0; j < intListCount; j++) {

                        View layout = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_list, linearData, false);
                        TextView tvSrNo = (TextView) layout.findViewById(R.id.tv_sr_no);
                        TextView tvData = (TextView) layout.findViewById(R.id.tv_data);
                        tvData.setMovementMethod(LinkMovementMethod.getInstance());

                        String strList=dataList.get(k).get(j).getItemno();
                        String strListItemData=dataList.get(k).get(j).getItemtext();

                        // Only the last row of the list can carry a divider, and only while more
                        // than one section is left on the countdown.
                        if (j == intListCount - 1 && sectionsLeft != 1)
                        {
                            View view = new View(LicenseRenewalActivity.this);
                            // A full-width View with a height of 1 pixel acts as the divider line.
                            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            view.setBackgroundResource(R.color.grey);

                            // An empty item number leaves the number column with its layout text.
                            // On the Marathi path the position is shown only when the response's
                            // number is non-empty.
                            if(!strList.equalsIgnoreCase(""))
                            {
                                if(lang_id==1)
                                {
                                    tvSrNo.setText(strList);
                                }
                                else
                                {
                                    // For the non-English path, the item number from the response
                                    // is not shown. The j-th item gets its position in Devanagari
                                    // digits (j = 0 gives "१", j = 10 gives "११").
                                    tvSrNo.setText(marathiNumbers.format(j + 1));
                                }
                            }

                            if(!strListItemData.equalsIgnoreCase(""))
                            {
                                tvData.setText( Html.fromHtml(strListItemData));
                            }

                            linearLayout.addView(layout);
                            linearLayout.addView(view);
                            sectionsLeft--;
                        }
                        else
                            {
                            if(!strList.equalsIgnoreCase(""))
                            {
                                if(lang_id==1)
                                {
                                    tvSrNo.setText(strList);
                                }
                                else
                                {
                                    tvSrNo.setText(marathiNumbers.format(j + 1));
                                }
                            }

                            if(!strListItemData.equalsIgnoreCase(""))
                            {
                                tvData.setText( Html.fromHtml(strListItemData));
                            }
                            linearLayout.addView(layout);
                        }
                    }
                    // The heading is attached before the paragraph is added to its inner layout,
                    // yet the paragraph still shows below the list rows, because it is added to
                    // the same inner layout after them.
                    linearHeader.addView(layoutHeading);

                    // k is never more than the number of "Yes" sections, which cannot exceed
                    // sectionCount.
                    if(k<=sectionCount) {
                        k = k + 1;
                    }

                        // The paragraph goes after the list inside the same section.
                        View layoutParagraph = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                        TextView tvParagraph = (TextView) layoutParagraph.findViewById(R.id.tv_paragraph);
                        tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                        String str1 = (dataModelArrayList.get(i).getContent());

                        if (!(str1.equalsIgnoreCase("null"))) {
                            tvParagraph.setText( Html.fromHtml(str1));
                        }

                        // This check is separate from the list's divider check, so one section of
                        // this kind can lower sectionsLeft by two, for example from 3 to 1.
                        if(sectionsLeft!=1) {
                            View view = new View(LicenseRenewalActivity.this);
                            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            view.setBackgroundResource(R.color.grey);
                            linearLayout.addView(layoutParagraph);
                            linearLayout.addView(view);
                            sectionsLeft--;
                        }
                        else
                            linearLayout.addView(layoutParagraph);
                } else {

                    // Case with a paragraph and no list: heading plus paragraph, and k stays
                    // unchanged.
                    if(!(dataModelArrayList.get(i).getContent().equalsIgnoreCase("null"))) {

                        View layoutHeading = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                        TextView tvHeading = (TextView) layoutHeading.findViewById(R.id.tv_header);
                        tvHeading.setMovementMethod(LinkMovementMethod.getInstance());
                        LinearLayout linearLayout = (LinearLayout) layoutHeading.findViewById(R.id.linear);
                        tvHeading.setText( Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                        View layoutParagraph = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                        TextView tvParagraph = (TextView) layoutParagraph.findViewById(R.id.tv_paragraph);
                        tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                        String str = (dataModelArrayList.get(i).getContent());

                        if (!(str.equalsIgnoreCase("null"))) {
                            tvParagraph.setText( Html.fromHtml(str));
                        }
                        // In both branches the heading is attached after its paragraph; only the
                        // divider differs.
                        if(sectionsLeft!=1) {
                            View view = new View(LicenseRenewalActivity.this);
                            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            view.setBackgroundResource(R.color.grey);
                            linearLayout.addView(layoutParagraph);
                            linearLayout.addView(view);
                            linearHeader.addView(layoutHeading);
                            sectionsLeft--;
                        }
                        else {
                            linearLayout.addView(layoutParagraph);
                            linearHeader.addView(layoutHeading);
                        }
                    }
                    else
                    {
                        // Case with a list and no paragraph: the same row building as above, but
                        // no paragraph row follows.
                        if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {

                            View layoutHeading = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                            TextView tvHeading = (TextView) layoutHeading.findViewById(R.id.tv_header);
                            tvHeading.setMovementMethod(LinkMovementMethod.getInstance());
                            LinearLayout linearLayout = (LinearLayout) layoutHeading.findViewById(R.id.linear);
                            tvHeading.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                            // Same mapping as above: k selects this section's entry in dataList.
                            int intListCount = dataList.get(k).size();

                            for (int j = 0; j < intListCount; j++) {

                                View layout = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_list, linearData, false);
                                TextView tvSrNo = (TextView) layout.findViewById(R.id.tv_sr_no);
                                TextView tvData = (TextView) layout.findViewById(R.id.tv_data);
                                tvData.setMovementMethod(LinkMovementMethod.getInstance());

                                String strList = dataList.get(k).get(j).getItemno();
                                String strListItemData = dataList.get(k).get(j).getItemtext();

                                // The divider rule matches the first case: it goes after the last
                                // row unless sectionsLeft is 1.
                                if (j == intListCount - 1 && sectionsLeft != 1) {
                                    View view = new View(LicenseRenewalActivity.this);
                                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                    view.setBackgroundResource(R.color.grey);

                                    if (!strList.equalsIgnoreCase("")) {
                                        if (lang_id == 1) {
                                            tvSrNo.setText(strList);
                                        } else {
                                            tvSrNo.setText(marathiNumbers.format(j + 1));
                                        }
                                    }

                                    if (!strListItemData.equalsIgnoreCase("")) {
                                        tvData.setText(Html.fromHtml(strListItemData));
                                    }

                                    linearLayout.addView(layout);
                                    linearLayout.addView(view);
                                    sectionsLeft--;
                                } else {
                                    if (!strList.equalsIgnoreCase("")) {
                                        if (lang_id == 1) {
                                            tvSrNo.setText(strList);
                                        } else {
                                            tvSrNo.setText(marathiNumbers.format(j + 1));
                                        }
                                    }

                                    if (!strListItemData.equalsIgnoreCase("")) {
                                        tvData.setText(Html.fromHtml(strListItemData));
                                    }

                                    linearLayout.addView(layout);
                                }
                            }

                            linearHeader.addView(layoutHeading);
                            // k moves forward only for list sections, keeping dataList aligned
                            // with the next "Yes" section.
                            if (k <= sectionCount) {
                                k = k + 1;
                            }
                        }
                        else if(!(dataModelArrayList.get(i).getHeading().equalsIgnoreCase("null")))
                        {
                            View layoutHeading = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                            TextView tvHeading = (TextView) layoutHeading.findViewById(R.id.tv_header);
                            tvHeading.setMovementMethod(LinkMovementMethod.getInstance());
                            LinearLayout linearLayout = (LinearLayout) layoutHeading.findViewById(R.id.linear);
                            tvHeading.setText( Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                            View layoutParagraph = LayoutInflater.from(LicenseRenewalActivity.this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                            TextView tvParagraph = (TextView) layoutParagraph.findViewById(R.id.tv_paragraph);
                            tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                            String str = (dataModelArrayList.get(i).getContent());

                            // On this path the content is always "null", so no text is set and the
                            // paragraph row keeps its layout text.
                            if (!(str.equalsIgnoreCase("null"))) {
                                tvParagraph.setText( Html.fromHtml(str));
                            }
                            if (sectionsLeft != 1) {
                                View view = new View(LicenseRenewalActivity.this);
                                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                view.setBackgroundResource(R.color.grey);
                                linearLayout.addView(layoutParagraph);
                                linearLayout.addView(view);
                                linearHeader.addView(layoutHeading);
                                sectionsLeft--;
                            }
                            else
                            linearHeader.addView(layoutHeading);
                        }
                    }
                }
            }
        }
}
