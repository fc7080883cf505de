/*
 * Serves the application's album ids, loaded once in the constructor, and labels each row with the
 * album name and its image count. The selected album is stored in the application object rather
 * than here, so other screens see the same choice. A tap records it, rebinds all rows so the
 * highlight moves, then passes the album id to the listener.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.OnItemClickListner;

import java.util.ArrayList;

/**
 * Lists the device's photo albums, one row each. A tap selects that album in the application
 * object, then calls the listener.
 */
public class Adapter_albums extends RecyclerView.Adapter<Adapter_albums.Holder> {
    private LayoutInflater layoutInflater;
    public mApp myApplication;
    public OnItemClickListner<Object> clickListner;
    private ArrayList<String> folderId;

    public Adapter_albums(Context context) {
        layoutInflater = LayoutInflater.from(context);
        myApplication = mApp.getInstance();
        // Albums are loaded before the id list is fetched, so the list reflects them. The adapter
        // keeps that list reference for its count and its binds.
        myApplication.loadAlbums();
        folderId = myApplication.getAlbumIds();
    }

    public void setOnItemClickListner(OnItemClickListner<Object> onItemClickListner) {
        clickListner = onItemClickListner;
    }

    @Override
    public int getItemCount() {
        return folderId.size();
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.items_albums, viewGroup, false));
    }

    public void onBindViewHolder(final Holder holder, final int i) {
        final String id = folderId.get(i);
        // Example: an album named Camera that holds 12 images reads "Camera (12)".
        holder.textView.setText(myApplication.getAlbumName(id) + " (" + myApplication.getImageByAlbum(id).size() + ")");
        // The chosen album is marked in the accent colour.
        holder.textView.setBackgroundColor(id.equals(myApplication.getSelectedFolderId()) ? 0xFFFF4081 : 0);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stored before the rebind, so every row compares against the new id.
                myApplication.setSelectedFolderId(id);
                // Rebinds every row so only the chosen album shows as selected.
                notifyDataSetChanged();
                if (clickListner != null) {
                    // The listener receives the album id string as the clicked item.
                    clickListner.onItemClick(view, id);
                }
            }
        });
    }

    public class Holder extends RecyclerView.ViewHolder {
        public View clickableView;
        TextView textView;

        public Holder(View view) {
            super(view);
            textView = view.findViewById(R.id.tvAlbumName);
            clickableView = view.findViewById(R.id.clickableView);
        }
    }
}
