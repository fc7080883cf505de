/*
 * A RecyclerView adapter over an array of drawable resource ids. Each row shows one image and a
 * number label, and the row count is the array's length. The array reference passed in is stored,
 * not copied, so each bind and count reads it as it is then.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;

/**
 * The filter thumbnails, numbered from 1; a tap hands the row's position to Filterget.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.MyViewHolder> {
    int[] filterImages;
    CallBackData callBackData;

    public interface CallBackData {
        void Filterget(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;

        public MyViewHolder(View mView) {
            super(mView);
            this.thumb = mView.findViewById(R.id.filterthumb);
            this.name = mView.findViewById(R.id.filtername);
        }
    }

    public FilterListAdapter(int[] filterImages, CallBackData callBackData) {
        this.filterImages = filterImages;
        this.callBackData = callBackData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.thumb.setImageResource(this.filterImages[position]);
        // The label is 1-based, but the position passed on a tap is 0-based: the first row shows
        // "1" and reports 0.
        holder.name.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it matches the
                // row even after the list shifts.
                callBackData.Filterget(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.filterImages.length;
    }
}
