/*
 * Callback for a click on a list item, given the clicked view and its item.
 */
package com.zalnetra.mvvideomaker.videomaker;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view, T item);
}
