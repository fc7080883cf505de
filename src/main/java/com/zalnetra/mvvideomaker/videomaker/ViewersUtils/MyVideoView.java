/*
 * Wraps VideoView so that each start and pause also notifies one optional listener, after the
 * superclass has acted.
 */
package com.zalnetra.mvvideomaker.videomaker.ViewersUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that tells its PlayPauseListner when it starts and pauses. */
public class MyVideoView extends VideoView {
    private PlayPauseListner listener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(PlayPauseListner listener) {
        this.listener = listener;
    }

    /**
     * The listener hears of a start only through this override, after super.start has run; when no
     * listener is set nothing is notified.
     */
    public void start() {
        super.start();
        if (this.listener != null) {
            this.listener.onVideoPlay();
        }
    }

    public void pause() {
        super.pause();
        if (this.listener != null) {
            this.listener.onVideoPause();
        }
    }

    public interface PlayPauseListner {
        void onVideoPause();

        void onVideoPlay();
    }
}
