package in.velrifen.app.mocktest.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;

import in.velrifen.app.mocktest.activity.QuestionsActivity;

/**
 * Maps phone call states to the test timer. Ringing and off-hook pause it, and idle resumes it.
 */
public class IncommingCallReceiver extends BroadcastReceiver{
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Every timer call from this receiver goes to the test screen last opened; when it is
            // gone, its timer must not run again after the call.
            QuestionsActivity objQuestions = (QuestionsActivity) QuestionsActivity.context;
            if (objQuestions == null || objQuestions.isFinishing()) {
                return;
            }
            // A missing extra leaves state null. The equals calls below then throw, and the
            // exception is only logged.
            final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)){

                // Pause the test timer while a call is ringing
                objQuestions.pauseTimer();

            }
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){

                // Pause the test timer while a call is active
                objQuestions.pauseTimer();

            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)){

                objQuestions.resumeTimer();

            }

        }
        catch (Exception e) {

            e.printStackTrace();
        }

    }
}
