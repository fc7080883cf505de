/*
 * Keeps the sticker's whole placement in one Matrix. place() sets it once the view has a size,
 * one-finger moves post translations onto it, and a pinch rebuilds it on each move from the copy
 * taken when the second finger landed. Drawing and hit testing both map the bitmap through that
 * matrix, so the border and handles sit exactly where touches are checked. Handle taps go out
 * through OperationListener, and the listener decides what delete, top and edit do.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zalnetra.mvvideomaker.R;

/**
 * A sticker: draws its bitmap through a matrix. While in edit it shows a border with the delete
 * (top left), top (top right) and edit (bottom left) handles, and one finger moves it, two scale
 * and rotate it. A sticker that is not in edit lets touches through to the views below.
 */
public class StickerViewEdit extends View {
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteHandle, topHandle, editHandle;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * False until place() has fitted the current bitmap; setBitmap clears it so that a new bitmap
     * is centred afresh.
     */
    private boolean placed;
    private boolean pinching;
    private float lastX, lastY, startSpan, startAngle;
    /**
     * The bitmap's centre on screen at the start of a pinch; scaling and rotating pivot around it
     * for the whole pinch.
     */
    private final float[] center = new float[2];
    private OperationListener operationListener;

    public StickerViewEdit(Context context, boolean inEdit) {
        super(context);
        this.inEdit = inEdit;
        this.deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        this.topHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
        this.editHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_edit);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2);
    }

    /** The status bar height is not needed: touches are taken in the view's own coordinates. */
    public void setBitmap(Bitmap bitmap, int statusBarHeight) {
        this.bitmap = bitmap;
        this.placed = false;
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId), 0);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Placing waits until drawing or touching, because the view's width and height are only
        // known after layout.
        place();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] corners = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1], borderPaint);
            }
            // Each handle is centred on a point from corners(), the same points the touch code
            // tests, so the drawn and the hit areas stay together under rotation.
            drawHandle(canvas, deleteHandle, corners[0], corners[1]);
            drawHandle(canvas, topHandle, corners[2], corners[3]);
            drawHandle(canvas, editHandle, corners[6], corners[7]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inEdit || bitmap == null) {
            return false;
        }
        place();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = corners();
                pinching = false;
                // Handles are tested before the bitmap body and in this order, so where handles
                // overlap the delete handle wins.
                if (near(deleteHandle, corners[0], corners[1], x, y)) {
                    if (operationListener != null) operationListener.onDeleteClick();
                } else if (near(topHandle, corners[2], corners[3], x, y)) {
                    if (operationListener != null) operationListener.onTop(this);
                } else if (near(editHandle, corners[6], corners[7], x, y)) {
                    if (operationListener != null) operationListener.onEdit(this);
                } else if (!contains(x, y)) {
                    // Declining ACTION_DOWN outside the sticker means no further events of that
                    // gesture come here, so they reach the views below.
                    return false;
                }
                // After a handle tap the touch is still taken, so moving the same finger drags the
                // sticker.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Each move rebuilds from this copy, so scale and rotation are measured from
                    // the pinch start instead of compounding move by move.
                    startMatrix.set(matrix);
                    startSpan = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    startAngle = angle(event);
                    center[0] = bitmap.getWidth() / 2f;
                    center[1] = bitmap.getHeight() / 2f;
                    matrix.mapPoints(center);
                    pinching = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float span = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    matrix.set(startMatrix);
                    if (startSpan > 0) {
                        // Both axes scale by span / startSpan, so a span growing from 200 px to
                        // 300 px gives 1.5; a zero start span skips scaling.
                        matrix.postScale(span / startSpan, span / startSpan, center[0], center[1]);
                    }
                    matrix.postRotate(angle(event) - startAngle, center[0], center[1]);
                } else if (!pinching) {
                    // The translation is posted after any earlier scale and rotation, in screen
                    // pixels, so the sticker follows the finger one to one.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** The sticker starts in the middle, its longer side at most half the view's width. */
    private void place() {
        if (!placed && getWidth() > 0) {
            // An 800×400 bitmap in a 1000 px wide view gets scale min(1, 500 / 800) = 0.625 and is
            // then centred; a bitmap whose longer side is already at most half the width keeps
            // scale 1.
            float scale = Math.min(1f, getWidth() / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    /** The bitmap's corners on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels through the inverse matrix, so the test follows
        // rotation and scale exactly.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static boolean near(Bitmap handle, float cx, float cy, float x, float y) {
        // The hit radius is three quarters of the handle's width, e.g. 30 px for a 40 px handle.
        return Math.hypot(x - cx, y - cy) <= handle.getWidth() * 0.75f;
    }

    private static void drawHandle(Canvas canvas, Bitmap handle, float cx, float cy) {
        canvas.drawBitmap(handle, cx - handle.getWidth() / 2f, cy - handle.getHeight() / 2f, null);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewEdit stickerViewEdit);

        void onTop(StickerViewEdit stickerViewEdit);
    }
}
