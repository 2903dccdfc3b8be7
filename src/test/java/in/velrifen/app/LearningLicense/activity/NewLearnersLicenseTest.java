/*
 * Robolectric tests that open the learner's-licence activity with a saved language. The state,
 * district and sub-district spinners must each list a prompt followed by the names the test server
 * serves, and picking an entry must load the next level. A failed load must show a toast and close
 * the loading dialog, and the year dialog must write or keep the year. The expected lists come
 * from the server itself through served, so they follow its data. Every wait uses
 * TestSupport.idleUntil, because answers are posted to the main looper, which is the test's
 * thread.
 */
package in.velrifen.app.LearningLicense.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The learner's-licence form as Home opens it: the state, district and sub-district cascade
 * against the stand-in's master data, and the year picker.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLearnersLicenseTest {

    /**
     * Runs once, before any form is built, as TestSupport.server requires.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    private static NewLearnersLicense open(String langId) {
        Context app = RuntimeEnvironment.getApplication();
        // The language is saved before the activity is built, so the form is created with it; the
        // Marathi test relies on this for its lists and labels.
        TestSupport.language(app, langId);
        return Robolectric.buildActivity(NewLearnersLicense.class).setup().get();
    }

    /** The prompt, then the names the stand-in serves at path. */
    private static List<String> served(String prompt, String path) {
        List<String> names = new ArrayList<>();
        names.add(prompt);
        // The call returns {code, body}; the body must be a JSON array of objects with a "name".
        // Their order is kept, with the prompt first, to match TestSupport.items.
        for (JsonElement e : JsonParser.parseString(TestSupport.http("GET", path, null, null)[1]).getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** Chooses the entry named name, as a tap in the spinner's list does, and waits for the next list. */
    private static void choose(Spinner spinner, String name, final Spinner next, final List<String> expected) {
        // The index is taken from the spinner's current entries, where the prompt sits at 0.
        spinner.setSelection(TestSupport.items(spinner).indexOf(name));
        // Fails after 15 s unless the next spinner lists exactly the expected entries.
        TestSupport.idleUntil(() -> TestSupport.items(next).equals(expected));
    }

    @Test
    public void statesLoadWithMaharashtrasDistrictsAndEachChoiceLoadsTheNextLevel() {
        NewLearnersLicense form = open("1");
        Spinner state = form.findViewById(R.id.sp_personal_state);
        Spinner district = form.findViewById(R.id.sp_personal_district);
        Spinner subDistrict = form.findViewById(R.id.sp_personal_subdistrict);

        List<String> maharashtra = served("Select district", "/mvd-service/district/27?lang_id=1");
        // The district list arrives after the state list, so the test waits for it before
        // asserting on states.
        TestSupport.idleUntil(() -> TestSupport.items(district).equals(maharashtra));
        assertEquals(served("Select state", "/mvd-service/state?lang_id=1"), TestSupport.items(state));
        assertEquals("Maharashtra", state.getSelectedItem());
        // The permanent-address state spinner must hold the same entries.
        assertEquals(TestSupport.items(state), TestSupport.items((Spinner) form.findViewById(R.id.sp_permanent_state)));
        // Sub-districts stay empty until a district is picked.
        assertTrue(TestSupport.items(subDistrict).isEmpty());

        List<String> pune = served("Select sub-district", "/mvd-service/taluka/521?lang_id=1");
        choose(district, "Pune", subDistrict, pune);
        assertTrue(pune.contains("Mulshi"));

        // Another state: its districts, and no sub-districts of the district left behind.
        List<String> goa = served("Select district", "/mvd-service/district/30?lang_id=1");
        choose(state, "Goa", district, goa);
        // After the state changes, the district falls back to its prompt.
        assertEquals("Select district", district.getSelectedItem());
        assertFalse(TestSupport.items(subDistrict).contains("Mulshi"));

        choose(district, "North Goa", subDistrict, served("Select sub-district", "/mvd-service/taluka/585?lang_id=1"));
        assertTrue(TestSupport.items(subDistrict).contains("Bardez"));
    }

    @Test
    public void inMarathiTheListsComeInMarathiWithMaharashtraPreselected() {
        NewLearnersLicense form = open("2");
        Spinner state = form.findViewById(R.id.sp_personal_state);
        Spinner district = form.findViewById(R.id.sp_personal_district);

        // The prompts passed to served must match the app's Marathi prompts exactly, or the list
        // comparison fails.
        List<String> maharashtra = served("जिल्हा निवडा", "/mvd-service/district/27?lang_id=2");
        TestSupport.idleUntil(() -> TestSupport.items(district).equals(maharashtra));
        assertTrue(maharashtra.contains("पुणे"));
        assertEquals(served("राज्य निवडा", "/mvd-service/state?lang_id=2"), TestSupport.items(state));
        assertEquals("महाराष्ट्र", state.getSelectedItem());
        assertEquals("नोंदणी करा", ((TextView) form.findViewById(R.id.btn_licence_register)).getText().toString());
    }

    /** Waits for the toast of a list that failed to load; the loading dialog has closed. */
    private static void failed(final String toast) {
        // At this point the latest dialog is the loading dialog of the failed list.
        TestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aListTheServerCannotGiveIsToldAndItsDialogCloses() {
        // Asks the server to answer this path with 503. It is set before the form opens, so the
        // form's state load fails.
        TestSupport.http("POST", "/stub/fail?path=/mvd-service/state&code=503", null, null);
        open("1");
        failed("Fail to load state");

        // A second form carries the sub-district and district failures. The wait for "Pune" checks
        // that its districts loaded first.
        NewLearnersLicense form = open("1");
        Spinner district = form.findViewById(R.id.sp_personal_district);
        TestSupport.idleUntil(() -> TestSupport.items(district).contains("Pune"));
        TestSupport.http("POST", "/stub/fail?path=/mvd-service/taluka/521&code=503", null, null);
        district.setSelection(TestSupport.items(district).indexOf("Pune"));
        failed("Fail to load sub district");

        // Choosing Goa triggers the district load that this stub makes fail.
        TestSupport.http("POST", "/stub/fail?path=/mvd-service/district/30&code=503", null, null);
        Spinner state = form.findViewById(R.id.sp_personal_state);
        state.setSelection(TestSupport.items(state).indexOf("Goa"));
        failed("Fail to load district");
    }

    @Test
    public void theYearPickerWritesTheChosenYearAndCancelLeavesIt() {
        NewLearnersLicense form = open("1");
        TextView year = form.findViewById(R.id.tv_personal_year);

        year.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.findViewById(R.id.num_pick_year)).setValue(2012);
        // Set writes the picker's value and closes the dialog.
        picker.findViewById(R.id.btn_set).performClick();
        assertEquals("2012", year.getText().toString());
        assertFalse(picker.isShowing());

        year.performClick();
        picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.num_pick_year)).setValue(2001);
        // Cancel must keep 2012 even though the picker was moved to 2001.
        picker.findViewById(R.id.cancelButton).performClick();
        assertEquals("2012", year.getText().toString());
        assertFalse(picker.isShowing());
    }
}
