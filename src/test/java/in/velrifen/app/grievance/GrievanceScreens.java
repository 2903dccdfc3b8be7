package in.velrifen.app.grievance;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.grievance.activity.GrievanceTabsActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the grievance tests share: the stand-in server and a saved language (English), the tabs as
 * home starts them, rows, picked files, and the server's side of a grievance.
 */
abstract class GrievanceScreens {

    Application app;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void english() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.language(app, "1");
    }

    /** Starts the grievance section as home's tile does (no extras). */
    static GrievanceTabsActivity tabs() {
        return Robolectric.buildActivity(GrievanceTabsActivity.class).setup().get();
    }

    /** Shows tab 1 and waits for the list's answer; returns the list. */
    static RecyclerView myGrievances(Activity tabs) {
        GrievanceTabsActivity.tabLayout.getTabAt(1).select();
        final RecyclerView list = tabs.findViewById(R.id.recyclerView);
        final View none = tabs.findViewById(R.id.tvNoRecords);
        TestSupport.settle();
        TestSupport.idleUntil(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        return laidOut(list);
    }

    /** Lays the list's rows out, as the screen would show them. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The list row whose complaint id ends with grievanceId, once the list shows it. */
    static View row(RecyclerView list, String grievanceId) {
        View[] found = new View[1];
        TestSupport.idleUntil(() -> {
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((TextView) row.findViewById(R.id.issue_id)).getText().toString().endsWith(grievanceId)) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Chooses the spinner item with this text, as a user would. */
    static void choose(Activity activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        TestSupport.idleUntil(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String text) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** A file of the given size (sparse) in the app's storage. */
    static File file(String name, long size) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
            out.write(("content of " + name).getBytes());
        }
        return f;
    }

    /** Answers the picker the last click opened with the file. */
    static void pick(Activity activity, File f) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertNotNull("no picker opened", picker);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Registers a grievance (Driving licence / Misbehaviour of staff, RTO MH01) over HTTP; returns its grievanceId. */
    static String registered(String token) {
        String[] r = TestSupport.http("POST", "/mvd-service/grievance", token, "{\"mainCategory\":{\"categoryId\":1},"
                + "\"subCategory1\":{\"categoryId\":12},\"rto\":{\"rtoId\":1},\"incidentDate\":\"2024-01-15\","
                + "\"incidentTime\":\"10:15:00\",\"description\":\"Rude staff\"}");
        return JsonParser.parseString(r[1]).getAsJsonObject().get("grievanceId").getAsString();
    }

    /** The desk officer's action on a grievance over HTTP: "dispose" or "moreinfo", with a query. */
    static void officer(String action, String grievanceId, String query) {
        String[] r = TestSupport.http("POST", "/stub/officer/" + action + "?grievanceId=" + grievanceId + query, null, null);
        if (!r[0].equals("200")) {
            throw new AssertionError(r[0] + " " + r[1]);
        }
    }

    /** The server's details of the user's grievance with this grievanceId. */
    static JsonObject details(String token, String grievanceId) {
        for (JsonElement row : JsonParser.parseString(TestSupport.http("GET", "/mvd-service/grievance/mygrievances", token, null)[1]).getAsJsonArray()) {
            if (row.getAsJsonObject().get("grievanceId").getAsString().equals(grievanceId)) {
                String pk = row.getAsJsonObject().get("grievancePk").getAsString();
                return JsonParser.parseString(TestSupport.http("GET", "/mvd-service/grievance/details/" + pk, token, null)[1]).getAsJsonObject();
            }
        }
        throw new AssertionError("no grievance " + grievanceId);
    }
}
