/*
 * Holds a text item on a picture as a relative layout, with a listener interface that covers edit,
 * delete, double-tap and the down, move and up phases of touch, rotate and scale gestures. The
 * shown code only switches the selection border.
 */
package com.zalnetra.addstickertext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A text item placed on a picture. The editors only switch its selection border and listen to
 * its touches.
 */
public class AutoTextRel extends RelativeLayout {

    public interface TouchEventListener {
        void onEdit(View view, Uri uri);

        void onDelete();

        void onDoubleTap();

        void onTouchUp(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onRotateUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onScaleUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);
    }

    public AutoTextRel(Context context) {
        super(context);
    }

    /**
     * When visible, a new white outline 2 raw pixels wide (not dp) becomes the background. When
     * hidden, the background is cleared, so any other background set on this view is lost as well.
     */
    public void setBorderVisibility(boolean visible) {
        if (visible) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.WHITE);
            setBackground(border);
        } else {
            setBackground(null);
        }
    }
}
