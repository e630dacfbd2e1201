/*
 * Forces a ListView to measure every row instead of only filling the height its parent offers, so
 * it reports the full height of its contents.
 */
package com.xt3011.h5gamedemo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自动测量高度的{@link android.widget.ListView}
 */
public class AutoMeasureListView extends ListView {

    public AutoMeasureListView(Context context) {
        this(context, null);
    }

    public AutoMeasureListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoMeasureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AutoMeasureListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536,870,911, which fits the 30-bit size field of a
        // MeasureSpec. With AT_MOST, ListView measures its children up to that height and so
        // reports their summed height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
