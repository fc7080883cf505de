package com.zalnetra.mvvideomaker.videomaker.LayoutUtils;

/** Told by VideoCreateService how far the video has come. */
public interface OnProgressReceiver {
    void onImageProgressFrameUpdate(float percent);

    void onVideoProgressFrameUpdate(float percent);

    void onProgressFinish(String videoPath);
}
