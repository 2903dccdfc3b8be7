/*
 * Runs a timed mock test. Each question is shown with three answer options and a countdown of
 * about 30 seconds, the picked option is marked, and at the end MockTestResultActivity opens with
 * the number of correct answers. Questions come from local SQLite tables when the stored
 * serviceCallDate matches today. Otherwise they come from a server request whose JSON
 * InsertDataTask writes into those tables, and then getRandomQuestionFromSqlite picks up to 20 at
 * random. setQuestion fills the screen and starts objTimer. A click in onClick or a timeout leads
 * through answerRevealTimer and objTimer.onFinish to rightAnsShowTimer, whose onFinish either
 * shows the next question or ends the test. Buttons, timers, counters and pause flags live in
 * static fields shared by the anonymous timers, the quit dialog and the lifecycle methods.
 */
package in.velrifen.app.mocktest.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import in.velrifen.app.R;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mocktest.model.MockAnswer;
import in.velrifen.app.mocktest.model.MockQuestion;
import in.velrifen.app.sqllite.DBAdapter;
import in.velrifen.app.util.ConnectivityReceiver;
import in.velrifen.app.util.Constant;
import in.velrifen.app.util.CustomAnimation;
import in.velrifen.app.util.CustomAsyncHttpClient;
import in.velrifen.app.util.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps test state in static fields, so the anonymous CountDownTimer subclasses, setRightAns and
 * the dialog listeners all read and write the same buttons, counters and flags without holding a
 * reference to the activity.
 */
