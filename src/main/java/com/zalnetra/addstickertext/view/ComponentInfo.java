package com.zalnetra.addstickertext.view;

import android.graphics.Bitmap;

/**
 * What a placed item is made of: its position (left, top) and size in px, its rotation in
 * degrees, its bitmap, its colour name and its kind ("STICKER").
 */
public class ComponentInfo {
    int left;
    int top;
    int width;
    int height;
    float rotation;
    Bitmap bitmap;
    String colour;
    String kind;

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
