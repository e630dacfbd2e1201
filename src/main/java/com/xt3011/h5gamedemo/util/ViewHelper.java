/*
 * Two view helpers that act directly on the views they are given: one sizes a ListView to the
 * combined height of all its rows plus dividers, and one installs a click listener that ignores
 * taps arriving within a set interval of the previous tap.
 */
package com.xt3011.h5gamedemo.util;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

/* 工具类 */

public class ViewHelper {

	//ListView自动计算高度
	public static void autoCalculateListViewHeight(ListView listView){
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		//动态计算每一项的高度
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is inflated fresh without recycling and measured with unspecified
			// specs to get its natural height.
			View listItem =   adapter.getView(i, null, listView);
			listItem.measure(0,0);
			totalHeight += listItem.getMeasuredHeight();
		}
		//listview的LayoutParams
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		//  设置listview的高度，包括每一项高度的总和与分割线的高度总和
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
		listView.setLayoutParams(params);
	}
	
	/*
	 * 设置控件防重复点击，
	 * 默认间隔500毫秒
	 */
	public static void setSingleClick(@NonNull View view, @NonNull View.OnClickListener clickListener) {
		setSingleClick(view, clickListener, 0);
	}
	
	/*
	 * 设置控件防重复点击，
	 * 与上次点击的间隔超过milliseconds才会响应，
	 * milliseconds为0时使用500毫秒
	 */
	public static void setSingleClick(@NonNull View view,
		final @NonNull View.OnClickListener clickListener, long milliseconds) {
		final long[] hits = new long[2];
		view.setOnClickListener(clicked -> {
			// hits holds the previous and current tap times; shifting moves the last tap into
			// hits[0] before the new time is stored.
			System.arraycopy(hits, 1, hits, 0, hits.length - 1);
			hits[hits.length - 1] = SystemClock.uptimeMillis();
			long interval = milliseconds == 0 ? 500 : milliseconds;
			// A tap fires only when the previous tap was more than interval ago; with 500 ms, taps
			// at 1000 and 1300 suppress the second. Suppressed taps still update the timestamp, so
			// rapid tapping stays blocked.
			if (hits[0] < SystemClock.uptimeMillis() - interval) {
				clickListener.onClick(view);
			}
		});
	}
}
