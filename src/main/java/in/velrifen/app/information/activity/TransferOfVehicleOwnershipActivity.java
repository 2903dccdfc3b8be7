/*
 * Shows an information page fetched from a server. onCreate applies the language stored in shared
 * preferences, binds the layout's containers and calls prepareData, which sends one asynchronous
 * GET request and parses the JSON reply. The parsed entries are kept in three parallel structures:
 * one model per entry, a Yes/No flag per entry saying whether it had list items, and a list of
 * item lists holding items only for flagged entries. addView walks these in order and inflates
 * header, paragraph, list-row and divider views into linearHeader, so it must run only after all
 * three are rebuilt. Outside English, ASCII digits in content and item text become Devanagari
 * digits unless the text contains a link tag.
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

public class TransferOfVehicleOwnershipActivity extends AppCompatActivity {

    /**
     * Raw response body decoded as UTF-8, held so the JSON parse in the callback can read it.
     */
    private String strResposeJSon = "";
    /**
     * Card that gets the right-enter animation once the response has been handled.
     */
    CardView transferOfVehicleOwnershipCardview;

    /**
     * linearHeader receives every inflated entry view; linearData serves only as the layout parent
     * when paragraph and list rows are inflated.
     */
    LinearLayout linearData, linearHeader, mainLinearData;
    /**
     * Top title, set from the first entry's heading, and only when an entry with a subheading and
     * list items is drawn.
     */
    TextView tvMainHeader;

    /**
     * One model per JSON entry, in response order; index i here matches index i of dataAvailList.
     */
    ArrayList<DataModel> dataModelArrayList;
    /**
     * Working list for the entry being parsed; a new instance is created for each entry with
     * items, so each element of dataList is a separate list.
     */
    ArrayList<ListDataModel> listDataModelArrayList;
    /**
     * Holds item lists only for entries flagged Yes, in order, so its k-th element belongs to the
     * k-th Yes entry, not to entry k. Example: flags No, Yes, No, Yes put entry 1's items at index
     * 0 and entry 3's at index 1.
     */
    ArrayList<ArrayList<ListDataModel>> dataList;
    /**
     * Yes or No per entry: Yes exactly when that entry's listitems array is non-empty.
     */
    ArrayList<String> dataAvailList;
    /**
     * Stored language code; 1 selects the DESC_EN array and raw item numbers, and any other value
     * selects the DESC_MR array with Devanagari digits.
     */
    int lang_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_of_vehicle_ownership);

        // The stored value must parse as an integer, or parseInt throws and the activity fails to
        // start. Only code 2 maps to a Hindi locale; every other code, including 1, gives English
        // resources.
        int lang = Integer.parseInt(CustomSharedPreference.getString(TransferOfVehicleOwnershipActivity.this, "lang_id"));
        String stringLang = "en";
        if (lang == 2) {
            stringLang = "hi";

        }

        // The configuration is updated before the title and the loading message are looked up, so
        // those resource strings resolve in the chosen language.
        Locale locale = new Locale(stringLang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Bundle extras = getIntent().getExtras();
        // finish() only asks for the activity to close; the rest of the setup and the network
        // request below still run.
        if (extras != null && extras.containsKey("exit")) {
            finish();
        }

        getSupportActionBar().setTitle(R.string.strTransferMotorVehicle);

        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearHeader = (LinearLayout) findViewById(R.id.linear_header);
        mainLinearData = (LinearLayout) findViewById(R.id.main_linear_learning_license);
        tvMainHeader = (TextView) findViewById(R.id.tv_main_header);
        transferOfVehicleOwnershipCardview = (CardView) findViewById(R.id.transfer_of_vehicle_ownership_cardview);

        // Parsed again into the field so the response callback and addView can branch on it later.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(TransferOfVehicleOwnershipActivity.this, "lang_id"));

        // Loading starts only after every view is bound, because the callback writes into them.
        prepareData();

    }

    //menuid 1108
    public void prepareData() {
        try {

            // The dialog is shown here and hidden on each handled outcome: after success
            // processing, on failure, or if setting up the request throws.
            final CustomProgressDialog dialog = new CustomProgressDialog();
            try {
                dialog.showProgressDialog(TransferOfVehicleOwnershipActivity.this, getResources().getString(R.string.strLoadingMessage), "");

                // A RequestToken header is added, and all three timeouts are set to 60000
                // milliseconds, one minute each for connecting and for the response.
                AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                client.addHeader("RequestToken", "REQUEST_TOKEN_PLACEHOLDER");
                client.setTimeout(60000);
                client.setResponseTimeout(60000);
                client.setConnectTimeout(60000);
                // The handler is created on the calling thread, and loopj delivers callbacks on
                // that thread's looper, so onSuccess can update views directly.
                client.get(Constant.mahaBaseUrl + "?Menuid=1108", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody.toString() != null) {
                                // The bytes are decoded as UTF-8 so Devanagari text in the reply
                                // is read correctly.
                                strResposeJSon = new String(responseBody, "UTF-8");

                                try {

                                    // The reply must be a JSON array whose first object carries
                                    // both a DESC_EN and a DESC_MR array; if either is missing,
                                    // getJSONArray throws and nothing is drawn, though the dialog
                                    // is still hidden below.
                                    JSONArray jsonArray = new JSONArray(strResposeJSon);

                                    // Only the first element of the array is read.
                                    JSONObject page = jsonArray.getJSONObject(0);
                                    JSONArray jsonArrayEN = page.getJSONArray("DESC_EN");

                                    JSONArray jsonArrayMR = page.getJSONArray("DESC_MR");

                                    // Both branches rebuild the three lists from scratch, so a
                                    // repeated call never mixes old and new entries.
                                    if (lang_id == 1) {

                                        dataModelArrayList = new ArrayList<>();
                                        dataList = new ArrayList<>();
                                        dataAvailList = new ArrayList<>();
                                        // Every entry must have heading, subheading, content and
                                        // listitems keys; a missing key throws, ends the parse and
                                        // skips addView.
                                        for (int i = 0; i < jsonArrayEN.length(); i++) {
                                            DataModel dataModel = new DataModel();
                                            JSONObject object = jsonArrayEN.getJSONObject(i);

                                            String heading = object.getString("heading");
                                            String subheading = object.getString("subheading");
                                            String content = object.getString("content");

                                            dataModel.setHeading(heading);
                                            dataModel.setSubheading(subheading);
                                            dataModel.setContent(content);

                                            JSONArray jsonArray1 = object.getJSONArray("listitems");
                                            if (jsonArray1.length() > 0) {
                                                listDataModelArrayList = new ArrayList<>();
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    ListDataModel listdataModel = new ListDataModel();
                                                    JSONObject object1 = jsonArray1.getJSONObject(j);

                                                    String itemno = object1.getString("itemno");
                                                    String itemtext = object1.getString("itemtext");

                                                    listdataModel.setItemno(itemno);
                                                    listdataModel.setItemtext(itemtext);
                                                    listDataModelArrayList.add(listdataModel);
                                                }
                                                // add(i, ...) with i equal to the current size
                                                // appends, keeping each flag's index equal to its
                                                // entry's index.
                                                dataAvailList.add(i, "Yes");
                                                dataList.add(listDataModelArrayList);

                                            } else {
                                                // Both outcomes store No, so the flag depends only
                                                // on whether listitems is empty, not on the content.
                                                if (!content.equalsIgnoreCase("null")) {
                                                    dataAvailList.add(i, "No");
                                                } else {
                                                    dataAvailList.add(i, "No");
                                                }
                                            }
                                            dataModelArrayList.add(dataModel);
                                        }
                                        // Drawing runs only after every entry is parsed, because
                                        // addView needs the flag list and dataList complete.
                                        addView();

                                    } else {

                                        // Same parsing as the English branch, plus digit
                                        // conversion on content and item text; headings and
                                        // subheadings are kept unchanged.
                                        dataModelArrayList = new ArrayList<>();
                                        dataList = new ArrayList<>();
                                        dataAvailList = new ArrayList<>();
                                        for (int i = 0; i < jsonArrayMR.length(); i++) {
                                            DataModel dataModel = new DataModel();
                                            JSONObject object = jsonArrayMR.getJSONObject(i);

                                            String heading = object.getString("heading");
                                            String subheading = object.getString("subheading");

                                            String content = object.getString("content");
                                            // Text containing an anchor tag is left as it is, so
                                            // digits inside link targets stay ASCII. Example: "Fee
                                            // 300" becomes "Fee ३००", while a string holding <a
                                            // href=...> keeps every digit.
                                            if (!content.contains("<a"))
                                                content = content.replaceAll("0", "०").replaceAll("1", "१").replaceAll("2", "२").replaceAll("3", "३").replaceAll("4", "४").replaceAll("5", "५").replaceAll("6", "६").replaceAll("7", "७").replaceAll("8", "८").replaceAll("9", "९");


                                            dataModel.setHeading(heading);
                                            dataModel.setSubheading(subheading);
                                            dataModel.setContent(content);

                                            JSONArray jsonArray1 = object.getJSONArray("listitems");
                                            if (jsonArray1.length() > 0) {
                                                listDataModelArrayList = new ArrayList<>();
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    ListDataModel listdataModel = new ListDataModel();
                                                    JSONObject object1 = jsonArray1.getJSONObject(j);

                                                    String itemno = object1.getString("itemno");
                                                    String itemtext = object1.getString("itemtext");

                                                    // Item text follows the same anchor rule; itemno is
                                                    // stored unconverted because in this language
                                                    // addView shows the item's position instead of
                                                    // itemno.
                                                    if (!itemtext.contains("<a"))
                                                        itemtext = itemtext.replaceAll("0", "०").replaceAll("1", "१").replaceAll("2", "२").replaceAll("3", "३").replaceAll("4", "४").replaceAll("5", "५").replaceAll("6", "६").replaceAll("7", "७").replaceAll("8", "८").replaceAll("9", "९");


                                                    listdataModel.setItemno(itemno);
                                                    listdataModel.setItemtext(itemtext);
                                                    listDataModelArrayList.add(listdataModel);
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

                                // Reached whether or not parsing threw, because the inner catch
                                // handles parse and drawing errors.
                                dialog.hideProgressDialog();

                                // The card animates in even when parsing failed and no entries
                                // were added.
                                CustomAnimation.rightEnterAnimations(TransferOfVehicleOwnershipActivity.this, transferOfVehicleOwnershipCardview);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Any failed request, including a timeout, shows a fixed message and adds
                        // no entries.
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        dialog.hideProgressDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Covers errors thrown while configuring or sending the request, so the dialog
                // does not stay on screen.
                dialog.hideProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one header view per entry and picks one of four layouts by testing which of
     * subheading, content and heading differ from the text "null" and whether the entry has list
     * items; the branches are tried in order, so an entry that fits several takes the first.
     */
    private void addView() {

        // size is the entry count; a divider goes after an entry only while count differs from
        // size. Example with three plain-text entries: at count 1 and 2 dividers are added and
        // count rises to 2 and 3; the third entry finds count equal to size and gets none.
        int size = dataModelArrayList.size();
        // counts drawn rows so that no divider line follows the last one
        int count = 1;
        // index into dataList, advanced only for entries that carry list items
        int listIndex = 0;
        // Outside English, the item's position j + 1 in Devanagari digits replaces itemno.
        NumberFormat marathiNumbers = NumberFormat.getInstance(new Locale("mr"));
        // dataAvailList and dataModelArrayList gain one element per parsed entry together, so this
        // loop visits every entry.
        for (int i = 0; i < dataAvailList.size(); i++) {

            // First branch: a subheading other than "null" plus list items. The subheading becomes
            // this entry's header, and the page title takes entry 0's heading.
            if (!dataModelArrayList.get(i).getSubheading().equalsIgnoreCase("null") && dataAvailList.get(i).equalsIgnoreCase("Yes")) {

                // subheading with list items
                final View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                tvMainHeader.setText(dataModelArrayList.get(0).getHeading());
                TextView tv_header = (TextView) headerView.findViewById(R.id.tv_header);
                tv_header.setMovementMethod(LinkMovementMethod.getInstance());

                LinearLayout linear_data_plain_text = (LinearLayout) headerView.findViewById(R.id.linear);

                // Header text is parsed as HTML, and LinkMovementMethod makes any anchors in it
                // tappable.
                tv_header.setText(Html.fromHtml(dataModelArrayList.get(i).getSubheading()));

                final View paraView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                TextView tv_paragraph = (TextView) paraView.findViewById(R.id.tv_paragraph);
                tv_paragraph.setMovementMethod(LinkMovementMethod.getInstance());

                String content = dataModelArrayList.get(i).getContent();
                // The paragraph is attached only when content is real text, so an entry made of
                // only a subheading and items shows no blank paragraph.
                if (!content.equalsIgnoreCase("null")) {
                    tv_paragraph.setText(Html.fromHtml(content));
                    linear_data_plain_text.addView(paraView);
                }

                // listIndex selects this entry's items from dataList, which holds lists only for
                // Yes entries.
                for (int j = 0; j < dataList.get(listIndex).size(); j++) {
                    // for list items
                    final View listLayout = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                    TextView srno = (TextView) listLayout.findViewById(R.id.tv_sr_no);
                    TextView data = (TextView) listLayout.findViewById(R.id.tv_data);
                    data.setMovementMethod(LinkMovementMethod.getInstance());

                    String itemNo = dataList.get(listIndex).get(j).getItemno();
                    String itemText = dataList.get(listIndex).get(j).getItemtext();


                    // The divider follows only the entry's last item and only while this is not
                    // the last counted entry; count advances once per entry that gets one.
                    if (j == dataList.get(listIndex).size() - 1 && count != size) {

                        final View line = new View(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                1);
                        line.setLayoutParams(layoutParams);
                        line.setBackgroundResource(R.color.grey);

                        // An empty itemno leaves the number cell blank in both languages.
                        // Otherwise English shows itemno as given, while other languages show the
                        // position: the third item, j = 2, is shown as 3 in Marathi digits.
                        if (!itemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                srno.setText(itemNo);
                            else
                                srno.setText(marathiNumbers.format(j + 1));

                        }
                        if (!itemText.equalsIgnoreCase("")) {
                            data.setText(Html.fromHtml(itemText));
                        }

                        linear_data_plain_text.addView(listLayout);
                        linear_data_plain_text.addView(line);

                        count++;

                    } else {
                        if (!itemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                srno.setText(itemNo);
                            else
                                srno.setText(marathiNumbers.format(j + 1));

                        }
                        if (!itemText.equalsIgnoreCase("")) {
                            data.setText(Html.fromHtml(itemText));
                        }

                        linear_data_plain_text.addView(listLayout);
                    }
                }
                // Moves past this entry's items so the next Yes entry reads its own list.
                if (listIndex <= size) {
                    listIndex++;
                }

                // The entry, header plus all its rows, is added to the page only after every row
                // is attached.
                linearHeader.addView(headerView);
            } else if (!dataModelArrayList.get(i).getContent().equalsIgnoreCase("null")) {
                //for plain text view
                final View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tv_header = (TextView) headerView.findViewById(R.id.tv_header);
                tv_header.setMovementMethod(LinkMovementMethod.getInstance());

                LinearLayout linear_plain_text_data = (LinearLayout) headerView.findViewById(R.id.linear);

                // Second branch: content is real text, but there is no subheading with list items,
                // so the heading is the header and the content its paragraph; list items this
                // entry may have are not drawn.
                tv_header.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                final View paraView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                TextView tv_paragraph = (TextView) paraView.findViewById(R.id.tv_paragraph);
                tv_paragraph.setMovementMethod(LinkMovementMethod.getInstance());

                // In this branch content is known not to be "null", so the paragraph is always
                // filled.
                String content = dataModelArrayList.get(i).getContent();
                if (!content.equalsIgnoreCase("null")) {
                    tv_paragraph.setText(Html.fromHtml(content));
                }

                // Same divider rule as for the list branches; without a divider only the paragraph
                // is attached.
                if (count != size) {

                    final View line = new View(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1);
                    line.setLayoutParams(layoutParams);
                    line.setBackgroundResource(R.color.grey);

                    linear_plain_text_data.addView(paraView);
                    linear_plain_text_data.addView(line);

                    linearHeader.addView(headerView);

                    count++;

                } else {
                    linear_plain_text_data.addView(paraView);
                    linearHeader.addView(headerView);
                }
                // an entry shown as plain text still owns its entry in dataList
                if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {
                    listIndex++;
                }

            } else if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {
                // heading with list items
                final View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tv_header = (TextView) headerView.findViewById(R.id.tv_header);
                tv_header.setMovementMethod(LinkMovementMethod.getInstance());

                LinearLayout linear_data_plain_text = (LinearLayout) headerView.findViewById(R.id.linear);

                // Third branch: list items but no subheading and no content. Here the heading is
                // set as plain text, so any HTML tags in it show literally.
                tv_header.setText(dataModelArrayList.get(i).getHeading());

                for (int j = 0; j < dataList.get(listIndex).size(); j++) {
                    // for list items
                    final View listLayout = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                    TextView srno = (TextView) listLayout.findViewById(R.id.tv_sr_no);
                    TextView data = (TextView) listLayout.findViewById(R.id.tv_data);
                    data.setMovementMethod(LinkMovementMethod.getInstance());

                    String itemNo = dataList.get(listIndex).get(j).getItemno();
                    String itemText = dataList.get(listIndex).get(j).getItemtext();


                    // Same last-item divider rule and numbering as in the first branch.
                    if (j == dataList.get(listIndex).size() - 1 && count != size) {

                        final View line = new View(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                1);
                        line.setLayoutParams(layoutParams);
                        line.setBackgroundResource(R.color.grey);

                        if (!itemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                srno.setText(itemNo);
                            else
                                srno.setText(marathiNumbers.format(j + 1));

                        }
                        if (!itemText.equalsIgnoreCase("")) {
                            data.setText(Html.fromHtml(itemText));
                        }

                        linear_data_plain_text.addView(listLayout);
                        linear_data_plain_text.addView(line);

                        count++;

                    } else {
                        if (!itemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                srno.setText(itemNo);
                            else
                                srno.setText(marathiNumbers.format(j + 1));

                        }
                        if (!itemText.equalsIgnoreCase("")) {
                            data.setText(Html.fromHtml(itemText));
                        }

                        linear_data_plain_text.addView(listLayout);
                    }
                }

                // The view is attached before listIndex advances; the next Yes entry still reads
                // the following list.
                linearHeader.addView(headerView);
                if (listIndex <= size) {
                    listIndex++;
                }
            } else if (!dataModelArrayList.get(i).getHeading().equalsIgnoreCase("null")) {

                // for heading view
                final View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tv_header = (TextView) headerView.findViewById(R.id.tv_header);
                tv_header.setMovementMethod(LinkMovementMethod.getInstance());

                LinearLayout linear_plain_text_data = (LinearLayout) headerView.findViewById(R.id.linear);

                // Fourth branch: only a heading other than "null". Content is "null" here, since
                // the second branch would otherwise have matched, so the paragraph stays empty.
                tv_header.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                final View paraView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                TextView tv_paragraph = (TextView) paraView.findViewById(R.id.tv_paragraph);
                tv_paragraph.setMovementMethod(LinkMovementMethod.getInstance());

                String content = dataModelArrayList.get(i).getContent();
                if (!content.equalsIgnoreCase("null")) {
                    tv_paragraph.setText(Html.fromHtml(content));
                }

                // When a divider is due, the empty paragraph and the divider are attached; on the
                // last counted entry the header is added alone, with neither paragraph nor
                // divider.
                if (count != size) {

                    final View line = new View(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1);
                    line.setLayoutParams(layoutParams);
                    line.setBackgroundResource(R.color.grey);

                    linear_plain_text_data.addView(paraView);
                    linear_plain_text_data.addView(line);

                    linearHeader.addView(headerView);

                    count++;

                } else {
                    linearHeader.addView(headerView);
                }

            }
        }
    }
}
