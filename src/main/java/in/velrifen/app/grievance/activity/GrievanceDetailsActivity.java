/*
 * Shows one grievance fetched from the server. onCreate reads the stored token and language id,
 * takes the grievance id from the launching intent, binds every view, and then calls
 * getGrievanceDetails. That method sends an authenticated GET request. Its success callback fills
 * each row, hides rows whose value is missing, and builds either an attachment pager or a
 * placeholder image. When the response carries a dynamic input, setDynamicLabel sends a second
 * request for that row's label, keyed by the category ids read from the first response. Both
 * requests share the progressDialog, token and langId fields, so onCreate must set those before
 * the first request starts.
 */
package in.velrifen.app.grievance.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.grievance.adapter.GrievanceDtlsAttachmentAdapter;
import in.velrifen.app.grievance.util.DateFormatter;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields are bound in onCreate and are written only from the response callbacks; the
 * other fields carry request state between onCreate and those callbacks.
 */
public class GrievanceDetailsActivity extends AppCompatActivity {
    Button mapViewButton;
    TextView issueIdTextView, mainCatagoryTextView,subCatagory1TextView,subCatagory2TextView,subCatagory3TextView,reasonTextView,dynamicInputTextView,
            dynamicInputLabelTextView,rtoOfficeTextView,dateOfIncidentTextView,descriptionTextView,timeOfIncidentTextView;
    /**
     * Holds the id with all whitespace removed, because it is appended directly to the request
     * path.
     */
    String grievanceId;
    String token;
    LinearLayout datailsLinearLayout;
    HorizontalScrollView horizontalScroll;
    LinearLayout documentSliderLinearLayout,ll_pager_dots;
    /**
     * The documents array from the last successful details response; it is null until a response
     * containing documents is parsed.
     */
    JSONArray documents;
    String attachmentUrl;
    RelativeLayout activityPostGrievance;
    /**
     * A single dialog instance that both network requests show and hide.
     */
    final CustomProgressDialog progressDialog = new CustomProgressDialog();
    /**
     * A value of 1 selects the engDesc text fields of the response; any other value selects
     * marDesc.
     */
    int langId;
    boolean isImageAsAttachment;
    ViewPager attachmentViewPager;
    DotsIndicator dotsIndicator;
    GrievanceDtlsAttachmentAdapter grievanceDtlsAttachmentAdapter;
    /**
     * Full attachment URLs. The list is created in onCreate and appended to by the details
     * callback, and the pager adapter reads from it.
     */
    ArrayList<String> attachmentUrlArrayList;
    /**
     * Filled by addDots and read by selectDot, so addDots must run first with a count at least as
     * large as the dotsCount passed to selectDot.
     */
    ArrayList<ImageView> dots;
    TextView issueIdValTextView;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_details);
        //extract user token
        token = CustomSharedPreference.getString(GrievanceDetailsActivity.this,"token");
        // The launching intent must carry a grievanceId extra, otherwise replaceAll runs on null.
        // The replaceAll call strips every whitespace character, so " 12 34" becomes "1234".
        grievanceId = getIntent().getStringExtra("grievanceId");
        this.grievanceId = grievanceId.replaceAll("\\s","");

        //Action bar settings
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(getResources().getString(R.string.strGrivanceDetail));
        // Settings for the custom Home button
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // create button which show MapView
        mapViewButton = (Button) findViewById(R.id.map_view);

        //Label and value of grievance Issue Id
        issueIdTextView = (TextView) findViewById(R.id.issue_id);
        datailsLinearLayout = (LinearLayout) findViewById(R.id.datails_linearLayout);
        datailsLinearLayout.setTag("0");
        issueIdValTextView = (TextView) findViewById(R.id.tvIssueIdVal);
        //TextView for MainCategory,SubCateGory1,SubCategory3,Reason,dynamicInputLabel,dynamicInput,rtoOffice
        mainCatagoryTextView = (TextView) findViewById(R.id.tvMainCatagory);
        subCatagory1TextView = (TextView) findViewById(R.id.tvSubCatagory1Val);
        subCatagory2TextView = (TextView) findViewById(R.id.tvSubCatagory2Val);
        subCatagory3TextView = (TextView) findViewById(R.id.tvSubCatagory3Val);
        reasonTextView = (TextView) findViewById(R.id.reason_text_view);
        dynamicInputTextView = (TextView)findViewById(R.id.dynamic_input_text_view);
        dynamicInputLabelTextView = (TextView)findViewById(R.id.dynamic_input_label_text_view);
        rtoOfficeTextView = (TextView) findViewById(R.id.tvRTOOfficeVal);
        //TextView for date of Incident,Description,Time of Incident
        dateOfIncidentTextView = (TextView)findViewById(R.id.tvdateOfIncidentVal);
        descriptionTextView = (TextView) findViewById(R.id.tvDescriptionVal);
        timeOfIncidentTextView = (TextView) findViewById(R.id.tvTimeOfIncidentVal);
        // Document And Image are displayed in this Linear and relative layout
        documentSliderLinearLayout = (LinearLayout) findViewById(R.id.document_slider);
        horizontalScroll = (HorizontalScrollView)findViewById(R.id.horizontalScroll);

        attachmentViewPager = (ViewPager) findViewById(R.id.attachmentViewPager);
        dotsIndicator = (DotsIndicator) findViewById(R.id.dots_indicator);

        //RelativeLayout root layout
        activityPostGrievance = (RelativeLayout) findViewById(R.id.activity_post_grievance);

        // The stored lang_id must be a decimal integer string, otherwise parseInt throws a
        // NumberFormatException and onCreate fails.
        langId = Integer.parseInt(CustomSharedPreference.getString(GrievanceDetailsActivity.this, "lang_id"));

        // The list is created before the request starts so that the success callback has a list to
        // append to.
        attachmentUrlArrayList = new ArrayList<String>();

        // This call comes last so that every view and field the callbacks touch is already set.
        getGrievanceDetails();


    }

    //It open ViewAttachmentActivity and show document in full screen
    private void gotoFullScreenActivity(String attachmentUrl, boolean isImage) {
        // Passes the URL and the image flag as the extras "attachmentUrl" and "isImage" for
        // ViewAttachmentActivity to read.
        Intent intent = new Intent(GrievanceDetailsActivity.this,ViewAttachmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("attachmentUrl",attachmentUrl);
        bundle.putBoolean("isImage",isImage);
        intent.putExtras(bundle);
        startActivity(intent);

    }


    //retrive all details about grievance using API Call
    public void getGrievanceDetails() {
        // The id goes in the path and the language goes in the query. For example, id "1234" with
        // langId 2 gives GRIEVANCE_DETAILS_URL + "1234?lang_id=2".
        String url = Constant.GRIEVANCE_DETAILS_URL +grievanceId+"?lang_id="+ langId;
        try {
            AsyncHttpClient asyncHttpClient = CustomAsyncHttpClient.getAsyncHttpClient();
            // The dialog is shown before the request starts; both the success callback and the
            // failure callback hide it.
            progressDialog.showProgressDialog(GrievanceDetailsActivity.this, "Loading..", "");

            asyncHttpClient.addHeader("token", token);
            asyncHttpClient.get(url, null, new JsonHttpResponseHandler() {

                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                    super.onSuccess(statusCode, headers, responseObject);
                    // A null body skips all view updates, but execution still reaches the
                    // hideProgressDialog call below.
                    if (responseObject != null) {
                        try {
                            // This local variable shadows the field, so the id displayed is the
                            // one the server returns.
                            String grievanceId = responseObject.getString("grievanceId");
                            //setting grievance Id
                            issueIdValTextView.setText(" "+grievanceId);

                            // mainCategory and subCategory1 are required: if either is missing,
                            // getJSONObject throws and the outer catch shows the load-failure
                            // toast.
                            JSONObject mainCategory = responseObject.getJSONObject("mainCategory");
                            JSONObject subCategory1 = responseObject.getJSONObject("subCategory1");
                            JSONObject subCategory2 = null;
                            JSONObject subCategory3 = null;
                            // subCategory2 and subCategory3 are optional; an absent or JSON-null
                            // value leaves them null.
                            if (!responseObject.isNull("subCategory2")) {
                                subCategory2 = responseObject.getJSONObject("subCategory2");
                            }
                            if (!responseObject.isNull("subCategory3")) {
                                subCategory3 = responseObject.getJSONObject("subCategory3");
                            }
                            int mainCategoryId = mainCategory.getInt("categoryId");
                            int subcategory1Id = subCategory1.getInt("categoryId");
                            // These ids stay 0 whenever their subcategory row is hidden, and the 0
                            // is what setDynamicLabel receives.
                            int subcategory2Id = 0;
                            int subcategory3Id= 0;

                            //setting maintainCategory,subcategory1,sunbCategory2,subCategory3 according to language
                            if (langId == 1) {
                                mainCatagoryTextView.setText(mainCategory.getString("engDesc"));
                                subCatagory1TextView.setText(subCategory1.getString("engDesc"));
                                // The row is shown only when the subcategory exists, its id is
                                // non-zero, and its engDesc is neither "NA" nor "null" (both
                                // compared case-insensitively). Any other case hides the row.
                                if (subCategory2 !=null && subCategory2.getInt("categoryId") != 0 && !"NA".equalsIgnoreCase(subCategory2.getString("engDesc")) && !"null".equalsIgnoreCase(subCategory2.getString("engDesc"))) {
                                    subCatagory2TextView.setText(subCategory2.getString("engDesc"));
                                    subcategory2Id = subCategory2.getInt("categoryId");
                                }
                                else {
                                    // Hides the TextView's parent container, so the label and the
                                    // value disappear together.
                                    View linear = (View)subCatagory2TextView.getParent();
                                    linear.setVisibility(View.GONE);
                                }
                                // The "NA" comparison here uses equals and is therefore
                                // case-sensitive; the "null" comparison ignores case.
                                if (subCategory3 !=null && subCategory3.getInt("categoryId") != 0 && !"NA".equals(subCategory3.getString("engDesc")) && !"null".equalsIgnoreCase(subCategory3.getString("engDesc"))){
                                    subCatagory3TextView.setText(subCategory3.getString("engDesc"));
                                    subcategory3Id = subCategory3.getInt("categoryId");
                                }
                                else {
                                    View linear = (View)subCatagory3TextView.getParent();
                                    linear.setVisibility(View.GONE);
                                }
                            } else {
                                // The displayed text comes from marDesc. The conditions below that
                                // decide whether subcategory rows appear still test engDesc, using
                                // case-sensitive equals.
                                mainCatagoryTextView.setText(mainCategory.getString("marDesc"));
                                subCatagory1TextView.setText(subCategory1.getString("marDesc"));
                                if (subCategory2 != null && subCategory2.getInt("categoryId") != 0 && !"NA".equals(subCategory2.getString("engDesc")) && !"null".equals(subCategory2.getString("engDesc"))) {
                                    subCatagory2TextView.setText(subCategory2.getString("marDesc"));
                                    subcategory2Id = subCategory2.getInt("categoryId");
                                }
                                else {
                                    View linear = (View)subCatagory2TextView.getParent();
                                    linear.setVisibility(View.GONE);
                                }
                                if (subCategory3 != null && subCategory3.getInt("categoryId") != 0 && !"NA".equals(subCategory3.getString("engDesc")) && !"null".equals(subCategory3.getString("engDesc"))) {
                                    subCatagory3TextView.setText(subCategory3.getString("marDesc"));
                                    subcategory3Id = subCategory3.getInt("categoryId");
                                }
                                else {
                                    View linear = (View)subCatagory3TextView.getParent();
                                    linear.setVisibility(View.GONE);
                                }
                            }
                            //setting Date of incidence
                            if (responseObject.isNull("incidentDate")) {
                                dateOfIncidentTextView.setText(getResources().getString(R.string.strNA));
                            } else {
                                String incidentDate = DateFormatter.formatDate(responseObject.getString("incidentDate"),"yyyy-MM-dd","dd-MM-yyyy");
                                dateOfIncidentTextView.setText(incidentDate);
                            }
                            //setting time of incidence
                            if (responseObject.isNull("incidentTime")) {
                                timeOfIncidentTextView.setText(getResources().getString(R.string.strNA));
                            } else {
                                try {
                                    // Any failure while reading or parsing the time falls to the
                                    // inner catch below, so the rest of the details still load.
                                    String timeFromDB = responseObject.getString("incidentTime").toString();
                                    // The time is parsed and formatted with the same pattern, so
                                    // it keeps the HH:mm:ss shape. Any parse error shows NA
                                    // instead.
                                    DateFormat input = new SimpleDateFormat("HH:mm:ss");
                                    Date date = input.parse(timeFromDB);
                                    timeOfIncidentTextView.setText(""+input.format(date));
                                }
                                catch (Exception ex) {
                                    timeOfIncidentTextView.setText(getResources().getString(R.string.strNA));
                                }
                            }
                            //setting description
                            if (responseObject.isNull("description")) {
                                descriptionTextView.setText(getResources().getString(R.string.strNA));
                            } else {
                                descriptionTextView.setText(responseObject.getString("description"));
                            }
                            //setting RTO office
                            if (responseObject.isNull("rto") || responseObject.isNull("bcp")) {
                                rtoOfficeTextView.setText(getResources().getString(R.string.strNA));
                            }
                            if (!responseObject.isNull("rto")) {
                                rtoOfficeTextView.setText(responseObject.getJSONObject("rto").getString("rtoCode"));
                            }
                            else if (!responseObject.isNull("bcp")) {
                                rtoOfficeTextView.setText(responseObject.getJSONObject("bcp").getString("bcpCode"));
                            }
                            //setting reason
                            if(!(responseObject.isNull("reason")) && responseObject.has("reason") && !"".equals(responseObject.getString("reason"))) {
                                reasonTextView.setText(responseObject.getString("reason"));

                            } else {
                                View linear = (View)reasonTextView.getParent();
                                linear.setVisibility(View.GONE);
                            }
                            //setting DynamicInput Label
                            if (!(responseObject.isNull("dynamicInput") ) && responseObject.has("dynamicInput") && !"null".equals(responseObject.getString("dynamicInput"))) {
                                if(responseObject.getString("dynamicInput").equals("")) {
                                    dynamicInputTextView.setText(getResources().getString(R.string.strNA));
                                }
                                else {
                                    dynamicInputTextView.setText(responseObject.getString("dynamicInput"));
                                }
                                // Uses the category ids collected above, so a hidden subcategory
                                // contributes 0 to the label query.
                                setDynamicLabel(mainCategoryId,subcategory1Id,subcategory2Id,subcategory3Id);
                            } else {
                                View linear = (View)dynamicInputTextView.getParent();
                                linear.setVisibility(View.GONE);
                            }
                            //  setting attachment urls in the view pager
                            if(!(responseObject.isNull("documents"))) {
                                try {
                                    //if document is available
                                    Display display = getWindowManager().getDefaultDisplay();
                                    int width = display.getWidth();
                                    int height = display.getHeight();

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);


                                    documents = responseObject.getJSONArray("documents");
                                    // Each pass appends one URL and attaches a new adapter over
                                    // the same growing list. After N passes the pager and the dots
                                    // indicator reflect all N URLs.
                                    for(int i = 0; i< documents.length() ; i++) {
                                        JSONObject document = documents.getJSONObject(i);
                                        String path = document.getString("path");
                                        // The server path is concatenated to baseUrl with no
                                        // separator added. For example, a path of "/docs/a.jpg"
                                        // gives baseUrl + "/docs/a.jpg".
                                        String attachmentUrl = Constant.baseUrl+path;
                                       attachmentUrlArrayList.add(attachmentUrl);
                                        grievanceDtlsAttachmentAdapter = new GrievanceDtlsAttachmentAdapter(GrievanceDetailsActivity.this,attachmentUrlArrayList);
                                        attachmentViewPager.setAdapter(grievanceDtlsAttachmentAdapter);
                                        dotsIndicator.setViewPager(attachmentViewPager);
                                    }


                                } catch (Exception ex) {
                                    // A failure inside the attachment block is caught here, so the
                                    // entry animation below still runs.
                                    ex.printStackTrace();
                                }
                            }
                            else {
                                // if attachment is not available
                                //Document slider is HorizontalScrollview.Its visibility is GONE By default
                                // make it to visible if attachment is not available
                                attachmentViewPager.setVisibility(View.GONE);
                                // With no documents, the pager is hidden and the horizontal strip
                                // shows a single placeholder image instead.
                                horizontalScroll.setVisibility(View.VISIBLE);

                                Display display = getWindowManager().getDefaultDisplay();
                                int width = display.getWidth();
                                int height = display.getHeight();

                                LayoutInflater layoutInflater = getLayoutInflater();
                                // The layout is inflated without a parent; the layout params are
                                // set on its inner LinearLayout before the view is added to the
                                // strip.
                                View imageAttachmentView = layoutInflater.inflate(R.layout.attachment_image, null);
                                LinearLayout linearLayout = (LinearLayout) imageAttachmentView.findViewById(R.id.ll_attachment_image);
                                ImageView imageView = (ImageView) imageAttachmentView.findViewById(R.id.ivGrievanceImage);
                                imageView.setImageResource(R.drawable.ic_no_picture);
                                // Tapping the placeholder shows a "no attachment" toast rather
                                // than opening ViewAttachmentActivity.
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(GrievanceDetailsActivity.this, getResources().getString(R.string.strNoAttachment), Toast.LENGTH_LONG).show();
                                    }
                                });
                                // The placeholder is sized from the display in pixels. For
                                // example, a 1080x1920 display gives 1000 wide by 480 high.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - 80, height / 4);
                                linearLayout.setLayoutParams(layoutParams);
                                //add attachment
                                documentSliderLinearLayout.addView(imageAttachmentView);
                            }
                            // The animation runs only after every row has been filled without an
                            // exception; any earlier exception jumps to the catch and skips it.
                            CustomAnimation.rightEnterAnimations(GrievanceDetailsActivity.this, activityPostGrievance);
                        } catch (Exception io) {
                            io.printStackTrace();
                            // Any JSON or parsing exception in the block above ends up here, so
                            // rows set before the failure keep their values.
                            Toast.makeText(GrievanceDetailsActivity.this,getResources().getString(R.string.strFailedLoadDetails),Toast.LENGTH_SHORT).show();
                        }
                    }
                    //Hide progress Dialog
                    progressDialog.hideProgressDialog();
                }

                //if internet response goes to failure
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // This is the failure overload for a non-JSON body. It closes the dialog and
                    // then tells the user the details could not load.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    //Hide progress Dialog
                    progressDialog.hideProgressDialog();
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.strFailedLoadDetails), Toast.LENGTH_LONG)
                            .show();
                }

                // The cast to String selects the other onFailure overload, so JSON-body failures
                // share the same handling instead of calling this method again.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // the same for a failure with an object or no body (a time-out, no connection)
                    onFailure(statusCode, headers, (String) null, throwable);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the label for the dynamic-input row. For example, ids 3, 12, 0 and 0 give a query
     * of maincategoryid=3&subcategory1id=12&subcategory2id=0&subcategory3id=0. It is called from
     * the details success callback before that callback hides the dialog, so this request's dialog
     * is shown while the details callback is still running.
     */
    private void setDynamicLabel(int mainCategoryId, int subcategory1Id, int subcategory2Id, int subcategory3Id){
        String url = Constant.baseUrl + "/mvd-service/grievance/dynamiclabel?maincategoryid="+mainCategoryId+"&subcategory1id="+subcategory1Id+
                "&subcategory2id="+subcategory2Id+"&subcategory3id="+subcategory3Id;
        //Initialize http client
        AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
        //start progress dialog
        progressDialog.showProgressDialog(this,
                getResources().getString(R.string.strLoadingMessage), "");
        // Http Header set
        client.addHeader("token", token);

        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                super.onSuccess(statusCode, headers, responseObject);

                // A null body leaves the label with its layout text; the dialog is still hidden
                // below.
                if (responseObject != null) {
                    try {
                        String label;
                        // Uses the same rule as the category rows: langId 1 reads engDesc, and any
                        // other value reads marDesc.
                        if (langId == 1) {
                            label = responseObject.getString("engDesc");
                        } else {
                            label = responseObject.getString("marDesc");
                        }
                        dynamicInputLabelTextView.setText(label);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //Hide progress dialog
                progressDialog.hideProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Closes this request's dialog and shows the same load-failure toast as the
                // details request.
                super.onFailure(statusCode, headers, res, t);
                progressDialog.hideProgressDialog();
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.strFailedLoadDetails), Toast.LENGTH_LONG)
                        .show();
                progressDialog.hideProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                // The cast routes JSON-body failures to the String overload above.
                onFailure(statusCode, headers, (String) null, t);
            }
        });
    }

    //add dot at the bottom of imageview
    protected void addDots(int count) {
        // Each call replaces the dots list but keeps any dot views already in ll_pager_dots. For
        // example, count 3 adds three dots, each with 5px left and right margins.
        dots = new ArrayList<ImageView>();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_pager_dots);
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            image.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(5, 0, 5, 0);
            linearLayout.addView(image, params);
            dots.add(image);
        }
    }

    //Selected dot is pressed dot as we move to next page
    public void selectDot(int index,int dotsCount) {
        // Gives the dot at index the pressed drawable and every other dot the normal one.
        // dotsCount must not exceed the size of dots, or dots.get throws.
        Resources res = getResources();
        for (int i=0; i<dotsCount; i++) {
            Drawable drawable = (i == index) ? res.getDrawable(R.drawable.ic_dot_press) : res.getDrawable(R.drawable.ic_dot);
            dots.get(i).setImageDrawable(drawable);
        }
    }


    //when back button is moved on toolebar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like the back button; returning true marks the event
            // as handled.
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        // Every other menu item is left to the default handling.
        return super.onOptionsItemSelected(item);
    }
 }
