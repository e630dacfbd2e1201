/*
 * Tests DeviceHelper's installed-app checks against the shadow package manager, the device-info
 * JSON and the MAC address format. It also tests getDeviceId, whose result depends on whether
 * READ_PHONE_STATE is granted.
 */
package com.xt3011.h5gamedemo.util;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Registers a bare PackageInfo so the package manager reports that package as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void tellsWhichAppsAreInstalled() {
        // Nothing is installed yet, and an empty package name is not found.
        assertFalse(DeviceHelper.isWeChatInstalled(activity));
        assertFalse(DeviceHelper.isAliPayInstalled(activity));
        assertFalse(DeviceHelper.checkAppInstalled(activity, "com.example.game"));
        assertFalse(DeviceHelper.checkAppInstalled(activity, ""));

        // Installing these three names turns all three checks true.
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        install("com.example.game");

        assertTrue(DeviceHelper.isWeChatInstalled(activity));
        assertTrue(DeviceHelper.isAliPayInstalled(activity));
        assertTrue(DeviceHelper.checkAppInstalled(activity, "com.example.game"));
    }

    @Test
    public void describesTheDevice() throws JSONException {
        JSONObject info = new JSONObject(DeviceHelper.getDeviceInfo(activity));

        assertEquals(Build.MODEL, info.getString("phone_model"));
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));
        assertEquals(Build.VERSION.RELEASE, info.getString("android_edition"));
        // version_name holds the SDK level as an int, not the release string.
        assertEquals(Build.VERSION.SDK_INT, info.getInt("version_name"));
        assertTrue(info.getString("ram").startsWith("可用/总共："));
        // With no phone permission granted, imsi is an empty string, yet imei is still filled.
        assertEquals("", info.getString("imsi"));
        assertFalse(info.getString("imei").isEmpty());
        String mac = DeviceHelper.getMacAddress();
        // The MAC may be null, empty, or uppercase hex pairs joined by colons.
        assertTrue(mac, mac == null || mac.matches("|([0-9A-F]{2}:)*[0-9A-F]{2}"));
    }

    @Test
    public void theDeviceIdIsRandomWithoutThePhonePermission() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        String first = DeviceHelper.getDeviceId(activity);
        // Without READ_PHONE_STATE each call returns a new random UUID in lowercase 8-4-4-4-12
        // form.
        assertTrue(first.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertNotEquals(first, DeviceHelper.getDeviceId(activity));

        // Once the permission is granted, the id is the ANDROID_ID stored in Settings.Secure.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        assertEquals("android-id", DeviceHelper.getDeviceId(activity));
    }
}
