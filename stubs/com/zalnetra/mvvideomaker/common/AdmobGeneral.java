// Stand-in for the ad service (no ad SDK is served here): it shows no ads, its loaders do
// nothing, and displayAdmobInterstitial calls the callback at once.
package com.zalnetra.mvvideomaker.common;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AdmobGeneral {
    private static final AdmobGeneral instance = new AdmobGeneral();

    public interface AdmobCallback {
        void callbackCall();
    }

    public static AdmobGeneral getInstance() {
        return instance;
    }

    public void loadAdmobIntertialads(Activity activity) {
    }

    public void loadAdmobNativeWithLoader(Activity activity, FrameLayout container) {
    }

    public void loadAdmobbannerWithLoader(Activity activity, LinearLayout container) {
    }

    public void displayAdmobInterstitial(Activity activity, AdmobCallback callback) {
        callback.callbackCall();
    }
}
