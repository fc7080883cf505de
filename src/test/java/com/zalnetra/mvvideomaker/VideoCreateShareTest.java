/*
 * Drives the video flow under Robolectric in three tests: from the editor to the share screen with
 * a chosen frame and song, the share screen's play, seek, share and delete, and
 * VideoCreateService's progress reports and frame timing while the render is unfinished. Each
 * photo is a solid-colour JPEG, so a decoded pixel shows which photo a frame comes from. Each
 * finished MP4 is read back with jcodec to check its frame count, timing, first audio frame and
 * pixel colours.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.activities.VideoCreateProgressActivity;
import com.zalnetra.mvvideomaker.activities.VideoEditorActivity;
import com.zalnetra.mvvideomaker.activities.VideoShareActivity;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.AllData.MusicData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.OnProgressReceiver;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.MyVideoCreationActivity;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.PhotoCreaterService;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.VideoCreateService;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class VideoCreateShareTest {
    private final Driver driver = new Driver();
    private final mApp app = mApp.getInstance();
    private final int[] colors = {0xFF2060E0, 0xFF20C040, 0xFFE0C020};
    /**
     * What the recorder receiver was told, in order, as strings such as "image 5" or "finish true
     * <path>".
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Writes a size x size square filled with color as a JPEG under DCIM/Test in external storage
     * and returns its absolute path; a second call with the same name overwrites the file.
     */
    private String jpeg(String name, int color, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Test/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Three photos selected, three rendered frames and a recording receiver; the render done. */
    private void prepared(boolean renderDone) throws Exception {
        // Adds photos p0..p2 (64 px) as selected images and puts f0..f2 (480 px) straight into
        // video_images as if rendered; with renderDone false, the service finds the render
        // unfinished.
        for (int i = 0; i < 3; i++) {
            ImageData data = new ImageData();
            data.setImagePath(jpeg("p" + i, colors[i], 64));
            app.addSelectedImage(data);
            app.video_images.add(jpeg("f" + i, colors[i], 480));
        }
        PhotoCreaterService.isImageComplate = renderDone;
    }

    /**
     * Each report is recorded with its percent rounded; an image report also marks the render
     * complete, so the test itself ends the wait that prepared(false) sets up.
     */
    private OnProgressReceiver recorder() {
        return new OnProgressReceiver() {
            public void onImageProgressFrameUpdate(float percent) {
                calls.add("image " + Math.round(percent));
                PhotoCreaterService.isImageComplate = true;
            }

            public void onVideoProgressFrameUpdate(float percent) {
                calls.add("video " + Math.round(percent));
            }

            public void onProgressFinish(String path) {
                // Records whether onProgressFinish ran on the main thread, then the path; the
                // tests expect "true".
                calls.add("finish " + (Looper.myLooper() == Looper.getMainLooper()) + " " + path);
            }
        };
    }

    private MP4Demuxer demux(String path) throws Exception {
        return MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(path)));
    }

    /**
     * Each of red, green and blue must be within 39 of the expected value, and alpha is ignored;
     * the margin absorbs JPEG and H.264 colour error.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /**
     * The first frame packet of an MP3, compared with the first packet of the video's audio track
     * to show which music was muxed in.
     */
    private static Packet firstMp3Frame(File file) throws Exception {
        return new MPEGAudioDemuxer(NIOUtils.readableChannel(file)).nextFrame();
    }

    @Test
    public void editorsDoneMakesTheVideoWithFrameAndSong() throws Exception {
        for (int i = 0; i < 3; i++) {
            ImageData data = new ImageData();
            data.setImagePath(jpeg("p" + i, colors[i], 64));
            app.addSelectedImage(data);
        }
        File song = new File(System.getProperty("user.dir"), "src/test/fixtures/song.mp3");
        MusicData musicData = new MusicData();
        musicData.track_data = song.getAbsolutePath();
        app.setMusicData(musicData);
        app.fromSdcard_audio = true;
        app.startActivity(new Intent(app, VideoEditorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.settle();
        // Opens the frame picker and taps child 1 of RcViewThemes; that frame's border colour is
        // checked at pixel (8, 8) below.
        driver.click(R.id.select_frame);
        ((RecyclerView) driver.top(VideoEditorActivity.class).findViewById(R.id.RcViewThemes)).getChildAt(1)
                .findViewById(R.id.clickableView).performClick();
        driver.click(R.id.edit_video_done_next);
        driver.top(VideoCreateProgressActivity.class);
        Set<String> seen = new TreeSet<>();
        // Polls for up to 300000 ms until the share screen is on top, collecting the progress
        // screen's texts along the way; because seen is a TreeSet, repeats collapse, so two or
        // more "Video Creating" entries mean the label changed.
        assertTrue(driver.waitFor(() -> {
            if (driver.top() instanceof VideoCreateProgressActivity) {
                seen.addAll(driver.texts());
            }
            return driver.top() instanceof VideoShareActivity;
        }, 300000));
        // "Photo Preparing" shows only while the render still runs; "Video Creating" always moves.
        assertTrue(seen.toString(), seen.stream().filter(t -> t.startsWith("Video Creating")).count() >= 2);
        String path = driver.top(VideoShareActivity.class).StrVideoPath;
        assertTrue(driver.texts().containsAll(Arrays.asList("00:00", "00:04")));
        driver.screenshot("i7-share");

        MP4Demuxer demuxer = demux(path);
        // 60 frames over 4.0 s is 1/15 s a frame, and the 4 s matches the "00:04" shown on the
        // share screen.
        assertEquals(60, demuxer.getVideoTrack().getMeta().getTotalFrames());
        assertEquals(4.0, demuxer.getVideoTrack().getMeta().getTotalDuration(), 0.001);
        DemuxerTrack audio = demuxer.getAudioTracks().get(0);
        // The audio starts with the song's own first MP3 frame, so the song was copied in and not
        // replaced.
        assertEquals(firstMp3Frame(song).getData(), audio.nextFrame().getData());
        assertTrue(audio.getMeta().getTotalDuration() > 3.9); // the 1 s song loops

        Picture picture = FrameGrab.getFrameFromFile(new File(path), 0);
        // The +128 turns jcodec's signed byte samples back into 0..255 channel values before they
        // are packed into ARGB pixels.
        Picture rgb = Picture.create(480, 480, ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[480 * 480];
        for (int p = 0; p < pixels.length; p++) {
            pixels[p] = Color.rgb(data[3 * p] + 128, data[3 * p + 1] + 128, data[3 * p + 2] + 128);
        }
        Bitmap frame = Bitmap.createBitmap(pixels, 480, 480, Bitmap.Config.ARGB_8888);
        frame.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(System.getProperty("user.dir"), "target/i7-frame0.png")));
        // The centre of frame 0 must show the first photo's colour; the corner must show the
        // chosen frame's border.
        assertTrue(near(frame.getPixel(240, 240), colors[0]));
        assertTrue(near(frame.getPixel(8, 8), 0xFFE53935)); // frame1's border

        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "duration", "datetaken"}, "_data = ?", new String[]{path}, null)) {
            assertTrue(cursor.moveToFirst());
            // The media store title is the file name without ".mp4", and the duration of 4000 ms
            // equals the 4.0 s of the track.
            assertEquals(new File(path).getName(), cursor.getString(0) + ".mp4");
            assertEquals(4000, cursor.getLong(1));
            assertTrue(cursor.getLong(2) > 0);
        }
    }

    @Test
    public void shareScreenPlaysSeeksSharesAndDeletes() throws Exception {
        // The render counts as done, and video_images already holds three frames.
        prepared(true);
        driver.addShareApp();
        app.startService(new Intent(app, VideoCreateService.class));
        app.startActivity(new Intent(app, VideoCreateProgressActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(driver.waitFor(() -> driver.top() instanceof VideoShareActivity, 120000));
        VideoShareActivity screen = driver.top(VideoShareActivity.class);
        File video = new File(screen.StrVideoPath);
        // 3 frames of 2000/30 ms each: 3 x 66.7 ms is 200 ms.
        assertEquals(200, screen.SbVideo.getMax()); // 3 frames of 2 s / 30
        driver.click(R.id.ivPlayPause);
        assertTrue(screen.myVideoView.isPlaying());
        // The seek is applied when tracking stops; after 300 ms of idle time, the player and the
        // bar must both read 150.
        screen.SbVideo.setProgress(150);
        screen.onStopTrackingTouch(screen.SbVideo);
        driver.idleFor(300);
        assertEquals(150, screen.myVideoView.getCurrentPosition());
        assertEquals(150, screen.SbVideo.getProgress());
        driver.click(R.id.ClickVideo);
        assertFalse(screen.myVideoView.isPlaying());

        driver.click(R.id.share_video);
        // Sharing goes through a chooser: the send intent is inside the last external intent, and
        // its stream is a file provider URI under "MV Video Maker" whose content is as long as the
        // file.
        Intent share = driver.external.get(driver.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zalnetra.mvvideomaker.fileprovider/external/MV%20Video%20Maker/" + video.getName(), uri.toString());
        assertEquals(video.length(), app.getContentResolver().openInputStream(uri).available());

        // "no" keeps the file; "yes" deletes it, shows "Video Deleted" and lands on
        // MyVideoCreationActivity.
        driver.click(R.id.deleteVideo);
        driver.click(R.id.no);
        assertTrue(video.exists());
        driver.click(R.id.deleteVideo);
        driver.click(R.id.yes);
        assertFalse(video.exists());
        assertEquals("Video Deleted", driver.lastToast());
        driver.top(MyVideoCreationActivity.class);
    }

    @Test
    public void waitsForTheRenderThenEncodesEachFrameForItsShareOfTheGap() throws Exception {
        prepared(false);
        // The gap between photos lasts 1.5 s.
        app.setSecond(1.5f);
        app.setOnProgressReceiver(recorder());
        app.startService(new Intent(app, VideoCreateService.class));
        assertTrue(driver.waitFor(() -> calls.size() > 0 && calls.get(calls.size() - 1).startsWith("finish"), 120000));
        String path = calls.get(calls.size() - 1).substring("finish true ".length());
        // 3 of 60 frames were rendered when it first looked; the photos gap lasts 1.5 s.
        assertEquals(Arrays.asList("image 5", "image 100", "video 33", "video 67", "video 100", "finish true " + path), calls);
        MP4Demuxer demuxer = demux(path);
        DemuxerTrack track = demuxer.getVideoTrack();
        assertEquals(3, track.getMeta().getTotalFrames());
        for (int i = 0; i < 3; i++) {
            // 1.5 s / 30 = 0.05 s a frame, so the timestamps are 0, 0.05 and 0.10, and the track
            // lasts 0.15 s.
            assertEquals(i * 0.05, track.nextFrame().getPtsD(), 1e-9);
        }
        assertEquals(0.15, track.getMeta().getTotalDuration(), 1e-9);
        // No song chosen: the theme's music.
        File theme = new File(System.getProperty("user.dir"), "src/main/res/raw/theme_fade.mp3");
        assertEquals(firstMp3Frame(theme).getData(), demuxer.getAudioTracks().get(0).nextFrame().getData());
        // The service stops itself once the video is finished.
        assertFalse(driver.services.containsKey(VideoCreateService.class));
    }
}
