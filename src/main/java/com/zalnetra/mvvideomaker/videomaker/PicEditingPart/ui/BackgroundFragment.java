/*
 * Fragment that inflates the background-editing layout, caches its icon row and recycler view, and
 * can reveal itself through a fragment transaction. onCreate captures the host activity cast to
 * PhotoEditorActivity, so the host must be that type. show() reuses that captured context and
 * therefore works only after onCreate has run. The shown flag is set by show() and read by
 * getShowFragment(); no code here sets it back to false.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.PhotoEditorActivity;

public class BackgroundFragment extends Fragment implements View.OnClickListener {

    private LinearLayout iconLayout;
    private PhotoEditorActivity editorActivity;
    private Context context;
    private RecyclerView recyclerViewBackground;
    private boolean isShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.editorActivity = (PhotoEditorActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        // If inflation yields no view, fall back to the base Fragment view and skip the view
        // lookups.
        if (view == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        initView(view);

        return view;
    }

    private void initView(View view) {
        iconLayout = (LinearLayout) view.findViewById(R.id.llIcon);
        recyclerViewBackground = (RecyclerView) view.findViewById(R.id.recyclerView_background);
    }


    /**
     * The commit is asynchronous and the flag is set before it, so getShowFragment() returns true
     * even before the fragment actually appears.
     */
    public void show() {
        isShow = true;
        FragmentTransaction fragmentTransaction = ((FragmentActivity) this.context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.show(this);
        fragmentTransaction.commit();
    }

    public void onClick(View v) {

    }

    public boolean getShowFragment() {
        return this.isShow;
    }

}
