/*
 * Builds a fare table for one RTO region and one mode of travel, then shows it in a RecyclerView.
 * onCreate reads the language and the region name, and picks the fare rule for auto or taxi from
 * the static list on AutoTaxiFairActivity. It then fills the rows by advancing the shared km field
 * from 1.5 in 0.1 steps, calling calculateDayFare and calculateNightFare after each step. Those
 * two methods read km rather than taking the distance as a parameter, so km must be set before
 * either is called.
 */
package in.velrifen.app.autotaxifair.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.autotaxifair.adapter.FareChartAdapter;
import in.velrifen.app.autotaxifair.model.FareCalculatorModel;
import in.velrifen.app.autotaxifair.model.FareChartModel;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.CustomAnimation;

import java.util.ArrayList;
import java.util.List;

public class FareChartActivity extends AppCompatActivity {

    RecyclerView fareCartRecyclerView;
    LinearLayout fareChartLinearLayout;
    FareChartAdapter adapter;
    ArrayList<FareChartModel> arryFareChart;
    ActionBar actionBar;
    TextView rtoNameTextView;
    int langId;

    public FareChartActivity()
    {
        // The field initializer further down has already set km to 1.5 before this body runs, so
        // both paths give the table the same starting distance.
        km=(float)1.5;
        arryFareChart=new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fare_chart);
        // Integer.parseInt throws NumberFormatException if the stored value is missing or is not
        // numeric. A value of 1 selects the English RTO names and any other value selects the
        // Marathi names.
        String langId1=CustomSharedPreference.getString(FareChartActivity.this,"lang_id");
        langId= Integer.parseInt(langId1);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A mode of "1" means auto rickshaw and any other value means taxi. The same test picks
        // the fare rule further down.
        if(AutoTaxiFairActivity.strModeOfTravel.equals("1"))
            actionBar.setTitle(getResources().getString(R.string.strAutoRickshaw));
        else
            actionBar.setTitle(getResources().getString(R.string.strTaxi));

        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        fareCartRecyclerView=(RecyclerView)findViewById(R.id.fareCartRecyclerView);
        fareChartLinearLayout=(LinearLayout)findViewById(R.id.fare_chart_linearlayout);
        rtoNameTextView=(TextView)findViewById(R.id.rtoNameTextView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        fareCartRecyclerView.setLayoutManager(layoutManager);
        fareCartRecyclerView.setItemAnimator(new DefaultItemAnimator());
        CustomAnimation.rightEnterAnimations(FareChartActivity.this,fareChartLinearLayout);

        String strRto = "";

        // Without extras, strRto stays empty, so no fare row matches it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String strRtoName = extras.getString("rtoname");
            rtoNameTextView.setText(strRtoName);
            String strRtoName1=extras.getString("rtoname");
            // The combined Mumbai region is stored under a shorter name in the fare data
            strRtoName1=strRtoName1.replace("मुंबई, नवी मुंबई, ठाणे","मुंबई");
            strRtoName1=strRtoName1.replace("Mumbai, New Mumbai, Thane","Mumbai(C)");
            strRto=strRtoName1;

        }


        FareCalculatorModel model = new FareCalculatorModel();
        List<FareCalculatorModel> rtoFareModel=new ArrayList<>();

        // This loop needs AutoTaxiFairActivity.arrylstFareData to be loaded already. Each region
        // can contribute several rows, one per vehicle type.
        for(int i=0;i<AutoTaxiFairActivity.arrylstFareData.size();i++)
        {


            if(strRto.equals((langId==1)?AutoTaxiFairActivity.arrylstFareData.get(i).getRto_Name_Eng():AutoTaxiFairActivity.arrylstFareData.get(i).getRto_Name_Mr()))
            {
                rtoFareModel.add(AutoTaxiFairActivity.arrylstFareData.get(i));
            }
        }
        // Only the first two matching rows are examined. get(0) requires at least one match, and
        // get(1) requires a second one whenever the first has the other type. If neither row
        // matches, model keeps its zero fares.
        if (AutoTaxiFairActivity.strModeOfTravel.equals("1"))
        {
            if (rtoFareModel.get(0).getType().equals("Auto"))
                model = rtoFareModel.get(0);
            else
            {
                if(rtoFareModel.get(1).getType().equals("Auto"))
                    model =rtoFareModel.get(1);
            }
        }
        else
        {
            if (rtoFareModel.get(0).getType().equals("Taxi"))
                model = rtoFareModel.get(0);
            else
            {
                if(rtoFareModel.get(1).getType().equals("Taxi"))
                    model =rtoFareModel.get(1);
            }
        }

                FareChartModel firstRow=new FareChartModel();
                float kmValue=0.0f;
        float farePrice=0.0f;
        float nightFarePrice=0.0f;
        kmValue=km;
        farePrice=model.getFirst_Km_Fare();
        // This first row prints km without formatting, which gives "1.5", while the later rows use
        // "%.1f".
        firstRow.setStrKM(""+kmValue);
        firstRow.setStrDay(""+farePrice);
        // At 1.5 km the night fare is the first-km fare plus a percentage of it. For example, 21
        // with a 25% increment gives 21 + 5.25 = 26.25.
        float nightpriceincr=(model.getNight_Fare_Per_Incr()/100)*farePrice;
        nightFarePrice=farePrice+nightpriceincr;
        firstRow.setStrNight(""+String.format("%.2f",nightFarePrice));
        arryFareChart.add(firstRow);
        // 185 steps of 0.1 km take the table from 1.6 to about 20.0 km, so together with the first
        // row there are 186 rows. Float accumulation makes km drift slightly, which the "%.1f"
        // format hides.
        for (int i=0;i<185;i++)
        {


            FareChartModel row=new FareChartModel();
            // km is read by the fare calculations below
            km+= 0.1f;
            row.setStrKM(""+String.format("%.1f",km));
            farePrice=calculateDayFare(model.getFirst_Km_Fare(),model.getSub_Km_Fare());
            row.setStrDay(""+String.format("%.2f",farePrice));
            nightFarePrice =calculateNightFare(model.getFirst_Km_Fare(),model.getSub_Km_Fare(),model.getNight_Fare_Per_Incr());
            row.setStrNight(""+String.format("%.2f",nightFarePrice));
            arryFareChart.add(row);
        }




         adapter=new FareChartAdapter(arryFareChart,FareChartActivity.this);
         fareCartRecyclerView.setAdapter(adapter);

    }

    /**
     * A field initializer runs before the constructor body, wherever it appears in the class.
     */
    float km=1.5f;

    /**
     * The result is the first-km fare plus sub_Km_Fare for each km beyond 1.5. For example, with a
     * first-km fare of 21, 14.2 per km and km = 2.5, the result is 21 + 1.0 × 14.2 = 35.2.
     */
    public float calculateDayFare(float firstKmFare,float kmFare)
    {
        float DayFare=0.0f;
        DayFare+=firstKmFare;

        if(km>1.5)
        DayFare+=(km-1.5)*kmFare;

        return DayFare;
    }

    public float calculateNightFare(float firstKmFare,float kmFare,float nightFarePerIncrement)
    {
        float nightFare=0.0f;
        nightFare+=firstKmFare;
        if(km>1.5)
        nightFare+=(km-1.5)*kmFare;
        // The percentage applies to the whole day-equivalent fare. Continuing the example, 35.2 +
        // 0.25 × 35.2 = 44.0.
        nightFare+=(nightFarePerIncrement/100)*nightFare;
        return nightFare;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
