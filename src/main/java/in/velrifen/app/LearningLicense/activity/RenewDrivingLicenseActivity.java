/*
 * Sets up the driving licence renewal screen by inflating activity_renew_driving_license and
 * binding its five text fields, three buttons and two spinners to fields; nothing is read from or
 * written to them here.
 */
package in.velrifen.app.LearningLicense.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import in.velrifen.app.R;

public class RenewDrivingLicenseActivity extends AppCompatActivity {

    EditText et_DL_Number;
    EditText et_DL_DOB;
    EditText et_dl_state;
    EditText et_DL_RTO_Name;
    EditText et_DL_ApplicantName;

    Button btn_DL_GO;
    Button btn_DL_Proceed;
    Button btn_DL_Cancel;

    Spinner sp_DL_State;
    Spinner sp_DL_RTO_Office;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before the lookups below, which search only the view tree this call builds.
        setContentView(R.layout.activity_renew_driving_license);

        // Field names differ in case from their lowercase IDs; for example, et_DL_Number holds
        // R.id.et_dl_number. A wrong cast shows up here as an exception, and an absent ID leaves
        // the field null.
        et_DL_Number = (EditText) findViewById(R.id.et_dl_number);
        et_DL_DOB = (EditText) findViewById(R.id.et_dl_dob);
        et_dl_state = (EditText) findViewById(R.id.et_dl_state);
        et_DL_RTO_Name = (EditText) findViewById(R.id.et_dl_rto_name);
        et_DL_ApplicantName = (EditText) findViewById(R.id.et_dl_applicant_name);

        btn_DL_GO = (Button) findViewById(R.id.btn_dl_go);
        btn_DL_Proceed = (Button) findViewById(R.id.btn_dl_proceed);
        btn_DL_Cancel = (Button) findViewById(R.id.btn_dl_cancel);

        sp_DL_State = (Spinner) findViewById(R.id.sp_dl_state);
        sp_DL_RTO_Office = (Spinner) findViewById(R.id.sp_dl_rto_office);



    }
}
