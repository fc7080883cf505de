/*
 * Edits a photo inside a frame picture downloaded from a server, then saves the result as JPEG
 * files. The photo comes from an intent file path, the camera or the gallery and is kept in
 * decodeFile. A filter tap runs ApplyFilter on a background thread, starting from decodeFile, and
 * shows the result. The brightness bar only tints the photo view with a color filter. Sticker taps
 * load asset bitmaps and add StickerView children to Rl_Layout. The done button shows an
 * interstitial whose callback calls storeImage, which needs both permissions, snapshots Rl_Layout,
 * writes two files and then opens FrameSaveActivity.
 */
package com.zalnetra.mvvideomaker.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.addstickertext.AutoTextRel;
import com.zalnetra.addstickertext.Color_Module;
import com.zalnetra.addstickertext.view.ComponentInfo;
import com.zalnetra.addstickertext.view.StickerView;
import com.zalnetra.addstickertext.view.DimenUtil;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.common.AdmobGeneral;
import com.zalnetra.mvvideomaker.common.Constant;
import com.zalnetra.mvvideomaker.videomaker.MultiTouchListener;
import com.zalnetra.mvvideomaker.multitouch.TouchImageView;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.FilterListAdapter;
import com.zalnetra.mvvideomaker.videomaker.AllAdapters.StickerListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alhazmy13.imagefilter.ImageFilter;

/**
 * Serves as the filter adapter's callback and as the listener for the stickers it creates. The
 * sticker and text listener methods near the end have empty bodies, so only the filter callback
 * and the views' own behaviour change anything.
 */
public class CreateFrameActivity extends Activity implements FilterListAdapter.CallBackData, StickerView.StickerListener, AutoTextRel.TouchEventListener {
    RelativeLayout Rl_Layout;
    LinearLayout imagepick, imagecamera, imagefilter, imagesticker, imagebrightness;
    /**
     * stickerlayout is the category chooser and the other seven are its category buttons. Each
     * category has its own recycler and close button. After any category tap, at most one category
     * recycler is open.
     */
    LinearLayout stickerfunny, stickerholiday, stickermask, stickerlove, stickerpopupart, stickertravel, stickerwishes, stickerlayout;
    RelativeLayout stickerloveclose, stickerfunnyclose, stickerwishesclose, stickerholidayclose, stickermaskclose, stickerpopupartclose, stickertravelclose;
    /**
     * Request code for the gallery chooser, checked in onActivityResult. The permission request
     * also uses 1, but permission results arrive in onRequestPermissionsResult, so the two codes
     * never meet in one method.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Its progress is turned into a color filter by setBrightness. Progress 100 is the neutral
     * point; higher values lighten and lower values darken.
     */
    public SeekBar Brighness;
    /**
     * Holds the last file written by shareImage or myImage. storeImage calls myImage second, so
     * after a save this field points at the timestamped copy.
     */
    File file;
    /**
     * Shows the photo. The filters replace its bitmap, while the brightness bar sets a color
     * filter on the view itself rather than changing the bitmap.
     */
    TouchImageView photoframe_selected_image;
    String intentFilePathName;
    /**
     * Source bitmap for every filter run. It is set from the intent image, a camera result or a
     * gallery pick.
     */
    Bitmap decodeFile;
    RelativeLayout outter_relative_layout;
    /**
     * Request code for which onRequestPermissionsResult opens the camera once the permission is
     * granted.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Request code for the camera capture; onActivityResult matches it to pick up the returned
     * bitmap.
     */
    private static final int CAMERA_REQUEST = 1888;

    /**
     * Refreshed in ApplyFilter.onPostExecute after each filter run.
     */
    FilterListAdapter adapterfilter;
    RecyclerView filtersrecycler, stickerloverecycler, stickerwishesrecycler, stickerfunnyrecycler, stickerholidayrecycler, stickermaskrecycler, stickerpopupartrecycler, stickertravelrecycler;

    /**
     * Shows the frame fetched by DownloadImage, and stays empty when the download yields no
     * bitmap.
     */
    ImageView photoframeSelection;
    /**
     * Server URL of the frame image, read from shared preferences in onCreate.
     */
    String photoframes_server_link;
    /**
     * Shared between applyFilterProgress, which creates and shows a new dialog per run, and
     * ApplyFilter.onPostExecute, which dismisses the dialog this field holds at that moment.
     */
    ProgressDialog dialog;

    /**
     * Set by Filterget on the main thread and read by ApplyFilter.doInBackground. The progress
     * dialog is non-cancelable and is shown before the background work starts, so the user cannot
     * pick another filter while a run is reading this value.
     */
    private int filterpos;

