/*
 * Lists the signed-in user's grievances, fetched as a JSON array from Constant.MY_GRIEVANCE_URL
 * with the stored token sent as a header. onCreateView reads the token, user id and views; after
 * that, onCreateView, onResume, the visible-page hint and pull-to-refresh all call
 * prepareGrievanceData. That method clears the list, shows a progress dialog and starts the
 * request. The success callback turns each record into a MyGrievanceModel, choosing English or
 * marDesc texts by the stored lang_id, then binds a fresh adapter or shows a no-records message. A
 * stored first-time flag makes the very first entry skip one load.
 */
package in.velrifen.app.grievance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.grievance.adapter.MyGrievanceAdapter;
import in.velrifen.app.grievance.model.MyGrievanceModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGrievanceFragment extends Fragment {

    /**
     * Filled in place by the response callback and handed to each new adapter. It is created in
     * onCreateView and is null before that.
     */
    private List<MyGrievanceModel> myGrievanceModelList;
    private RecyclerView myGrievanceRecyclerView;
    private TextView tvNoRecords;
    /**
     * Replaced with a new instance on every non-empty response.
     */
    private MyGrievanceAdapter adapter = null;
    /**
     * Both are read from shared preferences once, in onCreateView, so a token stored later is only
     * sent after the view is created again.
     */
    String token, userId;
    /**
     * One dialog is shared by every load; each request path hides it on success, on failure or
     * when an exception is thrown.
     */
    CustomProgressDialog customProgressDialog = new CustomProgressDialog();
    /**
     * Static, so it keeps the last activity set in onCreateView; the response callback reads
     * lang_id through it.
     */
    static Activity activity;
    SwipeRefreshLayout swipe_refresh_my_grievance;
    /**
     * Set true after each successful response, whether or not rows arrived.
     */
    boolean listLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        // Same check as in onCreateView. With a non-empty flag both run when the screen first
        // appears, so two requests can be in flight at once.
        if (ConnectivityReceiver.isConnected(getActivity())) {
            // An empty stored flag is set to "No" and this load is skipped, so the next call does
            // load.
            if (!CustomSharedPreference.getForFirstTime(getActivity()).equalsIgnoreCase("")) {
                prepareGrievanceData(userId);
            } else {
                CustomSharedPreference.setForFirstTime(getActivity(), "No");
            }
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_grievance, container, false);

        // Views, token, user id and the list are set up only when the fragment is attached to an
        // activity.
        if (getActivity() != null) {
            activity = getActivity();
            token = CustomSharedPreference.getString(activity, "token");

            myGrievanceRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            tvNoRecords = (TextView) view.findViewById(R.id.tvNoRecords);

            swipe_refresh_my_grievance = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_my_grievance);

            userId = CustomSharedPreference.getString(activity, "user_id");

            myGrievanceModelList = new ArrayList<>();

            if (ConnectivityReceiver.isConnected(getActivity())) {
                // Same first-time rule as in onResume. Because this runs first, on a first run the
                // skip happens here and the following onResume makes the request.
                if (!CustomSharedPreference.getForFirstTime(getActivity()).equalsIgnoreCase("")) {
                    prepareGrievanceData(userId);
                } else {
                    CustomSharedPreference.setForFirstTime(getActivity(), "No");
                }
            } else {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, getResources().getString(R.string.strActivityNullError), Toast.LENGTH_SHORT).show();
        }

        swipe_refresh_my_grievance.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the progress dialog shown by
                // prepareGrievanceData marks the reload instead.
                swipe_refresh_my_grievance.setRefreshing(false);
                prepareGrievanceData(userId);
            }
        });

        return view;

    }

    private void prepareGrievanceData(final String userId) {

        try {
            // If onCreateView has not run yet the list is null, and the NullPointerException is
            // caught by the catch at the end of this method.
            myGrievanceModelList.clear();
            myGrievanceRecyclerView.removeAllViews();

            customProgressDialog.showProgressDialog(getActivity(), getResources().getString(R.string.strLoadingMessage), "");

            AsyncHttpClient myClient = CustomAsyncHttpClient.getAsyncHttpClient();
            // The token read in onCreateView goes out in a "token" request header.
            myClient.addHeader("token", token);

            // 60 * 1000 = 60000 ms, so the overall, response and connect time-outs are each 60
            // seconds.
            myClient.setTimeout(60 * 1000);
            myClient.setResponseTimeout(60 * 1000);
            myClient.setConnectTimeout(60 * 1000);
            myClient.get(Constant.MY_GRIEVANCE_URL, null, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);

                    // Once the user has left the screen there is no activity to show the rows in.
                    if (response != null && getActivity() != null) {
                        // Cleared again here so that when two requests overlap, only the rows of
                        // the latest response remain.
                        myGrievanceModelList.clear();

                        if (response.length() > 0) {
                            // lang_id must hold an integer string: 1 selects the engDesc texts and
                            // any other value selects the marDesc texts.
                            int languageId = Integer.parseInt(CustomSharedPreference.getString(activity, "lang_id"));

                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    // A JSONException from a missing key or a wrong type in one
                                    // record is caught below, so that record is dropped and the
                                    // rest still load.
                                    final JSONObject jsonObject = response.getJSONObject(i);
                                    String grievanceType = "";
                                    String statusDesc = "";
                                    String statusId = "";
                                    String reOpen = "";
                                    // The most specific sub-category with a usable description names the grievance type
                                    if (languageId == 1) {
                                        // A level is used only when it is present, not JSON null,
                                        // and its engDesc is non-empty and not "NA"; subCategory1
                                        // skips the "NA" test. For example, subCategory3 engDesc
                                        // "NA" with subCategory2 engDesc "Overcharging" gives
                                        // grievanceType "Overcharging". If no level qualifies, the
                                        // type stays "".
                                        if (!jsonObject.isNull("subCategory3") && jsonObject.getJSONObject("subCategory3") != null && !jsonObject.getJSONObject("subCategory3").getString("engDesc").isEmpty() && !"NA".equals(jsonObject.getJSONObject("subCategory3").getString("engDesc"))) {
                                            grievanceType = jsonObject.getJSONObject("subCategory3").getString("engDesc");
                                        } else if (!jsonObject.isNull("subCategory2") && jsonObject.getJSONObject("subCategory2") != null && !jsonObject.getJSONObject("subCategory2").getString("engDesc").isEmpty() && !"NA".equals(jsonObject.getJSONObject("subCategory2").getString("engDesc"))) {
                                            grievanceType = jsonObject.getJSONObject("subCategory2").getString("engDesc");
                                        } else if (!jsonObject.isNull("subCategory1") && jsonObject.getJSONObject("subCategory1") != null && !jsonObject.getJSONObject("subCategory1").getString("engDesc").isEmpty()) {
                                            grievanceType = jsonObject.getJSONObject("subCategory1").getString("engDesc");
                                        }
                                        statusDesc = jsonObject.getJSONObject("status").getString("engDesc");
                                        statusId = jsonObject.getJSONObject("status").getString("id");
                                        // isReopen must be a JSON int and is kept as text, so 1
                                        // becomes "1".
                                        reOpen = jsonObject.getInt("isReopen") + "";
                                    } else {
                                        // The shown text and its emptiness test use marDesc, but
                                        // the "NA" test still reads engDesc, so a level whose
                                        // English text is "NA" is skipped here too.
                                        if (!jsonObject.isNull("subCategory3") && jsonObject.getJSONObject("subCategory3") != null && !jsonObject.getJSONObject("subCategory3").getString("marDesc").isEmpty() && !"NA".equals(jsonObject.getJSONObject("subCategory3").getString("engDesc"))) {
                                            grievanceType = jsonObject.getJSONObject("subCategory3").getString("marDesc");

                                        } else if (!jsonObject.isNull("subCategory2") && jsonObject.getJSONObject("subCategory2") != null && !jsonObject.getJSONObject("subCategory2").getString("marDesc").isEmpty() && !"NA".equals(jsonObject.getJSONObject("subCategory2").getString("engDesc"))) {
                                            grievanceType = jsonObject.getJSONObject("subCategory2").getString("marDesc");
                                        } else if (!jsonObject.isNull("subCategory1") && jsonObject.getJSONObject("subCategory1") != null && !jsonObject.getJSONObject("subCategory1").getString("marDesc").isEmpty()) {
                                            grievanceType = jsonObject.getJSONObject("subCategory1").getString("marDesc");
                                        }
                                        statusDesc = jsonObject.getJSONObject("status").getString("marDesc");
                                        statusId = jsonObject.getJSONObject("status").getString("id");
                                        reOpen = jsonObject.getInt("isReopen") + "";
                                    }

                                    // All nine arguments are strings in a fixed order:
                                    // grievancePk, grievanceId, status text, type, createdOn,
                                    // status id, reopen flag, disposedDate, feedBackRating.
                                    MyGrievanceModel model =
                                            new MyGrievanceModel(jsonObject.getString("grievancePk"), jsonObject.getString("grievanceId"), statusDesc,
                                                    grievanceType, jsonObject.getString("createdOn"), statusId, reOpen, jsonObject.getString("disposedDate"), jsonObject.getString("feedBackRating"));
                                    myGrievanceModelList.add(model);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // Reached for any non-empty array, even when every record failed to
                            // parse; in that case the list is shown with no rows.
                            myGrievanceRecyclerView.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);

                            // A new adapter and a new layout manager are built on each load around
                            // the same list instance.
                            adapter = new MyGrievanceAdapter(myGrievanceModelList, getActivity());

                            RecyclerView.LayoutManager myGrievancesLayoutManager = new LinearLayoutManager(getActivity());
                            myGrievanceRecyclerView.setLayoutManager(myGrievancesLayoutManager);
                            myGrievanceRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            adapter.notifyDataSetChanged();
                            myGrievanceRecyclerView.setAdapter(adapter);
                        } else {
                            // An empty array hides the list and shows the no-records message.
                            myGrievanceRecyclerView.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            tvNoRecords.setText(getActivity().getResources().getString(R.string.strNoRecordsFound));
                        }
                    }

                    // Runs on every success, including a null body or a detached fragment, so the
                    // dialog is closed on each success path.
                    customProgressDialog.hideProgressDialog();
                    listLoaded = true;

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    customProgressDialog.hideProgressDialog();
                    // A 401 is handed to CustomAsyncHttpClient.tokenExpire; other failure codes
                    // only close the dialog.
                    if (statusCode == 401 && getActivity() != null){
                        CustomAsyncHttpClient.tokenExpire(getActivity());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // the same for a failure with an object or no body (a time-out, no connection)
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failure with a text body takes the same path as the JSON-array failure
                    // above.
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }
            });
        } catch (Exception e) {
            // Anything thrown while starting the request is logged and the dialog is closed, so no
            // spinner is left on screen.
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }

    /**
     * Reloads each time the fragment is reported visible, for example when a pager moves to it.
     * This can run before onCreateView; the list is still null then, and the load ends in
     * prepareGrievanceData's catch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            prepareGrievanceData(userId);
        }
    }
}
