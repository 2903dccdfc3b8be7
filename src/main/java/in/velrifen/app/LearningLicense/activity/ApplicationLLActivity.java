/*
 * Sets up the learner's licence application screen: it inflates the
 * activity_application_learners_licence layout, then looks up each input, label, button, spinner
 * and checkbox and the round profile image by ID, keeping the references in package-private
 * fields. onCreate registers no listeners and fills in no values, so any behaviour for these views
 * has to be attached after the lookups below.
 */
package in.velrifen.app.LearningLicense.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.velrifen.app.R;

public class ApplicationLLActivity extends AppCompatActivity {


    /**
     * These fields start null and are assigned only in onCreate, so any code that reads them must
     * run after onCreate has finished.
     */
    CircleImageView profile_image;
    EditText llNumberEditText;
    Spinner sp_licence_state;
    Spinner sp_licence_rto;
    TextView llDOBTextView;
    TextView FirstNameTextView;
    TextView FatherNameTextView;
    TextView MobileNoTextView;
    TextView BloodGroupTextView;
    TextView AddressTextView;
    TextView LearningLicenseTextView;
    TextView DateOfIssueTextView;
    TextView ValidiyTextView;
    TextView ClassOfVehiclesTextView;
    Button proceedButton;
    Button refreshButton;
    Button llNoCancel;
    Button confirmButton;
    Button personalCancelButton;
    Button goButton;
    Button submitButton;
    Button rtoCancelButton;
    CheckBox serviceCheckBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call, because the lookups search the view tree this
        // call inflates; without it they would return null.
        setContentView(R.layout.activity_application_learners_licence);

        // Each cast assumes the view with this ID in the layout is of the cast type. A mismatch
        // throws ClassCastException at startup, and an ID that is absent from the layout leaves
        // the field null.
        llNumberEditText = (EditText) findViewById(R.id.llNumberEditText);

        llDOBTextView = (TextView) findViewById(R.id.llDOBTextView);
        FirstNameTextView = (TextView) findViewById(R.id.FirstNameTextView);
        FatherNameTextView = (TextView) findViewById(R.id.FatherNameTextView);
        MobileNoTextView = (TextView) findViewById(R.id.MobileNoTextView);
        BloodGroupTextView = (TextView) findViewById(R.id.BloodGroupTextView);
        AddressTextView = (TextView) findViewById(R.id.AddressTextView);
        LearningLicenseTextView = (TextView) findViewById(R.id.LearningLicenseTextView);
        DateOfIssueTextView = (TextView) findViewById(R.id.DateOfIssueTextView);
        ValidiyTextView = (TextView) findViewById(R.id.ValidiyTextView);
        ClassOfVehiclesTextView = (TextView) findViewById(R.id.ClassOfVehiclesTextView);

        proceedButton = (Button) findViewById(R.id.proceedButton);
        refreshButton = (Button) findViewById(R.id.refreshButton);
        llNoCancel = (Button) findViewById(R.id.llNoCancel);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        personalCancelButton = (Button) findViewById(R.id.personalCancelButton);
        goButton = (Button) findViewById(R.id.goButton);
        submitButton = (Button) findViewById(R.id.submitButton);
        rtoCancelButton = (Button) findViewById(R.id.rtoCancelButton);


        // CircleImageView comes from the hdodenhof library, so the layout must declare that class
        // for this cast to hold.
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        sp_licence_rto = (Spinner) findViewById(R.id.sp_licence_rto);
        sp_licence_state = (Spinner) findViewById(R.id.sp_licence_state);
        serviceCheckBox = (CheckBox) findViewById(R.id.serviceCheckBox);



    }
}
