/*
 * Robolectric tests of the launcher's Photo Frame and DP Maker entries: each opens the frames list
 * fed by the FramesServer stub, and a tapped row opens the matching editor with that frame. open()
 * waits until both rows show thumbnails, tap() opens one row, and served() reads the expected
 * picture from the stub's data folder. Two more tests cover a server that was never started and a
 * device with no network. The server field is set only by the tests that start it, and is stopped
 * after each test.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.activities.CreateDpActivity;
import com.zalnetra.mvvideomaker.activities.CreateFrameActivity;
import com.zalnetra.mvvideomaker.activities.FrameDpWishActivity;
import com.zalnetra.mvvideomaker.activities.MainActivity;
import com.zalnetra.mvvideomaker.common.Constant;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.stubs.FramesServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 11: Photo Frame and DP Maker browse the frames server and open the matching editor. */
@RunWith(RobolectricTestRunner.class)
public class FramesBrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Driver driver = new Driver();
    /**
     * Null in the server-down test, so stopServer skips it there.
     */
    private FramesServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void photoFrameListsTheServersFramesAndATapOpensTheFrameEditorWithThatFrame() {
        server = FramesServer.start();
        RecyclerView list = open(R.id.photo_frame);
        assertTrue(driver.texts().toString(),
                driver.texts().containsAll(Arrays.asList("Photo Frame", "Red Frame", "Green Frame")));
        driver.screenshot("i9_photo_frames");

        tap(list, 0);
        ImageView frame = driver.top(CreateFrameActivity.class).findViewById(R.id.photoframeSelection);
        assertTrue(driver.waitFor(() -> frame.getDrawable() != null, 10000));
        driver.screenshot("i9_frame_editor");
        // The editor's frame comes from this stored URL, which must point at the tapped frame's
        // image.
        assertTrue(new Constant().sharedPreferenceReturningString(app, "sub_categories_frame_image_path")
                .endsWith("/images/photo_red.png"));
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(served("photo_red.png")));
    }

    @Test
    public void dpMakerListsTheDpFramesAndATapOpensTheDpEditor() {
        server = FramesServer.start();
        RecyclerView list = open(R.id.dp_maker);
        assertTrue(driver.texts().toString(),
                driver.texts().containsAll(Arrays.asList("DP Maker", "Blue DP", "Orange DP")));
        driver.screenshot("i9_dp_frames");

        // Row 1 is the second DP frame, expected to be the orange one.
        tap(list, 1);
        ImageView frame = driver.top(CreateDpActivity.class).findViewById(R.id.imageView);
        assertTrue(driver.waitFor(() -> frame.getDrawable() != null, 10000));
        driver.screenshot("i9_dp_editor");
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(served("dp_orange.png")));
    }

    @Test
    public void withTheServerDownTheScreenClosesWithItsToast() {
        driver.launch();
        driver.idleFor(3000);
        driver.click(R.id.photo_frame);
        assertTrue(driver.waitFor(() -> driver.top() instanceof MainActivity, 10000));
        assertEquals("Server Busy ! Please Wait", driver.lastToast());
    }

    @Test
    public void offlineTheToastShowsAndNothingIsAsked() {
        server = FramesServer.start();
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        driver.launch();
        driver.idleFor(3000);
        driver.click(R.id.photo_frame);
        // The condition is never true, so this just lets one second pass for any pending work.
        driver.waitFor(() -> false, 1000);
        RecyclerView list = driver.top(FrameDpWishActivity.class).findViewById(R.id.recyclerView);
        assertEquals("Please Check Your Internet Connection", driver.lastToast());
        // No adapter means the list was never filled, matching that nothing was asked of the
        // server.
        assertNull(list.getAdapter());
    }

    /** From the launcher to the category's list, its thumbnails shown. */
    private RecyclerView open(int entry) {
        driver.launch();
        driver.idleFor(3000);
        driver.click(entry);
        RecyclerView list = driver.top(FrameDpWishActivity.class).findViewById(R.id.recyclerView);
        assertTrue(driver.waitFor(() -> thumbnailsShown(list), 15000));
        return list;
    }

    /**
     * True only once the adapter is set, exactly two rows are laid out, and every row's thumbnail
     * has a drawable.
     */
    private static boolean thumbnailsShown(RecyclerView list) {
        if (list.getAdapter() == null || list.getChildCount() != 2) {
            return false;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.sub_categories_thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** The frames server's picture, as its data folder holds it. */
    private static Bitmap served(String name) {
        // Path is relative to the working directory the tests run in.
        return BitmapFactory.decodeFile("stubs/com/zalnetra/mvvideomaker/stubs/frames/images/" + name);
    }

    private void tap(RecyclerView list, int position) {
        // Needs the row bound; findViewHolderForAdapterPosition returns null otherwise.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        driver.settle();
    }
}
