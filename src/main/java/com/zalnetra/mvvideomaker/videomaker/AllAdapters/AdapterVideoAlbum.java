/*
 * Lists the saved videos and lets the user play, share or delete each one. Each row shows a Glide
 * thumbnail loaded from the file path, plus the formatted duration, title and date from a
 * VideoData item. Play clicks first store the row's current adapter position in the position
 * field, then call loadVideoPlay, which reads it back to build the player intent. The list is the
 * caller's own ArrayList, so deletions here remove items from that same list.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.VideoShareActivity;
import com.zalnetra.mvvideomaker.videomaker.AllData.VideoData;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

public class AdapterVideoAlbum extends RecyclerView.Adapter<AdapterVideoAlbum.Holder> {
    public Context context;
    /**
     * Set by the thumbnail and play clicks just before loadVideoPlay reads it. It is not the
     * position bound in onBindViewHolder.
     */
    protected int position;
    public ArrayList<VideoData> videoDataArray;

    public class Holder extends RecyclerView.ViewHolder {
        public View clickable;
        public ImageButton PlayBtn;

        public ImageView ivPreview;
        public Button btnShare;
        public TextView tvDuration;
        public TextView tvFileName;
        public TextView tvVideoDate;
        public Button btnDelete;

        public Holder(View view) {
            super(view);
            this.clickable = view.findViewById(R.id.VideoclickerView);
            this.PlayBtn = (ImageButton) view.findViewById(R.id.PlayBtn);
            this.ivPreview = (ImageView) view.findViewById(R.id.VideoThumb);
            this.tvDuration = (TextView) view.findViewById(R.id.tvVideoduration);
            this.tvFileName = (TextView) view.findViewById(R.id.tvVideotitle);
            // A TextView must be selected to scroll a long title, if its layout uses marquee
            // ellipsizing.
            this.tvFileName.setSelected(true);
            this.tvVideoDate = (TextView) view.findViewById(R.id.tvVideodate);
            this.btnShare = (Button) view.findViewById(R.id.btnShare);
            this.btnDelete = (Button) view.findViewById(R.id.btnDelete);
        }
    }

    public AdapterVideoAlbum(Context context, ArrayList<VideoData> videoDataArray) {
        this.videoDataArray = videoDataArray;
        this.context = context;
    }

    /**
     * Even rows get type 0 and odd rows type 1. Both types inflate the same videolist_custom
     * layout, so the rows look alike and only their recycling pools are kept apart.
     */
    public int getItemViewType(int position) {
        return position % 2;
    }

    public int getItemCount() {
        return this.videoDataArray.size();
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new Holder(LayoutInflater.from(this.context).inflate(R.layout.videolist_custom, parent, false));
        }
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.videolist_custom, parent, false));
    }

    public void onBindViewHolder(Holder holder, final int position) {
        // FileUti.getDuration formats the stored duration long. The date long is passed to
        // DateFormat, which treats a Number as epoch milliseconds.
        holder.tvDuration.setText(FileUti.getDuration(this.videoDataArray.get(position).video_duration));
        Glide.with(this.context).load(this.videoDataArray.get(position).video_fullPath).into(holder.ivPreview);
        holder.tvFileName.setText(this.videoDataArray.get(position).video_name);
        holder.tvVideoDate.setText(DateFormat.getDateInstance().format(this.videoDataArray.get(position).date));
        holder.clickable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads getAdapterPosition at click time rather than the bound position, so the
                // value stays correct after rows above have been deleted.
                AdapterVideoAlbum.this.position = holder.getAdapterPosition();
                AdapterVideoAlbum.this.loadVideoPlay();
            }
        });
        holder.PlayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdapterVideoAlbum.this.position = holder.getAdapterPosition();
                AdapterVideoAlbum.this.loadVideoPlay();
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                // Shares the row's file through a FileProvider content URI. getUriForFile throws
                // IllegalArgumentException if this authority matches no declared provider or the
                // file lies outside its configured paths.
                File newFile = new File(AdapterVideoAlbum.this.videoDataArray.get(holder.getAdapterPosition()).video_fullPath);
                Log.e("pos", "" + holder.getAdapterPosition());
                Intent sharevideo = new Intent("android.intent.action.SEND");
                sharevideo.setType("video/*");
                sharevideo.putExtra("android.intent.extra.SUBJECT", AdapterVideoAlbum.this.videoDataArray.get(holder.getAdapterPosition()).video_name);
                sharevideo.putExtra("android.intent.extra.TITLE", AdapterVideoAlbum.this.videoDataArray.get(holder.getAdapterPosition()).video_name);
                // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving
                // app read the URI. setFlags replaces any flags set before it.
                sharevideo.setFlags(1);
                sharevideo.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(AdapterVideoAlbum.this.context, "com.photo_to_video.android.fileprovider", newFile));
                // The chooser opens only if some installed app handles a video SEND; otherwise the
                // click does nothing.
                if (sharevideo.resolveActivity(AdapterVideoAlbum.this.context.getPackageManager()) != null) {
                    AdapterVideoAlbum.this.context.startActivity(Intent.createChooser(sharevideo, "Share Video"));
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdapterVideoAlbum.this.context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                alertDialogBuilder.setTitle("Delete Video !");
                // Takes the name shown when the dialog opens, but looks up the item to delete
                // again on confirm.
                alertDialogBuilder.setMessage("Are you sure to delete " + AdapterVideoAlbum.this.videoDataArray.get(holder.getAdapterPosition()).video_name + " ?");
                alertDialogBuilder.setPositiveButton("Delete", new DeleteConfirmListener());
                alertDialogBuilder.setNegativeButton("Cancel", (DialogInterface.OnClickListener) null);
                alertDialogBuilder.show();
            }

            class DeleteConfirmListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    // id is the dialog button, so the list position comes from the holder
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list must shrink before notifyItemRemoved so the adapter's count matches
                    // the removal. The file is deleted in between, and later rows shift up by one
                    // position.
                    FileUti.deleteFile(new File(AdapterVideoAlbum.this.videoDataArray.remove(adapterPosition).video_fullPath));
                    AdapterVideoAlbum.this.notifyItemRemoved(adapterPosition);
                }
            }
        });
    }

    @SuppressLint({"WrongConstant"})
    public void loadVideoPlay() {
        // Starts VideoShareActivity for the item at the stored position. It passes the full path
        // under EXTRA_TEXT, plus the formatted duration, name and date as strings.
        Intent vidintent = new Intent(this.context, VideoShareActivity.class);
        // NEW_TASK allows the start from a non-activity context. CLEAR_TOP drops any activities
        // above an existing instance of the player.
        vidintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vidintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        vidintent.putExtra("android.intent.extra.TEXT", this.videoDataArray.get(this.position).video_fullPath);
        vidintent.putExtra("Duration", FileUti.getDuration(this.videoDataArray.get(this.position).video_duration));
        vidintent.putExtra("Name", this.videoDataArray.get(this.position).video_name);
        // Uses the same date formatting as the row, so the player shows the text the list showed.
        vidintent.putExtra("Date", DateFormat.getDateInstance().format(Long.valueOf(this.videoDataArray.get(this.position).date)));
        this.context.startActivity(vidintent);
    }
}
