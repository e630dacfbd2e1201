/*
 * Screen width in pixels, taken from the system Resources so no Context is needed.
 */
package com.xt3011.h5gamedemo.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class DisplayHelper {

    //屏幕宽度(像素)
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
