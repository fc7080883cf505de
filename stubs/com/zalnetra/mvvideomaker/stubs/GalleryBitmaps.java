// Stand-in for the device's MediaStore.Images.Media.getBitmap, which decodes the picture that the Uri
// opens. Robolectric's own shadow of it hands back a blank 100 x 100 bitmap; robolectric.properties
// puts this one in its place.
package com.zalnetra.mvvideomaker.stubs;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class GalleryBitmaps {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
