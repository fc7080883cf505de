/*
 * Lists the saved images of one creation folder on external storage and opens the share screen for
 * a tapped image. The folder is chosen from the "category_name" preference. Each onResume rebuilds
 * the static imageFilePath listing through getImagepath and then builds a new RecyclerViewAdapter
 * over that array. A tap passes the row position as "ImagePOS" to ShareFrameDpActivity and closes
 * this screen. Back returns to MyCreationActivity.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.common.Constant;

import java.io.File;

public class FrameDpCreationActivity extends Activity {
	RecyclerView imagesRecyclerView;
	private GridLayoutManager manager;
	RecyclerViewAdapter recyclerAdapter;
	public File[] imageListFile;
	File file;
	/**
	 * Static, so it outlives this instance and keeps the last listing; the "ImagePOS" position
	 * sent on a tap is an index into this array, in listing order.
	 */
	public static String[] imageFilePath;
	ImageView back_home;
	CustomTextView empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LinearLayout adContainer = findViewById(R.id.admobBanner);
		AdmobGeneral.getInstance().loadAdmobbannerWithLoader(
				FrameDpCreationActivity.this, adContainer);
		back_home = findViewById(R.id.back_home);
		back_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		empty = findViewById(R.id.empty);
		imagesRecyclerView = findViewById(R.id.recyclerView);
		// A span count of 1 makes the grid a single column.
		manager = new GridLayoutManager(FrameDpCreationActivity.this, 1);
		imagesRecyclerView.setHasFixedSize(true);
		imagesRecyclerView.setLayoutManager(manager);

	}

	@SuppressLint("WrongConstant")
	private void getImagepath(String folderName) {
		// When storage is not mounted, file is not reassigned. It keeps the folder from an earlier
		// resume, or stays null on the first run; in that case nothing below runs, imageFilePath
		// stays null and the adapter reports 0 rows.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
					.show();
		} else {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			file = new File(path + "/" + folderName + "/");
			// The result of mkdir is ignored: an existing folder is fine, and a missing parent
			// directory just leaves the listing empty.
			file.mkdir();
		}
		if (file != null && file.isDirectory()) {
			imageListFile = file.listFiles();
			// listFiles returns null on an I/O error; using an empty array instead makes the empty
			// view show rather than failing on length.
			if (imageListFile == null) {
				imageListFile = new File[0];
			}
			imageFilePath = new String[imageListFile.length];
			if (this.imageListFile.length == 0) {
				empty.setVisibility(View.VISIBLE);
				imagesRecyclerView.setVisibility(View.INVISIBLE);
			} else {
				empty.setVisibility(View.GONE);
				imagesRecyclerView.setVisibility(View.VISIBLE);
			}
			// listFiles gives no particular order, and every entry in the folder is listed, not
			// only images.
			for (int i = 0; i < this.imageListFile.length; i++) {
				imageFilePath[i] = imageListFile[i].getAbsolutePath();

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// getImagepath must run before the adapter is built, because the adapter keeps the array
		// reference it is given. A fresh adapter on each resume picks up files saved while this
		// screen was away.
		getImagepath(getMyCreationFolderName(new Constant()
				.sharedPreferenceReturningString(
						FrameDpCreationActivity.this, "category_name")));
		// ......................Set Adapter...................//
		recyclerAdapter = new RecyclerViewAdapter(FrameDpCreationActivity.this,
				imageFilePath);
		imagesRecyclerView.setAdapter(recyclerAdapter);

	}

	/**
	 * The comparison ignores case, and any value other than "dpMaker", including "photoFrames",
	 * maps to the photo frame folder.
	 */
	private String getMyCreationFolderName(String category_name) {
		if (category_name.equalsIgnoreCase("dpMaker")) {
			return Constant.dpMaker_folder_name;
		} else {
			return Constant.photoframe_folder_name;
		}
	}

	// ........................RecyclerView Class.................//
	public class RecyclerViewHolders extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public ImageView adapter_imageview;

		public RecyclerViewHolders(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			adapter_imageview = itemView
					.findViewById(R.id.image_view);
		}

		public void onClick(View v) {
			// getPosition is the row's position when it is tapped. finish removes this screen, so
			// returning to it builds a new instance.
			startActivity(new Intent(v.getContext(), ShareFrameDpActivity.class)
					.putExtra("ImagePOS", getPosition()));
			finish();
		}
	}

	public class RecyclerViewAdapter extends
			RecyclerView.Adapter<RecyclerViewHolders> {

		private Context context;
		private String[] imageFilepath;

		public RecyclerViewAdapter(Context context, String[] imageFilePath) {
			this.context = context;
			this.imageFilepath = imageFilePath;
		}

		public RecyclerViewHolders onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new RecyclerViewHolders(LayoutInflater.from(
					parent.getContext()).inflate(R.layout.savedlistview, null));
		}

		@SuppressLint("WrongConstant")
		public void onBindViewHolder(RecyclerViewHolders holder,
				final int position) {
			try {
				// decodeFile returns null for a file it cannot decode instead of throwing, which
				// leaves the cell blank. The toast appears only when this call throws, for example
				// on an index outside the array.
				holder.adapter_imageview.setImageBitmap(BitmapFactory
						.decodeFile(this.imageFilepath[position]));
			} catch (Exception e) {
				Toast.makeText(context.getApplicationContext(), "Try Again", Toast.LENGTH_LONG)
						.show();
			}

		}

		public int getItemCount() {
			// Before any listing exists the array is null, which gives zero rows.
			return imageFilepath == null ? 0 : imageFilepath.length;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("WrongConstant")
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen. CLEAR_TOP with SINGLE_TOP reuses a
		// MyCreationActivity already in the task and removes the screens above it, instead of
		// stacking a new copy.
		startActivity(new Intent(getApplicationContext(),
				MyCreationActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
}
