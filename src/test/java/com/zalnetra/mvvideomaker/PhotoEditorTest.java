/*
 * Drives the photo editor under Robolectric through a shared Driver. One end-to-end test picks
 * three generated photos and edits the first with blur, size, filter, border, emoji, text, flip
 * and rotate. It then saves all three and checks the saved JPEGs, the media store row and the
 * selection handed to the arrange screen. Three smaller tests check the background loader's thread
 * order, MultiTouchListener's move, scale and rotate arithmetic, and which touches StickerViewEdit
 * takes. The helpers make two-colour test images, build multi-pointer MotionEvents and compare
 * colours with a tolerance for JPEG loss.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.activities.PhotoEditorActivity;
import com.zalnetra.mvvideomaker.activities.PhotosArrangeActivity;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.MultiTouchListener;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.Creative_ActivityBase;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader.IDoBackGround;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.FileUtil;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.edit.StickerViewEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with its own Driver.
     */
    private final Driver driver = new Driver();

    /** A 120 x 80 JPEG: top half one colour, bottom half another. */
    private static File photo(String name, int top, int bottom) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        int[] half = new int[4800];
        Arrays.fill(half, top);
        // eraseColor first paints the whole 120 x 80 bitmap in the bottom colour. setPixels then
        // overwrites rows 0 to 39 with the top colour: 4800 = 120 x 40 pixels at a stride of 120.
        bitmap.eraseColor(bottom);
        bitmap.setPixels(half, 0, 120, 0, 0, 120, 40);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** One pointer per x, y pair. */
    private static MotionEvent event(int action, float... xy) {
        // Each x, y pair becomes one pointer with ids 0, 1 and so on; an odd trailing value is
        // dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The remaining arguments set meta state, buttons,
        // x and y precision 1, device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private String count() {
        // Reads the frame counter of whichever screen is on top, shown as position/total such as
        // 1/3.
        return ((TextView) driver.top().findViewById(R.id.tv_frame_count)).getText().toString();
    }

    private static boolean near(int c, int e) {
        // Sums the absolute red, green and blue differences, ignores alpha and accepts anything
        // below 60 to absorb JPEG error. For example, 0xFF008000 against a decoded 0xFF058204
        // gives 5 + 2 + 4 = 11.
        return Math.abs(Color.red(c) - Color.red(e)) + Math.abs(Color.green(c) - Color.green(e)) + Math.abs(Color.blue(c) - Color.blue(e)) < 60;
    }

    @Test
    public void editsEachPickedPhotoSavesItAndGoesOnToArrange() throws Exception {
        // Every photo has a distinct top/bottom pair, so a flip or the switch to the next photo
        // can be told apart by a single pixel.
        int[][] colors = {{Color.RED, Color.BLUE}, {Color.GREEN, Color.WHITE}, {Color.YELLOW, Color.BLACK}};
        for (int i = 0; i < 3; i++) {
            File file = photo("p" + i, colors[i][0], colors[i][1]);
            file.setLastModified(1_700_000_300_000L - i * 100_000L); // p0 newest: first in the grid
            driver.addPicture(file, "Camera");
        }
        driver.launch();
        driver.idleFor(3000);
        driver.click(R.id.make_video);
        RecyclerView grid = (RecyclerView) driver.top().findViewById(R.id.imagesList);
        // Waits until all three cells exist and the last has its thumbnail, so the clicks below
        // hit loaded items in the order p0, p1, p2.
        assertTrue(driver.waitFor(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.imageView1)).getDrawable() != null, 20000));
        for (int i = 0; i < 3; i++) {
            // Tapping in grid order selects p0, p1, p2, which fixes the editing order 1/3, 2/3,
            // 3/3.
            grid.getChildAt(i).findViewById(R.id.clickableView).performClick();
            driver.settle();
        }
        driver.click(R.id.done_next);
        PhotoEditorActivity editor = driver.top(PhotoEditorActivity.class);
        assertEquals("1/3", count());
        ImageView main = editor.findViewById(R.id.img_main);
        ImageView blur = editor.findViewById(R.id.ivBackgroundBlur);

        // Blur: letting go of the bar at 0 blurs the background again at radius 1, not 25.
        Bitmap blurred = shown(blur);
        SeekBar sbBlur = editor.findViewById(R.id.sb_blur);
        sbBlur.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, sbBlur.getHeight() / 2f));
        sbBlur.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, sbBlur.getHeight() / 2f));
        assertFalse(blurred.sameAs(shown(blur)));
        ((SeekBar) editor.findViewById(R.id.sb_size)).setProgress(161);
        // The test expects the flip frame's layout width to be the progress plus one: progress 161
        // gives 162.
        assertEquals(162, editor.frameLayoutFlip.getLayoutParams().width);

        driver.click(R.id.iv_filter);
        ((LinearLayout) editor.findViewById(R.id.llFilter)).getChildAt(1).performClick();
        assertTrue(driver.waitFor(() -> editor.ivFlterImage.getDrawable() != null, 10000));
        // The second filter entry is applied as an overlay at 20% opacity.
        assertEquals(0.2f, editor.ivFlterImage.getAlpha(), 0.001f);

        driver.click(R.id.iv_border);
        ((RecyclerView) editor.findViewById(R.id.recyclerView_Border)).getChildAt(5).performClick(); // green
        assertTrue(driver.waitFor(() -> editor.ivBorderImage.getDrawable() != null, 10000));

        driver.click(R.id.iv_emoji);
        ((LinearLayout) editor.findViewById(R.id.llEmoji)).getChildAt(0).performClick();
        driver.settle();
        // The emoji is the child most recently added to the root layout.
        View emoji = editor.RelativeLayoutRootView.getChildAt(editor.RelativeLayoutRootView.getChildCount() - 1);
        int mid = emoji.getWidth() / 2; // the emoji starts in the middle: drag it 100 px up and left
        emoji.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, mid, mid));
        emoji.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, mid - 100, mid - 100));
        emoji.dispatchTouchEvent(event(MotionEvent.ACTION_UP, mid - 100, mid - 100));

        driver.click(R.id.iv_addtext);
        ((EditText) editor.findViewById(R.id.etText)).setText("Hello");
        int children = editor.RelativeLayoutRootView.getChildCount();
        driver.click(R.id.btnAddText);
        // Adding text appends exactly one view to the root layout.
        assertEquals(children + 1, editor.RelativeLayoutRootView.getChildCount());

        // Before any flip, the top-left pixel lies in p0's red top half.
        assertTrue(near(shown(main).getPixel(5, 5), Color.RED));
        driver.click(R.id.iv_flip);
        // After the flip the top-left pixel comes from p0's blue bottom half.
        assertTrue(near(shown(main).getPixel(5, 5), Color.BLUE)); // upside down
        driver.click(R.id.iv_rotate);
        // A quarter turn swaps the sides, so the 120-wide photo becomes 80 wide.
        assertEquals(80, shown(main).getWidth());
        driver.screenshot("i4-editor");

        driver.click(R.id.llSave);
        // Saving moves the counter to the next photo once the save has finished.
        assertTrue(driver.waitFor(() -> "2/3".equals(count()), 20000));
        File saved = new File(FileUtil.getImageInput(), "0.jpg");
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved JPEG takes the width of the edit area. The emoji check at side / 2 - 100
        // relies on the emoji starting at the centre and then being dragged 100 px up and left.
        int side = editor.RelLayoutMain.getWidth();
        assertEquals(side, picture.getWidth());
        assertTrue(near(picture.getPixel(4, 4), 0xFF008000)); // the border
        assertTrue(near(picture.getPixel(side / 2 - 100, side / 2 - 100), 0xFFFFD700)); // the moved emoji
        assertTrue(near(shown(main).getPixel(5, 5), Color.GREEN)); // the next photo, without stickers
        assertEquals(2, editor.RelativeLayoutRootView.getChildCount()); // its filter and border
        // The saved file is registered in the media store, with exactly one row whose _data is its
        // path.
        try (Cursor cursor = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{saved.getPath()}, null)) {
            assertEquals(1, cursor.getCount());
        }

        driver.click(R.id.llSave);
        assertTrue(driver.waitFor(() -> "3/3".equals(count()), 20000));
        // The third save ends editing and opens the arrange screen.
        driver.click(R.id.llSave);
        assertTrue(driver.waitFor(() -> driver.top() instanceof PhotosArrangeActivity, 20000));
        for (int i = 0; i < 3; i++) {
            File file = new File(FileUtil.getImageInput(), i + ".jpg");
            assertTrue(BitmapFactory.decodeFile(file.getPath()) != null);
            // Each selection entry now points at its saved file (0.jpg, 1.jpg, 2.jpg) in place of
            // the original photo.
            assertEquals(file.getPath(), mApp.getInstance().getSelectedImages().get(i).imagePath);
        }
    }

    @Test
    public void backgroundWorkRunsOffTheMainThreadThenCompletesAfterWhatItPosted() {
        // setup() takes the activity through create, start and resume, so doBackGround has a
        // running screen to post to.
        Creative_ActivityBase base = Robolectric.buildActivity(Creative_ActivityBase.class).setup().get();
        // Synchronized because the work callback adds from a background thread while the test
        // thread reads.
        List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        for (int i = 0; i < 2; i++) { // the loader runs again for the next save
            base.doBackGround(new IDoBackGround() {
                public void onDoBackGround(boolean valid) {
                    steps.add(Looper.myLooper() == Looper.getMainLooper() ? "work on main" : "work");
                    // Queued from the worker onto the UI thread, so it must appear before
                    // completion if completion runs after queued UI work.
                    base.runOnUiThread(() -> steps.add("posted"));
                }

                public void onComplelted() {
                    steps.add(Looper.myLooper() == Looper.getMainLooper() ? "done" : "done off main");
                }
            });
            int size = 3 * (i + 1);
            // Each round adds three steps. Waiting for 3 and then 6 keeps the second round from
            // overlapping the first.
            assertTrue(driver.waitFor(() -> steps.size() == size, 10000));
        }
        // The expected order in each round is: work off the main thread, then the posted step,
        // then completion on the main thread.
        assertEquals(Arrays.asList("work", "posted", "done", "work", "posted", "done"), steps);
    }

    @Test
    public void multiTouchMovesWithOneFingerScalesAndRotatesWithTwo() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A 100 x 100 view at the origin; the asserts read only its translation, scale and
        // rotation.
        view.layout(0, 0, 100, 100);
        MultiTouchListener listener = new MultiTouchListener();
        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 50, 50));
        // One finger moving from (50, 50) to (70, 60) shifts the view by the difference, 20 and
        // 10.
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 70, 60));
        assertEquals(20, view.getTranslationX(), 0.01);
        assertEquals(10, view.getTranslationY(), 0.01);
        // Pointer index 1 goes down, leaving fingers at (10, 50) and (90, 50), 80 apart on a
        // horizontal line.
        listener.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 50, 90, 50));
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 50, -30, 50, 130)); // twice apart, turned a quarter
        // The fingers end 160 apart on a vertical line, so the scale is 160 / 80 = 2 and the angle
        // turns 90 degrees. Their midpoint stays at (50, 50), so translation X keeps its earlier
        // 20.
        assertEquals(2, view.getScaleX(), 0.01);
        assertEquals(90, view.getRotation(), 0.01);
        assertEquals(20, view.getTranslationX(), 0.01);
    }

    @Test
    public void onlyAStickerInEditTakesTouchesAndItsHandlesCallTheListener() {
        StickerViewEdit sticker = new StickerViewEdit(RuntimeEnvironment.getApplication(), false);
        sticker.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 0);
        sticker.layout(0, 0, 400, 400); // the sticker starts at 150..250 x 175..225
        List<String> calls = new ArrayList<>();
        sticker.setOperationListener(new StickerViewEdit.OperationListener() {
            public void onDeleteClick() {
                calls.add("delete");
            }

            public void onEdit(StickerViewEdit view) {
                calls.add("edit");
            }

            public void onTop(StickerViewEdit view) {
                calls.add("top");
            }
        });
        assertFalse(sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 200))); // not in edit
        sticker.setInEdit(true);
        assertTrue(sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 200)));
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 230)); // now 200..300 x 205..255
        assertFalse(sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 20))); // beside it
        // Taps the corners of the moved box in turn: top-left gives delete, top-right gives top,
        // bottom-left gives edit.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 205));
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 205));
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 255));
        assertEquals(Arrays.asList("delete", "top", "edit"), calls);
    }
}
