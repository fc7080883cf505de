/*
 * Each start command launches a worker thread. The thread polls
 * PhotoCreaterService.isImageComplate every 200 ms while it reports image progress, then encodes
 * the frame paths in mApp.video_images. The file is inserted into MediaStore, and a main-looper
 * post stops the service and passes the path to the receiver. Progress always goes to whatever
 * receiver mApp holds at that moment, which may be null.
 */
package com.zalnetra.mvvideomaker.videomaker.ViewersUtils;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.OnProgressReceiver;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the video: waits for PhotoCreaterService to finish the frames while it reports "Photo
 * Preparing" progress, then encodes mApp.video_images in order, each under the frame overlay, as
 * H.264 into an MP4 in FileUti.APP_DIRECTORY with the chosen song (or the theme's music) as its
 * MP3 audio track, registers the video in the media store and tells the receiver on the main thread.
 */
public class VideoCreateService extends Service {
    /** Frames of one photo gap, which lasts mApp.getSecond() seconds. */
    private static final int FRAMES_PER_GAP = 30;
    /** Track time units per second: a frame lasts seconds * 1000 of them. */
    private static final int TIMESCALE = FRAMES_PER_GAP * 1000;

    /**
     * The app singleton, read for the frame paths, the selection, timing, music and the progress
     * receiver.
     */
    private mApp application;
    /**
     * Bound to the main looper so the finish callback runs on the UI thread.
     */
    private Handler handler;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        this.application = mApp.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
        // The wait and the encode block, so they run off the main thread.
        new Thread(new Runnable() {
            public void run() {
                createVideo();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void createVideo() {
        // Expected frame count at 30 per gap between photos; for example, 3 photos give 60.
        int total = (this.application.getSelectedImages().size() - 1) * FRAMES_PER_GAP;
        // The loop waits for the render thread to set the flag; an interrupt during the sleep ends
        // createVideo at once.
        while (!PhotoCreaterService.isImageComplate) {
            OnProgressReceiver receiver = this.application.getOnProgressReceiver();
            if (receiver != null) {
                // For example, 45 of 60 frames reports 75; min keeps the value at most 100.
                receiver.onImageProgressFrameUpdate(Math.min(100.0f, this.application.video_images.size() * 100.0f / total));
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
        OnProgressReceiver receiver = this.application.getOnProgressReceiver();
        if (receiver != null) {
            receiver.onImageProgressFrameUpdate(100.0f);
        }
        FileUti.APP_DIRECTORY.mkdirs();
        // The name carries the local start time to the second.
        final File file = new File(FileUti.APP_DIRECTORY, "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        final long duration;
        try {
            // Any encode failure, including a frame that fails to decode, stops the service with
            // no MediaStore row and no finish callback.
            duration = encode(file);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return;
        }
        ContentValues values = new ContentValues();
        // Raw MediaStore column names: _data holds the absolute path, and duration and datetaken
        // are in milliseconds.
        values.put("_data", file.getAbsolutePath());
        values.put("title", file.getName().replace(".mp4", ""));
        values.put("_display_name", file.getName());
        values.put("duration", duration);
        values.put("datetaken", System.currentTimeMillis());
        values.put("mime_type", "video/mp4");
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Posted to the main looper so the receiver can touch views.
        this.handler.post(new Runnable() {
            public void run() {
                // Stopped first, so the progress screen's onStop no longer finds it running.
                stopSelf();
                OnProgressReceiver receiver = application.getOnProgressReceiver();
                if (receiver != null) {
                    receiver.onProgressFinish(file.getAbsolutePath());
                }
            }
        });
    }

    /** Writes the MP4 and returns its duration in ms. */
    private long encode(File file) throws Exception {
        int width = mApp.VIDEO_width;
        int height = mApp.VIDEO_height;
        // Track units are 1/30000 s, so a frame lasts getSecond()/30 s and a gap's 30 frames take
        // exactly getSecond(); for example, 2.0 s gives 2000 units per frame.
        int frameDuration = Math.round(this.application.getSecond() * 1000.0f);
        Bitmap overlay = null;
        // The overlay applies only when a frame is chosen and its file exists; it is decoded once
        // for all frames.
        if (this.application.getFrame() != -1 && FileUti.frameFile.exists()) {
            overlay = BitmapFactory.decodeFile(FileUti.frameFile.getAbsolutePath());
        }
        SeekableByteChannel out = NIOUtils.writableChannel(file);
        MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
        MuxerTrack videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Transform transform = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
        Picture rgb = Picture.create(width, height, ColorSpace.RGB);
        Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
        // The encoder's output goes here, sized at 6 bytes per pixel and reused for every frame.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 6);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, width, height);
        int[] pixels = new int[width * height];
        // The count is read once, so paths added to the list later are not encoded.
        int count = this.application.video_images.size();
        for (int i = 0; i < count; i++) {
            Bitmap image = BitmapFactory.decodeFile(this.application.video_images.get(i));
            // Each JPEG is stretched over the full rect and replaces the previous frame; recycle
            // frees its pixels right away.
            canvas.drawBitmap(image, null, rect, null);
            image.recycle();
            if (overlay != null) {
                canvas.drawBitmap(overlay, null, rect, null);
            }
            // Packed ARGB ints; alpha is dropped in the loop below.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // jcodec keeps RGB samples as signed bytes, value - 128.
            byte[] data = rgb.getPlaneData(0);
            for (int p = 0; p < pixels.length; p++) {
                // For example, a red channel of 255 is stored as 127 and a channel of 0 as -128.
                data[3 * p] = (byte) (((pixels[p] >> 16) & 0xff) - 128);
                data[3 * p + 1] = (byte) (((pixels[p] >> 8) & 0xff) - 128);
                data[3 * p + 2] = (byte) ((pixels[p] & 0xff) - 128);
            }
            // RGB to full-range YUV 4:2:0, matching the track metadata declared above.
            transform.transform(rgb, yuv);
            // Cleared so each encodeFrame writes from position 0.
            buffer.clear();
            VideoEncoder.EncodedFrame frame = encoder.encodeFrame(yuv, buffer);
            // pts is i * frameDuration; for example, frame 5 at 2000 units starts at 10000/30000 s
            // = 1/3 s. The frame number is i, and the key flag comes from the encoder.
            videoTrack.addFrame(Packet.createPacket(frame.getData(), (long) i * frameDuration, TIMESCALE, frameDuration, i,
                    frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            OnProgressReceiver receiver = this.application.getOnProgressReceiver();
            if (receiver != null) {
                receiver.onVideoProgressFrameUpdate((i + 1) * 100.0f / count);
            }
        }
        // For example, 60 frames at 3000 units give 6.0 s.
        double seconds = (double) count * frameDuration / TIMESCALE;
        // Audio is added once the length is known, and finish writes the MP4 index before the
        // channel closes.
        addMusic(muxer, seconds);
        muxer.finish();
        out.close();
        return Math.round(seconds * 1000.0d);
    }

    /** The song's MP3 frames, repeated as the preview loops it, up to the video's end. */
    private void addMusic(MP4Muxer muxer, double seconds) throws Exception {
        InputStream in;
        // The user's chosen song if there is one, otherwise the selected theme's raw music.
        if (this.application.getMusicData() != null) {
            in = new FileInputStream(this.application.getMusicData().track_data);
        } else {
            in = getResources().openRawResource(this.application.selected_theme.getThemeMusic());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        // The whole song is read into memory so it can be demuxed again for each loop.
        while ((read = in.read(chunk)) > 0) {
            bytes.write(chunk, 0, read);
        }
        in.close();
        // Each demuxer reads its own duplicate, so every pass starts at byte 0 of the same data.
        ByteBuffer song = ByteBuffer.wrap(bytes.toByteArray());
        MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(ByteBufferSeekableByteChannel.readFromByteBuffer(song.duplicate()));
        MuxerTrack audioTrack = muxer.addAudioTrack(Codec.MP3, demuxer.getMeta().getAudioCodecMeta());
        double loopStart = 0;
        double end = 0;
        Packet packet = demuxer.nextFrame();
        // A packet is added while its start falls before the video's end, so the last one can run
        // past the end by up to one MP3 frame. A song with no frames gives an empty track.
        while (packet != null && loopStart + packet.getPtsD() < seconds) {
            end = loopStart + packet.getPtsD() + packet.getDurationD();
            // Shifts the timestamp by the loop offset in the packet's own timescale; for example,
            // at timescale 1000 a loop starting at 10 s adds 10000.
            packet.setPts(packet.getPts() + Math.round(loopStart * packet.getTimescale()));
            audioTrack.addFrame(packet);
            packet = demuxer.nextFrame();
            if (packet == null) {
                // The song is over before the video: it starts again.
                loopStart = end;
                // A fresh demuxer over a new duplicate restarts the song from its first frame.
                demuxer = new MPEGAudioDemuxer(ByteBufferSeekableByteChannel.readFromByteBuffer(song.duplicate()));
                packet = demuxer.nextFrame();
            }
        }
    }
}
