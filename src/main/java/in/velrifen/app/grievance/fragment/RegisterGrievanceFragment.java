/*
 * Builds the grievance form in onCreateView. That method resets the static attachment state, hides
 * the sub-category levels and starts two independent GETs, one for the category tree and one for
 * the offices. Each choice on a category level refills the level below from the chosen category's
 * "children" array, then asks the server again for the dynamic label. Picked files come back
 * through onActivityResult into addAttachment, which updates the static fileList and attachedBytes
 * and the nameList that AttachFileAdapter reads. Submit checks missingField, serializes a
 * Grievance with Gson and posts it. Once the post succeeds, a copy of the file map goes to
 * ReopenGrievanceActivity.ImageUploadTask, the form is cleared and tab 1 is selected.
 */
package in.velrifen.app.grievance.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.velrifen.app.R;
import in.velrifen.app.grievance.activity.GrievanceTabsActivity;
import in.velrifen.app.grievance.activity.ReopenGrievanceActivity;
import in.velrifen.app.grievance.adapter.AttachFileAdapter;
import in.velrifen.app.grievance.model.Bcp;
import in.velrifen.app.grievance.model.Category;
import in.velrifen.app.grievance.model.Grievance;
import in.velrifen.app.grievance.model.Rto;
import in.velrifen.app.grievance.model.User;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.FilePath;
import in.velrifen.app.util.GPSTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab 0: the form that registers a grievance. The category path (main category and up to three
 * sub-categories) follows the server's category tree, the dynamic input's label comes from the
 * server for the chosen path, and up to 3 attachments of at most 10 MB together go with it. Submit
 * posts the grievance, uploads each attachment, and shows the list in tab 1.
 */
public class RegisterGrievanceFragment extends Fragment implements View.OnClickListener {

    /** Bytes of the files attached so far (the reopen screen keeps its own total here too). */
    public static int attachedBytes;
    /** The attached files' paths by key, keys from 10000 up. */
    public static Map<Integer, String> fileList = new HashMap<Integer, String>();

    /**
     * These request codes let onActivityResult tell the pickers apart. Only
     * CAMERA_PIC_IMAGE_REQUEST is handled separately; every other code is read as a returned
     * content URI.
     */
    private static final int CAMERA_PIC_IMAGE_REQUEST = 1337;
    private static final int CAMERA_PIC_VIDEO_REQUEST = 1557;
    private static final int GALLERY_PIC_IMAGE_REQUEST = 1338;
    private static final int GALLERY_PIC_VIDEO_REQUEST = 1558;
    private static final int PICKFILE_REQUEST_CODE = 1137;
    private static final int AUDIO_REQUEST_CODE = 1;
    /**
     * This limit is checked twice: in onClick before a picker opens, and again in addAttachment
     * when the result comes back.
     */
    private static final int MAX_FILES = 3;
    /**
     * The running total is converted as bytes / 1024 / 1024, so the limit is 10,485,760 bytes.
     */
    private static final double MAX_SIZE_MB = 10;
    /** Tells the server where a grievance comes from. */
    private static final String SOURCE = "Android";

