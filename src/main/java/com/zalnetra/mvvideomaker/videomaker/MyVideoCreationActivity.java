/*
 * Shows the user's saved videos in a one-column list, read from MediaStore and limited to paths
 * under FileUti.APP_DIRECTORY. An empty view leads to photo selection. onCreate fills the list
 * with getVideoList before creating AdapterVideoAlbum, which keeps and edits that same ArrayList.
 * Leaving by back or by the home menu item returns to MyCreationActivity and finishes this screen.
 * The home item first removes a temp folder under external storage, calling several delete helpers
 * in turn.
 */
package com.zalnetra.mvvideomaker.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.MyCreationActivity;
import com.zalnetra.mvvideomaker.activities.SelectPhotosActivity;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.AdapterVideoAlbum;
import com.zalnetra.mvvideomaker.videomaker.AllData.VideoData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.SpacesItemDecoration;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.emptyRecyclerview;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;

import java.io.File;
import java.util.ArrayList;

public class MyVideoCreationActivity extends Activity {
    private AdapterVideoAlbum musicVideoAdapter;
    ImageView back_home;
    private emptyRecyclerview emptyRecyclerView;
    /**
     * True when the launching intent carries EXTRA_FROM_VIDEO, whatever its value.
     */
    boolean isFromVideo = false;
    int id;
    mApp myApplication;
    public static final String EXTRA_FROM_VIDEO = "EXTRA_FROM_VIDEO";
    private ArrayList<VideoData> videoDataArrayList;

    public void onCreate(Bundle savedInstanceState) {
        try {
            // Asks the media scanner to rescan the app directory before the list is read. Any
            // exception is printed and ignored so that onCreate carries on.
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(FileUti.APP_DIRECTORY)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        myApplication = (mApp) getApplicationContext();
        this.isFromVideo = getIntent().hasExtra("EXTRA_FROM_VIDEO");
        setContentView(R.layout.activity_videocreations);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(this, (LinearLayout) findViewById(R.id.admobBanner));
        this.back_home = (ImageView) findViewById(R.id.back_home);
        this.back_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.emptyRecyclerView = (emptyRecyclerview) findViewById(R.id.VideoAlbum);
        // Must run before the adapter is built, because the adapter keeps this same list
        // reference.
        getVideoList();
        this.emptyRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        this.emptyRecyclerView.setEmptyView(findViewById(R.id.LinearEmptylist));
        this.emptyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.emptyRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        this.musicVideoAdapter = new AdapterVideoAlbum(this, this.videoDataArrayList);
        this.emptyRecyclerView.setAdapter(this.musicVideoAdapter);
        // The empty-list layout also serves as the button that starts a new project.
        findViewById(R.id.LinearEmptylist).setOnClickListener(new OpenSelectPhotosListener());
    }

    private void getVideoList() {
        this.videoDataArrayList = new ArrayList<>();
        // Matches rows whose _data path contains the app directory's absolute path anywhere,
        // newest first by datetaken. Any % or _ in that path acts as a LIKE wildcard.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"}, "_data like '%" + FileUti.APP_DIRECTORY.getAbsolutePath() + "%'", null, "datetaken DESC");
        // An empty result skips the loop, and the cursor is still closed afterwards.
        if (cursor.moveToFirst()) {
            int durationIndex = cursor.getColumnIndex("duration");
            int dataIndex = cursor.getColumnIndex("_data");
            int titleIndex = cursor.getColumnIndex("title");
            int dateIndex = cursor.getColumnIndex("datetaken");
            do {
                VideoData videoData = new VideoData();
                videoData.video_duration = cursor.getLong(durationIndex);
                videoData.video_fullPath = cursor.getString(dataIndex);
                videoData.video_name = cursor.getString(titleIndex);
                videoData.date = cursor.getLong(dateIndex);
                // Leaves out rows whose file is gone from disk, so the list holds only files that
                // exist.
                if (new File(videoData.video_fullPath).exists()) {
                    this.videoDataArrayList.add(videoData);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @SuppressLint({"WrongConstant"})
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.id = 100;
            File temp_file = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/PhotoVideoMaker/temp");
            // Each helper in turn clears or removes the temp folder. Once it is gone, a later
            // helper finds no directory, and its delete just returns false.
            new DirectoryCleaner(temp_file).clean();
            temp_file.delete();
            deleteFileInDir(temp_file);
            deleteRecursive(temp_file);
            deleteDir(temp_file);
            temp_file.delete();
            // Returns to MyCreationActivity, reusing an instance already on top instead of
            // creating another, then finishes this screen.
            Intent k = new Intent(this, MyCreationActivity.class);
            k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            k.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(k);
            finish();
        }
        // super is called for every item, the home item included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the contents of dir but keeps dir itself. Does nothing unless dir is non-null,
     * writable, existing and a directory, and skips a null listing.
     */
    public static void deleteFileInDir(File dir) {
        if (dir != null && dir.canWrite() && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
    }

    /**
     * Works depth-first: a directory's children are deleted before the directory, since
     * File.delete fails on a non-empty directory. An entry that is not writable is skipped along
     * with everything under it.
     */
    public static void deleteFile(File file) {
        if (file != null && file.canWrite() && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteFile(f);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Uses the same depth-first order as deleteFile but has no writable or null checks. A null
     * result from listFiles, as for an unreadable folder, throws NullPointerException.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Returns false at the first child that cannot be deleted and leaves the rest in place;
     * otherwise returns whether dir itself was deleted. A plain file is simply deleted, and a
     * missing path gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            for (String children : dir.list()) {
                if (!deleteDir(new File(dir, children))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        this.id = 100;
        // Clears the shared image list and selection in mApp before leaving, so the next project
        // starts with no images.
        this.myApplication.video_images.clear();
        this.myApplication.clearAllSelection();
        Intent i = new Intent(this, MyCreationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Click handler for the empty-list view. It resets mApp.bbreak and the chosen music before
     * opening photo selection.
     */
    class OpenSelectPhotosListener implements View.OnClickListener {
        public void onClick(View view) {
            mApp.bbreak = false;
            mApp.getInstance().setMusicData(null);
            MyVideoCreationActivity.this.startActivity(new Intent(MyVideoCreationActivity.this, SelectPhotosActivity.class));
        }
    }
}
