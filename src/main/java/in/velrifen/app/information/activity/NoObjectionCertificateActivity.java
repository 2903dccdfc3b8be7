/*
 * Builds a screen of headed paragraphs and numbered lists from JSON fetched over HTTP. onCreate
 * sets the display locale from the stored lang_id, binds the layout containers and calls
 * prepareData, which sends one GET request while a progress dialog shows. On success the response
 * is parsed into three fields: one DataModel per row, a parallel Yes/No flag per row, and an item
 * list for each Yes row only. addView then walks these lists in order and inflates one block per
 * row into linearHeader. The lists must be filled before addView runs, and addView keeps its own
 * cursor into the item lists because No rows have no entry there.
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
 * Screen state lives in fields because the HTTP callback fills the lists and addView reads them
 * later; nothing here survives a configuration change, so a recreated activity requests and parses
 * again.
 */
public class NoObjectionCertificateActivity extends AppCompatActivity {

    /**
     * Holds the last response body decoded as UTF-8; it is overwritten on each successful
     * response.
     */
    private String strResposeJSon = "";
    /**
     * linearHeader is the container every row block is added to. linearData and mainLinearData are
     * bound here, but they serve only as the parent passed when inflating rows, or are not read
     * again in this class.
     */
    LinearLayout linearData;
    LinearLayout linearHeader;
    LinearLayout mainLinearData;
    CardView noObjectionCertificationCardView;
    /**
     * dataModelArrayList and dataAvailList grow together, one entry per JSON row, so index i means
     * the same row in both. dataList gets an entry only for rows whose listitems array is
     * non-empty, so its indexes do not line up with i.
     */
    ArrayList<DataModel> dataModelArrayList;
    ArrayList<ListDataModel> listDataModelArrayList;
    ArrayList<ArrayList<ListDataModel>> dataList;
    ArrayList<String> dataAvailList;
    /**
     * Read once in onCreate. The value 1 selects the English data and raw item numbers, and any
     * other value selects DESC_MR with converted digits.
     */
    int lang_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_objection_certificate);

        String languageToLoad;
        // parseInt throws NumberFormatException if the stored value is missing or not a whole
        // number, and onCreate would then fail. Only 2 selects the "hi" locale; every other id,
        // including 1, uses "en".
        if (Integer.parseInt(CustomSharedPreference.getString(this, "lang_id")) == 2) {
            languageToLoad = "hi";
        } else {
            languageToLoad = "en";   //For English
        }

        // Changing the default Locale and the base context configuration makes string resources
        // load in the chosen language. This has to run before getString calls such as the loading
        // message in prepareData.
        Locale myLocale = new Locale(languageToLoad);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext()
                .getResources()
                .updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // finish() does not return from onCreate, so the action bar title, the view binding
            // and the network request below still run for an intent carrying "exit".
            if (bundle.containsKey("exit")) {
                finish();
            }
        }

        getSupportActionBar().setTitle(R.string.strNoObjection);
        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearHeader = (LinearLayout) findViewById(R.id.linear_header);
        mainLinearData = (LinearLayout) findViewById(R.id.main_linear_learning_license);
        noObjectionCertificationCardView = (CardView) findViewById(R.id.no_objection_certification_cardview);
        // This is a second parse of the same preference. Here the value drives data selection, not
        // the UI locale, so lang_id 3, for example, would show English resources but read DESC_MR.
        lang_id = Integer.parseInt(CustomSharedPreference.getString(this, "lang_id"));
        prepareData();
    }

    /**
     * Starts the load. The request is asynchronous, so this returns at once and the views are
     * built later in onSuccess through addView. Calling it again would add a second set of blocks
     * to linearHeader, because addView never clears the container.
     */
    public void prepareData() {
        try {
            // Final so the anonymous handler can hide it. Every exit path must reach
            // hideProgressDialog, or the dialog stays up.
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog();
            try {
                customProgressDialog.showProgressDialog(this, getResources().getString(R.string.strLoadingMessage), "");
                AsyncHttpClient asyncHttpClient = CustomAsyncHttpClient.getAsyncHttpClient();
                // The header is added to the client object returned by
                // CustomAsyncHttpClient.getAsyncHttpClient, and it is sent with this GET request.
                asyncHttpClient.addHeader("RequestToken", "YOUR_REQUEST_TOKEN");
                // All three timeouts are in milliseconds, so each limit is 60 seconds.
                asyncHttpClient.setTimeout(60000);
                asyncHttpClient.setResponseTimeout(60000);
                asyncHttpClient.setConnectTimeout(60000);
                // The handler is created on the main thread, so loopj delivers onSuccess and
                // onFailure on that thread. This is what lets them inflate and add views directly.
                asyncHttpClient.get(Constant.mahaBaseUrl + "?Menuid=1107", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody.toString() != null) {
                                // Decoding as UTF-8 keeps the Devanagari text in DESC_MR intact;
                                // the platform default charset could garble it.
                                strResposeJSon = new String(responseBody, "UTF-8");

                                try {
                                    // The body must be a JSON array whose first object holds both
                                    // DESC_EN and DESC_MR. Both keys are read whatever the
                                    // language, so a missing one throws JSONException, which is
                                    // caught below and leaves the screen empty.
                                    JSONArray jsonArray = new JSONArray(strResposeJSon);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    JSONArray desc_en = jsonObject.getJSONArray("DESC_EN");
                                    JSONArray desc_mr = jsonObject.getJSONArray("DESC_MR");
                                    // lang_id 1 reads DESC_EN. Every other value reads DESC_MR in
                                    // the else branch, which adds digit conversion and is
                                    // otherwise the same parse.
                                    if (lang_id == 1) {
                                        // The lists are replaced, not cleared, so a second
                                        // response would start fresh lists. The views from a first
                                        // response would still stay in linearHeader.
                                        dataModelArrayList = new ArrayList<>();
                                        dataList = new ArrayList<>();
                                        dataAvailList = new ArrayList<>();
                                        for (int i = 0; i < desc_en.length(); i++) {
                                            DataModel dataModel = new DataModel();

                                            JSONObject jsonObjectChild = desc_en.getJSONObject(i);
                                            // getString throws if a key is absent. A JSON null
                                            // comes back as the four-letter string "null", which
                                            // is why the code compares text to "null" instead of
                                            // checking for a null reference.
                                            String heading = jsonObjectChild.getString("heading");
                                            String subheading = jsonObjectChild.getString("subheading");
                                            String content = jsonObjectChild.getString("content");
                                            dataModel.setHeading(heading);
                                            dataModel.setSubheading(subheading);
                                            dataModel.setContent(content);

                                            // A row takes the list path only when this array has
                                            // at least one element. An empty array sends it to the
                                            // No path, even though the key is present.
                                            JSONArray listItems = jsonObjectChild.getJSONArray("listitems");
                                            if (listItems.length() > 0) {
                                                // A new list is created for each list row, so the
                                                // entries in dataList never share an item list.
                                                listDataModelArrayList = new ArrayList<>();
                                                for (int j = 0; j < listItems.length(); j++) {
                                                    ListDataModel listDataModel = new ListDataModel();
                                                    JSONObject jsonObjectChild1 = listItems.getJSONObject(j);
                                                    String itemno = jsonObjectChild1.getString("itemno");
                                                    String itemtext = jsonObjectChild1.getString("itemtext");
                                                    listDataModel.setItemno(itemno);
                                                    listDataModel.setItemtext(itemtext);
                                                    listDataModelArrayList.add(listDataModel);
                                                }
                                                // Exactly one flag is added per row, so index i
                                                // always equals the current size and this insert
                                                // acts as an append, keeping dataAvailList aligned
                                                // with dataModelArrayList.
                                                dataAvailList.add(i, "Yes");
                                                // The item list is appended in row order. This gives
                                                // the k-th Yes row the k-th entry of dataList, which
                                                // is how addView's listIndex finds it.
                                                dataList.add(listDataModelArrayList);
                                            } else {
                                                // Both arms record "No", so a row without items is
                                                // marked No whether or not its content is the text
                                                // "null".
                                                if (!content.equalsIgnoreCase("null")) {
                                                    dataAvailList.add(i, "No");
                                                } else {
                                                    dataAvailList.add(i, "No");
                                                }
                                            }

                                            // The model is added for every row, including rows
                                            // with no items and rows whose fields are all "null".
                                            // addView decides later which of these get drawn.
                                            dataModelArrayList.add(dataModel);
                                        }
                                        // addView runs inside the inner try, so a rendering
                                        // exception is caught and printed like a parse error, and
                                        // the dialog is still hidden afterwards.
                                        addView();
                                    } else {
                                        dataModelArrayList = new ArrayList<>();
                                        dataList = new ArrayList<>();
                                        dataAvailList = new ArrayList<>();
                                        for (int i = 0; i < desc_mr.length(); i++) {
                                            DataModel dataModel = new DataModel();
                                            JSONObject jsonObjectChild = desc_mr.getJSONObject(i);

                                            String heading = jsonObjectChild.getString("heading");
                                            String subheading = jsonObjectChild.getString("subheading");
                                            String content = jsonObjectChild.getString("content");

                                            // Convert digits to Devanagari unless the text holds a link
                                            if (!content.contains("<a")) {
                                                // Each pattern is a single digit, which regex treats
                                                // as a literal. For example, "Fee 250" becomes "Fee
                                                // २५०". Headings, subheadings and itemno are left
                                                // unconverted.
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

                                            JSONArray listItems = jsonObjectChild.getJSONArray("listitems");
                                            if (listItems.length() > 0) {
                                                listDataModelArrayList = new ArrayList<>();
                                                for (int j = 0; j < listItems.length(); j++) {
                                                    ListDataModel listDataModel = new ListDataModel();
                                                    JSONObject jsonObjectChild1 = listItems.getJSONObject(j);
                                                    String itemno = jsonObjectChild1.getString("itemno");
                                                    String itemtext = jsonObjectChild1.getString("itemtext");

                                                    // The same guard applies per item. An item text
                                                    // containing "<a" keeps its Western digits, so the
                                                    // digits inside link URLs are not rewritten.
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

                                                    // itemno keeps its server digits. In this language
                                                    // branch addView shows j + 1 instead, so the stored
                                                    // itemno only decides whether a number is shown at
                                                    // all.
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

                                // This sits outside the inner try, so the dialog is hidden and the
                                // card animated even when parsing failed and nothing was added.
                                customProgressDialog.hideProgressDialog();
                                CustomAnimation.rightEnterAnimations(NoObjectionCertificateActivity.this, noObjectionCertificationCardView);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The toast text is fixed and not a string resource, so it does not follow
                        // the chosen locale. No views are added and the card is not animated.
                        Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                        customProgressDialog.hideProgressDialog();
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while setting up or sending the request reach here. Later
                // errors happen inside the callbacks and have their own handling.
                e.printStackTrace();
                customProgressDialog.hideProgressDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Turns each row into one block in linearHeader, choosing among four branches by heading,
     * content and availability. Rows whose heading and content are both "null" and whose
     * availability is No match none of the branches and are skipped. It must run only after
     * prepareData has filled all three lists, and it appends without clearing.
     */
    private void addView() {
        // This counts every row, skipped ones included, so rowsLeft starts above the number of
        // blocks drawn whenever a row is skipped.
        int totalSize = dataModelArrayList.size();
        dataList.size();
        // For lang_id other than 1, the serial number is the item's position j + 1 in Devanagari
        // digits, not itemno.
        NumberFormat numbers = NumberFormat.getInstance(new Locale("mr"));
        // rowsLeft counts down from the row total, and each grey divider lowers it by one. Once it
        // reaches 1, no more dividers are added. With three rows, two dividers bring it to 1 and
        // later blocks get none.
        int rowsLeft = totalSize;
        // The next unread position in dataList.
        int listIndex = 0;

        // dataAvailList has one entry per row, the same length as dataModelArrayList, so get(i) on
        // either list is in range.
        for (int i = 0; i < dataAvailList.size(); i++) {
            // This branch handles a titled list. It needs a real heading and items, and it is the
            // only branch that also shows the subheading.
            if (!dataModelArrayList.get(i).getHeading().equalsIgnoreCase("null") && dataAvailList.get(i).equalsIgnoreCase("Yes")) {
                // Passing the parent with attachToRoot false gives the view its layout params
                // without attaching it; it is attached at the end of the block.
                View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_sub_header, linearHeader, false);
                TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                // LinkMovementMethod makes the anchor tags parsed by Html.fromHtml clickable;
                // without it the links would show but not respond.
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                TextView tvSubHeader = (TextView) headerView.findViewById(R.id.tv_sub_header);
                tvSubHeader.setMovementMethod(LinkMovementMethod.getInstance());

                // child_linear is inside the inflated row and collects that row's items and its
                // divider.
                LinearLayout child_linear = (LinearLayout) headerView.findViewById(R.id.linear);

                //Adding header data
                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));
                tvSubHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getSubheading()));
                // listIndex indexes dataList, which has entries only for "Yes" rows, so listIndex
                // counts the list rows drawn so far. Example: availability No, Yes, No, Yes makes
                // rows 1 and 3 read dataList entries 0 and 1. Any branch that reads dataList must
                // advance listIndex once.
                int size = dataList.get(listIndex).size();

                for (int j = 0; j < size; j++) {
                    // Each item gets its own inflated row. linearData is used only as the parent
                    // for layout params.
                    View dataView = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                    TextView tvSrNo = (TextView) dataView.findViewById(R.id.tv_sr_no);
                    TextView tvData = (TextView) dataView.findViewById(R.id.tv_data);
                    tvData.setMovementMethod(LinkMovementMethod.getInstance());

                    String itemNo = dataList.get(listIndex).get(j).getItemno();
                    String itemText = dataList.get(listIndex).get(j).getItemtext();

                    // Only the last item of a block can be followed by a divider, so a divider
                    // separates whole blocks and never sits between items.
                    if (j == size - 1) {
                        // Skipped rows never lower rowsLeft. With three rows, one of them skipped,
                        // both drawn blocks add a divider, 3 to 2 to 1, so the final block also
                        // ends with one.
                        if (rowsLeft != 1) {
                            // The divider is a plain 1-pixel-high, full-width view with the grey
                            // color as its background.
                            View v = new View(this);
                            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            v.setBackgroundResource(R.color.grey);

                            // An empty itemno leaves the serial-number view as inflated, even in
                            // the non-English branch where the number shown would be j + 1.
                            if (!itemNo.equalsIgnoreCase("")) {
                                if (lang_id == 1) {
                                    tvSrNo.setText(itemNo);
                                } else {
                                    // j counts from 0, so the third item, j = 2, is labelled 3,
                                    // formatted for the "mr" locale.
                                    tvSrNo.setText(numbers.format(j + 1));
                                }
                            }
                            if (!itemText.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemText));
                            }

                            // Adding the item before the divider puts the grey line under the
                            // block's last item.
                            child_linear.addView(dataView);
                            child_linear.addView(v);
                            // rowsLeft is lowered only when a divider is actually added.
                            rowsLeft--;
                        } else {
                            if (!itemNo.equalsIgnoreCase("")) {
                                if (lang_id == 1) {
                                    tvSrNo.setText(itemNo);
                                } else {
                                    tvSrNo.setText(numbers.format(j + 1));
                                }
                            }

                            if (!itemText.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemText));
                            }

                            child_linear.addView(dataView);
                        }
                    } else {
                        if (!itemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1) {
                                tvSrNo.setText(itemNo);
                            } else {
                                tvSrNo.setText(numbers.format(j + 1));
                            }
                        }
                        if (!itemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(itemText));
                        }

                        child_linear.addView(dataView);

                    }
                }
                // listIndex never goes above the count of Yes rows, which is at most totalSize, so
                // this check passes and moves the cursor to the next Yes row's list.
                if (listIndex <= totalSize) {
                    listIndex++;
                }
                // The block is attached only after all its items are added, so it appears complete
                // in the container.
                linearHeader.addView(headerView);
            }
            else if (!dataModelArrayList.get(i).getContent().equalsIgnoreCase("null")) {
                // A row with content and no items, or no heading: a heading over a paragraph.
                View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                // This branch is reached when the heading is "null" or the row is No. For example,
                // a No row with heading "Fees" and content "Pay online" becomes a header over one
                // paragraph, and any items of a Yes row with heading "null" are not drawn.
                TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());

                // This layout has no subheader view. A subheading on a row drawn here is not
                // shown.
                LinearLayout child_linear = (LinearLayout) headerView.findViewById(R.id.linear);

                //Adding header data
                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                //Paragraph data
                View dataView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                TextView tvParagraph = (TextView) dataView.findViewById(R.id.tv_paragraph);
                tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());

                String dataContent = dataModelArrayList.get(i).getContent();
                // The branch condition already ensures the content is not "null", so the paragraph
                // is always filled here.
                if (!dataContent.equalsIgnoreCase("null")) {
                    tvParagraph.setText(Html.fromHtml(dataContent));
                }


                // This uses the same countdown as the list blocks, so paragraph and list blocks
                // share one divider budget.
                if (rowsLeft != 1) {
                    View v = new View(this);
                    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    v.setBackgroundResource(R.color.grey);
                    child_linear.addView(dataView);
                    child_linear.addView(v);

                    linearHeader.addView(headerView);

                    rowsLeft--;
                } else {
                    child_linear.addView(dataView);
                    linearHeader.addView(headerView);
                }
                // a row shown as a paragraph still owns its entry in dataList
                if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {
                    listIndex++;
                }
            }
            else if (dataAvailList.get(i).equalsIgnoreCase("Yes")) {
                // Reached only when the row is Yes but its heading and content are both "null",
                // since the first two branches rejected it. The items are drawn under the plain
                // header layout, without a subheader.
                View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout child_linear = (LinearLayout) headerView.findViewById(R.id.linear);

                //Adding header data
                tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));
                // The cursor is read the same way as in the first branch. This branch also
                // advances it, after the block, so later Yes rows still find their lists.
                int size = dataList.get(listIndex).size();

                for (int j = 0; j < size; j++) {
                    View dataView = LayoutInflater.from(this).inflate(R.layout.adapter_row_list, linearData, false);
                    TextView tvSrNo = (TextView) dataView.findViewById(R.id.tv_sr_no);
                    TextView tvData = (TextView) dataView.findViewById(R.id.tv_data);
                    tvData.setMovementMethod(LinkMovementMethod.getInstance());

                    String itemNo = dataList.get(listIndex).get(j).getItemno();
                    String itemText = dataList.get(listIndex).get(j).getItemtext();

                    // The last-item divider logic is the same as in the first branch, and it
                    // shares the same rowsLeft countdown.
                    if (j == size - 1) {
                        if (rowsLeft != 1) {
                            View v = new View(this);
                            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            v.setBackgroundResource(R.color.grey);

                            if (!itemNo.equalsIgnoreCase("")) {
                                if (lang_id == 1) {
                                    tvSrNo.setText(itemNo);
                                } else {
                                    tvSrNo.setText(numbers.format(j + 1));
                                }
                            }
                            if (!itemText.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemText));
                            }

                            child_linear.addView(dataView);
                            child_linear.addView(v);
                            rowsLeft--;
                        } else {
                            if (!itemNo.equalsIgnoreCase("")) {
                                if (lang_id == 1) {
                                    tvSrNo.setText(itemNo);
                                } else {
                                    tvSrNo.setText(numbers.format(j + 1));
                                }
                            }
                            if (!itemText.equalsIgnoreCase("")) {
                                tvData.setText(Html.fromHtml(itemText));
                            }

                            child_linear.addView(dataView);
                        }
                    } else {
                        if (!itemNo.equalsIgnoreCase("")) {
                            if (lang_id == 1) {
                                tvSrNo.setText(itemNo);
                            } else {
                                tvSrNo.setText(numbers.format(j + 1));
                            }
                        }
                        if (!itemText.equalsIgnoreCase("")) {
                            tvData.setText(Html.fromHtml(itemText));
                        }

                        child_linear.addView(dataView);

                    }
                }
                // Here the block is attached before the cursor advances. The order does not
                // matter, because listIndex is not read again until the next row.
                linearHeader.addView(headerView);
                if (listIndex <= totalSize) {
                    listIndex++;
                }
            }
            else if (!dataModelArrayList.get(i).getHeading().equalsIgnoreCase("null")) {
                // Reached only for a No row whose heading is real and whose content is "null". The
                // inner check below therefore always passes.
                View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_row_header, linearHeader, false);
                TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_header);
                tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
                LinearLayout child_linear = (LinearLayout) headerView.findViewById(R.id.linear);
                //Adding header data
                String dataHeading = dataModelArrayList.get(i).getHeading();
                if (!dataHeading.equalsIgnoreCase("null")) {
                    tvHeader.setText(Html.fromHtml(dataModelArrayList.get(i).getHeading()));

                    //Paragraph data
                    View dataView = LayoutInflater.from(this).inflate(R.layout.adapter_row_paragraph, linearData, false);
                    TextView tvParagraph = (TextView) dataView.findViewById(R.id.tv_paragraph);
                    tvParagraph.setMovementMethod(LinkMovementMethod.getInstance());

                    String dataContent = dataModelArrayList.get(i).getContent();
                    // The earlier branches rejected this row, so its content matched "null" and
                    // this test fails, leaving the paragraph as inflated.
                    if (!dataContent.equalsIgnoreCase("null")) {
                        tvParagraph.setText(Html.fromHtml(dataContent));
                    }

                    // Even an empty paragraph block uses up a divider while rowsLeft is above 1,
                    // just like the other branches.
                    if (rowsLeft != 1) {
                        View v = new View(this);
                        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        v.setBackgroundResource(R.color.grey);
                        child_linear.addView(dataView);
                        child_linear.addView(v);

                        linearHeader.addView(headerView);

                        rowsLeft--;
                    } else {
                        child_linear.addView(dataView);
                        linearHeader.addView(headerView);
                    }
                }
            }
        }
    }
}
