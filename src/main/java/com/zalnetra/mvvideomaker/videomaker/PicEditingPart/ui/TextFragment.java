/*
 * Hands the text field itself, not its string, to the hosting PhotoEditorActivity when the add
 * button is tapped, and show() reveals the fragment through the host's fragment manager. onCreate
 * must have run first, since both rely on the activity cached there.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.activities.PhotoEditorActivity;

/** A text field and an add button that turns the text into a sticker (addStickerText). */
public class TextFragment extends Fragment {
    private PhotoEditorActivity editorActivity;
    private Context context;
    private boolean isShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // The cast fails with ClassCastException unless the host is a PhotoEditorActivity.
        this.editorActivity = (PhotoEditorActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        final EditText etText = view.findViewById(R.id.etText);
        view.findViewById(R.id.btnAddText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editorActivity.addStickerText(etText);
            }
        });
        return view;
    }

    public void show() {
        // Nothing here sets it back to false, so getShowFragment only tells whether show() has
        // run.
        isShow = true;
        FragmentTransaction fragmentTransaction = ((FragmentActivity) this.context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.show(this);
        // The transaction is scheduled, not run at once.
        fragmentTransaction.commit();
    }

    public boolean getShowFragment() {
        return this.isShow;
    }
}
