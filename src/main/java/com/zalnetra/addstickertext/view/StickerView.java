/*
 * Builds a sticker that can be dragged, rotated and scaled: an image inset by half a handle on
 * each side, plus three round handle labels pinned to corners. Every touch on a child is mapped
 * into the parent's coordinates by inParent, so movement stays correct whatever the sticker's
 * position and turn. Rotate and scale share one snapshot taken on ACTION_DOWN by startGesture, and
 * each ACTION_MOVE compares against it. setComponentInfo must run before setBorderVisibility(true)
 * or a scale move, because both read info.
 */
package com.zalnetra.addstickertext.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A sticker placed on a picture, built from a ComponentInfo. Dragging the picture moves it. While it is
 * selected it shows a border in its colour and three handles: X deletes it, R rotates it around
 * its centre and S scales it about its centre.
 */
public class StickerView extends RelativeLayout {

    public interface StickerListener {
        /** The sticker was touched (selected for editing). */
        void onStickerEdit(View view, Uri uri);

        /** The sticker was deleted. */
        void onStickerDelete();
    }

    ImageView image;
    TextView delete, rotate, scale;
    ComponentInfo info;
    StickerListener listener;
    /**
     * Handle diameter in px (24 dp). The image margin is half of it, so each handle's centre sits
     * exactly on a corner of the image.
     */
    int handle;
    /**
     * Previous drag point in parent coordinates. It is replaced on every event, so each move adds
     * only its own delta.
     */
    PointF last;
    /**
     * Gesture snapshot written by startGesture on ACTION_DOWN of the R or S handle and read by
     * every following move.
     */
    float startDistance, startAngle, startRotation, centerX, centerY;
    int startWidth, startHeight;

    public StickerView(Context context) {
        super(context);
        handle = DimenUtil.dpToPx(context, 24);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(image, params);
        delete = addHandle(context, "X", Color.RED, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotate = addHandle(context, "R", Color.BLUE, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        scale = addHandle(context, "S", Color.rgb(0, 140, 0), ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The point is mapped to the parent first. In the image's own coordinates the
                // point travels with the sticker, so deltas would shrink or turn with its position
                // and rotation.
                PointF point = inParent(v, event);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setBorderVisibility(true);
                    if (listener != null) {
                        listener.onStickerEdit(StickerView.this, null);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Example: last (100,100) and now (130,90) move the sticker 30 px right and 10
                    // px up.
                    setX(getX() + point.x - last.x);
                    setY(getY() + point.y - last.y);
                }
                last = point;
                // Returning true keeps the rest of this touch's events coming to this listener.
                return true;
            }
        });
        delete.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    ((ViewGroup) getParent()).removeView(StickerView.this);
                    if (listener != null) {
                        listener.onStickerDelete();
                    }
                }
                return true;
            }
        });
        rotate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF point = inParent(v, event);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // The rotate and scale handles both take the same snapshot, so either gesture
                    // starts from the sticker's current centre, size and turn.
                    startGesture(point);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Rotation follows the change in the touch's angle around the fixed centre.
                    // Example: starting at 45° with rotation 10°, a touch now at 90° gives 10 + 90
                    // − 45 = 55°.
                    setRotation(startRotation + angle(point) - startAngle);
                }
                return true;
            }
        });
        scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF point = inParent(v, event);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startGesture(point);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The factor is the touch's current distance from the centre over its starting
                    // distance, floored so the shorter side never drops below two handles.
                    // Example: handle 48 px, start 200×300, touch moving from 100 px to 20 px away
                    // gives max(0.2, 96/200 = 0.48) = 0.48, so the new size is 96×144.
                    float factor = Math.max(distance(point) / startDistance, 2f * handle / Math.min(startWidth, startHeight));
                    resize(Math.round(startWidth * factor), Math.round(startHeight * factor));
                }
                return true;
            }
        });
    }

    /**
     * Adds a round coloured handle of handle×handle px with a white centred label. The two
     * alignment rules pin it to one corner of this layout.
     */
    private TextView addHandle(Context context, String word, int colour, int horizontal, int vertical) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(colour);
        view.setBackground(dot);
        LayoutParams params = new LayoutParams(handle, handle);
        params.addRule(horizontal);
        params.addRule(vertical);
        addView(view, params);
        return view;
    }

    /**
     * Applies a stored placement: the size as layout params, the position through setX/setY, then
     * the rotation and the bitmap. info is kept so later border and resize calls can read and
     * update it.
     */
    public void setComponentInfo(ComponentInfo info) {
        this.info = info;
        setLayoutParams(new ViewGroup.LayoutParams(info.width, info.height));
        setX(info.left);
        setY(info.top);
        setRotation(info.rotation);
        image.setImageBitmap(info.bitmap);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        if (visible) {
            GradientDrawable border = new GradientDrawable();
            // The stroke is 2 dp in the colour named by info.colour. Color.parseColor throws on a
            // string it does not recognise.
            border.setStroke(DimenUtil.dpToPx(getContext(), 2), Color.parseColor(info.colour));
            image.setBackground(border);
        } else {
            image.setBackground(null);
        }
        // GONE rather than INVISIBLE, so hidden handles also take no touches.
        int handles = visible ? VISIBLE : GONE;
        delete.setVisibility(handles);
        rotate.setVisibility(handles);
        scale.setVisibility(handles);
    }

    /**
     * The centre comes from position plus half the size. Rotation about the default centre pivot
     * leaves that centre in place, so the snapshot holds for the whole gesture.
     */
    private void startGesture(PointF point) {
        centerX = getX() + getWidth() / 2f;
        centerY = getY() + getHeight() / 2f;
        startDistance = distance(point);
        startAngle = angle(point);
        startRotation = getRotation();
        startWidth = getWidth();
        startHeight = getHeight();
    }

    /** Keeps the centre where it is. */
    private void resize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        // Positions the view so its centre stays put. Example: centre (300,400) and new size
        // 100×60 place the sticker at x 250, y 370. info gets the new size so the stored placement
        // follows.
        setX(centerX - width / 2f);
        setY(centerY - height / 2f);
        info.setWidth(width);
        info.setHeight(height);
    }

    /**
     * Straight-line distance in px from the snapshot centre to the touch.
     */
    private float distance(PointF point) {
        return (float) Math.hypot(point.x - centerX, point.y - centerY);
    }

    /**
     * Angle in degrees, between −180 and 180, from the positive x axis. Because screen y points
     * down, clockwise counts as positive.
     */
    private float angle(PointF point) {
        return (float) Math.toDegrees(Math.atan2(point.y - centerY, point.x - centerX));
    }

    /** The touch point in the coordinates of this sticker's parent, whatever its position and turn. */
    private PointF inParent(View child, MotionEvent event) {
        // Applies the child's own transform, then its offset inside this layout, then this
        // sticker's transform and offset. The result is the child-local point in the parent's
        // coordinates.
        float[] point = {event.getX(), event.getY()};
        child.getMatrix().mapPoints(point);
        point[0] += child.getLeft();
        point[1] += child.getTop();
        getMatrix().mapPoints(point);
        return new PointF(point[0] + getLeft(), point[1] + getTop());
    }
}
