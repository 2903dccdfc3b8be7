/*
 * Walks the app's start-up chain under Robolectric. It starts the test server, takes the package's
 * launch intent and builds each activity through setup. It then follows the next started activity
 * until a screen starts nothing, printing a text sketch of every screen that stays open. Nothing
 * is asserted; the output is the result.
 */
package in.velrifen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app for a user here (no device, no native graphics): the stand-in server, then the
 * manifest's LAUNCHER activity under Robolectric, following the screens the start opens by
 * itself and printing what each one shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("Stand-in server at " + TestSupport.server());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The component's class name is loaded by reflection, and the unchecked cast assumes
            // it is an Activity.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // isFinishing right after setup marks a screen that closed itself after starting
            // another, so no sketch is printed for it.
            System.out.println("== " + type.getSimpleName() + (screen.isFinishing() ? " (opens the next screen)" : ""));
            if (!screen.isFinishing()) {
                print(screen.getWindow().getDecorView(), "");
            }
            // null ends the loop at a screen that started nothing.
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    /**
     * Order matters: EditText, CompoundButton and Button are all TextView subclasses, and
     * CompoundButton is a Button, so each is tested before the more general type. An empty
     * TextView prints nothing. Hidden views skip their whole subtree. The indent is passed on
     * unchanged, so the output stays flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An edit field shows its hint, not any typed text.
        if (view instanceof EditText) {
            System.out.println(indent + "[____ " + ((EditText) view).getHint() + "]");
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + (((CompoundButton) view).isChecked() ? "(o) " : "( ) ") + ((TextView) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "[ " + ((Button) view).getText() + " ]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