    /**
     * Ten thumbnails for the filter strip. updateFilter has cases 1 to 9 and returns its input for
     * any other position, so position 0 shows the unfiltered picture.
     */
    int[] filterImageArray = {
            R.drawable.filter1,
            R.drawable.filter2,
            R.drawable.filter3,
            R.drawable.filter4,
            R.drawable.filter5,
            R.drawable.filter6,
            R.drawable.filter7,
            R.drawable.filter8,
            R.drawable.filter9,
            R.drawable.filter10,
    };

    /**
     * One asset entry list per sticker category, filled once by the matching Bind method in
     * onCreate. Each list is passed to its category's StickerListAdapter, and the item click
     * handlers index the same list with the clicked position.
     */
    ArrayList<Color_Module> array_StickerLove = new ArrayList<>();
    ArrayList<Color_Module> array_StickerWishes = new ArrayList<>();
    ArrayList<Color_Module> array_StickerFunny = new ArrayList<>();
    ArrayList<Color_Module> array_StickerHoliday = new ArrayList<>();
    ArrayList<Color_Module> array_StickerMask = new ArrayList<>();
    ArrayList<Color_Module> array_StickerPopupArt = new ArrayList<>();
    ArrayList<Color_Module> array_StickerTravel = new ArrayList<>();

    /**
     * Stores the chosen position and starts a new ApplyFilter task. AsyncTask.execute runs
     * onPreExecute at once on this thread, so the progress dialog is up before the filter runs.
     */
    @Override
    public void Filterget(int filterpos) {
        this.filterpos = filterpos;
        new ApplyFilter().execute();
    }

