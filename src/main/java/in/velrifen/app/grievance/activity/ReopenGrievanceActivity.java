/*
 * Lets a user reopen an existing grievance with a remark and up to two attachments, then sends the
 * remark to the server and uploads the attachments afterwards. The picker buttons launch camera,
 * gallery, audio or PDF pickers. onActivityResult turns each result into a file path in
 * selectedImagePath and calls setPath, which checks the running 5 MB total kept in
 * RegisterGrievanceFragment.attachedBytes before addSelectedFile stores the path in the static
 * attachFileList and refreshes the list. Submitting goes through appealSubmit to
 * reAppealCompliant, which sends a GET request and, on success, starts ImageUploadTask with the
 * same map and closes the screen. The task posts each file as its own multipart request on a
 * background thread and clears the shared map when it is done.
 */
package in.velrifen.app.grievance.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.grievance.adapter.AttachFileAdapter;
import in.velrifen.app.grievance.fragment.RegisterGrievanceFragment;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;
import in.velrifen.app.util.FilePath;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Picker state lives in plain fields shared between onClick, onActivityResult and the submit
 * callbacks. attachFileList is static and is replaced with a new map in each onCreate.
 */
public class ReopenGrievanceActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton ibtn_image,ibtn_video,ibtn_audio,ibtn_file;
    EditText etRemarkDesc;
    TextView tvIssueIdValue, tvRemainingCharacter;
    Bitmap bitmap = null;
    RecyclerView recy_AttachFileList;
    /**
     * Keys are fileId values and the values are file paths. The same map object goes to
     * AttachFileAdapter and to ImageUploadTask, which clears it after uploading. Its size is the
     * count checked against the two-attachment limit.
     */
    public static Map<Integer, String> attachFileList;
    /**
     * Paths in the order they were added, kept alongside attachFileList and handed to the adapter
     * together with it.
     */
    List<String> nameList = null;
    AttachFileAdapter adapter;
    /**
     * Distinct request codes that onActivityResult uses to tell which picker returned.
     */
    private static final int CAMERA_PIC_IMAGE_REQUEST = 1337;
    private static final int CAMERA_PIC_VIDEO_REQUEST = 1557;
    private static final int GALLERY_PIC_IMAGE_REQUEST = 1338;
    private static final int GALLERY_PIC_VIDEO_REQUEST = 1558;
    private static final int PICKFILE_REQUEST_CODE = 1137;
    private static final int AUDIO_REQUEST_CODE = 1;
    /**
     * Set when a PDF or audio path is produced. Together with bitmap and
     * videoAsAttachmentSelected, it decides whether reAppealCompliant starts the upload.
     */
    boolean fileAsAttachmentSelected;
    /**
     * selectedImagePath holds the latest picked file's path for every attachment type, not only
     * images. strComplaintID comes from the launching intent.
     */
    String selectedImagePath, strComplaintID;
    /**
     * Next key for attachFileList. It starts at 10000 in onCreate and is incremented after each
     * add, so keys do not repeat within one screen.
     */
    int fileId;
    Button btnSubmit, btnCancel;
    CustomProgressDialog customProgressDialog = null;
    /**
     * Static flag set to true by addSelectedFile; this class never sets it back to false.
     */
    public static boolean isCalledfromAppeal = false;
    ScrollView reopenGrievanceRelativelayout;
    LinearLayout reopneLinearLayout;
    byte[] videoByteArr = new byte[10000000];
    Uri cameraCapturedImageUri,galleryImageUri;
    String strAttachType;
    int langId;
    boolean videoAsAttachmentSelected;
    boolean imageAsAttachmentSelected;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reopen_grievance);
        ibtn_image = (ImageButton)findViewById(R.id.ibtn_image);
        ibtn_video = (ImageButton)findViewById(R.id.ibtn_video);
        ibtn_audio = (ImageButton)findViewById(R.id.ibtn_audio);
        ibtn_file = (ImageButton)findViewById(R.id.ibtn_file);
        tvIssueIdValue = (TextView) findViewById(R.id.tv_issue_id_value);
        etRemarkDesc = (EditText) findViewById(R.id.et_reopen_desc);
        tvRemainingCharacter = (TextView) findViewById(R.id.tv_remaining_character);
        btnSubmit = (Button) findViewById(R.id.btn_submit_complaint);
        btnCancel = (Button) findViewById(R.id.cancelButton);
        recy_AttachFileList = (RecyclerView) findViewById(R.id.recy_attach_file_list);
        reopenGrievanceRelativelayout = (ScrollView) findViewById(R.id.reopen_grievance_relativelayout);
        reopneLinearLayout = (LinearLayout)findViewById(R.id.ll_reopne);


        LinearLayoutManager layoutManager = new LinearLayoutManager(ReopenGrievanceActivity.this);
        recy_AttachFileList.setLayoutManager(layoutManager);
        recy_AttachFileList.setItemAnimator(new DefaultItemAnimator());
        // The 5 MB total is kept in a static on RegisterGrievanceFragment, so it is zeroed here to
        // count only this screen's attachments. Without this, bytes from an earlier form would
        // count against the limit.
        RegisterGrievanceFragment.attachedBytes = 0;

        CustomAnimation.rightEnterAnimations(ReopenGrievanceActivity.this,reopenGrievanceRelativelayout);
        CustomAnimation.UpFromBottomAnimations(ReopenGrievanceActivity.this,reopneLinearLayout);

        fileId = 10000;
        Intent intent = getIntent();
        if(intent!=null){
            // The id passed under KEY_COMPLAINT_ID is shown here and later sent with both the
            // reopen request and the upload URL.
            strComplaintID = intent.getExtras().getString("KEY_COMPLAINT_ID");
            tvIssueIdValue.setText(strComplaintID);
        }

        // A fresh map on each onCreate, so attachments from a previous reopen screen are not
        // carried over.
        attachFileList = new HashMap<Integer, String>();
        nameList = new ArrayList<String>();
        customProgressDialog = new CustomProgressDialog();

        etRemarkDesc.addTextChangedListener(new TextWatcher() {  // remaining characters count
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 500 minus the typed length, e.g. 120 characters give 380. An empty field
                // and any length of 500 or more both show 500.
                if ((s.length() != 0) && (s.length() < 500)) {
                    int remaining_char = 500 - s.length();
                    tvRemainingCharacter.setText(getResources().getString(R.string.strMyGrievanceRemark) + " " + (remaining_char));
                } else {
                    tvRemainingCharacter.setText(getResources().getString(R.string.strMyGrievanceRemark)+ " 500");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ibtn_audio.setOnClickListener(this);
        ibtn_video.setOnClickListener(this);
        ibtn_image.setOnClickListener(this);
        ibtn_file.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit_complaint:
                appealSubmit();

                break;
            case R.id.cancelButton:
                // Clears the selection flags and drops the large preallocated buffer before
                // closing. The attached byte total is only reset by the next onCreate.
                imageAsAttachmentSelected = false;
                videoAsAttachmentSelected = false;
                videoByteArr = null;
                finish();

                break;
            case R.id.ibtn_image:
                {
                    // The image and video dialogs are only offered from KitKat on; on older
                    // versions these buttons do nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        customDialogImage();
                    }
                }

                break;
            case R.id.ibtn_video:
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        customDialogVideo();
                    }
                }break;
            case R.id.ibtn_audio:
                {if (attachFileList.size() < 2) {
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, AUDIO_REQUEST_CODE);

                } else {
                    Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
                }}
            break;

            case R.id.ibtn_file:
            {    if (attachFileList.size() < 2) {
                Intent intent = new Intent();
                // Only PDF documents are offered. The result is resolved with FilePath.getPath,
                // the same way as the audio result.
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, PICKFILE_REQUEST_CODE);

            } else {
                Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
            }}
            break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            boolean isCameraBitmap = false;

            if (requestCode == CAMERA_PIC_IMAGE_REQUEST && resultCode == RESULT_OK) {
                if (data != null) {

                    // The image camera is started without EXTRA_OUTPUT in customDialogImage, so
                    // the result only carries a small thumbnail in the "data" extra. It is saved
                    // through getImageUri to get a file path that setPath can measure.
                    Bitmap cameraResultBitmap = (Bitmap) data.getExtras().get("data");

                        //create a uri with bitmap
                        cameraCapturedImageUri = getImageUri(ReopenGrievanceActivity.this, cameraResultBitmap);
                        selectedImagePath = getRealPathFromURI(cameraCapturedImageUri,true);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                        imageAsAttachmentSelected = true;
                        strAttachType = "camera";
                        setPath();

                    isCameraBitmap = true;
                }
            }

            if(requestCode == CAMERA_PIC_VIDEO_REQUEST && resultCode == RESULT_OK){
                if (data != null) {
                    //data.getData() as URI
                    cameraCapturedImageUri = data.getData();
                    selectedImagePath = getRealPathFromURI(cameraCapturedImageUri,false);
                    videoAsAttachmentSelected = true;
                    strAttachType = "video";
                    setPath();

                }
            }

            if(requestCode == GALLERY_PIC_IMAGE_REQUEST && resultCode == RESULT_OK){
                // galleryImageUri is the empty MediaStore row made in galleryCapture; it is used
                // only if the picker returns no Intent.
                Uri selectedUri = galleryImageUri;
                if (data != null) {
                    //data.getData() as URI
                    selectedUri = data.getData();
                }
                //Uri to bitmap
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), selectedUri);
                selectedImagePath = getRealPathFromURI(selectedUri,true);
                imageAsAttachmentSelected = true;
                strAttachType = "camera";
                setPath();

                isCameraBitmap = true;
            }

            if(requestCode == GALLERY_PIC_VIDEO_REQUEST && resultCode == RESULT_OK){
                if (data != null) {
                    //data.getData() as URI
                    galleryImageUri = data.getData();
                    selectedImagePath = getRealPathFromURI(galleryImageUri,false);
                    videoAsAttachmentSelected = true;
                    strAttachType = "video";
                    setPath();
                }
            }

            if (requestCode == PICKFILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {

                // FilePath.getPath resolves the document Uri to a path. If that yields null,
                // setPath adds nothing.
                selectedImagePath = FilePath.getPath(this, data.getData());
                fileAsAttachmentSelected = true;
                strAttachType = "pdf";
                setPath();

            }

            if (requestCode == AUDIO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {

                selectedImagePath = FilePath.getPath(this, data.getData());
                fileAsAttachmentSelected = true;
                strAttachType = "audio";
                setPath();

            }

            if (isCameraBitmap) {
                if (bitmap != null) {
                }
            }
        } catch (RuntimeException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            selectedImagePath = null;
        } catch (Exception e) {
            e.printStackTrace();
            selectedImagePath = null;
        }

    }

    /**
     * Offers a choice between the camera and the gallery for an image. The two-attachment limit is
     * checked before the dialog is shown and again on each button.
     */
    public void customDialogImage() {


        final Dialog dialog = new Dialog(ReopenGrievanceActivity.this);
        dialog.setContentView(R.layout.custom_dialog_image);
        Button btnOpenCamera = (Button) dialog.findViewById(R.id.btn_open_camera);
        Button btnOpenPhotoGallery = (Button)dialog.findViewById(R.id.btn_photo_gallery);

        btnOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachFileList.size() < 2) {
                    // No output Uri is given, so only a thumbnail comes back; onActivityResult
                    // saves it to storage to get a path.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ReopenGrievanceActivity.this.startActivityForResult(cameraIntent, CAMERA_PIC_IMAGE_REQUEST);
                } else {
                    Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        btnOpenPhotoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachFileList.size() < 2) {
                    galleryCapture(true);
                } else {
                    Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        if (attachFileList.size() < 2) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.GrowAnimation;
            dialog.show();
        } else {
            Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Offers a choice between recording a video and picking one from the gallery, with the same
     * two-attachment checks as the image dialog.
     */
    public void customDialogVideo() {


        final Dialog dialog = new Dialog(ReopenGrievanceActivity.this);
        dialog.setContentView(R.layout.custom_dialog_video);
        Button btnCaptureVideo = (Button) dialog.findViewById(R.id.btn_capture_video);
        Button btnVideoGallery = (Button) dialog.findViewById(R.id.btn_video_gallery);

        btnVideoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachFileList.size() < 2) {
                    galleryCapture(false);
                } else {
                    Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });


        btnCaptureVideo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (attachFileList.size() < 2) {
                    // Starts video recording into a new MediaStore video row.
                    cameraCapture(false);

                } else {
                    Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });



        if (attachFileList.size() < 2) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.GrowAnimation;
            dialog.show();
        } else {
            Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentsAdded).replace("3", "2"), Toast.LENGTH_LONG).show();
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void cameraCapture(boolean isImage){
        if (ActivityCompat.checkSelfPermission(ReopenGrievanceActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //permission Granted

            Intent captureIntent = new Intent(isImage?MediaStore.ACTION_IMAGE_CAPTURE:MediaStore.ACTION_VIDEO_CAPTURE);
            cameraCapturedImageUri = getContentResolver().insert(isImage?MediaStore.Images.Media.EXTERNAL_CONTENT_URI:MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraCapturedImageUri );
            startActivityForResult(captureIntent, isImage?CAMERA_PIC_IMAGE_REQUEST:CAMERA_PIC_VIDEO_REQUEST);

        }else{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] permissions = {Manifest.permission.CAMERA};
                requestPermissions(permissions,2);
            }
        }


    }

    private void galleryCapture(boolean isImage){

        // Opens the system picker for the image or video collection, wrapped in a chooser titled
        // for the kind being picked.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, isImage?MediaStore.Images.Media.EXTERNAL_CONTENT_URI:MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // An empty MediaStore row is inserted first. Its Uri is the fallback result in
        // onActivityResult when the picker returns no Intent.
        galleryImageUri = getContentResolver().insert(isImage?MediaStore.Images.Media.EXTERNAL_CONTENT_URI:MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT,galleryImageUri );
        startActivityForResult(Intent.createChooser(pickIntent, (isImage?"Select Picture":"Select Video")), isImage?GALLERY_PIC_IMAGE_REQUEST:GALLERY_PIC_VIDEO_REQUEST);

    }

    //To take Photo for upload---------------------------------------------
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the device's image collection under the title "Title"
        // and returns its content Uri as a string. getRealPathFromURI then maps that Uri to a file
        // path.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String getRealPathFromURI(Uri contentUri,boolean isImage) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The result of moveToFirst is not checked. With no rows, getString throws and the
                // catch below returns the Uri path.
                cursor.moveToFirst();
                String string = cursor.getString(column);
                cursor.close();
                return string;
            }catch (Exception e){
                cursor.close();
                return contentUri.getPath();
            }
        }
    }

    /**
     * Adds selectedImagePath only if the running total stays within 5 MB. Example: with 3.2 MB
     * already attached, a 2 MB file makes 5.2 MB, so its size is taken back out and a toast is
     * shown. A total of exactly 5 MB is allowed because the test is strictly greater.
     */
    public void setPath() {
        if (selectedImagePath != null) {

            File image = new File(selectedImagePath);
            // File.length() returns 0 for a file that does not exist, so an unresolvable path is
            // added with no size counted.
            int size = (int) image.length();
            RegisterGrievanceFragment.attachedBytes = RegisterGrievanceFragment.attachedBytes + size;

            if(((double)RegisterGrievanceFragment.attachedBytes/1024.0/1024.0) > 5){
                RegisterGrievanceFragment.attachedBytes = RegisterGrievanceFragment.attachedBytes - size;
                // Every "10" in the message is replaced with "5" to match the limit here.
                Toast toast = Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strAttachmentSizeMsg).replace("10", "5"), Toast.LENGTH_SHORT);
                toast.show();
            } else {
                addSelectedFile(selectedImagePath);
            }
        }
    }

    /**
     * Records a path under the next fileId key and in nameList, then builds a new
     * AttachFileAdapter over both collections and shows the list. The adapter gets the same map
     * object that is later uploaded.
     */
    public void addSelectedFile(String uri) {
        attachFileList.put(fileId, uri);
        nameList.add(uri);
        adapter = new AttachFileAdapter(this, nameList, attachFileList);
        isCalledfromAppeal = true;
        recy_AttachFileList.setVisibility(View.VISIBLE);
        recy_AttachFileList.setAdapter(adapter);
        fileId++;
    }


    /**
     * Sends the reopen request only when the remark has at least one character; whitespace alone
     * counts. Otherwise a toast asks for remarks and nothing is sent.
     */
    private void appealSubmit() {

        try {

            if (etRemarkDesc.getText().toString().length() > 0) {
                etRemarkDesc.setError(null);
                reAppealCompliant(strComplaintID,etRemarkDesc.getText().toString());

            } else {
                Toast toast = Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strRemarksMsg), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Shows a progress dialog and sends the reopen request. Attachments are sent only after the
     * server answers with success. On failure nothing is uploaded and the screen stays open.
     */
    private void reAppealCompliant(final String complaintId, String description) {


        try {
            customProgressDialog.showProgressDialog(ReopenGrievanceActivity.this, getResources().getString(R.string.strLoadingMessage), "");
            // The remark goes as a request parameter, which the client encodes (an encoded text put
            // in the URL would be decoded again by it); the grievance id is appended as it is.
            CustomAsyncHttpClient.getAsyncHttpClient().get(ReopenGrievanceActivity.this, Constant.REOPEN_COMPLAINT_URL +
                            "grievanceId=" + complaintId, new RequestParams("description", description),
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (responseBody != null) {
                                try {
                                    // Selecting tab 0 and then tab 1 leaves tab 1 current as a new
                                    // selection, even if it was already selected before.
                                    GrievanceTabsActivity.tabLayout.getTabAt(0).select();
                                    GrievanceTabsActivity.tabLayout.getTabAt(1).select();
                                    Toast toast = Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strGrievanceAdded), Toast.LENGTH_LONG);
                                    toast.show();



                                    // The upload needs a selection flag or a loaded bitmap, and
                                    // also at least one stored path. Every branch closes the
                                    // screen. The task still runs because AsyncTask work continues
                                    // after finish and it holds only the application context.
                                    if ((bitmap!=null || videoAsAttachmentSelected || fileAsAttachmentSelected) && attachFileList.size() > 0) {
                                        try {
                                            // The upload URL carries the grievance id and
                                            // isreopen=1.
                                            new ImageUploadTask(getApplicationContext(), Constant.baseUrl +
                                                    "/mvd-service/grievance/upload-attachment?grievance_id=" + complaintId + "&isreopen=1", attachFileList).execute();

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                        finish();
                                    } else if (attachFileList.size() > 0) {
                                        finish();
                                    } else {
                                        finish();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // The dialog is hidden on every success response, including one with
                            // no body; in that case the screen stays open.
                            customProgressDialog.hideProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            // On any failure response the dialog is hidden and a generic error
                            // toast is shown; the attachments stay in the list.
                            customProgressDialog.hideProgressDialog();
                            Toast toast = Toast.makeText(ReopenGrievanceActivity.this, getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG);
                            toast.show();
                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.hideProgressDialog();
        }
    }

    // To Upload attachments on Server (the register form uploads its files with it too)
    public static class ImageUploadTask extends AsyncTask<Void, Void, Void> {
        Context context;
        Map<Integer, String> files;

        String fileName = null;
        String url = "";
        String charset = "UTF-8";
        String param = "value";
        /**
         * Initial boundary only; it is replaced for every file in doInBackground.
         */
        String boundary = Long.toHexString(System.currentTimeMillis());
        String CRLF = "\r\n"; // Line separator required by multipart/form-data.
        /**
         * Replaced by each file's bytes before anything is written, so its initial contents are
         * never sent.
         */
        byte[] imageInByte = new byte[(10 * 1000000)];

        public ImageUploadTask(Context context, String url, Map<Integer, String> files) {
            this.context = context;
            this.url = url;
            this.files = files;
        }
        //-------------------------------------------------------------------------------------------------
        @Override
        protected void onPreExecute() {


        }

        //-------------------------------------------------------------------------------------------------
        @Override
        protected Void doInBackground(Void... params) {

            // Each entry of files is sent as its own multipart POST with a single part
            // named "attachment". A failing entry does not stop the loop.
            for (Map.Entry<Integer, String> entry : files.entrySet()) {


                fileName = entry.getValue();
                boundary = Long.toHexString(System.currentTimeMillis()); // Just generate some unique random value.

                // A failing attachment is logged and the next one is still sent.
                try {
                    // The type is chosen only by the path's ending. Video endings go through
                    // readVideo, image endings are decoded, and anything else, such as PDF or
                    // audio, is read as raw bytes. Matching is case-sensitive, so "photo.JPG"
                    // takes the raw-bytes path.
                    if (fileName.endsWith("mp4") || fileName.endsWith("wmv") || fileName.endsWith("3gp")) {
                        imageInByte = readVideo(fileName);

                    } else if (fileName.endsWith("jpg") || fileName.endsWith("png")
                            || fileName.endsWith("gif") || fileName.endsWith("jpeg")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // decodeFile gives null for a file it cannot decode. The compress call
                        // below then throws, and the outer catch skips that file.
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        // Images are re-encoded as PNG; the quality value 70 has no effect for
                        // PNG, which is lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
                        imageInByte = stream.toByteArray();

                    } else {
                        int audioSize;
                        byte[] audioBytes;

                            // The array is sized from File.length(), so a missing file yields an
                            // empty array that is still posted.
                            File audioFile = new File(fileName);
                            audioSize = (int) audioFile.length();
                            audioBytes = new byte[audioSize];

                            try {
                                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(audioFile));
                                buf.read(audioBytes, 0, audioBytes.length);
                                buf.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            imageInByte = audioBytes;

                    }


                    // The login token saved in shared preferences is sent as a "token" header on
                    // every upload request.
                    String token = CustomSharedPreference.getString(context, "token");

                    URLConnection connection = new URL(url).openConnection();
                    // Allows 60 s to connect and 30 s to read the response.
                    connection.setConnectTimeout(1000 * 60);
                    connection.setReadTimeout(1000 * 30);
                    connection.setDoOutput(true); // This sets request method to POST.
                    connection.addRequestProperty("token",token);

                    // The boundary named here must match the "--" lines written below, which is
                    // why both use the same per-file value.
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream output = connection.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
                    try {
                        // Send binary file.
                        writer.append("--" + boundary).append(CRLF);
                        // The extension is taken from the last dot, e.g. "/storage/x/clip.mp4"
                        // gives ".mp4". The sent name becomes a random long plus that extension,
                        // such as "-8123456789.mp4". A path without a dot makes substring throw,
                        // and that file's request is abandoned after its boundary line.
                        String extension = fileName.substring((fileName.lastIndexOf(".")),
                                fileName.length());
                        fileName = new Random().nextLong() + extension;

                        writer.append("Content-Disposition: form-data; name=\"attachment\"; filename=\"" + fileName + "\"").append(CRLF);
                        // The part's Content-Type is guessed from the extension of the new file
                        // name.
                        writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(CRLF);
                        writer.append("Content-Transfer-Encoding: binary").append(CRLF);
                        // Headers are flushed through the writer before the raw bytes go to the
                        // underlying stream, so the text and binary parts reach the connection in
                        // order.
                        writer.append(CRLF).flush();
                        output.write(imageInByte);
                        output.flush(); // Important before continuing with writer!
                        writer.append(CRLF).flush(); // CRLF is important! It indicates end of boundary
                        // End of multipart/form-data.
                        writer.append("--" + boundary + "--").append(CRLF).flush();
                        //3. Get Response
                        HttpURLConnection http = (HttpURLConnection) connection;
                        // getResponseCode completes the request and waits for the answer. The code
                        // is only printed and does not change what happens next.
                        int statusCode = http.getResponseCode();
                        System.out.println(statusCode);
                    } catch (Exception e){
                        e.printStackTrace();
                    } finally {
                        try{
                            writer.close();
                            output.close();
                        }catch (Exception e){

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        //-------------------------------------------------------------------------------------------------
        @Override
        protected void onProgressUpdate(Void... uploaded) {




        }

        //-------------------------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(Void unused) {
            try {
                // Clears the map that was passed in, which is the activity's static attachFileList
                // when started from reAppealCompliant, once every entry has been tried.
                files.clear();
            } catch (Exception e) {
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }

    }

    /**
     * Reads a whole video into memory if it is at most 10000 KB. Example: a 9.5 MB file is 9728 KB
     * and is read; a 10.5 MB file is 10752 KB and throws, and that exception is swallowed by the
     * return in finally.
     */
    private static byte[] readVideo(String fileName) {
        byte[] videoByteArr = null;
        FileInputStream fis = null;
        ByteArrayOutputStream fos = null;
        try {
            int size;
            File file = new File(fileName);
            long fileSizeInKB = file.length() / 1024;

            if (fileSizeInKB <= 10000) {

                // The buffer holds the whole file, so the loop normally ends after one full read;
                // more passes happen only if read returns fewer bytes.
                byte[] buffer = new byte[(int) file.length()];
                fos = new ByteArrayOutputStream();
                fis = new FileInputStream(file);
                while ((size = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, size);
                }
            } else {
                throw new RuntimeException("File Size should not be greater than 10 MB.");

            }
            videoByteArr = fos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }

            } catch (Exception err) {
            }

            // Any failure, the size limit included, gives null, and the file is not sent.
            return videoByteArr;
        }

    }

}
