package in.velrifen.app.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.velrifen.app.R;
import in.velrifen.app.TestSupport;
import in.velrifen.app.information.activity.ContactUsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** The offices show; call lists the numbers and dials one, e-mail and map open their links. */
    @Test
    public void officesShowAndCallMailAndMapStartTheirIntents() {
        TestSupport.language(RuntimeEnvironment.getApplication(), "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.contact_us_list);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("RTO Mumbai (Central)", ((TextView) row.findViewById(R.id.tv_office_name)).getText().toString());
        assertEquals("MH-01", ((TextView) row.findViewById(R.id.tv_office_code)).getText().toString());

        row.findViewById(R.id.ll_contact_us_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView numbers = dialog.findViewById(R.id.rel_caller_list);
        TestSupport.idleUntil(() -> numbers.getChildCount() == 2);
        assertEquals("022-26232020", ((TextView) numbers.getChildAt(1)).getText().toString());
        numbers.getChildAt(1).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02226232020", call.getDataString());

        row.findViewById(R.id.ll_contact_us_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:rto.mumbaicentral@example.in", mail.getDataString());

        row.findViewById(R.id.ll_contact_us_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://www.google.com/maps/search/?api=1&query=18.9690,72.8205", map.getDataString());
    }
}
