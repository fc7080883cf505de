/*
 * Shows a heading and a server-fetched list of subcategories for the category stored in the
 * "category_name" preference. onCreate reads the preference and sets the heading. Only when the
 * device is online does it attach a one-column layout manager and call ImageUI. ImageUI makes an
 * asynchronous Retrofit request; a good response fills the list through SubCategoriesAdpters, and
 * any failure shows a toast and closes the screen. The lifecycle overrides at the end only
 * delegate to the superclass.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.common.AppStatus;
import com.zalnetra.mvvideomaker.common.Constant;
import com.zalnetra.mvvideomaker.interfaces.ApiClient;
import com.zalnetra.mvvideomaker.interfaces.ApiInterface;
import com.zalnetra.mvvideomaker.models.CategoriesPojo;
import com.zalnetra.mvvideomaker.models.CategoryResponse;
import com.zalnetra.mvvideomaker.recyclerViewAdapters.SubCategoriesAdpters;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameDpWishActivity extends Activity {
	RecyclerView.LayoutManager mLayoutManager;
	RecyclerView mRecyclerView;
	RecyclerView.Adapter mAdapter;
	Constant constant = new Constant();
	private String categories_name;
	/**
	 * Replaced with the server's list on each successful response; null until then.
	 */
	List<CategoriesPojo> listOfCategoriesPojos;
	ImageView back;
	CustomTextView heading;

	@Override
	@SuppressLint("WrongConstant")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_framedpwish);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout adContainer = findViewById(R.id.admobNativeLarge);
		AdmobGeneral.getInstance().loadAdmobNativeWithLoader(
				FrameDpWishActivity.this, adContainer);
		heading = findViewById(R.id.heading);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts MainActivity without flags and without finishing, so this screen stays on
				// the back stack beneath it.
				Intent intent = new Intent(FrameDpWishActivity.this,
						MainActivity.class);
				startActivity(intent);
			}

		});
		categories_name = constant.sharedPreferenceReturningString(this,
				"category_name");
		setHeadingName(categories_name);
		mRecyclerView = findViewById(R.id.recyclerView);
		// When offline, neither a layout manager nor an adapter is set; the screen stays open with
		// an empty list and a toast.
		if (AppStatus.getInstance(this).isOnline()) {
			mLayoutManager = new GridLayoutManager(FrameDpWishActivity.this, 1);
			mRecyclerView.setLayoutManager(mLayoutManager);
			ImageUI(categories_name);
		} else {
			Toast.makeText(FrameDpWishActivity.this,
					"Please Check Your Internet Connection",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns at once. The list appears later, when the enqueued call completes.
	 */
	public void ImageUI(final String inputCategory) {
		ApiInterface apiService = ApiClient.createService(ApiInterface.class);
		Call<CategoryResponse> call = apiService
				.GetSubCategoriesList(inputCategory);
		// On Android, Retrofit delivers these callbacks on the main thread, which lets onResponse
		// set the adapter on the RecyclerView directly.
		call.enqueue(new Callback<CategoryResponse>() {
			@Override
			public void onResponse(Call<CategoryResponse> call,
					Response<CategoryResponse> response) {
				try {
					// body() is null for a non-2xx response; the resulting exception is caught and
					// handled as a failure: no adapter is set, the toast shows and the screen closes.
					listOfCategoriesPojos = response.body().getSubCategories();
					mAdapter = new SubCategoriesAdpters(
							FrameDpWishActivity.this, listOfCategoriesPojos);
					mRecyclerView.setAdapter(mAdapter);
				} catch (Exception e) {
					e.printStackTrace();
					// Sends adapter or parsing errors down the same path as network errors, so
					// every failure ends in the same toast and finish.
					onFailure(call, e);
				}
			}

			@Override
			@SuppressLint("WrongConstant")
			public void onFailure(Call<CategoryResponse> call, Throwable t) {
				Toast.makeText(FrameDpWishActivity.this,
						"Server Busy ! Please Wait", Toast.LENGTH_SHORT)
						.show();
				// Closing the screen leaves the user on whatever activity is below it in the back
				// stack.
				finish();
			}
		});
	}

	/**
	 * A name that matches none of these four leaves the heading with its text from the layout.
	 */
	private void setHeadingName(String name) {
		if (name.equalsIgnoreCase("photoFrames")) {
			heading.setText("Photo Frame");
		} else if (name.equalsIgnoreCase("dpMaker")) {
			heading.setText("DP Maker");
		} else if (name.equalsIgnoreCase("wishesCards")) {
			heading.setText("Wishes Card");
		} else if (name.equalsIgnoreCase("stickers")) {
			heading.setText("Stickers");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
}
