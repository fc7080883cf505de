package com.zalnetra.mvvideomaker.videomaker.ViewersUtils;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;

import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.Themes.Themes1;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Renders the preview frames of a theme: 30 frames of VIDEO_width x VIDEO_height for each gap
 * between two consecutive selected photos, written as JPEG files in the theme's folder and
 * appended to mApp.video_images as they are done. Each start renders anew on its own thread and
 * ends the render of an earlier start; mApp.bbreak ends it too.
 */
public class PhotoCreaterService extends Service {
    /** Frames of one gap between two photos, as the editor's seek bar counts them. */
    private static final int FRAMES = 30;
    /** The photo is held still for these first frames of its gap, then the transition runs. */
    private static final int HOLD = 10;

    public static boolean isImageComplate = false;
    private static volatile int renderId = 0;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        isImageComplate = false;
        Themes1 theme = mApp.getInstance().selected_theme;
        if (intent != null && intent.getStringExtra("selected_theme") != null) {
            theme = Themes1.valueOf(intent.getStringExtra("selected_theme"));
        }
        // Frames of an earlier render that it appended after the caller cleared the list go too.
        mApp app = mApp.getInstance();
        synchronized (app.video_images) {
            renderId++;
            app.video_images.clear();
        }
        new CreateThread(renderId, theme).start();
        return START_NOT_STICKY;
    }

    class CreateThread extends Thread {
        private final int id;
        private final Themes1 theme;

        CreateThread(int id, Themes1 theme) {
            this.id = id;
            this.theme = theme;
        }

        private boolean stopped() {
            return mApp.bbreak || id != renderId;
        }

        private Bitmap load(mApp app, int index) {
            Bitmap bitmap = BitmapFactory.decodeFile(app.getSelectedImages().get(index).imagePath);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(mApp.VIDEO_width, mApp.VIDEO_height, Bitmap.Config.ARGB_8888);
            }
            return ScalingUtilities.scaleCenterCrop(bitmap, mApp.VIDEO_width, mApp.VIDEO_height);
        }

        public void run() {
            mApp app = mApp.getInstance();
            File dir = FileUti.getImageDirectory(theme.toString());
            Bitmap frame = Bitmap.createBitmap(mApp.VIDEO_width, mApp.VIDEO_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            Bitmap from = null;
            int gap = 0;
            try {
                while (gap < app.getSelectedImages().size() - 1) {
                    // A drag in the editor lowers min_pos: the gaps from the moved photo on are
                    // rendered again.
                    if (app.min_pos != Integer.MAX_VALUE) {
                        int restart = Math.max(0, app.min_pos - 1);
                        app.min_pos = Integer.MAX_VALUE;
                        synchronized (app.video_images) {
                            if (restart < gap) {
                                gap = restart;
                                while (app.video_images.size() > gap * FRAMES) {
                                    app.video_images.remove(app.video_images.size() - 1);
                                }
                            }
                        }
                        from = null;
                    }
                    if (from == null) {
                        from = load(app, gap);
                    }
                    Bitmap to = load(app, gap + 1);
                    for (int i = 0; i < FRAMES; i++) {
                        if (stopped()) {
                            return;
                        }
                        frame.eraseColor(Color.BLACK);
                        theme.drawTransition(canvas, from, to, Math.max(0.0f, (float) (i - HOLD) / (FRAMES - HOLD - 1)));
                        File file = new File(dir, String.format("img_%03d_%02d.jpg", gap, i));
                        FileOutputStream out = new FileOutputStream(file);
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        synchronized (app.video_images) {
                            if (stopped()) {
                                return;
                            }
                            app.video_images.add(file.getAbsolutePath());
                        }
                    }
                    from = to;
                    gap++;
                }
            } catch (Exception e) {
                // A folder deleted under a render that was already replaced: that render ends.
                e.printStackTrace();
                return;
            }
            if (!stopped()) {
                isImageComplate = true;
                stopSelf();
            }
        }
    }
}
