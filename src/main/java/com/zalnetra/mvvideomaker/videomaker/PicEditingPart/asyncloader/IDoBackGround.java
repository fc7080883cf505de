/*
 * Two-step listener: one call carrying a validity flag, another signalling completion.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader;

public interface IDoBackGround {
    void onDoBackGround(boolean isValid);

    void onComplelted();
}
