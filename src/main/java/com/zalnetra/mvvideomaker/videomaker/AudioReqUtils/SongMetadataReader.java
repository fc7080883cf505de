package com.zalnetra.mvvideomaker.videomaker.AudioReqUtils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * A song's title and artist from the media store row of its file. Without a row (or a title),
 * the title is the file name without its extension and the artist is empty.
 */
public class SongMetadataReader {
    public String title;
    public String artist = "";

    public SongMetadataReader(Activity activity, String path) {
        String name = new File(path).getName();
        this.title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "artist"}, "_data = ?", new String[]{path}, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            if (cursor.getString(0) != null && cursor.getString(0).length() > 0) {
                this.title = cursor.getString(0);
            }
            String artist = cursor.getString(1);
            if (artist != null && !MediaStore.UNKNOWN_STRING.equals(artist)) {
                this.artist = artist;
            }
        }
        cursor.close();
    }
}
