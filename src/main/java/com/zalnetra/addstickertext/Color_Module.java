package com.zalnetra.addstickertext;

/**
 * One sticker asset: the folder it is listed in, with its trailing "/", and its file name.
 */
public class Color_Module {
    String dirName;
    String fileName;

    public Color_Module(String dirName, String fileName) {
        this.dirName = dirName;
        this.fileName = fileName;
    }

    public String getDirName() {
        return this.dirName;
    }

    public String getFileName() {
        return this.fileName;
    }
}
