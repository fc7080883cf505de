/*
 * Draws a 270-degree white arc inside the view and spins it. startAnim runs a looping 0 to 360
 * animator whose every update stores the angle and invalidates the view, and onDraw paints the arc
 * from that angle. startAnim cancels any earlier animator first, so only one drives the view.
 */
package com.zalnetra.mvvideomaker.videomaker.ViewersUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A turning ring: an arc that goes round while startAnim runs, until stopAnim. */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    /**
     * Start angle of the arc in degrees, from 0 to 360; the animator's update callback writes it
     * and onDraw reads it.
     */
    private float angle;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(12.0f);
        this.paint.setColor(Color.WHITE);
    }

    public void startAnim() {
        // Cancelling first keeps two animators from writing angle and invalidating the view at the
        // same time.
        stopAnim();
        this.animator = ValueAnimator.ofFloat(0.0f, 360.0f);
        // The arc makes one full turn per second at constant speed and keeps turning until
        // stopAnim.
        this.animator.setDuration(1000);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                angle = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        this.animator.start();
    }

    public void stopAnim() {
        if (this.animator != null) {
            this.animator.cancel();
            // Clearing the field makes a second stopAnim a no-op.
            this.animator = null;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the full stroke width, more than the half that a centred stroke
        // reaches outside it, so the ring is not cut off at the view's edges.
        float inset = this.paint.getStrokeWidth();
        this.oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // With useCenter false the arc is an open curve rather than a wedge, and a 90-degree gap
        // stays open.
        canvas.drawArc(this.oval, this.angle, 270.0f, false, this.paint);
    }
}
