/*
 * Shows the mock test result: the count of correct answers from the launching intent is displayed
 * out of 20, and its percentage picks one of four title, message and badge sets. The locale is
 * applied from the "lang_id" preference as on the start screen. The practice-again button closes
 * this screen, clears QuestionsActivity's static session state and starts a new question session,
 * while back only closes the screen.
 */
package in.velrifen.app.mocktest.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.util.CustomAnimation;

import java.util.Locale;

public class MockTestResultActivity extends AppCompatActivity {

    TextView scoreTextView, championMessageTextView, championTitleTextView;
    ImageView championImageView;
    Button practiceAgainButton;
    RelativeLayout mockTestResultRelativelayout;
    /**
     * Stays 0 when the intent has no extras, which puts the screen in the failing band.
     */
    int rightAns;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_test_result);

        String languageToLoad  = "en";

        // Parsed as on the start screen: 2 selects Hindi, anything else English, and a non-numeric
        // value makes parseInt throw.
        int languageId = Integer.parseInt(CustomSharedPreference.getString(MockTestResultActivity.this, "lang_id"));
        if(languageId == 2)
            languageToLoad = "hi";
        else
            languageToLoad = "en";

        Locale locale = new Locale(languageToLoad);
        // Only resource lookups after updateConfiguration, from the action bar title onward, use
        // this locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(getResources().getString(R.string.strMockTestResult));

        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        championMessageTextView = (TextView) findViewById(R.id.championMessageTextView);
        championTitleTextView = (TextView) findViewById(R.id.championTitleTextView);
        championImageView = (ImageView) findViewById(R.id.championImageView);
        practiceAgainButton = (Button) findViewById(R.id.practiceAgainButton);
        mockTestResultRelativelayout = (RelativeLayout) findViewById(R.id.mock_test_result_relativelayout);

        /*************** set intent value ***************/

        try
        {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // getInt returns 0 when the key is missing; the total of 20 in the text is fixed
                // and matches the divisor below.
                rightAns = bundle.getInt("KEY_RIGHT_ANS");
                scoreTextView.setText(getResources().getString(R.string.strMockTestResultMarks)+ " " +rightAns+"/20");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        /*************** set intent value ***************/

        float percentage = rightAns / 20F * 100F;

        // The 20F divisor forces float division, so 17 correct gives 17 / 20F * 100F = 85, the
        // second band, and 11 gives 55, the failing band; integer division would yield 0 for any
        // score below 20. A count above 20 gives more than 100 and matches no branch, so the views
        // keep their layout contents.
        if(percentage == 100)
        {
            championTitleTextView.setText(getResources().getString(R.string.strTransportChampionTitle));
            championMessageTextView.setText(getResources().getString(R.string.strTransportChampionMsg));
            championImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_certi_champion));
        }

        else if(percentage >= 80 && percentage < 100)
        {
            championTitleTextView.setText(getResources().getString(R.string.strTransportGuruTitle));
            championMessageTextView.setText(getResources().getString(R.string.strTransportGuruMsg));
            championImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_certi_guru));
        }

        else if(percentage >= 60 && percentage < 80)
        {
            championTitleTextView.setText(getResources().getString(R.string.strTransportScoutTitle));
            championMessageTextView.setText(getResources().getString(R.string.strTransportScoutMsg));
            championImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_certi_scout));
        }

        else if(percentage < 60)
        {
            championTitleTextView.setText(getResources().getString(R.string.strLevelFailedTitle));
            championMessageTextView.setText(getResources().getString(R.string.strLevelFailedMsg));
            championImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_certi_failed));
        }

        CustomAnimation.rightEnterAnimations(this, mockTestResultRelativelayout);

        practiceAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // finish() only marks this screen to close; the resets and launch below still run.
                finish();

                // Same reset as the start screen's button, so the new session begins with timers
                // stopped, no questions held and the countdown text at 30.
                if (QuestionsActivity.objTimer != null) {
                    QuestionsActivity.objTimer.cancel();
                    QuestionsActivity.objTimer = null;
                    QuestionsActivity.answerRevealTimer.cancel();
                    QuestionsActivity.answerRevealTimer = null;
                }

                QuestionsActivity.durationRemaining = 31;
                QuestionsActivity.isPaused = false;

                QuestionsActivity.random_20_Question.clear();
                QuestionsActivity.isAns = false;
                QuestionsActivity.isPausedByQuit = false;
                QuestionsActivity.tvDuration.setText("30");

                Intent	myIntent = new Intent(MockTestResultActivity.this, QuestionsActivity.class);
                // Opens a fresh question session; this screen is already finishing, so back does
                // not return to it.
                startActivity(myIntent);
            }
        });
    }
}
