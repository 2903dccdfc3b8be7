/*
 * Runs the mock test screens against the test server with the Choreographer paused and the main
 * looper's clock moved by hand. The hub starts the question screen, which loads its questions from
 * the server or from the local cache. Each answer or timeout colours the buttons and moves on
 * after a delay, and the last question finishes into the result screen with the count of right
 * answers in KEY_RIGHT_ANS. rightAnswer finds the right choice on screen by matching the three
 * answer texts against the questions the server serves in languages 1 and 2. advance moves
 * simulated time in tenths of a second so frames and timers fire in order, while loaded also waits
 * in real time for network replies.
 */
package in.velrifen.app.mocktest;

import static in.velrifen.app.TestSupport.http;
import static in.velrifen.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.login.util.CustomSharedPreference;
import in.velrifen.app.mocktest.activity.MockTestActivity;
import in.velrifen.app.mocktest.activity.MockTestResultActivity;
import in.velrifen.app.mocktest.activity.QuestionsActivity;
import in.velrifen.app.sqllite.DBAdapter;
import in.velrifen.app.util.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The mock test as a user takes it: from the hub through 20 timed questions to the result, the
 * question bank, the road signs, and a phone call during the test.
 */
@RunWith(RobolectricTestRunner.class)
public class MockTestTest {

    /**
     * The answer buttons in screen order; a position in this array is the index that rightAnswer
     * returns.
     */
    private static final int[] ANSWERS = {R.id.btn_option_a, R.id.btn_option_b, R.id.btn_option_c};

    /**
     * Set afresh in setUp for each test.
     */
    private Application app;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts in language 1, and a few switch to 2 themselves.
        TestSupport.language(app, "1");
        // the timer's progress ring must not run the clock on by itself
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void twentyAnsweredQuestionsLeadToTheMarksAndLevel() {
        QuestionsActivity test = startTest();
        for (int n = 1; n <= 20; n++) {
            assertEquals("" + n, text(test, R.id.tv_current_question));
            // Looked up before tapping, while the question's own answers are still on screen.
            int right = rightAnswer(test);
            // the last three are answered wrongly: 17 right is a guru
            int chosen = n <= 17 ? right : (right + 1) % 3;
            // Example: for question 18 with the right answer at index 2, (2 + 1) % 3 taps index 0.
            tap(button(test, ANSWERS[chosen]));
            // The right answer turns green whichever button was tapped, and a wrong choice also
            // turns red.
            assertEquals(R.color.mockRightAnswer, colourOf(button(test, ANSWERS[right])));
            if (chosen != right) {
                assertEquals(R.color.mockWrongAnswer, colourOf(button(test, ANSWERS[chosen])));
            }
            final int shown = n;
            // Allows up to 6 s for the next question; after question 20 no new number comes, so a
            // started result also ends the wait.
            advanceUntil(6, () -> !text(test, R.id.tv_current_question).equals("" + shown) || startedFrom(test) != null);
        }
        // 17 right answers give 17/20 and the guru title and badge.
        MockTestResultActivity result = showResult(test, 17);
        assertEquals("Marks 17/20", text(result, R.id.scoreTextView));
        assertEquals(app.getString(R.string.strTransportGuruTitle), text(result, R.id.championTitleTextView));
        assertEquals(R.drawable.ic_certi_guru, badgeOf(result));

        button(result, R.id.practiceAgainButton).performClick();
        // Practice again starts a fresh test at question 1, with the answers pressable again.
        QuestionsActivity again = openTest(shadowOf(result).getNextStartedActivity());
        assertEquals("1", text(again, R.id.tv_current_question));
        assertTrue(button(again, R.id.btn_option_a).isClickable());
    }

