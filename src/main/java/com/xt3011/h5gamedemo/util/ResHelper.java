/*
 * Resolves resources by name and type within the app's own package through
 * Resources.getIdentifier, so callers can refer to layouts, views, strings and so on without
 * generated R ids. A name that does not exist resolves to 0. Most getters return that 0 as is;
 * getDimen and getString throw Resources.NotFoundException for it, while getStringArray returns
 * null.
 */
package com.xt3011.h5gamedemo.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 按资源名称在应用包内查找资源
 */
public class ResHelper {

    public static int getLayout(@NonNull Context context, String resName) {
        return getIdentifier(context, resName, "layout");
    }

    public static int getId(@NonNull Context context, String resName) {
        return getIdentifier(context, resName, "id");
    }

    public static int getDrawable(@NonNull Context context, String resName) {
        return getIdentifier(context, resName, "drawable");
    }

    public static int getAnim(@NonNull Context context, String resName) {
        return getIdentifier(context, resName, "anim");
    }

    public static int getStyle(@NonNull Context context, String resName) {
        return getIdentifier(context, resName, "style");
    }

    public static int getColorId(@NonNull Context context, String resName) {
        return getIdentifier(context, resName, "color");
    }

    //尺寸的像素值
    public static int getDimen(@NonNull Context context, String resName) {
        // getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 for a
        // nonzero size.
        return context.getResources().getDimensionPixelSize(getIdentifier(context, resName, "dimen"));
    }

    public static String getString(@NonNull Context context, String resName) {
        return context.getString(getIdentifier(context, resName, "string"));
    }

    //找不到该数组时返回null
    public static String[] getStringArray(@NonNull Context context, String resName) {
        int id = getIdentifier(context, resName, "array");
        return id == 0 ? null : context.getResources().getStringArray(id);
    }

    /**
     * The id is looked up in the package of the view's own Context.
     */
    public static View findViewById(@NonNull View view, String resName) {
        return view.findViewById(getId(view.getContext(), resName));
    }

    private static int getIdentifier(Context context, String resName, String type) {
        // The package name restricts the lookup to this app's resources rather than the
        // framework's.
        return context.getResources().getIdentifier(resName, type, context.getPackageName());
    }
}
