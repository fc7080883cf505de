package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui;

import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;

import java.io.File;

/** The folders of the photo editor's pictures. */
public class FileUtil {

    /** The edited pictures that go into the video. */
    public static File getImageInput() {
        File dir = new File(FileUti.APP_DIRECTORY, ".input");
        dir.mkdirs();
        return dir;
    }

    public static File getSlideVideo() {
        File dir = new File(FileUti.APP_DIRECTORY, ".slide");
        dir.mkdirs();
        return dir;
    }

    public static void deleteFileInDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUti.deleteFile(file);
            }
        }
    }
}
