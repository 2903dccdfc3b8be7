package in.velrifen.app.actsrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.actsrules.activity.ActsAndRulesActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActsAndRulesTest {

    private static final String NAME = "Motor Vehicles Act 1988.pdf";

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** A document downloads into mahaOnline/, opens in a viewer, and opens again without a download. */
    @Test
    public void downloadsOpensAndReopensADocument() throws Exception {
        TestSupport.language(RuntimeEnvironment.getApplication(), "1");
        Activity activity = Robolectric.buildActivity(ActsAndRulesActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.actsRulesRecyclerView);
        TestSupport.idleUntil(() -> list.getChildCount() == 3);

        TextView name = list.getChildAt(0).findViewById(R.id.actsRulesTextView);
        assertEquals("The Motor Vehicles Act, 1988", name.getText().toString());
        TextView download = list.getChildAt(0).findViewById(R.id.downloadPDFTextView);
        assertEquals("Download (0.01MB)", download.getText().toString());

        File file = new File(Environment.getExternalStorageDirectory(), "mahaOnline/" + NAME);
        download.performClick();
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        String served = TestSupport.http("GET", "/content/menu/actsrules/files/" + NAME.replace(" ", "%20"), null, null)[1];
        assertEquals(served, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(served.startsWith("%PDF-"));
        assertViewerOf(file, started[0]);
        TestSupport.idleUntil(() -> "View file".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.downloadPDFTextView)).getText().toString()));

        // the file is there: a tap opens it at once and downloads nothing
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        list.getChildAt(0).findViewById(R.id.downloadPDFTextView).performClick();
        assertViewerOf(file, shadowOf(activity).getNextStartedActivity());
        Thread.sleep(300);
        TestSupport.idleUntil(() -> true);
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertViewerOf(File file, Intent chooser) {
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
        assertFalse(file.length() == 0);
    }
}
