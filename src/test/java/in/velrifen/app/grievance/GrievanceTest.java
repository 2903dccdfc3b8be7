/*
 * Drives the grievance screens end to end under Robolectric against the local test server: the
 * register form in GrievanceTabsActivity, the user's list on its second tab,
 * GrievanceDetailsActivity and ViewAttachmentActivity. Each test logs a user in through
 * TestSupport, then acts on real views (spinners, date and time dialogs, attachment pickers)
 * through helpers inherited from GrievanceScreens. It checks what the screens show and what the
 * server holds. Background work finishes asynchronously, so steps that depend on it poll with
 * TestSupport.idleUntil instead of asserting at once. The tab layout and the attached-file map are
 * static fields, read directly between steps.
 */
package in.velrifen.app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;


import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.grievance.activity.GrievanceDetailsActivity;
import in.velrifen.app.grievance.activity.GrievanceTabsActivity;
import in.velrifen.app.grievance.activity.ViewAttachmentActivity;
import in.velrifen.app.grievance.fragment.RegisterGrievanceFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering a grievance, the user's list, a grievance's details and attachments. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceTest extends GrievanceScreens {

    /**
     * Walks one grievance from the filled form through submission, the list row, the details
     * screen and both attachments, so each later step depends on the state the earlier ones
     * created.
     */
    @Test
    public void registeredGrievanceWithTwoAttachmentsShowsInTheListAndItsDetails() throws Exception {
        // The returned token is kept for the server-side check of the uploaded documents further
        // down.
        String token = TestSupport.loggedIn(app, "9811100001", "Asha");
        GrievanceTabsActivity tabs = tabs();
        choose(tabs, R.id.sp_main_category, "Auto / taxi");
        choose(tabs, R.id.sp_sub_category1, "Excess fare");
        // Waits until the extra input carries the label for this sub-category before filling it,
        // since the label is set after the choice rather than at once.
        TestSupport.idleUntil(() -> "Vehicle number".equals(((TextView) tabs.findViewById(R.id.tv_dynamic_label)).getText().toString()));
        ((EditText) tabs.findViewById(R.id.et_dynamic_input)).setText("MH12AB1234");
        choose(tabs, R.id.sp_office, "MH12 - Pune");
        tabs.findViewById(R.id.tv_incident_date).performClick();
        // getLatestDialog returns the picker the click just opened; the positive button applies
        // the chosen value and idle() lets the resulting view update run.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is January in the picker, so the details screen later shows this date in
        // day-month-year form with month 01.
        date.updateDate(2024, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tabs.findViewById(R.id.tv_incident_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picked as hours and minutes; the details screen later shows it with seconds appended, as
        // 18:40:00.
        time.updateTime(18, 40);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) tabs.findViewById(R.id.et_description)).setText("Charged twice the meter fare");
        tabs.findViewById(R.id.ibtn_image).performClick();
        // The image button opens a chooser dialog; its gallery button starts the pick that pick()
        // then answers with the photo file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_gallery).performClick();
        pick(tabs, file("photo.jpg", 2048));
        File pdf = file("receipt.pdf", 3000);
        tabs.findViewById(R.id.ibtn_file).performClick();
        pick(tabs, pdf);
        // One photo plus one PDF gives exactly two rows in the attachment list before submitting.
        assertEquals(2, ((RecyclerView) tabs.findViewById(R.id.recy_attach_file_list)).getAdapter().getItemCount());

        tabs.findViewById(R.id.btn_submit_grievance).performClick();
        // Submission is asynchronous, so the success toast marks the point from which the list tab
        // can be inspected.
        TestSupport.idleUntil(() -> "Grievance submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Tab position 1 holds the user's grievance list, which the screen switches to after a
        // successful submit.
        assertEquals(1, GrievanceTabsActivity.tabLayout.getSelectedTabPosition());
        RecyclerView list = myGrievances(tabs);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // The row shows the ID behind a fixed prefix; stripping it leaves the bare ID used for the
        // server lookup and for comparing with the details screen.
        String grievanceId = ((TextView) row.findViewById(R.id.issue_id)).getText().toString().replace("Complaint ID: ", "");
        // Tapping the row header expands it, which is what makes the place information section
        // visible.
        row.findViewById(R.id.relativeLayout).performClick();
        assertTrue(shown(row, R.id.ll_place_information));
        assertEquals("Excess fare", ((TextView) row.findViewById(R.id.txt_grievance_type)).getText().toString());
        assertEquals("Registered", ((TextView) row.findViewById(R.id.status_text_view)).getText().toString());

        // the attachments upload in the background
        TestSupport.idleUntil(() -> details(token, grievanceId).get("documents").isJsonArray()
                && details(token, grievanceId).getAsJsonArray("documents").size() == 2);
        // The details screen is opened only after the server lists both documents, so its
        // attachment pager can hold two pages.
        row.findViewById(R.id.view_datails).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        // a failing server: the details screen says so and lets go of its loading dialog
        TestSupport.http("POST", "/stub/fail?path=/mvd-service/grievance/details/" + open.getStringExtra("grievanceId") + "&code=500", null, null);
        Robolectric.buildActivity(GrievanceDetailsActivity.class, open).setup();
        TestSupport.idleUntil(() -> "Failed to load details".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed on failure as well, otherwise it would stay over
        // the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        GrievanceDetailsActivity details = Robolectric.buildActivity(GrievanceDetailsActivity.class, open).setup().get();
        TextView description = details.findViewById(R.id.tvDescriptionVal);
        // Waits for both the description and the dynamic label, since both are filled from the
        // asynchronous details answer.
        TestSupport.idleUntil(() -> description.getText().length() > 0
                && ((TextView) details.findViewById(R.id.dynamic_input_label_text_view)).getText().length() > 0);
        // The ID value is shown with a leading space.
        assertEquals(" " + grievanceId, text(details, R.id.tvIssueIdVal));
        assertEquals("Auto / taxi", text(details, R.id.tvMainCatagory));
        assertEquals("Excess fare", text(details, R.id.tvSubCatagory1Val));
        // With no second sub-category, the whole row holding that value is hidden, so the check
        // reads the parent's visibility.
        assertEquals(View.GONE, ((View) details.findViewById(R.id.tvSubCatagory2Val).getParent()).getVisibility());
        assertEquals("Vehicle number", text(details, R.id.dynamic_input_label_text_view));
        assertEquals("MH12AB1234", text(details, R.id.dynamic_input_text_view));
        // Only the office code before " - " in the chosen spinner entry is shown on the details
        // screen.
        assertEquals("MH12", text(details, R.id.tvRTOOfficeVal));
        assertEquals("15-01-2024", text(details, R.id.tvdateOfIncidentVal));
        assertEquals("18:40:00", text(details, R.id.tvTimeOfIncidentVal));
        assertEquals("Charged twice the meter fare", description.getText().toString());
        ViewPager pager = details.findViewById(R.id.attachmentViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // One dot is added per attachment page.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.dots_indicator)).getChildCount());
        // each page opens its attachment: the image in the viewer, the PDF in another app
        Intent image = null;
        Intent document = null;
        // ViewPager keeps pages next to the current one attached by default, so with two
        // attachments both pages are children here; getNextStartedActivity consumes each intent,
        // so every tap yields its own.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.attachmentImageView).performClick();
            Intent opened = shadowOf(details).getNextStartedActivity();
            // ACTION_VIEW marks the PDF handed to an outside app; any other intent is the in-app
            // viewer for the image.
            if (Intent.ACTION_VIEW.equals(opened.getAction())) {
                document = opened;
            } else {
                image = opened;
            }
        }
        assertTrue(document.getDataString().endsWith(".pdf"));
        // The server base is stripped from the URI so the path can be fetched through
        // TestSupport.http, whose result holds the status at index 0 and the body at index 1; the
        // body must equal the uploaded file.
        assertEquals(Files.readString(pdf.toPath()), TestSupport.http("GET", document.getDataString().substring(TestSupport.server().length()), null, null)[1]);
        assertTrue(image.getBooleanExtra("isImage", false));
        assertEquals("200", TestSupport.http("GET", image.getStringExtra("attachmentUrl").substring(TestSupport.server().length()), null, null)[0]);
        ViewAttachmentActivity viewer = Robolectric.buildActivity(ViewAttachmentActivity.class, image).setup().get();
        // For an image the viewer shows the image view and hides the video view.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imgDisplay).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.videoDisplay).getVisibility());
        // the viewer lets go of its loading dialog when it cannot show an attachment: a video the
        // player cannot play, or no connection
        Intent video = new Intent(image).putExtra("isImage", false).putExtra("attachmentUrl", TestSupport.server() + "/images/documents/External/grievance/none.mp4");
        // The copied intent, flagged as not an image, points at a video file the test expects the
        // player to fail on.
        VideoView player = Robolectric.buildActivity(ViewAttachmentActivity.class, video).setup().get().findViewById(R.id.videoDisplay);
        // The loading dialog is up while the video is being prepared.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Calls the player's error listener directly, as a failed playback would.
        shadowOf(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no active network, the viewer built next reports the missing connection instead of
        // loading.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ViewAttachmentActivity.class, image).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A user with no grievances sees the empty message on the list tab, with the recycler view
     * hidden.
     */
    @Test
    public void emptyListShowsNoRecords() {
        TestSupport.loggedIn(app, "9811100002", "Meera");
        ActivityController<GrievanceTabsActivity> screen = Robolectric.buildActivity(GrievanceTabsActivity.class).setup();
        GrievanceTabsActivity tabs = screen.get();
        myGrievances(tabs);
        TextView none = tabs.findViewById(R.id.tvNoRecords);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No records found", none.getText().toString());
        assertEquals(View.GONE, tabs.findViewById(R.id.recyclerView).getVisibility());
        // the user leaves while the list loads again: the answer comes to a screen that is gone
        GrievanceTabsActivity.tabLayout.getTabAt(0).select();
        // Switching away and back makes the list load again, and the screen is destroyed while
        // that load is still in flight.
        GrievanceTabsActivity.tabLayout.getTabAt(1).select();
        screen.pause().stop().destroy();
        // Passes only if the loading dialog is dismissed even though the answer reaches a
        // destroyed screen.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Covers validation order and the attachment limits; nothing is ever submitted, which the last
     * server check confirms.
     */
    @Test
    public void formChecksRequiredFieldsAndLimitsAttachmentsToThreeFilesOfTenMegabytes() throws Exception {
        String token = TestSupport.loggedIn(app, "9811100003", "Ravi");
        GrievanceTabsActivity tabs = tabs();
        View submit = tabs.findViewById(R.id.btn_submit_grievance);
        // An empty form reports the first missing field, the main category.
        submit.performClick();
        assertEquals("Please fill in: Main category", ShadowToast.getTextOfLatestToast());
        choose(tabs, R.id.sp_main_category, "Driving licence");
        choose(tabs, R.id.sp_sub_category1, "Delay in issue");
        // this sub-category offers a further level, which must be chosen too
        assertEquals(View.VISIBLE, ((View) tabs.findViewById(R.id.sp_sub_category2).getParent()).getVisibility());
        // With the main category and first sub-category set, the still empty second sub-category
        // is now reported.
        submit.performClick();
        assertEquals("Please fill in: Sub-category", ShadowToast.getTextOfLatestToast());

        File first = file("first.pdf", 1000);
        // Fills all three allowed slots with small PDFs, each added through the file button and a
        // pick.
        for (File f : new File[]{first, file("second.pdf", 1000), file("third.pdf", 1000)}) {
            tabs.findViewById(R.id.ibtn_file).performClick();
            pick(tabs, f);
        }
        // A fourth tap is refused with a toast and starts no picker, which the empty
        // next-started-for-result shows.
        tabs.findViewById(R.id.ibtn_file).performClick();
        assertEquals("You can attach at most 3 files", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivityForResult());

        // The list is laid out so its first row exists as a child before its delete button is
        // tapped.
        RecyclerView files = laidOut((RecyclerView) tabs.findViewById(R.id.recy_attach_file_list));
        files.getChildAt(0).findViewById(R.id.fileDelete).performClick();
        assertEquals(2, RegisterGrievanceFragment.fileList.size());
        // fileList maps entries to file paths; deleting the first row removes the first file's
        // path and leaves two.
        assertFalse(RegisterGrievanceFragment.fileList.containsValue(first.getPath()));
        tabs.findViewById(R.id.ibtn_file).performClick();
        // Two 1000-byte files plus 10 × 1024 × 1024 bytes exceed 10 MB together, so this file is
        // refused and the count stays at 2.
        pick(tabs, file("big.pdf", 10 * 1024 * 1024));
        assertEquals("Attachments together may not exceed 10 MB", ShadowToast.getTextOfLatestToast());
        assertEquals(2, RegisterGrievanceFragment.fileList.size());
        tabs.findViewById(R.id.ibtn_file).performClick();
        // 2,000 + 9 × 1024 × 1024 = 9,439,184 bytes stays under 10 × 1024 × 1024 = 10,485,760, so
        // this one is accepted as the third file.
        pick(tabs, file("nine.pdf", 9 * 1024 * 1024));
        assertEquals(3, RegisterGrievanceFragment.fileList.size());
        // The server-side list is still empty: failed validation and attachment edits submit
        // nothing.
        assertEquals("[]", TestSupport.http("GET", "/mvd-service/grievance/mygrievances", token, null)[1]);
    }

    /**
     * Runs every task queued on the main looper, so dialog button clicks take effect before the
     * next step.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of the TextView with the given id as a String.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
