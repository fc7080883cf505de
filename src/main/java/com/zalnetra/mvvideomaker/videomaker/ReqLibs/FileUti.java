/*
 * Names the app's storage places under the external storage root: the output folder, hidden temp
 * folders for theme frames and audio, and the overlay image file. It also deletes whole folder
 * trees and formats a clock-style duration.
 */
package com.zalnetra.mvvideomaker.videomaker.ReqLibs;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/** The app's folders on external storage and file helpers. */
public class FileUti {
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "MV Video Maker");
    public static final File TEMP_DIRECTORY = new File(APP_DIRECTORY, ".temp");
    public static final File TEMP_DIRECTORY_AUDIO = new File(APP_DIRECTORY, ".temp_audio");
    public static File frameFile = new File(APP_DIRECTORY, ".frame.png");

    /** The folder of a theme's rendered frames. */
    public static File getImageDirectory(String theme) {
        File dir = new File(TEMP_DIRECTORY, theme);
        // The folder is made on demand with its parents; the mkdirs result is ignored, so a folder
        // that already exists comes back as is.
        dir.mkdirs();
        return dir;
    }

    /**
     * Works depth first because File.delete removes only empty folders; the boolean returned comes
     * only from deleting the top path.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static void deleteThemeDir(String theme) {
        deleteFile(new File(TEMP_DIRECTORY, theme));
    }

    public static void deleteTempDir() {
        deleteFile(TEMP_DIRECTORY);
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getDuration(long ms) {
        // Partial seconds are dropped: 3725999 ms gives 3725 s, shown as 1:02:05, and 65000 ms
        // gives 01:05.
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
