/*
 * Robolectric tests that work the app through Driver as a user would. They write coloured JPEG
 * photos to external storage and select them either through the picker screens or straight into
 * mApp. They then check arranging, frame rendering by PhotoCreaterService, theme and overlay
 * changes, timing and stopping. Most tests wait on rendered(), which needs both the completion
 * flag and the service gone from driver.services. All tests work on the same mApp instance and its
 * static flags.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.activities.PhotosArrangeActivity;
import com.zalnetra.mvvideomaker.activities.VideoEditorActivity;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.PhotoCreaterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArrangePreviewTest {
    /**
     * One colour per photo index, so photos(count) works for counts up to 4.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private final Driver driver = new Driver();
    /**
     * The same instance the app code reads; tests change its selection and flags directly.
     */
    private final mApp app = mApp.getInstance();

    /** Photos the user made (a colour with a white disc), as JPEG files in the media store. */
    private List<String> photos(int count) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Disc radii of 60, 90 and 120 px make the photos differ in shape as well as colour.
            new Canvas(bitmap).drawCircle(320, 240, 60 + 30 * i, paint);
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + i + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            file.setLastModified(1_700_000_000_000L + 100_000L * i); // the grid shows p2, p1, p0
            driver.addPicture(file, "Camera");
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** As a user: make video, tap 3 photos, Next, Save each in the photo editor. */
    private PhotosArrangeActivity arrangeFromTheStart() throws Exception {
        photos(3);
        driver.launch();
        driver.idleFor(3000);
        driver.click(R.id.make_video);
        RecyclerView grid = driver.top().findViewById(R.id.imagesList);
        // Waits up to 20 s until the grid has three children and the third child's thumbnail has
        // loaded.
        assertTrue(driver.waitFor(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.imageView1)).getDrawable() != null, 20000));
        for (int i = 0; i < 3; i++) {
            // Selects the three photos in grid order.
            grid.getChildAt(i).findViewById(R.id.clickableView).performClick();
            driver.settle();
        }
        driver.click(R.id.done_next);
        // Each Save must bring up the next counter, "2/3" then "3/3". For i = 3 the text would be
        // "4/3", so only reaching the arrange screen ends the wait.
        for (int i = 1; i <= 3; i++) {
            driver.click(R.id.llSave);
            String next = (i + 1) + "/3";
            assertTrue(driver.waitFor(() -> driver.top() instanceof PhotosArrangeActivity
                    || next.equals(((TextView) driver.top().findViewById(R.id.tv_frame_count)).getText().toString()), 30000));
        }
        return driver.top(PhotosArrangeActivity.class);
    }

    /** The arrange screen reached directly, with the photos selected. */
    private PhotosArrangeActivity arrange(int count) throws Exception {
        driver.launch();
        driver.idleFor(3000);
        // Skips the picker and puts the photos into mApp's selection before opening the arrange
        // screen.
        for (String path : photos(count)) {
            ImageData imageData = new ImageData();
            imageData.setImagePath(path);
            app.addSelectedImage(imageData);
        }
        driver.top().startActivity(new Intent(driver.top(), PhotosArrangeActivity.class));
        driver.settle();
        return driver.top(PhotosArrangeActivity.class);
    }

    private List<String> selection() {
        List<String> names = new ArrayList<>();
        for (ImageData imageData : app.getSelectedImages()) {
            // File names only, so the assertions do not depend on the storage root.
            names.add(new File(imageData.imagePath).getName());
        }
        return names;
    }

    private boolean rendered() {
        // The completion flag alone is not enough; the service must also have stopped itself.
        return PhotoCreaterService.isImageComplate && !driver.services.containsKey(PhotoCreaterService.class);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Null when the row is not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    private void tapRow(RecyclerView list, int position) {
        row(list, position).itemView.findViewById(R.id.clickableView).performClick();
        driver.settle();
    }

    @Test
    public void dragReordersThePhotosAndDoneOpensTheEditor() throws Exception {
        RecyclerView grid = arrangeFromTheStart().findViewById(R.id.VideoAlbum);
        assertEquals(List.of("0.jpg", "1.jpg", "2.jpg"), selection());
        driver.drag(row(grid, 2).itemView, row(grid, 0).itemView); // from the second row into the first
        assertEquals(List.of("2.jpg", "1.jpg", "0.jpg"), selection());
        assertEquals("1", ((TextView) row(grid, 0).itemView.findViewById(R.id.tvNumber)).getText().toString());
        driver.screenshot("i5_arrange");
        driver.click(R.id.arrange_photo_done_next);
        driver.top(VideoEditorActivity.class);
        assertTrue(driver.waitFor(this::rendered, 60000));
        // Pixel (10, 10) of the first frame: with progress still 0 there, only the first photo
        // shows.
        int corner = BitmapFactory.decodeFile(app.video_images.get(0)).getPixel(10, 10);
        // Loose bounds leave room for JPEG loss.
        assertTrue(Color.red(corner) > 150 && Color.green(corner) < 100); // p0 (red) comes first
    }

    @Test
    public void editorPreviewsThemesFramesAndTiming() throws Exception {
        arrangeFromTheStart();
        VideoEditorActivity editor = (VideoEditorActivity) driver.click(R.id.arrange_photo_done_next);
        assertTrue(driver.waitFor(this::rendered, 60000));
        // Three photos give 2 gaps x 30 frames.
        assertEquals(60, app.video_images.size());
        assertEquals(60, editor.seekBar.getMax());
        // Frame 20 is in the first gap at progress (20 - 10) / 19, about 0.53, and its path names
        // the theme folder.
        assertTrue(app.video_images.get(20).contains("/Fade/"));
        driver.idleFor(2000);
        assertNotNull(editor.ivPreview.getDrawable());
        assertTrue(editor.mediaPlayer.isPlaying());
        driver.screenshot("i5_preview_fade");
        Bitmap fade = BitmapFactory.decodeFile(app.video_images.get(20));

        // Another theme renders again, into its own frames.
        RecyclerView list = editor.findViewById(R.id.RcViewThemes);
        tapRow(list, 1);
        assertTrue(driver.waitFor(this::rendered, 60000));
        assertEquals(60, app.video_images.size());
        assertTrue(app.video_images.get(20).contains("/Slide/"));
        // At that progress a fade and a slide give different images.
        assertFalse(fade.sameAs(BitmapFactory.decodeFile(app.video_images.get(20))));
        driver.idleFor(2000);
        driver.screenshot("i5_preview_slide");

        // A frame over the preview, written at the video's size.
        driver.click(R.id.select_frame);
        // Fourth row; the assertion ties it to frame3.
        tapRow(list, 3);
        assertEquals(R.drawable.frame3, app.getFrame());
        assertNotNull(((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable());
        Bitmap frameFile = BitmapFactory.decodeFile(FileUti.frameFile.getAbsolutePath());
        // The overlay file has the same 480 x 480 size as the rendered frames checked in the
        // render test.
        assertEquals(480, frameFile.getWidth());
        assertEquals(480, frameFile.getHeight());
        driver.idleFor(1000);
        driver.screenshot("i5_preview_frame");

        // Seconds per photo: 3.0 s for 2 gaps ends at 00:06.
        driver.click(R.id.frame_timing);
        // The fifth duration row sets 3.0 s; 2 gaps x 3.0 s = 6000 ms, shown by getDuration as
        // 00:06.
        row((RecyclerView) driver.find(R.id.DurationRcViews), 4).itemView.performClick();
        driver.idleFor(1000);
        assertEquals(3.0f, app.getSecond(), 0);
        assertEquals("00:06", ((TextView) editor.findViewById(R.id.tvEndTime)).getText().toString());
    }

    @Test
    public void rendersThirtyFramesPerGapAndStopsOnBbreak() throws Exception {
        arrange(4);
        mApp.bbreak = false;
        // Starts the render directly, with the extra choosing the theme through Themes1.valueOf.
        app.startService(new Intent(app, PhotoCreaterService.class).putExtra("selected_theme", "Zoom"));
        driver.settle();
        assertTrue(driver.waitFor(this::rendered, 60000));
        // Four photos give 3 gaps x 30 frames.
        assertEquals(90, app.video_images.size());
        // Index 89 is gap 2 frame 29, at progress (29 - 10) / 19 = 1, so Zoom shows only the
        // fourth photo.
        Bitmap last = BitmapFactory.decodeFile(app.video_images.get(89));
        assertTrue(app.video_images.get(89).contains("/Zoom/"));
        assertEquals(480, last.getWidth());
        assertEquals(480, last.getHeight());
        int corner = last.getPixel(10, 10); // the last photo, whole: yellow
        assertTrue(Color.red(corner) > 200 && Color.green(corner) > 200 && Color.blue(corner) < 60);

        // The new start clears the list and bumps the render id, so only Fade frames collect from
        // here on.
        app.startService(new Intent(app, PhotoCreaterService.class).putExtra("selected_theme", "Fade"));
        driver.settle();
        assertTrue(driver.waitFor(() -> app.video_images.size() >= 5, 60000));
        // The render thread checks bbreak before each frame and again under the list lock before
        // appending, so the count stops growing.
        mApp.bbreak = true;
        driver.idleFor(1000);
        int stopped = app.video_images.size();
        driver.idleFor(1000);
        // The count is unchanged a second later, so rendering has stopped.
        assertEquals(stopped, app.video_images.size());
        // Fewer than 90 shows the render stopped before it finished.
        assertTrue(stopped >= 5 && stopped < 90);
        // The flag is reset at start and is not set when a render stops early.
        assertFalse(PhotoCreaterService.isImageComplate);
    }

    @Test
    public void themeChangeRendersAgainWithOnlyTheNewThemesFrames() throws Exception {
        arrange(3);
        driver.click(R.id.arrange_photo_done_next);
        VideoEditorActivity editor = driver.top(VideoEditorActivity.class);
        tapRow(editor.findViewById(R.id.RcViewThemes), 2);
        assertTrue(driver.waitFor(this::rendered, 60000));
        assertEquals(60, app.video_images.size());
        for (String path : app.video_images) {
            // The path is the message, so a stray Fade frame would show up in the failure.
            assertTrue(path, path.contains("/Zoom/"));
        }
        assertEquals("Zoom", app.getCurrentTheme());
        // Called directly, as the system would call it.
        editor.onLowMemory(); // the system asks for memory back: the editor stays
        driver.settle();
        driver.top(VideoEditorActivity.class);
    }

    @Test
    public void swapMovesBackwardsAndTwoPhotosStay() throws Exception {
        RecyclerView grid = arrange(2).findViewById(R.id.VideoAlbum);
        driver.drag(row(grid, 1).itemView, row(grid, 0).itemView);
        assertEquals(List.of("p1.jpg", "p0.jpg"), selection());
        // The drag leaves min_pos at the lowest moved position.
        assertEquals(0, app.min_pos);
        driver.click(R.id.arrange_photo_done_next);
        // Two photos are too few, so Done is refused and the arrange screen stays.
        assertEquals("Need Minimum 3 Photo For Create Video", driver.lastToast());
        driver.top(PhotosArrangeActivity.class);
    }

    @Test
    public void previewStepsOncePerTickWhenPlayIsCalledAgain() throws Exception {
        arrange(3);
        VideoEditorActivity editor = (VideoEditorActivity) driver.click(R.id.arrange_photo_done_next);
        assertTrue(driver.waitFor(this::rendered, 60000));
        MediaPlayer first = editor.mediaPlayer;
        // Enough time for the preview to play to its end.
        driver.idleFor(7000); // the preview has played to its end and stopped
        assertEquals(0, editor.seekBar.getProgress());
        // The first player has reached the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState()); // replaced and released
        driver.click(R.id.ViewVideoClick);
        // The duration pick plays again while playing: 1.0 s is one step per 50 ms.
        driver.click(R.id.frame_timing);
        row((RecyclerView) driver.find(R.id.DurationRcViews), 0).itemView.performClick();
        driver.settle();
        int start = editor.seekBar.getProgress();
        driver.idleFor(500);
        int steps = editor.seekBar.getProgress() - start;
        // 500 ms at one step per 50 ms is about 10 steps; about 20 would mean two tick loops were
        // running.
        assertTrue("steps " + steps, steps >= 8 && steps <= 16);
    }
}
