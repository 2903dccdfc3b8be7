/*
 * Fetches an information page over HTTP and draws it as stacked header cards, each holding
 * numbered list rows, a paragraph, or both. onCreate sets the locale from the stored lang_id,
 * binds the containers and calls prepareData. prepareData shows a progress dialog and issues one
 * GET request. Its success callback parses either the English or the Marathi JSON array into three
 * lists that share an entry index, then calls addView, which reads those lists to inflate the
 * views. The lists are fields written only by that callback, so addView must run after they are
 * filled.
 */
package in.velrifen.app.information.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TempRegistrationActivity extends AppCompatActivity {
    /**
     * linearHeader receives one inflated header card per drawn entry; linearData and
     * mainLinearData serve only as inflation parents or stay unused by addView.
     */
    LinearLayout linearData, linearHeader, mainLinearData;
    /**
     * Scratch list for the entry being parsed; a new instance is made for each entry that has list
     * items, and that instance is stored in dataList.
     */
    ArrayList<ListDataModel> listDataModelArrayList;
    /**
     * One model per JSON entry, in response order; index i here matches index i in dataAvailList.
     */
    ArrayList<DataModel> dataModelArrayList;
    /**
     * Holds list-item groups only for entries marked "Yes", so its indexes run behind the entry
     * indexes whenever a "No" entry comes first.
     */
    ArrayList<ArrayList<ListDataModel>> dataList;

    ArrayList<String> dataAvailList; // "Yes" where the entry has list items, "No" otherwise


    /**
     * Raw UTF-8 text of the last successful response.
     */
    String strResposeJSon = "";
    /**
     * 1 selects the English array and printed item numbers; any other value selects the Marathi
     * array, converted digits and locale-formatted row numbers.
     */
    int lang_id;

    CardView tempRegistrationCardview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_registration);

        // The stored value must parse as an integer or parseInt throws and onCreate fails; 2
        // selects Hindi resources and every other value selects English.
        String languageToLoad = (Integer.parseInt(CustomSharedPreference.getString(TempRegistrationActivity.this, "lang_id")) == 2) ? "hi" : "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        // The new configuration carries only the locale, and applying it to the base resources
        // makes later string lookups, such as the title and loading message, use that language.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // finish() only requests closing, so the remaining setup and the network request below
            // still run in this call.
            if (extras.containsKey("exit"))
                finish();
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.strTemporaryReg);

        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearHeader = (LinearLayout) findViewById(R.id.linear_header);
        mainLinearData = (LinearLayout) findViewById(R.id.main_linear_learning_license);
        tempRegistrationCardview = (CardView) findViewById(R.id.temp_registration_cardview);

        // Read again as an int because prepareData chooses the JSON array from it and addView
        // chooses the numbering style from it.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(TempRegistrationActivity.this, "lang_id"));

        // Called last because the callback it starts writes into the views bound just above.
        prepareData();
    }// end of oncreate...

    public void prepareData() {
        try {
            // Final so that both asynchronous callbacks can hide the same dialog.
            final CustomProgressDialog customProgressDialog=new CustomProgressDialog();

            try {
                customProgressDialog.showProgressDialog(TempRegistrationActivity.this, getResources().getString(R.string.strLoadingMessage),"");

                AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                client.addHeader("RequestToken", "YOUR_REQUEST_TOKEN");
                // All three limits are 60000 ms, which is 60 seconds.
                client.setTimeout(60000);
                client.setResponseTimeout(60000);
                client.setConnectTimeout(60000);
                client.get(Constant.mahaBaseUrl + "?Menuid=1103", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try{
                            // This test always passes, so every successful response goes on to be
                            // decoded and parsed.
                            if (responseBody.toString() != null) {

                                // Decoded explicitly as UTF-8 so the Devanagari text in the
                                // Marathi entries survives.
                                strResposeJSon = new String(responseBody, "UTF-8");

                                try {
                                    JSONArray jsonArray = new JSONArray(strResposeJSon);
                                    // Only the first object is read, and it must carry both
                                    // arrays; if either is missing getJSONArray throws, the inner
                                    // catch logs it, nothing is drawn, and the dialog is still
                                    // hidden below.
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                                    JSONArray jsonArrayEn = jsonObject.getJSONArray("DESC_EN");
                                    JSONArray jsonArrayMr = jsonObject.getJSONArray("DESC_MR");

                                    // Each branch rebuilds all three lists from scratch before
                                    // calling addView.
                                    if (lang_id == 1) {
                                        dataModelArrayList = new ArrayList<DataModel>();

                                        dataList = new ArrayList<ArrayList<ListDataModel>>();

                                        dataAvailList = new ArrayList<>();

                                        // Each pass appends exactly one model and one marker,
                                        // keeping those two lists index-aligned; dataList grows
                                        // only on "Yes". Example: entries [list, no list, list]
                                        // give markers [Yes, No, Yes] and two groups in dataList.
                                        for (int i = 0; i < jsonArrayEn.length(); i++) {
                                            DataModel dataModelObject = new DataModel();

                                            JSONObject dataobj_header = jsonArrayEn.getJSONObject(i);
                                            String heading = dataobj_header.getString("heading");
                                            // With org.json a JSON null arrives here as the text
                                            // "null", the value addView tests for to decide what
                                            // an entry shows.
                                            String content = dataobj_header.getString("content");

                                            dataModelObject.setHeading(heading);
                                            dataModelObject.setContent(content);

                                            // A missing or non-array "listitems" key throws and
                                            // ends parsing for the whole response.
                                            JSONArray listArray = dataobj_header.getJSONArray("listitems");

                                            // Entries with list items are marked "Yes"; both
                                            // remaining branches record "No", whatever the
                                            // content.
                                            if (listArray.length() > 0) {
                                                listDataModelArrayList = new ArrayList<ListDataModel>();

                                                for (int k = 0; k < listArray.length(); k++) {
                                                    ListDataModel listDataModelObj = new ListDataModel();

                                                    JSONObject jsonObjListData = listArray.getJSONObject(k);

                                                    String listitem_no = jsonObjListData.getString("itemno");
                                                    String listitem_text = jsonObjListData.getString("itemtext");

                                                    listDataModelObj.setItemno(listitem_no);
                                                    listDataModelObj.setItemtext(listitem_text);

                                                    listDataModelArrayList.add(listDataModelObj);
                                                }

                                                // Inserting at index i is the same as appending,
                                                // because the list has exactly i elements at this
                                                // point.
                                                dataAvailList.add(i, "Yes");
                                                dataList.add(listDataModelArrayList);

                                            } else if (!content.equalsIgnoreCase("null")) {
                                                dataAvailList.add(i, "No");
                                            } else {
                                                dataAvailList.add(i, "No");
                                            }

                                            dataModelArrayList.add(dataModelObject);

                                        }

                                        // Runs only once every entry has parsed; a throw partway
                                        // through leaves nothing drawn.
                                        addView();

                                    } else {
                                        DataModel dataModelObject;
                                        dataModelArrayList = new ArrayList<DataModel>();

                                        dataList = new ArrayList<ArrayList<ListDataModel>>();

                                        dataAvailList = new ArrayList<>();

                                        for (int i = 0; i < jsonArrayMr.length(); i++) {
                                            dataModelObject = new DataModel();

                                            JSONObject dataobj_header = jsonArrayMr.getJSONObject(i);
                                            String heading = dataobj_header.getString("heading");
                                            String content = dataobj_header.getString("content");

                                            // Text holding an anchor tag is left untouched, so
                                            // every digit in it, including any inside the link
                                            // markup, stays ASCII; otherwise each ASCII digit
                                            // becomes its Devanagari form.
                                            if (!content.contains("<a")) {
                                                content = content
                                                        .replaceAll("0", "०")
                                                        .replaceAll("1", "१")
                                                        .replaceAll("2", "२")
                                                        .replaceAll("3", "३")
                                                        .replaceAll("4", "४")
                                                        .replaceAll("5", "५")
                                                        .replaceAll("6", "६")
                                                        .replaceAll("7", "७")
                                                        .replaceAll("8", "८")
                                                        .replaceAll("9", "९");
                                            }

                                            dataModelObject.setHeading(heading);
                                            dataModelObject.setContent(content);

                                            JSONArray listArray = dataobj_header.getJSONArray("listitems");

                                            if (listArray.length() > 0) {
                                                listDataModelArrayList = new ArrayList<ListDataModel>();

                                                for (int k = 0; k < listArray.length(); k++) {
                                                    ListDataModel listDataModelObj = new ListDataModel();

                                                    JSONObject jsonObjListData = listArray.getJSONObject(k);

                                                    // The item number is not converted; addView uses it
                                                    // here only to test for emptiness and prints j + 1
                                                    // in its place.
                                                    String listitem_no = jsonObjListData.getString("itemno");
                                                    String listitem_text = jsonObjListData.getString("itemtext");

                                                    // Same anchor-tag rule as the content above, applied
                                                    // to each list item's text.
                                                    if (!listitem_text.contains("<a")) {
                                                        listitem_text = listitem_text
                                                                .replaceAll("0", "०")
                                                                .replaceAll("1", "१")
                                                                .replaceAll("2", "२")
                                                                .replaceAll("3", "३")
                                                                .replaceAll("4", "४")
                                                                .replaceAll("5", "५")
                                                                .replaceAll("6", "६")
                                                                .replaceAll("7", "७")
                                                                .replaceAll("8", "८")
                                                                .replaceAll("9", "९");
                                                    }

                                                    listDataModelObj.setItemno(listitem_no);
                                                    listDataModelObj.setItemtext(listitem_text);

                                                    listDataModelArrayList.add(listDataModelObj);
                                                }

                                                dataAvailList.add(i, "Yes");
                                                dataList.add(listDataModelArrayList);

                                            } else if (!content.equalsIgnoreCase("null")) {
                                                dataAvailList.add(i, "No");

                                            } else {
                                                dataAvailList.add(i, "No");

                                            }
                                            dataModelArrayList.add(dataModelObject);

                                        }

                                        // Marathi entries drawn by the same method, after the same
                                        // index-aligned lists are built.
                                        addView();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Reached whether parsing succeeded or not, because the inner
                                // catch swallows parse errors; the card is handed to
                                // CustomAnimation.rightEnterAnimations in either case.
                                customProgressDialog.hideProgressDialog();

                                CustomAnimation.rightEnterAnimations(TempRegistrationActivity.this,tempRegistrationCardview);
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure no lists are built and addView is never called, so the screen
                        // keeps only its static layout.
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        customProgressDialog.hideProgressDialog();
                    }
                });

            } catch (Exception e) {
                // Covers errors thrown while setting up the request, before any callback exists to
                // hide the dialog.
                e.printStackTrace();
                customProgressDialog.hideProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the entries by index and inflates one header card per drawn entry, filling the card's
     * inner "linear" container with list rows and/or a paragraph, separated by one-pixel grey
     * dividers. Which parts an entry gets depends on whether its content is "null" and whether its
     * marker is "Yes". dataList is consumed in order through list_row, which must advance once per
     * "Yes" entry drawn.
     */
    private void addView() {
        TextView tvHeader, tvData, tvSrNo, tvParagraph;
        // count starts at the number of entries and drops by one per divider added; a divider is
        // added only while count is not 1. Example: three content-only entries give count 3, 2, 1,
        // so dividers follow the first two and the last card has none.
        int count = dataModelArrayList.size(), list_row = 0;

        // Non-English rows are numbered by position j rather than itemno, in Devanagari digits.
        NumberFormat list_row_no_marati = NumberFormat.getInstance(new Locale("mr"));

        // Entries whose heading and content are both "null" with no list match no branch and are
        // skipped without changing count or list_row.
        for (int i = 0; i < dataAvailList.size(); i++) {
            // Entry with both list items and content: list rows, then the paragraph, in one card.
            if (!dataModelArrayList.get(i).getContent().equalsIgnoreCase("null") && dataAvailList.get(i).equalsIgnoreCase("Yes")) {
                // Inflated without attaching, so linearHeader supplies only layout parameters; the
                // card is added explicitly once filled.
                View header = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                tvHeader = (TextView) header.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout finalLinear = (LinearLayout) header.findViewById(R.id.linear);

                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                // list_row, not i, indexes dataList. Example: markers [Yes, No, Yes] make entry 2
                // read dataList.get(1).
                int list_size = dataList.get(list_row).size();

                for (int j = 0; j < list_size; j++) {
                    View listItem = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_list, linearData, false);
                    tvSrNo = (TextView) listItem.findViewById(R.id.tv_sr_no);
                    tvData = (TextView) listItem.findViewById(R.id.tv_data);
                    tvData.setMovementMethod(LinkMovementMethod.getInstance());

                    String listItemNo = dataList.get(list_row).get(j).getItemno();
                    String listItemText = dataList.get(list_row).get(j).getItemtext();

                    // Only the last row of the group gets a divider, and only while more dividers
                    // are allowed.
                    if (j == (list_size - 1) && count != 1) {
                        View view = new View(this);

                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1); // 1px divider line
                        view.setLayoutParams(lparams);
                        view.setBackgroundResource(R.color.grey);

                        // An empty item number leaves the serial cell blank; otherwise English
                        // shows the number as sent and other languages show the 1-based position.
                        if (!listItemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                tvSrNo.setText(listItemNo);
                            else
                                tvSrNo.setText(list_row_no_marati.format(j + 1));
                        }

                        // Empty text leaves the row's data cell unset rather than rendering empty
                        // HTML.
                        if (!listItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(listItemText));
                        }

                        finalLinear.addView(listItem);
                        finalLinear.addView(view);

                        count--;
                    } else {
                        if (!listItemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                tvSrNo.setText(listItemNo);
                            else
                                tvSrNo.setText(list_row_no_marati.format(j + 1));
                        }

                        if (!listItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(listItemText));
                        }

                        finalLinear.addView(listItem);
                    }

                }

                // list_row has to move past this entry's list before the next "Yes" entry is
                // drawn.
                if (list_row <= dataModelArrayList.size()) {
                    list_row++;
                }

                // The paragraph goes below the list rows in the same card.
                View paragraph = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                tvParagraph = (TextView) paragraph.findViewById(R.id.tv_paragraph);
                tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());

                String content = dataModelArrayList.get(i).getContent();
                if (!content.equalsIgnoreCase("null")) {
                    tvParagraph.setText(Html.fromHtml(content));
                }

                // This branch can spend two decrements on one entry. Example: two entries, the
                // first with list and content: count 2 drops to 1 after the list divider, so no
                // divider follows its paragraph, nor the second card.
                if (count != 1) {
                    View view = new View(this);

                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1); // 1px divider line
                    view.setLayoutParams(lparams);
                    view.setBackgroundResource(R.color.grey);

                    finalLinear.addView(paragraph);
                    finalLinear.addView(view);

                    count--;
                } else {
                    finalLinear.addView(paragraph);
                }
                // The card joins the screen only after its inner rows are in place.
                linearHeader.addView(header);

            }
            // only content will display
            else if (!dataModelArrayList.get(i).getContent().equalsIgnoreCase("null")) {

                View header = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                tvHeader = (TextView) header.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout finalLinear = (LinearLayout) header.findViewById(R.id.linear);
                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                View paragraph = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                tvParagraph = (TextView) paragraph.findViewById(R.id.tv_paragraph);
                tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());

                String content = dataModelArrayList.get(i).getContent();
                if (!content.equalsIgnoreCase("null")) {
                    tvParagraph.setText(Html.fromHtml(content));
                }

                if (count != 1) {
                    View view = new View(this);

                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1); // 1px divider line
                    view.setLayoutParams(lparams);
                    view.setBackgroundResource(R.color.grey);

                    finalLinear.addView(paragraph);
                    finalLinear.addView(view);

                    linearHeader.addView(header);

                    count--;
                } else {
                    finalLinear.addView(paragraph);
                    linearHeader.addView(header);
                }

            } else if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {
                View header = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                tvHeader = (TextView) header.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout finalLinear = (LinearLayout) header.findViewById(R.id.linear);

                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                int list_size = dataList.get(list_row).size();

                for (int j = 0; j < list_size; j++) {
                    View listItem = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_list, linearData, false);
                    tvSrNo = (TextView) listItem.findViewById(R.id.tv_sr_no);
                    tvData = (TextView) listItem.findViewById(R.id.tv_data);
                    tvData.setMovementMethod(LinkMovementMethod.getInstance());

                    String listItemNo = dataList.get(list_row).get(j).getItemno();
                    String listItemText = dataList.get(list_row).get(j).getItemtext();

                    if (j == (list_size - 1) && count != 1) {
                        View view = new View(this);

                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1); // 1px divider line
                        view.setLayoutParams(lparams);
                        view.setBackgroundResource(R.color.grey);

                        if (!listItemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                tvSrNo.setText(listItemNo);
                            else
                                tvSrNo.setText(list_row_no_marati.format(j + 1));
                        }

                        if (!listItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(listItemText));
                        }

                        finalLinear.addView(listItem);
                        finalLinear.addView(view);

                        count--;
                    } else {
                        if (!listItemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                tvSrNo.setText(listItemNo);
                            else
                                tvSrNo.setText(list_row_no_marati.format(j + 1));
                        }

                        if (!listItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(listItemText));
                        }

                        finalLinear.addView(listItem);
                    }
                }

                // Added before list_row advances; the order does not matter here since list_row is
                // used only inside the loop above.
                linearHeader.addView(header);

                if (list_row <= dataModelArrayList.size()) {
                    list_row++;
                }
            }

            // only header will display
            else if (!dataModelArrayList.get(i).getHeading().equalsIgnoreCase("null")) {

                View header = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_header, linearHeader, false);
                tvHeader = (TextView) header.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout finalLinear = (LinearLayout) header.findViewById(R.id.linear);
                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                View paragraph = LayoutInflater.from(TempRegistrationActivity.this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                tvParagraph = (TextView) paragraph.findViewById(R.id.tv_paragraph);
                tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());

                String content = dataModelArrayList.get(i).getContent();
                if (!content.equalsIgnoreCase("null")) {
                    tvParagraph.setText(Html.fromHtml(content));
                }

                // The empty paragraph is attached only when it carries a divider; when count is 1
                // the card holds just the heading.
                if (count != 1) {
                    View view = new View(this);

                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1); // 1px divider line
                    view.setLayoutParams(lparams);
                    view.setBackgroundResource(R.color.grey);

                    finalLinear.addView(paragraph);
                    finalLinear.addView(view);

                    linearHeader.addView(header);

                    count--;
                } else {
                    linearHeader.addView(header);
                }

            }


        }
    }

}// end of main class...
