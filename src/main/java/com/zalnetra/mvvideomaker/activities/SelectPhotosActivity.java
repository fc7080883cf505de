/*
 * Lets the user pick images for a video, with the shared mApp instance holding the selection.
 * Three lists work together: a vertical album list, a three-column image grid and a three-column
 * grid of selected images. Each click listener refreshes the other lists and the "Selected Photo
 * N" counter from the shared selection. onPause and onResume together decide whether the selection
 * is wiped, so a fresh pick starts empty while a return keeps the picks. Done needs at least three
 * images, then either returns RESULT_OK in preview mode or opens PhotoEditorActivity.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.Adapter_albumImage;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.Adapter_albums;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.SelectedImageExpandedAdapter;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.emptyRecyclerview;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.OnItemClickListner;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.FileUtil;

public class SelectPhotosActivity extends Activity {

    /**
     * This is the same key that onCreate checks as a literal string.
     */
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    public Adapter_albumImage albumImage;
    private RecyclerView album_rcView;
    private Button btnclear;
    private emptyRecyclerview emptyView;
    private int requestCode;
    public mApp myApplication;
    private Adapter_albums photoAlbums;
    private RecyclerView re_ImgView;
    public SelectedImageExpandedAdapter selectedImageExpandedAdapter;
    private CustomTextView tvImageClear;
    private View view;
    public CustomTextView yvImagecount;
    /**
     * Set in onCreate when the launching intent has the extra_from_preview key. In preview mode,
     * Done, back and home all return RESULT_OK and keep the selection.
     */
    public boolean Preview = false;
    /**
     * Becomes true at every onPause. onResume reads it to tell a return from a first start, then
     * resets it.
     */
    boolean pause = false;

    public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(parent, name, context, attributeSet);
    }

    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(name, context, attributeSet);
    }

    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_selection);
        this.myApplication = mApp.getInstance();
        this.Preview = getIntent().hasExtra("extra_from_preview");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.yvImagecount = (CustomTextView) findViewById(R.id.count_imgs);
        this.tvImageClear = (CustomTextView) findViewById(R.id.all_clr);
        this.re_ImgView = (RecyclerView) findViewById(R.id.image_album_view);
        this.album_rcView = (RecyclerView) findViewById(R.id.imagesList);
        this.emptyView = (emptyRecyclerview) findViewById(R.id.selected_imgV);
        this.view = findViewById(R.id.main_layout);
        findViewById(R.id.done_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Three or more images are required. With 2, only the toast appears and the
                // selection is left as it is.
                if (SelectPhotosActivity.this.myApplication.getSelectedImages().size() >= 3) {
                    SelectPhotosActivity.this.NextActivity();
                } else {
                    Toast.makeText(SelectPhotosActivity.this.getApplicationContext(), "Select More Than 3 Photos For Create Video", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.btnclear = (Button) findViewById(R.id.clr_btn);
        this.photoAlbums = new Adapter_albums(this);
        this.albumImage = new Adapter_albumImage(this);
        this.selectedImageExpandedAdapter = new SelectedImageExpandedAdapter(this);
        // Albums are listed vertically, while the image grid and the selected grid each use three
        // columns.
        this.re_ImgView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.re_ImgView.setItemAnimator(new DefaultItemAnimator());
        this.re_ImgView.setAdapter(this.photoAlbums);
        this.album_rcView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.album_rcView.setItemAnimator(new DefaultItemAnimator());
        this.album_rcView.setAdapter(this.albumImage);
        this.emptyView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.emptyView.setItemAnimator(new DefaultItemAnimator());
        this.emptyView.setAdapter(this.selectedImageExpandedAdapter);
        // Shows the count as it stands at creation. In non-preview mode, the first onResume then
        // resets it to 0 together with the selection.
        this.yvImagecount.setText("Selected Photo " + String.valueOf(this.myApplication.getSelectedImages().size()));
        // The clear button and the clear text view both run clearData.
        this.btnclear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SelectPhotosActivity.this.clearData();
            }
        });
        this.photoAlbums.setOnItemClickListner(new AlbumClickListener());
        this.albumImage.setOnItemClickListner(new AlbumImageClickListener());
        this.selectedImageExpandedAdapter.setOnItemClickListner(new SelectedImageClickListener());
        this.tvImageClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SelectPhotosActivity.this.clearData();
            }
        });
    }

    public void onResume() {
        super.onResume();
        try {
            // Only the first resume of a fresh pick starts from an empty selection: one opened from
            // preview, or returned to, keeps it. A failure only shows a short toast, and the
            // refresh below still happens.
            if (!this.pause && !this.Preview) {
                this.myApplication.clearAllSelection();
                this.yvImagecount.setText("Selected Photo 0");
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "opps ! try again", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // This block runs after the clearing block, which reads pause before it is reset here. If
        // the order were reversed, every resume would look like a first start and would wipe the
        // selection. An exception here is only printed.
        try {
            this.albumImage.notifyDataSetChanged();
            this.selectedImageExpandedAdapter.notifyDataSetChanged();
            if (this.pause) {
                this.pause = false;
                // On a return, the counter is rebuilt from the selection, which the first block
                // left untouched.
                this.yvImagecount.setText("Selected Photo " + String.valueOf(this.myApplication.getSelectedImages().size()));
                this.albumImage.notifyDataSetChanged();
                this.selectedImageExpandedAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        super.onPause();
        this.pause = true;
    }

    /**
     * In non-preview mode, home empties video_images and the selection and simply finishes,
     * without starting MainActivity as back does. In preview mode it returns RESULT_OK and leaves
     * the selection as it is.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            this.requestCode = 100;
            if (!this.Preview) {
                this.myApplication.video_images.clear();
                this.myApplication.clearAllSelection();
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else if (itemId == R.id.menu_done) {
            // Returning false marks the done item as not consumed and skips the superclass
            // handler.
            return false;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * In preview mode the selection is handed back to the caller through RESULT_OK. Otherwise
     * FileUtil.deleteFileInDir runs on FileUtil.getSlideVideo() before PhotoEditorActivity starts.
     */
    public void NextActivity() {
        if (this.Preview) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        FileUtil.deleteFileInDir(FileUtil.getSlideVideo());
        // This activity is not finished here, so coming back runs onResume with pause set to true
        // and the picks are kept.
        startActivity(new Intent(getApplicationContext(), PhotoEditorActivity.class));
    }

    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        this.requestCode = 100;
        if (this.Preview) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The clearing is wrapped in a try so that a failure still leads back to MainActivity.
        try {
            this.myApplication.video_images.clear();
            this.myApplication.clearAllSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    public void clearData() {
        // Removing from the last index down keeps the remaining indices valid. For 3 images it
        // removes indices 2, 1 and 0. An ascending loop would shift the items after each removal
        // and skip some. On an empty selection the loop does not run at all.
        for (int index = this.myApplication.getSelectedImages().size() - 1; index >= 0; index--) {
            this.myApplication.removeSelectedImage(index);
        }
        this.yvImagecount.setText("Selected Photo 0");
        this.selectedImageExpandedAdapter.notifyDataSetChanged();
        this.albumImage.notifyDataSetChanged();
    }

    class AlbumClickListener implements OnItemClickListner<Object> {
        AlbumClickListener() {
        }

        public void onItemClick(View view, Object obj) {
            // A click on an album only rebinds the image grid; the counter and the selected grid
            // are not touched.
            SelectPhotosActivity.this.albumImage.notifyDataSetChanged();
        }
    }

    class SelectedImageClickListener implements OnItemClickListner<Object> {
        SelectedImageClickListener() {
        }

        public void onItemClick(View view, Object obj) {
            // After a click in the selected grid, the counter is recomputed from the shared
            // selection and the image grid is rebound so it matches.
            SelectPhotosActivity.this.yvImagecount.setText("Selected Photo " + String.valueOf(SelectPhotosActivity.this.myApplication.getSelectedImages().size()));
            SelectPhotosActivity.this.albumImage.notifyDataSetChanged();
        }
    }

    class AlbumImageClickListener implements OnItemClickListner<Object> {
        AlbumImageClickListener() {
        }

        public void onItemClick(View view, Object obj) {
            // This mirrors SelectedImageClickListener: after a click in the image grid, the
            // counter and the selected grid are refreshed.
            SelectPhotosActivity.this.yvImagecount.setText("Selected Photo " + String.valueOf(SelectPhotosActivity.this.myApplication.getSelectedImages().size()));
            SelectPhotosActivity.this.selectedImageExpandedAdapter.notifyDataSetChanged();
        }
    }
}
