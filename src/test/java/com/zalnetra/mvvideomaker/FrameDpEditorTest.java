/*
 * Robolectric tests that drive the photo frame and DP editors through the Driver stub, from the
 * launcher or a direct start, and check what the user would see. Photos come from a gallery file
 * or the camera stub, both built by quadrants(). Filters, brightness and stickers are applied,
 * then Done and the save screen are checked. The editor field is the state the helpers share:
 * photoOn, editor(), job and the loops set it, and filter, place and id read it, so one of those
 * must run first. The frames server is started only by job and is stopped after each test.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.addstickertext.view.StickerView;
import com.zalnetra.mvvideomaker.activities.CreateDpActivity;
import com.zalnetra.mvvideomaker.activities.CreateFrameActivity;
import com.zalnetra.mvvideomaker.activities.FrameDpWishActivity;
import com.zalnetra.mvvideomaker.activities.FrameSaveActivity;
import com.zalnetra.mvvideomaker.activities.MainActivity;
import com.zalnetra.mvvideomaker.common.Constant;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.stubs.FramesServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 12 to 14: the frame and DP editors (gallery or camera photo, filters, brightness, stickers), Done, FrameSaveActivity. */
@RunWith(RobolectricTestRunner.class)
public class FrameDpEditorTest {
    /**
     * Both editors, so the slow-server and missing-storage tests run the same steps once for each.
     */
    private static final List<Class<? extends Activity>> EDITORS = Arrays.asList(CreateFrameActivity.class, CreateDpActivity.class);
    /**
     * Sticker categories in the order job places them; each name builds the category button id,
     * its recycler id, its close id, and the asset folder holding its art.
     */
    private static final String[] FOLDERS = {"love", "wishes", "funny", "holiday", "mask", "popupart", "travel"};
    private final Driver driver = new Driver();
    /**
     * Null unless job started it, so stopServer does nothing for the other tests.
     */
    private FramesServer server;
    /**
     * The activity under test; filter, place and id look up views in it.
     */
    private Activity editor;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void photoFrameJob() throws Exception {
        // Arguments: the launcher entry, the editor expected after tapping the first frame, the
        // photo and frame view ids, the folder the save lands in, and the screenshot prefix.
        job(R.id.photo_frame, CreateFrameActivity.class, R.id.photoframe_selected_image, R.id.photoframeSelection, "PhotoFrames", "i10_frame");
    }

    @Test
    public void dpMakerJob() throws Exception {
        job(R.id.dp_maker, CreateDpActivity.class, R.id.camera_image, R.id.imageView, "DpMaker", "i10_dp");
    }

    @Test
    public void theMovedCameraPhotoIsEachFiltersSourceSoFiltersReplaceEachOtherAndTheFirstGivesItBack() {
        // Camera photo is the quadrants picture; its top-left quadrant is rgb(230, 80, 40), which
        // the pixel check below depends on.
        ImageView photo = photoOn(CreateDpActivity.class, R.id.camera_image);
        Bitmap original = shown(photo);
        // The expected matrix is the current one with the same 40, 30 shift the swipe applies.
        Matrix moved = new Matrix(photo.getImageMatrix());
        moved.postTranslate(40, 30);
        driver.swipe(photo, 40, 30);
        filter(4);
        // The expected pixel is each channel of rgb(230, 80, 40) taken from 255, i.e. inverted
        // once, so this second tap must start from the photo again rather than from the first
        // result.
        filter(4);
        assertEquals(Color.rgb(255 - 230, 255 - 80, 255 - 40), shown(photo).getPixel(0, 0));
        // Filtering must not reset where the user moved the photo.
        assertEquals(moved, photo.getImageMatrix());
        // Position 0 must give back the exact photo, not a re-encoded copy.
        filter(0);
        assertTrue(shown(photo).sameAs(original));
    }

