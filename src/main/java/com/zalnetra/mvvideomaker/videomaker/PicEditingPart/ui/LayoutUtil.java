/*
 * Builds views sized and placed for a FrameLayout parent: both factories centre the view by
 * gravity and shift it by the given left and top margins, and the image view also stretches its
 * picture to fill. ScreenUtil is a lazily created singleton that reads the default display's size
 * and metrics once, through a static context, so later display changes are not picked up.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.adapter.VideoMaker;

public class LayoutUtil {
    public static FrameLayout createLayer(Context context, int marginLeft, int marginTop, int width, int height) {
        FrameLayout.LayoutParams createParams = new FrameLayout.LayoutParams(width, height);
        createParams.leftMargin = marginLeft;
        createParams.topMargin = marginTop;
        // The margins offset the layer from the centred position.
        createParams.gravity = Gravity.CENTER;
        FrameLayout createLayer = new FrameLayout(context);
        createLayer.setLayoutParams(createParams);
        return createLayer;
    }

    public static ImageView createImageView(Context context, int marginLeft, int marginTop, int width, int height) {
        FrameLayout.LayoutParams createParams = new FrameLayout.LayoutParams(width, height);
        createParams.leftMargin = marginLeft;
        createParams.topMargin = marginTop;
        createParams.gravity = Gravity.CENTER;
        ImageView createImageView = new ImageView(context);
        createImageView.setLayoutParams(createParams);
        // FIT_XY stretches the bitmap to exactly width by height, ignoring its aspect ratio.
        createImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return createImageView;
    }

    public static class ScreenUtil {
        private static final String TAG = "LayoutUtil$ScreenUtil";
        private static ScreenUtil mInstance;
        private DisplayMetrics mMetrics = null;
        private int mScreenHeight;
        private int mScreenWidth;
        private PowerManager.WakeLock mWakeLock = null;

        private ScreenUtil() {
            this.mMetrics = new DisplayMetrics();
            // VideoMaker.context must already be set when the first instance is built, because it
            // supplies the window service.
            Display screen = ((WindowManager) VideoMaker.context.getSystemService( Context.WINDOW_SERVICE)).getDefaultDisplay();
            this.mScreenWidth = screen.getWidth();
            this.mScreenHeight = screen.getHeight();
            screen.getMetrics(this.mMetrics);
        }

        public static ScreenUtil getInstance() {
            // Built only on the first call, so the size captured then is returned afterwards; a
            // screen read as 1080 by 1920 in portrait keeps those values after rotating.
            if (mInstance == null) {
                mInstance = new ScreenUtil();
            }
            return mInstance;
        }

        public int getHeight() {
            return this.mScreenHeight;
        }

        public int getWidth() {
            return this.mScreenWidth;
        }
    }

}
