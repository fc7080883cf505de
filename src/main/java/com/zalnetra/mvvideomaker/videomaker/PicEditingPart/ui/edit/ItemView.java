package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.edit;

import android.graphics.Bitmap;
import android.view.View;

/** A text sticker as the editor keeps it: the sticker view made from the text's picture. */
public class ItemView {
    public View view;

    public ItemView(StickerViewEdit view, Bitmap bitmap) {
        this.view = view;
    }
}
