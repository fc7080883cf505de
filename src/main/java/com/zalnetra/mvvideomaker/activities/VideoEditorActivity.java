/*
 * Runs the editing screen that previews a slideshow while it is still being rendered in the
 * background, and lets the user change its music, per-image duration, transition theme, frame
 * overlay and image order before export. PhotoCreaterService fills myApplication.video_images with
 * rendered frames. LockRunnable ticks on the main handler, and each tick calls displayImage, which
 * shows the next frame only once it has been rendered and then moves the seek bar. The seek bar
 * counts 30 ticks per image transition, and its secondary progress marks how far rendering has
 * got. A changed image selection clears the frame list and restarts the render service with the
 * current theme, while a music change only rebuilds the looping MediaPlayer. The done button hands
 * off to VideoCreateService and a progress screen, then closes this editor.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.AdapterFrame;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.Adapter_ImageEdit;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.EffectAdapter;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.AllData.MusicData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.PhotoCreaterService;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.Themes.Themes1;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.VideoCreateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VideoEditorActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so the anonymous "no" listener in goBackDialog reaches the dialog through the class
     * rather than through an instance.
     */
    public static Dialog dialogback;
    static ImageView ivAddDuration, ivSelectMusic;
    public Adapter_ImageEdit EditImageAdapter;
    /**
     * Makes the selected-image strip reorderable by drag; attached to RcViewSelectedImage in
     * onCreate.
     */
    ItemTouchHelper.Callback callback = new DragCallback();
    /**
     * Snapshot of the selection taken in onCreate; isNeedRestart compares the current selection
     * against it position by position.
     */
    ArrayList<ImageData> imageDataArrayList;
    LayoutInflater layoutInflater;
    ImageView select_frame;
    ImageView select_trans;
    public Dialog dialog;
    /**
     * Current preview tick, which is also the seek bar position; 30 ticks make one image
     * transition, and displayImage advances it by one for each frame it shows.
     */
    int imageIndex = 0;
    /**
     * True only while the user holds the seek bar thumb; onProgressChanged seeks only then, and
     * displayImage does not move the progress then.
     */
    boolean Touch;
    public AdapterFrame frameAdapter;
    /**
     * -1 means no frame overlay, matching the check in setFrame.
     */
    int frame = -1;
    /**
     * Main-thread handler that carries the LockRunnable tick loop; play, ProgressLoad and reset
     * remove its pending posts.
     */
    public Handler handler = new Handler();
    public LockRunnable lockRunnable = new LockRunnable();
    public MediaPlayer mediaPlayer;
    /**
     * Live selection from the application, refreshed after edits, unlike the fixed snapshot in
     * imageDataArrayList.
     */
    private ArrayList<ImageData> ImageDataArrayList;
    public EffectAdapter themeAdapter;
    /**
     * Seconds per image. It also scales the tick delay in LockRunnable (50 ms per second) and
     * every time shown on screen. onCreate replaces this default with the value stored in
     * myApplication.
     */
    public float seconds = 2.0F;
    /**
     * The seven durations offered by DurationAdapter, 1.0 to 4.0 seconds in steps of 0.5.
     */
    public Float[] floatDuration = new Float[]{Float.valueOf(1.0F), Float.valueOf(1.5F), Float.valueOf(2.0F), Float.valueOf(2.5F), Float.valueOf(3.0F), Float.valueOf(3.5F), Float.valueOf(4.0F)};
    public ImageView ivPreview;
    public SeekBar seekBar;
    public RecyclerView RcViewThemes;
    private RecyclerView RcViewDuration;
     public View viewPlayPause;
    public mApp myApplication;
    private RecyclerView RcViewSelectedImage;
    private CustomTextView tvEndTime, tvViewTime;
    private ImageView ivFrame;
    private RequestManager requestManager;
    public LinearLayout linearEdit;
    /**
     * Loader shown while frames are still missing; displayImage hides it once playback has moved
     * past the first tick, and play waits for it before starting the music.
     */
    public View viewFlLoader;

    /**
     * Starts at tick 0 with no drag in progress and an empty snapshot, which onCreate fills.
     */
    public VideoEditorActivity() {
        imageIndex = 0;
        Touch = false;
        imageDataArrayList = new ArrayList<>();
    }

    /**
     * Releases mediaPlayer and replaces it with a looping player for the current music, and leaves
     * it unchanged when there is no music data.
     */
    public void reinitMusic() {
        MusicData musicData = myApplication.getMusicData();
        if (musicData != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, Uri.parse(musicData.track_data));
            // Looping keeps the music going for as long as the preview repeats.
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    @SuppressLint({"WrongConstant"})
    public void ProgressLoad() {
        // Cancels the pending preview tick so the loop does not fire again after export starts.
        handler.removeCallbacks(lockRunnable);

        startService(new Intent(VideoEditorActivity.this, VideoCreateService.class));
        // The progress screen opens in a new task and this editor finishes, so it is not left in
        // the back stack.
        Intent intent = new Intent(myApplication, VideoCreateProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Static setter used by DurationAdapter's click handler to change the per-image duration.
     */
    static void songSecond(VideoEditorActivity videoEditorActivity, float seconds) {
        videoEditorActivity.seconds = seconds;
    }

    /**
     * Every result clears edit mode first. Only RESULT_OK results act, and the request code picks
     * what is refreshed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.myApplication.isEdit_modeenable = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 101 comes from SelectSongActivity. The picked song is flagged as user audio, so
                // setTheme later plays it directly instead of extracting theme music, and the
                // player is rebuilt for it.
                case 101:
                    this.myApplication.fromSdcard_audio = true;
                    this.imageIndex = 0;
                    reinitMusic();
                    return;
                case 102:
                    // If the starting images are still a prefix of the selection, rendering
                    // carries on, and it restarts from scratch only when the previous render had
                    // already completed.
                    if (!isNeedRestart()) {
                        if (PhotoCreaterService.isImageComplate) {
                            mApp.bbreak = false;
                            this.myApplication.video_images.clear();
                            // Integer.MAX_VALUE means no drag has moved anything yet; DragCallback
                            // lowers it with Math.min.
                            this.myApplication.min_pos = Integer.MAX_VALUE;
                            Intent intent2 = new Intent(getApplicationContext(), PhotoCreaterService.class);
                            intent2.putExtra("selected_theme", this.myApplication.getCurrentTheme());
                            startService(intent2);
                            this.imageIndex = 0;
                            this.seekBar.setProgress(0);
                        }
                        int totalTime = (int) ((this.ImageDataArrayList.size() - 1) * this.seconds);
                        this.ImageDataArrayList = this.myApplication.getSelectedImages();
                        // 30 ticks per transition, and n images give n - 1 transitions. Example: 5
                        // images give a maximum of 4 * 30 = 120.
                        this.seekBar.setMax((this.myApplication.getSelectedImages().size() - 1) * 30);
                        // Shown as mm:ss; 5 images at 2.0 seconds give (5 - 1) * 2 = 8, shown as
                        // 00:08.
                        this.tvEndTime.setText(String.format("%02d:%02d", totalTime / 60, totalTime % 60));
                        return;
                    }
                    // The renderer is stopped first and restarted one second later by
                    // RestartRenderRunnable, with a cleared frame list.
                    stopService(new Intent(getApplicationContext(), PhotoCreaterService.class));
                    this.lockRunnable.stop();
                    this.seekBar.postDelayed(new RestartRenderRunnable(), 1000);
                    int sacond = (int) ((float) (ImageDataArrayList.size() - 1 )* seconds);
                    ImageDataArrayList = this.myApplication.getSelectedImages();
                    seekBar.setMax((this.myApplication.getSelectedImages().size() - 1) * 30);

                    tvEndTime.setText(String.format("%02d:%02d", new Object[]{sacond / 60, sacond % 60}));

                    return;
                case 103:
                    // Request 103 always stops the preview, and restarts rendering when the last
                    // render finished or the service is no longer running.
                    this.lockRunnable.stop();
                    if (PhotoCreaterService.isImageComplate || !mApp.isMyServiceRunning(this.myApplication, PhotoCreaterService.class)) {
                        mApp.bbreak = false;
                        this.myApplication.video_images.clear();
                        this.myApplication.min_pos = Integer.MAX_VALUE;
                        Intent intent3 = new Intent(getApplicationContext(), PhotoCreaterService.class);
                        intent3.putExtra("selected_theme", this.myApplication.getCurrentTheme());
                        startService(intent3);
                    }
                    this.imageIndex = 0;
                    // imageIndex was just reset, so this puts the seek bar back at 0.
                    this.seekBar.setProgress(this.imageIndex);
                    this.ImageDataArrayList = this.myApplication.getSelectedImages();
                    int totalTime = (int) ((this.ImageDataArrayList.size() - 1) * this.seconds);
                    this.seekBar.setMax((this.myApplication.getSelectedImages().size() - 1) * 30);
                    this.tvEndTime.setText(String.format("%02d:%02d", totalTime / 60, totalTime % 60));
                    return;
                default:
                    return;
            }
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        // With the edit bar hidden, back only clears edit mode; with the bar shown, back asks
        // whether to leave the editor.
        if (this.linearEdit.getVisibility() != View.VISIBLE) {
            this.linearEdit.setVisibility(View.GONE);
            this.myApplication.isEdit_modeenable = false;
            return;
        }
        goBackDialog();
    }

    /**
     * Returns true and sets mApp.bbreak when the starting images are no longer a prefix of the
     * current selection, compared by imagePath at each position. Example: start [a, b] and now [a,
     * b, c] gives false; now [b, a] or [a] gives true.
     */
    private boolean isNeedRestart() {
        if (this.imageDataArrayList.size() <= this.myApplication.getSelectedImages().size()) {
            for (int i = 0; i < this.imageDataArrayList.size(); i++) {
                if (!((ImageData) this.imageDataArrayList.get(i)).imagePath.equals(((ImageData) this.myApplication.getSelectedImages().get(i)).imagePath)) {
                    mApp.bbreak = true;
                    return true;
                }
            }
            return false;
        }
        mApp.bbreak = true;
        return true;
    }

    @SuppressLint({"ResourceType"})
    public void goBackDialog() {
        // Full-screen dialog with a transparent window background, so only the layout's own
        // content shows.
        dialogback = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialogback.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogback.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogback.setContentView(R.layout.goback_dialog);
        RelativeLayout relativeYes = dialogback.findViewById(R.id.yes);
        ((RelativeLayout) dialogback.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoEditorActivity.dialogback.dismiss();
            }
        });
        relativeYes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                // Confirming exit drops the rendered frames, sets bbreak, clears the selection and
                // cancels notification 1001 before going back to MainActivity.
                myApplication.video_images.clear();
                mApp.bbreak = true;
                myApplication.video_images.clear();
                myApplication.clearAllSelection();
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the
                // screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(intent);
                finish();
            }
        });
        // Not cancelable, so only the yes and no buttons close it.
        dialogback.setCancelable(false);
        dialogback.show();
    }

    @SuppressLint({"WrongConstant"})
    public void onClick(View v) {
        // Handles taps on the preview area, the music button and the duration button; any other id
        // falls through to default.
        switch (v.getId()) {
            // Tapping the preview toggles between play and pause.
            case R.id.ViewVideoClick:
                if (this.lockRunnable.isPause()) {
                    this.lockRunnable.play();
                    return;
                } else {
                    this.lockRunnable.pause();
                    return;
                }
            case R.id.select_music:
                // The loader is hidden before the song picker opens; the result comes back as
                // request 101.
                this.viewFlLoader.setVisibility(View.GONE);
                selectedId = R.id.select_music;
                startActivityForResult(new Intent(this, SelectSongActivity.class), 101);
                return;
            case R.id.frame_timing:
                // A new duration dialog is built on every tap: full width, 500 px tall, listing
                // floatDuration through DurationAdapter.
                this.dialog = new Dialog(this);
                this.dialog.setContentView(R.layout.duration_dialog_layout);
                android.view.WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = 500;
                layoutParams.gravity = 10;
                this.dialog.getWindow().setAttributes(layoutParams);
                RcViewDuration = (RecyclerView) this.dialog.findViewById(R.id.DurationRcViews);
                RcViewDuration.setHasFixedSize(true);
                RcViewDuration.setLayoutManager(new LinearLayoutManager(VideoEditorActivity.this));
                RcViewDuration.setAdapter(new DurationAdapter());
                this.dialog.show();
                return;
            default:
                return;
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onCreate( Bundle bundle) {
        // The render service is started with an emptied frame list and bbreak cleared before the
        // layout is set, so rendering begins while the views are still being set up.
        this.myApplication = mApp.getInstance();
            this.myApplication.video_images.clear();
            mApp.bbreak = false;
            Intent intent = new Intent(getApplicationContext(), PhotoCreaterService.class);
            intent.putExtra("selected_theme", this.myApplication.getCurrentTheme());
            startService(intent);
        super.onCreate(bundle);
        setContentView(R.layout.edit_video_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.admobBanner);
        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(this,linearLayout);

        viewFlLoader = findViewById(R.id.FileLoaderLayout);
        ivPreview = (ImageView) findViewById(R.id.PreviewImageView);
        seekBar = (SeekBar) findViewById(R.id.SbPlayTime);
        tvEndTime = (CustomTextView) findViewById(R.id.tvEndTime);
        tvViewTime = (CustomTextView) findViewById(R.id.tvTime);
        linearEdit = (LinearLayout) findViewById(R.id.LayoutButton);
        viewPlayPause = findViewById(R.id.ivPlayPause);
        ivFrame = (ImageView) findViewById(R.id.ivFrame);
        RcViewSelectedImage = (RecyclerView) findViewById(R.id.rcViewSelectedImage);
        RcViewThemes = (RecyclerView) findViewById(R.id.RcViewThemes);
        // Per-image seconds are read back from the application, where DurationAdapter stores each
        // choice.
        seconds = myApplication.getSecond();
        layoutInflater = LayoutInflater.from(this);
        requestManager = Glide.with(this);
        myApplication = mApp.getInstance();
        ImageDataArrayList = myApplication.getSelectedImages();
        // The images the render starts with, so isNeedRestart can tell a changed selection.
        imageDataArrayList.addAll(ImageDataArrayList);
        // Same tick scale as in onActivityResult: 30 ticks for each transition between consecutive
        // images.
        seekBar.setMax((ImageDataArrayList.size() - 1) * 30);
        int sacond = (int) ((float) (ImageDataArrayList.size() - 1) * seconds);
        tvEndTime.setText(String.format("%02d:%02d", new Object[]{sacond / 60, sacond % 60}));

        themeAdapter = new EffectAdapter(this);

        LinearLayoutManager linearLayoutManagerThemes = new LinearLayoutManager(VideoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        // The theme list is a one-row horizontal grid; select_frame later swaps in the frame
        // adapter on this same recycler.
        RcViewThemes.setLayoutManager(new GridLayoutManager(VideoEditorActivity.this, 1, LinearLayoutManager.HORIZONTAL, false));
        RcViewThemes.setItemAnimator(new DefaultItemAnimator());
        RcViewThemes.setAdapter(themeAdapter);

        GridLayoutManager gridImageManager = new GridLayoutManager(VideoEditorActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        EditImageAdapter = new Adapter_ImageEdit(VideoEditorActivity.this);
        // The selected images scroll horizontally and can be reordered by dragging through
        // DragCallback.
        RcViewSelectedImage.setLayoutManager(linearLayoutManagerThemes);
        RcViewSelectedImage.setItemAnimator(new DefaultItemAnimator());
        RcViewSelectedImage.setAdapter(EditImageAdapter);
        new ItemTouchHelper(callback).attachToRecyclerView(RcViewSelectedImage);

        frameAdapter = new AdapterFrame(VideoEditorActivity.this);
        select_trans = findViewById(R.id.select_trans);
        select_frame = findViewById(R.id.select_frame);

        // The two buttons switch the shared recycler between the transition themes and the frame
        // overlays.
        select_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RcViewThemes.setAdapter(themeAdapter);
            }
        });
        select_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RcViewThemes.setAdapter(frameAdapter);
            }
        });

        // An empty selection cannot be previewed, so the activity shows an error and finishes;
        // otherwise the first image stays on screen until rendered frames arrive.
        if (myApplication.getSelectedImages().size() > 0) {
            requestManager.load(((ImageData) myApplication.getSelectedImages().get(0)).imagePath).into(ivPreview);
        } else {
            Toast.makeText(this, "Error ! Try Again", Toast.LENGTH_LONG).show();
            finish();
        }
        // Music is set up first, and then the tick loop starts.
        setTheme();
        lockRunnable.play();
       findViewById(R.id.ViewVideoClick).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        ivSelectMusic = (ImageView) findViewById(R.id.select_music);
        ivSelectMusic.setOnClickListener(this);
        ivAddDuration= (ImageView) findViewById(R.id.frame_timing);
        ivAddDuration.setOnClickListener(this);
        // Export starts only from the interstitial callback, through ProgressLoad.
        findViewById(R.id.edit_video_done_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AdmobGeneral.getInstance().displayAdmobInterstitial(VideoEditorActivity.this, new AdmobGeneral.AdmobCallback() {
                    @Override
                    public void callbackCall() {
                        ProgressLoad();
                    }
                });
            }
        });
    }

    /**
     * Leaving the screen stops the tick loop and the music and shows the play icon.
     */
    public void onPause() {
        super.onPause();
        lockRunnable.pause();
    }



    /**
     * Every progress change sets imageIndex. While the user drags, progress is clamped to the
     * rendered frame count held in the secondary progress, the frame is shown and the music seeks
     * to the matching time.
     */
    public void onProgressChanged(SeekBar seekBar , int progress, boolean fromUser) {
        this.imageIndex = progress;
        if (this.Touch) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            if (this.mediaPlayer != null) {
                try {
                    // Music position in ms is tick / 30 * seconds * 1000, wrapped by the track
                    // length. Example: tick 45 at 2.0 seconds gives 3000 ms, which on a 2500 ms
                    // track seeks to 500 ms.
                    this.mediaPlayer.seekTo((((int) ((((float) this.imageIndex) / 30.0F) * this.seconds * 1000.0F)) % this.mediaPlayer.getDuration()));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.Touch = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.Touch = false;
    }

    @SuppressLint({"WrongConstant"})
    public void reset() {
        mApp.bbreak = false;
        this.myApplication.video_images.clear();
        this.handler.removeCallbacks(this.lockRunnable);
        this.lockRunnable.stop();
        Glide.get(this).clearMemory();
        new ClearDiskCacheThread().start();
        FileUti.deleteTempDir();
        this.requestManager = Glide.with(this);
        this.viewFlLoader.setVisibility(View.VISIBLE);
            setTheme();

    }

    private int selectedId;

    /**
     * User-picked audio is already in the player, so playback starts at once; otherwise the
     * theme's music is copied out on a background thread, which then starts playback on the UI
     * thread.
     */
    public void setTheme() {
        if (this.myApplication.fromSdcard_audio) {
            this.lockRunnable.play();
        } else {
            new ThemeMusicThread().start();
        }
    }

    /**
     * Draws the overlay from a drawable resource id, or clears it for -1, and stores the choice in
     * the application.
     */
    public void setFrame(int i) {
        this.frame = i;
        if (i == -1) {
            this.ivFrame.setImageDrawable(null);
        } else {
            this.ivFrame.setImageResource(i);
        }
        this.myApplication.setFrame(i);
    }

    /**
     * Reads the frame from the application rather than from the frame field.
     */
    public int getFrame() {
        return myApplication.getFrame();
    }

    /**
     * Frees Glide's memory cache at once, while the disk cache is cleared on a background thread.
     */
    public void onLowMemory() {
        super.onLowMemory();
        // Glide's disk cache must be cleared off the main thread.
        new ClearDiskCacheThread().start();
        Glide.get(this).clearMemory();
        Glide.get(this).onLowMemory();
        Glide.get(this).onLowMemory();
    }

    @SuppressLint({"WrongConstant"})
    public void displayImage() {
        try {
            if (this.imageIndex >= this.seekBar.getMax()) {
                this.imageIndex = 0;
                this.lockRunnable.stop();
                return;
            } else if (this.imageIndex > 0 && this.viewFlLoader.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        VideoEditorActivity.this.viewFlLoader.setVisibility(View.GONE);
                        if (VideoEditorActivity.this.mediaPlayer != null) {
                            if (!VideoEditorActivity.this.mediaPlayer.isPlaying()) {
                                VideoEditorActivity.this.mediaPlayer.start();
                            }
                        }
                    }
                }, 1000);
            }
            // The secondary progress is the rendered frame count, one tick per frame.
            this.seekBar.setSecondaryProgress(this.myApplication.video_images.size());
            if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                // Wraps the index into the rendered frames before loading.
                this.imageIndex %= this.myApplication.video_images.size();
                // A time-based signature gives every load a new cache key, so each frame file is
                // read fresh rather than taken from an older cached bitmap.
                requestManager.asBitmap().load(this.myApplication.video_images.get(this.imageIndex)).apply(new RequestOptions().signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(new PreviewTarget());
                this.imageIndex++;
                if (!this.Touch) {
                    seekBar.setProgress(imageIndex);
                }
                // Elapsed time is tick / 30 * seconds; tick 90 at 2.0 seconds shows 00:06.
                int duration = (int) ((((float) this.imageIndex) / 30.0F) * this.seconds);
                tvViewTime.setText(String.format("%02d:%02d", new Object[]{duration / 60, duration % 60}));
                int totalTime = (int) ((float) (this.ImageDataArrayList.size() - 1) * seconds);
                tvEndTime.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(totalTime / 60), Integer.valueOf(totalTime % 60)}));
            }
        } catch (Exception e) {
            // Any failure rebuilds the Glide request manager and skips this frame.
            this.requestManager = Glide.with(this);
        }
    }

    /**
     * Lists the floatDuration options as checkable rows, with the row for the current seconds
     * checked.
     */
    public class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.Holder> {


        public class Holder extends RecyclerView.ViewHolder {

            CheckedTextView checkedTextView;

            public Holder(View view) {
                super(view);
                checkedTextView = (CheckedTextView) view.findViewById(R.id.checkText);
            }
        }

        private DurationAdapter() {
        }

        @Override
        public int getItemCount() {
            return floatDuration.length;
        }

        @Override
        public void onBindViewHolder(Holder holder, int i) {
            final float floatValue = floatDuration[i].floatValue();
            holder.checkedTextView.setText(String.format("%.1f Second", new Object[]{Float.valueOf(
                    floatValue)}));
            holder.checkedTextView.setChecked(floatValue == VideoEditorActivity.this.seconds);
            holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint({"WrongConstant"})
                public void onClick(View v) {
                    // Choosing a duration stores it here and in the application, redraws the
                    // checks, and calls play so the tick loop is reposted with the new delay.
                    VideoEditorActivity.songSecond(VideoEditorActivity.this, floatValue);
                    myApplication.setSecond(seconds);
                    DurationAdapter.this.notifyDataSetChanged();
                    lockRunnable.play();
                        dialog.dismiss();
                }
            });
        }

        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new Holder(layoutInflater.inflate(R.layout.listduration, viewGroup, false));
        }

    }

    /**
     * Second half of a render restart, run one second after the service was stopped: it clears the
     * frames, min_pos and bbreak and starts PhotoCreaterService again with the current theme.
     */
    class RestartRenderRunnable implements Runnable {
        public void run() {
            mApp.bbreak = false;
            myApplication.video_images.clear();
            myApplication.min_pos = Integer.MAX_VALUE;
            Intent intent = new Intent(getApplicationContext(), PhotoCreaterService.class);
            intent.putExtra("selected_theme", myApplication.getCurrentTheme());
            startService(intent);
        }
    }

    /**
     * The preview tick loop on the main handler, together with the play and pause state and the
     * animation of the play and pause icon.
     */
    class LockRunnable implements Runnable {
        ArrayList<ImageData> appList = new ArrayList<>();
        boolean isPause = false;

        public boolean isPause() {
            return this.isPause;
        }

        /**
         * Shows one frame, then reposts itself after 50 ms per second of image time unless paused;
         * 2.5 seconds gives a 125 ms tick.
         */
        public void run() {
            displayImage();
            if (!this.isPause) {
                handler.postDelayed(VideoEditorActivity.this.lockRunnable, Math.round((float) 50 * VideoEditorActivity.this.seconds));
            }
        }

        /**
         * Stops reposting from the next tick, pauses the music and fades the play/pause icon in
         * over 500 ms; fillAfter keeps it shown.
         */
        public void pause() {
            this.isPause = true;
            if (VideoEditorActivity.this.mediaPlayer != null && VideoEditorActivity.this.mediaPlayer.isPlaying()) {
                VideoEditorActivity.this.mediaPlayer.pause();

            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);

            viewPlayPause.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new ShowListener());
        }


        /**
         * Makes the icon visible as soon as the fade-in starts.
         */
        class ShowListener implements Animation.AnimationListener {
            public void onAnimationRepeat(Animation animation) {
            }

            @SuppressLint({"WrongConstant"})
            public void onAnimationStart(Animation animation) {
                viewPlayPause.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {

            }
        }

        @SuppressLint({"WrongConstant"})
        public void play() {
            this.isPause = false;
            if (viewFlLoader.getVisibility() != View.VISIBLE && VideoEditorActivity.this.mediaPlayer != null && !VideoEditorActivity.this.mediaPlayer.isPlaying()) {
                VideoEditorActivity.this.mediaPlayer.start();

            }
            // play() posts the loop itself, and run() keeps it going from then on. A pending post
            // is removed first, so a second play() does not start a second loop.
            handler.removeCallbacks(VideoEditorActivity.this.lockRunnable);
            handler.postDelayed(VideoEditorActivity.this.lockRunnable, Math.round((float) 50 * VideoEditorActivity.this.seconds));
            // Fades the icon out over 500 ms; AnimListn hides it at the end.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);

            alphaAnimation.setAnimationListener(new AnimListn());
            viewPlayPause.startAnimation(alphaAnimation);
            // Showing the edit bar again also clears edit mode and, if the last render finished,
            // starts the render service with the current theme.
            if (linearEdit.getVisibility() != View.VISIBLE) {
                linearEdit.setVisibility(View.VISIBLE);
                myApplication.isEdit_modeenable = false;
                if (PhotoCreaterService.isImageComplate) {
                    Intent intent = new Intent(getApplicationContext(), PhotoCreaterService.class);
                    intent.putExtra("selected_theme", myApplication.getCurrentTheme());
                    startService(intent);
                }
            }
        }

        /**
         * Pauses, rewinds to tick 0, stops the music and builds a fresh player, because a stopped
         * MediaPlayer cannot start again until it is prepared.
         */
        public void stop() {
            pause();
            imageIndex = 0;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            reinitMusic();
            seekBar.setProgress(imageIndex);
        }

        class AnimListn implements Animation.AnimationListener {
            public AnimListn() {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            @SuppressLint({"WrongConstant"})
            public void onAnimationStart(Animation animation) {
                viewPlayPause.setVisibility(View.VISIBLE);
            }

            @SuppressLint({"WrongConstant"})
            public void onAnimationEnd(Animation animation) {
                viewPlayPause.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Allows dragging in all four directions and no swiping. Each move swaps the two items in the
     * adapter and records in min_pos the lowest position touched. Example: from MAX, moving 3 to 2
     * leaves 2, and a later move from 5 to 6 keeps 2.
     */
    class DragCallback extends ItemTouchHelper.Callback {
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        /**
         * Returning true makes ItemTouchHelper go on to call onMoved.
         */
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder viewHolder2, int toPos, int x, int y) {
            EditImageAdapter.swap(viewHolder.getAdapterPosition(), viewHolder2.getAdapterPosition());
            myApplication.min_pos = Math.min(myApplication.min_pos, Math.min(fromPos, toPos));
        }
    }

    /**
     * Runs Glide's disk-cache clear for reset and onLowMemory.
     */
    class ClearDiskCacheThread extends Thread {
        public void run() {
            Glide.get(VideoEditorActivity.this).clearDiskCache();
        }
    }

    /**
     * Puts each loaded frame into the preview image.
     */
    class PreviewTarget extends SimpleTarget<Bitmap> {
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            ivPreview.setImageBitmap(bitmap);
        }
    }

    /**
     * Copies the selected theme's raw music into temp.mp3 in the audio temp directory, records it
     * as the current music, then rebuilds the player and starts playback on the UI thread. A
     * failure is swallowed, and playback still starts with whatever music the application already
     * holds.
     */
    class ThemeMusicThread extends Thread {
        /**
         * Stores the track length in the given MusicData when a player reports it is prepared,
         * then stops that player.
         */
        class TrackDurationListener implements MediaPlayer.OnPreparedListener {
            private final MusicData musicData;

            TrackDurationListener(MusicData musicData) {
                this.musicData = musicData;
            }

            public void onPrepared(MediaPlayer mediaPlayer) {
                this.musicData.track_duration = mediaPlayer.getDuration();
                mediaPlayer.stop();
            }
        }

        class PlayMusicRunnable implements Runnable {
            public void run() {
                reinitMusic();
                lockRunnable.play();
            }
        }

        public void run() {
            Themes1 theme_ = VideoEditorActivity.this.myApplication.selected_theme;
            try {
                FileUti.TEMP_DIRECTORY_AUDIO.mkdirs();
                File file = new File(FileUti.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                // An older copy is deleted first, so the file holds only this theme's music.
                if (file.exists()) {
                    FileUti.deleteFile(file);
                }
                InputStream openRawResource = getResources().openRawResource(theme_.getThemeMusic());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] bArr = new byte[1024];
                // Copies in 1 KB chunks until read reports the end of the stream.
                while (true) {
                    int read = openRawResource.read(bArr);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                openRawResource.close();
                fileOutputStream.close();
                // This player only opens the file and is then released; the editor's own player is
                // built later by reinitMusic.
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                MusicData musicData = new MusicData();
                musicData.track_data = file.getAbsolutePath();
                mediaPlayer.setOnPreparedListener(new TrackDurationListener(musicData));
                musicData.track_Title = "temp";
                myApplication.setMusicData(musicData);
                mediaPlayer.release();
            } catch (Exception e) {
            }
            // Posted even after a failure, so the preview always starts.
            runOnUiThread(new PlayMusicRunnable());
        }
    }
}
