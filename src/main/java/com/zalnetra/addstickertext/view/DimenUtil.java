package com.zalnetra.addstickertext.view;

import android.content.Context;

/**
 * Size helper.
 */
public class DimenUtil {

    /** dp to px, rounded, for the given context's screen density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
