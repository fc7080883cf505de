/*
 * Plays back a finished video whose path arrives as EXTRA_TEXT, and lets the user seek, share or
 * delete it, or move on to the creations list. While the video plays, ProgressUpdater posts itself
 * on Handler every 100 ms to copy the player position into the seek bar and the time labels. Play
 * and pause callbacks from MyVideoView start or stop that loop and fade the play/pause icon.
 * Complate, set by VideoCompletionListener, ends the loop, and a fresh start clears it. Deleting
 * goes through a confirmation dialog, and both the delete path and gocreation end on
 * MyVideoCreationActivity.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.videomaker.DirectoryCleaner;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.MyVideoCreationActivity;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.MyVideoView;

import java.io.File;

public class VideoShareActivity extends Activity implements MyVideoView.PlayPauseListner, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView deleteVideo;
    ImageView share_video;
    public Dialog dialog;
    /**
     * True after playback reaches the end, and false again after the next start; while it is true
     * ProgressUpdater stops reposting itself.
     */
    public boolean Complate;
    public SeekBar SbVideo;
    public String StrVideoPath;
    private ImageView back_home;
    private ImageView btngo_creation;
    /**
     * Holds the last position read by ProgressUpdater, in ms; onStopTrackingTouch overwrites it
     * with a value from progressToTimer.
     */
    public int currentVideoDuration;
    String date;
    int resultCode;
    public ImageView ivPlayPause;
    mApp myApplication;
    public MyVideoView myVideoView;
    String strVideoName;
    public CustomTextView tvDuration;
    public CustomTextView tvEndDuration;
    String videoDurationation;
    private File videoFile;
    /**
     * Grows by 100 on each ProgressUpdater tick.
     */
    public Long CaptureTime = Long.valueOf(0);
    public Handler Handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks on it cancels any pending tick.
     */
    public Runnable runnable = new ProgressUpdater();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalvideoshare);
        this.myApplication = (mApp) getApplicationContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdmobGeneral.getInstance().loadAdmobNativeWithLoader(VideoShareActivity.this, (FrameLayout) findViewById(R.id.admobNativeLarge));
        this.back_home = (ImageView) findViewById(R.id.back_home);
        this.back_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoShareActivity.this.onBackPressed();
            }
        });
        this.btngo_creation = (ImageView) findViewById(R.id.btngo_creation);
        this.btngo_creation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoShareActivity.this.gocreation();
            }
        });
        this.myVideoView = (MyVideoView) findViewById(R.id.MyvideoView);
        this.tvDuration = (CustomTextView) findViewById(R.id.tvStartDuration);
        this.tvEndDuration = (CustomTextView) findViewById(R.id.tvEndDuration);
        this.ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        this.SbVideo = (SeekBar) findViewById(R.id.VideoSeekbar);
        // The path must be present, because the File built from it below is what the share intent
        // exposes.
        this.StrVideoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        this.strVideoName = getIntent().getStringExtra("Name");
        this.videoDurationation = getIntent().getStringExtra("Duration");
        this.date = getIntent().getStringExtra("Date");
        new StringBuilder().append("Rowan Image Path of finalVideoPath is 1 : ").append(this.StrVideoPath);
        this.videoFile = new File(this.StrVideoPath);
        this.myVideoView.setVideoPath(this.StrVideoPath);
        this.myVideoView.setOnPlayPauseListner(this);
        // Seek bar range and labels are set only once the player is prepared, so before then the
        // bar has its layout default.
        this.myVideoView.setOnPreparedListener(new VideoPreparedListener());
        findViewById(R.id.ClickVideo).setOnClickListener(this);
        deleteVideo = (ImageView) findViewById(R.id.deleteVideo);
        deleteVideo.setOnClickListener(this);
        share_video = (ImageView) findViewById(R.id.share_video);
        share_video.setOnClickListener(this);
        this.myVideoView.setOnClickListener(this);
        this.ivPlayPause.setOnClickListener(this);
        this.SbVideo.setOnSeekBarChangeListener(this);
        this.myVideoView.setOnCompletionListener(new VideoCompletionListener());
    }

    public void onPause() {
        super.onPause();
        // Pausing here keeps the video from playing in the background.
        this.myVideoView.pause();
    }

    public void onVideoPause() {
        // Stops the polling loop so the bar and labels stay still while paused. The 500 ms fade
        // with fillAfter leaves the icon fully opaque.
        if (!(this.Handler == null || this.runnable == null)) {
            this.Handler.removeCallbacks(this.runnable);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.ivPlayPause.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FadeInListener());
    }

    public void onVideoPlay() {
        // Restarts polling, then fades the icon out; FadeOutListener hides it when the fade ends.
        updateProgressBar();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.ivPlayPause.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FadeOutListener());
    }

    public void updateProgressBar() {
        try {
            // Removing any pending tick before posting keeps a single chain running. Without it,
            // each play call would add another chain and the labels would update more often.
            this.Handler.removeCallbacks(this.runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.Handler.postDelayed(this.runnable, 100);
    }

    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ClickVideo:
            case R.id.MyvideoView:
            case R.id.ivPlayPause:
                if (this.myVideoView.isPlaying()) {
                    this.myVideoView.pause();
                    return;
                } else {
                    this.myVideoView.start();
                    // Clearing Complate lets ProgressUpdater keep rescheduling after a replay that
                    // follows completion.
                    this.Complate = false;
                    return;
                }
            case R.id.deleteVideo:
                // Pausing before the dialog opens keeps the video still while the user decides.
                // Choosing No leaves it paused.
                if (this.myVideoView.isPlaying()) {
                    this.myVideoView.pause();
                }
                deleteDialog();
                return;
            case R.id.share_video:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/mp4");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // content URI. The authority must match a FileProvider declared for the app, or
                // getUriForFile throws.
                intent.setFlags(1);
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.zalnetra.mvvideomaker.fileprovider", this.videoFile));
                // If no app can take the share, nothing happens.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Share Video"));
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops polling during a drag so the ticks do not move the thumb under the user's finger.
        this.Handler.removeCallbacks(this.runnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.Handler.removeCallbacks(this.runnable);
        this.currentVideoDuration = progressToTimer(seekBar.getProgress(), this.myVideoView.getDuration());
        // The seek bar max is the duration in ms (set in VideoPreparedListener), so the progress
        // value is used directly as a position in ms.
        this.myVideoView.seekTo(seekBar.getProgress());
        // Polling resumes only when the video is playing; when paused, the thumb stays where it
        // was dropped.
        if (this.myVideoView.isPlaying()) {
            updateProgressBar();
        }
    }

    // Converts a percentage of the total duration (ms) into whole seconds, returned in ms.
    public int progressToTimer(int progress, int totalDuration) {
        // Example: progress = 50, totalDuration = 7500 gives 7500 / 1000 = 7, then 0.5 * 7 = 3.5,
        // truncated to 3, which returns 3000.
        return (int) (progress / 100.0d * (totalDuration / 1000)) * 1000;
    }

    public void onDestroy() {
        // Stopping playback and dropping the pending tick keeps ProgressUpdater from touching the
        // views after the activity is gone.
        this.myVideoView.stopPlayback();
        this.Handler.removeCallbacks(this.runnable);
        super.onDestroy();
    }

    @SuppressLint({"WrongConstant"})
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The home button empties the temp folder under public external storage, then opens
            // the creations list with 67108864 (FLAG_ACTIVITY_CLEAR_TOP) and finishes. Other menu
            // items go straight to the superclass.
            this.resultCode = 100;
            File file = Environment.getExternalStoragePublicDirectory("/Magical Video Master/temp");
            new DirectoryCleaner(file).clean();
            file.delete();
            deleteFileInDir(file);
            deleteRecursive(file);
            deleteDir(file);
            file.delete();
            Intent intent = new Intent(this, MyVideoCreationActivity.class);
            intent.setFlags(67108864);
            intent.putExtra("EXTRA_FROM_VIDEO", true);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Deletes the contents of a directory but keeps the directory itself. It returns at once for
     * null, unwritable, missing or non-directory input.
     */
    public static void deleteFileInDir(File file) {
        if (file == null || !file.canWrite() || !file.exists() || !file.isDirectory()) {
            return;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                deleteFile(child);
            }
        }
    }

    /**
     * Works depth-first because File.delete fails on a non-empty directory. An entry that cannot
     * be written is skipped along with everything under it.
     */
    public static void deleteFile(File file) {
        if (file != null && file.canWrite() && file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File child : listFiles) {
                        deleteFile(child);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Deletes the whole tree depth-first, including the root, and ignores the result of each
     * delete.
     */
    public void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Returns false as soon as one child cannot be deleted, leaving that child's later siblings in
     * place. It returns true only when every entry, the root included, is gone.
     */
    public static boolean deleteDir(File file) {
        if (file.isDirectory()) {
            for (String childName : file.list()) {
                if (!deleteDir(new File(file, childName))) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    @SuppressLint({"ResourceType"})
    public void deleteDialog() {
        // The dialog is kept in a field, and the button handlers dismiss it through that field.
        dialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, so only the layout's own views show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.yes);
        ((RelativeLayout) dialog.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoShareActivity.this.dialog.dismiss();
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                // The file is deleted before the creations list opens, so that list does not show
                // it.
                FileUti.deleteFile(new File(VideoShareActivity.this.StrVideoPath));
                VideoShareActivity.this.startActivity(new Intent(VideoShareActivity.this, MyVideoCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                Toast.makeText(VideoShareActivity.this, "Video Deleted", Toast.LENGTH_SHORT).show();
                VideoShareActivity.this.dialog.dismiss();
            }
        });
        // Not cancelable, so Back and outside touches do nothing and only the yes and no buttons
        // close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void onBackPressed() {
        // Opens MainActivity without calling the superclass, so Back never finishes this activity
        // by itself.
        startActivity(new Intent(this, MainActivity.class));
    }

    @SuppressLint({"WrongConstant"})
    public void gocreation() {
        this.resultCode = 100;
        // Clears the shared image list and selection held in mApp, so the next project starts
        // empty.
        this.myApplication.video_images.clear();
        this.myApplication.clearAllSelection();
        Intent intent = new Intent(this, MyVideoCreationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FROM_VIDEO", true);
        startActivity(intent);
        finish();
    }

    /**
     * Left empty: drag positions are applied only when the drag ends, in onStopTrackingTouch.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * One tick of the polling loop. Because the seek bar max is the duration in ms, a position of
     * 12345 ms sets the progress to 12345 directly. The chain ends when Complate is true or when
     * the pending callback is removed.
     */
    class ProgressUpdater implements Runnable {
        ProgressUpdater() {
        }

        public void run() {
            if (!VideoShareActivity.this.Complate) {
                VideoShareActivity.this.currentVideoDuration = VideoShareActivity.this.myVideoView.getCurrentPosition();
                VideoShareActivity.this.CaptureTime = Long.valueOf(VideoShareActivity.this.CaptureTime.longValue() + 100);
                VideoShareActivity.this.tvDuration.setText(FileUti.getDuration(VideoShareActivity.this.myVideoView.getCurrentPosition()));
                VideoShareActivity.this.tvEndDuration.setText(FileUti.getDuration(VideoShareActivity.this.myVideoView.getDuration()));
                VideoShareActivity.this.SbVideo.setProgress(VideoShareActivity.this.currentVideoDuration);
                VideoShareActivity.this.Handler.postDelayed(this, 100);
            }
        }
    }

    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        VideoPreparedListener() {
        }

        public void onPrepared(MediaPlayer mediaPlayer) {
            // Moves to 100 ms before any playback starts. The bar max is set to the duration in
            // ms, so seek progress and player position share units.
            mediaPlayer.seekTo(100);
            VideoShareActivity.this.SbVideo.setMax(mediaPlayer.getDuration());
            VideoShareActivity.this.progressToTimer(mediaPlayer.getDuration(), mediaPlayer.getDuration());
            VideoShareActivity.this.tvDuration.setText(FileUti.getDuration(mediaPlayer.getCurrentPosition()));
            VideoShareActivity.this.tvEndDuration.setText(FileUti.getDuration(mediaPlayer.getDuration()));
        }
    }

    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        VideoCompletionListener() {
        }

        public void onCompletion(MediaPlayer mediaPlayer) {
            // Marks the end, stops polling and shows the full duration in both labels.
            VideoShareActivity.this.Complate = true;
            VideoShareActivity.this.Handler.removeCallbacks(VideoShareActivity.this.runnable);
            VideoShareActivity.this.tvDuration.setText(FileUti.getDuration(mediaPlayer.getDuration()));
            VideoShareActivity.this.tvEndDuration.setText(FileUti.getDuration(mediaPlayer.getDuration()));
        }
    }

    class FadeOutListener implements Animation.AnimationListener {
        FadeOutListener() {
        }

        @SuppressLint({"WrongConstant"})
        public void onAnimationStart(Animation animation) {
            // The icon shows while it fades out.
            VideoShareActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
        }

        @SuppressLint({"WrongConstant"})
        public void onAnimationEnd(Animation animation) {
            // The icon still takes layout space once hidden.
            VideoShareActivity.this.ivPlayPause.setVisibility(View.INVISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    class FadeInListener implements Animation.AnimationListener {
        FadeInListener() {
        }

        @SuppressLint({"WrongConstant"})
        public void onAnimationStart(Animation animation) {
            // Shows the icon at the start of the fade-in; fillAfter then keeps it opaque, so the
            // end callback has nothing to do.
            VideoShareActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
        }

        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
}
