/*
 * Lists every Themes1 constant as a theme card for VideoEditorActivity, and checks the card equal
 * to mApp.selected_theme. Picking a different theme starts deleting the old theme's directory on a
 * background thread and clears mApp.video_images. It then stores the new theme in mApp, resets the
 * activity and starts PhotoCreaterService with the theme name. Finally it rebinds every row so the
 * checkmark moves to the new card.
 */
package com.zalnetra.mvvideomaker.videomaker.AllAdapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.VideoEditorActivity;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;
import com.zalnetra.mvvideomaker.videomaker.ReqLibs.FileUti;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.PhotoCreaterService;
import com.zalnetra.mvvideomaker.videomaker.ViewersUtils.Themes.Themes1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public VideoEditorActivity videoPreviewActivity;
    public ArrayList<Themes1> theame_List;
    protected int mLastPosition = -1;
    private LayoutInflater layoutInflater;
    public mApp myApplication = mApp.getInstance();

    public EffectAdapter(VideoEditorActivity videoPreviewActivity) {
        this.videoPreviewActivity = videoPreviewActivity;
        // Copies the enum constants in declaration order, so position i is the i-th Themes1
        // constant.
        theame_List = new ArrayList<>(Arrays.asList(Themes1.values()));
        layoutInflater = LayoutInflater.from(videoPreviewActivity);
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.custom_theme, viewGroup, false));
    }

    public void onBindViewHolder(Holder holder, final int i) {
        Themes1 themes = theame_List.get(i);
        Glide.with(myApplication).load(themes.getThemeDrawable())
                .into(holder.ivThumb);
        holder.tvThemeName.setText(themes.toString());
        holder.tvThemeName.setSelected(true);
        boolean isSelected = true;
        // Identity comparison is enough here because each enum constant is a single instance.
        if (themes != myApplication.selected_theme) {
            isSelected = false;
        }
        holder.checkbox_select.setChecked(isSelected);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the theme that is already selected does nothing, so its files and images
                // are kept.
                if (theame_List.get(i) != myApplication.selected_theme) {
                    // Uses the old theme's name as the directory key. Deletion runs on its own
                    // thread and may still be running when the service below starts.
                    deleteThemeDir(myApplication.selected_theme.toString());
                    myApplication.video_images.clear();
                    myApplication.selected_theme = theame_List.get(i);
                    // The theme name is stored before getCurrentTheme is read for the intent
                    // extra, so the service receives the newly chosen theme.
                    myApplication.setCurrentTheme(myApplication.selected_theme.toString());
                    videoPreviewActivity.reset();
                    Intent intent = new Intent(myApplication, PhotoCreaterService.class);
                    intent.putExtra("selected_theme", myApplication.getCurrentTheme());
                    myApplication.startService(intent);
                    // A full refresh is needed because two rows change, the old selection and the
                    // new one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Scales the view from zero to full size around its centre, but only for positions past
     * mLastPosition. As a result, each row animates only the first time a higher position appears.
     * The duration is random, from 0 to 500 ms inclusive.
     */
    public void setAnimation(View view, int i) {
        if (i > mLastPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(new Random().nextInt(501));
            view.startAnimation(scaleAnimation);
            mLastPosition = i;
        }
    }

    public void deleteThemeDir(String str) {
        new deleteTheme(str).start();
    }

    public ArrayList<Themes1> getList() {
        return theame_List;
    }

    public int getItemCount() {
        return theame_List.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        CheckBox checkbox_select;
        public View clickableView;
        public ImageView ivThumb;
        private View mainView;
        public TextView tvThemeName;

        public Holder(View view) {
            super(view);
            checkbox_select = view.findViewById(R.id.checkbox);
            ivThumb = view.findViewById(R.id.ivThumb);
            tvThemeName = view.findViewById(R.id.tvThemeName);
            clickableView = view.findViewById(R.id.clickableView);
            mainView = view;
        }
    }

    /**
     * Runs FileUti.deleteThemeDir off the calling thread, for the directory name given at
     * construction.
     */
    class deleteTheme extends Thread {
        private final String str_dir;

        deleteTheme(String str) {
            str_dir = str;
        }

        public void run() {
            FileUti.deleteThemeDir(str_dir);
        }
    }
}
