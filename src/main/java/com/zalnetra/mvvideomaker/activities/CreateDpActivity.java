/*
 * Runs a picture editor screen built on a touch-enabled image view. The starting bitmap comes from
 * an "image_path" extra, the camera or the gallery, and it is kept in decodeFile as the unfiltered
 * source. One of nine filters can be applied on a background task, brightness can be set through a
 * view color filter, and stickers from seven asset folders can be added as StickerView children of
 * Rl_Layout. A bitmap downloaded from a link held in shared preferences is shown in dp_image and
 * also written out as temporaryFrame.jpg. Pressing done waits for an interstitial callback, then
 * storeImage checks permissions, captures Rl_Layout's drawing cache, writes two JPEGs and, only
 * when both writes succeed, starts FrameSaveActivity.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
 * Implements three listener interfaces. Filterget is the only callback here that does work, and
 * StickerView.StickerListener is the one this class registers itself for, in addSticker.
 */
public class CreateDpActivity extends Activity implements FilterListAdapter.CallBackData, StickerView.StickerListener, AutoTextRel.TouchEventListener {
    RelativeLayout Rl_Layout;
    FilterListAdapter adapterfilter;
    ImageView back_home;
    LinearLayout imagebrightness;
    TouchImageView camera_image;
    /**
     * Written on the main thread in Filterget just before the task starts, then read by
     * ApplyFilter.doInBackground on a worker thread.
     */
    private int filterpos;
    FrameLayout totallayout;
    ImageView dp_image;
    ProgressDialog dialog;
    /**
     * Holds the unfiltered source picture. Every filter is applied to this bitmap and never to the
     * one currently shown, so picking filter 3 after filter 1 shows filter 3 alone rather than
     * both combined. The start-up path, the camera result and the gallery result each replace it,
     * and it stays null when none of them has produced a bitmap.
     */
    Bitmap decodeFile;
    /**
     * Assigned by both shareImage and myImage, so it always names the file written last.
     */
    File file;
    /**
     * Read from shared preferences in onCreate and passed to DownloadImage as its only URL.
     */
    String photoframes_server_link;
    RecyclerView stickerfunnyrecycler;
    LinearLayout stickerfunny;
    RelativeLayout stickerfunnyclose;
    RecyclerView stickerholidayrecycler;
    LinearLayout stickerholiday;
    RelativeLayout stickerholidayclose;
    RecyclerView stickerloverecycler;
    /**
     * Starts at 125 in onCreate. That value is not applied to the image, because the change
     * listener is attached later in onCreate.
     */
    public SeekBar Brighness;
    ImageView done;
    LinearLayout stickerlove;
    RelativeLayout stickerloveclose;
    LinearLayout stickerlayout;
    RecyclerView stickermaskrecycler;
    LinearLayout stickermask;
    RelativeLayout stickermaskclose;
    RecyclerView stickerpopupartrecycler;
    LinearLayout stickerpopupart;
    RelativeLayout stickerpopupartclose;
    RecyclerView stickertravelrecycler;
    LinearLayout stickertravel;
    RelativeLayout stickertravelclose;
    RecyclerView stickerwishesrecycler;
    LinearLayout stickerwishes;
    RelativeLayout stickerwishesclose;
    /**
     * Request code for a camera-permission result. The branch for it in onRequestPermissionsResult
     * opens the camera as soon as the permission is granted.
     */
    final private static int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Request code matched in onActivityResult to tell a camera capture apart from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Has the same value as REQUEST_ID_MULTIPLE_PERMISSIONS. There is no clash, because activity
     * results and permission results arrive through separate callbacks.
     */
    private int PICK_IMAGE_REQUEST = 1;
    RecyclerView filtersrecycler;
    /**
     * Ten thumbnails, so the filter list has positions 0 to 9. updateFilter maps 1 to 9 onto
     * filters, and position 0 falls to its default case, which returns the unfiltered source.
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
            R.drawable.filter10};

    LinearLayout imagefilter, imagesticker, imagepick, imagecamera;
    /**
     * Each list is filled once by its Bind method in onCreate and handed to that category's
     * StickerListAdapter. A recycler position therefore indexes the same entry in the click
     * listeners.
     */
    ArrayList<Color_Module> array_StickerLove = new ArrayList<>();
    ArrayList<Color_Module> array_StickerWishes = new ArrayList<>();
    ArrayList<Color_Module> array_StickerFunny = new ArrayList<>();
    ArrayList<Color_Module> array_StickerHoliday = new ArrayList<>();
    ArrayList<Color_Module> array_StickerMask = new ArrayList<>();
    ArrayList<Color_Module> array_StickerPopupArt = new ArrayList<>();
    ArrayList<Color_Module> array_StickerTravel = new ArrayList<>();

