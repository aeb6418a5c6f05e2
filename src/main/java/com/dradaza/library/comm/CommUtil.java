/*
 * Static, stateless helpers that act on other apps and sample device load. They check for and
 * launch installed packages, start an APK install, and open the store or a share sheet. Other
 * helpers find the foreground app's package, read CPU use, and read free memory. Most of them
 * catch failures and report them as false, zero or a log line instead of throwing. isTopActivity
 * combines getTopActivityPackageName with the screen state, and the load samplers log their result
 * through CpsLog.
 */
package com.dradaza.library.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class CommUtil {
    private static final String TAG = "CommUtil";

    /**
     * Gives false only on NameNotFoundException; any other exception from the package manager
     * propagates to the caller.
     */
    public static boolean isAppInstalled(Context context, String pName)
    {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(pName, PackageManager.GET_SIGNATURES);
            installed = true;
        } catch(PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void installApp(Context context, String path) {

        try {
            Intent intent = new Intent();
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * First tries the package's own launch intent. If that gives nothing or fails, it queries the
     * package's launcher activities and starts the first one by explicit component.
     */
    public static boolean openInstalledApp(Context context, String packageName) {
        if (openInstalledAppDef(context, packageName)) {
            return true;
        } else {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageName);
            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            // Both iterator().next() calls build a fresh iterator, so each returns the list's
            // first entry.
            if (resolveinfoList != null && resolveinfoList.size() > 0 && resolveinfoList.iterator().next() != null) {
                String className = resolveinfoList.iterator().next().activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach a package that is in the
                // stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }

            } else {
                return false;
            }
        }
    }

    private static boolean openInstalledAppDef(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void redirect2PlayStore(Context context, String pkgName) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + pkgName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // Pins the Play Store app when it is installed; otherwise any app that handles market
            // links may open the URI.
            if (isAppInstalled(context, "com.android.vending")) {
                marketIntent.setPackage("com.android.vending");
            }
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void redirect2PlayStore(final Context context, final String pkgName, final String channel) {
        try {
            // The referrer is the encoded form of "utm_source=<channel>". channel is appended as
            // is, so it must already be URL-safe.
            Uri marketUri = Uri.parse("market://details?id=" + pkgName + "&referrer=utm_source%3D" + channel);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            if (isAppInstalled(context, "com.android.vending")) {
                marketIntent.setPackage("com.android.vending");
            }
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * An Activity starts this, so no NEW_TASK flag is needed.
     */
    public static void redirect2Share(Activity activity, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void redirect2AppStoreHome(Context context, final String pkgName) {
        try {
            // Runs a store search with the "pub:" prefix followed by pkgName.
            Uri marketUri = Uri.parse("market://search?q=pub:" + pkgName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    ///////////////////////////////////////////////////////
    public static boolean isTopActivity(final Context context, final String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = getTopActivityPackageName(activityManager);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        Log.i(TAG, packageName + "-->" + pkgName);
        // True only when a top package was found, it equals packageName and the screen is on.
        if (pkgName != null && pkgName.equals(packageName) && pm.isScreenOn()) {
            return true;
        }
        return false;
    }

    private static String getTopActivityPackageName(final ActivityManager activityManager) {
        if (activityManager == null) {
            return null;
        }
        // Before Lollipop, the top task is read directly. getRunningTasks(1) asks for at most one
        // task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            String topActivity = runningTaskInfos.get(0).topActivity.getPackageName();
            return topActivity;
        }
        // From Lollipop on, the process list is filtered using the processState field read by
        // reflection. If the field does not exist, the method returns null.
        java.lang.reflect.Field processStateField = null;

        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch(NoSuchFieldException e) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();

        ActivityManager.RunningAppProcessInfo currApp = null;
        for(ActivityManager.RunningAppProcessInfo app : appList) {
            // A candidate is a foreground process whose importance has no specific reason code.
            if(app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
               && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                Integer state  = null;
                try {
                    state  = processStateField.getInt(app);
                } catch (IllegalAccessException e) {
                    continue;
                }
                // The first candidate whose processState equals 2 is taken, and the scan stops
                // there.
                if(state != null && state == 2) {
                    currApp = app;
                    break;
                }
            }
        }

        if (currApp == null) {
            return null;
        }

        String processName = currApp.processName;

        // strip the ":suffix" of a sub-process name
        if (processName.contains(":")) {
            // Sub-process names drop their suffix, so "com.example:remote" becomes "com.example".
            String [] result = processName.split(":");
            if (result.length > 0) {
                processName = result[0];
            }
        }
        
        return processName;
    }

    ///////////////////////////////////////////////////////
    public static int getCPUUseRate(Context context) {
        // Runs top once and reads lines up to the first one containing both "User" and "System".
        // The result is the user plus system percentage, and it stays 0 when no such line exists
        // or parsing fails.
        int rate = 0;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("top -n 1");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = br.readLine()) != null) {
                // Only the summary line, "User n%, System n%, ...", holds the rate.
                if (!line.contains("User") || !line.contains("System")) {
                    continue;
                }
                // For "User 12%, System 5%, IOW 0%", splitting on "%" gives "User 12" and ",
                // System 5". Splitting again and trimming yields 12 and 5, so rate is 17.
                String[] temp = line.split("%");
                String[] useTemp = temp[0].split("User");
                String[] cpuTemp = temp[1].split("System");
                int use = Integer.parseInt(useTemp[1].trim());
                int cpu = Integer.parseInt(cpuTemp[1].trim());
                rate = use + cpu;
                break;
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends top and closes its output, also when parsing failed.
            if (p != null) {
                p.destroy();
            }
        }
        CpsLog.i(TAG, "cpu rate:" + rate);
        return rate;
    }

    public static long getMemInfo(Context context) {
        long availMem = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Converts bytes to whole MiB by integer division, so 1610612736 bytes gives 1536. The
            // value stays 0 on any exception.
            availMem = memoryInfo.availMem / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CpsLog.i(TAG, "memory avail:" + availMem);
        return availMem;
    }
}
