/*
 * Shows the images selected so far in a two-column grid where the user drags them into a new
 * order, then moves on to the video editor. The activity and its inner DragCallback share the mApp
 * singleton: each drag swaps two adapter entries, lowers mApp.min_pos and sets mApp.bbreak, while
 * onActivityResult puts an edited image back into the selection at its position. The Done button
 * first shows an interstitial and reaches ClickDone only through the ad callback. Back and home
 * both clear the selection and return to MainActivity.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.Adapter_ImageEdit;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.Adapter_albums;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.emptyRecyclerview;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;

public class PhotosArrangeActivity extends Activity {

    Adapter_albums adapterAlbums;
    /**
     * Created when the field is initialised, before onCreate runs; this is harmless because
     * DragCallback reads editImageAdapter and myApplication only when a gesture happens, after
     * onCreate has set both.
     */
    ItemTouchHelper.Callback callback = new DragCallback();
    public Adapter_ImageEdit editImageAdapter;
    private emptyRecyclerview emptyRecyclerview;
    /**
     * True whenever the launching intent has an extra_from_preview key, whatever its value.
     */
    public boolean Preview = false;
    public mApp myApplication;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with the custom result code 1001 is handled; every other result is
        // ignored. The returned intent must carry both the uri_new and position extras.
        if (requestCode == 100 && resultCode == 1001) {
            String newImagePath = intent.getExtras().get("uri_new").toString();
            // Only the image path is set on the replacement ImageData.
            ImageData imageData = new ImageData();
            imageData.setImagePath(newImagePath);
            // The same position extra picks the slot in the shared selection and the grid cell to
            // redraw, so only that one cell is rebound instead of the whole grid.
            this.myApplication.ReplaceSelectedImage(imageData, intent.getExtras().getInt("position"));
            Adapter_ImageEdit adapter_ImageEdit = this.editImageAdapter;
            if (adapter_ImageEdit != null) {
                adapter_ImageEdit.notifyItemChanged(intent.getExtras().getInt("position"));
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_arrange);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout bannerLayout = findViewById(R.id.admobBanner);
        // Loads a banner ad into the admobBanner container.
        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(this, bannerLayout);
        this.adapterAlbums = new Adapter_albums(this);
        this.Preview = getIntent().hasExtra("extra_from_preview");
        this.myApplication = mApp.getInstance();
        // Marks edit mode for the shared mApp while the user is arranging; ClickDone sets it back
        // to false.
        this.myApplication.isEdit_modeenable = true;
        this.emptyRecyclerview = (emptyRecyclerview) findViewById(R.id.VideoAlbum);
        // Two columns, scrolling vertically, with no reversed layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        this.editImageAdapter = new Adapter_ImageEdit(this);
        this.emptyRecyclerview.setLayoutManager(gridLayoutManager);
        this.emptyRecyclerview.setItemAnimator(new DefaultItemAnimator());
        this.emptyRecyclerview.setEmptyView(findViewById(R.id.LinearEmptylist));
        this.emptyRecyclerview.setAdapter(this.editImageAdapter);
        if (this.editImageAdapter != null) {
            this.editImageAdapter.notifyDataSetChanged();
        }
        // Dragging grid items reorders them through DragCallback.
        new ItemTouchHelper(this.callback).attachToRecyclerView(this.emptyRecyclerview);
        findViewById(R.id.arrange_photo_done_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The interstitial comes first; ClickDone runs only when AdmobGeneral calls back,
                // so moving on depends on that callback being invoked.
                AdmobGeneral.getInstance().displayAdmobInterstitial(PhotosArrangeActivity.this, new AdmobGeneral.AdmobCallback() {
                    public void callbackCall() {
                        PhotosArrangeActivity.this.ClickDone();
                    }
                });
            }
        });
    }

    public void onResume() {
        super.onResume();
        Adapter_ImageEdit adapter_ImageEdit = this.editImageAdapter;
        if (adapter_ImageEdit != null) {
            // Rebinds the whole grid each time the activity comes back to the front, for example
            // after the image editor returns.
            adapter_ImageEdit.notifyDataSetChanged();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(" : onResume() ");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from R.menu.selection; only the home item is handled below.
        getMenuInflater().inflate(R.menu.selection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint({"WrongConstant"})
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home empties video_images and the selection, then brings MainActivity forward. With
        // clear-top and single-top, an existing MainActivity is reused and every activity above it
        // is removed.
        if (menuItem.getItemId() == android.R.id.home) {
            this.adapterAlbums.notifyDataSetChanged();
            this.myApplication.video_images.clear();
            this.myApplication.clearAllSelection();
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @SuppressLint({"WrongConstant"})
    public void ClickDone() {
        this.myApplication.isEdit_modeenable = false;
        if (this.myApplication.getSelectedImages().size() >= 3) {
            // This activity is not finished here, so it stays below VideoEditorActivity in the
            // back stack.
            startActivity(new Intent(this, VideoEditorActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            Toast.makeText(this, "Need Minimum 3 Photo For Create Video", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint({"WrongConstant"})
    public void GoBack() {
        // Opens MainActivity with the same flags as the home item, but it clears nothing and does
        // not finish this activity.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public void onStart() {
        super.onStart();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(" : onStart() ");
    }

    public void onRestart() {
        super.onRestart();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(" : onRestart() ");
    }

    public void onPause() {
        super.onPause();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(" : onPause() ");
    }

    public void onStop() {
        super.onStop();
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(" : onStop() ");
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        // Unlike home, back clears the selection but keeps video_images. It also uses only
        // clear-top, so an existing MainActivity in the standard launch mode is recreated rather
        // than reused.
        this.adapterAlbums.notifyDataSetChanged();
        this.myApplication.clearAllSelection();
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Supports dragging only. getMovementFlags grants no swipe directions, so onSwiped is never
     * triggered.
     */
    class DragCallback extends ItemTouchHelper.Callback {
        DragCallback() {
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // When a drag is released, the state returns to idle and the whole grid is
                // rebound, which refreshes any per-position content after several swaps.
                PhotosArrangeActivity.this.editImageAdapter.notifyDataSetChanged();
            }
        }

        public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder viewHolder2, int toPos, int x, int y) {
            // ItemTouchHelper calls this after onMove returns true. The swap uses the holders'
            // current adapter positions rather than the fromPos and toPos arguments.
            PhotosArrangeActivity.this.editImageAdapter.swap(viewHolder.getAdapterPosition(), viewHolder2.getAdapterPosition());
            // min_pos keeps the lowest position touched by any move so far. For example, if
            // min_pos is 5 and an image moves from 3 to 2, min_pos becomes 2; a later move from 7
            // to 8 leaves it at 2.
            PhotosArrangeActivity.this.myApplication.min_pos = Math.min(PhotosArrangeActivity.this.myApplication.min_pos, Math.min(fromPos, toPos));
            mApp.bbreak = true;
        }

        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // All four directions are allowed because the items sit in a grid, where a drag can go
            // sideways as well as up and down.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder2) {
            // Accepts every drop target, so any cell can be swapped with any other.
            return true;
        }

        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