    /**
     * token goes into the "token" header of every request here. descKey picks which name field of
     * categories, offices and the dynamic label is shown.
     */
    String token, descKey;
    /**
     * The index is the category level: 0 is the main category, 1 to 3 the sub-categories. Each
     * spinner's parent view is shown or hidden as a whole, and that visibility is what
     * missingField tests.
     */
    Spinner[] categorySpinners;
    /** The categories each level offers now; null when the level is not offered. */
    JSONArray[] categoryLevels = new JSONArray[4];
    /**
     * The object whose "rto" and "bcp" arrays feed the office spinner. It stays null until that
     * request succeeds.
     */
    JSONObject offices;
    Spinner officeSpinner;
    RadioGroup officeRadioGroup;
    TextView dynamicLabelTextView, incidentDateTextView, incidentTimeTextView;
    EditText dynamicInputEditText, reasonEditText, descriptionEditText;
    /**
     * Set only by the pickers, in the forms yyyy-MM-dd and HH:mm:00 that go into the Grievance.
     * Null means not picked yet, which missingField reports.
     */
    String incidentDate, incidentTime;
    /**
     * Kept in step with fileList. Both collections are handed to AttachFileAdapter and changed in
     * place, so these same instances must be kept.
     */
    List<String> nameList = new ArrayList<String>();
    AttachFileAdapter adapter;
    RecyclerView attachFileRecyclerView;
    /**
     * The next key for fileList. It only grows, so keys stay distinct even after clearForm.
     */
    int fileId = 10000;
    GPSTracker gpsTracker;
    CustomProgressDialog customProgressDialog = new CustomProgressDialog();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_grievance, container, false);
        token = CustomSharedPreference.getString(getActivity(), "token");
        // A lang_id of "2" selects the "marDesc" field; any other value selects "engDesc".
        descKey = "2".equals(CustomSharedPreference.getString(getActivity(), "lang_id")) ? "marDesc" : "engDesc";
        gpsTracker = new GPSTracker(getActivity());

        // The array order is the level order that categoryLevels, chosenCategory and the listeners
        // below use.
        categorySpinners = new Spinner[]{(Spinner) view.findViewById(R.id.sp_main_category), (Spinner) view.findViewById(R.id.sp_sub_category1),
                (Spinner) view.findViewById(R.id.sp_sub_category2), (Spinner) view.findViewById(R.id.sp_sub_category3)};
        for (int i = 0; i < categorySpinners.length; i++) {
            // Copied into a final local so that each anonymous listener keeps its own level.
            final int level = i;
            categorySpinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // a chosen category offers its children on the next level
                    if (level < 3) {
                        // With the prompt chosen, chosen is null, so the next level and every
                        // deeper level are emptied and hidden. Level 3 has no level below it and
                        // only refreshes the label.
                        JSONObject chosen = chosenCategory(level);
                        fillCategoryLevel(level + 1, chosen == null ? null : chosen.optJSONArray("children"));
                    }
                    // Asked for again after a change on any level, because the label request
                    // carries all four ids.
                    loadDynamicLabel();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        dynamicLabelTextView = (TextView) view.findViewById(R.id.tv_dynamic_label);
        dynamicInputEditText = (EditText) view.findViewById(R.id.et_dynamic_input);
        reasonEditText = (EditText) view.findViewById(R.id.et_reason);
        descriptionEditText = (EditText) view.findViewById(R.id.et_description);
        incidentDateTextView = (TextView) view.findViewById(R.id.tv_incident_date);
        incidentTimeTextView = (TextView) view.findViewById(R.id.tv_incident_time);
        officeSpinner = (Spinner) view.findViewById(R.id.sp_office);
        officeRadioGroup = (RadioGroup) view.findViewById(R.id.rg_office);
        // Switching between RTO and BCP rebuilds the office spinner from the offices already
        // loaded. The new adapter puts the choice back on the prompt.
        officeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                fillOffices();
            }
        });

        // fileList and attachedBytes are static and outlive this view. Resetting them here keeps a
        // recreated view from counting, showing or uploading files left from before.
        fileList.clear();
        nameList.clear();
        attachedBytes = 0;
        attachFileRecyclerView = (RecyclerView) view.findViewById(R.id.recy_attach_file_list);
        attachFileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the same nameList and fileList objects that addAttachment and
        // clearForm change, so notifyDataSetChanged is enough to refresh it.
        adapter = new AttachFileAdapter(getActivity(), nameList, fileList);
        attachFileRecyclerView.setAdapter(adapter);

        // The four attach buttons have no case of their own in onClick and fall to its default
        // branch.
        for (int id : new int[]{R.id.ibtn_image, R.id.ibtn_video, R.id.ibtn_audio, R.id.ibtn_file,
                R.id.tv_incident_date, R.id.tv_incident_time, R.id.btn_submit_grievance}) {
            view.findViewById(id).setOnClickListener(this);
        }

        // Shows level 0 with only the prompt and hides levels 1 to 3 until the category request
        // answers.
        fillCategoryLevel(0, null);
        get("/mvd-service/grievance/categories", new Loaded() {
            @Override
            public void onLoaded(String body) throws Exception {
                // A top-level array. Each element carries categoryId, the descKey name and an
                // optional "children" array of the same shape.
                fillCategoryLevel(0, new JSONArray(body));
            }
        });
        get("/mvd-service/grievance/offices", new Loaded() {
            @Override
            public void onLoaded(String body) throws Exception {
                // Until this answer arrives, officeList gives an empty array, so the office
                // spinner offers only the prompt.
                offices = new JSONObject(body);
                fillOffices();
            }
        });
        return view;
    }

    /** What is done with a successful answer's body. */
    interface Loaded {
        /**
         * Any exception thrown here is caught by get and reported as failed(0).
         */
        void onLoaded(String body) throws Exception;
    }

    /** GETs a backend path with the token; a failure shows the error message. */
    private void get(String path, final Loaded loaded) {
        // On success the body is decoded as UTF-8 before it is handed to the callback.
        AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
        client.addHeader("token", token);
        client.get(Constant.baseUrl + path, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    loaded.onLoaded(new String(responseBody, "UTF-8"));
                } catch (Exception e) {
                    // 0 is passed for a body that could not be used, so it skips the 401 branch
                    // and shows the generic toast.
                    failed(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failed(statusCode);
            }
        });
    }

    /**
     * Hides the progress dialog even for requests that never showed it. The null check skips the
     * toast once the fragment is detached, since an answer can arrive after the user leaves. A 401
     * goes to tokenExpire, and any other status shows the generic message.
     */
    private void failed(int statusCode) {
        customProgressDialog.hideProgressDialog();
        if (getActivity() == null) {
            return;
        }
        if (statusCode == 401) {
            CustomAsyncHttpClient.tokenExpire(getActivity());
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
        }
    }

    /** Offers the given categories on a level, or hides the level (and those below) without any. */
    private void fillCategoryLevel(int level, JSONArray categories) {
        // Walks from the given level down to the last one. The given level gets categories, and
        // every deeper level is cut to just the prompt, because a new parent choice invalidates
        // them. Example: fillCategoryLevel(1, two children) shows level 1 with 3 items and hides
        // levels 2 and 3.
        for (int i = level; i < categorySpinners.length; i++) {
            JSONArray offered = i == level ? categories : null;
            categoryLevels[i] = offered;
            List<String> items = new ArrayList<String>();
            // The prompt sits at position 0, so category j appears at spinner position j + 1.
            // chosenCategory undoes that offset.
            items.add(getResources().getString(R.string.strSelect));
            for (int j = 0; offered != null && j < offered.length(); j++) {
                items.add(offered.optJSONObject(j).optString(descKey));
            }
            // An empty children array hides the level as well, so choosing a leaf category ends
            // the path and missingField asks for nothing below it.
            setItems(categorySpinners[i], items);
            // level 0 always shows; the others only while their parent offers children
            ((View) categorySpinners[i].getParent()).setVisibility(
                    i == 0 || (offered != null && offered.length() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    private void setItems(Spinner spinner, List<String> items) {
        // A fresh adapter each time, which also moves the selection back to position 0, the
        // prompt.
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(itemAdapter);
    }

    /** The category chosen on a level, or null. */
    private JSONObject chosenCategory(int level) {
        // Position 0 (the prompt) and -1 (no selection) both give null. Any other position maps to
        // element position - 1; for example, spinner position 2 is element 1.
        int position = categorySpinners[level].getSelectedItemPosition();
        return categoryLevels[level] == null || position < 1 ? null : categoryLevels[level].optJSONObject(position - 1);
    }

    private int chosenCategoryId(int level) {
        JSONObject chosen = chosenCategory(level);
        // Returns 0 for an unchosen level. loadDynamicLabel reads 0 as "not chosen" and sends it
        // as is in the query.
        return chosen == null ? 0 : chosen.optInt("categoryId");
    }

    /** Asks the server for the dynamic input's label of the chosen path; no label hides the input. */
    private void loadDynamicLabel() {
        // The input row is hidden on every change and comes back only when the server answers with
        // a label for the new path.
        final View row = (View) dynamicInputEditText.getParent();
        row.setVisibility(View.GONE);
        // A label is requested only once both the main category and sub-category 1 are chosen.
        // Deeper levels may still be 0.
        if (chosenCategoryId(0) == 0 || chosenCategoryId(1) == 0) {
            return;
        }
        AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
        client.addHeader("token", token);
        // Example: main category 4 and sub-category 9 with nothing deeper give
        // maincategoryid=4&subcategory1id=9&subcategory2id=0&subcategory3id=0.
        client.get(Constant.baseUrl + "/mvd-service/grievance/dynamiclabel?maincategoryid=" + chosenCategoryId(0)
                + "&subcategory1id=" + chosenCategoryId(1) + "&subcategory2id=" + chosenCategoryId(2)
                + "&subcategory3id=" + chosenCategoryId(3), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The answer must be an object with the descKey field. Otherwise the exception
                    // is caught and the row stays hidden.
                    dynamicLabelTextView.setText(new JSONObject(new String(responseBody, "UTF-8")).getString(descKey));
                    row.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // the chosen path has no dynamic input
            }
        });
    }

    private boolean rtoChosen() {
        // Any other checked state, including none, counts as BCP in officeList, fillOffices and
        // submitGrievance.
        return officeRadioGroup.getCheckedRadioButtonId() == R.id.rb_rto;
    }

    /** The RTO or BCP offices, as the radio buttons choose. */
    private JSONArray officeList() {
        // Before offices loads, this is an empty array rather than null, so the loop in
        // fillOffices runs zero times.
        return offices == null ? new JSONArray() : offices.optJSONArray(rtoChosen() ? "rto" : "bcp");
    }

    private void fillOffices() {
        List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.strSelect));
        JSONArray list = officeList();
        for (int i = 0; i < list.length(); i++) {
            JSONObject office = list.optJSONObject(i);
            // Each item reads "code - name"; for example, rtoCode "A1" with name "Central" shows
            // as "A1 - Central". Spinner positions are officeList indexes plus one, which
            // submitGrievance relies on.
            items.add(office.optString(rtoChosen() ? "rtoCode" : "bcpCode") + " - " + office.optString(descKey));
        }
        setItems(officeSpinner, items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_grievance:
                submitGrievance();
                break;
            case R.id.tv_incident_date:
                pickDate();
                break;
            case R.id.tv_incident_time:
                pickTime();
                break;
            default:
                // The count is checked before any picker opens, so a fourth attachment is refused
                // without leaving the screen.
                if (fileList.size() >= MAX_FILES) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.strAttachmentsAdded), Toast.LENGTH_LONG).show();
                } else if (v.getId() == R.id.ibtn_audio) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), AUDIO_REQUEST_CODE);
                } else if (v.getId() == R.id.ibtn_file) {
                    // The file button accepts only PDF documents.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"), PICKFILE_REQUEST_CODE);
                } else {
                    // The image and video buttons share chooseSource, and the flag tells them
                    // apart.
                    chooseSource(v.getId() == R.id.ibtn_image);
                }
        }
    }

    /** Offers the camera or the gallery for an image or a video. */
    private void chooseSource(final boolean isImage) {
        // Both dialog buttons share one listener. It dismisses the dialog, then tells camera from
        // gallery by the id of the pressed button; the image and video layouts use different ids.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(isImage ? R.layout.custom_dialog_image : R.layout.custom_dialog_video);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
                if (button.getId() == R.id.btn_open_camera || button.getId() == R.id.btn_capture_video) {
                    startActivityForResult(new Intent(isImage ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE),
                            isImage ? CAMERA_PIC_IMAGE_REQUEST : CAMERA_PIC_VIDEO_REQUEST);
                } else {
                    // A gallery pick goes through a chooser, and its result comes back as a
                    // content URI.
                    Intent pick = new Intent(Intent.ACTION_PICK, isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(pick, isImage ? "Select Picture" : "Select Video"),
                            isImage ? GALLERY_PIC_IMAGE_REQUEST : GALLERY_PIC_VIDEO_REQUEST);
                }
            }
        };
        dialog.findViewById(isImage ? R.id.btn_open_camera : R.id.btn_capture_video).setOnClickListener(listener);
        dialog.findViewById(isImage ? R.id.btn_photo_gallery : R.id.btn_video_gallery).setOnClickListener(listener);
        dialog.getWindow().getAttributes().windowAnimations = R.style.GrowAnimation;
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no Intent, adds nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Any failure while saving or resolving the file shows the generic message instead of
        // adding it.
        try {
            String path;
            if (requestCode == CAMERA_PIC_IMAGE_REQUEST) {
                // the camera app hands back the picture in the "data" extra; it is kept as a file
                Bitmap picture = (Bitmap) data.getExtras().get("data");
                // The name is the current time in milliseconds, inside the app's cache directory,
                // so each capture gets a file of its own.
                File file = new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                // Saved as JPEG at quality 100; the resulting file size is what counts toward the
                // 10 MB limit.
                picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                path = file.getPath();
            } else {
                // Every other request code, video capture included, resolves the returned URI to a
                // path through FilePath. addAttachment rejects a null path.
                path = FilePath.getPath(getActivity(), data.getData());
            }
            addAttachment(path);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_SHORT).show();
        }
    }

    /** Lists a picked file, unless it would pass the limit of 3 files or 10 MB together. */
    private void addAttachment(String path) {
        // The path must name an existing regular file, because its length is needed for the size
        // check.
        if (path == null || !new File(path).isFile()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_SHORT).show();
            return;
        }
        int size = (int) new File(path).length();
        if (fileList.size() >= MAX_FILES) {
            Toast.makeText(getActivity(), getResources().getString(R.string.strAttachmentsAdded), Toast.LENGTH_LONG).show();
        } else if ((attachedBytes + (double) size) / 1024 / 1024 > MAX_SIZE_MB) {
            Toast.makeText(getActivity(), getResources().getString(R.string.strAttachmentSizeMsg), Toast.LENGTH_LONG).show();
        } else {
            attachedBytes += size;
            // The same path goes into both collections, and nameList keeps the order in which
            // files were added.
            fileList.put(fileId++, path);
            nameList.add(path);
            adapter.notifyDataSetChanged();
            attachFileRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void pickDate() {
        Calendar now = Calendar.getInstance();
        // The dialog opens on today's date.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // DatePicker months count from 0, hence month + 1. Locale.ENGLISH keeps the digits
                // ASCII whatever the app language. The stored value is year first; the shown text
                // is day first.
                incidentDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day);
                incidentDateTextView.setText(String.format(Locale.ENGLISH, "%02d-%02d-%04d", day, month + 1, year));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // an incident lies in the past
        dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        dialog.show();
    }

    private void pickTime() {
        Calendar now = Calendar.getInstance();
        // The final true selects the 24-hour clock.
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                // Seconds are fixed at 00, and the field shows only the first five characters.
                // Example: 9:05 PM is stored as 21:05:00 and shown as 21:05.
                incidentTime = String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute);
                incidentTimeTextView.setText(incidentTime.substring(0, 5));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /** The label of the first required field left empty, or null. */
    private String missingField() {
        // Checks fields in form order and returns the first gap, so the user hears about one field
        // at a time. A category level counts only while its row is visible, and every level after
        // 0 shares the sub-category label.
        for (int level = 0; level < categorySpinners.length; level++) {
            if (((View) categorySpinners[level].getParent()).getVisibility() == View.VISIBLE && chosenCategory(level) == null) {
                return getResources().getString(level == 0 ? R.string.strMainCategory : R.string.strSubCategory);
            }
        }
        if (officeSpinner.getSelectedItemPosition() < 1) {
            return getResources().getString(R.string.strOffice);
        }
        if (incidentDate == null) {
            return getResources().getString(R.string.strIncidentDate);
        }
        if (incidentTime == null) {
            return getResources().getString(R.string.strIncidentTime);
        }
        if (descriptionEditText.getText().toString().trim().isEmpty()) {
            return getResources().getString(R.string.strDescription);
        }
        // The reason and the dynamic input are never checked, so they may be empty.
        return null;
    }

    private Category category(int level) {
        // An unchosen level gives null, and Gson by default leaves null fields out of the JSON.
        if (chosenCategory(level) == null) {
            return null;
        }
        Category category = new Category();
        category.setCategoryId(chosenCategoryId(level));
        return category;
    }

    private void submitGrievance() {
        String missing = missingField();
        if (missing != null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.strRequiredField, missing), Toast.LENGTH_SHORT).show();
            return;
        }
        Grievance grievance = new Grievance();
        grievance.setMainCategory(category(0));
        grievance.setSubCategory1(category(1));
        grievance.setSubCategory2(category(2));
        grievance.setSubCategory3(category(3));
        // The dynamic input is sent only while its row is visible, that is, while the server gave
        // a label for this path.
        if (((View) dynamicInputEditText.getParent()).getVisibility() == View.VISIBLE) {
            grievance.setDynamicInput(dynamicInputEditText.getText().toString().trim());
        }
        grievance.setReason(reasonEditText.getText().toString().trim());
        // missingField has made sure the position is at least 1, so position - 1 is the chosen
        // office in the list now shown. Only one of rto and bcp is set, matching the radio choice.
        JSONObject office = officeList().optJSONObject(officeSpinner.getSelectedItemPosition() - 1);
        if (rtoChosen()) {
            Rto rto = new Rto();
            rto.setRtoId(office.optInt("rtoId"));
            grievance.setRto(rto);
        } else {
            Bcp bcp = new Bcp();
            bcp.setBcpId(office.optInt("bcpId"));
            grievance.setBcp(bcp);
        }
        grievance.setIncidentDate(incidentDate);
        grievance.setIncidentTime(incidentTime);
        grievance.setSource(SOURCE);
        grievance.setDescription(descriptionEditText.getText().toString().trim());
        // The coordinates are whatever the tracker holds at submit time, sent as strings.
        grievance.setLatitude(String.valueOf(gpsTracker.getLatitude()));
        grievance.setLongitude(String.valueOf(gpsTracker.getLongitude()));
        User user = new User();
        // user_id must be an integer string, or Integer.valueOf throws before anything is sent.
        user.setUserId(Integer.valueOf(CustomSharedPreference.getString(getActivity(), "user_id")));
        grievance.setCreatedUser(user);

        customProgressDialog.showProgressDialog(getActivity(), getResources().getString(R.string.strLoadingMessage), "");
        AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
        client.addHeader("token", token);
        // The Grievance is serialized by Gson and posted as UTF-8 JSON.
        client.post(getActivity(), Constant.REGISTER_GRIEVANCE_URL, new StringEntity(new Gson().toJson(grievance), "UTF-8"),
                "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The answer must carry grievanceId. The attachments are uploaded
                            // against that id with isreopen=0.
                            String grievanceId = new JSONObject(new String(responseBody, "UTF-8")).getString("grievanceId");
                            if (!fileList.isEmpty()) {
                                // the task uploads its own copy: the form is cleared at once
                                new ReopenGrievanceActivity.ImageUploadTask(getActivity().getApplicationContext(), Constant.baseUrl
                                        + "/mvd-service/grievance/upload-attachment?grievance_id=" + grievanceId + "&isreopen=0",
                                        new HashMap<Integer, String>(fileList)).execute();
                            }
                            customProgressDialog.hideProgressDialog();
                            Toast.makeText(getActivity(), getResources().getString(R.string.strGrievanceAdded), Toast.LENGTH_LONG).show();
                            clearForm();
                            // Selecting tab 1 goes through the activity's static tabLayout.
                            GrievanceTabsActivity.tabLayout.getTabAt(1).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A missing grievanceId also lands here. failed only shows the
                            // message, so the form keeps its contents for another try.
                            failed(0);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        failed(statusCode);
                    }
                });
    }

    private void clearForm() {
        // Level 0 returns to the prompt but keeps its categories, while levels 1 to 3 are emptied
        // and hidden directly.
        categorySpinners[0].setSelection(0);
        fillCategoryLevel(1, null);
        officeSpinner.setSelection(0);
        for (EditText editText : new EditText[]{dynamicInputEditText, reasonEditText, descriptionEditText}) {
            editText.setText("");
        }
        incidentDate = null;
        incidentTime = null;
        incidentDateTextView.setText("");
        incidentTimeTextView.setText("");
        // The static attachment state is reset along with the list the adapter reads; the adapter
        // is then told, and the list is hidden.
        fileList.clear();
        nameList.clear();
        attachedBytes = 0;
        adapter.notifyDataSetChanged();
        attachFileRecyclerView.setVisibility(View.GONE);
    }
}
