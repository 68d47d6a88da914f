/*
 * Gives the game static access to device facts and actions, all through the activity that OnCreate
 * stores, so OnCreate must run before any of them. OnCreate also builds a message handler on the
 * calling thread's looper. OnInit gathers the package name, model, SDK and release, identifier,
 * language and country and hands them to native Init. Status bar requests travel as messages with
 * arg1 set to 1 or 0, so the window flags change on the handler's thread rather than the caller's.
 */
package com.braromex.lib.fancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class Device {
    private static Device s_instance = null;

    /**
     * The instance is created on first call; the fields are static, so the instance mainly serves
     * as the outer object the handler needs.
     */
    public static Device GetInstance() {
        if (s_instance == null) {
            s_instance = new Device();
        }
        return s_instance;
    }

    public void OnCreate(Activity act) {
        // The handler below is bound to Looper.myLooper(), so this call has to come from a thread
        // that has a looper, normally the UI thread.
        s_pActivity = act;
        // init message handler
        s_msg_handler = new DeviceMessageHandler(Looper.myLooper());
    }

    public void OnInit(Activity act, GLSurfaceView view) {
        s_gl_view = view;
        String pkgname = act.getApplicationContext().getPackageName();
        String devtype = "android-" + Build.MODEL;
        // Joins the SDK string, a dot and the release string into one firmware string.
        String devfw = Build.VERSION.SDK + "." + Build.VERSION.RELEASE;
        String udid = GetUUID();
        String lang = Locale.getDefault().getLanguage();
        String cty = Locale.getDefault().getCountry();
        Init(pkgname, devtype, devfw, udid, lang, cty);
        Log.d("fancy", "Init device");
    }

    public static int GetCurData() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Packs the date as year*10000 + month*100 + day, the month from 1 to 12, so 2026-12-17
        // gives 20261217.
        return year * 10000 + month * 100 + day;
    }

    public static int GetCurTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int sec = Calendar.getInstance().get(Calendar.SECOND);
        // Packs the 24-hour time the same way, for example 14:05:09 gives 140509.
        return hour * 10000 + minute * 100 + sec;
    }

    public static boolean IsLocalnetReachability() {
        // A null activity, before OnCreate, makes this throw NullPointerException.
        ConnectivityManager cm = (ConnectivityManager) s_pActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True only when Wi-Fi info exists and reports connected; a mobile-data connection gives
        // false.
        return wifi != null && wifi.isConnected();
    }

    public static boolean IsInternetReachability() {
        ConnectivityManager cm = (ConnectivityManager) s_pActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // Checks the active network of any type, which is null when nothing is connected.
        return active != null && active.isConnected();
    }

    public static void StartAppstoreReview() {
        // Builds a market: link for this app's own package; startActivity throws
        // ActivityNotFoundException if nothing handles that scheme.
        String market = "market://details?id=" + s_pActivity.getPackageName();
        Log.v("device", "StartAppstoreReview: " + market);
        s_pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
    }

    public static void StartEmail(String title) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String[] mailto = { "feedback@studio.example" };
        sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The message/rfc822 type limits resolution to apps that send email.
        sendIntent.setType("message/rfc822");
        s_pActivity.startActivity(sendIntent);
    }

    public static void OpenHttp(String http) {
        Log.v("device", "OpenHttp: " + http);
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(http)); // 启动浏览器
        // Pinned to the stock browser where it is installed; otherwise any app that views the link
        // opens it.
        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // resolveActivity returns null when the pinned component does not exist; clearing the
        // component turns the intent back into an implicit VIEW.
        if (s_pActivity.getPackageManager().resolveActivity(it, 0) == null) {
            it.setComponent(null);
        }
        s_pActivity.startActivity(it);
    }

    public static boolean OpenURL(String url) {
        Log.v("device", "OpenURL: " + url);
        boolean is_ok = false;
        PackageManager packageManager = s_pActivity.getPackageManager();
        // The argument is used as a package name: the launch intent is null when that package is
        // not installed or has no launcher activity, and the method then returns false without
        // starting anything.
        Intent intent = packageManager.getLaunchIntentForPackage(url);
        if (intent != null) {
            Log.v("device", "OpenURL true");
            is_ok = true;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            s_pActivity.startActivity(intent);
        } else {
            Log.v("device", "OpenURL failed");
            is_ok = false;
        }
        return is_ok;
    }

    public static boolean IsDirExist(String path) {
        // False both for a missing path and for a regular file.
        return new File(path).isDirectory();
    }

    /**
     * Creates the directory with its parents; true also when it already exists.
     */
    public static boolean CreateDir(String path) {
        File dir = new File(path);
        // mkdirs returns false when the directory already exists, so the isDirectory check turns
        // that case into true; a path that names a file still gives false.
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Removes the directory with everything it holds.
     */
    public static boolean RemoveDir(String path) {
        File dir = new File(path);
        // Depth first: for a/ holding b.txt, b.txt is deleted before a. listFiles is null for a
        // plain file, which then goes straight to delete. The first failure stops the walk, and
        // anything already deleted stays deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!RemoveDir(child.getPath())) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static String GetUUID() {
        TelephonyManager tm = (TelephonyManager) s_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String uuid = "";
        // The device ID and SIM serial are joined with no separator.
        uuid += tm.getDeviceId();
        uuid += tm.getSimSerialNumber();
        return uuid;
    }

    public static String GetMacAddr() {
        WifiManager wifi = (WifiManager) s_pActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static int GetStatusBarW() {
        // Returns the display width in pixels from the display metrics.
        int w = s_pActivity.getResources().getDisplayMetrics().widthPixels;
        Log.v("device", "status bar w = " + w);
        return w;
    }

    public static int GetStatusBarH() {
        Rect frame = new Rect();
        s_pActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top edge of the window's visible frame, in pixels, is the space the status bar takes
        // above it.
        int h = frame.top;
        Log.v("device", "status bar h = " + h);
        return h;
    }

    public static void ShowStatusBar(boolean show) {
        if (show) {
            Log.v("device", "ShowStatusBar");
            // The message is only queued: the flag changes later, when the handler runs on the
            // looper thread that created it. arg1 1 means show, 0 means hide.
            Message message = Message.obtain();
            message.arg1 = 1;
            s_msg_handler.sendMessage(message);
        } else {
            Log.v("device", "HideStatusBar");
            Message message = Message.obtain();
            message.arg1 = 0;
            s_msg_handler.sendMessage(message);
        }
    }

    private static Activity s_pActivity = null;
    private static GLSurfaceView s_gl_view = null;

    /**
     * A non-static inner class, so OnCreate creates it with the singleton as its enclosing
     * instance.
     */
    class DeviceMessageHandler extends Handler {
        public DeviceMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Adding FLAG_FULLSCREEN hides the status bar and clearing it shows the bar again; any
            // arg1 other than 0 or 1 is ignored.
            switch (msg.arg1) {
                case 0:
                    Log.v("device", "hide status bar");
                    s_pActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case 1:
                    Log.v("device", "show status bar");
                    s_pActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stays null until OnCreate, so ShowStatusBar before then throws NullPointerException.
     */
    private static DeviceMessageHandler s_msg_handler = null;
    private static native void Init(String packageName, String deviceType, String firmware, String uuid, String language, String country);
}
