/*
 * Hooks a loader calls: work on a background thread, then completion or cancellation.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader;

public abstract class IAsyncLoaderCallBack {

    public abstract void workToDo();

    public abstract void onCancelled();

    public abstract void onCancelled(boolean result);

    public abstract void onComplete();
}
