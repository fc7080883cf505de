/*
 * Lists the frame overlays the video editor can apply, ticks the one chosen, and keeps the
 * editor's selected frame in sync. The editor holds the choice as a drawable resource id, with -1
 * meaning no frame. The adapter remembers the last ticked row so that a click can refresh both the
 * old row and the new one. Choosing a real frame also renders it to FileUti.frameFile as a PNG
 * sized to the video.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.VideoEditorActivity;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.ScalingUtilities;

import java.io.FileOutputStream;

public class AdapterFrame extends RecyclerView.Adapter<AdapterFrame.Holder> {
    public VideoEditorActivity activityPreviewVideo;
    /**
     * Row position indexes this array directly. Entry 0 is -1, the no-frame choice, so there are
     * eleven rows and row 0 starts ticked.
     */
    private int[] drawable = {-1, R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10};

    private LayoutInflater layoutInflater;
    /**
     * Row last shown as ticked. It starts at 0 because the constructor selects -1, which sits at
     * index 0.
     */
    int lastPos = 0;
    private mApp myApplication = mApp.getInstance();

    public AdapterFrame(VideoEditorActivity activityPreviewVideo) {
        this.activityPreviewVideo = activityPreviewVideo;
        // Resets the editor's selection to no frame whenever an adapter is created, which matches
        // lastPos starting at 0.
        this.activityPreviewVideo.setFrame(-1);
        this.layoutInflater = LayoutInflater.from(activityPreviewVideo);
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(this.layoutInflater.inflate(R.layout.adapter_item_frame, parent, false));
    }

    public void onBindViewHolder(Holder holder, final int position) {
        final int drawableRes = this.drawable[position];
        holder.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this.myApplication).load(drawableRes).into(holder.ivThumb);
        // Compares resource ids rather than positions, so the tick stays correct after rows are
        // recycled.
        holder.checkbox_select.setChecked(drawableRes == this.activityPreviewVideo.getFrame());
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clicking the row that is already selected does nothing.
                if (drawableRes != AdapterFrame.this.activityPreviewVideo.getFrame()) {
                    AdapterFrame.this.activityPreviewVideo.setFrame(drawableRes);
                    if (drawableRes != -1) {
                        // Rebinds both the old and the new row so only one checkbox stays ticked,
                        // then moves lastPos to this row.
                        AdapterFrame.this.notifyItemChanged(AdapterFrame.this.lastPos);
                        AdapterFrame.this.notifyItemChanged(position);
                        AdapterFrame.this.lastPos = position;
                        // Removes the old frame file before writing the new one. The resource is
                        // decoded, center-cropped to mApp.VIDEO_width by mApp.VIDEO_height, saved
                        // as a PNG and recycled. Any exception is swallowed, which can leave no
                        // frame file on disk.
                        FileUti.deleteFile(FileUti.frameFile);
                        try {
                            Bitmap bitmap = ScalingUtilities.scaleCenterCrop(BitmapFactory.decodeResource(AdapterFrame.this.activityPreviewVideo.getResources(), drawableRes), mApp.VIDEO_width, mApp.VIDEO_height);
                            FileOutputStream fout = new FileOutputStream(FileUti.frameFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                            fout.flush();
                            fout.close();
                            bitmap.recycle();
                            System.gc();
                        } catch (Exception e) {
                        }
                    } else {
                        // Choosing no frame only updates the selection and the two rows; the frame
                        // file is not touched on this path.
                        AdapterFrame.this.notifyItemChanged(AdapterFrame.this.lastPos);
                        AdapterFrame.this.notifyItemChanged(position);
                        AdapterFrame.this.lastPos = position;
                    }
                }
            }
        });
    }

    public int getItemCount() {
        return this.drawable.length;
    }

    public class Holder extends RecyclerView.ViewHolder {
        CheckBox checkbox_select;
        public View clickableView;
        public ImageView ivThumb;
        private View mainView;

        public Holder(View itemView) {
            super(itemView);
            this.checkbox_select = itemView.findViewById(R.id.checkbox);
            this.ivThumb = itemView.findViewById(R.id.ivThumb);
            this.clickableView = itemView.findViewById(R.id.clickableView);
            this.mainView = itemView;
        }
    }
}
