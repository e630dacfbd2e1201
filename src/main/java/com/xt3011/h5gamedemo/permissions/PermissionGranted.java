/*
 * Method annotation holding a request code; RUNTIME retention keeps it readable by reflection
 * while the app runs.
 */
package com.xt3011.h5gamedemo.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记申请requestCode权限的方法，结果由{@link PermissionCallbacks}回调
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    int value();
}
