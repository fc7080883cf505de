package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui;

import android.content.Context;

/** The screen size the photo editor lays itself out by. */
public class Configg {
    public static int SCREENWIDTH;

    public static void init(Context context) {
        SCREENWIDTH = context.getResources().getDisplayMetrics().widthPixels;
    }
}
