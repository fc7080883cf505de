/*
 * Callback for AsyncTaskLoader whose background, cancel and completion hooks all do nothing,
 * keeping only the object passed to its constructor.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader;

public class AsyncCallBack extends IAsyncLoaderCallBack {
    Object object;

    public AsyncCallBack(Object object) {
        this.object = object;
    }

    @Override
    public void workToDo() {
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onCancelled(boolean result) {

    }

    @Override
    public void onComplete() {

    }
}
