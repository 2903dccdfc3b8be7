/*
 * Loads a list of information sections from a remote JSON service with one GET request and renders
 * each section as a card row with a heading, an optional paragraph and an optional list. onCreate
 * sets the display locale from the saved "lang_id" preference, binds the container views and calls
 * prepareData. When the response arrives, prepareData reads either the DESC_EN or the DESC_MR
 * array into three parallel fields (section models, a "Yes"/"No" list status per section, and the
 * item lists of only the "Yes" sections). It then calls addView, which walks those fields to
 * inflate rows into linearHeader. addView depends on all three fields being filled by the same
 * parse, because it indexes them against each other.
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
 * Screen that shows the out-of-state registration sections. Its content arrives asynchronously
 * after onCreate returns.
 */
public class OutStateVehicleRegActivity extends AppCompatActivity {

    LinearLayout linearData, linearHeader, mainLinearData;
    CardView outStateVehicleRegVardView;
    /**
     * One model per section, in the order of the chosen JSON array, so index i matches section i
     * of the response.
     */
    ArrayList<DataModel> dataModelArrayList;
    /**
     * Item lists of only the sections that have list items, in section order. Its indexes
     * therefore do not match section indexes.
     */
    ArrayList<ArrayList<ListDataModel>> dataList;
    /**
     * Working list for the section being parsed; a new one is created for each section that has
     * items.
     */
    ArrayList<ListDataModel> listDataModelArrayList;
    /**
     * "Yes" when section i has list items and "No" otherwise, with exactly one entry per section.
     */
    ArrayList<String> dataAvailList;
    /**
     * Decoded text of the last successful response body.
     */
    private String strResposeJSon = "";
    /**
     * Content language switch: 1 selects DESC_EN and the server item numbers; any other value
     * selects DESC_MR, Devanagari digits and locale-formatted item numbers.
     */
    int lang_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_state_vehicle_reg);

        // Language
        int languge_id = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id"));
        // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
        // integer, and nothing in onCreate catches it.
        String languageType = "en";
        // Only 2 maps to "hi"; every other value, including 1, gives "en". The content choice uses
        // lang_id == 1 separately, so a value of 3 gives an English UI locale with DESC_MR
        // content.
        if (languge_id == 2) {
            languageType = "hi";
        } else {
            languageType = "en";
        }

        Locale myLocale = new Locale(languageType);
        // Changes the process-wide default locale as well, which affects later locale-dependent
        // formatting in the app, not just this screen.
        Locale.setDefault(myLocale);

        // setContentView already ran, so text inflated from the layout was resolved before this
        // change. Strings read afterwards, such as the action bar title and the loading message,
        // use the new locale.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Exit directly when requested by the caller
        Bundle extras = getIntent().getExtras();
        // finish() only schedules the close, so the rest of onCreate still runs, including the
        // network request.
        if (extras != null && extras.containsKey("exit")) {
            finish();
        }

        getSupportActionBar().setTitle(R.string.strRegistrationOutstate);

        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearHeader = (LinearLayout) findViewById(R.id.linear_header);
        mainLinearData = (LinearLayout) findViewById(R.id.main_linear_learning_license);
        outStateVehicleRegVardView = (CardView) findViewById(R.id.out_state_vehicle_reg_cardview);


        // Read from the same preference key as languge_id. This copy is the one prepareData and
        // addView consult.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id"));

        // Returns right away. The cards appear only when the response callback runs addView.
        prepareData();
    }

    /**
     * Shows a progress dialog, starts the GET request and leaves all parsing and view building to
     * the response callbacks. The dialog is hidden after rendering, on failure, or if setting up
     * the request throws.
     */
    public void prepareData() {
        try {
            // Declared final so that both anonymous callbacks can hide the same dialog instance.
            final CustomProgressDialog customProgress = new CustomProgressDialog();
            try {
                customProgress.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
                AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                client.addHeader("RequestToken", "REQUEST_TOKEN_PLACEHOLDER");
                // 60000 ms, so the request, response and connect timeouts are each 60 seconds.
                // When one expires, the request ends in onFailure.
                client.setTimeout(60000);
                client.setResponseTimeout(60000);
                client.setConnectTimeout(60000);
                // The handler is created on the main thread, so loopj posts its callbacks back to
                // that thread. This is what lets onSuccess add views directly.
                client.get(Constant.mahaBaseUrl + "?Menuid=1105", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody.toString() != null) {
                                // Decodes the body as UTF-8 so that the Devanagari text in the
                                // response survives.
                                strResposeJSon = new String(responseBody, "UTF-8");
                                String heading = "", content = "", itemno = "", itemtext = "";

                                JSONArray array = null;

                                try {
                                    // Expected shape: an array whose first object holds DESC_EN
                                    // and DESC_MR arrays of sections. Each section has heading,
                                    // content and listitems, and each item has itemno and
                                    // itemtext. A missing key throws JSONException, which is
                                    // caught below, and then addView is not called.
                                    array = new JSONArray(strResposeJSon);
                                    JSONObject menuObject = array.getJSONObject(0);
                                    JSONArray jsonArrayEnglish = menuObject.getJSONArray("DESC_EN");
                                    // Both arrays are read whatever the language, so a response
                                    // without either one fails to parse.
                                    JSONArray jsonArrayMarathi = menuObject.getJSONArray("DESC_MR");

                                    if (lang_id == 1) {
                                        // Fresh lists for every response, so a second load does
                                        // not append to the first.
                                        dataModelArrayList = new ArrayList<DataModel>();
                                        dataList = new ArrayList<ArrayList<ListDataModel>>();
                                        dataAvailList = new ArrayList<String>();
                                        for (int i = 0; i < jsonArrayEnglish.length(); i++) {

                                            DataModel dataModel = new DataModel();

                                            JSONObject jsonObject = jsonArrayEnglish.getJSONObject(i);
                                            // On Android, getString on a JSON null returns the
                                            // text "null". This is why content and heading are
                                            // compared with that string later on.
                                            heading = jsonObject.getString("heading");
                                            content = jsonObject.getString("content");

                                            dataModel.setHeading(heading);
                                            dataModel.setContent(content);

                                            JSONArray jsonArrayListItems = jsonObject.getJSONArray("listitems");
                                            // Only a non-empty listitems array produces a dataList
                                            // entry. For example, sections with 3, 0 and 2 items
                                            // give dataAvailList Yes, No, Yes and a dataList of 2
                                            // entries.
                                            if (jsonArrayListItems.length() > 0) {
                                                listDataModelArrayList = new ArrayList<ListDataModel>();
                                                for (int j = 0; j < jsonArrayListItems.length(); j++) {
                                                    ListDataModel listDataModel = new ListDataModel();

                                                    JSONObject jsonObject1 = jsonArrayListItems.getJSONObject(j);

                                                    itemno = jsonObject1.getString("itemno");
                                                    itemtext = jsonObject1.getString("itemtext");

                                                    listDataModel.setItemno(itemno);
                                                    listDataModel.setItemtext(itemtext);

                                                    listDataModelArrayList.add(listDataModel);
                                                }
                                                // Exactly one status is added per iteration, so
                                                // add(i, ...) always inserts at the end and keeps
                                                // the list aligned with the section index.
                                                dataAvailList.add(i, "Yes");
                                                dataList.add(listDataModelArrayList);
                                            } else {
                                                // Either way the status is "No". addView tells
                                                // "null" content apart from real content by reading
                                                // the model itself.
                                                if (!content.equalsIgnoreCase("null")) {
                                                    dataAvailList.add(i, "No");
                                                } else {
                                                    dataAvailList.add(i, "No");
                                                }
                                            }
                                            dataModelArrayList.add(dataModel);
                                        }
                                        // Runs once, after every section of the chosen array has
                                        // been parsed into the three fields.
                                        addView();
                                    } else {
                                        dataModelArrayList = new ArrayList<DataModel>();
                                        dataList = new ArrayList<ArrayList<ListDataModel>>();
                                        dataAvailList = new ArrayList<String>();
                                        // Non-English path. It mirrors the English loop, but
                                        // converts ASCII digits in content and item text to
                                        // Devanagari digits.
                                        for (int i = 0; i < jsonArrayMarathi.length(); i++) {

                                            DataModel dataModel = new DataModel();

                                            JSONObject jsonObject = jsonArrayMarathi.getJSONObject(i);
                                            heading = jsonObject.getString("heading");
                                            content = jsonObject.getString("content");

                                            // Text containing "<a" keeps all of its digits,
                                            // including those outside the link, so that link
                                            // markup is left unchanged. Otherwise, for example,
                                            // "Fee 300" becomes "Fee ३००".
                                            if (!content.contains("<a")) {
                                                // Each replaceAll takes a one-digit regex, and the
                                                // ten passes together cover 0 to 9. Digits in HTML
                                                // tags other than links are converted too.
                                                content = content.replaceAll("0", "०")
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
                                            dataModel.setHeading(heading);
                                            dataModel.setContent(content);

                                            JSONArray jsonArrayListItems = jsonObject.getJSONArray("listitems");
                                            if (jsonArrayListItems.length() > 0) {
                                                listDataModelArrayList = new ArrayList<ListDataModel>();
                                                for (int j = 0; j < jsonArrayListItems.length(); j++) {
                                                    ListDataModel listDataModel = new ListDataModel();

                                                    JSONObject jsonObject1 = jsonArrayListItems.getJSONObject(j);

                                                    itemno = jsonObject1.getString("itemno");
                                                    itemtext = jsonObject1.getString("itemtext");
                                                    // Only itemtext is converted. itemno is stored
                                                    // unchanged, and for this language addView shows a
                                                    // formatted position in its place.
                                                    if (!itemtext.contains("<a")) {
                                                        itemtext = itemtext.replaceAll("0", "०")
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
                                // Runs whether the inner parse succeeded or failed, so the dialog
                                // closes even when no cards were added.
                                customProgress.hideProgressDialog();
                                // The card slides in after its contents are built, or empty if
                                // parsing failed.
                                CustomAnimation.rightEnterAnimations(OutStateVehicleRegActivity.this, outStateVehicleRegVardView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Called for non-2xx responses, network errors and timeouts. The user sees
                        // a short toast and the screen stays empty, with no retry.
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        customProgress.hideProgressDialog();
                    }
                });
            } catch (Exception e) {
                // Covers exceptions thrown while configuring or starting the request, before any
                // callback exists.
                e.printStackTrace();
                customProgress.hideProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one header row per section from dataModelArrayList, dataAvailList and dataList. The
     * first two are indexed by section. dataList holds only the sections marked "Yes", so it is
     * walked with its own index, listIndex. There are four cases: content with list items,
     * content only, list items only, and neither. The last case is shown only when the heading is
     * not "null".
     */
    private void addView() {
        // Also the size of dataAvailList, since both get exactly one entry per parsed section.
        int len = dataModelArrayList.size();
        // sectionsLeft starts at the section count and drops by one each time a 1px grey divider is
        // appended, so no divider is added once it reaches 1. A section with both a paragraph and
        // a list can use up two.
        int sectionsLeft = len;
        int listIndex = 0;
        // Devanagari serial labels for non-English lists, from position n (n = 0 gives "१").
        NumberFormat marathiNumbers = NumberFormat.getInstance(new Locale("mr"));
        // m indexes a section in both dataAvailList and dataModelArrayList. The four branches are
        // checked in order, so content takes precedence over the heading check.
        for (int m = 0; m < dataAvailList.size(); m++) {
            // Case one: real content and list items. The paragraph goes above the list inside the
            // same header card.
            if (!dataModelArrayList.get(m).getContent().equalsIgnoreCase("null") &&
                    dataAvailList.get(m).equalsIgnoreCase("Yes")) {
                // attachToRoot false: linearHeader only supplies layout params here. The row is
                // attached explicitly once it has been filled.
                View childView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tvHeader = (TextView) childView.findViewById(R.id.tv_header);
                // LinkMovementMethod makes anchors in the fromHtml text clickable.
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout linear = (LinearLayout) childView.findViewById(R.id.linear);
                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(m).getHeading()));

                // Inflated against linearData only for its layout params. The view is added to the
                // card's own inner linear layout.
                View paragraphView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                TextView tvParagraph = (TextView) paragraphView.findViewById(R.id.tv_paragraph);
                tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                String data = dataModelArrayList.get(m).getContent();
                if (!data.equalsIgnoreCase("null")) {
                    tvParagraph.setText(Html.fromHtml(data));
                }
                if (sectionsLeft != 1) {
                    View view = new View(this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    view.setBackgroundResource(R.color.grey);
                    linear.addView(paragraphView);
                    linear.addView(view);
                    sectionsLeft--;
                } else {
                    linear.addView(paragraphView);
                }
                // listIndex advances only in the branches that consume a dataList entry,
                // keeping it in step with the "Yes" statuses seen so far. For example, statuses
                // Yes, No, Yes read dataList entries 0 and 1.
                int innerChildLength = dataList.get(listIndex).size();
                // One list row per item. Only the last row can be followed by a divider.
                for (int n = 0; n < innerChildLength; n++) {
                    View listRow = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                    TextView tvSrNo = (TextView) listRow.findViewById(R.id.tv_sr_no);
                    TextView tvData = (TextView) listRow.findViewById(R.id.tv_data);
                    tvData.setMovementMethod(LinkMovementMethod.getInstance());
                    String dataItemno = dataList.get(listIndex).get(n).getItemno();
                    String dataItemText = dataList.get(listIndex).get(n).getItemtext();

                    // Only the last item of the list can carry the section's trailing divider. A
                    // section with content and a list may therefore use up two of sectionsLeft.
                    if (n == innerChildLength - 1 && sectionsLeft != 1) {
                        View divider = new View(this);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        divider.setBackgroundResource(R.color.grey);
                        if (!dataItemno.equalsIgnoreCase("")) {
                            // For lang_id 1 the server's itemno is shown as given. Otherwise the
                            // label is the 1-based position, so the third item shows
                            // marathiNumbers.format(3). In both cases the label is set only when
                            // itemno is non-empty.
                            if (lang_id == 1)
                                tvSrNo.setText(dataItemno);
                            else
                                tvSrNo.setText(marathiNumbers.format(n + 1));
                        }
                        // Empty item text leaves the row's text view as the layout defines it.
                        if (!dataItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(dataItemText));
                        }
                        linear.addView(listRow);
                        linear.addView(divider);
                        sectionsLeft--;
                    } else {
                        // Same labelling as the last-item branch, without the divider.
                        if (!dataItemno.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                tvSrNo.setText(dataItemno);
                            else
                                tvSrNo.setText(marathiNumbers.format(n + 1));
                        }
                        if (!dataItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(dataItemText));
                        }
                        linear.addView(listRow);
                    }
                }
                // Moves to the next dataList entry once this section's list has been consumed.
                if (listIndex <= len)
                    listIndex++;
                // The header is added only after its inner rows are built, so it appears in
                // section order.
                linearHeader.addView(childView);
            } else if (!dataModelArrayList.get(m).getContent().equalsIgnoreCase("null")) {
                View childView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tvHeader = (TextView) childView.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout linear = (LinearLayout) childView.findViewById(R.id.linear);
                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(m).getHeading()));

                View paragraphView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                TextView tvParagraph = (TextView) paragraphView.findViewById(R.id.tv_paragraph);
                tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                String data = dataModelArrayList.get(m).getContent();
                if (!data.equalsIgnoreCase("null")) {
                    tvParagraph.setText(Html.fromHtml(data));
                }
                if (sectionsLeft != 1) {
                    View view = new View(this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    view.setBackgroundResource(R.color.grey);
                    linear.addView(paragraphView);
                    linear.addView(view);
                    // Unlike case one, the header is attached inside each branch here rather than
                    // once after it.
                    linearHeader.addView(childView);
                    sectionsLeft--;
                } else {
                    linear.addView(paragraphView);
                    linearHeader.addView(childView);
                }
            } else if (dataAvailList.get(m).equalsIgnoreCase("Yes")) {
                View childView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tvHeader = (TextView) childView.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout linear = (LinearLayout) childView.findViewById(R.id.linear);

                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(m).getHeading()));
                // The same listIndex counter as case one, because both cases consume dataList
                // entries in the order of their "Yes" statuses.
                int innerChildLength = dataList.get(listIndex).size();
                for (int n = 0; n < innerChildLength; n++) {
                    View listRow = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                    TextView tvSrNo = (TextView) listRow.findViewById(R.id.tv_sr_no);
                    TextView tvData = (TextView) listRow.findViewById(R.id.tv_data);
                    tvData.setMovementMethod(LinkMovementMethod.getInstance());
                    String dataItemno = dataList.get(listIndex).get(n).getItemno();
                    String dataItemText = dataList.get(listIndex).get(n).getItemtext();

                    // The divider and sectionsLeft rules match case one's list loop.
                    if (n == innerChildLength - 1 && sectionsLeft != 1) {
                        View divider = new View(this);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        divider.setBackgroundResource(R.color.grey);
                        if (!dataItemno.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                tvSrNo.setText(dataItemno);
                            else
                                tvSrNo.setText(marathiNumbers.format(n + 1));
                        }
                        if (!dataItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(dataItemText));
                        }
                        linear.addView(listRow);
                        linear.addView(divider);
                        sectionsLeft--;
                    } else {
                        if (!dataItemno.equalsIgnoreCase("")) {
                            if (lang_id == 1)
                                tvSrNo.setText(dataItemno);
                            else
                                tvSrNo.setText(marathiNumbers.format(n + 1));
                        }
                        if (!dataItemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(dataItemText));
                        }
                        linear.addView(listRow);
                    }
                }
                // Attaching the header before advancing listIndex has no effect on the result,
                // since the rows are already inside it.
                linearHeader.addView(childView);
                if (listIndex <= len)
                    listIndex++;
            } else {
                // Case four: no usable content and no items. A heading of "null" means the section
                // is skipped entirely.
                if (!dataModelArrayList.get(m).getHeading().equalsIgnoreCase("null")) {
                    View childView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                    TextView tvHeader = (TextView) childView.findViewById(R.id.tv_header);
                    tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                    LinearLayout linear = (LinearLayout) childView.findViewById(R.id.linear);
                    tvHeader.setText(Html.fromHtml(dataModelArrayList.get(m).getHeading()));

                    View paragraphView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                    TextView tvParagraph = (TextView) paragraphView.findViewById(R.id.tv_paragraph);
                    tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());
                    String data = dataModelArrayList.get(m).getContent();
                    // The content is "null" in this case, so the text is never set and the
                    // paragraph stays empty.
                    if (!data.equalsIgnoreCase("null")) {
                        tvParagraph.setText(Html.fromHtml(data));
                    }
                    // While sectionsLeft is above 1, the empty paragraph and a divider are added
                    // below the heading.
                    if (sectionsLeft != 1) {
                        View view = new View(this);
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        view.setBackgroundResource(R.color.grey);
                        linear.addView(paragraphView);
                        linear.addView(view);
                        linearHeader.addView(childView);
                        sectionsLeft--;
                    } else {
                        // When sectionsLeft is 1, only the heading card is attached. The empty
                        // paragraph view is not added to it.
                        linearHeader.addView(childView);
                    }
                }
            }
        }
    }
}
