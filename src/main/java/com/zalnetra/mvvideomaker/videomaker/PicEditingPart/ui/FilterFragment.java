/*
 * Builds the overlay thumbnails in code and hands a tapped overlay's drawable id to the hosting
 * PhotoEditorActivity. onCreate caches the activity, which both the click handlers and show() rely
 * on, so the fragment must be attached to a PhotoEditorActivity before either is used.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.PhotoEditorActivity;

/** The filter list: a tap lays that overlay over the photo through the editor's updateFilter. */
public class FilterFragment extends Fragment {
    private final int[] overlays = {R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3,
            R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6};
    private PhotoEditorActivity editorActivity;
    private Context context;
    private boolean isShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // The cast fails with ClassCastException when the host is any other activity.
        this.editorActivity = (PhotoEditorActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        LinearLayout llFilter = view.findViewById(R.id.llFilter);
        // 48 dp in pixels, e.g. 96 px at density 2, with a margin of one eighth (12 px) on each
        // side.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int overlay : overlays) {
            ImageView imageView = new ImageView(this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            imageView.setImageResource(overlay);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each listener captures its own overlay id from the loop variable.
                    editorActivity.updateFilter(overlay);
                }
            });
            llFilter.addView(imageView, params);
        }
        return view;
    }

    public void show() {
        // isShow is only ever set to true in this class, so getShowFragment reports whether show()
        // has been called at least once.
        isShow = true;
        FragmentTransaction fragmentTransaction = ((FragmentActivity) this.context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.show(this);
        // commit() schedules the transaction, so the fragment becomes visible after this method
        // returns.
        fragmentTransaction.commit();
    }

    public boolean getShowFragment() {
        return this.isShow;
    }
}
