package com.zalnetra.mvvideomaker.videomaker;

import java.io.File;

/** Deletes what a folder holds; a folder that does not exist is left alone. */
public class DirectoryCleaner {
    private final File directory;

    public DirectoryCleaner(File directory) {
        this.directory = directory;
    }

    public void clean() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                new DirectoryCleaner(file).clean();
            }
            file.delete();
        }
    }
}
