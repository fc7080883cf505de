/*
 * Tests the song picker and the MP3 reader and writer behind it. Songs are copied from test
 * resources into the music folder and inserted into the media store. open reaches the picker
 * either through the video editor flow or as a result-returning screen, then waits for the
 * waveform and player. The tests cover trimming between the markers and the hand-off to the video
 * editor, swapping tracks, marker limits and key nudges, and the error dialog for an unreadable
 * file. A final test checks CheapSoundFile against a hand-built MP3 whose frame offsets are worked
 * out byte by byte.
 */
package com.zalnetra.mvvideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalnetra.mvvideomaker.activities.PhotosArrangeActivity;
import com.zalnetra.mvvideomaker.activities.SelectSongActivity;
import com.zalnetra.mvvideomaker.activities.VideoEditorActivity;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.stubs.Driver;
import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.AudioFileManage.CheapSoundFile;
import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.Marker_View;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectSongTest {
    private final Driver driver = new Driver();

    /** A test song (made with sox and lame) in the music folder and the media store. */
    private File addSong(String resource, String title) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), resource);
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream(resource)) {
            // REPLACE_EXISTING lets a test add the same resource again without failing.
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        values.put("_display_name", resource);
        // The row claims 4000 ms whatever the file actually holds, and is_music 1 marks it as
        // music.
        values.put("duration", 4000);
        values.put("is_music", 1);
        mApp.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** From the start: the main screen asks for a song (rules), or the video editor does (the job). */
    private SelectSongActivity open(boolean fromEditor) throws Exception {
        driver.launch();
        driver.idleFor(3000);
        if (fromEditor) {
            for (int i = 0; i < 3; i++) {
                // Three one-pixel JPEGs in different colours become the selection that the arrange
                // screen receives.
                File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg");
                photo.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    Bitmap.createBitmap(new int[]{0xff2040c0 + 0x3000 * i}, 1, 1, Bitmap.Config.ARGB_8888)
                            .compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                driver.addPicture(photo, "Camera");
                ImageData image = new ImageData();
                image.setImagePath(photo.getAbsolutePath());
                mApp.getInstance().addSelectedImage(image);
            }
            // Starts the arrange screen directly, skipping the photo picker, then presses next and
            // asks for music.
            driver.top().startActivity(new Intent(driver.top(), PhotosArrangeActivity.class));
            driver.settle();
            driver.click(R.id.arrange_photo_done_next);
            driver.click(R.id.select_music);
        } else {
            // Request code 101, so the picker returns a result to the screen on top.
            driver.top().startActivityForResult(new Intent(driver.top(), SelectSongActivity.class), 101);
        }
        SelectSongActivity song = (SelectSongActivity) driver.settle();
        // The wait ends on either a ready waveform and player or a showing error dialog. Its
        // result is not checked here, so each test asserts what it expects.
        driver.waitFor(() -> song.waveformView.isInitialized() && song.mediaPlayer != null || failed(), 20000);
        return song;
    }

    private static boolean failed() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to count only an error
        // dialog.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
    }

    private static void drag(Marker_View marker, float dx) {
        // All three events use one pointer at y 10 starting at x 100; the move and the release end
        // at 100 + dx.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    @Test
    public void trimsTheMarkedPartAndHandsItOn() throws Exception {
        File first = addSong("first_song.mp3", "First Song");
        addSong("second_song.mp3", "Second Song");
        SelectSongActivity song = open(true);
        assertTrue(driver.texts().containsAll(Arrays.asList("first_song.mp3", "second_song.mp3")));
        driver.idleFor(300);
        // Before any drag, the start marker sits at zero seconds.
        assertEquals("0.00", song.tvStartPos.getText().toString());
        driver.screenshot("i6_song_waveform");

        drag(song.startMarker, 40);
        drag(song.endMarker, -100);
        driver.idleFor(300);
        // The start label shows the time of pixel 40 to two decimals, hence the 0.01 tolerance.
        assertEquals(song.waveformView.pixelsToSeconds(40), Double.parseDouble(song.tvStartPos.getText().toString()), 0.01);
        // A drag of -100 moves the end marker 100 pixels in from the end of the song.
        assertEquals(song.MaximumPosition - 100, song.Position_musicEnd);
        driver.screenshot("i6_song_marked");

        driver.click(R.id.play);
        assertTrue(song.musicPlaying && song.mediaPlayer.isPlaying());
        // Playback is set to stop at the time of the end marker.
        assertEquals(song.waveformView.pixelsToMillisecs(song.Position_musicEnd), song.musicPlayEndMsec);
        song.findViewById(R.id.fast_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fast-forward jumps to that end time, which stops playback.
        assertEquals(song.musicPlayEndMsec, song.mediaPlayer.getCurrentPosition());
        driver.screenshot("i6_song_played");
        assertFalse(song.musicPlaying);

        // The frames are worked out before next, because the screen and its waveform are destroyed
        // afterwards.
        int startFrame = song.waveformView.secondsToFrames(song.waveformView.pixelsToSeconds(song.StartMusicPosition));
        int endFrame = song.waveformView.secondsToFrames(song.waveformView.pixelsToSeconds(song.Position_musicEnd));
        // Kept so its state can be checked after the screen closes.
        MediaPlayer player = song.mediaPlayer;
        driver.click(R.id.next);
        assertTrue(driver.waitFor(() -> song.isDestroyed(), 10000));
        // The closed screen lets its player and its timer go.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(song.Handler.hasCallbacks(song.timerRunnable));
        assertEquals(Activity.RESULT_OK, shadowOf(song).getResultCode());
        VideoEditorActivity editor = driver.top(VideoEditorActivity.class);
        driver.click(R.id.ViewVideoClick);
        assertTrue(editor.mediaPlayer.isPlaying());

        // The trim is written as temp.mp3 in the temp audio folder, and the music data points
        // there.
        File out = new File(FileUti.TEMP_DIRECTORY_AUDIO, "temp.mp3");
        assertEquals(out.getAbsolutePath(), mApp.getInstance().getMusicData().track_data);
        CheapSoundFile whole = CheapSoundFile.create(first.getAbsolutePath(), null);
        CheapSoundFile trimmed = CheapSoundFile.create(out.getAbsolutePath(), null);
        // The trimmed file holds exactly the frames from the start frame up to the end frame.
        assertEquals(endFrame - startFrame, trimmed.getNumFrames());
        byte[] source = Files.readAllBytes(first.toPath());
        // A raw byte slice between the two seekable offsets: frames are copied, not re-encoded.
        byte[] expected = Arrays.copyOfRange(source, whole.getSeekableFrameOffset(startFrame), whole.getSeekableFrameOffset(endFrame));
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
        // The result URI points at a media store row for temp.mp3, carrying the duration kept in
        // the music data.
        try (Cursor row = song.getContentResolver().query(shadowOf(song).getResultIntent().getData(), new String[]{"_data", "duration"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(out.getAbsolutePath(), row.getString(0));
            assertEquals(mApp.getInstance().getMusicData().track_duration, row.getLong(1));
        }
        // The video editor plays the trimmed file.
        assertEquals(DataSource.toDataSource(out.getAbsolutePath()), shadowOf(editor.mediaPlayer).getDataSource());
    }

    @Test
    public void anotherTrackTakesTheOldPlayersPlace() throws Exception {
        addSong("first_song.mp3", "First Song");
        File second = addSong("second_song.mp3", "Second Song");
        SelectSongActivity song = open(false);
        MediaPlayer first = song.mediaPlayer;
        // Clicking row 1 loads the second song into a new player.
        song.rcViewMusicList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waits for the new player and for the loading dialog to close.
        assertTrue(driver.waitFor(() -> song.mediaPlayer != first && !song.progressDialog.isShowing(), 20000));
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(song.mediaPlayer).getDataSource());
        // The old player has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void markersKeepTheirRules() throws Exception {
        addSong("first_song.mp3", "First Song");
        SelectSongActivity song = open(false);
        int max = song.MaximumPosition;
        // The first song spans 312 pixels in the waveform.
        assertEquals(312, max);
        // The start marker drags the whole selection; the end stops at the end of the song.
        drag(song.startMarker, 30);
        assertEquals(30, song.StartMusicPosition);
        assertEquals(max, song.Position_musicEnd);
        // The end marker never passes the start.
        drag(song.endMarker, -max);
        assertEquals(30, song.Position_musicEnd);
        // Keys nudge the focused marker, faster while held; when both meet, left moves both.
        song.endMarker.requestFocus();
        song.endMarker.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        song.endMarker.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1));
        // Two presses, the second a repeat, move the end 3 pixels in all, from 30 to 33.
        assertEquals(33, song.Position_musicEnd);
        song.endMarker.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        song.startMarker.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0));
        assertEquals(29, song.StartMusicPosition);
        // One left press on the start moves start and end by one each, to 29 and 32.
        assertEquals(32, song.Position_musicEnd);
    }

    @Test
    public void anUnreadableSongEndsInTheErrorDialog() throws Exception {
        File bad = addSong("first_song.mp3", "Bad Song");
        // Same file name and media row, but the contents are replaced by text.
        Files.write(bad.toPath(), "not a song at all".getBytes());
        SelectSongActivity song = open(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(driver.texts().containsAll(Arrays.asList("Failure", "Error reading file")));
        // Confirming the error closes the picker with RESULT_CANCELED.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertTrue(song.isDestroyed());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(song).getResultCode());
    }

    @Test
    public void readsAndWritesMp3Frames() throws Exception {
        // An ID3v2 tag, a Xing frame, MPEG-1 (padding; CRC and mono), junk, MPEG-2.
        byte[] id3 = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20};
        // The ID3 header is 10 bytes and its last size byte says 20 more follow, so audio starts
        // at 30. The 417-byte Xing frame is not counted, so the first counted frame sits at 30 +
        // 417 = 447.
        byte[] xing = frame(0xfb, 0x90, 0x00, 417);
        // Puts the Xing marker at byte 36 of the first frame.
        System.arraycopy("Xing".getBytes(), 0, xing, 36, 4);
        byte[] f1 = frame(0xfb, 0x92, 0x00, 418);
        // Sets fields inside f1, f2 and f3; the asserts expect the reader to report gains of 150
        // and 170 for f1 and f2, and 0 for f3.
        bits(f1, 52, 12, 500);
        bits(f1, 73, 8, 150);
        byte[] f2 = frame(0xfa, 0x58, 0xc0, 288);
        bits(f2, 66, 12, 300);
        bits(f2, 87, 8, 170);
        byte[] f3 = frame(0xf3, 0x10, 0xc0, 26);
        bits(f3, 62, 8, 200);
        File file = new File(mApp.getInstance().getCacheDir(), "made.mp3");
        // Layout: f1 at 447 and f2 at 447 + 418 = 865. Three junk bytes follow f2 at 865 + 288 =
        // 1153, so f3 starts at 1156.
        byte[] data = concat(id3, new byte[20], xing, f1, f2, new byte[]{(byte) 0xff, (byte) 0xff, 0}, f3);
        Files.write(file.toPath(), data);

        double[] progress = {0};
        // The listener stores each progress fraction and returns true to keep reading.
        CheapSoundFile mp3 = CheapSoundFile.create(file.getAbsolutePath(), f -> (progress[0] = f) >= 0);
        assertEquals(3, mp3.getNumFrames());
        assertEquals(447, mp3.getSeekableFrameOffset(0));
        assertEquals(865, mp3.getSeekableFrameOffset(1));
        assertEquals(1156, mp3.getSeekableFrameOffset(2));
        // A frame index past the last frame gives -1.
        assertEquals(-1, mp3.getSeekableFrameOffset(3));
        assertArrayEquals(new int[]{150, 170, 0}, Arrays.copyOf(mp3.getFrameGains(), 3));
        assertEquals(44100, mp3.getSampleRate());
        assertEquals(1152, mp3.getSamplesPerFrame());
        assertTrue(progress[0] > 0.9);

        File out = new File(mApp.getInstance().getCacheDir(), "out.mp3");
        // Starting at frame 1 and asking for 5 frames, only f2 and f3 exist, so the output is
        // their bytes back to back.
        mp3.WriteFile(out, 1, 5);
        assertArrayEquals(concat(f2, f3), Files.readAllBytes(out.toPath()));
        assertEquals(2, CheapSoundFile.create(out.getAbsolutePath(), null).getNumFrames());

        // MPEG-2.5 after an ID3v2 tag, as lame wrote it.
        CheapSoundFile lame = CheapSoundFile.create(addSong("second_song.mp3", "Second Song").getAbsolutePath(), null);
        assertEquals(11025, lame.getSampleRate());
        assertEquals(576, lame.getSamplesPerFrame());
        assertEquals(41, lame.getNumFrames());
        assertEquals(142, lame.getSeekableFrameOffset(0));

        // A cancelled reading stops; an unknown extension has no reader.
        assertEquals(0, CheapSoundFile.create(file.getAbsolutePath(), f -> false).getNumFrames());
        File wav = new File(mApp.getInstance().getCacheDir(), "song.wav");
        Files.write(wav.toPath(), data);
        // A .wav path with MP3 content gets no reader, so create returns null.
        assertNull(CheapSoundFile.create(wav.getAbsolutePath(), null));
    }

    private static byte[] frame(int b1, int b2, int b3, int len) {
        // Byte 0 is 0xFF (-1), followed by the three given header bytes; the rest stays zero up to
        // len.
        return Arrays.copyOf(new byte[]{-1, (byte) b1, (byte) b2, (byte) b3}, len);
    }

    private static void bits(byte[] data, int bit, int count, int value) {
        // Writes count bits of value, most significant first, starting at bit offset bit and
        // counting from the top bit of each byte.
        for (int i = 0; i < count; i++, bit++) {
            if (((value >> (count - 1 - i)) & 1) != 0) {
                // The method only sets bits, so the target bits must start at zero.
                data[bit >> 3] |= (byte) (0x80 >> (bit & 7));
            }
        }
    }

    private static byte[] concat(byte[]... parts) throws Exception {
        // Joins the arrays in the order given.
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part);
        }
        return all.toByteArray();
    }
}
