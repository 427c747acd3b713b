/*
 * Static helper tied to one AppActivity; `initManager` must run first, because every other method
 * reads `mActivity`. It lays a launch overlay over the content and later hides it. It shows a quit
 * dialog, reads the version name and manifest meta-data, and gathers device details into a JSON
 * object. That object goes to script through `PlatformUtils.callJSSetConfig`. View and dialog work
 * is posted with `runOnUiThread`, and calls into the script engine are posted with
 * `runOnGLThread`.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jhtc.mzbubble.huawei.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationManager {

    /**
     * Set once by `initManager` and dereferenced by every other method, so calling any of them
     * earlier throws a `NullPointerException`.
     */
    private static AppActivity mActivity;
    /**
     * Cached telephony service, used later for the cellular network type and the device id.
     */
    private static TelephonyManager mTelephonyManager;
    /**
     * Kept after `initManager` so `removeLaunchImage` can reach the same overlay instance.
     */
    private static View launchView;

    public static void initManager(AppActivity activity) {
        mActivity = activity;
        mTelephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Inflated without a parent and then attached with `addContentView`, so it is layered
        // above the existing content instead of replacing it.
        launchView = mActivity.getLayoutInflater().inflate(R.layout.launch_layout,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity.addContentView(launchView,layoutParams);

    }

    /**
     * Posts to the UI thread because views may only be changed there. It hides the overlay with
     * `INVISIBLE` rather than removing it, so the view stays in the hierarchy. The null check
     * covers a call made before `initManager` has inflated the view.
     */
    public static void removeLaunchImage(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (launchView != null){
                    launchView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The back event is forwarded to the UI thread, since `showQuiteDialog` builds a dialog and
     * must not run on another thread.
     */
    public static void onclickBack(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showQuiteDialog();
            }
        });
    }

    /**
     * Must run on the UI thread. The positive button ends the whole process at once without
     * further cleanup. The negative listener does nothing, so the dialog simply closes.
     */
    public static void showQuiteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("你确定退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //退出整个应用程序
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Returns an empty string when the package lookup fails, so callers always get a non-null
     * value to put into JSON.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Any meta-data type, numbers included, is returned through `toString()`. An absent key gives
     * an empty string.
     */
    public static String getMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Object data = info.metaData.get(key);
            if (data != null) {
                value = data.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Sends a full device profile when the `READ_PHONE_STATE` check on the activity passes, and
     * otherwise only the app version. In both cases the data reaches script through
     * `PlatformUtils.callJSSetConfig` on the GL thread.
     */
    public static void jsCallGetMobileInfo() {

        if (mActivity.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            String deviceBrand = Build.BRAND;//手机品牌
            String deviceModel = Build.MODEL;//手机型号
            String memTotal = "";

            try {
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader br = new BufferedReader(fr, 8192);
                memTotal = br.readLine();
                br.close();
                // Extracts the number from the first `/proc/meminfo` line. For `"MemTotal:
                // 3882876 kB"`, `split(" ", 3)` gives `"MemTotal:"`, an empty string and `"
                // 3882876 kB"`. Trimming the third piece and taking its first word yields
                // `"3882876"`.
                memTotal = memTotal.split(" ", 3)[2].trim().split(" ")[0];
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Converts kB to MB with integer division, so 3882876 / 1024 gives `"3791MB"`.
            String ramMemory = Integer.valueOf(memTotal) / 1024 + "MB";
            //屏幕分辨率
            DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
            // Width and height in pixels for the current orientation, for example `"1080x2160"`.
            String resolution = dm.widthPixels + "x" + dm.heightPixels;

            //网络类型
            ConnectivityManager cm = (ConnectivityManager)
                    mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            String networkName;
            if (activeNetInfo == null) {
                networkName = "NO_NETWORK";
            } else {
                // The connection type name is followed by a dash, and the generation suffix is
                // taken from the cellular network type even when the active connection is Wi-Fi.
                // Types not listed below leave the name ending in `"-"`, for example `"WIFI-"`.
                networkName = activeNetInfo.getTypeName() + "-";
                switch (mTelephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkName += "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkName += "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkName += "4G";
                        break;
                }
            }

            //获取设备id
            String imei_number = null;
            // If the runtime permission is not granted at this point, the method returns without
            // sending anything to script.
            if (mTelephonyManager != null) {
                if(ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.READ_PHONE_STATE) !=PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                imei_number = mTelephonyManager.getDeviceId();
            }
            // Falls back first to the Wi-Fi MAC address, then to an empty string, so `device_id`
            // always holds a string.
            if (imei_number == null){
                imei_number = getMacAddress();
            }
            if(imei_number == null){
                imei_number = "";
            }
            // `device_id` and `imei_number` carry the same value.
            final JSONObject config = new JSONObject();
            try {
                config.putOpt("device_id", imei_number);
                config.putOpt("device_name", deviceBrand);
                config.putOpt("device_model", deviceModel);
                config.putOpt("resolution", resolution);
                config.putOpt("networking", networkName);
                config.putOpt("imei_number", imei_number);
                config.putOpt("memory_size", ramMemory);
                config.putOpt("app_version", ApplicationManager.getVersionName());
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON text from `config.toString()` is placed inside a single-quoted
                        // argument of the script call.
                        Cocos2dxJavascriptJavaBridge.evalString("PlatformUtils.callJSSetConfig('" + config + "');");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Without the permission, only `app_version` is reported.
            final JSONObject config = new JSONObject();
            try {
                config.putOpt("app_version", ApplicationManager.getVersionName());
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("PlatformUtils.callJSSetConfig('" + config + "');");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns null when Wi-Fi has no connection info; otherwise returns whatever `getMacAddress`
     * reports.
     */
    private static String getMacAddress() {
        WifiManager wifi = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null)
            return null;
        return info.getMacAddress();
    }

}
