/*
 * Turns touch events into view translation, scale and rotation. Pointer positions always come
 * through pointInParent, the down events record start values, and ACTION_MOVE applies either a
 * drag or a pinch from them, chosen by the pinching flag.
 */
package com.zalnetra.mvvideomaker.videomaker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is attached to with one finger, and scales and rotates it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private float startSpan, startAngle, startScale, startRotation;
    private boolean pinching;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] first = pointInParent(view, event, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is the only place a pinch ends. After one of two fingers lifts, the
                // remaining finger does not drag, so the lastX and lastY values from before the
                // pinch are never used.
                pinching = false;
                lastX = first[0];
                lastY = first[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Start values are taken only when the second finger lands; a third finger does
                // not restart the pinch.
                if (event.getPointerCount() == 2) {
                    float[] second = pointInParent(view, event, 1);
                    startSpan = distance(first, second);
                    startAngle = angle(first, second);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    pinching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float[] second = pointInParent(view, event, 1);
                    if (startSpan > 0) {
                        // Scale is measured from the pinch start, not from the previous move. A
                        // start span of 100 px at scale 1 that widens to 150 px gives scale 1.5; a
                        // zero start span skips scaling.
                        float scale = startScale * distance(first, second) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Rotation is likewise the start rotation plus the change in the fingers'
                    // angle, e.g. 10° + (40° − 0°) = 50°.
                    view.setRotation(startRotation + angle(first, second) - startAngle);
                } else if (!pinching) {
                    view.setTranslationX(view.getTranslationX() + first[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + first[1] - lastY);
                    lastX = first[0];
                    lastY = first[1];
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The pointer's place in the parent's coordinates, which do not change as the view moves. */
    private static float[] pointInParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    private static float distance(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
