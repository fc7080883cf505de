/*
 * Lists the device's MP3 tracks from MediaStore and lets the user pick one. It shows the picked
 * track's waveform with draggable start and end markers, previews the marked range through a
 * MediaPlayer, and writes that range to a temporary audio file that becomes the app-wide music
 * selection. MusicLoad queries the tracks off the main thread; once the list is bound,
 * loadFromusic_file starts one thread that prepares the MediaPlayer and ReadSoundFileThread, which
 * parses the file and posts finishOpeningSoundFile. Marker positions, scroll offset and the
 * waveform's extent are waveform pixels kept in shared fields, which Displayupdate turns into
 * marker layout, waveform parameters and animated scrolling, while TimerRun mirrors them into the
 * two time fields. Saving runs onSave, then saveRingtone, then SaveRingtoneThread, then
 * afterSavingRingtone, which registers the file, hands it to mApp and finishes.
 */
package com.zalnetra.mvvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.AllData.MusicData;
import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.AudioFileManage.CheapSoundFile;
import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.Marker_View;
import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.SeekTest;
import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.SongMetadataReader;
import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.Waveform;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both listener interfaces so the waveform view and the two marker views report
 * touches, flings, key moves and draws back into this activity, which owns all position state.
 */
public class SelectSongActivity extends AppCompatActivity implements Marker_View.MarkerListener, Waveform.WaveformListener
{
    private ImageButton IvBtnforword;
    /**
     * Screen density, used to scale the dp marker offsets below and passed to the waveform when it
     * recomputes its heights.
     */
    private float density;
    private String strMusicTitle, strMusicextension;
    public TextView tvEndPos, tvStartPos;
    private String str_musicArtist;
    /**
     * Time of the last waveform touch-down; waveformTouchEnd treats a touch shorter than 300 ms as
     * a tap.
     */
    private long waveformTouchStartMsec;
    public File musicFile;
    /**
     * Snapshot of the end marker at marker touch-down; moves are computed from it plus the finger
     * offset, not incrementally.
     */
    private int initialEndPosition;
    /**
     * Pixel margins scaled from dp in onCreate and used to place the marker views relative to the
     * positions they mark.
     */
    private int Leftmarker, Rightmarker;
    private int Topmarker, markerBottom;
    /**
     * Fling speed; Displayupdate converts it to a per-frame scroll step and decays it toward zero.
     */
    private int Velocity;
    /**
     * scrollOffset is the current left edge of the visible waveform in pixels, scrollGoal the edge
     * it eases toward when no fling is active.
     */
    public int scrollOffset, scrollGoal;
    /**
     * Result of SeekTest; onPlay only tries byte-range playback when this is true.
     */
    public boolean musicSeekAccurately;
    public Handler Handler;
    public boolean musicEndVisible;
    public boolean musicStartVisible;
    public long loadingLastUpdate;
    public CheapSoundFile cheapSoundFile;
    /**
     * Last start and end positions written to the time fields; -1 forces TimerRun to rewrite them
     * on its next tick.
     */
    public int musicLastDisplayStartPosition;
    public int musicLastPositionDisplay;
    /**
     * scrollOffset at waveform touch-down, the anchor for drag scrolling.
     */
    private int InitialOffset;
    private ImageButton ivBtnMusicPlay;
    public boolean musicPlaying;
    public MediaPlayer mediaPlayer;
    /**
     * musicPlayStartMsec and musicPlayEndMsec bound the current preview in milliseconds;
     * Position_musicEnd is the end marker in pixels.
     */
    public int musicPlayStartMsec, Position_musicEnd, musicPlayEndMsec;
    /**
     * Milliseconds added to the player's position wherever a whole-file time is needed;
     * StartMusicPosition is the start marker in pixels.
     */
    public int musicPlaystartoffset, StartMusicPosition;
    private ImageButton ivBtnMusicRewind;
    /**
     * Last pixel of the waveform at the current zoom; trap and the scroll clamps keep positions
     * within 0 to this value.
     */
    public int MaximumPosition;
    /**
     * Recording path and its MediaStore row; onDestroy deletes both only when the path is
     * non-null.
     */
    private String RecordingFile;
    private Uri uriRecording;
    /**
     * Set when the user taps a list row; finishOpeningSoundFile starts playback only when it is
     * true, so the first track loaded at startup does not play by itself.
     */
    public boolean ItemClick = false;
    public Marker_View endMarker, startMarker;
    private float touchStartX;
    private boolean music_Dragging;
    private int InitialStartPosition;
    public Waveform waveformView;
    /**
     * True while a file is being parsed; cancelling the loading dialog clears it, and
     * reportProgress returns it so the parser can stop.
     */
    public boolean musicLoading;
    public ProgressDialog progressDialog;
    public ArrayList<MusicData> musicDataArrayList;
    public ListMusicAdapter musicAdapter;
    /**
     * The row currently chosen; afterSavingRingtone overwrites its path and duration with the
     * saved clip's before passing it to mApp.
     */
    public MusicData selectedMusicData;
    /**
     * Stays "record" until MusicLoad picks a first track; onPostExecute loads a file only once it
     * has changed.
     */
    public String strMusicfilename = "record";
    public RecyclerView rcViewMusicList;
    public Runnable timerRunnable;
    /**
     * Set by key-driven marker moves; while set, waveformDraw does not refresh just because
     * scrollGoal differs from scrollOffset.
     */
    private boolean markerAdjusting;
    private ImageButton ivBtnZoomin;
    private ImageButton ivbtnZoomoutbtn;

    /**
     * Measured width of the waveform, captured in waveformDraw; half of it is subtracted to center
     * a position on screen, and it is 0 until the first draw.
     */
    private int musicWidth;
    private View.OnClickListener OnClickMusicMarkEnd = new EndMarkLstn();
    private View.OnClickListener OnClickMusicMarkStart = new StartMarkLstn();
    private View.OnClickListener RewindbtnOnClick = new RewindLstn();
    private View.OnClickListener forwardListener = new ForwardListener();
    boolean isPlaying = false;
    private View.OnClickListener musicPlayListener = new MPlayLstn();
    private View.OnClickListener musicSavebtnOnClick = new MSaveLstn();
    private View.OnClickListener musicZoomOutListner = new ZoomOutLstn();
    private View.OnClickListener musicZoominlistener = new ZommInLstn();
    private int index;
    List<View> itemViewList = new ArrayList();

    /**
     * Parses the number typed in a time field as seconds and moves that marker to the matching
     * pixel. The focus checks make it react only to the field being edited; TimerRun writes only
     * unfocused fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        public void afterTextChanged(Editable s)
        {
            if (tvStartPos.hasFocus())
            {
                try {
                    // Typing "2.5" puts the start marker at the pixel for 2.5 s; empty or
                    // non-numeric text throws NumberFormatException, which is ignored, so the
                    // marker keeps its old place.
                    StartMusicPosition = waveformView.secondsToPixels(Double.parseDouble(tvStartPos.getText().toString()));
                    Displayupdate();
                }
                catch (NumberFormatException e)
                {
                }
            }
            if (tvEndPos.hasFocus()) {
                try {
                    Position_musicEnd = waveformView.secondsToPixels(Double.parseDouble(tvEndPos.getText().toString()));
                    Displayupdate();
                }
                catch (NumberFormatException e)
                {
                }
            }
        }
    };

    public View onCreateView(View previous, String name, Context context, AttributeSet attributes) {
        return super.onCreateView(previous, name, context, attributes);
    }

    public View onCreateView(String name, Context context, AttributeSet attributes) {
        return super.onCreateView(name, context, attributes);
    }

    /**
     * Wires the views and listeners, sets initial state, then starts the track query and the 100
     * ms timer; the waveform gets real data only later, in finishOpeningSoundFile.
     */
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Created before the Handler post at the end of this method, which schedules it.
        this.timerRunnable = new TimerRun();

