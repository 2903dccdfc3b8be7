/*
 * Tests three screens reached from the information menu: the duplicate licence page, the
 * contact-us office list and the acts-and-rules documents. Screens are opened with
 * InformationScreensTest.open, which saves the language and taps the menu entry, and page text is
 * checked with its shown and inOrder helpers. Contact and document actions are checked through the
 * intents the activity starts; failures through toasts, dialog state and files under mahaOnline on
 * external storage. Server failures are forced by posting to the test server's /stub/fail endpoint
 * just before the request they should affect.
 */
package in.velrifen.app.information;

import static in.velrifen.app.information.InformationScreensTest.inOrder;
import static in.velrifen.app.information.InformationScreensTest.open;
import static in.velrifen.app.information.InformationScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.information.adapter.ContactUsAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Duplicate licence, contact us and acts and rules, opened from the information menu.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationExtrasTest {

    @BeforeClass
    public static void startServer() {
        // Ensures the test server is up before any screen is opened.
        TestSupport.server();
    }

    /** The page shows in the chosen language, each list under its own heading, also when a row is asked for again. */
    @Test
    public void duplicateLicenceShowsItsPage() {
        // Language id "1" gives the English page; the wait is on the last fee line, so the whole
        // page is shown before the order is checked.
        Activity screen = open("1", R.string.strDuplicateLicense);
        // Repeated parts such as "1" are matched only after the preceding heading, so each number
        // is checked under its own list.
        inOrder(shown(screen, "Smart card: Rs. 200"), "Duplicate driving licence", "lost, stolen, torn or defaced",
                "Documents required", "1", "Application in Form LLD", "4", "recent photograph",
                "Fees", "1", "Duplicate licence: Rs. 200", "2", "Smart card: Rs. 200");
        ListView list = screen.findViewById(R.id.duplicate_license_list);
        // Row 2 is the fees section; getView without a recycled view builds that row again, and it
        // must still hold exactly its two fee entries rather than gaining more.
        ViewGroup fees = list.getAdapter().getView(2, null, list).findViewById(R.id.linear_data);
        assertEquals(2, fees.getChildCount());
        // Language id "2" gives the Marathi page, with Devanagari numerals in the amounts.
        inOrder(shown(open("2", R.string.strDuplicateLicense), "स्मार्ट कार्ड"),
                "दुय्यम अनुज्ञप्ती", "आवश्यक कागदपत्रे", "नमुना LLD मधील अर्ज", "शुल्क", "स्मार्ट कार्ड: रु. २००");
    }

    /** The offices show; call lists the numbers and dials one, e-mail and map open their links. */
    @Test
    public void officesShowAndCallMailAndMapStartTheirIntents() {
        // Granted first so that tapping a number dials straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity activity = open("1", R.string.strContactUs);
        RecyclerView list = activity.findViewById(R.id.contact_us_list);
        // Rows are bound only after the office list arrives, so the test waits for the first
        // child.
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("RTO Mumbai (Central)", ((TextView) row.findViewById(R.id.tv_office_name)).getText().toString());

        row.findViewById(R.id.ll_contact_us_call).performClick();
        // The call button opens a dialog listing the office's numbers; the wait lasts until both
        // are bound.
        RecyclerView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.rel_caller_list);
        TestSupport.idleUntil(() -> numbers.getChildCount() == 2);
        assertEquals("022-26232020", ((TextView) numbers.getChildAt(1)).getText().toString());
        numbers.getChildAt(1).performClick();
        // The hyphen in the shown number is dropped in the tel: URI.
        assertStarted(activity, Intent.ACTION_CALL, "tel:02226232020");

        row.findViewById(R.id.ll_contact_us_email).performClick();
        // E-mail and map each start an ACTION_VIEW intent: a mailto: URI, then a map search URI
        // holding the office's coordinates.
        assertStarted(activity, Intent.ACTION_VIEW, "mailto:rto.mumbaicentral@example.in");
        row.findViewById(R.id.ll_contact_us_map).performClick();
        assertStarted(activity, Intent.ACTION_VIEW, "https://www.google.com/maps/search/?api=1&query=18.9690,72.8205");
    }

    /** A document downloads into mahaOnline/ and opens in a viewer; once there, it opens without a download. */
    @Test
    public void actsAndRulesDownloadsAndOpensADocument() throws Exception {
        String name = "Motor Vehicles Act 1988.pdf";
        // Where the download is expected to land; deleted so the first tap downloads rather than
        // opening a stored copy.
        File file = new File(Environment.getExternalStorageDirectory(), "mahaOnline/" + name);
        file.delete();
        Activity activity = open("1", R.string.strActsAndRules);
        RecyclerView list = activity.findViewById(R.id.actsRulesRecyclerView);
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("The Motor Vehicles Act, 1988", ((TextView) list.getChildAt(0).findViewById(R.id.actsRulesTextView)).getText().toString());
        // Before downloading, the label shows the file's size in MB.
        assertEquals("Download (0.01MB)", label(list));

        list.getChildAt(0).findViewById(R.id.downloadPDFTextView).performClick();
        // A one-slot array lets the lambda keep the intent it finds, so the wait both polls and
        // keeps the result.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Spaces in the file name are encoded as %20 in the request path.
        String served = TestSupport.http("GET", "/content/menu/actsrules/files/" + name.replace(" ", "%20"), null, null)[1];
        assertTrue(served.startsWith("%PDF-"));
        // The saved file must equal the served body, which starts like a PDF.
        assertEquals(served, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertViewerOf(file, started[0]);
        // Once the file is saved, the row's label changes to offer viewing it.
        TestSupport.idleUntil(() -> "View file".equals(label(list)));

        // Overwriting the file with known text proves that the next tap opens the stored copy
        // instead of downloading again.
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        list.getChildAt(0).findViewById(R.id.downloadPDFTextView).performClick();
        assertViewerOf(file, shadowOf(activity).getNextStartedActivity());
        // The pause and idle give any download started by the tap time to finish and write the
        // file before it is read back.
        Thread.sleep(300);
        TestSupport.idleUntil(() -> true);
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The second tap started only the viewer chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A row of an office without a number, reused for an office with numbers, calls again. */
    @Test
    public void aRowReusedForAnOfficeWithNumbersCanCall() {
        RecyclerView list = open("1", R.string.strContactUs).findViewById(R.id.contact_us_list);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        // Position 3 is an office without a number, so its call button is disabled.
        list.scrollToPosition(3);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        ContactUsAdapter.MyViewHolder row = (ContactUsAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(3);
        assertFalse(row.linearLayout_call.isEnabled());
        ((ContactUsAdapter) list.getAdapter()).bindViewHolder(row, 0); // as the list rebinds a row scrolled away
        // Binding office 0 into the same holder must re-enable both the call button and the
        // telephone text, not leave them disabled from the earlier bind.
        assertTrue(row.linearLayout_call.isEnabled());
        assertTrue(row.tvOfficeTelephone.isEnabled());
    }

    /** A failing list or download says so and closes its dialog; the failed file does not count as downloaded. */
    @Test
    public void actsAndRulesFailuresShowAMessage() {
        // Makes the next acts list request answer 500.
        TestSupport.http("POST", "/stub/fail?path=/content/menu/actsrules&code=500", null, null);
        Activity activity = open("1", R.string.strActsAndRules);
        String wrong = activity.getString(R.string.strSomethingWentWrongMsg);
        TestSupport.idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is dismissed on failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clears the earlier toast so the next wait can only match a new one.
        ShadowToast.reset();
        File file = new File(Environment.getExternalStorageDirectory(), "mahaOnline/Motor Vehicles Act 1988.pdf");
        // Deleted so the tap downloads; after the failed download no file may be left behind.
        file.delete();
        // Opened again, the list loads normally, so the forced failure covered only the first list
        // request.
        activity = open("1", R.string.strActsAndRules);
        RecyclerView list = activity.findViewById(R.id.actsRulesRecyclerView);
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        // Now the first document's download answers 500.
        TestSupport.http("POST", "/stub/fail?path=/content/menu/actsrules/files/Motor%20Vehicles%20Act%201988.pdf&code=500", null, null);
        list.getChildAt(0).findViewById(R.id.downloadPDFTextView).performClick();
        TestSupport.idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(file.exists());
        // A failed download leaves the size label in place and starts no viewer.
        assertEquals("Download (0.01MB)", label(list));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Reads the download or view label of the first row only.
     */
    private static String label(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.downloadPDFTextView)).getText().toString();
    }

    /**
     * Pops the next started intent and checks its action and data URI; with no intent started, the
     * check fails with an exception rather than an assertion message.
     */
    private static void assertStarted(Activity activity, String action, String data) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * Checks a chooser wrapping an ACTION_VIEW of type application/pdf whose data path is the
     * file's absolute path.
     */
    private static void assertViewerOf(File file, Intent chooser) {
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
    }
}
