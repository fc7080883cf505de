/*
 * Rows mirror the list held by the app-wide mApp instance rather than a list of the adapter's own,
 * so the count and each bound image are read from it on demand. A tap edits that shared list
 * through removeSelectedImage and then rebinds every row. The listener is optional and is set
 * after construction.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.OnItemClickListner;

/**
 * Shows the selected images in selection order. A tap removes that image from the selection,
 * then calls the listener.
 */
public class SelectedImageExpandedAdapter extends RecyclerView.Adapter<SelectedImageExpandedAdapter.Holder> {
    private LayoutInflater layoutInflater;
    public mApp myApplication;
    public OnItemClickListner<Object> clickListner;
    private RequestManager requestManager;

    public SelectedImageExpandedAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        myApplication = mApp.getInstance();
        // Glide.with(context) ties the image loads to that context's lifecycle.
        requestManager = Glide.with(context);
    }

    public void setOnItemClickListner(OnItemClickListner<Object> onItemClickListner) {
        clickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        // Changes made to the shared list elsewhere show only after a notify call on this adapter.
        return myApplication.getSelectedImages().size();
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.items_selected_image, viewGroup, false));
    }

    public void onBindViewHolder(final Holder holder, int i) {
        // The item is fixed at bind time and handed to the listener after the removal, so the
        // listener receives the image this row showed when it was bound.
        final ImageData item = myApplication.getSelectedImages().get(i);
        requestManager.load(item.imagePath).into(holder.imageView);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The holder's current position, since earlier removals shift the rows.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                myApplication.removeSelectedImage(position);
                // This is a full refresh rather than a single-item removal, so every row is
                // rebound and its captured item and position follow the shortened list.
                notifyDataSetChanged();
                if (clickListner != null) {
                    clickListner.onItemClick(view, item);
                }
            }
        });
    }

    public class Holder extends RecyclerView.ViewHolder {
        public View clickableView;
        ImageView imageView;

        public Holder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivSelected);
            clickableView = view.findViewById(R.id.clickableView);
        }
    }
}
