package com.zalnetra.mvvideomaker.videomaker.ViewersUtils.Themes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalnetra.mvvideomaker.R;

/** The video themes: each a thumbnail, a music and a transition. */
public enum Themes1 {
    /** The next photo fades in over the current one. */
    Fade(R.drawable.theme_fade, R.raw.theme_fade) {
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(from, 0, 0, paint);
            paint.setAlpha(Math.round(255 * progress));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    /** The next photo comes in from the right and pushes the current one out to the left. */
    Slide(R.drawable.theme_slide, R.raw.theme_slide) {
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            float offset = canvas.getWidth() * progress;
            canvas.drawBitmap(from, -offset, 0, paint);
            canvas.drawBitmap(to, canvas.getWidth() - offset, 0, paint);
        }
    },
    /** The next photo grows from the centre over the current one. */
    Zoom(R.drawable.theme_zoom, R.raw.theme_zoom) {
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(from, 0, 0, paint);
            canvas.save();
            canvas.scale(progress, progress, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
            canvas.drawBitmap(to, 0, 0, paint);
            canvas.restore();
        }
    };

    private final int themeDrawable;
    private final int themeMusic;

    Themes1(int themeDrawable, int themeMusic) {
        this.themeDrawable = themeDrawable;
        this.themeMusic = themeMusic;
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public int getThemeMusic() {
        return themeMusic;
    }

    /**
     * Draws one frame of the change from one photo to the next, both of the canvas's size;
     * progress runs from 0 (only from) to 1 (only to).
     */
    public abstract void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress);
}
