/*
 * Shows each Color_Module in the supplied list as a sticker image decoded from the app's assets.
 * The constructor keeps the caller's list reference instead of copying it, so the item count and
 * images follow that list's current contents.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.addstickertext.Color_Module;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.CreateFrameActivity;

import java.util.ArrayList;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.MyViewHolder> {
    Context context;
    ArrayList<Color_Module> array_List;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View mView) {
            super(mView);
            this.image = mView.findViewById(R.id.image);
        }
    }

    public StickerListAdapter(Context mContext, ArrayList<Color_Module> arrayList) {
        this.context = mContext;
        this.array_List = arrayList;
    }

    @NonNull
    @Override
    public StickerListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_item, viewGroup, false);
        return new StickerListAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myStickerHolder,  int position) {
        try {
            // The asset path joins the directory and file names with no separator added, so
            // "stickers/" + "a.png" gives "stickers/a.png". Any failure, such as a bad index or
            // path, is swallowed and leaves the ImageView unchanged.
            myStickerHolder.image.setImageBitmap(CreateFrameActivity.getBitmapFromAsset(array_List.get(position).getDirName() + array_List.get(position).getFileName(), context));
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list at call time.
        return this.array_List.size();
    }


}
