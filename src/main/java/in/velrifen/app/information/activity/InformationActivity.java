package in.velrifen.app.information.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.velrifen.app.R;
import in.velrifen.app.actsrules.activity.ActsAndRulesActivity;
import in.velrifen.app.login.util.CustomSharedPreference;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The information menu that home's Information tile opens. It lists the information screens and
 * starts the one tapped; each screen reads the saved "lang_id" itself, so no extras are passed.
 */
public class InformationActivity extends AppCompatActivity {

    /**
     * The menu entries in the order shown: the title of each screen and the screen it starts. A
     * new screen joins the menu with one line here.
     */
    private static final Object[][] ENTRIES = {
            {R.string.strLearningLicense, LicenseActivity.class},
            {R.string.strDuplicateLicense, DuplicateLicenseActivity.class},
            {R.string.strRenewalLicense, LicenseRenewalActivity.class},
            {R.string.strTemporaryReg, TempRegistrationActivity.class},
            {R.string.strRegistrationOutstate, OutStateVehicleRegActivity.class},
            {R.string.strNoObjection, NoObjectionCertificateActivity.class},
            {R.string.strTransferMotorVehicle, TransferOfVehicleOwnershipActivity.class},
            {R.string.strOffencesPenalties, OffencePenaltiesActivity.class},
            {R.string.strTaxExemption, TaxExemptionActivity.class},
            {R.string.strTaxCalculation, TaxCalculationActivity.class},
            {R.string.strContactUs, ContactUsActivity.class},
            {R.string.strActsAndRules, ActsAndRulesActivity.class},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "2" is Marathi (its strings live under the "hi" locale), anything else English.
        Locale locale = new Locale("2".equals(CustomSharedPreference.getString(this, "lang_id")) ? "hi" : "en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_information);
        getSupportActionBar().setTitle(R.string.strInformation);

        ArrayList<String> titles = new ArrayList<>();
        for (Object[] entry : ENTRIES) {
            titles.add(getString((Integer) entry[0]));
        }
        ListView informationList = (ListView) findViewById(R.id.information_list);
        informationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        informationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(InformationActivity.this, (Class<?>) ENTRIES[position][1]));
            }
        });
    }
}
