/*
 * Exercises the actions on a row of the user's grievance list: reopening with attachments, rating,
 * answering an officer's request for more information, and ending the session when the token is
 * refused. Each test logs in with its own number, then registers grievances and applies the
 * officer's action over HTTP. It then opens the tabs, finds the row by id, taps its buttons, and
 * checks the server's record through details or mine. The buttons follow these rules: reopen
 * appears only for a recent, unrated disposal not reopened before; feedback for any unrated
 * disposal; the more-information button only while a request is unanswered.
 */
package in.velrifen.app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.grievance.activity.GrievanceTabsActivity;
import in.velrifen.app.grievance.activity.ReopenGrievanceActivity;
import in.velrifen.app.login.util.CustomSharedPreference;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The actions on a grievance in the list: reopen, feedback, a reply to the officer; session expiry. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceActionsTest extends GrievanceScreens {

    @Test
    public void reopenADisposedGrievanceWithAnAttachment() throws Exception {
        // A separate number per test keeps each user's list to that test's grievances on the
        // shared server; mine relies on this.
        String token = TestSupport.loggedIn(app, "9822200001", "Kiran");
        String id = registered(token);
        // An empty query disposes the grievance with the server's default date, recent enough to
        // offer reopening.
        officer("dispose", id, "");
        GrievanceTabsActivity tabs = tabs();
        View row = row(myGrievances(tabs), id);
        row.findViewById(R.id.btn_reopen).performClick();
        // The reopen screen is built from the intent the tap started, so it receives that
        // grievance's id.
        ReopenGrievanceActivity reopen = Robolectric.buildActivity(ReopenGrievanceActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals(id, ((TextView) reopen.findViewById(R.id.tv_issue_id_value)).getText().toString());
        ((EditText) reopen.findViewById(R.id.et_reopen_desc)).setText("Still rude & no answer");
        // two files picked and removed again before the one that goes
        for (String name : new String[]{"old1.pdf", "old2.pdf"}) {
            reopen.findViewById(R.id.ibtn_file).performClick();
            // Each click on the file button opens a picker, which pick answers with a small sparse
            // file.
            pick(reopen, file(name, 500));
        }
        for (int i = 0; i < 2; i++) {
            // The list is laid out again before each delete, so child 0 is always the current
            // first file; two deletes remove both earlier picks.
            laidOut((RecyclerView) reopen.findViewById(R.id.recy_attach_file_list)).getChildAt(0).findViewById(R.id.fileDelete).performClick();
        }
        File kept = file("kept.pdf", 700);
        reopen.findViewById(R.id.ibtn_file).performClick();
        pick(reopen, kept);
        List<Runnable> uploads = new ArrayList<>();
        // AsyncTask work is queued instead of run, so the submit completes while the first upload
        // is still pending.
        ShadowPausedAsyncTask.overrideExecutor(uploads::add);
        reopen.findViewById(R.id.btn_submit_complaint).performClick();
        // The screen finishes as soon as it has submitted, without waiting for the upload.
        TestSupport.idleUntil(reopen::isFinishing);
        assertEquals("Grievance submitted successfully", ShadowToast.getTextOfLatestToast());

        // another grievance is reopened while the first one's upload still runs
        String other = registered(token);
        officer("dispose", other, "");
        GrievanceTabsActivity.tabLayout.getTabAt(0).select();
        // Switching tabs away and back reloads the list so the newly disposed grievance appears.
        GrievanceTabsActivity.tabLayout.getTabAt(1).select();
        row(laidOut((RecyclerView) tabs.findViewById(R.id.recyclerView)), other).findViewById(R.id.btn_reopen).performClick();
        ReopenGrievanceActivity second = Robolectric.buildActivity(ReopenGrievanceActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        ((EditText) second.findViewById(R.id.et_reopen_desc)).setText("Not solved");
        second.findViewById(R.id.ibtn_file).performClick();
        File another = file("another.pdf", 600);
        pick(second, another);
        // The first grievance's queued upload runs only now, while the second screen is open, to
        // check that it still goes to the first grievance.
        uploads.forEach(Runnable::run);
        // With the normal executor restored, the second screen's upload runs straight away.
        ShadowPausedAsyncTask.overrideExecutor(null);
        second.findViewById(R.id.btn_submit_complaint).performClick();
        String anotherExpected = new String(Files.readAllBytes(another.toPath()));
        // The file content is compared with the grievance's last document as the server serves it.
        TestSupport.idleUntil(() -> anotherExpected.equals(lastDocument(details(token, other))));

        String expected = new String(Files.readAllBytes(kept.toPath()));
        TestSupport.idleUntil(() -> expected.equals(lastDocument(details(token, id))));
        JsonObject reopened = details(token, id);
        // The two deleted files must not reach the server.
        assertEquals("only the file kept is sent", 1, reopened.getAsJsonArray("documents").size());
        assertEquals(1, reopened.get("isReopen").getAsInt());
        assertEquals("8", reopened.getAsJsonObject("status").get("id").getAsString());
        // The "&" in the description must arrive unchanged.
        assertEquals("Still rude & no answer", reopened.get("reopenDescription").getAsString());
    }

    @Test
    public void rateADisposedGrievance() {
        String token = TestSupport.loggedIn(app, "9822200002", "Neha");
        String id = registered(token);
        officer("dispose", id, "");
        RecyclerView list = myGrievances(tabs());
        row(list, id).findViewById(R.id.btn_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rtb_feedback)).setRating(4);
        dialog.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> "Thank you, your feedback has been submitted".equals(ShadowToast.getTextOfLatestToast()));
        // the list reloads: a rated grievance offers neither feedback nor reopening
        TestSupport.idleUntil(() -> !shown(row(laidOut(list), id), R.id.btn_feedback));
        assertFalse(shown(row(list, id), R.id.btn_reopen));
        // mine reads the first grievance, which is this user's only one.
        assertEquals(4, mine(token).get("feedBackRating").getAsInt());
    }

    @Test
    public void answerTheOfficersRequestForMoreInformation() {
        String token = TestSupport.loggedIn(app, "9822200003", "Omkar");
        String id = registered(token);
        // The "+" signs are spaces in the query, read back as "Please send the receipt".
        officer("moreinfo", id, "&remark=Please+send+the+receipt");
        RecyclerView list = myGrievances(tabs());
        // a failing server: the user is told, and the loading dialog goes
        TestSupport.http("POST", "/stub/fail?path=/mvd-service/grievance/deskremarks&code=500", null, null);
        // The first tap meets the 500 error set up just above.
        row(list, id).findViewById(R.id.btn_need_more_info).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the loading dialog must be dismissed as well as the toast shown.
        assertFalse(loading.isShowing());
        // A second tap, with the server answering, opens the remarks dialog.
        row(list, id).findViewById(R.id.btn_need_more_info).performClick();
        // The newest dialog is the loading one until the remarks dialog replaces it.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_desk_remark) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout remarks = dialog.findViewById(R.id.ll_desk_remark);
        assertEquals("Please send the receipt", ((TextView) remarks.getChildAt(1)).getText().toString());
        EditText reply = dialog.findViewById(R.id.et_remark_desc);
        // A string of 600 'x' characters, built by replacing the nul characters of a new array.
        reply.setText(new String(new char[600]).replace('\0', 'x'));
        // The reply field keeps only the first 500 characters.
        assertEquals(500, reply.length());
        // The "&", "%" and "+" must reach the server unchanged.
        reply.setText("Receipt 42 & 43: paid 100% + tax");
        dialog.findViewById(R.id.btn_submit_complaint).performClick();
        // Waits until the server's status id becomes "2" after the reply, then checks the stored
        // text.
        TestSupport.idleUntil(() -> "2".equals(details(token, id).getAsJsonObject("status").get("id").getAsString()));
        assertEquals("Receipt 42 & 43: paid 100% + tax",
                details(token, id).getAsJsonArray("replies").get(0).getAsJsonObject().get("remark").getAsString());
        // After reloading, the row no longer offers the button for an answered request.
        TestSupport.idleUntil(() -> !shown(row(laidOut(list), id), R.id.btn_need_more_info));
    }

    @Test
    public void aRefusedTokenEndsTheSession() {
        TestSupport.loggedIn(app, "9822200004", "Sam");
        // The saved token is replaced by one the server refuses.
        CustomSharedPreference.putString(app, "token", "no-longer-valid");
        GrievanceTabsActivity tabs = tabs();
        // Selecting tab 1 triggers the list request that meets the refusal.
        GrievanceTabsActivity.tabLayout.getTabAt(1).select();
        TestSupport.idleUntil(() -> CustomSharedPreference.getString(app, "token") == null);
        // Besides the token, the profile, id and name are also cleared.
        for (String key : new String[]{"user_profile", "user_id", "user_name"}) {
            assertNull(CustomSharedPreference.getString(app, key));
        }
        Intent start = shadowOf(tabs).getNextStartedActivity();
        // The app returns to its launcher entry and closes the tabs.
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void reopenAndFeedbackAreOfferedOnlyForAnUnratedDisposal() {
        // Marathi is set so the status label can be checked in Marathi.
        TestSupport.language(app, "2");
        String token = TestSupport.loggedIn(app, "9822200005", "Gauri");
        String asked = registered(token);
        officer("moreinfo", asked, "&remark=Send+the+receipt");
        String open = registered(token);
        String recent = registered(token);
        officer("dispose", recent, "");
        String old = registered(token);
        // Disposed 20 days ago: reopening is no longer offered, but feedback still is.
        officer("dispose", old, "&date=" + LocalDate.now().minusDays(20));
        String rated = registered(token);
        officer("dispose", rated, "");
        TestSupport.http("GET", "/mvd-service/grievance/feedback?grievanceId=" + rated + "&starcount=5.0", null, null);
        String again = registered(token);
        officer("dispose", again, "");
        // Reopened once and disposed again, this grievance is not offered a second reopen.
        TestSupport.http("GET", "/mvd-service/grievance/reopen?grievanceId=" + again + "&description=again", null, null);
        officer("dispose", again, "");

        RecyclerView list = myGrievances(tabs());
        // asked is left out of the table; its row is checked in the scrolling loop below.
        String[] ids = {open, recent, old, rated, again};
        boolean[] reopen = {false, true, false, false, false};
        boolean[] feedback = {false, true, true, false, true};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i] + " reopen", reopen[i], shown(row(list, ids[i]), R.id.btn_reopen));
            assertEquals(ids[i] + " feedback", feedback[i], shown(row(list, ids[i]), R.id.btn_feedback));
        }
        assertEquals("निकाली", ((TextView) row(list, recent).findViewById(R.id.status_text_view)).getText().toString());

        // a row at a time, down and back up, the list reuses its rows for other grievances: each
        // shows only its own request for information and dispose date
        int height = list.getChildAt(0).getHeight();
        // Adapter order is newest first, the reverse of registration.
        List<String> order = Arrays.asList(again, rated, old, recent, open, asked);
        for (int p : new int[]{0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0}) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, height);
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            // Only the grievance with the open request shows the more-information button, however
            // its view was reused.
            assertEquals(order.get(p).equals(asked), shown(row, R.id.btn_need_more_info));
            // Positions 1 to 3 are rated, old and recent, the rows whose dispose block is shown.
            assertEquals(p >= 1 && p <= 3, shown(row, R.id.ll_dispose));
        }
    }

    /** The content of the grievance's last attachment, or null. */
    private static String lastDocument(JsonObject details) {
        // Without attachments the field is not an array; null lets idleUntil keep waiting.
        if (!details.get("documents").isJsonArray()) {
            return null;
        }
        JsonArray documents = details.getAsJsonArray("documents");
        // The last document's path is fetched so its content can be compared with the file sent.
        return TestSupport.http("GET", documents.get(documents.size() - 1).getAsJsonObject().get("path").getAsString(), null, null)[1];
    }

    /** The user's only grievance as the server lists it. */
    private static JsonObject mine(String token) {
        // Takes the first element of the user's list.
        return JsonParser.parseString(TestSupport.http("GET", "/mvd-service/grievance/mygrievances", token, null)[1])
                .getAsJsonArray().get(0).getAsJsonObject();
    }
}
