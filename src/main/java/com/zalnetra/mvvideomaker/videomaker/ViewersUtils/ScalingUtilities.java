/*
 * Scales a bitmap to cover a target size and centres it. The source is scaled by the same factor
 * in both directions and drawn into a new ARGB_8888 bitmap, and the new bitmap's bounds clip
 * whatever overflows.
 */
package com.zalnetra.mvvideomaker.videomaker.ViewersUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/** Bitmap scaling helpers. */
public class ScalingUtilities {

    /**
     * Scales the bitmap to cover width x height and cuts off what sticks out, keeping the centre.
     */
    public static Bitmap scaleCenterCrop(Bitmap bitmap, int width, int height) {
        // Taking the larger ratio gives cover rather than fit. For 640x480 into 480x480 the scale
        // is max(0.75, 1.0) = 1.0, so left is -80 and 80 px are cut from each side.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2.0f;
        float top = (height - scaledHeight) / 2.0f;
        // A new bitmap is returned even when the sizes already match; the source bitmap is left as
        // it was.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
