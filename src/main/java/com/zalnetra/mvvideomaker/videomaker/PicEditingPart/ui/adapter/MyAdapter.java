/*
 * Highlights at most one entry by keeping its index in selectedPosition and comparing it while
 * binding. A tap stores the tapped index, rebinds all rows so the old highlight is cleared, then
 * tells the listener.
 */
package com.zalnetra.mvvideomaker.videomaker.PicEditingPart.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnetra.mvvideomaker.R;

/**
 * The border list: one icon per entry on the unselected colour, the chosen one on the selected
 * colour; a tap chooses the entry and reports its position.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private final int[] iconList;
    private final CurrentCollageIndexChangedListener listener;
    private final int unselectedColor;
    private final int selectedColor;
    private int selectedPosition;

    /** With markFirst the first entry starts chosen; the other flag is not used by this list. */
    public MyAdapter(int[] iconList, CurrentCollageIndexChangedListener listener, int unselectedColor,
                     int selectedColor, boolean unused, boolean markFirst) {
        this.iconList = iconList;
        this.listener = listener;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        // -1 matches no position, so no entry is highlighted until a tap.
        this.selectedPosition = markFirst ? 0 : -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_border, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.ivIcon.setImageResource(iconList[position]);
        holder.itemView.setBackgroundColor(position == selectedPosition ? selectedColor : unselectedColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The holder's adapter position is read when the tap happens rather than when the
                // row was bound.
                selectedPosition = holder.getAdapterPosition();
                // Rebinding every row repaints both the old and the new highlight; tapping entry 3
                // after entry 0 turns row 0 back to unselectedColor.
                notifyDataSetChanged();
                // The listener hears of the new index only after the highlight has been updated.
                listener.onIndexChanged(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconList.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
        }
    }

    public interface CurrentCollageIndexChangedListener {
        void onIndexChanged(int position);
    }
}
