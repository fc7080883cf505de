/*
 * Shows the images of the album whose folder id is currently selected in the shared mApp instance,
 * one thumbnail per row. The count and each item are read from mApp again on every call, so the
 * rows follow whatever folder mApp holds when the list is next laid out. Binding loads the picture
 * with Glide and shows the item's img_Count. A tap adds the image to mApp's selection, rebinds
 * that row and passes the item to the registered listener.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.AllData.ImageData;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.OnItemClickListner;

public class Adapter_albumImage extends RecyclerView.Adapter<Adapter_albumImage.Holder> {
   private LayoutInflater layoutInflater;
   public mApp myApplication;
   public OnItemClickListner<Object> clickListner;
   private RequestManager requestManager;

    public void setOnItemClickListner(OnItemClickListner<Object> onItemClickListner) {
        clickListner = onItemClickListner;
    }

    public Adapter_albumImage(Context context) {
        layoutInflater = LayoutInflater.from(context);
        myApplication = mApp.getInstance();
        // One Glide request manager, tied to the given context, is reused for every bind.
        requestManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        try {
            // Any exception from the lookup yields 0, so a failed lookup shows an empty list
            // instead of stopping the adapter.
            return myApplication.getImageByAlbum(myApplication.getSelectedFolderId()).size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public ImageData getItem(int i) {
        try {
            // Returns null when the lookup throws, for example when i is outside the current
            // album's list.
            return (ImageData) myApplication.getImageByAlbum(myApplication.getSelectedFolderId())
                    .get(i);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.itemfolder, viewGroup, false));
    }

    public void onBindViewHolder(final Holder holder, final int i) {
        final ImageData item = getItem(i);
        holder.textView.setSelected(true);
        // A count of 0 shows blank text, while a count of 3 shows "3".
        holder.textView.setText(item.img_Count == 0 ? "" : String.valueOf(item.img_Count));
        requestManager.load(item.imagePath).into(holder.imageView);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // A null drawable means no image was placed into the view, so the tap is refused
                // with a toast and nothing is added to the selection.
                if (holder.imageView.getDrawable() == null) {
                    Toast.makeText(myApplication, "Image currpted or not support.", Toast.LENGTH_SHORT).show();
                    return;
                }
                myApplication.addSelectedImage(item);
                // Rebinds only this row, so its count text is read again after the selection
                // change.
                notifyItemChanged(i);
                if (clickListner != null) {
                    clickListner.onItemClick(view, item);
                }
            }
        });
    }

    public class Holder extends RecyclerView.ViewHolder {
        public View clickableView;
        ImageView imageView;
        View parent;
        TextView textView;

        public Holder(View view) {
            super(view);
            parent = view;
            imageView = view.findViewById(R.id.imageView1);
            textView = view.findViewById(R.id.tv1);
            clickableView = view.findViewById(R.id.clickableView);

        }

        /**
         * Forwards to the adapter's listener, guarded against null in the same way as the row tap.
         */
        public void onItemClick(View view, Object obj) {
            if (clickListner != null) {
                clickListner.onItemClick(view, obj);
            }
        }
    }
}
