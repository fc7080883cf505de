package com.zalnetra.mvvideomaker.videomaker.AudioReqUtils;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Whether the media player lands where it is asked to seek in an MP3. A few seconds of silent
 * MP3 are written; the player seeks 3 s in and plays; the position read back must be within
 * 100 ms of 3 s plus the time played. The answer is kept in the given preferences.
 */
public class SeekTest {
    private static final String PREF_SEEK_TEST_RESULT = "seek_test_result";

    public static boolean CanSeekAccurately(SharedPreferences prefs) {
        if (prefs.contains(PREF_SEEK_TEST_RESULT)) {
            return prefs.getBoolean(PREF_SEEK_TEST_RESULT, false);
        }
        boolean result = false;
        File file = null;
        MediaPlayer player = null;
        try {
            // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417 bytes a frame; zero side
            // information and no main data decode to silence. 200 frames last 5.2 s.
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0xfb;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xc0;
            file = File.createTempFile("seektest", ".mp3");
            FileOutputStream out = new FileOutputStream(file);
            for (int i = 0; i < 200; i++) {
                out.write(frame);
            }
            out.close();
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.seekTo(3000);
            player.start();
            long started = SystemClock.uptimeMillis();
            Thread.sleep(200);
            long expected = 3000 + SystemClock.uptimeMillis() - started;
            result = Math.abs(player.getCurrentPosition() - expected) < 100;
        } catch (Exception e) {
            result = false;
        } finally {
            if (player != null) {
                player.release();
            }
            if (file != null) {
                file.delete();
            }
        }
        prefs.edit().putBoolean(PREF_SEEK_TEST_RESULT, result).apply();
        return result;
    }
}