public class QuestionsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The three option buttons map to answer indexes 0, 1 and 2 in setRightAns and onClick;
     * btnQuit opens the quit dialog.
     */
    public static Button btnOptionA,btnOptionB,btnOptionC,btnQuit;
    /**
     * Questions of the current run, indexed from 0. Both loading paths replace this reference with
     * the list returned by getRandomQuestionFromSqlite.
     */
    public static List<MockQuestion> random_20_Question = new ArrayList<>();
    /**
     * Index into random_20_Question of the question on screen. rightAnsShowTimer.onFinish
     * increments it, and when it equals the list size the test ends.
     */
    public static int counter = 0;
    /**
     * Number of correct picks. It is passed to the result screen under the key KEY_RIGHT_ANS and
     * reset in onCreate, because as a static it would otherwise carry over from an earlier run.
     */
    public static int rightAnsCounter= 0;
    /**
     * Per-question countdown. Besides running out by itself, its onFinish is called directly after
     * an answer to reuse the reveal-and-advance steps.
     */
    public static CountDownTimer objTimer;
    /**
     * Two-second timer created once in onCreate. Its ticks keep the countdown frozen, and its
     * onFinish hands over to objTimer.onFinish.
     */
    public static CountDownTimer answerRevealTimer;
    /** Shows the right answer for 2 s once a question is answered or timed out, then moves on. */
    public static CountDownTimer rightAnsShowTimer;
    /**
     * Seconds the next objTimer counts from. Between questions it is set to 31, so the first tick,
     * with a little under 31000 ms left, displays 30.
     */
    public static int durationRemaining = 30; // 30 seconds
    /**
     * Written by answerRevealTimer.onTick with the whole seconds left on that timer.
     */
    public static  int answerRevealSecondsLeft = 3;
    /**
     * Animates the circular progress bar from 0 to 1000 over 31 s. It is paused and resumed
     * together with the countdown.
     */
    public static ObjectAnimator animation;
    /**
     * While set, any objTimer tick cancels that timer, so a countdown that slipped past a cancel
     * stops at its next tick.
     */
    public static boolean isPaused = false;
    /**
     * Set when an option is clicked and cleared by setQuestion. resumeTimer reads it to decide
     * between replaying the answer reveal and continuing the countdown.
     */
    public static boolean isAns = false;
    /**
     * Set while the quit dialog is open. onResume does not restart the timer, and setQuestion
     * builds a paused animation instead of starting a countdown.
     */
    public static boolean isPausedByQuit = false;
    ArrayList<MockQuestion> arrayList;
    RelativeLayout questionRelativeLayout;
    static ProgressBar pbCounterCircle;
    static TextView tvDuration,tvQuestion,tvTotalQuestion,tvCurrentQuestion;
    /**
     * Raw server response. InsertDataTask.doInBackground parses this field.
     */
    String responseString;
    DBAdapter db;
    CustomProgressDialog customProgressDialog;
    /**
     * Whole seconds left at the last objTimer tick.
     */
    public long remainingSec = 0;
    /**
     * Marks that onPause ran, so onResume only resumes a countdown that was actually paused and
     * not on the first start.
     */
    private boolean isActivityPause = false;
    /**
     * Whether the clicked option was correct. After an answer, onClick and the resumeTimer
     * countdown use it to decide whether the reveal delay runs; setQuestion clears it.
     */
    public static boolean isUserAnsCorrect = false;
    /**
     * The activity instance, set in onCreate. Timers and HTTP callbacks use it for resources,
     * toasts and intents.
     */
    public static Context context;
    static ImageView ivTrafficSymbol;
     private long timeRemaining = 0;
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onPause() {
        super.onPause();
        // Must be set before pausing so that the matching onResume knows a countdown is waiting.
        isActivityPause = true;
        pauseTimer();
        // pauseTimer stores the displayed seconds minus one. Adding one back lets the resume count
        // from the displayed value; for example, 17 shown becomes 16 and then 17 again.
        durationRemaining++;
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            if (isActivityPause) {
                isActivityPause = false;
                // While the quit dialog is open, the countdown stays stopped until the dialog's No
                // button resumes it.
                if(!isPausedByQuit) {
                    resumeTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public  void onBackPressed() {
        // Back press goes through the same confirmation as btnQuit instead of leaving the test at
        // once.
        QuitTest();
        }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions);
        // Resets the static score, which would otherwise keep the value of a previous test.
        rightAnsCounter=0;

         String strLanguage = CustomSharedPreference.getString(this,"lang_id");
         // lang_id is stored as numeric text. A value that is not a number makes parseInt throw,
         // and onCreate does not catch it.
         int langId =Integer.parseInt(strLanguage);
         String languageCode = "en";
         // Id 2 selects Hindi ("hi"). Ids 3 and 4, and any other id, keep "en".
         switch (langId) {
             case 2:// HINDI
                 languageCode = "hi";
                 break;
             case 3:
                 languageCode = "en";
                 break;
             case 4:
                 languageCode = "en";
                 break;
         }

         // Sets the JVM default locale and applies it to the base context's resources. Strings
         // fetched after this, such as the title, toasts and dialog texts, come from the chosen
         // language.
         Locale locale = new Locale(languageCode);
         locale.setDefault(locale);

         Configuration config = new Configuration();
         config.locale = locale;

         getBaseContext().getResources().updateConfiguration(config,
                 getBaseContext().getResources().getDisplayMetrics());

        getSupportActionBar().setTitle(getResources().getString(R.string.strMockTestResult));
        pbCounterCircle = findViewById(R.id.pb_counter_circle);
        tvDuration = findViewById(R.id.tv_duration);
        tvQuestion =  findViewById(R.id.tv_question);
        tvTotalQuestion = findViewById(R.id.tv_total_question);
        tvCurrentQuestion = findViewById(R.id.tv_current_question);
        btnOptionA = findViewById(R.id.btn_option_a);
        btnOptionB = findViewById(R.id.btn_option_b);
        btnOptionC = findViewById(R.id.btn_option_c);
        btnQuit = findViewById(R.id.btn_quit);
        ivTrafficSymbol = findViewById(R.id.iv_traffic_symbol);

        questionRelativeLayout = findViewById(R.id.question_relativelayout);
        // Slides the question area in from the right when the screen opens.
        CustomAnimation.rightEnterAnimations(this, questionRelativeLayout);

        btnOptionA.setOnClickListener(this);
        btnOptionB.setOnClickListener(this);
        btnOptionC.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        db = new DBAdapter(this);
        customProgressDialog  = new CustomProgressDialog();
        arrayList = new ArrayList<>();
        // Must be assigned before loadQuestionList, whose progress dialog, HTTP callbacks and
        // setQuestion use context.
        context = this;
        // The connectivity check runs before the cache-date check, so without a connection nothing
        // is loaded, even when today's questions are already stored locally.
        if (ConnectivityReceiver.isConnected(this)) {

            try {

                loadQuestionList();
            } catch (Exception e) {
                // The message is kept in a local variable only. After a failure the screen stays
                // without a question.
                String error = e.getMessage();
            }
        }else{
            Toast.makeText(this, context.getResources().getString(R.string.strNoInternetConnection), Toast.LENGTH_LONG).show();
        }

        // Two seconds with a one-second interval gives about two ticks before onFinish. Each tick
        // pauses the progress animation and cancels objTimer, so the countdown stays frozen while
        // the marked answer is shown.
        answerRevealTimer = new CountDownTimer(2000, 1000) {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onTick(long millisUntilFinished) {
                // The cast applies to the milliseconds before dividing. For example, 1999 ms left
                // gives 1.
                answerRevealSecondsLeft = (int) millisUntilFinished / 1000;
                animation.pause();
                  stopTimer();
                   objTimer.cancel();
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onFinish() {

                // objTimer is null after the quit dialog's Yes button or a failed load, so the
                // reveal then ends without advancing.
                if(objTimer != null) {

                    animation.pause();


                    // Calls objTimer.onFinish directly, even though that timer was cancelled, to
                    // run the step that shows the right answer and moves to the next question.
                    objTimer.onFinish();
                }
            }

        };
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {

        try
        {
            switch(view.getId()){
                case R.id.btn_option_a:

                    // Set first, so a pause during the reveal makes resumeTimer replay the reveal
                    // instead of reopening the question.
                    isAns = true;
                    // Disables all options right away so a second tap cannot count another answer
                    // for the same question.
                    btnOptionA.setClickable(false);
                    btnOptionB.setClickable(false);
                    btnOptionC.setClickable(false);

                    // setQuestion writes counter + 1 here, so the shown position minus one is the
                    // list index. For example, "7" selects index 6.
                    int pos = Integer.parseInt(tvCurrentQuestion.getText().toString());
                    MockQuestion question = random_20_Question.get(pos-1);

                    // isCorrect is 1 for the right option. Index 0 is the answer shown on button
                    // A, in the order the answers were attached to the question.
                    int userAns = question.getMockAnswer().get(0).getIsCorrect();
                    int i = 0;
                    int rightAnsIndex = 4;
                    // Finds the first option flagged 1. If none is flagged, rightAnsIndex stays 4,
                    // which setRightAns ignores.
                    for(i=0;i<=2;i++) {
                        if (question.getMockAnswer().get(i).getIsCorrect() == 1) {
                            rightAnsIndex = i;
                            break;
                        }
                    }

                    // A correct pick gets the same highlight that setRightAns uses and adds one to
                    // the score. A wrong pick turns red and the right option is highlighted next
                    // to it.
                    if(userAns == 1)
                    {
                        btnOptionA.setEnabled(true);
                        btnOptionA.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        btnOptionA.setBackgroundResource(R.drawable.rounded_corner_help_btn_dashboard);
                        isUserAnsCorrect = true;
                        rightAnsCounter++;
                    }else
                    {
                        btnOptionA.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        btnOptionA.setBackgroundResource(R.drawable.rounded_corner_question_red_btn);

                                setRightAns(rightAnsIndex);

                    }
                    btnOptionB.setClickable(false);
                    btnOptionC.setClickable(false);

                    // Cancelled so the countdown's own timeout cannot start a second reveal for
                    // this question.
                    objTimer.cancel();
                    // A wrong answer keeps the correct option visible for the 2 s of
                    // answerRevealTimer. A right answer advances at once through
                    // answerRevealTimer.onFinish().
                    if(!isUserAnsCorrect)
                    answerRevealTimer.start();
                    else
                        answerRevealTimer.onFinish();

                    break;
                // Same steps as option A, reading answer index 1.
                case R.id.btn_option_b:

                    isAns = true;

                    btnOptionA.setClickable(false);
                    btnOptionB.setClickable(false);
                    btnOptionC.setClickable(false);

                    // Position from the counter text, turned into a list index as in the A branch.
                    int pos2 = Integer.parseInt(tvCurrentQuestion.getText().toString());
                    MockQuestion question2 = random_20_Question.get(pos2-1);

                    int userAns3 = question2.getMockAnswer().get(1).getIsCorrect();
                    int i3 = 0;
                    int rightAnsIndex3 = 4;
                    // First option flagged 1 wins; 4 remains when none is flagged.
                    for(i3=0;i3<=2;i3++) {
                        if (question2.getMockAnswer().get(i3).getIsCorrect() == 1) {
                            rightAnsIndex3 = i3;
                            break;
                        }
                    }

                    if(userAns3 == 1)
                    {
                        btnOptionB.setEnabled(true);
                        btnOptionB.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        btnOptionB.setBackgroundResource(R.drawable.rounded_corner_help_btn_dashboard);
                        isUserAnsCorrect = true;
                        rightAnsCounter++;
                    }else
                    {
                        btnOptionB.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        btnOptionB.setBackgroundResource(R.drawable.rounded_corner_question_red_btn);
                        setRightAns(rightAnsIndex3);

                    }
                    btnOptionA.setClickable(false);
                    btnOptionC.setClickable(false);
                    // Stops the countdown before the reveal so the question advances only once.
                    objTimer.cancel();
                    if(!isUserAnsCorrect)
                        answerRevealTimer.start();
                    else
                        answerRevealTimer.onFinish();

                    break;
                // Same steps as option A, reading answer index 2.
                case R.id.btn_option_c:
                    isAns = true;
                    btnOptionA.setClickable(false);
                    btnOptionB.setClickable(false);
                    btnOptionC.setClickable(false);

                    int pos4 = Integer.parseInt(tvCurrentQuestion.getText().toString());
                    MockQuestion question4 = random_20_Question.get(pos4-1);

                    int userAns4 = question4.getMockAnswer().get(2).getIsCorrect();
                    int i4 = 0;
                    int rightAnsIndex4 = 4;
                    // Unlike the A and B branches, this loop does not break, so if several options
                    // are flagged 1 the last one is highlighted.
                    for(i4=0;i4<=2;i4++) {
                        if (question4.getMockAnswer().get(i4).getIsCorrect() == 1) {
                            rightAnsIndex4 = i4;
                        }
                    }

                    if(userAns4 == 1)
                    {
                        btnOptionC.setEnabled(true);
                        btnOptionC.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        btnOptionC.setBackgroundResource(R.drawable.rounded_corner_help_btn_dashboard);
                        isUserAnsCorrect = true;
                        rightAnsCounter++;
                    }else
                    {
                        btnOptionC.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        btnOptionC.setBackgroundResource(R.drawable.rounded_corner_question_red_btn);
                        setRightAns(rightAnsIndex4);

                    }
                    btnOptionB.setClickable(false);
                    btnOptionA.setClickable(false);
                    // Stops the countdown before the reveal so the question advances only once.
                    objTimer.cancel();
                    if(!isUserAnsCorrect)
                        answerRevealTimer.start();
                    else
                        answerRevealTimer.onFinish();

                    break;
                // Opens the quit confirmation; the countdown is paused inside QuitTest.
                case R.id.btn_quit:
                    QuitTest();
                    break;
            }
        }
    catch (Exception e){

            e.printStackTrace();

            try {

                setQuestion(counter++);

            }catch (Exception e2){

                e2.printStackTrace();
            }
        }
    }
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        private void QuitTest() {
            try {
                 // Pausing comes first so that no timeout advances the question while the dialog
                 // is open.
                 pauseTimer();
                 // Keeps onResume from restarting the timer if the activity is paused and resumed
                 // while the dialog is showing.
                 isPausedByQuit = true;
                 animation.pause();
             } catch (Exception e) {
                 e.printStackTrace();
             }
             // Not cancelable, so the dialog only closes through one of its two buttons.
             AlertDialog.Builder builder = new AlertDialog.Builder(QuestionsActivity.this);
            builder.setMessage(context.getResources().getString(R.string.strQuiteMsg)).setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.strLogoutYesBtn), new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(final DialogInterface dialog, int id) {
                    Bundle mBundle = new Bundle();
                    // Reports the correct answers so far, so a quit mid-test scores only the
                    // questions already answered.
                    mBundle.putInt("KEY_RIGHT_ANS", rightAnsCounter);
                    Intent intent = new Intent(QuestionsActivity.this, MockTestResultActivity.class);
                    intent.putExtras(mBundle);
                    QuestionsActivity.this.startActivity(intent);
                    QuestionsActivity.this.finish();
                    try {
                        // Resets the shared state and nulls objTimer, so a pending
                        // answerRevealTimer.onFinish finds no timer and does not advance after the
                        // activity finished.
                        durationRemaining = 31;
                        isUserAnsCorrect = false;
                        if (objTimer != null) {
                            objTimer.cancel();
                            objTimer = null;
                        }
                        dialog.dismiss();
                        stopTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setNegativeButton(context.getResources().getString(R.string.strLogoutNoBtn), new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                        // Offsets the minus one stored by pauseTimer. For example, 17 shown
                        // becomes 16, then 17 again, and resumeTimer counts from 17.
                        durationRemaining++;
                        resumeTimer();
                        // Cleared only after resumeTimer has run, so the flag still blocks other
                        // restarts while resuming.
                        isPausedByQuit = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            AlertDialog alert = builder.create();
            // Shows the dialog with the bounce window animation style.
            alert.getWindow().getAttributes().windowAnimations = R.style.BounceAnimation;
            alert.show();
        }

        /**
         * Highlights the correct option: index 0, 1 and 2 map to buttons A, B and C. Any other
         * value, such as 4 when no option is flagged, changes nothing.
         */
        public void setRightAns(int index){
            if(index == 0){

                btnOptionA.setTextColor(context.getResources().getColor(R.color.colorWhite));
                btnOptionA.setBackgroundResource(R.drawable.rounded_corner_help_btn_dashboard);

            }else if(index == 1){

                btnOptionB.setTextColor(context.getResources().getColor(R.color.colorWhite));
                btnOptionB.setBackgroundResource(R.drawable.rounded_corner_help_btn_dashboard);

            }else if(index == 2){

                btnOptionC.setTextColor(context.getResources().getColor(R.color.colorWhite));
                btnOptionC.setBackgroundResource(R.drawable.rounded_corner_help_btn_dashboard);

            }

        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void setQuestion(int counter){
            try {

                // A new question starts unanswered, so resumeTimer will continue the countdown for
                // it.
                isAns = false;
                // Shown 1-based. onClick and the reveal timers parse this text back to find the
                // current question.
                tvCurrentQuestion.setText("" + (counter + 1));
                // The total shown is fixed text and does not depend on the list size.
                tvTotalQuestion.setText("/20");

                // An index past the end throws IndexOutOfBoundsException, which the catch below
                // turns into the end of the test.
                MockQuestion question = random_20_Question.get(counter);
                isUserAnsCorrect = false;
                // Enables and shows all three options again after the previous question disabled
                // them.
                btnOptionA.setEnabled(true);
                btnOptionB.setEnabled(true);
                btnOptionC.setEnabled(true);

                btnOptionA.setClickable(true);
                btnOptionB.setClickable(true);
                btnOptionC.setClickable(true);

                btnOptionA.setVisibility(View.VISIBLE);
                btnOptionB.setVisibility(View.VISIBLE);
                btnOptionC.setVisibility(View.VISIBLE);

                // clean up mis-encoded quote characters in the question text
                tvQuestion.setText(question.getDescription()
                        .replace("\u00e2\u20ac\u0153","\"")
                       .replace("\u00e2\u20ac","'")
                        .replace("\u00e2\u20ac|","\"")
                        .replace("\u20ac\u2122","\"")
                        .replace("\u2122","'")
                        .replace("\u009d","")
                        .replace("|","")
                );
                // Answer texts may contain HTML markup. The question must have at least three
                // answers, or get(2) throws and the test ends through the catch.
                btnOptionA.setText(Html.fromHtml(question.getMockAnswer().get(0).getDescription()));
                btnOptionB.setText(Html.fromHtml(question.getMockAnswer().get(1).getDescription()));
                btnOptionC.setText(Html.fromHtml(question.getMockAnswer().get(2).getDescription()));


                // A non-empty path is loaded from Constant.baseUrl by Picasso, with a placeholder
                // while it loads and on error; an empty path hides the image.
                String imagePath = question.getImageUrl();

                  if(imagePath.length()>0 && imagePath != null) {

                      String url = Constant.baseUrl + imagePath;
                    Picasso.with(context).
                            load(url).
                            placeholder(context.getResources().getDrawable(R.drawable.ic_no_picture)).
                            error(R.drawable.ic_no_picture).
                            into(ivTrafficSymbol);

                    ivTrafficSymbol.setVisibility(View.VISIBLE);
                }else{

                    ivTrafficSymbol.setVisibility(View.GONE);
                }
                // Normally starts a fresh countdown. While the quit dialog is open, it instead
                // shows 30 and builds the progress animation already paused, so resumeTimer's
                // animation.resume continues it.
                if(!isPausedByQuit) {
                    startTimer();
                }else{
                    durationRemaining = 30;
                    tvDuration.setText(durationRemaining+"");
                    animation = ObjectAnimator.ofInt (pbCounterCircle, "progress", 0, 1000);
                    // 31000 ms matches the 31-second countdown, so the circle fills as the timer
                    // runs out.
                    animation.setDuration(31000);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();
                    animation.pause();
                }
            }catch (Exception e){

                e.printStackTrace();

                try {

                    Bundle mBundle = new Bundle();
                    stopTimer();
                    mBundle.putInt("KEY_RIGHT_ANS", rightAnsCounter);
                    Intent intent = new Intent(context, MockTestResultActivity.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    finish();
                }catch (Exception e2){

                    e2.printStackTrace();
                }
            }
        }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void loadQuestionList() {

        try
        {
            String strLanguage = CustomSharedPreference.getString(this,"lang_id");
            // The parsed value is not kept. A non-numeric lang_id makes parseInt throw, and the
            // outer catch then ends loading with no question shown.
            Integer.parseInt(strLanguage);
            // Today's calendar day as day-month-year text. Comparing it with the stored
            // serviceCallDate keeps one download per day.
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
            Date now = new Date();
            String strDate = sdfDate.format(now);

            String strServerCallDate = CustomSharedPreference.getString(this,"serviceCallDate");
             // Same day as the last successful request: the local tables are reused and no request
             // is made.
             if(strServerCallDate != null && strServerCallDate.equals(strDate)) {

                 random_20_Question.clear();
                 random_20_Question = getRandomQuestionFromSqlite();
                 customProgressDialog.hideProgressDialog();
                 // Resets the static counter so the run starts at the first question.
                 this.counter = 0;
                 setQuestion(0);
             }else{

                 try
                 {
                     AsyncHttpClient client = CustomAsyncHttpClient.getAsyncHttpClient();
                     // Allows up to 60 seconds for the connection and for the response.
                     client.setTimeout(60 * 1000);
                     client.setResponseTimeout(60 * 1000);
                     client.setConnectTimeout(60 * 1000);

                     String strLang = CustomSharedPreference.getString(this,"lang_id");
                     int langIds =Integer.parseInt(strLang);
                     // The language id is sent so the server returns questions in the chosen
                     // language.
                     String url = Constant.baseUrl + "/mvd-service/mastercache/mocktest" + "?langId="+langIds;

                     // The progress dialog stays up until the response arrives; InsertDataTask
                     // then shows its own dialog while writing.
                     customProgressDialog.showProgressDialog(context, context.getResources().getString(R.string.strLoadingMessage), context.getResources().getString(R.string.strQuestionLoadingMessage));
                     client.get(url, null, new AsyncHttpResponseHandler() {

                         @Override
                         public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                             if (responseBody.toString() != null) {
                                 try {
                                     // Decodes the body as UTF-8 before InsertDataTask parses it
                                     // as a JSON array.
                                     responseString = new String(responseBody, "UTF-8");
                                     System.out.println("Response : " + responseString);
                                     // The date is stored only once the server answered, so after a
                                     // failed request the next launch asks it again.
                                     CustomSharedPreference.putString(context, "serviceCallDate", strDate);
                                     customProgressDialog.hideProgressDialog();
                                     // The task reads the responseString field set just above.
                                     new InsertDataTask().execute(responseString);
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }else{

                                 Toast.makeText(context, context.getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                                 customProgressDialog.hideProgressDialog();
                             }
                         }

                         @Override
                         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                             Toast.makeText(context, context.getResources().getString(R.string.strSomethingWentWrongMsg), Toast.LENGTH_LONG).show();
                             customProgressDialog.hideProgressDialog();
                         }
                     });
                 } catch (Exception e) {
                     e.printStackTrace();
                     customProgressDialog.hideProgressDialog();
                 }
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        /**
         * Builds a fresh progress animator and a countdown of durationRemaining seconds, then
         * starts both.
         */
        private void startTimer(){
            animation = ObjectAnimator.ofInt (pbCounterCircle, "progress", 0, 1000);
            animation.setDuration(31000);
            animation.setInterpolator(new DecelerateInterpolator());
            objTimer = new CountDownTimer(durationRemaining*1000,1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // After a pause a tick still arriving cancels this timer, so it cannot keep
                    // updating the display.
                    if(isPaused){
                        this.cancel();
                    }else {
                        // Keeps durationRemaining at 31 while counting, so the next fresh
                        // countdown again starts at 30 shown. pauseTimer overwrites it from the
                        // display.
                        durationRemaining = 31;
                        // Whole seconds left. For example, 12400 ms shows 12.
                        tvDuration.setText(millisUntilFinished / 1000 + "");
                        remainingSec = millisUntilFinished / 1000;
                    }

                }

                @Override
                public void onFinish() {

                    btnOptionA.setClickable(false);
                    btnOptionB.setClickable(false);
                    btnOptionC.setClickable(false);

                    rightAnsShowTimer = new CountDownTimer(2000, 1000) {

                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        public void onTick(long millisUntilFinished) {

                            // Re-reads the current question from the position text, since this
                            // timer holds no question reference.
                            int pos = Integer.parseInt(tvCurrentQuestion.getText().toString());
                            MockQuestion question = random_20_Question.get(pos - 1);

                            int userAns = question.getMockAnswer().get(2).getIsCorrect();
                            // Stops the countdown so it does not keep ticking during the reveal.
                            stopTimer();
                            int i = 0;
                            int rightAnsIndex = 4;
                            // No break, so the last option flagged 1 is the one highlighted.
                            for (i = 0; i <= 2; i++) {
                                if (question.getMockAnswer().get(i).getIsCorrect() == 1) {
                                    rightAnsIndex = i;
                                }
                            }

                            setRightAns(rightAnsIndex);
                        }

                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        public void onFinish() {

                            // Moves to the next question. With 20 questions, counter going from 19
                            // to 20 equals the size and ends the test.
                            counter++;
                            if (random_20_Question.size() == counter) {

                                try {

                                    Bundle mBundle = new Bundle();
                                    // Cancels the countdown before leaving so no tick runs against
                                    // the finished activity.
                                    objTimer.cancel();
                                    mBundle.putInt("KEY_RIGHT_ANS", rightAnsCounter);
                                    Intent intent = new Intent(context, MockTestResultActivity.class);
                                    intent.putExtras(mBundle);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e2) {

                                    e2.printStackTrace();
                                }

                            } else {

                              // Resets the countdown length and returns every option to the plain
                              // white style before the next question is shown.
                              durationRemaining = 31;
                              btnOptionA.setTextColor(context.getResources().getColor(R.color.black));
                              btnOptionA.setBackgroundResource(R.drawable.rounded_cornner_white_background_button);

                              btnOptionB.setTextColor(context.getResources().getColor(R.color.black));
                              btnOptionB.setBackgroundResource(R.drawable.rounded_cornner_white_background_button);

                              btnOptionC.setTextColor(context.getResources().getColor(R.color.black));
                              btnOptionC.setBackgroundResource(R.drawable.rounded_cornner_white_background_button);

                              btnOptionA.setEnabled(true);
                              btnOptionB.setEnabled(true);
                              btnOptionC.setEnabled(true);

                              btnOptionA.setClickable(true);
                              btnOptionB.setClickable(true);
                              btnOptionC.setClickable(true);

                              // Hidden here; setQuestion shows it again if the next question has
                              // an image.
                              ivTrafficSymbol.setVisibility(View.GONE);
                              setQuestion(counter);
                            }
                        }
                    };

                            rightAnsShowTimer.start();
                }

            };
            // The countdown and the progress animation start together so the circle matches the
            // seconds shown.
            objTimer.start();
            animation.start();
        }

    /**
     * Cancels objTimer when present; the progress animator is paused separately through
     * animation.pause.
     */
    public void stopTimer(){

        pbCounterCircle.clearAnimation();
        if(objTimer != null)
        objTimer.cancel();
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pauseTimer(){

        try{

            // Does nothing before the first countdown exists, for example while questions are
            // still loading.
            if(objTimer != null) {

                btnOptionA.setEnabled(false);
                btnOptionB.setEnabled(false);
                btnOptionC.setEnabled(false);

                btnOptionA.setClickable(false);
                btnOptionB.setClickable(false);
                btnOptionC.setClickable(false);

                animation.pause();
                btnOptionA.setClickable(false);
                btnOptionB.setClickable(false);
                btnOptionC.setClickable(false);
                // Set before cancelling so that a tick already queued also cancels itself.
                isPaused = true;
                objTimer.cancel();
                // Reads the seconds shown and stores one less; onPause and the dialog's No button
                // add the one back. For example, "17" gives 16.
                durationRemaining = Integer.parseInt(tvDuration.getText().toString());
                durationRemaining= durationRemaining-1;
                // The reveal is cancelled too; resumeTimer restarts it when the question was
                // already answered.
                answerRevealTimer.cancel();
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public  void resumeTimer(){
            isPaused = false;
            // Continues the paused progress animation from where it stopped instead of building a
            // new one.
            animation.resume();

            // If the question was already answered, only the reveal and advance remain.
            // answerRevealTimer is restarted and ends by calling objTimer.onFinish().
            if(isAns) {

                btnOptionA.setEnabled(false);
                btnOptionB.setEnabled(false);
                btnOptionC.setEnabled(false);

                btnOptionA.setClickable(false);
                btnOptionB.setClickable(false);
                btnOptionC.setClickable(false);
                objTimer.cancel();
                // The answered question will not count again, so the length is reset for the next
                // question.
                durationRemaining = 31;
                answerRevealTimer.start();
                // answerRevealTimer's ticks cancel this countdown again, and its onFinish then
                // calls objTimer.onFinish to advance.
                objTimer.start();
            }else{

                // The question is still open, so the options become clickable again.
                btnOptionA.setEnabled(true);
                btnOptionB.setEnabled(true);
                btnOptionC.setEnabled(true);

                btnOptionA.setClickable(true);
                btnOptionB.setClickable(true);
                btnOptionC.setClickable(true);

                objTimer.cancel();

                // A new countdown over the stored seconds. Unlike the one in startTimer, its ticks
                // do not reset durationRemaining to 31.
                objTimer = new CountDownTimer(durationRemaining*1000,1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused){
                            this.cancel();
                        }else {
                            // Shows the seconds left; the same value is kept in remainingSec.
                            tvDuration.setText(millisUntilFinished / 1000 + "");
                            remainingSec = millisUntilFinished / 1000;
                        }

                    }

                    @Override
                    public void onFinish() {

                        btnOptionA.setClickable(false);
                        btnOptionB.setClickable(false);
                        btnOptionC.setClickable(false);

                        rightAnsShowTimer = new CountDownTimer(2000, 1000) {

                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            public void onTick(long millisUntilFinished) {
                                // Finds the current question from the position text shown on
                                // screen.
                                int pos = Integer.parseInt(tvCurrentQuestion.getText().toString());
                                MockQuestion question = random_20_Question.get(pos - 1);
                                int userAns = question.getMockAnswer().get(2).getIsCorrect();
                                objTimer.cancel();
                                int i = 0;
                                int rightAnsIndex = 4;
                                // No break, so the last option flagged 1 is highlighted.
                                for (i = 0; i <= 2; i++) {
                                    if (question.getMockAnswer().get(i).getIsCorrect() == 1) {
                                        rightAnsIndex = i;
                                    }
                                }

                                setRightAns(rightAnsIndex);
                            }

                            public void onFinish() {

                                // Advances; reaching the list size ends the test with the current
                                // score.
                                counter++;
                                if (random_20_Question.size() == counter) {
                                    try {

                                        Bundle mBundle = new Bundle();
                                        objTimer.cancel();
                                        mBundle.putInt("KEY_RIGHT_ANS", rightAnsCounter);
                                        Intent intent = new Intent(context, MockTestResultActivity.class);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // Resets the countdown length and option styles before showing
                                    // the next question.
                                    durationRemaining = 31;
                                    btnOptionA.setTextColor(context.getResources().getColor(R.color.black));
                                    btnOptionA.setBackgroundResource(R.drawable.rounded_cornner_white_background_button);

                                    btnOptionB.setTextColor(context.getResources().getColor(R.color.black));
                                    btnOptionB.setBackgroundResource(R.drawable.rounded_cornner_white_background_button);

                                    btnOptionC.setTextColor(context.getResources().getColor(R.color.black));
                                    btnOptionC.setBackgroundResource(R.drawable.rounded_cornner_white_background_button);

                                    btnOptionA.setEnabled(true);
                                    btnOptionB.setEnabled(true);
                                    btnOptionC.setEnabled(true);

                                    btnOptionA.setClickable(true);
                                    btnOptionB.setClickable(true);
                                    btnOptionC.setClickable(true);

                                    ivTrafficSymbol.setVisibility(View.GONE);
                                    setQuestion(counter);
                                }
                            }
                        };

                        // A wrong pick or a timeout keeps the right answer visible for two
                        // seconds; a correct pick advances at once.
                        if (!isUserAnsCorrect)
                            rightAnsShowTimer.start();
                        else
                            rightAnsShowTimer.onFinish();
                    }
                };
                // Only the countdown is started here; the progress animation was already resumed
                // above.
                objTimer.start();
            }
    }
        /**
         * Reads all stored questions and answers, attaches answers to their questions, and returns
         * up to 20 distinct questions in random order. It returns a new list, which callers assign
         * to the static field.
         */
        public List<MockQuestion> getRandomQuestionFromSqlite(){

            db.open();
            List<MockQuestion> questions = new ArrayList<MockQuestion>();
            List<MockAnswer> answers = new ArrayList<MockAnswer>();
            // This local list shadows the static one, so the static list is unchanged until the
            // caller assigns the result.
            List<MockQuestion> random_20_Question = new ArrayList<>();
            Cursor cursor = db.getMockQuestion();
            try {

                // An empty table skips the loop, because moveToFirst needs at least one row.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        MockQuestion storedQuestion = new MockQuestion();
                        // Question rows are read from columns 1, 2 and 3: id, text and image path.
                        storedQuestion.setQuestionId(Integer.parseInt(cursor.getString(1)));
                        storedQuestion.setDescription(String.valueOf(cursor.getString(2)));
                        storedQuestion.setImageUrl(String.valueOf(cursor.getString(3)));
                        questions.add(storedQuestion);
                    } while (cursor.moveToNext());
                }
                // The database is closed and reopened before the second query.
                db.close();
                db.open();
                cursor = db.getMockAnswer();

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        MockAnswer storedAnswer = new MockAnswer();
                        // Answer rows are read from columns 0 to 3: question id, answer id, text
                        // and isCorrect flag.
                        storedAnswer.setQuestionId(Integer.parseInt(cursor.getString(0)));
                        storedAnswer.setAnswerId(Integer.parseInt(cursor.getString(1)));
                        storedAnswer.setDescription(String.valueOf(cursor.getString(2)));
                        storedAnswer.setIsCorrect(Integer.parseInt(cursor.getString(3)));
                        answers.add(storedAnswer);
                    } while (cursor.moveToNext());
                }
                db.close();

                // attach each answer to its question
                for (int i = 0 ; i< questions.size();i++){

                    int questionId = questions.get(i).getQuestionId();
                    for (int j = 0; j < answers.size(); j++){
                         if(questionId == answers.get(j).getQuestionId()){

                             try{
                                 List<MockAnswer> questionAnswers = questions.get(i).getMockAnswer();
                                 // A question with no list yet gets a new one holding its first
                                 // answer.
                                 if(questionAnswers!=null){
                                     questionAnswers.add(answers.get(j));
                                 }
                                 else{
                                     questionAnswers = new ArrayList<>();
                                     questionAnswers.add(answers.get(j));
                                 }
                                 questions.get(i).setMockAnswer(questionAnswers);
                             }catch (Exception e){

                             }
                         }
                    }
                }
                int min = 0;
                // Random indexes span 0 to size - 1.
                int max = questions.size() - 1;
                Random random = new Random();
                MockQuestion mockQuestion;

                // pick up to 20 distinct questions at random
                while (random_20_Question.size() < 20 && random_20_Question.size() < questions.size()) {

                    // Picks an index in the range 0 to max.
                    int randomNum = random.nextInt(max - min + 1) + min;
                    mockQuestion = questions.get(randomNum);

                    boolean isTakenQuestion = false;
                    // A question id already picked is skipped and the loop draws again, so the
                    // result holds no repeated ids.
                    for (int i = 0; i < random_20_Question.size(); i++) {
                        if(mockQuestion.getQuestionId() == random_20_Question.get(i).getQuestionId()){
                            isTakenQuestion = true;
                        }
                    }

                    if(!isTakenQuestion) {
                        random_20_Question.add(questions.get(randomNum));
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // On an exception, the questions picked so far are returned.
            return random_20_Question;
        }

    /**
     * Replaces the local question and answer tables with the downloaded set on a background
     * thread, then shows the first question or restarts the screen.
     */
    private class InsertDataTask extends AsyncTask<String,String,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the work starts, so the dialog is visible while the
            // tables are rewritten.
            customProgressDialog.showProgressDialog(context, context.getResources().getString(R.string.strLoadingMessage), context.getResources().getString(R.string.strMockTestLoadMsg));
        }
        @Override
        protected Void doInBackground(String... strings) {

            try {
                            db.open();
                            // Both tables are emptied first, so the stored data holds only the
                            // latest download.
                            db.deleteMockQuestionLocalDB();
                            db.deleteMockAnswerLocalDB();
                            db.close();
                            JSONArray arr = new JSONArray(responseString);

                            db.open();
                            for (int i = 0; i < arr.length(); i++) {

                                JSONObject obj = arr.getJSONObject(i);
                                MockQuestion question = new MockQuestion();
                                // Ids and flags arrive as strings in the JSON and are parsed to
                                // int; a value that is not a number ends parsing through the
                                // catch.
                                question.setQuestionId(Integer.parseInt(obj.getString("questionId")));
                                question.setDescription(obj.getString("description"));
                                question.setImageUrl(obj.getString("imageUrl"));
                                db.insertMockQuestion(""+question.getLangId(),""+question.getQuestionId(),question.getDescription(),question.getImageUrl());

                                JSONArray ansArr = obj.getJSONArray("mockAnswer");

                                for (int j = 0; j < ansArr.length(); j++){
                                    JSONObject jsnobj = ansArr.getJSONObject(j);
                                    MockAnswer answer = new MockAnswer();
                                    answer.setAnswerId(Integer.parseInt(jsnobj.getString("answerId")));
                                    answer.setDescription(jsnobj.getString("description"));
                                    answer.setIsCorrect(Integer.parseInt(jsnobj.getString("isCorrect")));
                                    // Each answer takes the id of the question it is nested under,
                                    // which later joins it back in getRandomQuestionFromSqlite.
                                    answer.setQuestionId(question.getQuestionId());
                                    db.insertMockAnswer(""+question.getQuestionId(),""+answer.getAnswerId(),answer.getDescription(),""+answer.getIsCorrect());
                                }
                            }
                            db.close();
                            random_20_Question.clear();
                            // Picks the questions from the freshly written tables, so both loading
                            // paths select the same way.
                            random_20_Question = getRandomQuestionFromSqlite();

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            customProgressDialog.hideProgressDialog();

            // At least 20 questions are required to start. Fewer show a toast and restart the
            // screen.
            if(random_20_Question.size()>19) {
                counter = 0;
                setQuestion(0);
            }else{

                Toast.makeText(context, "Failed to set question", Toast.LENGTH_SHORT).show();

                // Stops and drops both timers when a countdown existed, so nothing from this
                // instance advances after it finishes.
                if(objTimer != null)
                {
                    objTimer.cancel();
                    objTimer = null;
                    answerRevealTimer.cancel();
                    answerRevealTimer = null;

                }
                // Resets the shared static state, because the new instance reuses these fields.
                durationRemaining = 31;
                isPaused = false;
                random_20_Question.clear();
                isAns = false;
                tvDuration.setText("30");

                // A new instance runs onCreate and loadQuestionList again. Since serviceCallDate
                // was already stored for today, it reads from the local tables instead of the
                // server.
                Intent intent = new Intent(context, QuestionsActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
