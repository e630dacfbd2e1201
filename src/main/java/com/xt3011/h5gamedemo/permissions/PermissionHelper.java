/*
 * Static runtime-permission helpers: check permissions, request them through a platform Fragment,
 * sort the result into PermissionCallbacks, detect a permanent denial and open the app's settings
 * page. The request's result is meant to be passed to onRequestPermissionsResult. After a denial,
 * somePermissionPermanentlyDenied tells whether asking again can help.
 */
package com.xt3011.h5gamedemo.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查与申请
 */
public class PermissionHelper {

    public static boolean hasPermissions(@NonNull Context context, String... perms) {
        // Before API 23 permissions are granted at install time, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Fragment fragment, int requestCode, String... perms) {
        fragment.requestPermissions(perms, requestCode);
    }

    //把申请结果分为已授予和被拒绝两组，分别回调
    public static void onRequestPermissionsResult(@NonNull PermissionCallbacks callbacks, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is indexed by position, so it must be at least as long as permissions. For
        // [A,B,C] with [granted, denied, denied], granted is [A] and denied is [B,C].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }

        // Empty groups are skipped, so with empty arrays neither callback runs; granted is
        // reported before denied.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    //被拒绝且不再提示说明的权限，只能到设置中开启
    public static boolean somePermissionPermanentlyDenied(@NonNull Fragment fragment, @NonNull List<String> perms) {
        for (String perm : perms) {
            // After a denial, a false rationale flag means the user asked not to be asked again.
            // One such permission makes the answer true, and an empty list gives false.
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    //打开本应用的设置详情页
    public static void startCurrentApplicationSettingActivity(@NonNull Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
