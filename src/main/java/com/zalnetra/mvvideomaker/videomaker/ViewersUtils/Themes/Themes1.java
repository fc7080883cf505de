package com.zalnetra.mvvideomaker.videomaker.ViewersUtils.Themes;

import com.zalnetra.mvvideomaker.R;

/** The video themes: each a thumbnail, a music and a transition. */
public enum Themes1 {
    Fade(R.drawable.theme_fade, R.raw.theme_fade),
    Slide(R.drawable.theme_slide, R.raw.theme_slide),
    Zoom(R.drawable.theme_zoom, R.raw.theme_zoom);

    private final int themeDrawable;
    private final int themeMusic;

    Themes1(int themeDrawable, int themeMusic) {
        this.themeDrawable = themeDrawable;
        this.themeMusic = themeMusic;
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public int getThemeMusic() {
        return themeMusic;
    }
}