    /**
     * Runs updateFilter off the main thread so large bitmaps do not freeze the screen. Every run
     * starts from decodeFile, not from the picture on screen, so filters do not stack. For
     * example, picking filter 1 and then filter 4 gives an inverted original, not an inverted gray
     * image.
     */
    private class ApplyFilter extends AsyncTask<Object, Integer, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            applyFilterProgress();
        }

        @Override
        public Bitmap doInBackground(Object... objects) {
            // Any exception is printed and becomes a null result, which leaves the view unchanged.
            // One example is reading the size of a null decodeFile in cases 7 and 8.
            try {
                return updateFilter(decodeFile, filterpos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap filtered) {
            super.onPostExecute(filtered);
            // The view belongs to the main thread, so the filtered picture is shown here.
            if (filtered != null) {
                photoframe_selected_image.setImageBitmap(filtered);
            }
            // The dialog is dismissed whether or not a bitmap came back, so a failed run still
            // frees the screen.
            adapterfilter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }
    /**
     * Creates a fresh dialog on each call and stores it in dialog. setCancelable(false) and
     * setCanceledOnTouchOutside(false) keep it showing until onPostExecute dismisses it.
     */
    public void applyFilterProgress() {
        dialog = new ProgressDialog(CreateFrameActivity.this);
        dialog.setMessage("Just Wait ! Photo Filter");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Maps a filter position to one ImageFilter call and returns the library's bitmap. Position 0,
     * or any position without a case, returns the input bitmap itself. The extra numbers given for
     * NEON are passed to the library unchanged.
     */
    private Bitmap updateFilter(Bitmap bitmap, int position) {
        switch (position) {
            case 1:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GRAY);
            case 2:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.NEON, 200, 50, 100);
            case 3:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.TV);
            case 4:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.INVERT);
            case 5:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.OLD);
            case 6:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SHARPEN);
            case 7:
                // LIGHT gets the bitmap centre and the smaller half-dimension. For an 800 by 600
                // bitmap that is centre (400, 300) and value 300.
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LIGHT, bitmap.getWidth() / 2, bitmap.getHeight() / 2, Math.min(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            case 8:
                // The integer arithmetic runs before the widening to double. Width 1000 gives 500
                // * 95 / 100 = 475, and width 1001 also gives 475 because 1001 / 2 is 500.
                double width = bitmap.getWidth() / 2 * 95 / 100;
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LOMO, width);
            case 9:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SKETCH);
            default:
                return bitmap;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frameeditor);

        // downloadSetFrameImageView uses this URL below.
        photoframes_server_link = new Constant().sharedPreferenceReturningString(CreateFrameActivity.this, "sub_categories_frame_image_path");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout llAdmobBanner;
        llAdmobBanner = findViewById(R.id.admobBanner);
        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(CreateFrameActivity.this, llAdmobBanner);

        Rl_Layout = findViewById(R.id.Rl_Layout);

        imagepick = findViewById(R.id.imagepick);
        imagecamera = findViewById(R.id.imagecamera);
        imagefilter = findViewById(R.id.imagefilter);
        imagesticker = findViewById(R.id.imagesticker);

        imagebrightness = findViewById(R.id.brightness);
        Brighness = findViewById(R.id.brightnessbar);
        // The change listener is attached only at the end of onCreate, so this initial value of
        // 125 does not tint the photo. The first tint appears when the bar moves.
        Brighness.setProgress(125);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Image Path is : ").append(intentFilePathName).append("   -------");

        outter_relative_layout = findViewById(R.id.outter_relative_layout);
        photoframe_selected_image = findViewById(R.id.photoframe_selected_image);
        photoframeSelection = findViewById(R.id.photoframeSelection);

        // The download is started before the photo is loaded, and the frame appears whenever the
        // task finishes.
        downloadSetFrameImageView(photoframes_server_link);

        try {
            Intent intent = getIntent();
            // Runs only when the caller passed image_path. A path that cannot be decoded gives a
            // null bitmap and a toast, and decodeFile stays null until a camera or gallery image
            // arrives.
            if (intent.hasExtra("image_path")) {
                String intentFilePathName = intent.getStringExtra("image_path");
                StringBuilder stringBuilder1 = new StringBuilder();
                stringBuilder1.append("Image Path From Other Activity is :---- ").append(intentFilePathName);

                // BitmapFactory.decodeFile returns null for a missing or undecodable file instead
                // of throwing, which is why the null check below is needed. Exceptions from the
                // calls above end in the catch with a toast.
                decodeFile = BitmapFactory.decodeFile(intentFilePathName);
                if (decodeFile != null) {
                    photoframe_selected_image.setImageBitmap(decodeFile);
                    // The multi-touch listener is attached only here, on the view itself. Camera
                    // and gallery results later reuse the same view and keep whatever listener it
                    // already has.
                    photoframe_selected_image.setOnTouchListener(new MultiTouchListener());
                } else {
                    Toast.makeText(this, "Unable to use image, Please select a new one.  ", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "File not found, Please try again  ", Toast.LENGTH_SHORT).show();
        }

        // The save runs only inside the interstitial callback. storeImage returns false when
        // permissions are missing or a write fails, and then FrameSaveActivity is not opened.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                AdmobGeneral.getInstance().displayAdmobInterstitial(CreateFrameActivity.this, new AdmobGeneral.AdmobCallback() {
                    @Override
                    public void callbackCall() {
                        if (storeImage()) {
                            Intent intent = new Intent(getApplicationContext(), FrameSaveActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter gets this activity as its CallBackData, which is how a thumbnail tap reaches
        // Filterget.
        filtersrecycler = findViewById(R.id.filtersrecycler);
        adapterfilter = new FilterListAdapter(filterImageArray, this);
        filtersrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filtersrecycler.setAdapter(adapterfilter);

        // Each sticker recycler gets a horizontal layout here; its adapter is set later by the
        // matching Bind method.
        stickerloverecycler = findViewById(R.id.stickerloverecycler);
        stickerloverecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerwishesrecycler = findViewById(R.id.stickerwishesrecycler);
        stickerwishesrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerfunnyrecycler = findViewById(R.id.stickerfunnyrecycler);
        stickerfunnyrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerholidayrecycler = findViewById(R.id.stickerholidayrecycler);
        stickerholidayrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickermaskrecycler = findViewById(R.id.stickermaskrecycler);
        stickermaskrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerpopupartrecycler = findViewById(R.id.stickerpopupartrecycler);
        stickerpopupartrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickertravelrecycler = findViewById(R.id.stickertravelrecycler);
        stickertravelrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerloveclose = findViewById(R.id.stickerloveclose);
        stickerfunnyclose = findViewById(R.id.stickerfunnyclose);
        stickerwishesclose = findViewById(R.id.stickerwishesclose);
        stickermaskclose = findViewById(R.id.stickermaskclose);
        stickerholidayclose = findViewById(R.id.stickerholidayclose);
        stickerpopupartclose = findViewById(R.id.stickerpopupartclose);
        stickertravelclose = findViewById(R.id.stickertravelclose);

        stickerlayout = findViewById(R.id.stickerlayout);
        stickerlove = findViewById(R.id.stickerlove);
        stickerwishes = findViewById(R.id.stickerwishes);
        stickerfunny = findViewById(R.id.stickerfunny);
        stickerholiday = findViewById(R.id.stickerholiday);
        stickermask = findViewById(R.id.stickermask);
        stickerpopupart = findViewById(R.id.stickerpopupart);
        stickertravel = findViewById(R.id.stickertravelling);

        // Restores the category chooser and hides this category's list and its own close button.
        // The six handlers that follow do the same for the other categories.
        stickerloveclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.VISIBLE);
                stickerloverecycler.setVisibility(View.GONE);
                stickerloveclose.setVisibility(View.GONE);
            }
        });

        stickerfunnyclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.VISIBLE);
                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);
            }
        });

        stickerwishesclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.VISIBLE);
                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);
            }
        });

        stickermaskclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.VISIBLE);
                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);
            }
        });

        stickerholidayclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.VISIBLE);
                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);
            }
        });

        stickerpopupartclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.VISIBLE);
                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);
            }
        });

        stickertravelclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.VISIBLE);
                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);
            }
        });

        // Switches the bottom panel to the filter strip by hiding the sticker chooser and the
        // brightness bar.
        imagefilter.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.GONE);
                Brighness.setVisibility(View.GONE);
                filtersrecycler.setVisibility(View.VISIBLE);
            }
        });

        // Shows the category chooser in place of the filter strip and the brightness bar.
        imagesticker.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                filtersrecycler.setVisibility(View.GONE);
                Brighness.setVisibility(View.GONE);
                stickerlayout.setVisibility(View.VISIBLE);
            }
        });

        // Leaves only the brightness bar visible. It hides the filter strip, the chooser and every
        // category list together with its close button.
        imagebrightness.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                stickerlayout.setVisibility(View.GONE);
                Brighness.setVisibility(View.VISIBLE);

                filtersrecycler.setVisibility(View.GONE);

                stickerloverecycler.setVisibility(View.GONE);
                stickerloveclose.setVisibility(View.GONE);

                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);

                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);

                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);

                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);

                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);

                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);
            }
        });

        // A touch that reaches the layout itself clears the sticker borders, so tapping empty
        // space deselects. Returning false leaves the event unconsumed for the layout's own
        // handling.
        Rl_Layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearAllBorders();
                return false;
            }
        });

        // Starts a capture under CAMERA_REQUEST; the result is read in onActivityResult.
        imagecamera.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });

        imagepick.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });


        // Clears every border first so only the new sticker shows one. The clicked position
        // indexes array_StickerLove, whose dirName already ends in a slash. For example, dirName
        // love/ and file x.png open the asset love/x.png. The other six handlers do the same with
        // their own lists.
        stickerloverecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stickerloverecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clearAllBorders();
                String dirName = array_StickerLove.get(position).getDirName();
                String imageName = array_StickerLove.get(position).getFileName();
                addSticker(position - 1, getBitmapFromAsset(dirName + imageName, CreateFrameActivity.this));
            }

            // Long presses on sticker items have no effect.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        stickerwishesrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stickerwishesrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clearAllBorders();
                String dirName = array_StickerWishes.get(position).getDirName();
                String imageName = array_StickerWishes.get(position).getFileName();
                addSticker(position - 1, getBitmapFromAsset(dirName + imageName, CreateFrameActivity.this));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        stickerfunnyrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stickerfunnyrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clearAllBorders();
                String dirName = array_StickerFunny.get(position).getDirName();
                String imageName = array_StickerFunny.get(position).getFileName();
                addSticker(position - 1, getBitmapFromAsset(dirName + imageName, CreateFrameActivity.this));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        stickerholidayrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stickerholidayrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clearAllBorders();
                String dirName = array_StickerHoliday.get(position).getDirName();
                String imageName = array_StickerHoliday.get(position).getFileName();
                addSticker(position - 1, getBitmapFromAsset(dirName + imageName, CreateFrameActivity.this));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        stickermaskrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stickermaskrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clearAllBorders();
                String dirName = array_StickerMask.get(position).getDirName();
                String imageName = array_StickerMask.get(position).getFileName();
                addSticker(position - 1, getBitmapFromAsset(dirName + imageName, CreateFrameActivity.this));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        stickerpopupartrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stickerpopupartrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clearAllBorders();
                String dirName = array_StickerPopupArt.get(position).getDirName();
                String imageName = array_StickerPopupArt.get(position).getFileName();
                addSticker(position - 1, getBitmapFromAsset(dirName + imageName, CreateFrameActivity.this));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        stickertravelrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, stickertravelrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clearAllBorders();
                String dirName = array_StickerTravel.get(position).getDirName();
                String imageName = array_StickerTravel.get(position).getFileName();
                addSticker(position - 1, getBitmapFromAsset(dirName + imageName, CreateFrameActivity.this));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Each Bind method appends to its list without clearing it. They must therefore run only
        // once per activity instance, or the lists would hold duplicate entries.
        BindStickerLove();
        BindStickerWishes();
        BindStickerFunny();
        BindStickerHoliday();
        BindStickerMask();
        BindStickerPopupArt();
        BindStickerTravel();

        // Hides the chooser and the other six lists, then toggles this category: a hidden list
        // opens with its close button, and an open one closes. The six handlers below follow the
        // same pattern for their own categories.
        stickerlove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllBorders();
                stickerlayout.setVisibility(View.GONE);

                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);

                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);

                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);

                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);

                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);

                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);

                // The toggle reads this list's own visibility, which the hide calls above leave
                // untouched, so a second tap on the same category closes it.
                if (stickerloverecycler.getVisibility() == View.GONE) {
                    stickerloverecycler.setVisibility(View.VISIBLE);
                    stickerloveclose.setVisibility(View.VISIBLE);
                } else {
                    stickerloverecycler.setVisibility(View.GONE);
                    stickerloveclose.setVisibility(View.GONE);
                }
            }
        });

        stickerfunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllBorders();
                stickerlayout.setVisibility(View.GONE);

                stickerloverecycler.setVisibility(View.GONE);

                stickerloveclose.setVisibility(View.GONE);

                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);

                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);

                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);

                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);

                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);

                if (stickerfunnyrecycler.getVisibility() == View.GONE) {
                    stickerfunnyrecycler.setVisibility(View.VISIBLE);
                    stickerfunnyclose.setVisibility(View.VISIBLE);
                } else {
                    stickerfunnyrecycler.setVisibility(View.GONE);
                    stickerfunnyclose.setVisibility(View.GONE);
                }
            }
        });

        stickerwishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllBorders();
                stickerlayout.setVisibility(View.GONE);

                stickerloverecycler.setVisibility(View.GONE);

                stickerloveclose.setVisibility(View.GONE);

                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);

                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);

                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);

                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);

                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);

                if (stickerwishesrecycler.getVisibility() == View.GONE) {
                    stickerwishesrecycler.setVisibility(View.VISIBLE);
                    stickerwishesclose.setVisibility(View.VISIBLE);
                } else {
                    stickerwishesrecycler.setVisibility(View.GONE);
                    stickerwishesclose.setVisibility(View.GONE);
                }
            }
        });

        stickermask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllBorders();
                stickerlayout.setVisibility(View.GONE);

                stickerloverecycler.setVisibility(View.GONE);

                stickerloveclose.setVisibility(View.GONE);

                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);

                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);

                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);

                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);

                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);

                if (stickermaskrecycler.getVisibility() == View.GONE) {
                    stickermaskrecycler.setVisibility(View.VISIBLE);
                    stickermaskclose.setVisibility(View.VISIBLE);
                } else {
                    stickermaskrecycler.setVisibility(View.GONE);
                    stickermaskclose.setVisibility(View.GONE);
                }
            }
        });

        stickerholiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllBorders();
                stickerlayout.setVisibility(View.GONE);

                stickerloverecycler.setVisibility(View.GONE);

                stickerloveclose.setVisibility(View.GONE);

                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);

                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);

                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);

                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);

                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);

                if (stickerholidayrecycler.getVisibility() == View.GONE) {
                    stickerholidayrecycler.setVisibility(View.VISIBLE);
                    stickerholidayclose.setVisibility(View.VISIBLE);
                } else {
                    stickerholidayrecycler.setVisibility(View.GONE);
                    stickerholidayclose.setVisibility(View.GONE);
                }
            }
        });

        stickerpopupart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllBorders();
                stickerlayout.setVisibility(View.GONE);

                stickerloverecycler.setVisibility(View.GONE);

                stickerloveclose.setVisibility(View.GONE);

                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);

                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);

                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);

                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);

                stickertravelrecycler.setVisibility(View.GONE);
                stickertravelclose.setVisibility(View.GONE);

                if (stickerpopupartrecycler.getVisibility() == View.GONE) {
                    stickerpopupartrecycler.setVisibility(View.VISIBLE);
                    stickerpopupartclose.setVisibility(View.VISIBLE);
                } else {
                    stickerpopupartrecycler.setVisibility(View.GONE);
                    stickerpopupartclose.setVisibility(View.GONE);
                }
            }
        });

        stickertravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllBorders();
                stickerlayout.setVisibility(View.GONE);

                stickerloverecycler.setVisibility(View.GONE);

                stickerloveclose.setVisibility(View.GONE);

                stickerfunnyrecycler.setVisibility(View.GONE);
                stickerfunnyclose.setVisibility(View.GONE);

                stickerwishesrecycler.setVisibility(View.GONE);
                stickerwishesclose.setVisibility(View.GONE);

                stickermaskrecycler.setVisibility(View.GONE);
                stickermaskclose.setVisibility(View.GONE);

                stickerholidayrecycler.setVisibility(View.GONE);
                stickerholidayclose.setVisibility(View.GONE);

                stickerpopupartrecycler.setVisibility(View.GONE);
                stickerpopupartclose.setVisibility(View.GONE);

                if (stickertravelrecycler.getVisibility() == View.GONE) {
                    stickertravelrecycler.setVisibility(View.VISIBLE);
                    stickertravelclose.setVisibility(View.VISIBLE);
                } else {
                    stickertravelrecycler.setVisibility(View.GONE);
                    stickertravelclose.setVisibility(View.GONE);
                }
            }
        });

        // Every progress change recomputes the color filter on the photo view and leaves the
        // bitmap untouched. The tint reaches a saved image only through the layout snapshot.
        // Filter runs always start from the untinted decodeFile.
        Brighness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoframe_selected_image.setColorFilter(setBrightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Turns progress into a color laid over the photo. From 100 upward, white with alpha (progress
     * - 100) * 255 / 100 is drawn over with SRC_OVER. Below 100, black with alpha (100 - progress)
     * * 255 / 100 is drawn with SRC_ATOP, which keeps transparent pixels clear. Progress 125 gives
     * white alpha 63, progress 50 gives black alpha 127, and progress 100 gives alpha 0, meaning
     * no change.
     */
    public static PorterDuffColorFilter setBrightness(int progress) {
        if (progress >= 100) {
            int value = (int) (progress - 100) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int value = (int) (100 - progress) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Returns false without saving while any permission is missing. The request is asynchronous,
     * so the user has to tap done again after granting. When shareImage or myImage reports a failed
     * write, a toast says so and the result is false.
     */
    public Boolean storeImage() {
        if (!checkAndRequestPermissions())
            return false;

        // Borders are cleared before the snapshot so sticker frames do not appear in the saved
        // image.
        clearAllBorders();

        // The drawing cache is read while it is enabled. Disabling it releases the cache, so the
        // bitmap has to be created between the two calls.
        Rl_Layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(Rl_Layout.getDrawingCache());
        Rl_Layout.setDrawingCacheEnabled(false);

        // The &= operator evaluates myImage even when shareImage failed, so both writes are always
        // tried. The result is true only if both succeed; for example, true then false gives
        // false.
        boolean saved = shareImage(bitmap, Constant.photoframe_folder_name);
        saved &= myImage(bitmap);
        if (!saved) {
            Toast.makeText(this, "Unable to save image, Please try again", Toast.LENGTH_SHORT).show();
        }
        return saved;
    }

    /*
     * Saves the image with a timestamped name into the photo frame folder
     * and registers it with the media store; false when the write fails
     * */
    @SuppressLint("WrongConstant")
    private boolean myImage(Bitmap bitmap) {
        // The target folder sits one level under the external storage root and is named by
        // Constant.photoframe_folder_name.
        String root = Environment.getExternalStorageDirectory().toString();

        String photoframe_folder_name = Constant.photoframe_folder_name;
        String photoframesfolderNameApp = root + "/" + photoframe_folder_name;

        File myDir = new File(photoframesfolderNameApp);
        if (!myDir.exists()) {
            // mkdir creates only the last directory level and its result is not checked. If
            // creation fails, the write below throws, and the catch at the end of the method
            // returns false.
            myDir.mkdir();
        }

        long mydate = System.currentTimeMillis();

        // The name uses the current time in milliseconds, for example Image1234.jpg for a clock
        // reading of 1234. Two saves within the same millisecond would share a name, and the
        // second would overwrite the first.
        file = new File(myDir, "Image" + mydate + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // The stream is flushed and closed before the media store insert, so the registered
            // file is complete and lastModified reflects the write. The later automatic close by
            // try-with-resources has no further effect on an already closed FileOutputStream.
            fileOutputStream.flush();
            fileOutputStream.close();

            ContentValues contentValues = new ContentValues();
            // The media store row gets the file path in DATA and the file's modification time in
            // milliseconds as DATE_TAKEN. A change notification for the file URI follows.
            contentValues.put(MediaStore.Images.Media.DATA, file.getPath());
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes the bitmap as name + ".jpg" directly in the external storage root at JPEG quality 100
     * and registers it with the media store. The name is fixed per caller, so each call overwrites
     * the previous file of that name, such as temporaryFrame.jpg. It returns false when the write
     * fails.
     */
    public boolean shareImage(Bitmap bitmap, String name) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // storeImage calls this with Constant.photoframe_folder_name and DownloadImage calls it
        // with temporaryFrame. This gives two fixed files in the storage root beside the
        // timestamped copies.
        file = new File(myDir, name + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, file.getPath());
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     * Downloads the server frame image and shows it in the frame view
     * @param serverImagePath
     */
    public void downloadSetFrameImageView(String serverImagePath) {
        Log.i("Button", "Tapped");

        // The download is not waited for, so onCreate goes on while the frame loads. The task's
        // onPostExecute is posted to the main thread and shows the frame when it has come.
        new DownloadImage().execute(serverImagePath);
    }

    /**
     * Downloads one image URL on a background thread and shows the result in photoframeSelection
     * on the main thread. Only the first URL passed to execute is read.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... urls) {

            // A malformed URL string makes new URL throw MalformedURLException, which is printed,
            // and the result stays null.
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                HttpURLConnection conn = (HttpURLConnection) new URL(imageURL).openConnection();
                // An HTTP error status makes getInputStream throw an IOException, which is printed
                // and leaves bitmap null. A response that BitmapFactory cannot decode also gives
                // null.
                conn.connect();
                try (InputStream input = conn.getInputStream()) {
                    // Decode Bitmap; closing the stream releases the connection
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                photoframeSelection.setImageBitmap(result);
            } else {
                Log.e("Developer", "Unable to fetched Image from server");
            }
            // The frame is also written through shareImage to temporaryFrame.jpg in the storage
            // root, replacing the copy from any earlier download.
            shareImage(result, "temporaryFrame");
        }
    }

    /*
     * Checking and Requesting permissions
     * @return : Status of permissions
     */
    public boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For code 100 the first result decides: a grant opens the camera under
            // CAMERA_REQUEST, and a denial shows a toast.
            case MY_CAMERA_PERMISSION_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else {
                    Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }

        // Code 1 is the one checkAndRequestPermissions uses.
        if (requestCode == 1) {
            // The map starts with both permissions marked granted. A permission left out of this
            // request, because it was already granted, therefore still passes the check below. The
            // loop then overwrites each requested permission with its real result.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with both permissions
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for both permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // shouldShowRequestPermissionRationale is true after a plain denial and false
                    // once the user has chosen not to be asked again. So the first branch offers a
                    // new request through showDialogOK, and the second points to the app settings
                    // through explain.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDialogOK("Permissions are required for this app", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // OK requests again, which leads to another call of this
                                        // method with code 1.
                                        checkAndRequestPermissions();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                    } else {
                        explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                    }
                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument. The dialog
     * cannot be closed by back or by tapping outside, so the user must press a button.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Yes opens this app's details page in the system settings, where permissions can be granted
     * by hand. The new state is seen only at the next checkAndRequestPermissions call.
     */
    private void explain(String msg) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        builder.setCancelable(true);
                    }
                });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // Without an output URI the camera app returns only a small bitmap in the data extra.
            // It replaces decodeFile, the picture that filters start from, as a gallery pick below does.
            decodeFile = (Bitmap) data.getExtras().get("data");
            photoframe_selected_image.setImageBitmap(decodeFile);
        }

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // getBitmap decodes the full image from the content URI on the main thread. An
                // IOException is printed, and the previous picture stays.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                decodeFile = bitmap;
                photoframe_selected_image.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the selection border of every direct child of Rl_Layout that is an AutoTextRel or a
     * StickerView. Other children are skipped, and nested views are not searched.
     */
    public void clearAllBorders() {
        for (int i = 0; i < Rl_Layout.getChildCount(); i++) {
            View childView = Rl_Layout.getChildAt(i);

            if (childView instanceof AutoTextRel) {
                ((AutoTextRel) childView).setBorderVisibility(false);
            }
            if (childView instanceof StickerView) {
                ((StickerView) childView).setBorderVisibility(false);
            }
        }
    }

    /**
     * Lists the files in the love asset folder and wraps each one as a Color_Module holding the
     * prefix love/ and the file name. It then sets a new adapter over the list. A null listing
     * returns early, and an IOException is printed; in both cases the recycler gets no adapter.
     * The other six Bind methods repeat this for their own folders.
     */
    private void BindStickerLove() {
        try {
            String assetFolderPath = "love";
            String[] list = getApplicationContext().getResources().getAssets().list(assetFolderPath);
            if (list == null)
                return;
            for (String file : list)
                array_StickerLove.add(new Color_Module(assetFolderPath + "/", file));
            StickerListAdapter adapter = new StickerListAdapter(getApplicationContext(), array_StickerLove) {};
            stickerloverecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void BindStickerWishes() {
        try {
            String assetFolderPath = "wishes";
            String[] list = getApplicationContext().getResources().getAssets().list(assetFolderPath);
            if (list == null)
                return;
            for (String file : list)
                array_StickerWishes.add(new Color_Module(assetFolderPath + "/", file));
            StickerListAdapter adapter = new StickerListAdapter(getApplicationContext(), array_StickerWishes) {};
            stickerwishesrecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void BindStickerFunny() {
        try {
            String assetFolderPath = "funny";
            String[] list = getApplicationContext().getResources().getAssets().list(assetFolderPath);
            if (list == null)
                return;
            for (String file : list)
                array_StickerFunny.add(new Color_Module(assetFolderPath + "/", file));
            StickerListAdapter adapter = new StickerListAdapter(getApplicationContext(), array_StickerFunny) {};
            stickerfunnyrecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void BindStickerHoliday() {
        try {
            String assetFolderPath = "holiday";
            String[] list = getApplicationContext().getResources().getAssets().list(assetFolderPath);
            if (list == null)
                return;
            for (String file : list)
                array_StickerHoliday.add(new Color_Module(assetFolderPath + "/", file));
            StickerListAdapter adapter = new StickerListAdapter(getApplicationContext(), array_StickerHoliday) {};
            stickerholidayrecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void BindStickerMask() {
        try {
            String assetFolderPath = "mask";
            String[] list = getApplicationContext().getResources().getAssets().list(assetFolderPath);
            if (list == null)
                return;
            for (String file : list)
                array_StickerMask.add(new Color_Module(assetFolderPath + "/", file));
            StickerListAdapter adapter = new StickerListAdapter(getApplicationContext(), array_StickerMask) {};
            stickermaskrecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void BindStickerPopupArt() {
        try {
            String assetFolderPath = "popupart";
            String[] list = getApplicationContext().getResources().getAssets().list(assetFolderPath);
            if (list == null)
                return;
            for (String file : list)
                array_StickerPopupArt.add(new Color_Module(assetFolderPath + "/", file));
            StickerListAdapter adapter = new StickerListAdapter(getApplicationContext(), array_StickerPopupArt) {};
            stickerpopupartrecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void BindStickerTravel() {
        try {
            String assetFolderPath = "travel";
            String[] list = getApplicationContext().getResources().getAssets().list(assetFolderPath);
            if (list == null)
                return;
            for (String file : list)
                array_StickerTravel.add(new Color_Module(assetFolderPath + "/", file));
            StickerListAdapter adapter = new StickerListAdapter(getApplicationContext(), array_StickerTravel) {};
            stickertravelrecycler.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places a 140 dp square sticker centred in Rl_Layout, with its left and top edges 70 dp, half
     * the side, before the layout's centre. If dpToPx gives 210 for 70 dp and 420 for 140 dp, a
     * 1080-pixel-wide layout puts the left edge at 540 - 210 = 330 and the right edge at 750.
     */
    public void addSticker(int counter, Bitmap bitmap) {
        int startPosX = Rl_Layout.getWidth() / 2 - DimenUtil.dpToPx(CreateFrameActivity.this, 70);
        int startPosY = Rl_Layout.getHeight() / 2 - DimenUtil.dpToPx(CreateFrameActivity.this, 70);

        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setLeft(startPosX);
        componentInfo.setTop(startPosY);
        componentInfo.setWidth(DimenUtil.dpToPx(CreateFrameActivity.this, 140));
        componentInfo.setHeight(DimenUtil.dpToPx(CreateFrameActivity.this, 140));
        componentInfo.setRotation(0.0f);
        componentInfo.setBitmap(bitmap);
        componentInfo.setColour("white");
        componentInfo.setKind("STICKER");

        StickerView stickerView = new StickerView(CreateFrameActivity.this);
        stickerView.setComponentInfo(componentInfo);
        // The view is added last, so it is drawn above earlier children. Its border is turned on
        // after the listener is set, marking it as the current sticker.
        Rl_Layout.addView(stickerView);
        stickerView.setStickerListener(this);
        stickerView.setBorderVisibility(true);
    }

    /**
     * The sticker and text listener callbacks from here to the asset helper have empty bodies.
     * Edits, moves, scaling, rotation, double taps and deletes get no reaction from this activity.
     */
    @Override
    public void onStickerEdit(View view, Uri uri) {

    }

    @Override
    public void onEdit(View view, Uri uri) {

    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void onTouchDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onStickerDelete() {

    }

    @Override
    public void onDelete() {

    }

    /**
     * Returns the decoded asset bitmap, and closes the asset's stream. If the asset cannot be
     * opened, the exception is printed and the result is null.
     */
    public static Bitmap getBitmapFromAsset(String strName, Context ctx) {
        // The name is relative to the assets root, built by the sticker click handlers from
        // dirName plus file name.
        final AssetManager mngr = ctx.getAssets();
        try (InputStream istr = mngr.open(strName)) {
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
