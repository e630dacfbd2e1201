/*
 * Checks two ViewHelper behaviours under Robolectric. List views are sized to show every row
 * instead of scrolling, both through AutoMeasureListView and through autoCalculateListViewHeight.
 * A click wrapper drops taps that come too soon after an accepted one. Time is moved forward by
 * idling the main looper.
 */
package com.xt3011.h5gamedemo.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xt3011.h5gamedemo.ui.AutoMeasureListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Three rows of 50 px each. */
    private static ListView withRows(ListView list) {
        // The adapter always reports 3 rows, each a fresh View with a 50 px minimum height, so the
        // content totals 150 px plus dividers.
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return 3; }
            @Override public Object getItem(int position) { return position; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(parent.getContext());
                row.setMinimumHeight(50);
                return row;
            }
        });
        return list;
    }

    @Test
    public void listsTakeTheirFullHeight() {
        ListView list = withRows(new AutoMeasureListView(context));
        // The height spec is an exact 60 px, yet the custom list measures to its full content
        // height.
        list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        // Three rows have two dividers between them.
        assertEquals(150 + 2 * list.getDividerHeight(), list.getMeasuredHeight());

        ListView plain = withRows(new ListView(context));
        // The 60 px layout height is what the helper has to overwrite.
        plain.setLayoutParams(new ViewGroup.LayoutParams(200, 60));
        ViewHelper.autoCalculateListViewHeight(plain);
        assertEquals(150 + 2 * plain.getDividerHeight(), plain.getLayoutParams().height);
    }

    @Test
    public void aSecondTapInsideTheIntervalIsSwallowed() {
        // Moves the looper clock well past zero before the first tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        View view = new View(context);
        int[] clicks = new int[1];
        ViewHelper.setSingleClick(view, v -> clicks[0]++);

        view.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // This tap 300 ms after the first is swallowed.
        view.performClick();
        assertEquals(1, clicks[0]);

        // This tap comes 801 ms after the accepted one, so the default interval has passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(501));
        view.performClick();
        assertEquals(2, clicks[0]);

        // The new listener keeps its own timing: the immediate tap counts as the third click, and
        // the tap 600 ms later falls inside 1000 ms and is swallowed.
        ViewHelper.setSingleClick(view, v -> clicks[0]++, 1000);
        view.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        assertEquals(3, clicks[0]);
    }
}
