package com.zalnetra.mvvideomaker.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, and the folders the frame and DP editors save into. */
public class Constant {
    public static String photoframe_folder_name = "PhotoFrames";
    public static String dpMaker_folder_name = "DpMaker";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mvvideomaker", Context.MODE_PRIVATE);
    }

    public void sharedPreferenceSavingString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when there is none. */
    public String sharedPreferenceReturningString(Context context, String key) {
        return preferences(context).getString(key, "");
    }
}
