/*
 * Menu of saved work. Videos open their own list, while photo frames and DPs share
 * FrameDpCreationActivity, which is told what to list through the "category_name" preference.
 */
package com.zalnetra.mvvideomaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.Constant;
import com.zalnetra.mvvideomaker.videomaker.MyVideoCreationActivity;

/** What the user has made: the videos, the saved photo frames and the saved DPs. */
public class MyCreationActivity extends Activity implements View.OnClickListener {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mycreation);
        findViewById(R.id.my_videos).setOnClickListener(this);
        findViewById(R.id.my_photo_frames).setOnClickListener(this);
        findViewById(R.id.my_dps).setOnClickListener(this);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.my_videos) {
            startActivity(new Intent(this, MyVideoCreationActivity.class));
        } else {
            // FrameDpCreationActivity lists the folder that "category_name" names.
            new Constant().sharedPreferenceSavingString(this, "category_name",
                    id == R.id.my_photo_frames ? "photoFrames" : "dpMaker");
            startActivity(new Intent(this, FrameDpCreationActivity.class));
        }
    }
}
