/*
 * Shows rendering progress and hands the finished video to the share screen. In onResume the
 * activity registers itself with the mApp singleton as the progress receiver, and in onStop it
 * unregisters, so progress callbacks reach it only while it is in the foreground. Frame updates
 * rewrite two percentage labels on the main thread. onProgressFinish stores the output path,
 * empties the image input folder and calls VideoPlay, which opens VideoShareActivity and closes
 * this screen.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.OnProgressReceiver;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.FileUtil;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.CircleProgress;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.VideoCreateService;

public class VideoCreateProgressActivity extends Activity implements OnProgressReceiver {

    public CustomTextView tvProgresspre;
    public CustomTextView tvProgress;
    Button btnViewVideo;
    CircleProgress circleProgress;
    LinearLayout llViewVideo;
    int videoPercent;
    VideoView videoView;
    private String strVideoPath;
    private mApp application;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processvideo);
        this.application = mApp.getInstance();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdmobGeneral.getInstance().loadAdmobNativeWithLoader(VideoCreateProgressActivity.this, (FrameLayout) findViewById(R.id.admobNativeLarge));
        this.videoView = (VideoView) findViewById(R.id.vvPlay);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });
        this.llViewVideo = (LinearLayout) findViewById(R.id.llViewVideo);
        this.btnViewVideo = (Button) findViewById(R.id.btnViewVideo);
        this.btnViewVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button takes the same route as onProgressFinish, using whatever strVideoPath
                // holds at the time of the click, which is null before rendering finishes.
                VideoPlay();
            }
        });
        tvProgresspre = (CustomTextView) findViewById(R.id.tvProgresspre);
        tvProgress = (CustomTextView) findViewById(R.id.tvProgress);
        circleProgress = (CircleProgress) findViewById(R.id.CircularProgressBar);
        circleProgress.startAnim();
    }

    public void onResume() {
        super.onResume();
        this.application.setOnProgressReceiver(this);
    }

    @SuppressLint({"WrongConstant"})
    public void onStop() {
        super.onStop();
        // Clearing the receiver stops callbacks into the hidden activity. If the render service is
        // still running, MainActivity is brought forward with 536870912 (FLAG_ACTIVITY_SINGLE_TOP)
        // and 67108864 (FLAG_ACTIVITY_CLEAR_TOP).
        this.application.setOnProgressReceiver(null);
        if (mApp.isMyServiceRunning(this, VideoCreateService.class)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(536870912).addFlags(67108864));
        }
    }

    public void onProgressFinish(String videoPath) {
        this.strVideoPath = videoPath;
        // The input images are deleted only once the output path is known.
        FileUtil.deleteFileInDir(FileUtil.getImageInput());
        VideoPlay();
    }


    /**
     * Left empty, so the Back key does nothing on this screen.
     */
    public void onBackPressed() {
    }

    public void onImageProgressFrameUpdate(final float progress) {
        if (this.circleProgress != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    tvProgresspre.setVisibility(View.VISIBLE);
                    // The expression reduces to progress truncated to an int, so 37.8 shows "Photo
                    // Preparing 37%". The %02d format pads single digits, as in "07%".
                    tvProgresspre.setText(String.format("Photo Preparing %02d%%", Integer.valueOf((int) ((100.0f *  progress) / 100.0f))));
                }
            });
        }
    }

    public void onVideoProgressFrameUpdate(final float progress) {
        if (this.circleProgress != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    tvProgress.setVisibility(View.VISIBLE);
                    // Maps video progress onto 5 to 100 percent: 0 gives 5, 50 gives 47.5 + 5 =
                    // 52.5, shown as 52, and 100 gives 100.
                    videoPercent = (int) ((95.0f * progress / 100.0f) + 5.0f);
                    tvProgress.setText(String.format("Video Creating %02d%%", videoPercent));
                }
            });
        }
    }


    @SuppressLint({"WrongConstant"})
    public void VideoPlay() {
        this.circleProgress.stopAnim();
        Intent intent = new Intent(getApplicationContext(), VideoShareActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK and 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
        // VideoShareActivity reads the path back from EXTRA_TEXT.
        intent.setFlags(268435456);
        intent.addFlags(67108864);
        intent.putExtra("android.intent.extra.TEXT", this.strVideoPath);
        startActivity(intent);
        new StringBuilder().append("Rowan Video Path is : ").append(this.strVideoPath);
        // Calls the superclass directly because this class's own onBackPressed does nothing, so
        // the activity finishes once the share screen has started.
        super.onBackPressed();
    }

}
