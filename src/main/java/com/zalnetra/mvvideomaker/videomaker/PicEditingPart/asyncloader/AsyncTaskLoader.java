package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader;

import android.os.AsyncTask;

public class AsyncTaskLoader extends AsyncTask<AsyncCallBack, Integer, Boolean> {

    public static AsyncTaskLoader asyncTaskLoader;
    AsyncCallBack[] callBacks;

    /**
     * Returns the shared loader while it has not been executed, else a new one, since an AsyncTask
     * can execute only once.
     */
    public static AsyncTaskLoader getInstand() {
        if (asyncTaskLoader == null || asyncTaskLoader.getStatus() != Status.PENDING) {
            asyncTaskLoader = new AsyncTaskLoader();
        }
        return asyncTaskLoader;
    }

    @Override
    public Boolean doInBackground(AsyncCallBack... callBacks) {
        // Kept so the cancel and completion hooks reach the same callbacks that ran here.
        this.callBacks = callBacks;
        // Callbacks run one after another on the worker thread, in the order they were passed.
        for (AsyncCallBack callBack : callBacks) {
            callBack.workToDo();
        }
        return true;
    }

    // A task cancelled before its background step began kept no callbacks and has no result.
    @Override
    public void onCancelled() {
        super.onCancelled();
        if (callBacks != null) {
            for (AsyncCallBack callBack : callBacks) {
                callBack.onCancelled();
            }
        }

    }

    @Override
    public void onCancelled(Boolean result) {
        super.onCancelled(result);
        if (callBacks != null) {
            for (AsyncCallBack callBack : callBacks) {
                callBack.onCancelled(result != null && result);
            }
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the main thread only after every workToDo has returned normally.
        for (AsyncCallBack callBack : callBacks) {
            callBack.onComplete();
        }
    }
}
