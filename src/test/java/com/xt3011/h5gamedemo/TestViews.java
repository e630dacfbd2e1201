package com.xt3011.h5gamedemo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.xt3011.h5gamedemo.util.ResHelper;

/**
 * Finds views by resource name, as the library does, and taps them as a finger would.
 */
public final class TestViews {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String resName) {
        // Unchecked cast, so a wrong T fails at the caller's assignment, not here.
        return (T) ResHelper.findViewById(root, resName);
    }

    public static void tap(View view) {
        // DOWN then UP at (1,1) goes through the real touch path. The click is posted on
        // ACTION_UP, so idling the main looper runs it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }
}
