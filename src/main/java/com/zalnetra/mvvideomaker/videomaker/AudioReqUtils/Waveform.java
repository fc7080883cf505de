/*
 * setSoundFile takes the frame count, gains and timing from a CheapSoundFile. recomputeHeights
 * turns the gains into normalised heights and picks a zoom, and computeLevelHeights folds those
 * into one height per pixel; drawing waits for that array. recomputeHeights reads the measured
 * width, so it must run after layout. Selection, offset and playhead are set from outside in
 * pixels, and this view rescales them only when it changes the zoom.
 */
package com.zalnetra.mvvideomaker.videomaker.AudioReqUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalnetra.mvvideomaker.videomaker.AudioReqUtils.AudioFileManage.CheapSoundFile;

/**
 * Draws a sound file's frame gains as vertical lines, one pixel column per frame at zoom level
 * 1, with the selected span (start to end) lit, the rest dimmed, and the playhead. Positions are
 * waveform pixels at the current zoom; the view shows those from the offset on. Touches and
 * flings go to the WaveformListener.
 */
public class Waveform extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformDraw();
    }

    /** Pixels per frame at each zoom level. */
    private static final double[] ZOOM_FACTORS = {0.5d, 1.0d, 2.0d, 4.0d};

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    private CheapSoundFile soundFile;
    private double[] frameHeights;
    /**
     * Per-pixel heights at the current zoom, maxPos entries long; null until recomputeHeights
     * runs.
     */
    private double[] levelHeights;
    private int zoomLevel = 1;
    private int sampleRate;
    private int samplesPerFrame;
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    private int playbackPos = -1;
    private float density = 1.0f;

    public Waveform(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectedPaint.setColor(Color.rgb(33, 150, 243));
        this.unselectedPaint.setColor(Color.rgb(120, 120, 120));
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.playbackPaint.setColor(Color.YELLOW);
        this.playbackPaint.setStrokeWidth(2.0f);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                Waveform.this.listener.waveformFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        this.soundFile = soundFile;
        this.sampleRate = soundFile.getSampleRate();
        this.samplesPerFrame = soundFile.getSamplesPerFrame();
        // A new file clears both height arrays, so isInitialized is false and nothing is drawn
        // until recomputeHeights runs.
        this.frameHeights = null;
        this.levelHeights = null;
    }

    /**
     * Scales the gains to heights of 0 to 1: silent frames 0, the quietest coded frame 0.15, the
     * loudest 1. The first zoom level that fits the song in the view's width, else level 1.
     */
    public void recomputeHeights(float density) {
        this.density = density;
        int numFrames = this.soundFile.getNumFrames();
        int[] gains = this.soundFile.getFrameGains();
        int min = Integer.MAX_VALUE;
        int max = 0;
        // Only frames with a gain above 0 set the range, so silent frames do not pull the minimum
        // down.
        for (int i = 0; i < numFrames; i++) {
            if (gains[i] > 0) {
                min = Math.min(min, gains[i]);
                max = Math.max(max, gains[i]);
            }
        }
        // Example: gains from 120 to 200 give a range of 80, and a gain of 160 becomes 0.15 + 0.85
        // * 40 / 80 = 0.575. Equal gains give a range of 1, and every coded frame gets 0.15.
        double range = Math.max(1, max - min);
        this.frameHeights = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            this.frameHeights[i] = gains[i] > 0 ? 0.15d + 0.85d * (gains[i] - min) / range : 0.0d;
        }
        this.zoomLevel = 1;
        // Starting at level 1, the zoom climbs while the next level still fits. 1000 frames in
        // 2500 pixels stop at level 2, since level 3 needs 4000; level 0 is never chosen here.
        while (this.zoomLevel + 1 < ZOOM_FACTORS.length && numFrames * ZOOM_FACTORS[this.zoomLevel + 1] <= getMeasuredWidth()) {
            this.zoomLevel++;
        }
        computeLevelHeights();
    }

    private void computeLevelHeights() {
        int length = maxPos();
        this.levelHeights = new double[length];
        double factor = ZOOM_FACTORS[this.zoomLevel];
        for (int i = 0; i < length; i++) {
            // Pixel i covers frames i / factor up to (i + 1) / factor - 1 and takes their maximum.
            // At factor 0.5, pixel 3 covers frames 6 and 7. At factor 2, pixels 2 and 3 both show
            // only frame 1, since the inner loop does not run for them.
            int first = (int) (i / factor);
            int last = Math.min(this.frameHeights.length - 1, (int) ((i + 1) / factor) - 1);
            double height = this.frameHeights[first];
            for (int j = first + 1; j <= last; j++) {
                height = Math.max(height, this.frameHeights[j]);
            }
            this.levelHeights[i] = height;
        }
    }

    public boolean isInitialized() {
        return this.levelHeights != null;
    }

    public boolean canZoomIn() {
        return this.zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return this.zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            setZoomLevel(this.zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setZoomLevel(this.zoomLevel - 1);
        }
    }

    /** Keeps the selection and the view's centre on the same times. */
    private void setZoomLevel(int level) {
        // The ratio is taken before zoomLevel changes, and the heights are rebuilt after it is
        // stored. Example: going from level 1 to 2 with width 400 and offset 100, the centre pixel
        // 300 becomes 600 and the offset becomes 400. Zooming out clamps the offset at 0.
        double ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[this.zoomLevel];
        int center = getMeasuredWidth() / 2;
        this.zoomLevel = level;
        this.selectionStart = (int) (this.selectionStart * ratio);
        this.selectionEnd = (int) (this.selectionEnd * ratio);
        this.offset = Math.max(0, (int) ((this.offset + center) * ratio) - center);
        computeLevelHeights();
        invalidate();
    }

    /** The last waveform pixel: the song's length at this zoom. */
    public int maxPos() {
        return (int) (this.soundFile.getNumFrames() * ZOOM_FACTORS[this.zoomLevel]);
    }

    private double pixelsPerSecond() {
        // Frames per second times pixels per frame: 44100 Hz with 1152 samples a frame at level 1
        // gives about 38.28 pixels a second.
        return ZOOM_FACTORS[this.zoomLevel] * this.sampleRate / this.samplesPerFrame;
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * this.sampleRate / this.samplesPerFrame + 0.5d);
    }

    public int secondsToPixels(double seconds) {
        // Adding 0.5 before truncating rounds non-negative input to the nearest pixel: 2 s at
        // 38.28 px/s is 76.56, which becomes 77.
        return (int) (seconds * pixelsPerSecond() + 0.5d);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * pixelsPerSecond() / 1000.0d + 0.5d);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0d / pixelsPerSecond() + 0.5d);
    }

    public void setParameters(int start, int end, int offset) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.offset = offset;
    }

    public int getStart() {
        return this.selectionStart;
    }

    public int getEnd() {
        return this.selectionEnd;
    }

    public int getOffset() {
        return this.offset;
    }

    /** The playhead's pixel; -1 hides it. */
    public void setPlayback(int pos) {
        this.playbackPos = pos;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports a fling on the lift, the listener gets waveformFling instead
        // of waveformTouchEnd for that gesture.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                this.listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                this.listener.waveformTouchEnd();
                break;
        }
        return true;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(40, 40, 40));
        if (this.levelHeights != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int center = height / 2;
            // Half the line length available, leaving a 4 dp margin above and below the centre;
            // density comes from recomputeHeights.
            float half = center - 4 * this.density;
            for (int x = 0; x < width && this.offset + x < this.levelHeights.length; x++) {
                int pos = this.offset + x;
                // A negative offset leaves blank columns on the left rather than reading before
                // the start of the array.
                if (pos < 0) {
                    continue;
                }
                // The selection is half-open: pixel selectionStart is lit and pixel selectionEnd
                // is not.
                Paint paint = pos >= this.selectionStart && pos < this.selectionEnd ? this.selectedPaint : this.unselectedPaint;
                // Every line is at least one pixel tall, so silent frames still show.
                float line = Math.max(1.0f, (float) (this.levelHeights[pos] * half));
                canvas.drawLine(x, center - line, x, center + line, paint);
                // pos is never negative here, so the default playhead of -1 is never drawn.
                if (pos == this.playbackPos) {
                    canvas.drawLine(x, 0, x, height, this.playbackPaint);
                }
            }
            // The selection borders are drawn in view coordinates even when they fall off screen;
            // the canvas clips them.
            canvas.drawLine(this.selectionStart - this.offset, 0, this.selectionStart - this.offset, height, this.borderPaint);
            canvas.drawLine(this.selectionEnd - this.offset, 0, this.selectionEnd - this.offset, height, this.borderPaint);
        }
        if (this.listener != null) {
            this.listener.waveformDraw();
        }
    }
}
