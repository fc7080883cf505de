/*
 * Edits the user's selected photos one at a time and writes each result back into the app's
 * selection. onCreate binds the views, reads the selected image paths into listPathFrames, and
 * loads the first photo through nextFrame and addBackground. addBackground shows the photo in a
 * resizable square over a blurred copy and adds full-size filter and border overlay views above
 * it. Tool tabs switch a ViewFlipper panel and show fragments that onCreate added hidden, and
 * stickers and text become StickerViewEdit views in the same root layout. Saving snapshots the
 * composed area to a numbered JPEG and replaces the matching selected image, then loads the next
 * photo or, after the last one, opens the arrange screen.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.Adapter_ImageEdit;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.Adapter_albums;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.MultiTouchListener;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.Creative_ActivityBase;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.asyncloader.IDoBackGround;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.BackgroundFragment;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.BitmapUtil;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.Configg;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.FileUtil;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.FilterFragment;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.LayoutUtil;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.TextFragment;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.adapter.MyAdapter;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.adapter.UtiLibs;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.edit.ItemView;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.edit.StickerFragment;
import com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.edit.StickerViewEdit;
import com.wonderkiln.blurkit.BlurKit;

import java.util.ArrayList;

public class PhotoEditorActivity extends Creative_ActivityBase {
    /**
     * Holds the latest confirm dialog built by goBackDialog so its button handlers can dismiss it.
     */
    public static Dialog dialogback;
    /**
     * Original position of each path in listPathFrames, filled 0, 1, 2, ... by getData; the save
     * step looks up indexFrame - 1 here to find which selected image to replace. It is static, so
     * it belongs to the class rather than to one activity instance.
     */
    public static ArrayList<Integer> listPathpos;
    private static final String TAG = "PhotoEditorActivity";
    public RelativeLayout RelLayoutMain;
    public RelativeLayout RelativeLayoutRootView;
    private TextView TvFrameCount;
    private BackgroundFragment backgroundFragment;
    /**
     * Square, centered size of the photo frame; addBackground creates it and SizeSeekBarListener
     * changes its width and height in place.
     */
    FrameLayout.LayoutParams layoutMirrorParams;
    private FilterFragment filterFragment;
    private ViewFlipper flipperEditor;
    private ImageView ivBackgroundBlur;
    private ImageView ivSticker;
    private LinearLayout llSave;
    private StickerFragment stickerFragment;
    private StickerViewEdit stickerViewEdit;
    private TextFragment tvFragment;
    private View[] viewMenuBottomList;
    /**
     * When non-null, flip and rotate transform it together with bitmapMain.
     */
    private Bitmap Tempbitmap;
    /**
     * Working copy of the current photo shown in ivMain; flip and rotate replace it with
     * transformed bitmaps.
     */
    private Bitmap bitmapMain;
    /**
     * Unblurred resample of the current photo used as the blur source; each blur call reloads it
     * from strGlobalpath afterwards, so the next radius is applied to the original rather than on
     * top of an earlier blur.
     */
    private Bitmap mainBitmap;
    private RecyclerView BorderRecyclerView;
    private SeekBar SbBlur, SbSize;
    protected mApp myApplication;
    public int nextScreenId;
    public ImageView ivBorderImage, ivFlterImage;
    /**
     * Border drawables offered in the border list; index 0 is the no-border entry, which
     * BorderIndexListener handles by clearing the overlay.
     */
    int[] iconBorderlist;
    /**
     * Number of frames loaded so far, so after nextFrame it is the 1-based position of the photo
     * on screen; with 3 photos, the second one shows with indexFrame 2 and is saved as 1.jpg.
     */
    public int indexFrame = 0;
    public ArrayList<String> listPathFrames;
    public FrameLayout frameLayoutFlip;
    /**
     * Target file for the frame being saved; the capture step overwrites it with the path that
     * saveBitmapToLocal returns.
     */
    public String str_SavePath = "";
    Adapter_albums adapterAlbums;
    ImageView ivMain;
    /**
     * Str_NewPath is the path last taken from listPathFrames; strGlobalpath keeps the loaded
     * photo's path so the blur code can resample it again.
     */
    private String Str_NewPath = "", strGlobalpath;
    private CustomTextView done_next;
    private boolean connected = false;
    private Adapter_ImageEdit editImageAdapter;

    /**
     * Rebuilds the editing surface for one photo: it resamples the file to the screen width, sizes
     * the frame to a centered square of SCREENWIDTH - 200, and shows a copy in ivMain and in the
     * background view. It then adds fresh filter and border overlay views and sets up both seek
     * bars. The blur bar is set up whether or not the photo loaded.
     */
    private void addBackground(String path) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        strGlobalpath = path;
        mainBitmap = BitmapUtil.resampleImage(path, Configg.SCREENWIDTH);
        if (mainBitmap != null) {
            // Hands the resample to the application object before any blur, flip or rotate touches
            // it.
            myApplication.setBitmapOld(mainBitmap);
            layoutMirrorParams = new FrameLayout.LayoutParams(Configg.SCREENWIDTH - 200, Configg.SCREENWIDTH - 200);
            layoutMirrorParams.leftMargin = 0;
            layoutMirrorParams.topMargin = 0;
            layoutMirrorParams.gravity = Gravity.CENTER;
            frameLayoutFlip.setLayoutParams(layoutMirrorParams);

            // A copy: mainBitmap is blurred in place for the background.
            bitmapMain = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);

            addMirrorToLayout(bitmapMain, 0);

            // The background starts with the unblurred copy; initBlur below replaces it with a
            // blurred bitmap.
            ivBackgroundBlur.setImageBitmap(bitmapMain);

            // Filter overlay, a SCREENWIDTH square at the root's top-left; it is added before the
            // border view so the border draws over the filter.
            ivFlterImage = LayoutUtil.createImageView(this, 0, 0, Configg.SCREENWIDTH, Configg.SCREENWIDTH);
            RelativeLayoutRootView.addView(ivFlterImage);

            ivBorderImage = LayoutUtil.createImageView(this, 0, 0, Configg.SCREENWIDTH, Configg.SCREENWIDTH);
            RelativeLayoutRootView.addView(ivBorderImage);

            // The bar starts at the frame's size, SCREENWIDTH - 200, for example 880 of 1080.
            SbSize.setMax(Configg.SCREENWIDTH);
            SbSize.setProgress(Configg.SCREENWIDTH - 200);
            SbSize.setOnSeekBarChangeListener(new SizeSeekBarListener());

        } else {
            Toast.makeText(PhotoEditorActivity.this, "Photo Select Error", Toast.LENGTH_LONG).show();
        }
        // The blur bar starts at its top value of 25, matching the updateBlur(25) that initBlur
        // ends with.
        SbBlur.setMax(25);
        SbBlur.setProgress(25);
        // Blurs once at radius 1, then again from a fresh resample at 25; see initBlur.
        initBlur(1);

        SbBlur.setOnSeekBarChangeListener(new BlurSeekBarListener());
    }

    /**
     * Copies the image paths of the app's current selection into listPathFrames, records each
     * path's position in listPathpos, and then loads the first frame.
     */
    private void getData() {
        ArrayList<ImageData> selectedImages = myApplication.getSelectedImages();
        if (listPathFrames == null) {
            listPathFrames = new ArrayList<String>();
            listPathpos = new ArrayList<Integer>();
        } else {
            listPathFrames.clear();
        }
        for (int i = 0; i < selectedImages.size(); i++) {
            listPathFrames.add(selectedImages.get(i).imagePath);
            listPathpos.add(i);
        }
        if (listPathFrames != null) {
            nextFrame();
        } else {
            finish();
        }
    }

    /**
     * Loads the photo at indexFrame and then advances the counter shown as k/n; with 3 photos, the
     * first call loads index 0 and shows 1/3. An empty list shows a toast, and any exception while
     * loading is caught and reported with the same toast instead of crashing the screen.
     */
    public void nextFrame() {
        try {
            if (listPathFrames.size() > 0) {
                Str_NewPath = listPathFrames.get(indexFrame);
            } else {
                Toast.makeText(myApplication, "Unable to get Images , please try Again", Toast.LENGTH_LONG).show();
            }
            if (Str_NewPath != null)
                addBackground(Str_NewPath);
            indexFrame = indexFrame + 1;
            TvFrameCount.setText(indexFrame + "/" + listPathFrames.size());
        } catch (Exception e) {
            Toast.makeText(myApplication, "Unable to get Images , please try Again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Names the output file after the frame's 0-based index, which is indexFrame - 1 because
     * nextFrame has already advanced the counter. It takes the active sticker out of edit mode
     * before the snapshot and hands off to doBackGround with SaveCompleteListener, which captures
     * the frame and then moves on.
     */
    private void saveContent() {
        showLoading();
        str_SavePath = FileUtil.getImageInput() + "/" + (indexFrame - 1) + ".jpg";

        if (stickerViewEdit != null) {
            stickerViewEdit.setInEdit(false);
        }
        this.doBackGround(new SaveCompleteListener());
    }

    /**
     * Switches the previously current sticker out of edit mode and makes the given one current.
     */
    private void setCurrentEdit(StickerViewEdit stickerView) {
        if (stickerViewEdit != null) {
            stickerViewEdit.setInEdit(false);
        }
        stickerViewEdit = stickerView;
        stickerViewEdit.setInEdit(true);
    }

    /**
     * Looks up the seven bottom tab views once, on the first call, in the order blur, filter,
     * border, emoji, text, flip, rotate; onClick passes positions 0 to 6 in that same order.
     */
    private void setTabMenuBottom(int position) {
        if (viewMenuBottomList == null) {
            viewMenuBottomList = new View[7];
            viewMenuBottomList[0] = findViewById(R.id.iv_blur);
            viewMenuBottomList[1] = findViewById(R.id.iv_filter);
            viewMenuBottomList[2] = findViewById(R.id.iv_border);
            viewMenuBottomList[3] = findViewById(R.id.iv_emoji);
            viewMenuBottomList[4] = findViewById(R.id.iv_addtext);
            viewMenuBottomList[5] = findViewById(R.id.iv_flip);
            viewMenuBottomList[6] = findViewById(R.id.iv_rotate);

        }
    }

    @SuppressLint("ResourceType")
    public void addMirrorToLayout(Bitmap bitmap, int resId) {
        ivMain.setImageBitmap(bitmap);
        frameLayoutFlip.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Turns typed text into a sticker. It clears the EditText's background, cursor, error and
     * selection so the snapshot holds only the text, then draws the view into a bitmap of its
     * current size and adds it over the photo as a full-size StickerViewEdit. Empty text adds
     * nothing. The EditText must already be laid out, because Bitmap.createBitmap rejects a zero
     * width or height.
     */
    public void addStickerText(EditText editText) {
        if (editText.getText().toString().length() == 0) {
            return;
        }
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        editText.setCursorVisible(false);
        editText.setSelectAllOnFocus(false);
        editText.setError(null);
        editText.setSelected(false);
        editText.clearComposingText();
        Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editText.layout(0, 0, editText.getWidth(), editText.getHeight());
        editText.draw(canvas);
        final StickerViewEdit itemView = new StickerViewEdit(this, false);
        itemView.setBitmap(BitmapUtil.alPhaBitmap(bitmap, 1), UtiLibs.getStatusBarHeight(this));
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayoutRootView.addView(itemView, layoutParams);
        // Pairs the sticker view with its unprocessed bitmap; the delete and bring-to-top handlers
        // remove the view through this pair.
        final ItemView sticker = new ItemView(itemView, bitmap);
        setCurrentEdit(itemView);
        itemView.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDeleteClick() {
                RelativeLayoutRootView.removeView(sticker.view);
            }

            @Override
            public void onEdit(StickerViewEdit view) {
                view.setInEdit(false);
                view.setInEdit(true);
            }

            // Removing the view and adding it again moves it to the end of the child list, so it
            // draws above the other stickers and overlays.
            @Override
            public void onTop(StickerViewEdit view) {
                RelativeLayoutRootView.removeView(sticker.view);
                RelativeLayoutRootView.addView(view, layoutParams);
            }

        });
    }

    /**
     * Works like addStickerText but for a drawable resource from the sticker panel; the new
     * sticker becomes the current edit.
     */
    public void addStickerView(int drawableId) {
        final StickerViewEdit sticker = new StickerViewEdit(this, false);
        sticker.setImageResource(drawableId);
        RelativeLayoutRootView.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCurrentEdit(sticker);
        sticker.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDeleteClick() {
                RelativeLayoutRootView.removeView(sticker);
            }

            @Override
            public void onEdit(StickerViewEdit view) {
                view.setInEdit(false);
                view.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewEdit view) {

            }
        });
    }

    /**
     * Returns the tool area to flipper child 7, the resting panel that back and the flip and
     * rotate tabs also show.
     */
    public void clearViewFlipper() {
        flipperEditor.setDisplayedChild(7);
        setTabMenuBottom(-1);
    }

    /**
     * Shows the filter fragment if it is hidden, fetching it by the tag it was added with in
     * onCreate, so the instance held by the FragmentManager is the one shown.
     */
    public void changeFilterState() {
        if (!filterFragment.getShowFragment()) {
            filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter");
            filterFragment.show();
        }
    }

    /**
     * Follows the same pattern for the sticker fragment added under the tag Emoji.
     */
    public void changeStickerState() {
        if (!stickerFragment.getShowFragment()) {
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            stickerFragment.show();
        }
    }

    /**
     * Binds the views that the later setup uses. It must run before getData, because the first
     * frame load writes to the frame layout, the background view, the root view and both seek
     * bars. The main container is forced to a square of screen width, so the editing area is
     * square.
     */
    public void iniUI() {
        llSave = (LinearLayout) findViewById(R.id.llSave);
        llSave.setOnClickListener(this);
        TvFrameCount = (TextView) findViewById(R.id.tv_frame_count);
        frameLayoutFlip = (FrameLayout) findViewById(R.id.frameLayoutMirror);
        frameLayoutFlip.setOnTouchListener(new MultiTouchListener());

        RelLayoutMain = (RelativeLayout) findViewById(R.id.rlMainALl);
        RelLayoutMain.getLayoutParams().width = Configg.SCREENWIDTH;
        RelLayoutMain.getLayoutParams().height = Configg.SCREENWIDTH;

        RelativeLayoutRootView = (RelativeLayout) findViewById(R.id.rlMain);

        flipperEditor = (ViewFlipper) findViewById(R.id.view_flipper_editor);
        flipperEditor.setDisplayedChild(7);
        BorderRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Border);
        ivBackgroundBlur = (ImageView) findViewById(R.id.ivBackgroundBlur);
        SbSize = (SeekBar) findViewById(R.id.sb_size);
        SbBlur = (SeekBar) findViewById(R.id.sb_blur);
    }

    /**
     * Adds the text fragment hidden under the tag Text, which the text tab looks up to show it.
     */
    public void initAddTextUI() {
        tvFragment = new TextFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_text, tvFragment, "Text");
        transaction.hide(tvFragment);
        transaction.commit();
    }

    /**
     * Adds the background fragment hidden under the tag background.
     */
    public void initBackgroundUI() {
        backgroundFragment = new BackgroundFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_background, backgroundFragment, "background");
        transaction.hide(backgroundFragment);
        transaction.commit();
    }

    /**
     * Blurs mainBitmap at the given radius and shows it, reloads an unblurred mainBitmap, and then
     * calls updateBlur(25). The view therefore ends at radius 25, with mainBitmap unblurred again
     * for the next change.
     */
    public void initBlur(int BlurRadius) {
        BlurKit.getInstance().blur(mainBitmap, BlurRadius);
        ivBackgroundBlur.setImageBitmap(mainBitmap);
        mainBitmap = BitmapUtil.resampleImage(strGlobalpath, Configg.SCREENWIDTH);
        updateBlur(25);
    }

    /**
     * Adds the sticker fragment hidden under the tag Emoji, which changeStickerState looks up.
     */
    public void initEmojiUI() {
        stickerFragment = new StickerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_emoji, stickerFragment, "Emoji");
        transaction.hide(stickerFragment);
        transaction.commit();
    }

    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        if (flipperEditor.getDisplayedChild() != 7) {
            flipperEditor.setDisplayedChild(7);
            setTabMenuBottom(-1);
            return;
        }
        goBackDialog();
    }


    @SuppressLint("ResourceType")
    public void goBackDialog() {
        dialogback = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialogback.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogback.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogback.setContentView(R.layout.goback_dialog);
        RelativeLayout closeVideo = dialogback.findViewById(R.id.yes);
        RelativeLayout no = dialogback.findViewById(R.id.no);

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogback.dismiss();
            }
        });

        closeVideo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                adapterAlbums.notifyDataSetChanged();
                PhotoEditorActivity.this.myApplication.clearAllSelection();
                nextScreenId = 100;
                startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                dialogback.dismiss();
            }
        });
        dialogback.setCancelable(false);
        dialogback.show();
    }

    /**
     * Routes the save button and the bottom tabs. Each tab shows its flipper panel (blur 1, filter
     * 2, border 4, emoji 5, text 6), and the filter, emoji and text tabs also reveal their
     * fragment. Flip and rotate change the photo at once and leave the resting panel 7 showing.
     */
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llSave:
                saveContent();
                break;

            case R.id.iv_blur:
                setTabMenuBottom(0);
                flipperEditor.setDisplayedChild(1);
                break;
            case R.id.iv_filter:
                setTabMenuBottom(1);
                flipperEditor.setDisplayedChild(2);
                changeFilterState();
                break;

            case R.id.iv_border:
                setTabMenuBottom(2);
                flipperEditor.setDisplayedChild(4);
                break;
            case R.id.iv_emoji:
                setTabMenuBottom(3);
                flipperEditor.setDisplayedChild(5);
                changeStickerState();
                break;
            case R.id.iv_addtext:
                setTabMenuBottom(4);
                flipperEditor.setDisplayedChild(6);
                if (!tvFragment.getShowFragment()) {
                    tvFragment = (TextFragment) getSupportFragmentManager().findFragmentByTag("Text");
                    tvFragment.show();
                }
                break;
            case R.id.iv_flip:
                setTabMenuBottom(5);
                flipperEditor.setDisplayedChild(7);
                if (Tempbitmap != null) {
                    // Flips Tempbitmap and bitmapMain together so both keep the same orientation;
                    // the on-screen image then comes from Tempbitmap.
                    bitmapMain = BitmapUtil.flipVBitmap(bitmapMain);
                    Tempbitmap = BitmapUtil.flipVBitmap(Tempbitmap);
                    ivMain.setImageBitmap(Tempbitmap);
                    ivMain.invalidate();
                    break;
                } else if (bitmapMain != null) {
                    bitmapMain = BitmapUtil.flipVBitmap(bitmapMain);
                    ivMain.setImageBitmap(bitmapMain);
                    ivMain.invalidate();
                    break;
                }
                // no bitmap to flip: continue with the rotate handling
            case R.id.iv_rotate:
                // Each tap turns the photo by 90 degrees, so four taps bring it back to where it
                // started.
                setTabMenuBottom(6);
                flipperEditor.setDisplayedChild(7);
                if (Tempbitmap != null) {
                    bitmapMain = BitmapUtil.rotateBitmap(bitmapMain, 90);
                    Tempbitmap = BitmapUtil.rotateBitmap(Tempbitmap, 90);
                    ivMain.setImageBitmap(bitmapMain);
                    ivMain.invalidate();
                } else if (bitmapMain != null) {
                    bitmapMain = BitmapUtil.rotateBitmap(bitmapMain, 90);
                    ivMain.setImageBitmap(bitmapMain);
                    ivMain.invalidate();
                } else {
                    saveContent();
                }
                break;
        }
    }


    public void onStart() {
        super.onStart();
    }

    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myApplication = (mApp) this.getApplicationContext();

        editImageAdapter = new Adapter_ImageEdit(this);
        adapterAlbums = new Adapter_albums(this);

        Configg.init(this);

        BlurKit.init(this);
        ivSticker = (ImageView) findViewById(R.id.img_sticker);

        // Sets the connected flag when either mobile data or Wi-Fi reports CONNECTED.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for network types the device does not support
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to a network
            connected = true;
        } else
            connected = false;

        ivMain = (ImageView) findViewById(R.id.img_main);
        iniUI();
        getData();
        initBackgroundUI();
        filterFragment = new FilterFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_filter, filterFragment, "Filter");
        transaction.hide(filterFragment);
        transaction.commit();
        // Index 0 is the no-border choice, and the other entries map straight to frame drawables,
        // so list position 3 loads frame_3.
        iconBorderlist = new int[]{R.drawable.icon_none, R.drawable.frame_1,
                R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5,
                R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9,
                R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13,
                R.drawable.frame_14, R.drawable.frame_15, R.drawable.frame_16, R.drawable.frame_17,
                R.drawable.frame_18, R.drawable.frame_19, R.drawable.frame_20};

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The adapter reports taps to BorderIndexListener, which applies the chosen drawable to
        // ivBorderImage.
        MyAdapter borderAdapter = new MyAdapter(iconBorderlist, new BorderIndexListener(), getResources().getColor(R.color.black), getResources().getColor(R.color.backcustom), false, true);

        BorderRecyclerView.setLayoutManager(layoutManager);
        BorderRecyclerView.setAdapter(borderAdapter);
        BorderRecyclerView.setItemAnimator(new DefaultItemAnimator());

        initEmojiUI();
        initAddTextUI();
        // The editor opens on the blur panel.
        flipperEditor.setDisplayedChild(1);
    }

    /**
     * Blurs the unblurred mainBitmap at the given radius and displays that blurred bitmap. It then
     * resamples a fresh mainBitmap from strGlobalpath, so the next call again starts from the
     * original photo.
     */
    public void updateBlur(int BlurRadius) {
        BlurKit.getInstance().blur(mainBitmap, BlurRadius);
        ivBackgroundBlur.setImageBitmap(mainBitmap);
        mainBitmap = BitmapUtil.resampleImage(strGlobalpath, Configg.SCREENWIDTH);
    }

    /**
     * Loads a drawable resource asynchronously as a bitmap and delivers it to FilterTarget, which
     * places it in the filter overlay.
     */
    public void updateFilter(int resId) {
        Glide.with(this).asBitmap().load(resId).into(new FilterTarget());
    }

    /**
     * Applies a new blur only when the user lets go of the bar, so each drag triggers one blur and
     * one resample rather than one per step. A progress of 0 becomes radius 1, which keeps the
     * radius between 1 and the bar's maximum of 25.
     */
    class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        BlurSeekBarListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.sb_blur) {
                int pro = seekBar.getProgress();
                if (pro <= 0) {
                    updateBlur(1);
                } else {
                    updateBlur(pro);
                }
            }
        }
    }

    /**
     * Applies the border picked in the list: a positive index loads that drawable asynchronously
     * into ivBorderImage, and index 0 clears the overlay to transparent.
     */
    class BorderIndexListener implements MyAdapter.CurrentCollageIndexChangedListener {
        BorderIndexListener() {
        }

        public void onIndexChanged(int position) {
            if (position > 0) {
                try {
                    Glide.with(PhotoEditorActivity.this).asBitmap().load(iconBorderlist[position]).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ivBorderImage.setImageBitmap(resource);
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (position == 0) {
                ivBorderImage.setImageResource(R.color.transparent);
            }

        }
    }

    /**
     * Receives a filter bitmap from Glide and shows it over the photo at 20% opacity, so the photo
     * stays visible beneath it.
     */
    class FilterTarget extends SimpleTarget<Bitmap> {
        FilterTarget() {
        }


        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            ivFlterImage.setImageBitmap(resource);
            ivFlterImage.setAlpha(0.2f);
        }

        public void onLoadFailed(Exception e, Drawable errorDrawable) {
        }
    }

    /**
     * Drives the save. onDoBackGround queues the snapshot on the UI thread, where views are drawn.
     * onComplelted then calls updateMedia on the saved path and dismisses the loading state, and
     * either ends the editing session or loads the next frame.
     */
    class SaveCompleteListener implements IDoBackGround {
        @Override
        public void onDoBackGround(boolean isValid) {
            runOnUiThread(new CaptureRunnable());
        }

        @Override
        public void onComplelted() {
            updateMedia(str_SavePath);
            dismissLoading();
            // indexFrame equals the list size once the last photo has been loaded, for example 3
            // of 3, so the edited set moves on to PhotosArrangeActivity.
            if (indexFrame == listPathFrames.size()) {
                nextScreenId = 102;
                startActivity(new Intent(PhotoEditorActivity.this, PhotosArrangeActivity.class));
                finish();
            } else {
                // Border and filter overlays and the stickers are cleared so the next frame starts
                // without them.
                ivBorderImage.setImageResource(R.color.transparent);
                updateFilter(android.R.color.transparent);
                ivFlterImage.setImageResource(R.color.transparent);
                // This also removes the filter and border overlay views; addBackground, reached
                // through nextFrame, creates new ones for the next photo.
                RelativeLayoutRootView.removeAllViews();
                nextFrame();
            }
        }

        /**
         * Draws the square editing area into an ARGB bitmap, saves it, and puts the saved path
         * into the app's selection at the position recorded for this frame; for the first photo it
         * looks up 0 in listPathpos.
         */
        private class CaptureRunnable implements Runnable {
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(RelativeLayoutRootView.getWidth(), RelLayoutMain.getHeight(), Bitmap.Config.ARGB_8888);
                RelLayoutMain.draw(new Canvas(bitmap));
                str_SavePath = BitmapUtil.saveBitmapToLocal(str_SavePath, bitmap);
                if (listPathpos.indexOf(indexFrame - 1) >= 0) {
                    try {
                        ImageData image = new ImageData();
                        image.setImagePath(str_SavePath);
                        // An out-of-range position is logged and skipped, so the selection keeps
                        // its old image at that place.
                        myApplication.ReplaceSelectedImage(image, listPathpos.indexOf(indexFrame - 1));

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Resizes the photo frame as the bar moves and keeps it square at an even size: progress 881
     * becomes 882 for both width and height.
     */
    class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        SizeSeekBarListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress % 2 != 0)
                progress++;
            layoutMirrorParams.height = progress;
            layoutMirrorParams.width = progress;
            frameLayoutFlip.setLayoutParams(layoutMirrorParams);
            frameLayoutFlip.invalidate();

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }
}