    @Test
    public void quitAsksFirst() {
        QuestionsActivity test = startTest();
        // Question 1 is answered rightly, and question 2 is left showing.
        answerRightUpTo(test, 2);
        advance(2);

        // No: the test goes on where it was
        tap(button(test, R.id.btn_quit));
        // The seconds left are noted when the dialog opens; while it shows, the timer must not
        // move, which is checked after 5 s.
        String left = text(test, R.id.tv_duration);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.strQuiteMsg), shadowOf(ask).getMessage().toString());
        advance(5);
        assertEquals(left, text(test, R.id.tv_duration));
        // After No, the timer runs again, so 3 s later fewer seconds remain.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(3);
        assertFalse(ask.isShowing());
        assertTrue(Integer.parseInt(text(test, R.id.tv_duration)) < Integer.parseInt(left));

        // Yes: the result of the one right answer
        tap(button(test, R.id.btn_quit));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes ends the test with the answers given so far: only question 1 was answered, rightly,
        // so the result gets 1 mark, which falls in the failed level.
        advance(1);
        assertEquals(app.getString(R.string.strLevelFailedTitle),
                text(showResult(test, 1), R.id.championTitleTextView));
    }

    @Test
    public void aTimeoutShowsTheRightAnswerAndMovesOn() {
        QuestionsActivity test = startTest();
        int right = rightAnswer(test);
        Button rightButton = button(test, ANSWERS[right]);
        // uptimeMillis follows the looper's simulated clock, which only advance moves, so the
        // difference measures simulated time.
        long start = android.os.SystemClock.uptimeMillis();
        // With nothing pressed, the right answer turns green only after at least 30 s, and within
        // 35.
        advanceUntil(35, () -> colourOf(rightButton) == R.color.mockRightAnswer);
        assertTrue(android.os.SystemClock.uptimeMillis() - start >= 30_000);
        assertEquals("1", text(test, R.id.tv_current_question));
        // After the timeout the other answers cannot be pressed.
        assertFalse(button(test, ANSWERS[(right + 1) % 3]).isClickable());
        // Question 2 follows within 3 s, and its answers are pressable again.
        advanceUntil(3, () -> text(test, R.id.tv_current_question).equals("2"));
        assertTrue(button(test, R.id.btn_option_a).isClickable());
    }

    @Test
    public void aPhoneCallPausesTheTimerAndTheTestGoesOnAfterIt() {
        QuestionsActivity test = startTest();
        // Answers questions 1 to 19 rightly, so question 20 is showing.
        answerRightUpTo(test, 20);
        advance(5);
        String before = text(test, R.id.tv_duration);
        // The phone rings and the call is answered: over 60 s of call, the seconds left stay the
        // same and the answers are disabled.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        advance(10);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        advance(60);
        assertEquals(before, text(test, R.id.tv_duration));
        assertFalse(button(test, R.id.btn_option_a).isEnabled());

        // When the call ends, the timer resumes: with 25 left before, the value 5 s later has to
        // lie between 18 and 24.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        advance(5);
        int after = Integer.parseInt(text(test, R.id.tv_duration));
        assertTrue("timer goes on: " + before + " then " + after,
                after < Integer.parseInt(before) && after >= Integer.parseInt(before) - 7);
        assertTrue(button(test, R.id.btn_option_a).isEnabled());

        // the last question's time runs out: the result opens with the 19 right answers
        advanceUntil(40, () -> startedFrom(test) != null);
        // Nineteen marks show that question 20 counted as unanswered.
        showResult(test, 19);
    }

    @Test
    public void theQuestionBankDownloadsAndOpens() throws Exception {
        // In Marathi the Marathi question bank is fetched and saved as mahaOnline/QB-MARATHI.pdf
        // on external storage.
        TestSupport.language(app, "2");
        MockTestActivity hub = Robolectric.buildActivity(MockTestActivity.class).setup().get();
        hub.findViewById(R.id.downloadQuestionPdfTextView).performClick();
        idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(hub).getNextStartedActivity();
        // The file is offered through a chooser wrapping a view intent of type application/pdf,
        // pointing at the saved file's Uri.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent viewer = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(Environment.getExternalStorageDirectory(), "mahaOnline/QB-MARATHI.pdf");
        assertEquals(Uri.fromFile(pdf), viewer.getData());
        // The URL constant begins with the server address, so cutting off that length leaves the
        // path for TestSupport.http; the saved file has to equal what the server serves.
        String served = http("GET", Constant.QUESTION_BANK_MARATHI_URL.substring(TestSupport.server().length()), null, null)[1];
        assertTrue(served.startsWith("%PDF-"));
        assertEquals(served, new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void roadSignsOpensItsPage() {
        MockTestActivity hub = Robolectric.buildActivity(MockTestActivity.class).setup().get();
        hub.findViewById(R.id.roadSignTextView).performClick();
        // The road-signs page opens in a view intent straight away, with no chooser.
        Intent browser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constant.ROAD_SIGNS_URL, browser.getDataString());
        // The same URL, with the server prefix cut off, answers 200 with a page about road signs.
        String[] page = http("GET", Constant.ROAD_SIGNS_URL.substring(TestSupport.server().length()), null, null);
        assertEquals("200", page[0]);
        assertTrue(page[1].contains("Road signs"));
    }

    @Test
    public void eachLevelHasItsBounds() {
        // Each row holds right answers, the expected title and the expected badge; 16 and 15 and
        // 12 and 11 sit either side of a boundary, so champion is 20 only, guru 16 to 19, scout 12
        // to 15, and failed 0 to 11.
        Object[][] levels = {
                {20, R.string.strTransportChampionTitle, R.drawable.ic_certi_champion},
                {19, R.string.strTransportGuruTitle, R.drawable.ic_certi_guru},
                {16, R.string.strTransportGuruTitle, R.drawable.ic_certi_guru},
                {15, R.string.strTransportScoutTitle, R.drawable.ic_certi_scout},
                {12, R.string.strTransportScoutTitle, R.drawable.ic_certi_scout},
                {11, R.string.strLevelFailedTitle, R.drawable.ic_certi_failed},
                {0, R.string.strLevelFailedTitle, R.drawable.ic_certi_failed}};
        for (Object[] level : levels) {
            // The result screen is built straight from an intent carrying KEY_RIGHT_ANS, without
            // taking a test.
            MockTestResultActivity result = Robolectric.buildActivity(MockTestResultActivity.class,
                    new Intent(app, MockTestResultActivity.class).putExtra("KEY_RIGHT_ANS", (int) level[0])).setup().get();
            assertEquals("Marks " + level[0] + "/20", text(result, R.id.scoreTextView));
            assertEquals(app.getString((int) level[1]), text(result, R.id.championTitleTextView));
            assertEquals(level[2], badgeOf(result));
        }
        TestSupport.language(app, "2");
        // In Marathi, both the score label and the title come from the Marathi strings.
        MockTestResultActivity marathi = Robolectric.buildActivity(MockTestResultActivity.class,
                new Intent(app, MockTestResultActivity.class).putExtra("KEY_RIGHT_ANS", 16)).setup().get();
        assertEquals("गुण 16/20", text(marathi, R.id.scoreTextView));
        assertEquals("परिवहन गुरू", text(marathi, R.id.championTitleTextView));
    }

    @Test
    public void questionsComeFromTheCacheTheSameDayAndFromTheServerOnANewDay() {
        DBAdapter db = new DBAdapter(app).open();
        // Twenty questions with ids 901 to 920 go into the local database under language 1, each
        // with three answers of which only the first is right.
        for (int q = 901; q <= 920; q++) {
            db.insertMockQuestion("1", "" + q, "Kept question " + q, "");
            for (int a = 1; a <= 3; a++) {
                db.insertMockAnswer("" + q, "" + (q * 10 + a), "Kept answer " + a, a == 1 ? "1" : "0");
            }
        }
        db.close();
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // With today's date under serviceCallDate, in dd-MM-yyyy form, the test uses this cache,
        // so the first question is one of the kept ones.
        CustomSharedPreference.putString(app, "serviceCallDate", today);
        assertTrue(text(startTest(), R.id.tv_question).startsWith("Kept question 9"));

        // An old date makes the next start load from the server, which writes today's date back;
        // rightAnswer succeeding shows the questions are the server's.
        CustomSharedPreference.putString(app, "serviceCallDate", "01-01-2000");
        rightAnswer(startTest());
        assertEquals(today, CustomSharedPreference.getString(app, "serviceCallDate"));
    }

    @Test
    public void aFailedLoadIsAskedForAgainOnTheNextStart() {
        // The mock test endpoint is set to answer one request with 503.
        http("POST", "/stub/fail?path=/mvd-service/mastercache/mocktest&code=503", null, null);
        Robolectric.buildActivity(QuestionsActivity.class, pressStart()).setup();
        loaded(() -> app.getString(R.string.strSomethingWentWrongMsg).equals(ShadowToast.getTextOfLatestToast()));
        // The next start loads normally, so the failed load leaves nothing that stops another try.
        rightAnswer(startTest());
    }

    @Test
    public void tooFewQuestionsGiveWayToANewScreenThatEndsTheTest() {
        // The stub serves no questions.
        http("PUT", "/stub/mocktest?count=0", null, null);
        try {
            QuestionsActivity test = Robolectric.buildActivity(QuestionsActivity.class, pressStart()).setup().get();
            // With no questions, the screen starts another screen and finishes itself.
            loaded(() -> startedFrom(test) != null);
            assertTrue(test.isFinishing());
            // The intent that the finished screen started builds a new question screen, which has
            // to start the result with 0 marks.
            QuestionsActivity again = Robolectric.buildActivity(QuestionsActivity.class, startedFrom(test)).setup().get();
            showResult(again, 0);
        } finally {
            // Restores the stub's default questions even if the test fails.
            http("PUT", "/stub/mocktest", null, null);
        }
    }

    // ---- helpers

    /** Opens the hub as home does and starts the test; returns the test once question 1 shows. */
    private QuestionsActivity startTest() {
        // The wait inside openTest covers the question load, so callers can read question 1 at
        // once.
        return openTest(pressStart());
    }

    /** Opens the hub as home does and presses Start; returns the intent that starts the test. */
    private static Intent pressStart() {
        MockTestActivity hub = Robolectric.buildActivity(MockTestActivity.class).setup().get();
        hub.findViewById(R.id.startTestButton).performClick();
        // The hub finishes when Start is pressed, and the intent it started is what the test
        // screen is built from.
        assertTrue(hub.isFinishing());
        return shadowOf(hub).getNextStartedActivity();
    }

    private static QuestionsActivity openTest(Intent intent) {
        // Checks that the intent really targets the question screen before building it.
        assertEquals(QuestionsActivity.class.getName(), intent.getComponent().getClassName());
        QuestionsActivity test = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
        // Questions arrive through a request, so loaded waits in real time until question 1 shows.
        loaded(() -> "1".equals(text(test, R.id.tv_current_question)));
        return test;
    }

    private MockTestResultActivity showResult(QuestionsActivity test, int marks) {
        Intent intent = startedFrom(test);
        assertEquals(MockTestResultActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as -1 and so fails against any expected mark count.
        assertEquals(marks, intent.getIntExtra("KEY_RIGHT_ANS", -1));
        assertTrue(test.isFinishing());
        return Robolectric.buildActivity(MockTestResultActivity.class, intent).setup().get();
    }

    /** Answers rightly until the given question shows. */
    private void answerRightUpTo(QuestionsActivity test, int question) {
        // Example: for question=3, questions 1 and 2 are answered rightly, each time waiting up to
        // 4 s for the next number.
        for (int n = 1; n < question; n++) {
            tap(button(test, ANSWERS[rightAnswer(test)]));
            final String next = "" + (n + 1);
            advanceUntil(4, () -> text(test, R.id.tv_current_question).equals(next));
        }
    }

    private static Intent startedFrom(Activity activity) {
        // peek leaves the intent in the queue, so it can be read again later, as showResult does
        // after advanceUntil's check.
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Filled on first use and kept for the rest of the test; a key is the three answer texts, each
     * followed by a newline, and the value is the index of the right one.
     */
    private Map<String, Integer> rightAnswers;

    /** The index (0..2) of the right answer of the question on screen, as the server has it. */
    private int rightAnswer(Activity test) {
        if (rightAnswers == null) {
            rightAnswers = new HashMap<>();
            // Both languages are loaded because a test may run in either.
            for (String lang : new String[]{"1", "2"}) {
                JsonArray all = JsonParser.parseString(http("GET", "/mvd-service/mastercache/mocktest?langId=" + lang, null, null)[1]).getAsJsonArray();
                for (JsonElement q : all) {
                    JsonArray a = q.getAsJsonObject().getAsJsonArray("mockAnswer");
                    StringBuilder key = new StringBuilder();
                    int right = -1;
                    for (int i = 0; i < a.size(); i++) {
                        key.append(a.get(i).getAsJsonObject().get("description").getAsString()).append('\n');
                        // right stays -1 when no answer is marked correct, and the check below
                        // rejects that.
                        right = a.get(i).getAsJsonObject().get("isCorrect").getAsInt() == 1 ? i : right;
                    }
                    rightAnswers.put(key.toString(), right);
                }
            }
        }
        // Example: answers A, B and C on screen form the key A, newline, B, newline, C, newline,
        // the same form as the keys built above.
        StringBuilder key = new StringBuilder();
        for (int id : ANSWERS) {
            key.append(text(test, id)).append('\n');
        }
        Integer right = rightAnswers.get(key.toString());
        assertTrue("answers on screen are the server's: " + key, right != null && right >= 0);
        return right;
    }

    private void call(String state) {
        // Sends a phone-state broadcast carrying the given state, then idles the main looper so
        // the receivers run before the test goes on.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Button b) {
        // Presses only a button a user could press, so tapping a disabled or hidden answer fails
        // the test instead of a silent click.
        assertTrue("a user can press " + b.getText(), b.isShown() && b.isEnabled() && b.isClickable());
        b.performClick();
    }

    /**
     * Waits for the server's answer to be handled. The paused Choreographer draws a frame only
     * when the clock moves, so the clock moves on a little as the looper idles.
     */
    private static void loaded(BooleanSupplier done) {
        // The 15 s limit is real time, measured with nanoTime because the looper's clock is
        // simulated.
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("not loaded within 15 s", System.nanoTime() < deadline);
            // Each turn moves the simulated clock 20 ms so that a frame gets drawn, and sleeps 20
            // ms of real time while the server reply comes in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the clock run, a tenth of a second at a time so that each frame is drawn in its time. */
    private static void advance(int seconds) {
        // Example: seconds=3 gives 30 steps of 100 ms each.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets the clock run a second at a time until done holds, for at most the given seconds. */
    private static void advanceUntil(int seconds, BooleanSupplier done) {
        // done is checked before each second, so the loop can end at once; after the last second
        // it is checked again and must hold.
        for (int s = 0; s < seconds && !done.getAsBoolean(); s++) {
            advance(1);
        }
        assertTrue("not within " + seconds + " s", done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Button button(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The colour resource an answer button shows: green right, red wrong, or 0 (not judged). */
    private int colourOf(Button b) {
        // A background that is not a GradientDrawable counts as not judged; otherwise its colour
        // is compared with the two colour resources.
        if (!(b.getBackground() instanceof GradientDrawable)) {
            return 0;
        }
        int colour = ((GradientDrawable) b.getBackground()).getColor().getDefaultColor();
        return colour == app.getColor(R.color.mockRightAnswer) ? R.color.mockRightAnswer
                : colour == app.getColor(R.color.mockWrongAnswer) ? R.color.mockWrongAnswer : 0;
    }

    private static int badgeOf(Activity result) {
        // The badge is identified by the drawable resource id the image was created from.
        return shadowOf(((ImageView) result.findViewById(R.id.championImageView)).getDrawable()).getCreatedFromResId();
    }
}
