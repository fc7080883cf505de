package com.zalnetra.mvvideomaker.videomaker.PicEditingPart;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader.AsyncCallBack;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader.AsyncTaskLoader;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader.IDoBackGround;

import java.io.File;

/**
 * The photo editor's base: a loading dialog, background work through the asyncloader package and
 * the registration of saved pictures in the media store.
 */
public class Creative_ActivityBase extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;

    public void onClick(View view) {
    }

    public void showLoading() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.show();
    }

    public void dismissLoading() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * onDoBackGround runs on the loader's worker thread; onComplelted runs on the main thread once
     * the loader has finished, so after whatever onDoBackGround posted to the main thread.
     */
    public void doBackGround(final IDoBackGround iDoBackGround) {
        AsyncTaskLoader.getInstand().execute(new AsyncCallBack(iDoBackGround) {
            @Override
            public void workToDo() {
                iDoBackGround.onDoBackGround(true);
            }

            @Override
            public void onComplete() {
                iDoBackGround.onComplelted();
            }
        });
    }

    /** Registers a saved picture in the media store. */
    public void updateMedia(String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", path);
        contentValues.put("datetaken", new File(path).lastModified());
        contentValues.put("mime_type", "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
}
