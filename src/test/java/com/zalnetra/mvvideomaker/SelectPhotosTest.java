/*
 * Covers the photo picker. An end-to-end test picks photos across two albums, removes and clears
 * picks, checks that the selection survives pause and resume, and moves on to the editor. Two unit
 * tests check how the app singleton groups and orders albums, and how the selection list keeps
 * per-image counts. The helpers write one-colour JPEGs into DCIM album folders with set
 * modification times, which decide the newest-first order. They also tap or wait on RecyclerView
 * rows of whichever screen is on top.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalnetra.mvvideomaker.activities.PhotoEditorActivity;
import com.zalnetra.mvvideomaker.activities.SelectPhotosActivity;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotosTest {
    private final Driver driver = new Driver();

    /** A small JPEG in one colour, added to the media store in the given album. */
    private String picture(String album, String name, int color, long modified) throws Exception {
        // Each album is a DCIM subfolder, and the same album name is passed to the driver when
        // registering the picture.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification time set here is what the ordering asserts rely on.
        file.setLastModified(modified);
        driver.addPicture(file, album);
        return file.getAbsolutePath();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) driver.top().findViewById(id);
    }

    /** Taps the item of a list at the given row, as a user does, and settles. */
    private void tap(int listId, int row) {
        // Only rows currently laid out as children can be tapped; row is a child index, not an
        // adapter position.
        list(listId).getChildAt(row).findViewById(R.id.clickableView).performClick();
        driver.settle();
    }

    private void tapAlbum(String name) {
        RecyclerView albums = list(R.id.image_album_view);
        for (int i = 0; i < albums.getChildCount(); i++) {
            // Matches by prefix because the label carries a count, such as Trip (2). If no visible
            // row matches, the method throws.
            if (((TextView) albums.getChildAt(i).findViewById(R.id.tvAlbumName)).getText().toString().startsWith(name)) {
                tap(R.id.image_album_view, i);
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /** Waits until Glide has put a picture in every cell of the album grid. */
    private void gridLoaded(int count) {
        // For up to 20 seconds, checks both the number of cells and that every thumbnail has been
        // set.
        assertTrue("grid loaded", driver.waitFor(() -> {
            RecyclerView grid = list(R.id.imagesList);
            if (grid.getChildCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.imageView1)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 20000));
    }

    private String countLabel() {
        return ((TextView) driver.top().findViewById(R.id.count_imgs)).getText().toString();
    }

    @Test
    public void picksPhotosFromTwoAlbumsAndGoesOnToTheEditor() throws Exception {
        String tripOld = picture("Trip", "t1", 0xFFE0C020, 1_700_000_000_000L);
        picture("Trip", "t2", 0xFF20C0C0, 1_700_000_100_000L);
        picture("Camera", "c1", 0xFFD03030, 1_700_000_200_000L);
        picture("Camera", "c2", 0xFF30A030, 1_700_000_300_000L);
        picture("Camera", "c3", 0xFF3030D0, 1_700_000_400_000L);
        driver.launch();
        driver.idleFor(3000);
        driver.click(R.id.make_video);
        driver.top(SelectPhotosActivity.class);
        // The counter starts at zero, and each album label shows its picture count.
        assertTrue(driver.texts().containsAll(Arrays.asList("Selected Photo 0", "Trip (2)", "Camera (3)")));

        tapAlbum("Trip"); // Camera, the newest album, shows first
        gridLoaded(2);
        // Grid rows run newest first, so row 0 is t2 and row 1 is tripOld (t1).
        tap(R.id.imagesList, 0);
        assertEquals("Selected Photo 1", countLabel());
        tap(R.id.imagesList, 1);
        // The same picture can be picked twice. Its row badge then shows 2, and the selected strip
        // holds three entries.
        tap(R.id.imagesList, 1);
        assertEquals("Selected Photo 3", countLabel());
        assertEquals("2", ((TextView) list(R.id.imagesList).getChildAt(1).findViewById(R.id.tv1)).getText().toString());
        assertEquals(3, list(R.id.selected_imgV).getChildCount());
        driver.screenshot("i3-selected");

        // A tap in the selected grid removes that picture: the first, Trip's newest.
        tap(R.id.selected_imgV, 0);
        assertEquals("Selected Photo 2", countLabel());
        SelectPhotosActivity screen = driver.top(SelectPhotosActivity.class);
        // Removing t2 leaves the two picks of tripOld, in order.
        assertEquals(Arrays.asList(tripOld, tripOld), Arrays.asList(
                screen.myApplication.getSelectedImages().get(0).imagePath,
                screen.myApplication.getSelectedImages().get(1).imagePath));
        // t2's badge goes blank once none of its picks remain.
        assertEquals("", ((TextView) list(R.id.imagesList).getChildAt(0).findViewById(R.id.tv1)).getText().toString());
        assertEquals(2, list(R.id.selected_imgV).getChildCount());

        driver.click(R.id.done_next);
        // With only two pictures picked, done_next shows this toast and stays on the picker.
        assertEquals("Select More Than 3 Photos For Create Video", driver.lastToast());
        driver.top(SelectPhotosActivity.class);

        // all_clr empties both the count and the selected strip.
        driver.click(R.id.all_clr);
        assertEquals("Selected Photo 0", countLabel());
        assertEquals(0, list(R.id.selected_imgV).getChildCount());

        tapAlbum("Camera");
        gridLoaded(3);
        for (int i = 0; i < 3; i++) {
            tap(R.id.imagesList, i);
        }
        assertEquals("Selected Photo 3", countLabel());
        // The user leaves the app and comes back: the selection stays.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Takes the activity by hand through pause, stop, restart, start and resume.
        device.callActivityOnPause(screen);
        device.callActivityOnStop(screen);
        device.callActivityOnRestart(screen);
        device.callActivityOnStart(screen);
        device.callActivityOnResume(screen);
        driver.settle();
        assertEquals("Selected Photo 3", countLabel());
        assertEquals(3, list(R.id.selected_imgV).getChildCount());
        driver.screenshot("i3-camera");
        driver.click(R.id.done_next);
        // Three picks are enough to open the editor.
        assertEquals(PhotoEditorActivity.class, driver.top().getClass());
        driver.screenshot("i3-editor");
    }

    @Test
    public void albumsAreGroupedByBucketNewestFirst() throws Exception {
        String c1 = picture("Camera", "c1", 0xFFD03030, 1_700_000_000_000L);
        String t1 = picture("Trip", "t1", 0xFFE0C020, 1_700_000_100_000L);
        String c2 = picture("Camera", "c2", 0xFF30A030, 1_700_000_200_000L);
        mApp app = mApp.getInstance();
        app.loadAlbums();
        // The asserts expect each album id to be the hashCode of the bucket name, as a string.
        String camera = String.valueOf("Camera".hashCode()), trip = String.valueOf("Trip".hashCode());
        // Camera comes first because c2 is the newest picture of all.
        assertEquals(Arrays.asList(camera, trip), app.getAlbumIds());
        assertEquals("Trip", app.getAlbumName(trip));
        // Within an album, pictures run newest first.
        assertEquals(Arrays.asList(c2, c1), Arrays.asList(app.getImageByAlbum(camera).get(0).imagePath, app.getImageByAlbum(camera).get(1).imagePath));
        assertEquals(t1, app.getImageByAlbum(trip).get(0).imagePath);
        // An unknown album id gives an empty list rather than null.
        assertEquals(0, app.getImageByAlbum("none").size());
        // The newest album is chosen first; a chosen album stays chosen on reload.
        assertEquals(camera, app.getSelectedFolderId());
        app.setSelectedFolderId(trip);
        app.loadAlbums();
        assertEquals(trip, app.getSelectedFolderId());
    }

    @Test
    public void selectionCountsAddsRemovesReplacesAndClears() {
        mApp app = mApp.getInstance();
        ImageData a = new ImageData(), b = new ImageData(), c = new ImageData();
        app.addSelectedImage(a);
        app.addSelectedImage(b);
        app.addSelectedImage(a);
        assertEquals(Arrays.asList(a, b, a), app.getSelectedImages());
        // Adding a twice stores two entries and raises its img_Count to 2.
        assertEquals(2, a.img_Count);
        // Removing by index drops that entry and lowers its image's count from 2 to 1.
        app.removeSelectedImage(0);
        assertEquals(Arrays.asList(b, a), app.getSelectedImages());
        assertEquals(1, a.img_Count);
        // Replacing index 1 puts c in a's slot.
        app.ReplaceSelectedImage(c, 1);
        assertEquals(Arrays.asList(b, c), app.getSelectedImages());
        app.clearAllSelection();
        assertEquals(0, app.getSelectedImages().size());
        // Clearing also resets the counts of the images that were selected.
        assertEquals(0, b.img_Count);
    }
}
