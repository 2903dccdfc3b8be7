/*
 * Shows a list of grievance records as expandable rows and, for each row, picks the action buttons
 * from the record's status id, reopen flag, dispose date and feedback rating. Row buttons either
 * open other screens through intents or start HTTP GET calls on the shared async client, each one
 * wrapped by the single progress dialog, which is shown before the call and hidden in its
 * callbacks. "Need more info" fetches desk remarks into deskRemarkList and then opens a dialog
 * that lists them and posts a reply. Feedback opens a rating dialog that sends a star count. After
 * a successful post, tab 0 and then tab 1 of the tab activity's shared layout are selected.
 * Attachment pickers start activities for result on the host activity, so their results return to
 * that activity, not to this adapter.
 */
package in.velrifen.app.grievance.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.grievance.activity.GrievanceDetailsActivity;
import in.velrifen.app.grievance.activity.GrievanceTabsActivity;
import in.velrifen.app.grievance.activity.ReopenGrievanceActivity;
import in.velrifen.app.grievance.model.DeskRemarkModel;
import in.velrifen.app.grievance.model.MyGrievanceModel;
import in.velrifen.app.grievance.util.DateFormatter;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the caller's list by reference and renders one row per element, so the expand flag written
 * with setIsopen is stored in the caller's records and survives holder recycling.
 */
public class MyGrievanceAdapter extends RecyclerView.Adapter<MyGrievanceAdapter.MyViewHolder> {

    /**
     * Request codes passed to startActivityForResult; the host activity receives them back in
     * onActivityResult and can tell from them which picker or capture returned.
     */
    private static final int CAMERA_PIC_IMAGE_REQUEST = 1337;
    private static final int GALLERY_PIC_IMAGE_REQUEST = 1338;
    private static final int CAMERA_PIC_VIDEO_REQUEST = 1557;
    private static final int GALLERY_PIC_VIDEO_REQUEST = 1558;
    private static final int PICKFILE_REQUEST_CODE = 1137;
    private static final int AUDIO_REQUEST_CODE = 1;
    /**
     * Static, so it is shared by every adapter instance and reachable without a reference;
     * reOpenComplaintDialog replaces it with an empty map, and customDialogImage needs it non-null
     * because it caps attachments at three by its size.
     */
    public static Map<Integer, String> fileList;
    public Activity activity = null;
    /**
     * Holds only the most recently inflated row, overwritten by each onCreateViewHolder call.
     */
    View itemView;
    String[] remark;
    /**
     * Set by galleryCapture to the Uri of the empty MediaStore row it inserts, which is passed to
     * the picker as its output target.
     */
    Uri galleryImageUri;
    Uri cameraCapturedImageUri;
    /**
     * Overwritten on every bind, so it holds the last bound row, not the row a listener belongs
     * to.
     */
    MyGrievanceModel myGrievanceModel;
    private List<MyGrievanceModel> myGrievanceModelList;
    /**
     * Shared by all rows: needMoreInfo clears and refills it for one complaint and moreInfoDialog
     * reads it right after, so it only ever holds the remarks of the latest fetch.
     */
    private List<DeskRemarkModel> deskRemarkList;
    /**
     * One progress dialog for every request: each request method shows it before the call, and the
     * success and failure callbacks hide it.
     */
    CustomProgressDialog customProgressDialog;

