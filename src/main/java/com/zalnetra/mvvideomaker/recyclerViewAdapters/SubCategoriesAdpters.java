/*
 * Binds the frames server's sub-categories to rows and loads each thumbnail with Glide. A tap
 * hands off to an editor through SharedPreferences: it stores the frame picture's address, then
 * reads "category_name" to choose which editor to start. The list is held by reference, so
 * anything that changes it must also notify this adapter.
 */
package com.zalnetra.mvvideomaker.recyclerViewAdapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.CreateDpActivity;
import com.zalnetra.mvvideomaker.activities.CreateFrameActivity;
import com.zalnetra.mvvideomaker.common.Constant;
import com.zalnetra.mvvideomaker.models.CategoriesPojo;

import java.util.List;

/**
 * Lists the sub-categories of the frames server, a thumbnail and a name each. A tap stores the
 * frame picture's address under "sub_categories_frame_image_path" and opens the editor of the
 * category: CreateFrameActivity for photoFrames, CreateDpActivity for dpMaker.
 */
public class SubCategoriesAdpters extends RecyclerView.Adapter<SubCategoriesAdpters.MyViewHolder> {
    private Context context;
    private List<CategoriesPojo> categoriesPojoList;
    /**
     * Shared helper that only wraps the app's preference file.
     */
    private Constant constant = new Constant();

    public SubCategoriesAdpters(Context context, List<CategoriesPojo> categoriesPojoList) {
        this.context = context;
        this.categoriesPojoList = categoriesPojoList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.sub_categories_thumbnail);
            name = view.findViewById(R.id.sub_categories_name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_categories_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener captures this row's own item. Each bind replaces the
        // listener left on a recycled row.
        final CategoriesPojo categoriesPojo = categoriesPojoList.get(position);
        holder.name.setText(categoriesPojo.getSubCategoriesName());
        Glide.with(context).load(categoriesPojo.getSubCategoriesThumbnailImagePath()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the editor starts. apply() updates the in-memory preferences at
                // once, even though the disk write happens later.
                constant.sharedPreferenceSavingString(context, "sub_categories_frame_image_path",
                        categoriesPojo.getSubCategoriesFrameImagePath());
                String category = constant.sharedPreferenceReturningString(context, "category_name");
                // Compared ignoring case. An unset category reads as "", and any value other than
                // the two here starts no editor, so the tap does nothing.
                if (category.equalsIgnoreCase("photoFrames")) {
                    context.startActivity(new Intent(context, CreateFrameActivity.class));
                } else if (category.equalsIgnoreCase("dpMaker")) {
                    context.startActivity(new Intent(context, CreateDpActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoriesPojoList.size();
    }
}
