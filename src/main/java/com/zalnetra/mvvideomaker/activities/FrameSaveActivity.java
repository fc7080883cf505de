/*
 * Shows the most recently saved frame or DP image and lets the user share it or return to the main
 * screen. The image is a single ".jpg" in the external storage root. Its name comes from the
 * "category_name" preference: "photoFrames" selects the photo frame name, and any other value
 * selects the DP maker name. Sharing wraps the file in a FileProvider content URI with a read
 * grant. Both the home button and back return to MainActivity with the activities above it
 * cleared.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.common.Constant;

import java.io.File;

public class FrameSaveActivity extends Activity {
	ImageView imageView;


	/**
	 * Stays null only if building the path below throws. A path to a missing file is still
	 * assigned, so the share button will still attempt to share it.
	 */
	File file = null;

	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_save_page);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Admob
		FrameLayout adContainer = findViewById(R.id.admobNativeLarge);
		AdmobGeneral.getInstance().loadAdmobNativeWithLoader(
				FrameSaveActivity.this, adContainer);
		imageView = findViewById(R.id.outPut);
		try {
			// The category check ignores case. Any exception here is only logged, which leaves the
			// image empty and, if it happens before the assignment, leaves file null.
			if (new Constant().sharedPreferenceReturningString(
					FrameSaveActivity.this, "category_name")
					.equalsIgnoreCase("photoFrames")) {
				file = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ Constant.photoframe_folder_name
						+ ".jpg");
			} else {
				file = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ Constant.dpMaker_folder_name
						+ ".jpg");
			}
			// When the file is missing, only a toast shows and the image view keeps whatever its
			// layout provides.
			if (file.exists()) {
				imageView.setImageURI(Uri.parse(file.toString()));
			} else {
				Toast.makeText(FrameSaveActivity.this, "File Not Found",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.spshare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file != null) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The authority must match a FileProvider registered for this app. The content
					// URI together with the read grant lets the receiving app open the file
					// without its own storage access.
					shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
							FrameSaveActivity.this, "com.zalnetra.mvvideomaker.fileprovider", file));
					// The accompanying text holds the app name and a store link built from this
					// app's package name.
					shareIntent.putExtra(
							Intent.EXTRA_TEXT,
							getResources().getString(R.string.app_name)
									+ "\n https://play.google.com/store/apps/details?id="
									+ getApplication().getPackageName());
					try {
						// The chooser throws ActivityNotFoundException when nothing can handle it;
						// in that case only the toast appears.
						startActivity(Intent.createChooser(shareIntent,
								"Share via"));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(),
								"Please Connect To Internet", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							FrameSaveActivity.this,
							"Unable To get File, Please Check Your Creation Folder",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.sphome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops the
				// screens above it, instead of starting a second copy.
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
			}
		});

	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same navigation as the home button, so back never returns to the editing
		// screens that led here.
		startActivity(new Intent(getApplicationContext(), MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}

}
