/*
 * Fetches a tax-calculation information page from the server and renders it as a vertical stack of
 * header blocks, each holding an HTML paragraph and/or numbered list rows. onCreate applies the
 * stored language, binds the layout containers and calls prepareData, which shows a progress
 * dialog and issues an asynchronous GET. Its success callback parses the JSON into three lists
 * held in fields (sections, a Yes/No flag per section, and list items for only the sections that
 * have them) and then calls addView, which reads those lists back to inflate the rows. The
 * progress dialog is hidden on success, on HTTP failure, and when issuing the request throws.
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

public class TaxCalculationActivity extends AppCompatActivity
{
    /**
     * linearHeader receives every inflated header block; linearData only serves as the
     * layout-params parent when inflating paragraph and list rows, which are then added to the
     * header's own inner container.
     */
    LinearLayout linearData,linearHeader,mainLinearData;
    /**
     * Language code read from shared preferences; 1 selects the DESC_EN data and server item
     * numbers, any other value selects DESC_MR with Devanagari digits.
     */
    int lang_id;
    CardView taxCalculationCardView;

    /**
     * One entry per section in server order, so index i here matches index i in dataAvailList.
     */
    ArrayList<DataModel> dataModelArrayList;
    /**
     * Holds item lists only for sections that have at least one item, so it is shorter than
     * dataModelArrayList and is read through the separate counter k in addView.
     */
    ArrayList<ArrayList<ListDataModel>> dataList;
    ArrayList<ListDataModel> listDataModelArrayList;
    /**
     * Per-section flag, "Yes" when the section has list items and "No" otherwise, checked in
     * addView to choose how the section is drawn.
     */
    ArrayList<String> dataAvailList;

    /**
     * Raw response body decoded as UTF-8, kept so parsing can read it after decoding.
     */
    private String strResposeJSon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tax_calculation);

        // Only a stored value of 2 loads Hindi resources; anything else falls back to English.
        // parseInt throws NumberFormatException here if the preference is not an integer string,
        // and onCreate does not catch it.
        String languageToLoad  = Integer.parseInt(CustomSharedPreference.getString(this,"lang_id"))==2?"hi":"en"; // your language
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Pushing the locale into the base context's resources makes the getString and setTitle
        // calls below resolve strings in the chosen language.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // finish() only asks the activity to close; onCreate keeps running, so the views are
            // still bound and the request below is still sent.
            if(bundle.containsKey("exit")){
                finish();
            }
        }

        getSupportActionBar().setTitle(R.string.strTaxCalculation);

        linearData = (LinearLayout)findViewById(R.id.linear_data);
        linearHeader = (LinearLayout)findViewById(R.id.linear_header);
        mainLinearData = (LinearLayout) findViewById(R.id.main_linear_learning_license);
        taxCalculationCardView = (CardView)findViewById(R.id.tax_calculation_cardview);
        // Parsed again and stored so the asynchronous callback and addView can branch on it
        // without touching preferences.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(this,"lang_id"));
        prepareData();
    }

    /**
     * Sends the request and, on success, rebuilds all three data lists from scratch before calling
     * addView; it must run after the layout containers are bound because the callback inflates
     * into them.
     */
    public void prepareData()
    {
        try {
            // Declared final so both the success and failure callbacks can hide the same dialog
            // instance.
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog();

            try {
                customProgressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");

                AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                client.addHeader("RequestToken","YOUR_REQUEST_TOKEN");

                // All three limits are 60000 ms, that is 60 seconds each for the whole request,
                // the response and the connection.
                client.setTimeout(60000);
                client.setResponseTimeout(60000);
                client.setConnectTimeout(60000);

                // The handler's callbacks build views directly, so the parsing and addView below
                // run when the response arrives, after onCreate has returned.
                client.get(Constant.mahaBaseUrl+"?Menuid=1167", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody.toString() != null)
                                strResposeJSon = new String(responseBody, "UTF-8");

                            try {
                                // Expected shape: an array whose first object holds DESC_EN and
                                // DESC_MR arrays; each entry has heading, subheading, content and
                                // a listitems array of itemno/itemtext objects.
                                JSONArray jsonArray = new JSONArray(strResposeJSon);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // Both language arrays are read before choosing one, so a response
                                // missing either key throws JSONException, which the catch below
                                // logs, leaving the screen empty.
                                JSONArray jsonArrayEng = jsonObject.getJSONArray("DESC_EN");
                                JSONArray jsonArrMarathi = jsonObject.getJSONArray("DESC_MR");

                                // lang_id 1 reads the English array; every other value, including
                                // 2 which loaded Hindi resources, reads DESC_MR.
                                if(lang_id==1){

                                    dataModelArrayList = new ArrayList<>();
                                    dataList = new ArrayList<ArrayList<ListDataModel>>();
                                    dataAvailList = new ArrayList<>();
                                    for(int i=0;i<jsonArrayEng.length();i++)
                                    {
                                        DataModel dataModel = new DataModel();
                                        JSONObject jsonObject1 = jsonArrayEng.getJSONObject(i);
                                        String heading = jsonObject1.getString("heading");
                                        String subheading = jsonObject1.getString("subheading");
                                        String content = jsonObject1.getString("content");

                                        dataModel.setHeading(heading);
                                        dataModel.setSubheading(subheading);
                                        dataModel.setContent(content);

                                        // Content is compared with the text "null" because a JSON
                                        // null comes back from getString as that string.
                                        if(!content.equalsIgnoreCase("null")){
                                            dataAvailList.add(i,"No");
                                        }

                                        // getJSONArray throws if listitems is absent, so every
                                        // section must carry the key, even as an empty array.
                                        JSONArray jsonArray1 = jsonObject1.getJSONArray("listitems");

                                        int list_size = jsonArray1.length();

                                        // Only a non-empty item array marks the section "Yes" and
                                        // adds a list to dataList; empty arrays add nothing, which
                                        // keeps dataList aligned with the order of "Yes" sections.
                                        if(list_size>0){

                                            listDataModelArrayList = new ArrayList<>();

                                            for(int j=0;j<jsonArray1.length();j++){

                                                ListDataModel listDataModel = new ListDataModel();
                                                JSONObject jsonObj2 = jsonArray1.getJSONObject(j);

                                                String itemno = jsonObj2.getString("itemno");
                                                String itemtext = jsonObj2.getString("itemtext");


                                                listDataModel.setItemno(itemno);
                                                listDataModel.setItemtext(itemtext);

                                                listDataModelArrayList.add(listDataModel);
                                            }

                                            dataAvailList.add(i,"Yes");
                                            dataList.add(listDataModelArrayList);

                                        }else{

                                            if(!content.equalsIgnoreCase("null")){
                                                dataAvailList.add(i,"No");
                                            }else{
                                                dataAvailList.add(i,"No");
                                            }
                                        }

                                        // The section is added whether or not it has items, so
                                        // dataModelArrayList always gets one entry per JSON
                                        // element.
                                        dataModelArrayList.add(dataModel);
                                    }

                                    // Called only after every section parsed; a JSONException in
                                    // any element skips this call entirely.
                                    addView();

                                }else{

                                    // Same parsing as the English branch, except that digits in
                                    // content and item text are converted to Devanagari.
                                    dataModelArrayList = new ArrayList<>();
                                    dataList = new ArrayList<ArrayList<ListDataModel>>();
                                    dataAvailList = new ArrayList<>();
                                    for(int i=0;i<jsonArrMarathi.length();i++)
                                    {
                                        DataModel dataModel = new DataModel();
                                        JSONObject jsonObject1 = jsonArrMarathi.getJSONObject(i);
                                        String heading = jsonObject1.getString("heading");
                                        String subheading = jsonObject1.getString("subheading");
                                        String content = jsonObject1.getString("content");

                                        // Show Devanagari digits unless the text holds a link
                                        if(!content.contains("<a")){

                                            // Each replaceAll swaps one ASCII digit everywhere in
                                            // the string, so "150" becomes "१५०" after all ten
                                            // passes.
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
                                        dataModel.setSubheading(subheading);
                                        dataModel.setContent(content);

                                        JSONArray jsonArray1 = jsonObject1.getJSONArray("listitems");

                                        int list_size = jsonArray1.length();

                                        if(list_size>0){

                                            listDataModelArrayList = new ArrayList<>();

                                            for(int j=0;j<jsonArray1.length();j++){

                                                ListDataModel listDataModel = new ListDataModel();
                                                JSONObject jsonObj2 = jsonArray1.getJSONObject(j);

                                                String itemno = jsonObj2.getString("itemno");
                                                String itemtext = jsonObj2.getString("itemtext");

                                                // As with the content, item text containing an
                                                // anchor tag keeps ASCII digits so the link target
                                                // is not altered.
                                                if(!itemtext.contains("<a")){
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

                                            dataAvailList.add(i,"Yes");
                                            dataList.add(listDataModelArrayList);

                                        }else{

                                            if(!content.equalsIgnoreCase("null")){
                                                dataAvailList.add(i,"No");
                                            }else{
                                                dataAvailList.add(i,"No");
                                            }
                                        }

                                        dataModelArrayList.add(dataModel);
                                    }

                                    addView();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs after parsing whether it succeeded or not, but an exception
                            // from the decoding step above jumps to the outer catch and skips
                            // this.
                            customProgressDialog.hideProgressDialog();

                            // The card enters with this animation even when parsing failed and it
                            // has no rows.
                            CustomAnimation.rightEnterAnimations(TaxCalculationActivity.this, taxCalculationCardView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Any non-2xx status or network error ends here with a generic message and
                        // no views built.
                        Toast.makeText(TaxCalculationActivity.this.getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        customProgressDialog.hideProgressDialog();
                    }
                });

            }catch (Exception e){
                // Covers exceptions thrown while setting up or issuing the request, hiding the
                // dialog that was already shown.
                e.printStackTrace();
                customProgressDialog.hideProgressDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates one header block per section, choosing among four layouts from two facts: whether
     * the content is the text "null" and whether dataAvailList says the section has items. Reads
     * dataModelArrayList and dataAvailList by section index i and dataList by k, and must only be
     * called after prepareData's callback has filled all three lists.
     */
    private void addView(){

        int size = dataModelArrayList.size();
        // In non-English mode, item numbers are position j + 1 in Devanagari digits.
        NumberFormat numeric = NumberFormat.getInstance(new Locale("mr"));

        // cnt starts at the section count and drops by one each time a grey divider is added; once
        // it reaches 1 no more dividers are drawn. With three sections, the first two get dividers
        // (cnt 3 to 2, then 2 to 1) and the third gets none.
        int cnt = size, k = 0;
        for(int i=0;i<dataAvailList.size();i++) {

            // Sections with real content show a paragraph; sections whose content is "null" show
            // only their list or, when they also have no list, a heading block.
            if(!dataModelArrayList.get(i).getContent().equalsIgnoreCase("null")) {
                if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {

                    View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                    TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                    LinearLayout linear = (LinearLayout) headerView.findViewById(R.id.linear);
                    // With content and a list, the header shows the subheading parsed as HTML, not
                    // the heading.
                    tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getSubheading()));

                    View paraView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                    TextView tvParagraph = (TextView) paraView.findViewById(R.id.tv_paragraph);
                    tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                    String content = dataModelArrayList.get(i).getContent();


                    if (!content.equalsIgnoreCase("null")) {
                        tvParagraph.setText(Html.fromHtml(content));
                    }

                    if(cnt!=1) {
                        linear.addView(paraView);
                    }else{
                        linear.addView(paraView);
                    }
                    // k counts how many "Yes" sections have been drawn so far, so it points at
                    // this section's entry in dataList; for sections No, Yes, Yes, the second uses
                    // dataList index 0 and the third index 1.
                    int listSize = dataList.get(k).size();

                    // Paragraph first, then one row per item, all inside the header's inner
                    // container.
                    for (int j = 0; j < listSize; j++) {
                        View listView = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                        TextView tvSrNo = (TextView) listView.findViewById(R.id.tv_sr_no);
                        TextView tvData = (TextView) listView.findViewById(R.id.tv_data);
                        tvData.setMovementMethod(LinkMovementMethod.getInstance());
                        String sr = dataList.get(k).get(j).getItemno();
                        String itemtext = dataList.get(k).get(j).getItemtext();

                        // Only the last row of a section gets the 1-pixel grey divider, and only
                        // while cnt is not 1; that branch also decrements cnt.
                        if(j==listSize-1 && cnt!=1) {

                            View blankView = new View(this);
                            blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            blankView.setBackgroundResource(R.color.grey);

                            // The number cell stays blank when the server sends an empty itemno;
                            // otherwise English shows the server text and other languages show the
                            // row position j + 1 formatted for the "mr" locale, so the server
                            // value is ignored.
                            if (!sr.equalsIgnoreCase("")) {
                                if(lang_id==1) {
                                    tvSrNo.setText(sr);
                                } else {
                                    tvSrNo.setText(numeric.format(j + 1));
                                }
                            }

                            // An empty item text leaves the row's data cell unset while the row is
                            // still added.
                            if (!itemtext.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemtext));
                            }


                            linear.addView(listView);
                            linear.addView(blankView);

                            cnt--;
                        }else{

                            if (!sr.equalsIgnoreCase("")) {
                                if(lang_id==1) {
                                    tvSrNo.setText(sr);
                                } else {
                                    tvSrNo.setText(numeric.format(j + 1));
                                }
                            }

                            if (!itemtext.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemtext));
                            }
                            linear.addView(listView);
                        }

                    }

                    // Advances k after each "Yes" section so the next one reads the following
                    // dataList entry.
                    if(k<=size)
                        k++;

                    linearHeader.addView(headerView);
                } else {

                    // Content present, no list: the heading is set as plain text here, unlike the
                    // other branches, which parse it as HTML.
                    View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                    TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                    LinearLayout linear = (LinearLayout) headerView.findViewById(R.id.linear);
                    tvHeader.setText(dataModelArrayList.get(i).getHeading());

                    View paraView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                    TextView tvParagraph = (TextView) paraView.findViewById(R.id.tv_paragraph);
                    tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                    String content = dataModelArrayList.get(i).getContent();


                    if (!content.equalsIgnoreCase("null")) {
                        tvParagraph.setText(Html.fromHtml(content));
                    }

                    // The divider goes after the paragraph, and cnt drops, only while more than
                    // one divider slot remains.
                    if(cnt!=1) {

                        View blankView = new View(this);
                        blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        blankView.setBackgroundResource(R.color.grey);

                        linear.addView(paraView);
                        linear.addView(blankView);

                        linearHeader.addView(headerView);

                        cnt--;
                    } else {
                        linear.addView(paraView);
                        linearHeader.addView(headerView);
                    }
                }
            } else {
                // Content is "null" here, so no paragraph is drawn; a section with items shows the
                // heading and its numbered rows only.
                if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {

                    View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                    TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                    LinearLayout linear = (LinearLayout) headerView.findViewById(R.id.linear);
                    tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                    // Uses the same k lookup as the content branch; k is shared across both
                    // branches, so their "Yes" sections consume dataList in section order.
                    int listSize = dataList.get(k).size();

                    for (int j = 0; j < listSize; j++) {
                        View listView = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                        TextView tvSrNo = (TextView) listView.findViewById(R.id.tv_sr_no);
                        TextView tvData = (TextView) listView.findViewById(R.id.tv_data);
                        tvData.setMovementMethod(LinkMovementMethod.getInstance());
                        String sr = dataList.get(k).get(j).getItemno();
                        String itemtext = dataList.get(k).get(j).getItemtext();

                        // Same divider rule as above: a grey line under the last item while cnt is
                        // not 1, with cnt decremented.
                        if(j==listSize-1 && cnt!=1) {

                            View blankView = new View(this);
                            blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            blankView.setBackgroundResource(R.color.grey);

                            if (!sr.equalsIgnoreCase("")) {
                                if(lang_id==1) {
                                    tvSrNo.setText(sr);
                                } else {
                                    tvSrNo.setText(numeric.format(j + 1));
                                }
                            }

                            if (!itemtext.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemtext));
                            }

                            linear.addView(listView);
                            linear.addView(blankView);

                            cnt--;

                        }else{

                            if (!sr.equalsIgnoreCase("")) {
                                if(lang_id==1) {
                                    tvSrNo.setText(sr);
                                } else {
                                    tvSrNo.setText(numeric.format(j + 1));
                                }
                            }

                            if (!itemtext.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemtext));
                            }

                            linear.addView(listView);
                        }

                    }

                    linearHeader.addView(headerView);

                    // k advances after the header is attached, keeping the next "Yes" section
                    // aligned with its dataList entry.
                    if(k<=size)
                        k++;

                } else {
                    // With neither content nor items, the section is drawn only when its heading
                    // is not the text "null"; otherwise it produces no views.
                    if(!dataModelArrayList.get(i).getHeading().equalsIgnoreCase("null")) {

                        View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                        TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                        LinearLayout linear = (LinearLayout) headerView.findViewById(R.id.linear);
                        tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                        // The paragraph is inflated but its text is never set here because content
                        // is "null", so it adds an empty view under the heading.
                        View paraView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                        TextView tvParagraph = (TextView) paraView.findViewById(R.id.tv_paragraph);
                        tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                        String content = dataModelArrayList.get(i).getContent();

                        if (!content.equalsIgnoreCase("null")) {
                            tvParagraph.setText(Html.fromHtml(content));
                        }

                        // While dividers remain, the empty paragraph and a grey divider go under
                        // the heading and cnt drops; otherwise only the heading block is added.
                        if (cnt != 1) {

                            View blankView = new View(this);
                            blankView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            blankView.setBackgroundResource(R.color.grey);

                            linear.addView(paraView);
                            linear.addView(blankView);

                            linearHeader.addView(headerView);

                            cnt--;


                        } else {
                            // When cnt is 1 the header block is added without the paragraph or a
                            // divider.
                            linearHeader.addView(headerView);

                        }
                    }
                }
            }
        }
    }
}
