// Stand-in for the device's media store as this app sees it (targetSdk 28 with
// requestLegacyExternalStorage): a row may be inserted with its file's path (_data), as
// Android's MediaProvider allows legacy apps. Robolectric's own media provider (FakeMediaProvider,
// Android 10+ rules) refuses that, and lists every kind of row under each table; it still does
// everything else: this adds such inserts to its table and keeps each table to its own media
// type. The driver installs it for the authority "media".
package com.zalnetra.mvvideomaker.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;

public class LegacyMediaStore extends ContentProvider {
    private ContentProvider media;

    @Override
    public boolean onCreate() {
        media = new FakeMediaProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(getContext(), info);
        return true;
    }

    /**
     * With _data: the row as given (name, title, album and type filled in from the path and Uri). Every
     * row keeps the media type of its Uri, as Android's provider does.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null || !values.containsKey("_data")) {
            Uri inserted = media.insert(uri, values);
            if (inserted != null) {
                ContentValues type = new ContentValues();
                type.put("media_type", mediaType(uri));
                db().update("files", type, "_id=?", new String[]{String.valueOf(ContentUris.parseId(inserted))});
            }
            return inserted;
        }
        ContentValues row = new ContentValues(values);
        String name = new File(row.getAsString("_data")).getName();
        if (!row.containsKey("_display_name")) {
            row.put("_display_name", name);
        }
        if (!row.containsKey("title")) {
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        File folder = new File(row.getAsString("_data")).getParentFile();
        if (!row.containsKey("bucket_id") && folder != null) {
            row.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
            row.put("bucket_display_name", folder.getName());
        }
        row.put("media_type", mediaType(uri));
        long id = db().insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The images, audio and video tables list only their own kind of row. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = mediaType(uri);
        if (type != 0) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "media_type=?";
            String[] args = selectionArgs == null ? new String[1] : java.util.Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            args[args.length - 1] = String.valueOf(type);
            selectionArgs = args;
        }
        return media.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    private static int mediaType(Uri uri) {
        String path = uri.getPath();
        return path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3 : 0;
    }

    private SQLiteDatabase db() {
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(media, "dbSupplier"), "get");
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return media.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return media.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
