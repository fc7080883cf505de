package com.zalnetra.addstickertext.view;

import android.graphics.Bitmap;

/**
 * What a placed item is made of: its position (left, top) and size in px, its rotation in
 * degrees, its bitmap, its colour name and its kind ("STICKER").
 */
public class C2738b {
    int left;
    int top;
    int width;
    int height;
    float rotation;
    Bitmap bitmap;
    String colour;
    String kind;

    public void m18222a(int left) {
        this.left = left;
    }

    public void m18228b(int top) {
        this.top = top;
    }

    public void m18229b(int width) {
        this.width = width;
    }

    public void m18233c(int height) {
        this.height = height;
    }

    public void m18232c(float rotation) {
        this.rotation = rotation;
    }

    public void m18224a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void m18230b(String colour) {
        this.colour = colour;
    }

    public void m18226a(String kind) {
        this.kind = kind;
    }
}
