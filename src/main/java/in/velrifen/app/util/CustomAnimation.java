package in.velrifen.app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import in.velrifen.app.R;

/**
 * The view animations the screens play on their content.
 */
public class CustomAnimation {

    private static void play(Context context, View view, int animRes, int duration) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        if (duration > 0) {
            animation.setDuration(duration);
        }
        view.startAnimation(animation);
    }

    /** Slides the view in from the right. */
    public static void rightEnterAnimations(Context context, View view) {
        play(context, view, R.anim.anim_right_enter, 0);
    }

    /** Slides the view up from the bottom. */
    public static void UpFromBottomAnimations(Context context, View view) {
        play(context, view, R.anim.anim_up_from_bottom, 0);
    }

    public static void UpFromBottomAnimations(Context context, View view, int duration) {
        play(context, view, R.anim.anim_up_from_bottom, duration);
    }

    public static void fadeInAnimations(Context context, View view) {
        play(context, view, R.anim.anim_fade_in, 0);
    }

    public static void fadeInAnimations(Context context, View view, int duration) {
        play(context, view, R.anim.anim_fade_in, duration);
    }

    /** Shakes a field whose input is wrong. */
    public static void shakeAnimations(Context context, View view) {
        play(context, view, R.anim.anim_shake, 0);
    }

    /** Brings a list row in as it scrolls into sight, for rows past lastPosition. */
    public static void scrollAnimations(Context context, View itemView, int position, int lastPosition) {
        if (position > lastPosition) {
            play(context, itemView, R.anim.anim_scroll, 0);
        }
    }
}