    public MyGrievanceAdapter(List<MyGrievanceModel> myGrievanceModelList, Activity activity) {
        this.myGrievanceModelList = myGrievanceModelList;
        this.deskRemarkList = new ArrayList<>();
        this.activity = activity;
        customProgressDialog = new CustomProgressDialog();

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mygrievance_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Holders are recycled, so every visibility and colour a previous row may have set has to be
     * set again here; the visibility decision runs in two passes, and the second pass overrides
     * the first.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        myGrievanceModel = myGrievanceModelList.get(position);
        // Listeners capture this final local, so each row acts on its own record, whatever the
        // field above holds by the time of the click.
        final MyGrievanceModel myGrievanceModel = myGrievanceModelList.get(position);
        // "lang_id" must hold an integer string; otherwise parseInt throws NumberFormatException,
        // which is not caught in this method.
        if (Integer.parseInt(CustomSharedPreference.getString(activity, "lang_id")) == 1) {
            holder.complaintId.setText(activity.getResources().getString(R.string.strComplaintID) + myGrievanceModel.getComplaint_id());
        } else {
            holder.complaintId.setText(activity.getResources().getString(R.string.strComplaintID) + myGrievanceModel.getComplaint_id());
        }
        // Starts from a hidden state so that a recycled holder does not keep another row's buttons
        // or dispose views.
        holder.btnNeedMoreInfo.setVisibility(View.GONE);
        holder.btn_reopen.setVisibility(View.GONE);
        holder.ll_dispose_note.setVisibility(View.GONE);
        holder.ll_dispose.setVisibility(View.GONE);
        // Status "7" marks the id in red and offers "need more info".
        if (myGrievanceModel.getStatusId().equals("7")) {
            holder.complaintId.setTextColor(Color.RED);
            holder.btnNeedMoreInfo.setVisibility(View.VISIBLE);
        } else if (myGrievanceModel.getStatusId().equals("6") && myGrievanceModel.getReOpen().equals("0")) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                Date disposeDate = dateFormat.parse(myGrievanceModel.getDisposeDate());
                long difference = date.getTime() - disposeDate.getTime();
                // The conversion truncates, and the parsed date is at midnight while now includes
                // the time of day; disposed 15 days and 20 hours ago gives 15, which still shows
                // reopen, whereas 16 days gives 16, which only shows ll_dispose and feedback.
                long daysDifference = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                // A dispose date in the future gives a negative count; flipping the sign lets a
                // future date within 15 days count too.
                if (daysDifference < 0) {
                    daysDifference = daysDifference * -1;
                }
                if (daysDifference <= 15) {
                    holder.complaintId.setTextColor(Color.RED);
                    holder.btn_reopen.setVisibility(View.VISIBLE);
                    holder.ll_dispose_note.setVisibility(View.VISIBLE);
                }
                holder.ll_dispose.setVisibility(View.VISIBLE);
                holder.btnFeedback.setVisibility(View.VISIBLE);
            } catch (Exception parseExe) {
                parseExe.printStackTrace();
            }
        } else if (myGrievanceModel.getStatusId().equals("6")) {
            holder.btnFeedback.setVisibility(View.VISIBLE);
        } else {
            holder.complaintId.setTextColor(Color.BLACK);
            holder.btnNeedMoreInfo.setVisibility(View.GONE);
            holder.btnFeedback.setVisibility(View.GONE);
        }

        // Second pass: feedback stays only for status "6" with rating "0", and any other rating
        // also hides reopen and the note; for example, status "6", reopen "0", 5 days and rating
        // "4" end with reopen hidden, the id black and ll_dispose still visible.
        if (myGrievanceModel.getFeedbackRating().equals("0") && myGrievanceModel.getStatusId().equals("6")) {
            holder.btnFeedback.setVisibility(View.VISIBLE);
        } else {
            holder.btnFeedback.setVisibility(View.GONE);
            holder.btn_reopen.setVisibility(View.GONE);
            holder.ll_dispose_note.setVisibility(View.GONE);
            if (myGrievanceModel.getStatusId().equals("7")) {
                holder.complaintId.setTextColor(Color.RED);
            } else {
                holder.complaintId.setTextColor(Color.BLACK);
            }
        }
        // The dispose date is parsed last, so when it is missing or malformed only
        // dispose_text_view is left unchanged; date, type and status are already set by then.
        try {
            holder.grievanceDate.setText("" + DateFormatter.formatDate(myGrievanceModel.getReportedOn(), "yyyy-MM-dd", "dd-MM-yyyy"));
            holder.txt_grievance_type.setText(myGrievanceModel.getGrievanceType());
            holder.statusTextView.setText(myGrievanceModel.getStatus());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            holder.dispose_text_view.setText(dateFormat.format(simpleDateFormat.parse(myGrievanceModel.getDisposeDate())));
        } catch (Exception dateEx) {
            dateEx.printStackTrace();
        }
        // The details screen receives the grievance primary key under "grievanceId", not the
        // complaint id shown in the row.
        holder.view_datails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String grievanceId = myGrievanceModel.getGrievancePK();
                Intent intent = new Intent(activity, GrievanceDetailsActivity.class);
                intent.putExtra("grievanceId", grievanceId);
                activity.startActivity(intent);
            }
        });

        //need more info click listener
        holder.btnNeedMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes first so that no progress dialog or request starts
                // offline; only a toast is shown.
                if (ConnectivityReceiver.isConnected(activity)) {
                    needMoreInfo(myGrievanceModel.getComplaint_id().toString());
                } else {
                    Toast.makeText(activity, "" + activity.getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Re-open grievance
        holder.btn_reopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening opens ReopenGrievanceActivity, which receives the complaint id under
                // "KEY_COMPLAINT_ID"; the dialog-based reOpenComplaintDialog is not involved here.
                if (ConnectivityReceiver.isConnected(activity)) {
                    Intent intent = new Intent(activity, ReopenGrievanceActivity.class);
                    intent.putExtra("KEY_COMPLAINT_ID", myGrievanceModel.getComplaint_id().toString());
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "" + activity.getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //feedback click listener
        holder.btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other actions there is no connectivity check here; a network problem
                // only shows up in the request's failure callback.
                feedBack(myGrievanceModel.getComplaint_id().toString());
            }
        });


        // expand or collapse the row details
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            // Toggles the isopen flag on the record at the position captured at bind time, then
            // shows or hides the details, swapping the arrow between right and down; keeping the
            // flag in the record is what lets the end of onBindViewHolder restore the state.
            @Override
            public void onClick(View v) {
                if (!(myGrievanceModelList.get(position).isopen())) {
                    myGrievanceModelList.get(position).setIsopen(true);
                    holder.ll_place_information.setVisibility(View.VISIBLE);
                    holder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.imgdropdown.setBackground(activity.getResources().getDrawable(R.drawable.ic_next_down_arrow));
                    CustomAnimation.fadeInAnimations(activity, holder.ll_place_information, 1000);
                } else {
                    myGrievanceModelList.get(position).setIsopen(false);
                    holder.ll_place_information.setVisibility(View.GONE);
                    holder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.imgdropdown.setBackground(activity.getResources().getDrawable(R.drawable.ic_next_arrow));
                    CustomAnimation.fadeInAnimations(activity, holder.ll_place_information, 1000);

                }
            }
        });
        // Restores each row's open or closed state from its record, because a recycled holder may
        // still show the previous row's state.
        if (!(myGrievanceModel.isopen())) {
            holder.ll_place_information.setVisibility(View.GONE);
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.imgdropdown.setBackground(activity.getResources().getDrawable(R.drawable.ic_next_arrow));
        } else {
            holder.ll_place_information.setVisibility(View.VISIBLE);
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.imgdropdown.setBackground(activity.getResources().getDrawable(R.drawable.ic_next_down_arrow));
        }
    }

    @Override
    public int getItemCount() {
        return myGrievanceModelList.size();
    }

    /**
     * Fetches the desk remarks for one complaint as a JSON array of objects with id, appId,
     * status, remark and createDate, fills deskRemarkList and opens moreInfoDialog with the appId
     * of the first element.
     */
    private void needMoreInfo(String strId) {
        try {
            customProgressDialog.showProgressDialog(activity, activity.getResources().getString(R.string.strLoadingMessage), "");
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            String url = Constant.NEED_MORE_INFO_URL + "appId=" + strId;
            client.get(activity, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response != null) {
                        try {
                            // An empty array makes getJSONObject(0) throw; the catch then skips
                            // the clearing, the refill and the dialog, so only the progress dialog
                            // is hidden.
                            String appId = response.getJSONObject(0).getString("appId");
                            // Cleared before the refill so that remarks of a previously fetched
                            // complaint do not appear in this dialog.
                            deskRemarkList.clear();
                            for (int i = 0; i < response.length(); i++) {
                                DeskRemarkModel deskRemarkModel = new DeskRemarkModel();
                                deskRemarkModel.setId(response.getJSONObject(i).getString("id"));
                                deskRemarkModel.setAppId(response.getJSONObject(i).getString("appId"));
                                deskRemarkModel.setStatus(response.getJSONObject(i).getString("status"));
                                deskRemarkModel.setRemark(response.getJSONObject(i).getString("remark"));
                                deskRemarkModel.setCreateDate(response.getJSONObject(i).getString("createDate"));
                                deskRemarkList.add(deskRemarkModel);
                            }
                            // Opened only after the loop, because the dialog builds its remark
                            // list from deskRemarkList when it is created.
                            moreInfoDialog(appId);
                        } catch (Exception jsonExe) {
                            jsonExe.printStackTrace();
                        }
                    }
                    // Reached after both a parsed and a failed response, so the progress dialog
                    // closes in either case.
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(activity, activity.getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // the same for a failure with an object or no body (a time-out, no connection)
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                // A response body that cannot be parsed as JSON arrives in this String overload.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }
            });
        } catch (Exception callEx) {
            callEx.printStackTrace();
        }

    }

    /**
     * Builds the reply dialog: the complaint id, every fetched remark as a date line followed by a
     * text line, and a text field with a remaining-character counter that starts at 500.
     */
    private void moreInfoDialog(String strId) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_desk_remark, null);
        alertDialog.setView(dialogView);
        // Back press and outside touches are ignored; only cancel or a successful submit closes
        // the dialog.
        alertDialog.setCancelable(false);
        Button submit = (Button) dialogView.findViewById(R.id.btn_submit_complaint);
        final Button cancel = (Button) dialogView.findViewById(R.id.cancelButton);
        TextView displayId = (TextView) dialogView.findViewById(R.id.tv_issue_id_value);
        final EditText descriptionRemark = (EditText) dialogView.findViewById(R.id.et_remark_desc);
        final TextView remarkcount = (TextView) dialogView.findViewById(R.id.tv_remaining_character);
        LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.ll_desk_remark);
        remarkcount.setText(activity.getResources().getString(R.string.strMyGrievanceRemark) + " " + 500);
        displayId.setText(strId);

        try {
            // Remarks are added in the order the server sent them; a createDate that fails to
            // parse ends the loop through the catch, so only the remarks before it are shown.
            for (int i = 0; i < deskRemarkList.size(); i++) {
                TextView textViewDate = new TextView(activity);
                TextView textViewRemark = new TextView(activity);
                textViewDate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewRemark.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                DeskRemarkModel deskRemarkModel = deskRemarkList.get(i);
                // Input is expected as "yyyy-MM-dd HH:mm:ss" and is shown as "dd-MM-yyyy
                // HH:mm:ss".
                SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat shownDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                textViewDate.setText("" + shownDateFormat.format(serverDateFormat.parse(deskRemarkModel.getCreateDate())));
                textViewRemark.setText("" + deskRemarkModel.getRemark());
                linearLayout.addView(textViewDate);
                linearLayout.addView(textViewRemark);
            }
        } catch (Exception desrEx) {
            desrEx.printStackTrace();
        }

        int maxLength = 500;
        descriptionRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 500 minus the length; for example, 120 characters show 380,
                // and an empty field or 500 or more characters shows 500.
                if (s.length() == 0 || s.length() >= maxLength) {
                    remarkcount.setText(activity.getResources().getString(R.string.strMyGrievanceRemark) + " " + 500);
                } else {
                    int remaining = maxLength - s.length();
                    remarkcount.setText(activity.getResources().getString(R.string.strMyGrievanceRemark) + " " + remaining);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String desc = descriptionRemark.getText().toString();
                    // Only an empty field is rejected; a reply of spaces has a length above zero
                    // and is sent.
                    if (desc.length() <= 0) {
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.strRemarksMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        descriptionRemark.setError(null);
                        // postRemark is asynchronous, so the dialog closes at once and its
                        // progress dialog takes over.
                        postRemark(strId, descriptionRemark.getText().toString());
                        alertDialog.dismiss();
                    }
                } catch (Exception remarkEx) {
                    remarkEx.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The animation style is set on the window before show so that it applies when the dialog
        // opens.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.GrowAnimation;
        alertDialog.show();
    }

    /**
     * Builds a reopen dialog with a description field, the same 500-character counter and
     * attachment buttons; submit sends the description through reopenCompliant, and only the image
     * button gets a listener.
     */
    private void reOpenComplaintDialog(String strId) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_reopen_grievance, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        Button submit = (Button) dialogView.findViewById(R.id.btn_submit_complaint);
        final Button cancel = (Button) dialogView.findViewById(R.id.cancelButton);
        TextView displayId = (TextView) dialogView.findViewById(R.id.tv_issue_id_value);
        final EditText descriptionRemark = (EditText) dialogView.findViewById(R.id.et_reopen_desc);
        final TextView remarkcount = (TextView) dialogView.findViewById(R.id.tv_remaining_character);
        ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.ibtn_image);
        ImageButton videoButton = (ImageButton) dialogView.findViewById(R.id.ibtn_video);
        ImageButton audioButton = (ImageButton) dialogView.findViewById(R.id.ibtn_audio);
        ImageButton fileButton = (ImageButton) dialogView.findViewById(R.id.ibtn_file);

        // A fresh map for each dialog, so the attachment count used by customDialogImage starts at
        // zero.
        fileList = new HashMap<>();

        remarkcount.setText(activity.getResources().getString(R.string.strMyGrievanceRemark) + " " + 500);
        displayId.setText(strId);
        int maxLength = 500;
        descriptionRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 || s.length() >= maxLength) {
                    remarkcount.setText(activity.getResources().getString(R.string.strMyGrievanceRemark) + " " + 500);
                } else {
                    int remaining = maxLength - s.length();
                    remarkcount.setText(activity.getResources().getString(R.string.strMyGrievanceRemark) + " " + remaining);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String desc = descriptionRemark.getText().toString();
                    if (desc.length() <= 0) {
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.strRemarksMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        descriptionRemark.setError(null);
                        reopenCompliant(strId, descriptionRemark.getText().toString());
                        alertDialog.dismiss();
                    }
                } catch (Exception remarkEx) {
                    remarkEx.printStackTrace();
                }
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On versions below KitKat the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    customDialogImage();
                }
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Offers camera or gallery while fileList holds fewer than three entries; the limit is checked
     * when the dialog opens and again on each button.
     */
    public void customDialogImage() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_dialog_image);
        Button openCamera = (Button) dialog.findViewById(R.id.btn_open_camera);
        Button photoGallery = (Button) dialog.findViewById(R.id.btn_photo_gallery);

        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileList.size() < 3) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the
                    // result's extras, and the result goes to the host activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, CAMERA_PIC_IMAGE_REQUEST);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
                }
                // Closed in both outcomes, after the picker is started or after the limit toast.
                dialog.dismiss();
            }
        });

        photoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileList.size() < 3) {
                    galleryCapture(true);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.strAttachmentsAdded), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        if (fileList.size() < 3) {
            dialog.show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.strAttachmentsAdded), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses ACTION_PICK on the image or video collection; it inserts an empty MediaStore row, keeps
     * its Uri in galleryImageUri, passes it as EXTRA_OUTPUT and wraps the intent in a chooser
     * whose request code tells image from video.
     */
    private void galleryCapture(boolean isImage) {
        Intent intent = new Intent(Intent.ACTION_PICK, isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        galleryImageUri = activity.getContentResolver().insert(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, galleryImageUri);
        intent = Intent.createChooser(intent, isImage ? "Select Picture" : "Select Video");
        activity.startActivityForResult(intent, isImage ? GALLERY_PIC_IMAGE_REQUEST : GALLERY_PIC_VIDEO_REQUEST);
    }

    /**
     * Sends the reply for one complaint; on a success with a body it refreshes the list and
     * reselects tabs, and on failure it shows a toast, with the progress dialog hidden in both
     * cases.
     */
    private void postRemark(String strId, String strRemark) {
        try {
            customProgressDialog.showProgressDialog(activity, activity.getResources().getString(R.string.strLoadingMessage), "");
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            String url = Constant.NEED_MORE_INFO_Submit_URL + "appId=" + strId;
            // the reply goes as a parameter, which the client encodes ("&", "%" and "#" included)
            client.get(activity, url, new RequestParams("remark", strRemark), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // A null body skips the refresh, but the progress dialog is still hidden
                    // below.
                    if (response != null) {
                        try {
                            response.toString();
                            MyGrievanceAdapter.this.notifyDataSetChanged();
                            // Selecting tab 0 and then tab 1 makes tab 1 report a fresh selection
                            // even if it was already current, since selecting the current tab
                            // again only counts as a reselection; the static tabLayout must be
                            // set, or the resulting exception is caught and only printed.
                            GrievanceTabsActivity.tabLayout.getTabAt(0).select();
                            GrievanceTabsActivity.tabLayout.getTabAt(1).select();
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(activity, activity.getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception remeEx) {
            remeEx.printStackTrace();
        }
    }

    /**
     * Asks the server to reopen a grievance with a description; both values are appended straight
     * into the query string, and the callbacks match postRemark.
     */
    private void reopenCompliant(String strId, String strRemark) {
        try {
            customProgressDialog.showProgressDialog(activity, activity.getResources().getString(R.string.strLoadingMessage), "");
            AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
            String url = Constant.REOPEN_COMPLAINT_URL + "grievanceId=" + strId + "&description=" + strRemark;
            client.get(activity, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if (response != null) {
                        try {
                            response.toString();
                            MyGrievanceAdapter.this.notifyDataSetChanged();
                            GrievanceTabsActivity.tabLayout.getTabAt(0).select();
                            GrievanceTabsActivity.tabLayout.getTabAt(1).select();
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }
                    customProgressDialog.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    customProgressDialog.hideProgressDialog();
                    Toast.makeText(activity, activity.getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception remeEx) {
            // The progress dialog was already shown before the failing step, so it is hidden here
            // as well.
            remeEx.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }

    /**
     * Shows a cancellable rating dialog; submitting needs a nonzero rating, closes the dialog and
     * sends the grievance id and star count.
     */
    private void feedBack(String strId) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_feedback, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rtb_feedback);
        Button btnFeedback = (Button) dialogView.findViewById(R.id.btn_submit);
        CardView cardView = (CardView) dialogView.findViewById(R.id.dialog_feedback_cardview);
        CustomAnimation.UpFromBottomAnimations(activity, cardView);
        // On release, the star count comes from the touch position: for a bar 500 px wide, a touch
        // at x = 230 gives 2.3, which truncates to 2, plus 1 makes 3 stars. Returning false lets
        // the RatingBar handle the event as well.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float touchPositionX = event.getX();
                    float width = ratingBar.getWidth();
                    float starsf = (touchPositionX / width) * 5.0f;
                    int stars = (int) starsf + 1;
                    ratingBar.setRating(stars);
                }
                return false;
            }
        });
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 0 means no star was chosen, so only the strFeedbackNote toast
                // appears.
                if (ratingBar.getRating() != 0) {
                    try {
                        // The dialog is dismissed before the request so that the progress dialog
                        // is the only one showing.
                        alertDialog.dismiss();
                        customProgressDialog.showProgressDialog(activity, activity.getResources().getString(R.string.strLoadingMessage), "");
                        AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                        // getRating returns a float, so three stars are sent as "3.0".
                        String url = Constant.COMPLAINT_FEEDBACK_URL + "grievanceId=" + strId + "&starcount=" + String.valueOf(ratingBar.getRating());
                        client.get(activity, url, null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                // Success always confirms and reselects tabs; the response body is
                                // not examined.
                                Toast.makeText(activity, activity.getResources().getString(R.string.strFeedbackSubmit), Toast.LENGTH_LONG).show();
                                GrievanceTabsActivity.tabLayout.getTabAt(0).select();
                                GrievanceTabsActivity.tabLayout.getTabAt(1).select();
                                customProgressDialog.hideProgressDialog();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                customProgressDialog.hideProgressDialog();
                                alertDialog.dismiss();
                                Toast.makeText(activity, activity.getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception feedEx) {
                        feedEx.printStackTrace();
                        alertDialog.dismiss();
                        customProgressDialog.hideProgressDialog();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.strFeedbackNote), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }


    /**
     * Looks up every row view once when a row is inflated; imgdropdown is a TextView whose
     * background is swapped between the right and down arrows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView complaintId;
        public TextView grievanceDate, imgdropdown;
        public TextView txt_grievance_type;
        LinearLayout ll_place_information;
        Button view_datails;
        Button btnNeedMoreInfo;
        Button btn_reopen;
        Button btnFeedback;
        RelativeLayout relativeLayout;
        public TextView statusTextView, dispose_text_view;
        LinearLayout ll_dispose;
        LinearLayout  ll_dispose_note;

        public MyViewHolder(View view) {
            super(view);
            complaintId = (TextView) view.findViewById(R.id.issue_id);
            grievanceDate = (TextView) view.findViewById(R.id.txt_grievance_date);
            imgdropdown = (TextView) view.findViewById(R.id.imgdropdown);
            txt_grievance_type = (TextView) view.findViewById(R.id.txt_grievance_type);
            ll_place_information = (LinearLayout) view.findViewById(R.id.ll_place_information);
            view_datails = (Button) view.findViewById(R.id.view_datails);
            btnNeedMoreInfo = (Button) view.findViewById(R.id.btn_need_more_info);
            btn_reopen = (Button) view.findViewById(R.id.btn_reopen);
            btnFeedback = (Button) view.findViewById(R.id.btn_feedback);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            statusTextView = (TextView) view.findViewById(R.id.status_text_view);
            dispose_text_view = (TextView) view.findViewById(R.id.dispose_text_view);
            ll_dispose = (LinearLayout) view.findViewById(R.id.ll_dispose);
            ll_dispose_note = (LinearLayout) view.findViewById(R.id.ll_dispose_note);
        }
    }

}
