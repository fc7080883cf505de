/*
 * The view only relays input: touches, focus, key presses and each redraw go to one
 * MarkerListener, which owns the marker's position and moves the view. The touch and key handlers
 * call the listener without a null check, so setListener must come before the view receives input.
 * The focus and draw handlers skip a missing listener.
 */
package com.zalnetra.mvvideomaker.videomaker.AudioReqUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A start or end marker over the waveform. Dragging reports screen x positions; when focused,
 * the left and right keys nudge it, faster the longer a key is held.
 */
public class Marker_View extends ImageView {

    public interface MarkerListener {
        void markerTouchStart(Marker_View marker, float pos);

        void markerTouchMove(Marker_View marker, float pos);

        void markerTouchEnd(Marker_View marker);

        void markerFocus(Marker_View marker);

        void markerLeft(Marker_View marker, int velocity);

        void markerRight(Marker_View marker, int velocity);

        void markerEnter(Marker_View marker);

        void markerKeyUp();

        void markerDraw();
    }

    private MarkerListener listener;
    /**
     * Pixels per key step; it grows with each key-down and returns to 0 on key-up.
     */
    private int velocity;

    public Marker_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        this.velocity = 0;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on touch fires markerFocus through onFocusChanged and makes this
                // the marker the keys then move.
                requestFocus();
                // Raw screen x rather than view-relative, so the value stays steady while the
                // listener moves this view under the finger.
                this.listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                this.listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                this.listener.markerTouchEnd(this);
                break;
        }
        // Every event is consumed so that the move and up events of the same gesture keep arriving
        // here.
        return true;
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && this.listener != null) {
            this.listener.markerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.listener != null) {
            this.listener.markerDraw();
        }
    }

    /** Each repeat of a held key moves one pixel more, from 1 up to 20. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The count rises on every key-down, even for keys passed on to super, and only onKeyUp
        // resets it; the tenth event of a held left key moves ten pixels.
        this.velocity = Math.min(this.velocity + 1, 20);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                this.listener.markerLeft(this, this.velocity);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.listener.markerRight(this, this.velocity);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                this.listener.markerEnter(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.velocity = 0;
        // Any key's release ends the run and is reported, whichever key it was.
        this.listener.markerKeyUp();
        return super.onKeyUp(keyCode, event);
    }
}
