/*
 * Shows a full-screen splash layout, starts loading interstitial ads through AdmobGeneral and,
 * after a fixed delay, hands over to MainActivity.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;

public class SplashScreenActivity extends Activity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splashscreen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This only starts the load; the timer below runs whether or not the load has finished.
        AdmobGeneral.getInstance().loadAdmobIntertialads(this);
        // After 3000 ms, opens MainActivity with the clear-top and single-top flags, and closes the
        // splash so back from MainActivity leaves the app.
        new Handler().postDelayed(new Runnable() {
            @SuppressLint({"WrongConstant"})
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SplashScreenActivity.this.startActivity(intent);
                SplashScreenActivity.this.finish();
            }
        }, 3000L);
    }
}