        this.RecordingFile = null;
        this.uriRecording = null;
        this.mediaPlayer = null;
        this.musicPlaying = false;
        this.cheapSoundFile = null;
        this.markerAdjusting = false;
        this.Handler = new Handler();

        setContentView(R.layout.activity_songselection);
        findViewById(R.id.back_home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectSongActivity.this.finish();
            }
        });
        // onSave only starts an asynchronous save; the selection is handed to mApp right away, and
        // afterSavingRingtone passes it again with the saved clip's path.
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectSongActivity.this.onSave();
                mApp.getInstance().setMusicData(SelectSongActivity.this.selectedMusicData);
            }
        });


        this.rcViewMusicList = findViewById(R.id.MusicRcView);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;

        // With density 2.0, for example, the left and right margins become 92 and 96 px and the
        // top and bottom gaps 20 px.
        this.Leftmarker = ((int) (this.density * 46.0f));
        this.Rightmarker = ((int) (this.density * 48.0f));
        this.Topmarker = ((int) (this.density * 10.0f));
        this.markerBottom = Topmarker;

        this.tvStartPos = findViewById(R.id.start_time);
        this.tvStartPos.addTextChangedListener(this.textWatcher);
        this.tvEndPos = ((TextView) findViewById(R.id.end_time));
        this.tvEndPos.addTextChangedListener(this.textWatcher);

        this.ivBtnMusicPlay = ((ImageButton) findViewById(R.id.play));
        this.ivBtnMusicPlay.setOnClickListener(this.musicPlayListener);

        this.ivBtnMusicRewind = ((ImageButton) findViewById(R.id.rewind_btn));
        this.ivBtnMusicRewind.setOnClickListener(this.RewindbtnOnClick);

        this.IvBtnforword = ((ImageButton) findViewById(R.id.fast_btn));
        this.IvBtnforword.setOnClickListener(this.forwardListener);

        // musicPlaying is false here, so the play icon and label are shown.
        enableDisableButtons();
        this.waveformView = ((Waveform) findViewById(R.id.Waveform));
        this.waveformView.setListener(this);

        this.MaximumPosition = 0;
        this.musicLastDisplayStartPosition = -1;
        this.musicLastPositionDisplay = -1;
        // cheapSoundFile was just set to null, so this block is skipped at startup;
        // finishOpeningSoundFile performs the same steps once a file is parsed.
        if (this.cheapSoundFile != null) {
            this.waveformView.setSoundFile(this.cheapSoundFile);
            this.waveformView.recomputeHeights(this.density);
            this.MaximumPosition = this.waveformView.maxPos();
        }
        this.startMarker = findViewById(R.id.startSongmarker);
        this.startMarker.setListener(this);
        // Markers start opaque and the visible flags start true, so Displayupdate's hide and show
        // logic begins from a matching state.
        this.startMarker.setAlpha(255);
        this.startMarker.setFocusable(true);
        this.startMarker.setFocusableInTouchMode(true);

        this.musicStartVisible = true;

        this.endMarker = findViewById(R.id.EndSongMarker);
        this.endMarker.setListener(this);
        this.endMarker.setAlpha(255);
        this.endMarker.setFocusable(true);
        this.endMarker.setFocusableInTouchMode(true);

        this.musicEndVisible = true;
        // First layout of the markers with every position still 0.
        Displayupdate();
        new MusicLoad().execute();
        this.Handler.postDelayed(this.timerRunnable, 100L);
    }


    /**
     * Runs on MusicLoad's background thread. Queries external audio rows whose is_music flag is
     * non-zero, sorted by title, and keeps only rows whose file path passes isAudioFile, copying
     * id, title, path, duration and display name into MusicData objects.
     */
    public ArrayList<MusicData> getMusicFiles() {
        MusicData musicData;
        ArrayList<MusicData> musicDataList = new ArrayList<MusicData>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC");

        // Column indexes are looked up once because they refer to the projection requested above,
        // not to each row.
        int track_Id = cursor.getColumnIndex("_id");
        int track_Title = cursor.getColumnIndex("title");
        int track_displayName = cursor.getColumnIndex("_display_name");
        int track_data = cursor.getColumnIndex("_data");
        int track_duration = cursor.getColumnIndex("duration");

        while (cursor.moveToNext()) {
            String path = cursor.getString(track_data);
            if (isAudioFile(path)) {
                musicData = new MusicData();
                musicData.track_Id = cursor.getLong(track_Id);
                musicData.track_Title = cursor.getString(track_Title);
                musicData.track_data = path;
                musicData.track_duration = cursor.getLong(track_duration);
                musicData.track_displayName = cursor.getString(track_displayName);
                musicDataList.add(musicData);
            }
        }
        cursor.close();
        return musicDataList;


    }

    /**
     * Accepts only paths ending in ".mp3"; the check is case-sensitive, so "song.MP3" is rejected,
     * and null or empty paths return false.
     */
    private boolean isAudioFile(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        else if (path.endsWith(".mp3"))
            return true;
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar's done item does the same as the next button: start the save and hand the
     * current selection to mApp.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_done:
                onSave();
                mApp.getInstance().setMusicData(this.selectedMusicData);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops playback and releases the player, stops the timer, then removes the recording file
     * and its MediaStore row when one was set.
     */
    public void onDestroy() {
        // Removing the timer first stops TimerRun from reposting itself after the views are gone.
        this.Handler.removeCallbacks(this.timerRunnable);
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        this.mediaPlayer = null;
        if (RecordingFile != null) {
            try {
                File fileToDelete = new File(RecordingFile);
                // A failed delete shows the failure alert built from a fresh exception; its OK
                // button finishes the activity.
                if (!fileToDelete.delete()) {
                    showFinalAlert(new Exception(), (int) R.string.delete_tmp_error);
                }
                getContentResolver().delete(this.uriRecording, null, null);
            } catch (Exception e) {
                showFinalAlert(e, (int) R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
    }

    /**
     * Space toggles playback from the start marker; every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode != KeyEvent.KEYCODE_SPACE) {
            return super.onKeyDown(keyCode, msg);
        }
        onPlay(this.StartMusicPosition);
        return true;
    }

    /**
     * Displayupdate ends by invalidating the waveform, so if this callback arrives on each redraw,
     * pending scrolling, playback and flings keep advancing frame by frame until none applies.
     */
    public void waveformDraw() {
        this.musicWidth = this.waveformView.getMeasuredWidth();
        if (this.scrollGoal != this.scrollOffset && !this.markerAdjusting) {
            Displayupdate();
        } else if (this.musicPlaying) {
            Displayupdate();
        } else if (this.Velocity != 0) {
            Displayupdate();
        }
    }

    /**
     * Records the anchor for a drag and cancels any fling in progress.
     */
    public void waveformTouchStart(float x) {
        this.music_Dragging = true;
        this.touchStartX = x;
        this.InitialOffset = this.scrollOffset;
        this.Velocity = 0;
        this.waveformTouchStartMsec = System.currentTimeMillis();
    }

    public void waveformTouchMove(float x) {
        // Content follows the finger: from offset 200, a finger moving 50 px left gives 250,
        // clamped by trap to the waveform's range.
        this.scrollOffset = trap((int) (((float) this.InitialOffset) + (this.touchStartX - x)));
        Displayupdate();
    }

    /**
     * A touch shorter than 300 ms is a tap at waveform pixel touchStartX plus scrollOffset. While
     * playing, a tap inside the playing range seeks there and a tap outside pauses; when stopped,
     * playback starts from the tapped pixel.
     */
    public void waveformTouchEnd() {
        this.music_Dragging = false;
        this.scrollGoal = this.scrollOffset;
        if (System.currentTimeMillis() - this.waveformTouchStartMsec < 300) {
            if (this.musicPlaying) {
                int seekMsec = this.waveformView.pixelsToMillisecs((int) (this.touchStartX + ((float) this.scrollOffset)));
                if (seekMsec < this.musicPlayStartMsec || seekMsec >= this.musicPlayEndMsec) {
                    handlePause();
                } else {
                    // The player's timeline starts at musicPlaystartoffset, so the offset is
                    // subtracted from the whole-file time.
                    this.mediaPlayer.seekTo(seekMsec - this.musicPlaystartoffset);
                }
            } else {
                onPlay((int) (this.touchStartX + ((float) this.scrollOffset)));
            }
        }
    }

    /**
     * The fling speed is negated so the content moves with the finger: x = -900 gives Velocity
     * 900, a 30 px step on the next frame and 820 left.
     */
    public void waveformFling(float x) {
        this.music_Dragging = false;
        this.scrollGoal = this.scrollOffset;
        this.Velocity = (int) (-x);
        Displayupdate();
    }

    public void markerDraw() {
    }

    /**
     * Snapshots both marker positions so markerTouchMove can add the total finger offset to the
     * values from touch-down.
     */
    public void markerTouchStart(Marker_View marker, float pos) {
        this.music_Dragging = true;
        this.touchStartX = pos;
        this.InitialStartPosition = this.StartMusicPosition;
        this.initialEndPosition = this.Position_musicEnd;
    }

    /**
     * Dragging the start marker shifts both markers and keeps the range length, each clamped
     * separately; from 100 and 300, a +50 drag gives 150 and 350. Dragging the end marker moves
     * only the end and never lets it fall below the start.
     */
    public void markerTouchMove(Marker_View marker, float pos) {
        float offset = pos - this.touchStartX;
        if (marker == this.startMarker) {
            this.StartMusicPosition = trap((int) (this.InitialStartPosition + offset));
            this.Position_musicEnd = trap((int) (this.initialEndPosition + offset));
        } else {
            this.Position_musicEnd = trap((int) (this.initialEndPosition + offset));
            if (this.Position_musicEnd < this.StartMusicPosition) {
                this.Position_musicEnd = this.StartMusicPosition;
            }
        }
        Displayupdate();
    }

    /**
     * After a drag, the view eases to center the marker that was moved.
     */
    public void markerTouchEnd(Marker_View marker) {
        this.music_Dragging = false;
        if (marker == this.startMarker) {
            setOffsetGoalStart();
        } else {
            setOffsetGoalEnd();
        }
    }

    /**
     * Key-driven move to the left. The start marker shifts the end by the distance actually
     * applied after clamping: with the start at 5 and velocity 10 the start becomes 0 and the end
     * moves only 5. When the end sits on the start, both move together.
     */
    public void markerLeft(Marker_View marker, int velocity) {
        this.markerAdjusting = true;
        if (marker == this.startMarker) {
            int saveStart = this.StartMusicPosition;
            this.StartMusicPosition = trap(this.StartMusicPosition - velocity);
            this.Position_musicEnd = trap(this.Position_musicEnd - (saveStart - this.StartMusicPosition));
            setOffsetGoalStart();
        }
        if (marker == this.endMarker) {
            if (this.Position_musicEnd == this.StartMusicPosition) {
                this.StartMusicPosition = trap(this.StartMusicPosition - velocity);
                this.Position_musicEnd = this.StartMusicPosition;
            } else {
                this.Position_musicEnd = trap(this.Position_musicEnd - velocity);
            }
            setOffsetGoalEnd();
        }
        Displayupdate();
    }

    /**
     * Key-driven move to the right, mirroring markerLeft with clamping at MaximumPosition; moving
     * the start carries the end by the same applied distance.
     */
    public void markerRight(Marker_View marker, int velocity) {
        this.markerAdjusting = true;
        if (marker == this.startMarker) {
            int saveStart = this.StartMusicPosition;
            this.StartMusicPosition += velocity;
            if (this.StartMusicPosition > this.MaximumPosition) {
                this.StartMusicPosition = this.MaximumPosition;
            }
            this.Position_musicEnd += this.StartMusicPosition - saveStart;
            if (this.Position_musicEnd > this.MaximumPosition) {
                this.Position_musicEnd = this.MaximumPosition;
            }
            setOffsetGoalStart();
        }
        if (marker == this.endMarker) {
            this.Position_musicEnd += velocity;
            if (this.Position_musicEnd > this.MaximumPosition) {
                this.Position_musicEnd = this.MaximumPosition;
            }
            setOffsetGoalEnd();
        }
        Displayupdate();
    }

    public void markerEnter(Marker_View marker) {
    }

    /**
     * Clears the key-adjusting flag so waveformDraw resumes easing toward scrollGoal.
     */
    public void markerKeyUp() {
        this.markerAdjusting = false;
        Displayupdate();
    }

    /**
     * Sets the scroll goal to center the focused marker without redrawing; the refresh runs from
     * the Handler 100 ms later instead of inline.
     */
    public void markerFocus(Marker_View marker) {
        this.markerAdjusting = false;
        if (marker == this.startMarker) {
            setOffsetGoalStartNoUpdate();
        } else {
            setOffsetGoalEndNoUpdate();
        }
        this.Handler.postDelayed(new Runnable() {
            public void run() {
                SelectSongActivity.this.Displayupdate();
            }
        }, 100);
    }

    /**
     * Must run on the main thread because it shows a dialog. Reads the title and artist, shows a
     * cancelable progress dialog, then starts two threads at once: one prepares the MediaPlayer
     * for the whole file, the other parses it into a CheapSoundFile and posts
     * finishOpeningSoundFile when done.
     */
    public void loadFromusic_file() {
        this.musicFile = new File(this.strMusicfilename);
        // The extension keeps its dot, for example ".mp3"; saveRingtone reuses it for the output
        // name.
        this.strMusicextension = getExtensionFromusic_filename(this.strMusicfilename);
        SongMetadataReader songMetadataReader = new SongMetadataReader(this, this.strMusicfilename);
        this.strMusicTitle = songMetadataReader.title;
        this.str_musicArtist = songMetadataReader.artist;
        // The artist is appended only when non-empty, giving for example "Song - Artist";
        // otherwise the title alone is shown.
        setTitle((this.str_musicArtist != null && this.str_musicArtist.length() > 0) ? this.strMusicTitle + " - " + this.str_musicArtist : this.strMusicTitle);
        this.loadingLastUpdate = System.currentTimeMillis();
        this.musicLoading = true;
        this.progressDialog = new ProgressDialog(this);
        // Style 1 is ProgressDialog's horizontal bar, which the progress listener below fills in.
        this.progressDialog.setProgressStyle(1);
        this.progressDialog.setTitle(R.string.progress_dialog_loading);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SelectSongActivity.this.musicLoading = false;
            }
        });
        this.progressDialog.show();
        CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
            // Updates the bar at most once every 100 ms; with the default maximum of 100, a
            // fraction of 0.42 shows 42. Returning musicLoading lets a cancelled dialog stop the
            // parse.
            public boolean reportProgress(double fractionComplete) {
                long now = System.currentTimeMillis();
                if (now - SelectSongActivity.this.loadingLastUpdate > 100) {
                    SelectSongActivity.this.progressDialog.setProgress((int) (((double) SelectSongActivity.this.progressDialog.getMax()) * fractionComplete));
                    SelectSongActivity.this.loadingLastUpdate = now;
                }
                return SelectSongActivity.this.musicLoading;
            }
        };
        this.musicSeekAccurately = false;
        new Thread() {
            class readError_song implements Runnable {
                private final IOException error;

                readError_song(IOException e) {
                    this.error = e;
                }

                public void run() {
                    SelectSongActivity.this.handleFatalError("ReadError", SelectSongActivity.this.getResources().getText(R.string.read_error), this.error);
                }
            }


            public void run() {
                // Run on this background thread before the player is created; onPlay reads the
                // result later.
                SelectSongActivity.this.musicSeekAccurately = SeekTest.CanSeekAccurately(SelectSongActivity.this.getPreferences(0));
                System.out.println("Seek test done, creating media player.");
                try {
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(SelectSongActivity.this.musicFile.getAbsolutePath());
                    // Stream type 3 is the music stream.
                    player.setAudioStreamType(3);
                    player.prepare();
                    // mediaPlayer is assigned only after prepare succeeds, so onPlay sees null,
                    // or the previous track's player, until then; that one is released once
                    // replaced. Read errors are posted to the main Handler.
                    MediaPlayer previous = SelectSongActivity.this.mediaPlayer;
                    SelectSongActivity.this.mediaPlayer = player;
                    if (previous != null) {
                        previous.release();
                    }
                } catch (IOException e) {
                    // Posted to the main Handler because the alert dialog must be shown on the UI
                    // thread.
                    SelectSongActivity.this.Handler.post(new readError_song(e));
                }
            }
        }.start();
        new ReadSoundFileThread(listener).start();
    }

    /**
     * Runs on the main thread through FinishOpening. Hands the parsed file to the waveform, reads
     * its pixel extent, resets scrolling and markers, and sets the last displayed positions to -1
     * so TimerRun rewrites both time fields.
     */
    public void finishOpeningSoundFile() {
        this.waveformView.setSoundFile(this.cheapSoundFile);
        this.waveformView.recomputeHeights(this.density);
        this.MaximumPosition = this.waveformView.maxPos();
        this.musicLastDisplayStartPosition = -1;
        this.musicLastPositionDisplay = -1;
        this.music_Dragging = false;
        this.scrollOffset = 0;
        this.scrollGoal = 0;
        this.Velocity = 0;
        resetPositions();
        // Keeps the end marker within the waveform after resetPositions.
        if (this.Position_musicEnd > this.MaximumPosition) {
            this.Position_musicEnd = this.MaximumPosition;
        }
        Displayupdate();
        // Only after a list tap does the newly opened track start playing from the start marker.
        if (this.ItemClick) {
            onPlay(this.StartMusicPosition);
        }
    }

    /**
     * Synchronized with onPlay and handlePause. While playing, the playhead follows the player and
     * the view recenters on it; when not dragging, a fling step or an easing step moves
     * scrollOffset; last, the waveform gets its parameters and the markers are laid out.
     */
    public void Displayupdate() {
        int endMarkerRight;
        int startMarkerLeft;
        int endMarkerLeft;
        synchronized (this) {
            if (this.musicPlaying) {
                // Player position plus the offset gives the time in the whole file.
                int now = this.mediaPlayer.getCurrentPosition() + this.musicPlaystartoffset;
                int frames = this.waveformView.millisecsToPixels(now);
                this.waveformView.setPlayback(frames);
                // Aims to keep the playhead centered: playhead pixel minus half the view width.
                setOffsetGoalNoUpdate(frames - (this.musicWidth / 2));
                // Stops playback on reaching the end of the preview range.
                if (now >= this.musicPlayEndMsec) {
                    handlePause();
                }
            }
            if (!this.music_Dragging) {
                int Velocityperpixel;
                if (this.Velocity != 0) {
                    // Each frame moves Velocity / 30 px, then the speed drops by 80. From 250:
                    // step 8 and 170, step 5 and 90, step 3 and 10, then step 0 and 0.
                    Velocityperpixel = this.Velocity / 30;
                    if (this.Velocity > 80) {
                        this.Velocity -= 80;
                    } else if (this.Velocity < -80) {
                        this.Velocity += 80;
                    } else {
                        this.Velocity = 0;
                    }
                    this.scrollOffset += Velocityperpixel;
                    // Hitting either edge stops the fling; the view's center may not pass
                    // MaximumPosition, and the offset may not go below 0.
                    if (this.scrollOffset + (this.musicWidth / 2) > this.MaximumPosition) {
                        this.scrollOffset = this.MaximumPosition - (this.musicWidth / 2);
                        this.Velocity = 0;
                    }
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                        this.Velocity = 0;
                    }
                    // Keeping the goal equal to the offset means no easing follows when the fling
                    // ends.
                    this.scrollGoal = this.scrollOffset;
                } else {
                    // Eases toward scrollGoal: a gap above 10 moves a tenth of it, so 200 moves
                    // 20; a gap of 1 to 10 moves 1 px; below -10 a tenth, so -200 moves -20; -10
                    // to -1 moves -1 px; 0 stays.
                    Velocityperpixel = this.scrollGoal - this.scrollOffset;
                    if (Velocityperpixel <= 10) {
                        if (Velocityperpixel > 0) {
                            Velocityperpixel = 1;
                        } else if (Velocityperpixel < -10) {
                            Velocityperpixel /= 10;
                        } else if (Velocityperpixel < 0) {
                            Velocityperpixel = -1;
                        } else {
                            Velocityperpixel = 0;
                        }
                    } else {
                        Velocityperpixel /= 10;
                    }
                    this.scrollOffset += Velocityperpixel;
                }
            }
            this.waveformView.setParameters(this.StartMusicPosition, this.Position_musicEnd, this.scrollOffset);
            this.waveformView.invalidate();
            this.startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + formatTime(this.StartMusicPosition));
            this.endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + formatTime(this.Position_musicEnd));
            // The start marker sits Leftmarker px left of its position in view coordinates; once
            // its right edge is left of the view it is hidden and pinned at 0.
            startMarkerLeft = (this.StartMusicPosition - this.scrollOffset) - this.Leftmarker;
            if (this.startMarker.getWidth() + startMarkerLeft < 0) {
                if (this.musicStartVisible) {
                    this.startMarker.setAlpha(0);
                    this.musicStartVisible = false;
                }
                startMarkerLeft = 0;
            } else if (!this.musicStartVisible) {
                // Showing the marker again is posted through the Handler rather than done inline.
                this.Handler.postDelayed(new Runnable() {
                    public void run() {
                        SelectSongActivity.this.musicStartVisible = true;
                        SelectSongActivity.this.startMarker.setAlpha(255);
                    }
                }, 0);
            }
            // The end marker's x is its position in view coordinates minus its width plus
            // Rightmarker; it is hidden and pinned at 0 the same way when off the left edge.
            endMarkerRight = ((this.Position_musicEnd - this.scrollOffset) - this.endMarker.getWidth()) + this.Rightmarker;
            if (this.endMarker.getWidth() + endMarkerRight < 0) {
                if (this.musicEndVisible) {
                    this.endMarker.setAlpha(0);
                    this.musicEndVisible = false;
                }
                endMarkerLeft = 0;
            } else {
                if (!this.musicEndVisible) {
                    Handler.postDelayed(new Runnable() {
                        public void run() {
                            SelectSongActivity.this.musicEndVisible = true;
                            SelectSongActivity.this.endMarker.setAlpha(255);
                        }
                    }, 0);
                }
                endMarkerLeft = endMarkerRight;
            }
            // The start marker hangs Topmarker below the top; the end marker's bottom sits
            // markerBottom above the waveform's bottom.
            this.startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, startMarkerLeft, this.Topmarker));
            this.endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endMarkerLeft, (this.waveformView.getMeasuredHeight() - this.endMarker.getHeight()) - this.markerBottom));
        }
    }

    /**
     * Shows the stop icon and label while playing, the play icon and label otherwise.
     */
    private void enableDisableButtons() {
        if (this.musicPlaying) {
            this.ivBtnMusicPlay.setImageResource(R.drawable.ic_stop_black_24dp);
            this.ivBtnMusicPlay.setContentDescription(getResources().getText(R.string.stop));
            return;
        }
        this.ivBtnMusicPlay.setImageResource(R.drawable.play);
        this.ivBtnMusicPlay.setContentDescription(getResources().getText(R.string.play));
    }

    /**
     * finishOpeningSoundFile clamps the end position to MaximumPosition after this runs.
     */
    private void resetPositions() {
        this.StartMusicPosition = this.waveformView.secondsToPixels(0.0d);
        this.Position_musicEnd = this.waveformView.secondsToPixels((double) this.MaximumPosition);
    }

    /**
     * Clamps a pixel position into the waveform: with MaximumPosition 1000, -5 becomes 0 and 1200
     * becomes 1000.
     */
    private int trap(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > this.MaximumPosition) {
            return this.MaximumPosition;
        }
        return pos;
    }

    /**
     * The next four helpers set a scroll goal that centers the start or end marker; the NoUpdate
     * forms skip the redraw.
     */
    private void setOffsetGoalStart() {
        setOffsetGoal(this.StartMusicPosition - (this.musicWidth / 2));
    }

    private void setOffsetGoalStartNoUpdate() {
        setOffsetGoalNoUpdate(this.StartMusicPosition - (this.musicWidth / 2));
    }

    private void setOffsetGoalEnd() {
        setOffsetGoal(this.Position_musicEnd - (this.musicWidth / 2));
    }

    private void setOffsetGoalEndNoUpdate() {
        setOffsetGoalNoUpdate(this.Position_musicEnd - (this.musicWidth / 2));
    }

    private void setOffsetGoal(int offset) {
        setOffsetGoalNoUpdate(offset);
        Displayupdate();
    }

    /**
     * Ignored while a drag is active so the finger keeps control of scrolling. Clamped so the
     * view's center stays within the waveform: width 600, maximum 1000 and offset 900 give 700.
     */
    private void setOffsetGoalNoUpdate(int offset) {
        if (!this.music_Dragging) {
            this.scrollGoal = offset;
            if (this.scrollGoal + (this.musicWidth / 2) > this.MaximumPosition) {
                this.scrollGoal = this.MaximumPosition - (this.musicWidth / 2);
            }
            if (this.scrollGoal < 0) {
                this.scrollGoal = 0;
            }
        }
    }

    /**
     * Returns "" until the waveform is initialized, so TimerRun writes empty fields before a file
     * is loaded.
     */
    public String formatTime(int pixels) {
        if (this.waveformView == null || !this.waveformView.isInitialized()) {
            return "";
        }
        return formatDecimal(this.waveformView.pixelsToSeconds(pixels));
    }

    /**
     * Rounds to two decimals: 3.456 gives fraction 46 and "3.46", 2.04 gives "2.04", and 2.996
     * rounds the fraction to 100, which carries into the whole part and gives "3.00".
     */
    private String formatDecimal(double x) {
        int xWhole = (int) x;
        int xFrac = (int) (100.0d * (x - ((double) xWhole)) + 0.5d);
        if (xFrac >= 100) {
            xWhole++;
            xFrac -= 100;
            if (xFrac < 10) {
                xFrac *= 10;
            }
        }
        if (xFrac < 10) {
            return xWhole + ".0" + xFrac;
        }
        return xWhole + "." + xFrac;
    }

    /**
     * Synchronized with onPlay and Displayupdate. Pauses only a player that is actually playing,
     * hides the playhead with -1, and updates the play button.
     */
    public synchronized void handlePause() {
        if (!(this.mediaPlayer == null || !this.mediaPlayer.isPlaying())) {
            this.mediaPlayer.pause();
        }
        this.waveformView.setPlayback(-1);
        this.musicPlaying = false;
        enableDisableButtons();
    }

    /**
     * Toggles playback. While playing, any call pauses; otherwise it starts only when the player
     * has been prepared and startPosition is not -1, so a list tap's onPlay(-1) can stop playback
     * but never start it.
     */
    public void onPlay(int startPosition) {
        synchronized (this) {
            if (this.musicPlaying) {
                handlePause();
            } else if (this.mediaPlayer != null) {
                if (startPosition != -1) {
                    try {
                        // The range end depends on where play starts. With markers at 100 and 400:
                        // starting at 50 plays up to the start marker, at 500 up to the waveform's
                        // end, and at 200 up to the end marker.
                        this.musicPlayStartMsec = this.waveformView.pixelsToMillisecs(startPosition);
                        if (startPosition < this.StartMusicPosition) {
                            this.musicPlayEndMsec = this.waveformView.pixelsToMillisecs(this.StartMusicPosition);
                        } else if (startPosition > this.Position_musicEnd) {
                            this.musicPlayEndMsec = this.waveformView.pixelsToMillisecs(this.MaximumPosition);
                        } else {
                            this.musicPlayEndMsec = this.waveformView.pixelsToMillisecs(this.Position_musicEnd);
                        }
                        this.musicPlaystartoffset = 0;
                        // Milliseconds are converted to seconds, then to waveform frames, then to
                        // byte offsets in the sound file; a negative offset or an inaccurate seek
                        // test skips the block below.
                        int startFrame = this.waveformView.secondsToFrames(this.musicPlayStartMsec * 0.001d);
                        int endFrame = this.waveformView.secondsToFrames(this.musicPlayEndMsec * 0.001d);
                        int startByte = this.cheapSoundFile.getSeekableFrameOffset(startFrame);
                        int endByte = this.cheapSoundFile.getSeekableFrameOffset(endFrame);
                        if (!(!this.musicSeekAccurately || startByte < 0 || endByte < 0)) {
                            this.mediaPlayer.reset();
                            this.mediaPlayer.setAudioStreamType(3);
                            FileInputStream subsetStream = new FileInputStream(this.musicFile.getAbsolutePath());
                            this.mediaPlayer.setDataSource(subsetStream.getFD(), (long) startByte, (long) (endByte - startByte));
                            subsetStream.close();
                            this.mediaPlayer.prepare();
                            this.musicPlaystartoffset = this.musicPlayStartMsec;
                            System.out.println("Exception trying to play file subset");
                            this.mediaPlayer.reset();
                            this.mediaPlayer.setAudioStreamType(3);
                            this.mediaPlayer.setDataSource(this.musicFile.getAbsolutePath());
                            this.mediaPlayer.prepare();
                            this.musicPlaystartoffset = 0;
                        }
                        // When the file runs out before musicPlayEndMsec, the completion
                        // callback resets the button and playhead.
                        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public synchronized void onCompletion(MediaPlayer arg0) {
                                SelectSongActivity.this.handlePause();
                            }
                        });
                        this.musicPlaying = true;
                        // An offset of 0 means the player holds the whole file, so it must seek to
                        // the start time itself.
                        if (this.musicPlaystartoffset == 0) {
                            this.mediaPlayer.seekTo(this.musicPlayStartMsec);
                        }
                        this.mediaPlayer.start();
                        Displayupdate();
                        enableDisableButtons();
                    } catch (Exception e) {
                        showFinalAlert(e, (int) R.string.play_error);
                    }
                }
            }
        }
    }

    /**
     * A non-null exception picks the failure title and sets a cancelled result; null picks the
     * success title. The dialog cannot be dismissed by back, and its OK button always finishes the
     * activity.
     */
    private void showFinalAlert(Exception e, CharSequence message) {
        CharSequence title;
        if (e != null) {
            title = getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getResources().getText(R.string.alert_title_success);
        }
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle(title).setMessage(message).setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                SelectSongActivity.this.finish();
            }
        }).setCancelable(false).show();
    }

    private void showFinalAlert(Exception e, int messageResourceId) {
        showFinalAlert(e, getResources().getText(messageResourceId));
    }

    /**
     * Creates the temporary audio directory when needed and deletes any file already there under
     * the same name, so with "temp" and ".mp3" each save replaces the previous temp.mp3.
     */
    private String makeRingtoneFilename(CharSequence title, String extension) {
        FileUti.TEMP_DIRECTORY_AUDIO.mkdirs();
        File file = new File(FileUti.TEMP_DIRECTORY_AUDIO, title + extension);
        if (file.exists()) {
            FileUti.deleteFile(file);
        }
        return file.getAbsolutePath();
    }

    /**
     * Converts both marker pixels to seconds and then frames, shows an indeterminate dialog and
     * writes on a background thread. The duration passed on is rounded to whole seconds: a range
     * from 12.3 s to 20.8 s gives 9.
     */
    public void saveRingtone(final CharSequence title) {
        String outPath = makeRingtoneFilename(title, this.strMusicextension);
        if (outPath == null) {
            showFinalAlert(new Exception(), R.string.no_unique_filename);
            return;
        }
        double startPos = this.waveformView.pixelsToSeconds(this.StartMusicPosition);
        double endPos = this.waveformView.pixelsToSeconds(this.Position_musicEnd);
        final int startFrame = this.waveformView.secondsToFrames(startPos);
        final int endFrame = this.waveformView.secondsToFrames(endPos);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setTitle(R.string.progress_dialog_saving);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        new SaveRingtoneThread(outPath, startFrame, endFrame, title, (int) (endPos - startPos + 0.5d)).start();
    }

    /**
     * Writes the frame range to the output file, then parses the written file again with a
     * listener that never cancels. Results and errors are posted to the main Handler because both
     * lead to dialogs or finishing.
     */
    class SaveRingtoneThread extends Thread {
        private final int duration;
        private final int endFrame;
        private final String outPath;
        private final int startFrame;
        private final CharSequence title;

        class songErrorMessage implements Runnable {
            private final CharSequence errorMessage;
            private final Exception exception;

            songErrorMessage(CharSequence message, Exception error) {
                this.errorMessage = message;
                this.exception = error;
            }

            public void run() {
                SelectSongActivity.this.handleFatalError("WriteError", this.errorMessage, this.exception);
            }
        }


        /**
         * Returning true tells the parser to keep going.
         */
        class NeverCancel implements CheapSoundFile.ProgressListener {
            NeverCancel() {
            }

            public boolean reportProgress(double progress) {
                return true;
            }
        }


        /**
         * Carries the saved file's details to afterSavingRingtone on the main thread.
         */
        class outputfilePath implements Runnable {
            private final CharSequence title;
            private final String outPath;
            private final File file;
            private final int durationSeconds;

            outputfilePath(CharSequence title, String outPath, File file, int durationSeconds) {
                this.title = title;
                this.outPath = outPath;
                this.file = file;
                this.durationSeconds = durationSeconds;
            }

            public void run() {
                SelectSongActivity.this.afterSavingRingtone(this.title, this.outPath, this.file, this.durationSeconds);
            }
        }


        SaveRingtoneThread(String outPath, int startFrame, int endFrame, CharSequence title, int duration) {
            this.outPath = outPath;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.title = title;
            this.duration = duration;
        }

        public void run() {
            File outFile = new File(this.outPath);
            try {
                SelectSongActivity.this.cheapSoundFile.WriteFile(outFile, this.startFrame, this.endFrame - this.startFrame);
                CheapSoundFile.create(this.outPath, new NeverCancel());
                SelectSongActivity.this.progressDialog.dismiss();
                SelectSongActivity.this.Handler.post(new outputfilePath(this.title, this.outPath, outFile, this.duration));
            } catch (Exception e) {
                SelectSongActivity.this.progressDialog.dismiss();
                CharSequence errorMessage;
                Exception exception;
                // Only an exception whose message is exactly this text gets the no-space message,
                // with a null exception; every other failure gets the write error and keeps its
                // exception.
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = SelectSongActivity.this.getResources().getText(R.string.no_space_error);
                    exception = null;
                } else {
                    errorMessage = SelectSongActivity.this.getResources().getText(R.string.write_error);
                    exception = e;
                }
                SelectSongActivity.this.Handler.post(new songErrorMessage(errorMessage, exception));
            }
        }
    }

    /**
     * Files of 512 bytes or less are deleted and reported in a dialog that leaves the activity
     * open. Larger files get a MediaStore row with the app's artist name, MIME type audio/mpeg and
     * the duration in milliseconds; the inserted row's URI becomes the result, the selection
     * points at the new file, and the activity finishes.
     */
    public void afterSavingRingtone(CharSequence title, String outPath, File outFile, int duration) {
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(this).setTitle(R.string.alert_title_failure).setMessage(R.string.too_small_error).setPositiveButton(R.string.alert_ok_button, null).setCancelable(false).show();
            return;
        }
        long fileSize = outFile.length();
        String artist = getResources().getString(R.string.artist_name);
        ContentValues values = new ContentValues();
        values.put("_data", outPath);
        values.put("title", title.toString());
        values.put("_size", Long.valueOf(fileSize));
        values.put("mime_type", "audio/mpeg");
        values.put("artist", artist);
        values.put("duration", Integer.valueOf(duration * 1000));
        values.put("is_music", Boolean.valueOf(true));
        // -1 is RESULT_OK; the result intent carries the URI returned by the insert.
        setResult(-1, new Intent().setData(getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values)));
        this.selectedMusicData.track_data = outPath;
        this.selectedMusicData.track_duration = duration * 1000;
        mApp.getInstance().setMusicData(this.selectedMusicData);
        finish();
    }

    /**
     * Only the message and the exception reach the alert; errorInfo is not passed on.
     */
    public void handleFatalError(CharSequence errorInfo, CharSequence Final_Err_Message, Exception exception) {
        showFinalAlert(exception, Final_Err_Message);
    }

    /**
     * Pauses first so the player is not playing while the clip is written; the output is always
     * named "temp", which makeRingtoneFilename replaces each time.
     */
    public void onSave() {
        if (this.musicPlaying) {
            handlePause();
        }
        saveRingtone("temp");
    }

    /**
     * Enables each zoom button only while the waveform can still zoom in that direction.
     */
    public void ZoomButtonsEnables() {
        this.ivBtnZoomin.setEnabled(this.waveformView.canZoomIn());
        this.ivbtnZoomoutbtn.setEnabled(this.waveformView.canZoomOut());
    }

    /**
     * Paths come from getMusicFiles, which keeps only names ending in ".mp3", so a dot is present
     * and the result includes it.
     */
    private String getExtensionFromusic_filename(String filename) {
        return filename.substring(filename.lastIndexOf('.'), filename.length());
    }

    /**
     * Shows a dialog on the main thread, queries tracks in the background, then binds the list or
     * finishes when nothing was found.
     */
    public class MusicLoad extends AsyncTask<Void, Void, Void> {
        ProgressDialog pb1;

        public MusicLoad() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.pb1 = new ProgressDialog(SelectSongActivity.this);
            this.pb1.setTitle("Please wait");
            this.pb1.setMessage("Loading music...");
            this.pb1.show();
        }

        public Void doInBackground(Void... params) {
            musicDataArrayList = getMusicFiles();
            if (SelectSongActivity.this.musicDataArrayList != null && SelectSongActivity.this.musicDataArrayList.size() > 0) {
                // The first track is preselected, matching the adapter, which starts with row 0
                // checked and mSelectedChoice 0.
                selectedMusicData = SelectSongActivity.this.musicDataArrayList.get(0);
                strMusicfilename = SelectSongActivity.this.selectedMusicData.getTrack_data();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(Void Void) {
            super.onPostExecute(Void);
            this.pb1.dismiss();
            if (SelectSongActivity.this.musicDataArrayList == null || SelectSongActivity.this.musicDataArrayList.size() <= 0) {
                // Toast duration 1 is the long duration; the activity closes because there is
                // nothing to choose.
                Toast.makeText(SelectSongActivity.this, "No Music Found !", 1).show();
                SelectSongActivity.this.finish();
                return;
            }
            SelectSongActivity.this.musicAdapter = new ListMusicAdapter(SelectSongActivity.this.musicDataArrayList);
            // Orientation 1 is vertical, not reversed.
            SelectSongActivity.this.rcViewMusicList.setLayoutManager(new LinearLayoutManager(SelectSongActivity.this.getApplicationContext(), 1, false));
            SelectSongActivity.this.rcViewMusicList.setItemAnimator(new DefaultItemAnimator());
            SelectSongActivity.this.rcViewMusicList.setAdapter(SelectSongActivity.this.musicAdapter);
            if (!SelectSongActivity.this.strMusicfilename.equals("record")) {
                loadFromusic_file();
            }
        }
    }

    /**
     * Single-choice list: sparseBooleanArray holds the checked row and mSelectedChoice the row
     * whose file is loaded, so tapping the loaded row again does not reload it.
     */
    public class ListMusicAdapter extends RecyclerView.Adapter<ListMusicAdapter.Holder> {
        int mSelectedChoice = 0;
        SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
        private ArrayList<MusicData> musicDatas;

        public class Holder extends RecyclerView.ViewHolder {
            public CheckBox RadioMusicName;

            public Holder(View view) {
                super(view);
                this.RadioMusicName = (CheckBox) view.findViewById(R.id.musicName);
            }
        }

        public ListMusicAdapter(ArrayList<MusicData> arraylist) {
            this.musicDatas = arraylist;
            this.sparseBooleanArray.put(0, true);
        }

        public Holder onCreateViewHolder(ViewGroup parent, int ViewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.musiclist, parent, false));
        }

        public void onBindViewHolder(Holder holder, final int position) {
            holder.RadioMusicName.setText(this.musicDatas.get(position).track_displayName);
            // Rebinding reads the checked state back from the array, so recycled rows show the
            // right state; the colour follows the MusicData flag.
            holder.RadioMusicName.setChecked(this.sparseBooleanArray.get(position, false));
            if (((MusicData) this.musicDatas.get(position)).isSongcheck()) {
                holder.RadioMusicName.setBackgroundColor(Color.parseColor("#2196F3"));
            } else {
                holder.RadioMusicName.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
            // A tap checks only this row, stops any playback, loads the track when it differs from
            // the loaded one, flags only this entry, sets ItemClick so the new track plays once
            // opened, and rebinds all rows.
            holder.RadioMusicName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ListMusicAdapter.this.sparseBooleanArray.clear();
                    ListMusicAdapter.this.sparseBooleanArray.put(position, true);
                    onPlay(-1);
                    playMusic(position);
                    for (int i = 0; i < SelectSongActivity.this.musicDataArrayList.size(); i++) {
                        if (i == position) {
                            ((MusicData) SelectSongActivity.this.musicDataArrayList.get(i)).setSongcheck(true);
                        } else {
                            ((MusicData) SelectSongActivity.this.musicDataArrayList.get(i)).setSongcheck(false);
                        }
                    }
                    ItemClick = true;
                    notifyDataSetChanged();
                }
            });
        }

        public int getItemCount() {
            return this.musicDatas.size();
        }

        /**
         * Loads a new file only when the row differs from the one already loaded, then records the
         * row.
         */
        public void playMusic(int pos) {
            if (this.mSelectedChoice != pos) {
                SelectSongActivity.this.selectedMusicData = SelectSongActivity.this.musicDataArrayList.get(pos);
                SelectSongActivity.this.strMusicfilename = SelectSongActivity.this.selectedMusicData.getTrack_data();
                loadFromusic_file();
            }
            this.mSelectedChoice = pos;
        }
    }

    /**
     * Every 100 ms, this refreshes each time field whose position changed, unless the user is
     * editing it. It reposts itself, so it runs until onDestroy removes it.
     */
    class TimerRun implements Runnable {

        public void run() {
            if (StartMusicPosition != musicLastDisplayStartPosition && !tvStartPos.hasFocus()) {
                tvStartPos.setText(SelectSongActivity.this.formatTime(StartMusicPosition));
                musicLastDisplayStartPosition = StartMusicPosition;
            }
            if (Position_musicEnd != musicLastPositionDisplay && !tvEndPos.hasFocus()) {
                tvEndPos.setText(SelectSongActivity.this.formatTime(Position_musicEnd));
                musicLastPositionDisplay = Position_musicEnd;
            }
            Handler.postDelayed(this, 100);

        }
    }


    /**
     * While playing, sets the end marker to the playhead and pauses; does nothing when stopped.
     */
    class EndMarkLstn implements View.OnClickListener {
        public void onClick(View button) {

            if (musicPlaying) {
                Position_musicEnd = waveformView.millisecsToPixels(mediaPlayer.getCurrentPosition() + musicPlaystartoffset);
                Displayupdate();
                handlePause();
            }
        }
    }


    /**
     * While playing, sets the start marker to the playhead and keeps playing.
     */
    class StartMarkLstn implements View.OnClickListener {
        public void onClick(View button) {

            if (musicPlaying) {
                StartMusicPosition = waveformView.millisecsToPixels(mediaPlayer.getCurrentPosition() + musicPlaystartoffset);
                Displayupdate();
            }
        }
    }

    /**
     * While playing, jumps back 5 s but not before the range start: at 12000 ms with a start of
     * 9000 it seeks to 9000. When stopped, it focuses the start marker and centers the view on it.
     */
    class RewindLstn implements View.OnClickListener {
        public void onClick(View sender) {
            if (musicPlaying) {
                int newPos = mediaPlayer.getCurrentPosition() - 5000;
                if (newPos < musicPlayStartMsec) {
                    newPos = musicPlayStartMsec;
                }
                mediaPlayer.seekTo(newPos);
                return;
            }
            startMarker.requestFocus();
            markerFocus(startMarker);
        }
    }


    class MPlayLstn implements View.OnClickListener {
        public void onClick(View sender) {
            onPlay(StartMusicPosition);
        }
    }


    class MSaveLstn implements View.OnClickListener {
        public void onClick(View sender) {
            onSave();
        }
    }


    /**
     * The waveform rescales its own start, end and offset, so all four are read back; setting the
     * goal equal to the offset stops any easing after the zoom.
     */
    class ZoomOutLstn implements View.OnClickListener {
        public void onClick(View sender) {
            waveformView.zoomOut();
            StartMusicPosition = waveformView.getStart();
            Position_musicEnd = waveformView.getEnd();
            MaximumPosition = waveformView.maxPos();
            scrollOffset = waveformView.getOffset();
            scrollGoal = scrollOffset;
            ZoomButtonsEnables();
            Displayupdate();
        }
    }


    /**
     * Same read-back as zooming out, in the other direction.
     */
    class ZommInLstn implements View.OnClickListener {
        public void onClick(View sender) {
            waveformView.zoomIn();
            StartMusicPosition = waveformView.getStart();
            Position_musicEnd = waveformView.getEnd();
            MaximumPosition = waveformView.maxPos();
            scrollOffset = waveformView.getOffset();
            scrollGoal = scrollOffset;
            ZoomButtonsEnables();
            Displayupdate();
        }
    }


    /**
     * While playing, jumps forward 5 s but not past the range end: at 28000 ms with an end of
     * 30000 it seeks to 30000. When stopped, it focuses the end marker and centers the view on it.
     */
    class ForwardListener implements View.OnClickListener {
        public void onClick(View sender) {
            if (musicPlaying) {
                int newPos = mediaPlayer.getCurrentPosition() + 5000;
                if (newPos > musicPlayEndMsec) {
                    newPos = musicPlayEndMsec;
                }
                mediaPlayer.seekTo(newPos);
                return;
            }
            endMarker.requestFocus();
            markerFocus(endMarker);
        }
    }

    public void onStart() {
        super.onStart();
        new StringBuilder().append(getClass().getName()).append(" : onStart() ");
    }

    public void onBackPressed() {
        // 0 is RESULT_CANCELED.
        setResult(0);
        super.onBackPressed();
        if (this.isPlaying) {
            this.mediaPlayer.release();
        }
    }

    /**
     * Parses the chosen file with the dialog's progress listener. A null result means the format
     * is not supported, and the error names the last dot-separated part of the name. On success
     * the open finishes on the main thread unless the user cancelled loading, in which case the
     * activity closes.
     */
    class ReadSoundFileThread extends Thread {
        private final CheapSoundFile.ProgressListener progressListener;

        class SongFormetUnsupported implements Runnable {
            private final String FinalErr;

            SongFormetUnsupported(String message) {
                this.FinalErr = message;
            }

            public void run() {
                SelectSongActivity.this.handleFatalError("UnsupportedExtension", this.FinalErr, new Exception());
            }
        }


        class FinishOpening implements Runnable {
            public void run() {
                SelectSongActivity.this.finishOpeningSoundFile();
            }
        }


        ReadSoundFileThread(CheapSoundFile.ProgressListener listener) {
            this.progressListener = listener;
        }

        public void run() {
            try {
                SelectSongActivity.this.cheapSoundFile = CheapSoundFile.create(SelectSongActivity.this.musicFile.getAbsolutePath(), this.progressListener);
                if (SelectSongActivity.this.cheapSoundFile == null) {
                    SelectSongActivity.this.progressDialog.dismiss();
                    // For "clip.xyz" the parts are "clip" and "xyz", so the message ends in "
                    // xyz"; a name without a dot has one part and gets the no-extension message.
                    String[] components = SelectSongActivity.this.musicFile.getName().toLowerCase(Locale.ENGLISH).split("\\.");
                    String Final_Err_Message = components.length < 2 ? SelectSongActivity.this.getResources().getString(R.string.no_extension_error) : new StringBuilder().append(SelectSongActivity.this.getResources().getString(R.string.bad_extension_error)).append(" ").append(components[components.length - 1]).toString();
                    SelectSongActivity.this.Handler.post(new SongFormetUnsupported(Final_Err_Message));
                    return;
                }
                SelectSongActivity.this.progressDialog.dismiss();
                // musicLoading is false only when the progress dialog was cancelled, which closes
                // the activity instead of showing the waveform.
                if (SelectSongActivity.this.musicLoading) {
                    SelectSongActivity.this.Handler.post(new FinishOpening());
                    return;
                } else {
                    SelectSongActivity.this.finish();
                    return;
                }
            } catch (Exception e) {
                // Any other failure, including an IOException from the parser, dismisses the
                // dialog and shows the read error alert on the main thread.
                SelectSongActivity.this.progressDialog.dismiss();
                e.printStackTrace();
                SelectSongActivity.this.Handler.post(new Runnable() {
                    public void run() {
                        SelectSongActivity.this.handleFatalError("ReadError", SelectSongActivity.this.getResources().getText(R.string.read_error), e);
                    }
                });
            }
        }
    }
}
