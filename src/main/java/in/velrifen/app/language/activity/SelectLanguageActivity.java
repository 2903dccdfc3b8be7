/*
 * Lets the user pick the app language from a radio group, applies it as the default locale and
 * resource configuration, and stores a numeric id under "lang_id" for the later screens that parse
 * it back. onCreate binds the views and starts the entry animations. The Next button's listener
 * does the rest and then replaces this screen with LoginActivity.
 */
package in.velrifen.app.language.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import in.velrifen.app.R;
import in.velrifen.app.login.activity.LoginActivity;
import in.velrifen.app.login.util.CustomSharedPreference;

import java.util.Locale;

public class SelectLanguageActivity extends AppCompatActivity {

    Button btnNext;
    RadioGroup languageRadioGroup;
    RadioButton  languageRadioButton;
    /**
     * Locale code applied when Next is tapped; it stays "en" unless the Marathi option is chosen,
     * which switches it to "hi".
     */
    String languageToLoad = "en" ;
    RelativeLayout relSelectLanguage;
    ImageView ivRtoLogo;
    CardView loginCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        getSupportActionBar().hide();
        btnNext = (Button) findViewById(R.id.btnNext);
        languageRadioGroup = (RadioGroup) findViewById(R.id.rgLanguage);
        ivRtoLogo = (ImageView) findViewById(R.id.iv_rto_logo);
        relSelectLanguage = (RelativeLayout) findViewById(R.id.activity_select_language);
        loginCardView = (CardView) findViewById(R.id.loginCardView);
        // Must run after loginCardView and ivRtoLogo are bound, since it starts animations on
        // both.
        StartAnimations();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // With nothing checked this id is -1, findViewById returns null and getText
                    // throws; the catch logs it, no lang_id is stored, and the user still moves on
                    // to login.
                    int selectedId = languageRadioGroup.getCheckedRadioButtonId();
                    languageRadioButton = (RadioButton) findViewById(selectedId);
                    String selectedLang = languageRadioButton.getText().toString();
                    // The match is on the visible label text: only the option reading exactly
                    // "Marathi" gives id "2" with locale "hi", and every other choice keeps id "1"
                    // with "en".
                    String lang_id = "1";
                    if(selectedLang.equals("Marathi")){
                        lang_id = "2";
                        languageToLoad = "hi";
                    }
                    Locale locale = new Locale(languageToLoad);
                    // Sets both the JVM default and the base context's resource configuration, so
                    // strings looked up after this come from that locale's resources.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());

                    // Stored as a string; other screens read it back through Integer.parseInt.
                    CustomSharedPreference.putString(
                            SelectLanguageActivity.this, "lang_id", lang_id);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Select Language ", "Error Message------------" + e);
                }
                Intent intent = new Intent(SelectLanguageActivity.this, LoginActivity.class);
                // Finishing first takes this screen off the back stack, so Back from login does
                // not return here.
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Starts the translate animation on the login card and a fade-in stretched to 3000 ms on the
     * logo; clearAnimation before each start drops any animation already attached to that view.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        anim.reset();

        anim = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        anim.reset();
        loginCardView.clearAnimation();
        loginCardView.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
        anim.reset();
        anim.setDuration(3000);
        ivRtoLogo.clearAnimation();
        ivRtoLogo.startAnimation(anim);
    }
}
