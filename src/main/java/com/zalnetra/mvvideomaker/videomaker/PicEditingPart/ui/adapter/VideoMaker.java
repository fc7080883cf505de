package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.adapter;

import android.content.Context;

/** Holds the application context for the screen helpers. */
public class VideoMaker {
    public static Context context;

    public static void create(Context context) {
        VideoMaker.context = context;
    }
}
