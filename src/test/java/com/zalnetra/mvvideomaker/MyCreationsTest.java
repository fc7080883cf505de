/*
 * Robolectric tests of the My Creation screens: the video list, and the saved frame and DP lists.
 * Helpers build the data the screens read: video() writes a file and inserts its media store row,
 * and saved() writes a solid-colour PNG into a category folder. openMyCreation() goes from launch
 * through My Creation to one list, and sharedUri() checks the last share the app sent out. The
 * frame and DP checks also read FrameDpCreationActivity.imageFilePath, a static array that each
 * listing refills.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.activities.FrameDpCreationActivity;
import com.zalnetra.mvvideomaker.activities.SelectPhotosActivity;
import com.zalnetra.mvvideomaker.activities.ShareFrameDpActivity;
import com.zalnetra.mvvideomaker.activities.VideoShareActivity;
import com.zalnetra.mvvideomaker.common.Constant;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.videomaker.MyVideoCreationActivity;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Driver driver = new Driver();

    /** A video file with its media store row, as the app's video service leaves it. */
    private File video(File dir, String title, long taken, long duration) throws Exception {
        // The file holds only eight bytes, so checks compare length and path, never playable
        // content.
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        // Duration and date taken are in milliseconds; the list formats 65000 as 01:05.
        values.put("duration", duration);
        values.put("datetaken", taken);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** A picture saved by the frame or DP editor, one solid colour. */
    private void saved(String folder, String name, int colour) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Launch, wait, open My Creation, then the given entry.
     */
    private void openMyCreation(int entry) {
        driver.launch();
        driver.idleFor(3000);
        driver.click(R.id.my_creation);
        driver.click(entry);
    }

    /** The Uri the last share offered, after checking that it reads the given file. */
    private Uri sharedUri(File file) throws Exception {
        // The share is expected as a chooser wrapping an ACTION_SEND whose stream is a content
        // Uri.
        Intent chooser = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Compares only the readable size with the file's length, which is enough to tell the
            // videos apart here.
            assertEquals(file.length(), in.available());
        }
        return uri;
    }

    @Test
    public void myVideosListsSharesAndDeletes() throws Exception {
        File trip = video(FileUti.APP_DIRECTORY, "Trip", 1_600_000_000_000L, 65_000);
        File party = video(FileUti.APP_DIRECTORY, "Party", 1_700_000_000_000L, 9_000);
        // Not listed: a video outside the app's folder, and a row whose file is gone.
        video(new File(Environment.getExternalStorageDirectory(), "Movies"), "Elsewhere", 1_800_000_000_000L, 1000);
        // The row stays in the media store while its file is removed.
        assertTrue(video(FileUti.APP_DIRECTORY, "Removed", 1_800_000_000_000L, 1000).delete());
        driver.addShareApp();
        openMyCreation(R.id.my_videos);
        driver.top(MyVideoCreationActivity.class);
        DateFormat format = DateFormat.getDateInstance();
        // Newest first, each row reading duration, title, date, Share, Delete; an exact match also
        // proves the two unlisted videos are absent.
        assertEquals(Arrays.asList("00:09", "Party", format.format(1_700_000_000_000L), "Share", "Delete",
                "01:05", "Trip", format.format(1_600_000_000_000L), "Share", "Delete"), driver.texts());
        driver.screenshot("i8-my-videos");

        // The first Share button belongs to the top row, Party.
        driver.click(R.id.btnShare);
        assertTrue(sharedUri(party).getPath().endsWith("/Party.mp4"));

        driver.click(R.id.btnDelete);
        assertTrue(driver.texts().contains("Are you sure to delete Party ?"));
        // button1 is the dialog's positive button, confirming the delete.
        driver.click(android.R.id.button1);
        driver.idleFor(1000);
        assertFalse(party.exists());
        assertTrue(trip.exists());
        // After the delete the row disappears and only Trip's file remains.
        assertFalse(driver.texts().contains("Party"));
        assertTrue(driver.texts().contains("Trip"));

        driver.click(R.id.PlayBtn);
        Intent play = driver.top(VideoShareActivity.class).getIntent();
        assertEquals(trip.getAbsolutePath(), play.getStringExtra(Intent.EXTRA_TEXT));
        // Play passes the path and the formatted duration to the player screen.
        assertEquals("01:05", play.getStringExtra("Duration"));
    }

    @Test
    public void afterDeletesTheRowsBelowShareAndPlayTheirOwnVideo() throws Exception {
        // Seven rows, five on screen: the rows scrolled past wait in the list's cache.
        File[] videos = new File[7];
        for (int i = 0; i < 7; i++) {
            // Each is one millisecond older than the last, so V0 is on top and V6 at the bottom.
            videos[i] = video(FileUti.APP_DIRECTORY, "V" + i, 1_700_000_000_000L - i, 1000);
        }
        driver.addShareApp();
        openMyCreation(R.id.my_videos);
        RecyclerView list = (RecyclerView) driver.find(R.id.VideoAlbum);
        // Scrolling to the end and back makes the list bind every row once.
        list.scrollBy(0, 5000);
        driver.settle();
        list.scrollBy(0, -5000);
        driver.settle();
        // Deletes the top row twice through its confirm dialog, leaving V2 to V6.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
            driver.click(android.R.id.button1);
            driver.idleFor(1000);
        }
        // With five rows left all fit on screen, so the last child is V6's row; its Share and Play
        // must use V6, not a video that had sat at that position before.
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("V6", ((TextView) last.findViewById(R.id.tvVideotitle)).getText().toString());
        last.findViewById(R.id.btnShare).performClick();
        driver.settle();
        assertTrue(sharedUri(videos[6]).getPath().endsWith("/V6.mp4"));
        last.findViewById(R.id.PlayBtn).performClick();
        driver.settle();
        assertEquals(videos[6].getAbsolutePath(), driver.top(VideoShareActivity.class).getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoVideoTheEmptyViewOpensPhotoPicking() {
        openMyCreation(R.id.my_videos);
        // No rows were inserted, so the list hides and the empty view shows instead.
        assertEquals(View.GONE, driver.find(R.id.VideoAlbum).getVisibility());
        assertEquals(View.VISIBLE, driver.find(R.id.LinearEmptylist).getVisibility());
        driver.click(R.id.LinearEmptylist);
        driver.top(SelectPhotosActivity.class);
    }

    @Test
    public void savedFramesAndDpsListTheirOwnAndATapShowsAndSharesIt() throws Exception {
        // Two frames and one DP, so each list must show only its own folder.
        saved(Constant.photoframe_folder_name, "red.png", Color.RED);
        saved(Constant.photoframe_folder_name, "green.png", Color.GREEN);
        saved(Constant.dpMaker_folder_name, "blue.png", Color.BLUE);
        openMyCreation(R.id.my_photo_frames);
        RecyclerView list = (RecyclerView) driver.find(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        driver.screenshot("i8-my-frames");

        // Path at position 1, read before the tap; the expected colour follows this file's name,
        // so the test does not depend on the listing order.
        File tapped = new File(FrameDpCreationActivity.imageFilePath[1]);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.settle();
        driver.top(ShareFrameDpActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) driver.find(R.id.share_image)).getDrawable()).getBitmap();
        // (30, 20) is the centre of the 60 by 40 picture.
        assertEquals(tapped.getName().equals("red.png") ? Color.RED : Color.GREEN, shown.getPixel(30, 20));
        driver.screenshot("i8-share-frame");
        driver.click(R.id.share_button);
        assertTrue(sharedUri(tapped).getPath().endsWith("/" + Constant.photoframe_folder_name + "/" + tapped.getName()));

        // Backs out to the frames list, then once more to the screen with the DP entry.
        driver.back();
        driver.top(FrameDpCreationActivity.class);
        driver.back();
        driver.click(R.id.my_dps);
        assertEquals(1, ((RecyclerView) driver.find(R.id.recyclerView)).getAdapter().getItemCount());
        // The DP listing refilled the static array, so index 0 now holds the one DP.
        assertTrue(FrameDpCreationActivity.imageFilePath[0].endsWith("/" + Constant.dpMaker_folder_name + "/blue.png"));
    }

    @Test
    public void aCategoryWithNothingSavedShowsTheEmptyText() {
        openMyCreation(R.id.my_dps);
        assertEquals(View.VISIBLE, driver.find(R.id.empty).getVisibility());
        // With nothing saved, the static array is refilled empty rather than keeping earlier
        // paths.
        assertEquals(0, FrameDpCreationActivity.imageFilePath.length);
    }
}
