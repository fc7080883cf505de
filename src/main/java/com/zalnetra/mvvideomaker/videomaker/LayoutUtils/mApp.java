/*
 * Serves as the process-wide store the screens share: onCreate publishes the instance for
 * getInstance, loadAlbums fills the album maps from the media store, and other code sets and reads
 * the selection, theme, music, timing and progress receiver fields. addSelectedImage,
 * removeSelectedImage and clearAllSelection keep the selection list and each picture's img_Count
 * in step.
 */
package com.zalnetra.mvvideomaker.videomaker.LayoutUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.AllData.MusicData;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.App;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.Themes.Themes1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The application: the albums read from the media store, the photos selected for the video and
 * the state of the video being made.
 */
public class mApp extends App {
    public static int VIDEO_width = 480;
    public static int VIDEO_height = 480;
    public static boolean bbreak = false;
    private static mApp instance;

    /**
     * Wrapped so that each single call is synchronized; iterating over it still needs a lock held
     * on the list itself.
     */
    public final List<String> video_images = Collections.synchronizedList(new ArrayList<String>());
    public boolean isEdit_modeenable = false;
    public int min_pos = Integer.MAX_VALUE;
    public boolean fromSdcard_audio = false;
    public Themes1 selected_theme = Themes1.values()[0];

    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    private final LinkedHashMap<String, ArrayList<ImageData>> albums = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> albumNames = new LinkedHashMap<>();
    private String selectedFolderId = "";
    private String currentTheme = selected_theme.toString();
    private OnProgressReceiver onProgressReceiver;
    private MusicData musicData;
    private Bitmap bitmapOld;
    private float second = 2.0f;
    private int frame = -1;

    public static mApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Compares class names against every running service the ActivityManager reports: the first
     * match returns true, and no match returns false.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the device's pictures from the media store, grouped by album (bucket), newest first.
     * The first album is selected when none is.
     */
    public void loadAlbums() {
        // Both maps are cleared and refilled together, so every album id in albums has its name in
        // albumNames.
        albums.clear();
        albumNames.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows come newest first and LinkedHashMap keeps insertion order, so albums are ordered by
        // their newest picture and each album's list is newest first. The column indexes read
        // below follow the projection's order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageData imageData = new ImageData();
                imageData.setImagePath(cursor.getString(0));
                imageData.folderId = cursor.getString(1);
                imageData.folderName = cursor.getString(2);
                if (!albums.containsKey(imageData.folderId)) {
                    albums.put(imageData.folderId, new ArrayList<ImageData>());
                    albumNames.put(imageData.folderId, imageData.folderName);
                }
                albums.get(imageData.folderId).add(imageData);
            }
            cursor.close();
        }
        // A previously selected album that is still present stays selected; otherwise, for example
        // on the first load with the empty id, the first (newest) album is taken.
        if (!albums.containsKey(selectedFolderId) && !albums.isEmpty()) {
            selectedFolderId = albums.keySet().iterator().next();
        }
    }

    public ArrayList<String> getAlbumIds() {
        // Returns a copy of the ids in album order, so callers cannot change the map's keys
        // through it.
        return new ArrayList<>(albums.keySet());
    }

    public String getAlbumName(String folderId) {
        return albumNames.get(folderId);
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String folderId) {
        selectedFolderId = folderId;
    }

    public ArrayList<ImageData> getImageByAlbum(String folderId) {
        ArrayList<ImageData> images = albums.get(folderId);
        // The album's own list is returned, not a copy; an unknown id yields a new empty list.
        return images == null ? new ArrayList<ImageData>() : images;
    }

    public ArrayList<ImageData> getSelectedImages() {
        // Returns the live list: adding or removing through it directly bypasses the img_Count
        // bookkeeping.
        return selectedImages;
    }

    /** img_Count counts how many times a picture stands in the selection. */
    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
        imageData.img_Count++;
    }

    public void removeSelectedImage(int index) {
        // Removes by position, so only that one occurrence goes and its picture's count drops by
        // one.
        ImageData imageData = selectedImages.remove(index);
        imageData.img_Count--;
    }

    public void ReplaceSelectedImage(ImageData imageData, int index) {
        // Swaps the entry at index without touching the img_Count of either picture.
        selectedImages.set(index, imageData);
    }

    public void clearAllSelection() {
        for (ImageData imageData : selectedImages) {
            // Set to zero rather than decremented, since every occurrence is removed at once; a
            // picture listed twice is visited twice and still ends at 0.
            imageData.img_Count = 0;
        }
        selectedImages.clear();
    }

    public void setBitmapOld(Bitmap bitmap) {
        bitmapOld = bitmap;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver receiver) {
        onProgressReceiver = receiver;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(String theme) {
        currentTheme = theme;
    }
}