    /**
     * Called by FilterListAdapter with the tapped position. Each tap starts a new task, and the
     * task's dialog cannot be cancelled, which keeps the user from tapping again before the
     * current filter finishes.
     */
    @Override
    public void Filterget(int filterpos) {
        this.filterpos = filterpos;
        new ApplyFilter().execute();
    }

    /**
     * Filters decodeFile off the main thread and shows the result. A progress dialog is visible
     * for the whole time the task runs.
     */
    private class ApplyFilter extends AsyncTask<Object, Integer, Bitmap> {
        /**
         * Runs on the main thread before doInBackground, and stores the dialog in a field so that
         * onPostExecute can dismiss it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            applyFilterProgress();
        }

        /**
         * Any exception, such as the one case 7 or case 8 throws when decodeFile is null, is
         * printed and turned into a null result. onPostExecute then leaves the image unchanged.
         */
        public Bitmap doInBackground(Object... objects) {
            try {
                return updateFilter(decodeFile, filterpos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Bitmap filtered) {
            super.onPostExecute(filtered);
            // The view belongs to the main thread, so the filtered picture is shown here.
            if (filtered != null) {
                camera_image.setImageBitmap(filtered);
            }
            // Asks the filter adapter to rebind its rows once the new picture is shown.
            CreateDpActivity.this.adapterfilter.notifyDataSetChanged();
            // Dismisses the dialog that onPreExecute stored. Because the dialog cannot be
            // cancelled, this call is the only way it closes.
            CreateDpActivity.this.dialog.dismiss();
        }
    }

    /**
     * Builds a dialog that neither the back key nor an outside touch can dismiss, and keeps it in
     * the dialog field.
     */
    public void applyFilterProgress() {
        this.dialog = new ProgressDialog(this);
        this.dialog.setMessage("Just Wait ! Photo Filter");
        this.dialog.setIndeterminate(false);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    /**
     * Maps a list position to an ImageFilter call on the given bitmap. The result is a new bitmap
     * produced by the library, except in the default case, which returns the argument itself.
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
                // Centres the light on the bitmap with a radius of half the shorter side. For 800
                // by 600 that gives a centre of 400, 300 and a radius of min(400, 300) = 300.
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LIGHT, (bitmap.getWidth() / 2), (bitmap.getHeight() / 2), Math.min((bitmap.getWidth() / 2), (bitmap.getHeight() / 2)));
            case 8:
                // Integer arithmetic runs before the cast to double. For a width of 801: 801 / 2 =
                // 400, then 400 * 95 = 38000, then 38000 / 100 = 380, so the value passed is
                // 380.0.
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LOMO, (double) ((bitmap.getWidth() / 2) * 95 / 100));
            case 9:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SKETCH);
            // Covers position 0 and any position above 9, returning the input unchanged so the
            // original picture is shown again.
            default:
                return bitmap;
        }
    }

    /**
     * Finds the views, wires every listener, loads the starting image, starts the frame download
     * and fills the sticker lists. The sticker click listeners are registered before the Bind
     * calls, but they only read the lists when a tap arrives, by which time the lists are filled.
     */
    @SuppressLint("WrongConstant")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpeditor);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        back_home = (ImageView)findViewById(R.id.back_home);
        // Hides the status bar for the full-screen editor.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout admobBanner = (LinearLayout) findViewById(R.id.admobBanner);
        // Loads a banner ad into the admobBanner container.
        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(this, admobBanner);
        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dp_image = (ImageView) findViewById(R.id.imageView);
        Rl_Layout = (RelativeLayout) findViewById(R.id.Rl_Layout);
        totallayout = (FrameLayout) findViewById(R.id.totallayout);
        camera_image = (TouchImageView) findViewById(R.id.camera_image);
        imagepick = (LinearLayout) findViewById(R.id.imagepick);
        imagecamera = (LinearLayout) findViewById(R.id.imagecamera);
        imagefilter = (LinearLayout) findViewById(R.id.imagefilter);
        imagesticker = (LinearLayout) findViewById(R.id.imagesticker);
        imagebrightness = (LinearLayout) findViewById(R.id.brightness);
        done = (ImageView) findViewById(R.id.done);
        filtersrecycler = (RecyclerView) findViewById(R.id.filtersrecycler);
        // Passes this activity as the adapter's callback, so a tap on a thumbnail arrives in
        // Filterget.
        adapterfilter = new FilterListAdapter(filterImageArray, this);
        filtersrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filtersrecycler.setAdapter(adapterfilter);

        stickerloverecycler = (RecyclerView)findViewById(R.id.stickerloverecycler);
        stickerloverecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerwishesrecycler = (RecyclerView)findViewById(R.id.stickerwishesrecycler);
        stickerwishesrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerfunnyrecycler = (RecyclerView)findViewById(R.id.stickerfunnyrecycler);
        stickerfunnyrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerholidayrecycler = (RecyclerView)findViewById(R.id.stickerholidayrecycler);
        stickerholidayrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickermaskrecycler = (RecyclerView)findViewById(R.id.stickermaskrecycler);
        stickermaskrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerpopupartrecycler = (RecyclerView)findViewById(R.id.stickerpopupartrecycler);
        stickerpopupartrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickertravelrecycler = (RecyclerView)findViewById(R.id.stickertravelrecycler);
        stickertravelrecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerloveclose = (RelativeLayout) findViewById(R.id.stickerloveclose);
        stickerfunnyclose = (RelativeLayout) findViewById(R.id.stickerfunnyclose);
        stickerwishesclose = (RelativeLayout) findViewById(R.id.stickerwishesclose);
        stickermaskclose = (RelativeLayout) findViewById(R.id.stickermaskclose);
        stickerholidayclose = (RelativeLayout) findViewById(R.id.stickerholidayclose);
        stickerpopupartclose = (RelativeLayout) findViewById(R.id.stickerpopupartclose);
        stickertravelclose = (RelativeLayout) findViewById(R.id.stickertravelclose);
        stickerlayout = (LinearLayout) findViewById(R.id.stickerlayout);
        stickerlove = (LinearLayout)findViewById(R.id.stickerlove);
        stickerwishes = (LinearLayout)findViewById(R.id.stickerwishes);
        stickerfunny = (LinearLayout)findViewById(R.id.stickerfunny);
        stickerholiday = (LinearLayout)findViewById(R.id.stickerholiday);
        stickermask = (LinearLayout)findViewById(R.id.stickermask);
        stickerpopupart = (LinearLayout)findViewById(R.id.stickerpopupart);
        stickertravel = (LinearLayout)findViewById(R.id.stickertravelling);
        Brighness = (SeekBar) findViewById(R.id.brightnessbar);
        // With setBrightness, 125 would give a white overlay of alpha (25 * 255) / 100 = 63. The
        // listener is not attached yet at this point, so the image starts with no color filter
        // until the bar is moved.
        Brighness.setProgress(125);

        // Reads the frame image link from shared preferences under the key
        // "sub_categories_frame_image_path". The same value goes to downloadSetFrameImageView
        // below.
        photoframes_server_link = new Constant().sharedPreferenceReturningString(CreateDpActivity.this, "sub_categories_frame_image_path");
        new StringBuilder().append("Image Path from Server is  : ").append(photoframes_server_link).append("   -------");
        try {
            Intent intent = getIntent();
            // Only a caller that sets "image_path" gets a starting image. Without it, camera_image
            // stays as the layout defines it until the camera or gallery supplies a bitmap.
            if (intent.hasExtra("image_path")) {
                String output_edit_image_path = intent.getStringExtra("image_path");
                new StringBuilder().append("Image Path From Other Activity is :---- ").append(output_edit_image_path);
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded, which leads to the toast in the else branch.
                decodeFile = BitmapFactory.decodeFile(output_edit_image_path);
                if (decodeFile != null) {
                    camera_image.setImageBitmap(decodeFile);
                    // Drag and pinch handling is attached only on this start-up path. The camera
                    // and gallery results in onActivityResult set the bitmap without adding a
                    // listener.
                    camera_image.setOnTouchListener(new MultiTouchListener());
                } else {
                    Toast.makeText(this, "Unable to use image, Please select a new one.  ", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception while reading the intent or decoding is printed and reported with a
            // toast, and decodeFile keeps whatever value it had.
            e.printStackTrace();
            Toast.makeText(this, "File not found, Please try again  ", Toast.LENGTH_SHORT).show();
        }

        // Starts the download without waiting for it. A null link makes the URL constructor throw
        // MalformedURLException, which the task catches, so the frame stays as it was.
        downloadSetFrameImageView(photoframes_server_link);
        // Saving waits for the interstitial callback. FrameSaveActivity starts only when
        // storeImage returned true, meaning the permissions were already granted and both files
        // were written.
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdmobGeneral.getInstance().displayAdmobInterstitial(CreateDpActivity.this, new AdmobGeneral.AdmobCallback() {
                    @Override
                    public void callbackCall() {
                        if (CreateDpActivity.this.storeImage()) {
                            CreateDpActivity.this.startActivity(new Intent(CreateDpActivity.this.getApplicationContext(), FrameSaveActivity.class));
                        }
                    }
                });

            }
        });
        // The seven close buttons share one pattern. Each brings back the category strip and hides
        // its own recycler together with itself.
        stickerloveclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
            }
        });
        stickerfunnyclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
            }
        });
        stickerwishesclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
            }
        });
        stickermaskclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
            }
        });
        stickerholidayclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
            }
        });
        stickerpopupartclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
            }
        });
        stickertravelclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
            }
        });

        // The filter, sticker and brightness tools act as a group where only one panel shows at a
        // time: each tool makes its own panel visible and hides the other two.
        imagefilter.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.Brighness.setVisibility(View.GONE);
                CreateDpActivity.this.filtersrecycler.setVisibility(View.VISIBLE);
            }
        });
        imagesticker.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                CreateDpActivity.this.filtersrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.Brighness.setVisibility(View.GONE);
                CreateDpActivity.this.stickerlayout.setVisibility(View.VISIBLE);
            }
        });
        imagebrightness.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.Brighness.setVisibility(View.VISIBLE);
                CreateDpActivity.this.filtersrecycler.setVisibility(View.GONE);
            }
        });

        // Hides every sticker border on any touch on the editing area. Returning false leaves the
        // touch unconsumed, so the view's own touch handling still runs.
        Rl_Layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CreateDpActivity.this.hideBorders();
                return false;
            }
        });
        // Launches the system camera with no output file. onActivityResult matches the result
        // through CAMERA_REQUEST.
        imagecamera.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                CreateDpActivity.this.startActivityForResult(intent, CAMERA_REQUEST);

            }
        });
        // Opens a chooser for any app that can return an image through ACTION_GET_CONTENT. The
        // result comes back under PICK_IMAGE_REQUEST.
        imagepick.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                CreateDpActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), CreateDpActivity.this.PICK_IMAGE_REQUEST);
            }
        });

        // A tap hides the existing borders, joins the entry's folder prefix and file name into an
        // asset path (for example "love/" plus "a.png" gives "love/a.png"), decodes that asset and
        // adds it as a new sticker. addSticker does not read its pos argument.
        this.stickerloverecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.stickerloverecycler, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                CreateDpActivity.this.hideBorders();
                String stickerDirName = CreateDpActivity.this.array_StickerLove.get(position).getDirName();
                String stickerFileName = CreateDpActivity.this.array_StickerLove.get(position).getFileName();
                CreateDpActivity.this.addSticker(position - 1, CreateDpActivity.getBitmapFromAsset(stickerDirName+stickerFileName, CreateDpActivity.this));
            }

            public void onItemLongClick(View view, int position) {
            }
        }));
        // Same as the love handler, but reads from array_StickerWishes, whose paths begin with
        // "wishes/".
        this.stickerwishesrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.stickerwishesrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                CreateDpActivity.this.hideBorders();
                String stickerDirName = CreateDpActivity.this.array_StickerWishes.get(position).getDirName();
                String stickerFileName = CreateDpActivity.this.array_StickerWishes.get(position).getFileName();
                CreateDpActivity.this.addSticker(position - 1, CreateDpActivity.getBitmapFromAsset(stickerDirName+stickerFileName, CreateDpActivity.this));
            }

            public void onItemLongClick(View view, int position) {
            }
        }));
        // Same as the love handler, for array_StickerFunny and the "funny/" asset folder.
        this.stickerfunnyrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.stickerfunnyrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                CreateDpActivity.this.hideBorders();
                String stickerDirName = CreateDpActivity.this.array_StickerFunny.get(position).getDirName();
                String stickerFileName = CreateDpActivity.this.array_StickerFunny.get(position).getFileName();
                CreateDpActivity.this.addSticker(position - 1, CreateDpActivity.getBitmapFromAsset(stickerDirName+stickerFileName, CreateDpActivity.this));
            }

            public void onItemLongClick(View view, int position) {
            }
        }));
        // Same as the love handler, for array_StickerHoliday and the "holiday/" asset folder.
        this.stickerholidayrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.stickerholidayrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                CreateDpActivity.this.hideBorders();
                String stickerDirName = CreateDpActivity.this.array_StickerHoliday.get(position).getDirName();
                String stickerFileName = CreateDpActivity.this.array_StickerHoliday.get(position).getFileName();
                CreateDpActivity.this.addSticker(position - 1, CreateDpActivity.getBitmapFromAsset(stickerDirName+stickerFileName, CreateDpActivity.this));
            }

            public void onItemLongClick(View view, int position) {
            }
        }));
        // Same as the love handler, for array_StickerMask and the "mask/" asset folder.
        this.stickermaskrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.stickermaskrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                CreateDpActivity.this.hideBorders();
                String stickerDirName = CreateDpActivity.this.array_StickerMask.get(position).getDirName();
                String stickerFileName = CreateDpActivity.this.array_StickerMask.get(position).getFileName();
                CreateDpActivity.this.addSticker(position - 1, CreateDpActivity.getBitmapFromAsset(stickerDirName+stickerFileName, CreateDpActivity.this));
            }

            public void onItemLongClick(View view, int position) {
            }
        }));
        // Same as the love handler, for array_StickerPopupArt and the "popupart/" asset folder.
        this.stickerpopupartrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.stickerpopupartrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                CreateDpActivity.this.hideBorders();
                String stickerDirName = CreateDpActivity.this.array_StickerPopupArt.get(position).getDirName();
                String stickerFileName = CreateDpActivity.this.array_StickerPopupArt.get(position).getFileName();
                CreateDpActivity.this.addSticker(position - 1, CreateDpActivity.getBitmapFromAsset(stickerDirName+stickerFileName, CreateDpActivity.this));
            }

            public void onItemLongClick(View view, int position) {
            }
        }));
        // Same as the love handler, for array_StickerTravel and the "travel/" asset folder.
        this.stickertravelrecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, this.stickertravelrecycler, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                CreateDpActivity.this.hideBorders();
                String stickerDirName = CreateDpActivity.this.array_StickerTravel.get(position).getDirName();
                String stickerFileName = CreateDpActivity.this.array_StickerTravel.get(position).getFileName();
                CreateDpActivity.this.addSticker(position - 1, CreateDpActivity.getBitmapFromAsset(stickerDirName+stickerFileName, CreateDpActivity.this));
            }

            public void onItemLongClick(View view, int position) {
            }
        }));

        // Each call lists one asset folder and attaches the matching adapter. Since onCreate runs
        // these once, no list is cleared before it is filled.
        BindStickerLove();
        BindStickerWishes();
        BindStickerFunny();
        BindStickerHoliday();
        BindStickerMask();
        BindStickerPopupArt();
        BindStickerTravel();

        // The seven category buttons share one pattern. Each hides the category strip and all six
        // other recyclers with their close buttons, then toggles its own pair. A GONE recycler
        // becomes VISIBLE, and a VISIBLE or INVISIBLE one becomes GONE.
        stickerlove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDpActivity.this.hideBorders();
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
                if (CreateDpActivity.this.stickerloverecycler.getVisibility() == View.GONE) {
                    CreateDpActivity.this.stickerloverecycler.setVisibility(View.VISIBLE);
                    CreateDpActivity.this.stickerloveclose.setVisibility(View.VISIBLE);
                    return;
                }
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
            }
        });
        stickerfunny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDpActivity.this.hideBorders();
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
                if (CreateDpActivity.this.stickerfunnyrecycler.getVisibility() == View.GONE) {
                    CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.VISIBLE);
                    CreateDpActivity.this.stickerfunnyclose.setVisibility(View.VISIBLE);
                    return;
                }
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
            }
        });
        stickerwishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDpActivity.this.hideBorders();
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
                if (CreateDpActivity.this.stickerwishesrecycler.getVisibility() == View.GONE) {
                    CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.VISIBLE);
                    CreateDpActivity.this.stickerwishesclose.setVisibility(View.VISIBLE);
                    return;
                }
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
            }
        });
        stickermask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDpActivity.this.hideBorders();
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
                if (CreateDpActivity.this.stickermaskrecycler.getVisibility() == View.GONE) {
                    CreateDpActivity.this.stickermaskrecycler.setVisibility(View.VISIBLE);
                    CreateDpActivity.this.stickermaskclose.setVisibility(View.VISIBLE);
                    return;
                }
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
            }
        });
        stickerholiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDpActivity.this.hideBorders();
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
                if (CreateDpActivity.this.stickerholidayrecycler.getVisibility() == View.GONE) {
                    CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.VISIBLE);
                    CreateDpActivity.this.stickerholidayclose.setVisibility(View.VISIBLE);
                    return;
                }
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
            }
        });
        stickerpopupart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDpActivity.this.hideBorders();
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
                if (CreateDpActivity.this.stickerpopupartrecycler.getVisibility() == View.GONE) {
                    CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.VISIBLE);
                    CreateDpActivity.this.stickerpopupartclose.setVisibility(View.VISIBLE);
                    return;
                }
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
            }
        });
        stickertravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDpActivity.this.hideBorders();
                CreateDpActivity.this.stickerlayout.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloverecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerloveclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerfunnyclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerwishesclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickermaskclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerholidayclose.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickerpopupartclose.setVisibility(View.GONE);
                if (CreateDpActivity.this.stickertravelrecycler.getVisibility() == View.GONE) {
                    CreateDpActivity.this.stickertravelrecycler.setVisibility(View.VISIBLE);
                    CreateDpActivity.this.stickertravelclose.setVisibility(View.VISIBLE);
                    return;
                }
                CreateDpActivity.this.stickertravelrecycler.setVisibility(View.GONE);
                CreateDpActivity.this.stickertravelclose.setVisibility(View.GONE);
            }
        });
        // Recomputes the overlay on every progress change, whether from the user or from code, and
        // replaces the view's color filter. The bitmap itself is never changed, so the overlay
        // stays in place when a filter or a new picture is set.
        this.Brighness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CreateDpActivity.this.camera_image.setColorFilter(CreateDpActivity.setBrightness(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Values of 100 and above lighten the image with white drawn over it (SRC_OVER). Values below
     * 100 darken it with black drawn only where the image has pixels (SRC_ATOP). For 150 the alpha
     * is (50 * 255) / 100 = 127 white, for 40 it is (60 * 255) / 100 = 153 black, and for 100 it
     * is 0, so nothing visible changes.
     */
    public static PorterDuffColorFilter setBrightness(int progress) {
        if (progress >= 100) {
            return new PorterDuffColorFilter(Color.argb(((progress - 100) * 255) / 100, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        }
        return new PorterDuffColorFilter(Color.argb(((100 - progress) * 255) / 100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns false without saving when a permission is missing, and false with a toast when a
     * write fails. The permission request is asynchronous, so the user has to press done again
     * after granting it. Borders are hidden first so they are not captured. The drawing cache is
     * copied with createBitmap before the cache is disabled, because disabling it releases the
     * cached bitmap. shareImage runs before myImage, and both assign this.file, so afterwards
     * this.file points to the timestamped copy.
     */
    public Boolean storeImage() {
        if (!checkAndRequestPermissions()) {
            return false;
        }
        hideBorders();
        // Enabling the cache lets getDrawingCache return a bitmap of Rl_Layout and every child
        // view added to it, stickers included.
        Rl_Layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(Rl_Layout.getDrawingCache());
        Rl_Layout.setDrawingCacheEnabled(false);
        // Writes the capture to the storage root under the folder constant's name before the
        // timestamped copy is made inside that folder.
        boolean saved = shareImage(bitmap, Constant.dpMaker_folder_name);
        // The &= operator does not short-circuit, so myImage still runs after shareImage fails.
        // saved stays true only when both writes succeed.
        saved &= myImage(bitmap);
        if (!saved) {
            Toast.makeText(this, "Unable to save image, Please try again", Toast.LENGTH_SHORT).show();
        }
        // The caller in the done listener starts FrameSaveActivity only when this is true.
        return saved;
    }

    /**
     * Writes a timestamped JPEG at quality 100 into the dpMaker folder under external storage,
     * then registers it with MediaStore using the "_data" path and the file's lastModified time as
     * "datetaken". mkdir creates only the last path segment. Any failure returns false, and in
     * that case nothing is inserted into MediaStore.
     */
    private boolean myImage(Bitmap bitmap) {
        // The folder sits directly under the external storage root. When it cannot be created,
        // opening the stream below throws and the method returns false.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + Constant.dpMaker_folder_name);
        if (!file.exists()) {
            file.mkdir();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The name comes from the current millisecond count, so a count of 123456789 gives
        // Image123456789.jpg. Two saves in the same millisecond would write to the same file.
        this.file = new File(file, "Image" + currentTimeMillis + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            // The explicit close is followed by the try-with-resources close, and that second
            // close has no further effect on a FileOutputStream.
            fileOutputStream.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, this.file.getPath());
            // lastModified is read after the stream is closed, so it reflects the time of the
            // write just made.
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, this.file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // Sends a change notification for the file's URI after the MediaStore row has been
            // inserted.
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.file.getPath()), null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes name + ".jpg" directly at the external storage root and registers it with MediaStore
     * the same way myImage does. A second call with the same name overwrites the previous file. It
     * is called with Constant.dpMaker_folder_name and with "temporaryFrame". It returns false when
     * the write fails.
     */
    public boolean shareImage(Bitmap bitmap, String name) {
        // The target folder is the external storage root itself. The mkdir branch only matters
        // when that root does not exist.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/");
        if (!file.exists()) {
            file.mkdir();
        }
        // There is no timestamp, so every call with the same name replaces the same file.
        // "temporaryFrame" always maps to temporaryFrame.jpg.
        this.file = new File(file, name + ".jpg");
        // A null bitmap or an unwritable path throws inside this block and is caught, which makes
        // the method return false.
        try (FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, this.file.getPath());
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, this.file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.file.getPath()), null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The download is not waited for, so a slow server does not hold up this thread; the task's
     * onPostExecute sets the frame. A failed download, or one that yields null, leaves dp_image as
     * it was.
     */
    public void downloadSetFrameImageView(String link) {

        new CreateDpActivity.DownloadImage().execute(link);
    }

    /**
     * Fetches one image over HTTP on a worker thread and hands it to the main thread.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(String... urls) {
            // Only the first URL is used, which fits the single link that
            // downloadSetFrameImageView passes.
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                HttpURLConnection connection = (HttpURLConnection) new URL(imageURL).openConnection();
                // For an error response, getInputStream throws IOException, which is caught below
                // and leaves bitmap null.
                connection.connect();
                // Decode Bitmap; closing the stream releases the connection
                try (InputStream input = connection.getInputStream()) {
                    // decodeStream returns null when the body is not a decodable image, and that
                    // null is returned the same way as a failure.
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (MalformedURLException me) {
                me.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                dp_image.setImageBitmap(result);
            }
            // Runs on the main thread after every download, including a failed one. A null result
            // makes shareImage return false, so no file is registered.
            shareImage(result, "temporaryFrame");
        }
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are already granted. Otherwise
     * it asks only for the missing ones and returns false at once. For example, when only storage
     * is missing, the request holds just WRITE_EXTERNAL_STORAGE and the answer arrives later in
     * onRequestPermissionsResult under request code 1.
     */
    public boolean checkAndRequestPermissions() {
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int externalStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (externalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The code that checkAndRequestPermissions sends and onRequestPermissionsResult checks in its
     * second branch.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Handles two request codes: the camera-only code, which opens the camera once granted, and
     * the combined code, which explains or redirects after a denial. Neither branch retries the
     * save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Both entries default to granted, so a permission left out of this request, because
            // it was already granted, is not counted as denied. For example, a request for CAMERA
            // alone that comes back denied leaves CAMERA marked denied and storage marked granted,
            // and the check below still fires.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // An empty grant array means the request ended without an answer, and no dialog is
            // shown.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When the system still allows a rationale, the OK dialog offers to ask again.
                    // When it returns false for both, as after "don't ask again", the only path
                    // left is the app settings screen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDialogOK("Permissions are required for this app",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Asks again only for whatever is still missing. The
                                                // reply comes back through this same method.
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // proceed without permission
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
     * Uses one listener for both buttons, and that listener tells them apart by the which
     * argument. The dialog cannot be cancelled, so one of the two buttons has to be pressed.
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
     * Offers to open this app's details page in system settings, where the user can grant
     * permissions that can no longer be requested from here.
     */
    private void explain(String msg){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The "package:" URI makes the settings screen open for this app's package
                        // name.
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // A button click already dismisses an AlertDialog. This call changes only
                        // the builder's setting and has no effect on the dialog already shown.
                        dialog.setCancelable(true);
                    }
                });
        // Stops the back key and outside touches from closing the dialog, so the user must choose
        // Yes or Cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * back_home calls this too, so the on-screen back button and the system back key behave the
     * same way.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A new picture replaces decodeFile, so later filters apply to it. The brightness overlay
     * remains on the view, and the start-up touch listener is not added again.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // No output URI is given to the capture intent, so the result carries only the small
        // "data" bitmap in its extras.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            decodeFile = (Bitmap) intent.getExtras().get("data");
            camera_image.setImageBitmap(decodeFile);
        }
        // The gallery result is used only when it is OK and carries a data URI. getBitmap reads
        // the full image through the content resolver, and an IOException leaves both decodeFile
        // and the shown image as they were.
        if (requestCode == this.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            try {
                decodeFile = MediaStore.Images.Media.getBitmap(getContentResolver(), data);
                camera_image.setImageBitmap(decodeFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty callbacks from the implemented listener interfaces. This screen reacts to none of
     * these events.
     */
    public void onEdit(View view, Uri uri) {
    }

    public void onDelete() {
    }

    public void onDoubleTap() {
    }

    public void onTouchUp(View view) {
    }

    public void onTouchDown(View view) {
    }

    public void onTouchMove(View view) {
    }

    public void onRotateUp(View view) {
    }

    public void onRotateDown(View view) {
    }

    public void onRotateMove(View view) {
    }

    public void onScaleUp(View view) {
    }

    public void onScaleDown(View view) {
    }

    public void onScaleMove(View view) {
    }

    /**
     * Only direct children of Rl_Layout are checked, and only AutoTextRel and StickerView, the type
     * addSticker creates, have their borders hidden.
     */
    public void hideBorders() {
        // Called before a capture and on touches and sticker taps, so the borders do not show in
        // the saved picture or behind a newly added sticker.
        for (int i = 0; i < this.Rl_Layout.getChildCount(); i++) {
            View childAt = this.Rl_Layout.getChildAt(i);
            if (childAt instanceof AutoTextRel) {
                ((AutoTextRel) childAt).setBorderVisibility(false);
            }
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).setBorderVisibility(false);
            }
        }
    }

    /**
     * Lists the "love" asset folder and records each entry with the "love/" prefix, so the prefix
     * and name join into a full asset path in the click handler. An empty folder gives an empty
     * strip, and an IOException is printed and leaves no adapter attached.
     */
    private void BindStickerLove() {
        try {
            String[] stickerlist = getApplicationContext().getResources().getAssets().list("love");
            if (stickerlist != null) {
                for (String sticlist : stickerlist) {
                    this.array_StickerLove.add(new Color_Module("love/", sticlist));
                }
                this.stickerloverecycler.setAdapter(new StickerListAdapter(getApplicationContext(), this.array_StickerLove) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as BindStickerLove over the "wishes" asset folder, feeding stickerwishesrecycler and
     * the list its click listener reads by position.
     */
    private void BindStickerWishes() {
        try {
            String[] stickerlist = getApplicationContext().getResources().getAssets().list("wishes");
            if (stickerlist != null) {
                for (String sticlist : stickerlist) {
                    this.array_StickerWishes.add(new Color_Module("wishes/", sticlist));
                }
                this.stickerwishesrecycler.setAdapter(new StickerListAdapter(getApplicationContext(), this.array_StickerWishes) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as BindStickerLove over the "funny" asset folder. The entry order from the listing
     * decides the order of the strip and the positions its click listener uses.
     */
    private void BindStickerFunny() {
        try {
            String[] stickerlist = getApplicationContext().getResources().getAssets().list("funny");
            if (stickerlist != null) {
                for (String sticlist : stickerlist) {
                    this.array_StickerFunny.add(new Color_Module("funny/", sticlist));
                }
                this.stickerfunnyrecycler.setAdapter(new StickerListAdapter(getApplicationContext(), this.array_StickerFunny) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as BindStickerLove over the "holiday" asset folder, filling array_StickerHoliday for
     * stickerholidayrecycler.
     */
    private void BindStickerHoliday() {
        try {
            String[] stickerlist = getApplicationContext().getResources().getAssets().list("holiday");
            if (stickerlist != null) {
                for (String sticlist : stickerlist) {
                    this.array_StickerHoliday.add(new Color_Module("holiday/", sticlist));
                }
                this.stickerholidayrecycler.setAdapter(new StickerListAdapter(getApplicationContext(), this.array_StickerHoliday) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as BindStickerLove over the "mask" asset folder, filling array_StickerMask for
     * stickermaskrecycler.
     */
    private void BindStickerMask() {
        try {
            String[] stickerlist = getApplicationContext().getResources().getAssets().list("mask");
            if (stickerlist != null) {
                for (String sticlist : stickerlist) {
                    this.array_StickerMask.add(new Color_Module("mask/", sticlist));
                }
                this.stickermaskrecycler.setAdapter(new StickerListAdapter(getApplicationContext(), this.array_StickerMask) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as BindStickerLove over the "popupart" asset folder, filling array_StickerPopupArt for
     * stickerpopupartrecycler.
     */
    private void BindStickerPopupArt() {
        try {
            String[] stickerlist = getApplicationContext().getResources().getAssets().list("popupart");
            if (stickerlist != null) {
                for (String sticlist : stickerlist) {
                    this.array_StickerPopupArt.add(new Color_Module("popupart/", sticlist));
                }
                this.stickerpopupartrecycler.setAdapter(new StickerListAdapter(getApplicationContext(), this.array_StickerPopupArt) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as BindStickerLove over the "travel" asset folder, filling array_StickerTravel for
     * stickertravelrecycler, which is found under the id stickertravelling.
     */
    private void BindStickerTravel() {
        try {
            String[] stickerlist = getApplicationContext().getResources().getAssets().list("travel");
            if (stickerlist != null) {
                for (String sticlist : stickerlist) {
                    this.array_StickerTravel.add(new Color_Module("travel/", sticlist));
                }
                this.stickertravelrecycler.setAdapter(new StickerListAdapter(getApplicationContext(), this.array_StickerTravel) {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres a square 140 dp sticker in Rl_Layout without rotation. If the layout is 1080 px wide
     * and dpToPx gives 210 for 70 and 420 for 140, then left is 540 - 210 = 330 and the sticker
     * spans 330 to 750, centred on 540. The pos argument is not read.
     */
    public void addSticker(int pos, Bitmap bitmap) {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setLeft((this.Rl_Layout.getWidth() / 2) - DimenUtil.dpToPx(this, 70));
        componentInfo.setTop((this.Rl_Layout.getHeight() / 2) - DimenUtil.dpToPx(this, 70));
        componentInfo.setWidth(DimenUtil.dpToPx(this, 140));
        componentInfo.setHeight(DimenUtil.dpToPx(this, 140));
        componentInfo.setRotation(0.0f);
        componentInfo.setBitmap(bitmap);
        componentInfo.setColour("white");
        componentInfo.setKind("STICKER");
        StickerView stickerView = new StickerView(this);
        stickerView.setComponentInfo(componentInfo);
        // Adding the sticker as a direct child of Rl_Layout is what lets hideBorders find it and
        // lets the drawing-cache capture in storeImage include it.
        this.Rl_Layout.addView(stickerView);
        // Passes this activity, which implements StickerView.StickerListener through the empty
        // onStickerEdit and onStickerDelete below.
        stickerView.setStickerListener(this);
        // Only the newest sticker shows a border, because the click handler called hideBorders on
        // every earlier one before adding this one.
        stickerView.setBorderVisibility(true);
    }

    /**
     * StickerView.StickerListener callbacks. This screen takes no action on them.
     */
    public void onStickerEdit(View view, Uri uri) {
    }

    public void onStickerDelete() {
    }

    /**
     * If the asset cannot be opened, the exception is printed and the caller receives a null
     * bitmap. The stream is closed once decoded.
     */
    public static Bitmap getBitmapFromAsset(String strName, Context context) {
        try (InputStream istr = context.getAssets().open(strName)) {
            // decodeStream returns null for an asset that is not a decodable image, and that null
            // goes to addSticker the same way as an open failure.
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
