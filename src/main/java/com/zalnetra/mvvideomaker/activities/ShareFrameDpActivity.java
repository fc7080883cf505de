/*
 * Shows one saved picture and shares it. The picture is chosen by the "ImagePOS" extra as an index
 * into FrameDpCreationActivity's static path array. Sharing goes through a FileProvider content
 * URI with read permission granted, and back reopens the list.
 */
package com.zalnetra.mvvideomaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.zalnetra.mvvideomaker.R;

import java.io.File;

/** Shows the saved picture tapped in FrameDpCreationActivity and shares it. */
public class ShareFrameDpActivity extends Activity {
	ImageView imageView;
	File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_frame_dp);
		// Uses index 0 when the extra is missing. Because it reads a static array, it relies on
		// FrameDpCreationActivity having filled it earlier in this process.
		file = new File(FrameDpCreationActivity.imageFilePath[getIntent()
				.getIntExtra("ImagePOS", 0)]);
		imageView = findViewById(R.id.share_image);
		imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The authority must match a FileProvider declared in the manifest, and the file
				// must lie under one of its configured paths, or getUriForFile throws.
				shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
						ShareFrameDpActivity.this, "com.zalnetra.mvvideomaker.fileprovider", file));
				startActivity(Intent.createChooser(shareIntent, "Share via"));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// FrameDpCreationActivity finished when the picture was tapped, so back opens the list again.
		super.onBackPressed();
		// Starts the list after super.onBackPressed has already finished this screen.
		startActivity(new Intent(getApplicationContext(), FrameDpCreationActivity.class));
	}
}
