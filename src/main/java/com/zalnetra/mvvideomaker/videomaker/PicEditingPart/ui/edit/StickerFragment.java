/*
 * Builds one tappable thumbnail per emoji drawable in code and passes the tapped id to the hosting
 * PhotoEditorActivity, which adds the sticker. onCreate caches the host, which both the click
 * handlers and show() need, so the fragment must be attached to a PhotoEditorActivity before
 * either is used.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.edit;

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

/** The emoji list: a tap adds that emoji as a sticker through the editor's addStickerView. */
public class StickerFragment extends Fragment {
    private final int[] emojis = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4,
            R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8};
    private PhotoEditorActivity editorActivity;
    private Context context;
    private boolean isShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // The cast throws ClassCastException if the host is not a PhotoEditorActivity.
        this.editorActivity = (PhotoEditorActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        LinearLayout llEmoji = view.findViewById(R.id.llEmoji);
        // Each thumbnail is 48 dp square, e.g. 144 px at density 3, with 18 px margins from size /
        // 8.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int emoji : emojis) {
            ImageView imageView = new ImageView(this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            imageView.setImageResource(emoji);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener captures this loop iteration's emoji id.
                    editorActivity.addStickerView(emoji);
                }
            });
            llEmoji.addView(imageView, params);
        }
        return view;
    }

    public void show() {
        // Only ever set to true in this class, so getShowFragment reports whether show() has been
        // called.
        isShow = true;
        FragmentTransaction fragmentTransaction = ((FragmentActivity) this.context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.show(this);
        // commit() runs the transaction later on the main thread, not before this method returns.
        fragmentTransaction.commit();
    }

    public boolean getShowFragment() {
        return this.isShow;
    }
}
