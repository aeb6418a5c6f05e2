/*
 * Turns an installed package's first signing certificate into a hex SHA-1 fingerprint string and
 * collapses every failure into a null result.
 */
package com.dradaza.ocrscanner.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class PackageManagerUtils {

    /**
     * The SHA-1 of the package's first signing certificate as upper-case hex, or null when the
     * package or its signature can't be read.
     */
    public static String getSignature(PackageManager pm, String packageName) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null || packageInfo.signatures == null
                    || packageInfo.signatures.length == 0 || packageInfo.signatures[0] == null) {
                return null;
            }
            Signature signature = packageInfo.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to the range 0 to 255 and printed as two upper-case hex
                // digits, so -1 becomes "FF" and the 20-byte digest gives 40 characters with no
                // separators.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
