/*
 * Single-method callback for one unit of work, run through doWork.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader;

public interface IHandler {
    void doWork();
}
