/*
 * Home screen with four buttons. Make video and My Creation open their screens directly. Photo
 * Frame and DP Maker both open FrameDpWishActivity and differ only in the "category_name"
 * preference written just before it starts.
 */
package com.zalnetra.mvvideomaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.Constant;

/** The first screen: make a video, Photo Frame, DP Maker and My Creation. */
public class MainActivity extends Activity implements View.OnClickListener {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        findViewById(R.id.make_video).setOnClickListener(this);
        findViewById(R.id.photo_frame).setOnClickListener(this);
        findViewById(R.id.dp_maker).setOnClickListener(this);
        findViewById(R.id.my_creation).setOnClickListener(this);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.make_video) {
            startActivity(new Intent(this, SelectPhotosActivity.class));
        } else if (id == R.id.photo_frame || id == R.id.dp_maker) {
            // Saved before the next screen starts so that it reads the right category.
            // "photoFrames" and "dpMaker" are the values the sub-category adapter compares,
            // ignoring case.
            new Constant().sharedPreferenceSavingString(this, "category_name",
                    id == R.id.photo_frame ? "photoFrames" : "dpMaker");
            startActivity(new Intent(this, FrameDpWishActivity.class));
        } else if (id == R.id.my_creation) {
            startActivity(new Intent(this, MyCreationActivity.class));
        }
    }
}
