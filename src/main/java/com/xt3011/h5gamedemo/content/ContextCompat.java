/*
 * Picks the Context method for a resource on newer API levels and falls back to the Resources
 * method on older ones. The deprecation suppression covers only those older calls.
 */
package com.xt3011.h5gamedemo.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 按系统版本读取资源
 */
public class ContextCompat {

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(@NonNull Context context, int id) {
        // Context.getDrawable exists from API 21; below that the Resources call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        }
        return context.getResources().getDrawable(id);
    }

    @SuppressWarnings("deprecation")
    @ColorInt
    public static int getColor(@NonNull Context context, int id) {
        // Context.getColor exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }
}
