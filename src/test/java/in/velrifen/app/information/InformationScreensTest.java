/*
 * Checks each information page against the text the test server serves for it, in English and in
 * Marathi. open() reaches a page as a user does, by saving the language and tapping its entry in
 * InformationActivity's menu, then builds the activity that tap starts. shown() polls until a
 * given text appears and returns all visible TextView text in layout order, and inOrder() asserts
 * that a sequence of parts occurs in that text one after another. pageShows() combines them for
 * pages that need no further interaction; other tests tap spans, rows and dialog buttons, or make
 * the server fail to check error toasts.
 */
package in.velrifen.app.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.app.AppCompatActivity;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.information.activity.InformationActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each information screen, opened from the information menu as a user opens it, shows the page the
 * content stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** Saves the language, opens the menu, taps the entry titled titleRes and builds the screen it starts. */
    static Activity open(String langId, int titleRes) {
        // Saved before the menu is built so that the menu and the screen built next follow this
        // language.
        TestSupport.language(RuntimeEnvironment.getApplication(), langId);
        Activity menu = Robolectric.buildActivity(InformationActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.information_list);
        String title = menu.getString(titleRes);
        // Scans every entry without stopping, so if two entries share the title the last one is
        // tapped; -1 means no entry matched.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue("menu entry " + title, position >= 0);
        shadowOf(list).performItemClick(position);
        // The tap only records the started intent; its component names the class to build with
        // that same intent.
        Intent started = shadowOf(menu).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(screen, started).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that does not load is reported as a test failure.
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows expected, then returns all the texts it shows, in order. */
    static String shown(Activity screen, String expected) {
        // One-slot holder so the lambda can hand the last collected text back.
        String[] text = new String[1];
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets lists lay out their rows
            text[0] = texts(screen.getWindow().getDecorView());
            return text[0].contains(expected);
        });
        // The snapshot that contained expected, taken after the final idle.
        return text[0];
    }

    /** Opens the screen titled titleRes in English and asserts that it shows the parts in this order. */
    static void pageShows(int titleRes, String... parts) {
        // Waits on the last part, then checks all parts in order; parts must not be empty.
        inOrder(shown(open("1", titleRes), parts[parts.length - 1]), parts);
    }

    /**
     * Walks the tree depth first, adding each visible TextView's text and a newline, so a list
     * item's number and text appear as "1\n..." in the result.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Only the view's own visibility flag is tested, not that of its parents.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Asserts that text holds the parts in this order. */
    static void inOrder(String text, String... parts) {
        // from moves past each match, so a repeated part matches the next occurrence: in
        // "1\nA\n1\nB" the parts "1","1" match at 0, then from 1 at 4.
        int from = 0;
        for (String part : parts) {
            int at = text.indexOf(part, from);
            // The message names the missing part, where the search started and the whole text.
            assertTrue("'" + part + "' after position " + from + " in:\n" + text, at >= 0);
            from = at + part.length();
        }
    }

    /**
     * Returns the first TextView, depth first, whose text contains part, or null; callers tap or
     * read it directly.
     */
    private static TextView textViewShowing(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textViewShowing(((ViewGroup) v).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void learnersLicenceShowsItsSectionsAndCallsTheHelpDesk() {
        Activity screen = open("1", R.string.strLearningLicense);
        String text = shown(screen, "Fees");
        inOrder(text, "Who can apply", "valid for six months",
                "Documents required", "1\nApplication in Form 2", "4\nTwo recent passport-size photographs",
                "Online appointment", "Sarathi portal", "The Help Desk Number for online appointment is :040-23494777",
                "Fees", "Learner's licence: Rs. 150 per class of vehicle.");

        TextView helpDesk = textViewShowing(screen.getWindow().getDecorView(), "Help Desk Number");
        // The help desk number is a clickable span inside the text; clicking it opens the call
        // dialog.
        ClickableSpan number = ((Spanned) helpDesk.getText()).getSpans(0, helpDesk.length(), ClickableSpan.class)[0];
        number.onClick(helpDesk);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_call).performClick();
        // Without CALL_PHONE, the call button starts nothing and the dialog stays.
        assertNull("no call without the CALL_PHONE permission", shadowOf(screen).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:04023494777", call.getDataString());
        // After dialling, the dialog is dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void learnersLicenceInMarathi() {
        Activity screen = open("2", R.string.strLearningLicense);
        String text = shown(screen, "शुल्क");
        // The action bar title is shown in the chosen language too.
        assertEquals("शिकाऊ अनुज्ञप्ती", ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        inOrder(text, "कोण अर्ज करू शकतो", "सहा महिने",
                "आवश्यक कागदपत्रे", "१\nनमुना २ मधील अर्ज", "४\nपासपोर्ट आकाराची दोन अलीकडील छायाचित्रे",
                "ऑनलाईन अपॉईंटमेंटसाठी ०४०-२३४९४७७७ हा मदत केंद्र", "शुल्क", "रु. १५०");
    }

    @Test
    public void renewalShowsListThenParagraph() {
        // Numbering restarts with each list, so "1\n" appears again under Fees.
        pageShows(R.string.strRenewalLicense, "When to renew", "valid for 20 years",
                "Documents required", "1\nApplication in Form 9", "4\nOne passport-size photograph", "uploaded on the Sarathi portal",
                "Fees", "1\nRenewal fee: Rs. 200", "2\nLate fee after the grace period");
    }

    @Test
    public void temporaryRegistrationShowsEachListUnderItsHeading() {
        pageShows(R.string.strTemporaryReg, "Temporary registration", "until it is registered permanently",
                "When it is needed", "3\nThe permanent registration is not yet issued",
                "Documents required", "1\nApplication in Form 20",
                "Validity", "1\nOne month from the date of issue",
                "Fees", "1\nMotorcycle: Rs. 50", "2\nLight motor vehicle: Rs. 100");
    }

    @Test
    public void outOfStateRegistrationShowsItsLastParagraph() {
        pageShows(R.string.strRegistrationOutstate, "Who must register", "12 months",
                "Procedure", "Apply at the RTO of the area", "1\nObtain a No Objection Certificate",
                "Documents required", "1\nApplication in Form 27",
                "Tax refund", "may be refunded by that state");
    }

    @Test
    public void nocShowsSubheadingsAndItsLastParagraph() {
        pageShows(R.string.strNoObjection, "What is an NOC", "needed to register the vehicle in another state",
                "Documents required", "Apply in Form 28 with:", "1\nRegistration certificate", "4\nProof that no tax is due",
                "Vehicles under hire purchase", "Also attach:", "1\nConsent of the financier",
                "Validity", "valid for six months");
    }

    @Test
    public void transferOfOwnershipShowsEachListUnderItsHeading() {
        pageShows(R.string.strTransferMotorVehicle, "Transfer of Ownership",
                "Transfer on sale", "1\nThe seller and the buyer apply in Form 29 and Form 30",
                "Transfer on death of the owner", "applies in Form 31",
                "Documents required", "1\nRegistration certificate", "4\nProof of address of the new owner",
                "Fees", "Transfer fee: Rs. 150");
    }

    @Test
    public void taxCalculationShowsRatesAndItsLastParagraph() {
        pageShows(R.string.strTaxCalculation, "How road tax is calculated", "one-time tax",
                "One-time tax for individuals:", "pay double these rates", "1\nMotorcycles and scooters: 11% of the cost",
                "Example", "2\nTax at 11%: Rs. 88,000",
                "Payment", "Pay the tax online or at the RTO cash counter");
    }

    /**
     * Each offence row shows its fine; tapping a row opens a dialog with its section and
     * imprisonment details.
     */
    @Test
    public void offencesListOpensTheDetailsOfARow() {
        Activity screen = open("1", R.string.strOffencesPenalties);
        String text = shown(screen, "Using a mobile phone");
        inOrder(text, "Driving without a valid driving licence", "Rs. 5,000",
                "Riding without a protective headgear- rider or pillion", "Rs. 1,000",
                "Driving a vehicle that is not insured", "First offence: Rs. 2,000\nSubsequent offence: Rs. 4,000",
                "Using a mobile phone while driving- dangerous driving", "First offence: Rs. 1,000\nSubsequent offence: Rs. 10,000");

        // The row is found by part of its text and tapped.
        textViewShowing(screen.getWindow().getDecorView(), "not insured").performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Driving a vehicle that is not insured", ((TextView) popup.findViewById(R.id.tv_offence_desc_value)).getText().toString());
        assertEquals("Section 146 r/w 196", ((TextView) popup.findViewById(R.id.tv_section_rule_value)).getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.tv_imprisonment_fine)).getText().toString().startsWith("Imprisonment up to 3 months"));
        // Cancel dismisses the details dialog.
        popup.findViewById(R.id.cancel_btn).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void taxExemptionShowsItsTable() {
        pageShows(R.string.strTaxExemption, "exempt from tax under the Maharashtra Motor Vehicles Tax Act, 1958",
                "Invalid carriages and vehicles adapted for persons with disabilities", "Rate Of Tax Exemption : 100%",
                "Tractors used only for agriculture", "Rate Of Tax Exemption : 50%");
    }

    @Test
    public void offencesInMarathiShowEachValueUnderItsHeading() {
        Activity screen = open("2", R.string.strOffencesPenalties);
        inOrder(shown(screen, "मोबाईल फोनचा वापर"), "वैध अनुज्ञप्तीशिवाय वाहन चालविणे", "रु. ५,०००", "विमा नसलेले वाहन चालविणे");
        textViewShowing(screen.getWindow().getDecorView(), "विमा नसलेले").performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("विमा नसलेले वाहन चालविणे", ((TextView) popup.findViewById(R.id.tv_offence_desc_value)).getText().toString());
        assertEquals("कलम १४६ सह १९६", ((TextView) popup.findViewById(R.id.tv_section_rule_value)).getText().toString());
    }

    /** The content service answers an error with a JSON object: the screen says so and closes its dialog. */
    @Test
    public void jsonErrorAnswersShowAMessage() {
        // The failure is armed again and toasts cleared for each page, so each wait matches that
        // page's own toast.
        for (int title : new int[]{R.string.strOffencesPenalties, R.string.strTaxExemption}) {
            ShadowToast.reset();
            TestSupport.http("POST", "/stub/fail?path=/content/menu&code=500", null, null);
            open("1", title);
            TestSupport.idleUntil(() -> "Something went wrong..".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void failingPagesShowAMessage() {
        // Removes the content of two menu ids on the server; the finally block puts it back so
        // later tests find it even if an assertion here fails.
        TestSupport.http("DELETE", "/stub/content?Menuid=1137", null, null);
        TestSupport.http("DELETE", "/stub/content?Menuid=1120", null, null);
        try {
            Activity renewal = open("1", R.string.strRenewalLicense);
            TestSupport.idleUntil(() -> "Something went wrong..".equals(ShadowToast.getTextOfLatestToast()));
            // A page that fails to load adds no headings.
            assertEquals(0, ((ViewGroup) renewal.findViewById(R.id.linear_header)).getChildCount());

            // Cleared so the second wait cannot match the first page's toast.
            ShadowToast.reset();
            open("1", R.string.strTaxExemption);
            TestSupport.idleUntil(() -> "Something went wrong..".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.http("PUT", "/stub/content?Menuid=1137", null, null);
            TestSupport.http("PUT", "/stub/content?Menuid=1120", null, null);
        }

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the toast is shown at once, before any idling.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offences = open("1", R.string.strOffencesPenalties);
        assertEquals(offences.getString(R.string.strNoInternetConnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marathiListsNumberPastTenItems() {
        // Numbers from ten on are shown in Devanagari digits as well, two digits each.
        inOrder(shown(open("2", R.string.strLearningLicense), "चाचणी शुल्क"),
                "आवश्यक कागदपत्रे", "१०\nआधार क्रमांक", "११\nऑनलाईन अर्जाची प्रत", "ऑनलाईन अपॉईंटमेंट", "चाचणी शुल्क");
        inOrder(shown(open("2", R.string.strRenewalLicense), "मुदतीनंतर विलंब शुल्क"),
                "आवश्यक कागदपत्रे", "११\nऑनलाईन अर्जाची प्रत", "सारथी पोर्टलवरही", "शुल्क", "२\nमुदतीनंतर विलंब शुल्क");
        inOrder(shown(open("2", R.string.strRegistrationOutstate), "ते राज्य परत करू शकते"),
                "आवश्यक कागदपत्रे", "११\nऑनलाईन अर्जाची प्रत", "कर परतावा", "ते राज्य परत करू शकते");
    }

    @Test
    public void transferShowsTheParagraphOfAListUnderASubheading() {
        // The paragraph under a subheading appears before that subheading's numbered list.
        inOrder(shown(open("2", R.string.strTransferMotorVehicle), "हस्तांतरण शुल्क"),
                "विक्रीनंतर हस्तांतरण", "तेथे अर्ज करा", "१\nविक्रीनंतर १४ दिवसांच्या आत");
    }
}
