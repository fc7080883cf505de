package com.zalnetra.mvvideomaker.videomaker.AllData;

/** One picture of the media store. */
public class ImageData {
    public String imagePath;
    public int img_Count = 0;
    public String folderId;
    public String folderName;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
