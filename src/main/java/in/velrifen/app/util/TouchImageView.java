/*
 * Keeps a Matrix in step with scale gestures and one-finger drags, and applies it to the view
 * after each touch. The first touch copies the fitted image matrix and switches to MATRIX. When
 * the last finger lifts at scale 1, the scale type captured in the constructor comes back. The
 * scale field is the product of all applied steps, held within 1 to 4.
 */
package in.velrifen.app.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms with two fingers (up to 4 times) and pans with one while zoomed.
 * At scale 1 the image shows as the layout's scale type fits it.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleType fitType;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fitType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, scale 3 with factor 1.5 gives 4.5, which is clamped to 4. postScale
                // then gets 4/3 about the focus point, so the spot under the fingers stays put.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                scale = newScale;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Holds both for the first touch and for every touch after the reset on ACTION_UP. Without
        // recopying, the old matrix would jump back in over the fitted image.
        if (getScaleType() != ScaleType.MATRIX) {
            // start from the fitted image as it shows now
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // The detector is fed every event first, so isInProgress is current when ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are updated even when nothing pans, so the first panning move
                // never jumps by a stale delta.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // pan on from the finger that stays
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_UP:
                // Returning here skips setImageMatrix, so the fitted scale type shows until the
                // next touch recopies the matrix.
                if (scale <= 1f) {
                    setScaleType(fitType);
                    return true;
                }
                break;
            default:
                break;
        }
        setImageMatrix(matrix);
        return true;
    }
}
