/*
 * Receives a permission request's outcome, split into granted and denied names and keyed by the
 * request code.
 */
package com.xt3011.h5gamedemo.permissions;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
