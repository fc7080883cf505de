/*
 * Serves the application's selected-image list itself, reading it on every count and bind instead
 * of copying it, so reordering that list reorders the rows. Each row shows its image through one
 * Glide request manager and a number based on its position. swap reorders the shared list and
 * animates the move.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;

import java.util.Collections;

/**
 * Lists the selected images in their order, each with its number; swap moves one to another
 * place in the application's selection.
 */
public class Adapter_ImageEdit extends RecyclerView.Adapter<Adapter_ImageEdit.Holder> {
    private LayoutInflater layoutInflater;
    public mApp myApplication;
    private RequestManager requestManager;

    public Adapter_ImageEdit(Context context) {
        layoutInflater = LayoutInflater.from(context);
        myApplication = mApp.getInstance();
        requestManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        // Read live from the application each time, so the count matches the current selection.
        return myApplication.getSelectedImages().size();
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.item_image_edit, parent, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        ImageData item = myApplication.getSelectedImages().get(position);
        // The label is the position plus one, so the first image reads 1.
        holder.textView.setText(String.valueOf(position + 1));
        requestManager.load(item.imagePath).into(holder.imageView);
    }

    /**
     * Swaps the selected images at the two positions, as one step of a drag.
     */
    public void swap(int from, int to) {
        // Example: dragging the third image up one place calls swap(2, 1), which exchanges entries
        // 2 and 1 in the application's list; any other screen that reads that list sees the new
        // order.
        Collections.swap(myApplication.getSelectedImages(), from, to);
        notifyItemMoved(from, to);
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public Holder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivImage);
            textView = view.findViewById(R.id.tvNumber);
        }
    }
}
