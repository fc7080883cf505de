/*
 * Application subclass that, at process start, initialises the blur library, installs multidex
 * support and passes the application context to VideoMaker; it also holds an audio focus listener
 * whose callback ignores every change.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui;

import android.media.AudioManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.adapter.VideoMaker;
import com.wonderkiln.blurkit.BlurKit;

public class App extends MultiDexApplication {
    AudioManager.OnAudioFocusChangeListener afChangeListener = new FocusListener();

    public void onCreate() {
        super.onCreate();
        BlurKit.init(this);
        MultiDex.install(this);
        // ScreenUtil reads VideoMaker.context, so this must run before any screen size is
        // requested.
        VideoMaker.create(getApplicationContext());
    }

    /**
     * As a non-static inner class, each listener keeps a reference to its enclosing App.
     */
    class FocusListener implements AudioManager.OnAudioFocusChangeListener{
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }
}