    @Test
    public void brightnessTintsFromBlackThroughNoneToWhiteAndStartsUntinted() {
        ImageView photo = photoOn(CreateFrameActivity.class, R.id.photoframe_selected_image);
        // Pairs with progress by index: 125 and 100 leave the top-left quadrant colour, 200 gives
        // white and 0 gives black.
        int[] expected = {Color.rgb(230, 80, 40), Color.WHITE, Color.BLACK, Color.rgb(230, 80, 40)};
        int[] progress = {125, 200, 0, 100};
        for (int i = 0; i < 4; i++) {
            ((SeekBar) editor.findViewById(R.id.brightnessbar)).setProgress(progress[i]);
            driver.settle();
            // The view is drawn rather than its bitmap read, so the check sees whatever tint the
            // view applies; a quarter of the way in is expected to fall in the top-left quadrant.
            assertEquals(expected[i], draw(photo).getPixel(photo.getWidth() / 4, photo.getHeight() / 4));
        }
    }

    @Test
    public void aStickerIsPlacedCentredThenScaledTurnedMovedSelectedAndDeleted() {
        editor = editor(CreateDpActivity.class);
        ViewGroup layout = editor.findViewById(R.id.Rl_Layout);
        StickerView sticker = place(layout, "love");
        // Child order inside a StickerView: picture, delete button, rotate handle, scale handle.
        View image = sticker.getChildAt(0), delete = sticker.getChildAt(1), rotate = sticker.getChildAt(2), scale = sticker.getChildAt(3);
        assertEquals(140, sticker.getWidth());
        // A 140-wide sticker centred in the layout has its left edge 70 left of the middle.
        assertEquals(layout.getWidth() / 2f, sticker.getX() + 70, 1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Dragging the scale handle 29 inward on each axis is expected to halve the width to about
        // 70.
        driver.swipe(scale, -29, -29);
        assertEquals(70, sticker.getWidth(), 2);
        // A 46-pixel drag down on the rotate handle is expected to turn the sticker about 90
        // degrees.
        driver.swipe(rotate, 0, 46);
        assertEquals(90, sticker.getRotation(), 2);
        float x = sticker.getX(), y = sticker.getY();
        driver.swipe(image, 60, 60);
        assertEquals(x + 60, sticker.getX(), 1);
        assertEquals(y + 60, sticker.getY(), 1);
        // Tapping the background hides the handles; tapping the sticker's picture brings them
        // back.
        driver.tap(layout);
        assertEquals(View.GONE, scale.getVisibility());
        driver.tap(image);
        assertEquals(View.VISIBLE, scale.getVisibility());
        driver.tap(delete);
        assertEquals(-1, layout.indexOfChild(sticker));
        // Opening another category is expected to hide the love panel, checked through its close
        // button.
        driver.click(R.id.imagesticker);
        driver.click(R.id.stickerfunny);
        assertEquals(View.GONE, editor.findViewById(R.id.stickerloveclose).getVisibility());
    }

    @Test
    public void withASlowFrameServerEachEditorOpensAtOnceAndShowsTheFrameWhenItComes() throws Exception {
        driver.launch();
        driver.idleFor(3000);
        // The same picture the frames server serves, read from the stub's data folder, so the
        // bytes and the decoded bitmap match.
        byte[] png = Files.readAllBytes(Paths.get("stubs/com/zalnetra/mvvideomaker/stubs/frames/images/photo_red.png"));
        for (Class<? extends Activity> type : EDITORS) {
            // Port 0 picks a free port; a backlog of 1 is enough for the single request the editor
            // makes.
            try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                CountDownLatch go = new CountDownLatch(1);
                AtomicBoolean served = new AtomicBoolean();
                new Thread(() -> {
                    try (Socket client = slow.accept()) {
                        // The reply is held until the test releases the latch, or 10 seconds pass.
                        go.await(10, TimeUnit.SECONDS);
                        // Set before any bytes are written, so false below means no response had
                        // begun while the editor opened.
                        served.set(true);
                        client.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
                        client.getOutputStream().write(png);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
                // The editor reads the frame URL from this preference, so it must be stored before
                // the editor starts.
                new Constant().sharedPreferenceSavingString(driver.top(), "sub_categories_frame_image_path", "http://127.0.0.1:" + slow.getLocalPort() + "/f.png");
                driver.top().startActivity(new Intent(driver.top(), type));
                editor = driver.settle();
                // The editor must be up and settled while the frame download is still pending.
                assertFalse(served.get());
                go.countDown();
                ImageView frame = editor.findViewById(type == CreateDpActivity.class ? R.id.imageView : R.id.photoframeSelection);
                assertTrue(driver.waitFor(() -> frame.getDrawable() != null, 10000));
                // The frame shown must be the served PNG itself, compared decoded against decoded.
                assertTrue(shown(frame).sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
            }
        }
    }

    @Test
    public void withTheStorageGoneDoneSaysTheSaveFailedAndTheEditorStays() {
        driver.launch();
        driver.idleFor(3000);
        // Points external storage at a path that does not exist, so writing the saved JPEG cannot
        // succeed.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/removed/storage/0"));
        for (Class<? extends Activity> type : EDITORS) {
            driver.top().startActivity(new Intent(driver.top(), type));
            editor = driver.settle();
            driver.click(R.id.done);
            // A failed save must leave the same editor on top and not open the save screen.
            assertSame(editor, driver.top());
            assertEquals("Unable to save image, Please try again", driver.lastToast());
        }
    }

    /**
     * Whole user journey for one category: gallery photo, every filter, brightness, seven
     * stickers, Done, the save screen, share and home.
     */
    private void job(int entry, Class<? extends Activity> type, int photoId, int frameId, String folder, String shot) throws Exception {
        server = FramesServer.start();
        // The gallery picture is written as a JPEG, so later checks compare against the decoded
        // file rather than the raw quadrants bitmap.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gallery.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            quadrants().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        driver.galleryPicture = driver.addPicture(picture, "Camera");
        driver.launch();
        driver.idleFor(3000);
        driver.click(entry);
        RecyclerView list = driver.top(FrameDpWishActivity.class).findViewById(R.id.recyclerView);
        // Waits up to 15 seconds for the frames server's list to bind its first row.
        assertTrue(driver.waitFor(() -> list.getChildCount() > 0, 15000));
        list.getChildAt(0).performClick();
        driver.settle();
        editor = driver.top(type);
        ImageView photo = editor.findViewById(photoId);
        driver.click(R.id.imagepick);
        Bitmap original = shown(photo);
        // Comparing with the decoded file confirms the gallery pick loaded this picture unchanged.
        assertTrue(original.sameAs(BitmapFactory.decodeFile(picture.getPath())));

        driver.click(R.id.imagefilter);
        Bitmap last = original;
        // Positions run 1 to 9 then 0: each of the first nine must differ from the photo and from
        // the filter before it, and the tenth, position 0, must give back the exact photo.
        for (int i = 1; i <= 10; i++) {
            filter(i % 10);
            assertTrue("filter " + i, i == 10 ? shown(photo).sameAs(original) : !shown(photo).sameAs(original) && !shown(photo).sameAs(last));
            last = shown(photo);
        }
        driver.click(R.id.brightness);
        ((SeekBar) editor.findViewById(R.id.brightnessbar)).setProgress(150);
        driver.settle();

        driver.click(R.id.imagesticker);
        ViewGroup layout = editor.findViewById(R.id.Rl_Layout);
        // Drag offsets for the seven stickers, placing them around the centre so none lands on
        // another.
        int[][] to = {{-80, -80}, {0, -80}, {80, -80}, {-80, 0}, {80, 0}, {-80, 80}, {0, 80}};
        for (int k = 0; k < 7; k++) {
            // The seventh category's button id is built from "travelling", while its recycler,
            // close id and asset folder use "travel".
            driver.click(id("sticker" + (k == 6 ? "travelling" : FOLDERS[k])));
            StickerView sticker = place(layout, FOLDERS[k]);
            driver.swipe(sticker.getChildAt(0), to[k][0], to[k][1]);
            driver.click(id("sticker" + FOLDERS[k] + "close"));
        }
        driver.screenshot(shot + "_editor");
        // Frame colour near the corner, taken before Done so the saved image can be compared
        // against it.
        int frameColour = shown(editor.findViewById(frameId)).getPixel(5, 5);

        driver.click(R.id.done);
        ImageView output = driver.top(FrameSaveActivity.class).findViewById(R.id.outPut);
        File root = Environment.getExternalStorageDirectory();
        // The save is expected at the storage root as the folder name plus .jpg, at the layout's
        // width.
        Bitmap saved = BitmapFactory.decodeFile(new File(root, folder + ".jpg").getPath());
        assertEquals(layout.getWidth(), saved.getWidth());
        File[] images = new File(root, folder).listFiles();
        // Exactly one numbered copy, Image followed by digits, must also sit in the category
        // folder.
        assertEquals(1, images.length);
        assertTrue(images[0].getName().matches("Image\\d+\\.jpg"));
        // Both files must be registered with the media store, matched by their _data paths.
        assertEquals(2, editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data in (?, ?)",
                new String[]{root + "/" + folder + ".jpg", images[0].getPath()}, null).getCount());
        near(frameColour, saved.getPixel(3, 3));
        // Pixel (639, 479) lies in the bottom-right quadrant, rgb(120, 60, 160); with a = 127 each
        // channel moves about half-way to 255, e.g. red 120 + 135 * 127 / 255 = 187, giving about
        // rgb(187, 157, 207).
        int c = original.getPixel(639, 479), a = 127;
        near(Color.rgb(Color.red(c) + (255 - Color.red(c)) * a / 255, Color.green(c) + (255 - Color.green(c)) * a / 255,
                Color.blue(c) + (255 - Color.blue(c)) * a / 255), saved.getPixel(layout.getWidth() / 2 + 15, layout.getHeight() / 2 + 15));
        // The seven stickers are the layout's last seven children, in the order they were placed.
        for (int k = 0; k < 7; k++) {
            View sticker = layout.getChildAt(layout.getChildCount() - 7 + k);
            Bitmap art = BitmapFactory.decodeStream(editor.getAssets().open(FOLDERS[k] + "/" + editor.getAssets().list(FOLDERS[k])[0]));
            // Each category's first asset, sampled at (32, 32), should show at the sticker's
            // centre: its left and top plus half its 140 width.
            near(art.getPixel(32, 32), saved.getPixel((int) sticker.getX() + 70, (int) sticker.getY() + 70));
        }
        assertNotNull(output.getDrawable());
        assertEquals(saved.getWidth(), output.getDrawable().getIntrinsicWidth());
        driver.screenshot(shot + "_saved");
        driver.click(R.id.spshare);
        // The last outside intent is expected to wrap the ACTION_SEND intent in its EXTRA_INTENT.
        Intent share = driver.external.get(driver.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        try (InputStream shared = editor.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The shared stream must read byte for byte as the saved JPEG at the root.
            assertArrayEquals(Files.readAllBytes(new File(root, folder + ".jpg").toPath()), shared.readAllBytes());
        }
        driver.click(R.id.sphome);
        // Home must bring MainActivity back to the top.
        driver.top(MainActivity.class);
    }

    /** The editor, opened from the app, with the camera's photo. */
    private ImageView photoOn(Class<? extends Activity> type, int photoId) {
        // Must be set before the camera button is tapped; the camera stub hands this bitmap to the
        // editor.
        driver.cameraPicture = quadrants();
        editor = editor(type);
        driver.click(R.id.imagecamera);
        return editor.findViewById(photoId);
    }

    /**
     * Starts the editor directly from whatever activity is on top after launch, skipping the
     * frames list and its server.
     */
    private Activity editor(Class<? extends Activity> type) {
        driver.launch();
        driver.idleFor(3000);
        driver.top().startActivity(new Intent(driver.top(), type));
        return driver.settle();
    }

    /**
     * Returns the sticker added by tapping the first art in the category, opening the category's
     * panel first if its recycler is hidden.
     */
    private StickerView place(ViewGroup layout, String folder) {
        RecyclerView stickers = editor.findViewById(id("sticker" + folder + "recycler"));
        if (stickers.getVisibility() != View.VISIBLE) {
            driver.click(R.id.imagesticker);
            driver.click(id("sticker" + folder));
        }
        int before = layout.getChildCount();
        driver.tap(stickers.getChildAt(0));
        // Exactly one child must be added, appended at the end, so its index is the old child
        // count.
        assertEquals(before + 1, layout.getChildCount());
        return (StickerView) layout.getChildAt(before);
    }

    /**
     * Taps filter position and waits until it has run: it opens the filters panel if needed and
     * scrolls so the row is bound, since findViewHolderForAdapterPosition returns null for unbound
     * rows.
     */
    private void filter(int position) {
        RecyclerView filters = editor.findViewById(R.id.filtersrecycler);
        if (filters.getVisibility() != View.VISIBLE) {
            driver.click(R.id.imagefilter);
        }
        filters.scrollToPosition(position);
        driver.settle();
        ImageView photo = editor.findViewById(editor instanceof CreateDpActivity ? R.id.camera_image : R.id.photoframe_selected_image);
        Bitmap before = shown(photo);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Completed-task count before the tap; a rise means the filter's AsyncTask work has
        // finished on the pool.
        long done = tasks.getCompletedTaskCount();
        filters.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Polls every 10 milliseconds for up to 20 seconds; on timeout the loop simply ends and
        // the assertions below decide.
        for (long end = System.currentTimeMillis() + 20000; tasks.getCompletedTaskCount() == done && System.currentTimeMillis() < end; ) {
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
        }
        // The filter ran on its worker; only the main thread, not yet run, may show the result.
        assertSame(before, shown(photo));
        // Then waits for the latest dialog to close, which is expected to happen once the result
        // is shown.
        assertTrue(driver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000));
    }

    /**
     * Looks up a view id from its resource name; getIdentifier returns 0 when there is no such id.
     */
    private int id(String name) {
        return editor.getResources().getIdentifier(name, "id", editor.getPackageName());
    }

    /**
     * 640 by 480 picture in four 320 by 240 quadrants; index (x < 320 ? 0 : 1) + (y < 240 ? 0 :
     * 2), so (639, 479) gives 1 + 2 = 3, rgb(120, 60, 160).
     */
    private static Bitmap quadrants() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.rgb(230, 80, 40), Color.rgb(40, 160, 90), Color.rgb(60, 70, 200), Color.rgb(120, 60, 160)};
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                picture.setPixel(x, y, colours[(x < 320 ? 0 : 1) + (y < 240 ? 0 : 2)]);
            }
        }
        return picture;
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable fails the cast.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Renders the view as drawn on screen; the view needs a non-zero size, because createBitmap
     * rejects zero.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Fails when any colour channel differs by more than 16, ignoring alpha; this absorbs JPEG and
     * blending error, e.g. 0xffbb9dcf against 0xffc09dcf differs by 5 and passes.
     */
    private static void near(int expected, int actual) {
        int off = Math.max(Math.abs(Color.red(expected) - Color.red(actual)), Math.max(Math.abs(Color.green(expected) - Color.green(actual)),
                Math.abs(Color.blue(expected) - Color.blue(actual))));
        assertFalse(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), off > 16);
    }
}
