/*
 * A plain TextView subclass inflated from layout XML; it adds no behaviour of its own.
 */
package com.zalnetra.mvvideomaker.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's text label. */
public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
