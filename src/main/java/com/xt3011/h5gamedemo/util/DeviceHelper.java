/*
 * Answers device questions for the app: whether packages are installed, and a set of hardware,
 * system and telephony identifiers. getDeviceInfo gathers most of the other getters into one JSON
 * string. MAC lookup runs in two stages: first the interface bound to the first non-loopback IPv4
 * address, then the first interface with any hardware address. Most getters turn exceptions and
 * the literal "unknown" into an empty string rather than throw; the identifier and RAM getters
 * need an Activity only to reach its Application.
 */
package com.xt3011.h5gamedemo.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import com.xt3011.h5gamedemo.permissions.PermissionHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHelper {

    /**
     * 判断微信是否安装
     * @param context
     * @return
     */
    public static boolean isWeChatInstalled(@NonNull Context context) {
        boolean result;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false, so the null comparison is a second guard.
            result = packageManager.getPackageInfo("com.tencent.mm", 0) != null;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }
    /**
     * 判断支付宝是否安装
     * @param context
     * @return
     */
    public static boolean isAliPayInstalled(@NonNull Context context) {
        boolean result;
        try {
            PackageManager packageManager = context.getPackageManager();
            result = packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0) != null;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 判断应用是否安装
     * @param context
     * @param packageName 应用包名
     * @return 返回true,应用已安装，返回false,表示未安装
     */
    public static boolean checkAppInstalled(@NonNull Context context, String packageName){
        boolean installed = false;
        if(packageName == null || "".equals(packageName))
            return false;
        // Scans the whole installed list linearly; a null or empty name returns false before the
        // package manager is queried.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        //判断包中是否已经存在该应用
        if(packageInfo != null && !packageInfo.isEmpty())
            for (int i = 0; i < packageInfo.size(); i++) {
                if(packageName.equals(packageInfo.get(i).packageName)){
                    //存在该应用
                    installed = true;
                    break;
                }
            }
        return installed;
    }

    public static String getDeviceInfo(@NonNull Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", getDeviceId(activity));                                  // IMEI
            // The "ram" value is the formatted available/total text from getTotalRAM, not a number
            // of bytes.
            jsonObject.put("ram", getTotalRAM(activity));                                   // RAM
            jsonObject.put("hardware_serial_number", getSerial());                          // 手机硬件序列号
            jsonObject.put("phone_model", getModelName());                                  // 手机型号
            jsonObject.put("manufacturer", getManufacturerName());                          // 手机制造商
            jsonObject.put("android_edition", getDeviceVersionName());                      // 系统版本号
            jsonObject.put("imsi", getIMSI(activity));                                      //国际移动用户识别号码
            jsonObject.put("mac", getMacAddress());                                         //MAC地址
            // The key says version name, but the value stored is the integer API level.
            jsonObject.put("version_name", Build.VERSION.SDK_INT);                          //SDK版本号
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a JSON error reaches this return; exceptions of other types from the getters
        // propagate to the caller.
        return "";
    }

    public static String getMacAddress() {
        String result = findMacAddressByLocalIpAddress();
        // The fallback runs whenever TextHelper.isNotEmpty rejects the first result, which
        // includes the empty string returned on failure.
        if(!TextHelper.isNotEmpty(result)){
            result = getMachineHardwareAddress();
        }
        return result;
    }

    private static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            String hardWareAddress = null;
            NetworkInterface networkInterface = null;
            while (interfaces.hasMoreElements()) {
                networkInterface = interfaces.nextElement();

                hardWareAddress = convertAddressToString(networkInterface.getHardwareAddress());
                if (hardWareAddress != null)
                    break;
            }
            // Returns null, not an empty string, when no interface reports a hardware address, and
            // also when there are no interfaces.
            return hardWareAddress;
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String convertAddressToString(byte[] addr) {
        if (addr == null || addr.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : addr) {
            // %02X prints a byte as two upper-case hex digits, treating negative bytes as
            // unsigned, so {0x0A, (byte) 0xFF} gives "0A:FF:" before the trailing colon is cut.
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    private static String findMacAddressByLocalIpAddress(){
        byte[] mac;
        try {
            InetAddress localInetAddress = getLocalIpAddress();
            // If no IPv4 address was found, or the interface has no hardware address, a
            // NullPointerException is raised here or in the loop and the method returns an empty
            // string.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localInetAddress);
            mac = networkInterface.getHardwareAddress();
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if(i != 0) {
                    buf.append(':');
                }
                // Masking with 0xFF makes the byte unsigned before conversion; a single digit is
                // left-padded, so 5 becomes "05" and -1 becomes "ff", upper-cased at the end.
                String str = Integer.toHexString(mac[i] & 0xFF);
                if(str.length() == 1)
                    str = "0" + str;
                buf.append(str);
            }
            return buf.toString().toUpperCase();
        } catch (NullPointerException | SocketException e) {
            return "";
        }
    }

    // 返回第一个非回环的IPv4地址
    private static InetAddress getLocalIpAddress() {
        InetAddress result = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements())  {      //是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();  //得到下一个元素
                Enumeration <InetAddress> en_ip = ni.getInetAddresses();  //得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    InetAddress ip = en_ip.nextElement();
                    // Text forms of IPv6 addresses contain colons, so this keeps only non-loopback
                    // IPv4 addresses; the first match ends both loops.
                    if(!ip.isLoopbackAddress() && !ip.getHostAddress().contains(":"))
                        result = ip;
                    if (result != null) {
                        break;
                    }
                }
                if (result != null) {
                    break;
                }
            }
        } catch (NullPointerException | SocketException ex) {
            ex.printStackTrace();
        }
        // Null when no such address exists or the interfaces cannot be listed.
        return result;
    }

    public static String getIMSI(@NonNull Activity activity){
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            // A null subscriber id makes this comparison throw, and the catch returns an empty
            // string, as it does for a denied permission.
            if(imsi.equals("unknown"))
                imsi = "";
            return imsi;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 获取设备系统版本号
     */
    public static String getDeviceVersionName() {
        try {
            String version = Build.VERSION.RELEASE;
            if(version.equals("unknown"))
                version = "";
            return version;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 获取设备制造商
     */
    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     */
    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getSerial() {
        try {
            String serial  = "";
            // From API 26 the serial comes from Build.getSerial, which can throw when access is
            // not granted; the catch turns that into an empty string.
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O )
                serial = Build.getSerial();
            else
                serial = Build.SERIAL;
            if(serial.equals("unknown"))
                serial = "";
            return serial;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 获取手机总RAM和可用RAM
     * 注：此值是格式化后的RAM大小
     */
    public static String getTotalRAM(@NonNull Activity activity) {
        // ram存储内容
        Application application = activity.getApplication();
        String availableMemory, totalMemory;
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        // The system fills outInfo in place; totalMem and availMem are byte counts.
        activityManager.getMemoryInfo(outInfo);
        long totalMemorySize = outInfo.totalMem;
        totalMemory = Formatter.formatFileSize(application, totalMemorySize);
        long availableMemorySize = outInfo.availMem;
        availableMemory = Formatter.formatFileSize(application, availableMemorySize);
        // Available memory comes before total, each formatted with locale-aware size units by
        // Formatter.formatFileSize.
        return "可用/总共：" + availableMemory + "/" + totalMemory;
    }

    /**
     * 获取手机ID
     * 需要READ_PHONE_STATE权限，6.0及以上未授权时返回随机UUID
     * 8.0之前：deviceId
     * 8.0~9.0之前：imei
     * 9.0及以上：ANDROID_ID
     */
    public static String getDeviceId(@NonNull Activity activity){
        Application application = activity.getApplication();
        // A new random UUID is made on every call, so any fallback result differs between calls.
        String deviceId = UUID.randomUUID().toString();

        // On API 23 and above, READ_PHONE_STATE must be granted. Without it the random UUID is
        // returned before any telephony call.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M && !PermissionHelper.hasPermissions(application, Manifest.permission.READ_PHONE_STATE))
            return deviceId;

        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            // API 28 and above return the secure ANDROID_ID setting, API 26 to 27 the IMEI, and
            // older levels getDeviceId; any exception from these falls through to the random UUID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //获取SSAID
                return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            }else if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O)
                return telephonyManager.getImei();
            else
                return telephonyManager.getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
        }
        return deviceId;
    }
}
