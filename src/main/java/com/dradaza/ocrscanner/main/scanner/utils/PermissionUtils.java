/*
 * Runtime permission helpers: requestPermission checks a set of permissions and asks the system
 * only for the missing ones, and permissionGranted reads the answer that later arrives in the
 * activity's onRequestPermissionsResult.
 */
package com.dradaza.ocrscanner.main.scanner.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 申请权限
     * @param permissions 需要的权限
     * @return 是否得到权限
     */
    public static boolean requestPermission(Activity activity, int requestCode, String... permissions) {
        // Starts true, so an empty permission list counts as granted and returns without
        // prompting.
        boolean allPermissionGranted = true;
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheckResult = ContextCompat.checkSelfPermission(activity, permission);
            boolean granted = permissionCheckResult == PackageManager.PERMISSION_GRANTED;
            allPermissionGranted &= granted;
            if (!granted) {
                deniedPermissionList.add(permission);
            }
        }
        if (allPermissionGranted) {

            return true;
        }
        // Only the denied permissions are requested: asking for camera and storage with camera
        // already held prompts for storage alone. The false return means the answer is still
        // pending.
        ActivityCompat.requestPermissions(activity,
                deniedPermissionList.toArray(new String[deniedPermissionList.size()]),
                requestCode);
        return false;
    }

    /**
     * 判断请求是否授权成功
     * @param requestCode 请求码
     * @param expectedRequestCode 期望请求码
     * @return 是否授权成功
     */
    public static boolean permissionGranted(int requestCode,int expectedRequestCode,int[] grantResults) {
        if(requestCode == expectedRequestCode) {
            if (grantResults.length > 0) {
                // Only the first result is checked, so when several permissions are requested the
                // rest are ignored; an empty array, as when the request is interrupted, gives
                // false.
                return grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
