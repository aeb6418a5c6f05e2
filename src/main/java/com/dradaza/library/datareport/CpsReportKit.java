/*
 * Encrypts report strings and reads device facts for the data reporter. getEncReportData pads the
 * text PKCS#7-style itself, then encrypts it with AES in ECB mode. The other methods read network
 * state, locale, telephony ids, CPU name, screen size, total RAM and the external storage path.
 * Most of them catch errors and return a fallback such as "unknown", null or false.
 */
package com.dradaza.library.datareport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CpsReportKit {
    private static final String TAG = "CpsReportKit";
    private static final String KEY_A = "<KEY_PART_A>";
    private static final String KEY_B = "<KEY_PART_B>";

    /**
     * Returns null for null or empty input and for any caught crypto or encoding error. The key
     * bytes must be 16, 24 or 32 long, or cipher.init throws InvalidKeyException, which is caught
     * here.
     */
    private static byte[] encryptPading(String strKeyOrig, String strOrig) {
    	if(strOrig == null || strOrig.isEmpty()) {
            return null;
    	}

    	byte[] bRet = null;
    	try {
    		byte[] byteKey = strKeyOrig.getBytes("utf-8");
    		byte[] bySrc = strOrig.getBytes("utf-8");
    		
    		// 设置key   
    		SecretKeySpec keyspec = new SecretKeySpec(byteKey, "AES");
    		// 获取Cipher实例
    		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

    		int blockSize = cipher.getBlockSize();
    		int byteSize = bySrc.length;
    		int needSize = 0;
            
    		// Always adds 1 to blockSize bytes. With 16-byte blocks, 20 bytes grow to 32 with
    		// twelve bytes of 12, and 32 bytes grow to 48 with sixteen bytes of 16, so the pad
    		// length can always be read from the last byte.
    		if(byteSize % blockSize != 0) {   
    			needSize = byteSize + (blockSize - byteSize % blockSize);   
    		}else {   
    			needSize = byteSize + blockSize;   
    		}   

    		int padding = needSize - bySrc.length;   
            
    		// 创建空数组   
    		byte[] byteContent = new byte[needSize];   
    		System.arraycopy(bySrc, 0, byteContent, 0, bySrc.length);
    		// Each pad byte holds the pad count, which is at most blockSize, so the cast to byte
    		// loses nothing.
    		for (int i = 0; i < padding; i++) {   
    			byteContent[bySrc.length + i] = (byte)padding;   
    		}

    		// 设置为加密模式   
    		cipher.init(Cipher.ENCRYPT_MODE, keyspec);
    		// doFinal调用执行加密操作   
    		bRet = cipher.doFinal(byteContent);

    		return bRet;
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    	} catch (NoSuchPaddingException e) {
    		e.printStackTrace();
    	} catch (IllegalBlockSizeException e) {
    		e.printStackTrace();
    	} catch (BadPaddingException e) {
    		e.printStackTrace();
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    public static byte[] getEncReportData(String reportData) {
    	byte[] byEncReport = null;

    	if(!TextUtils.isEmpty(reportData)) {
    		// The key is the three parts joined in this order; an empty or null report gives null
    		// without encrypting.
    		byEncReport = encryptPading(KEY_A + KEY_B + "<KEY_PART_C>", reportData);
    	}
    	
    	return byEncReport;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Needs both isConnected and a CONNECTED state; any exception along the way gives
                // false.
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已经连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCountryLang(Context context) {
        // Uses the locale's toString form, for example "en_US".
        String country = context.getResources().getConfiguration().locale.toString();
        return country;
    }

    public static String getIMEI(Context context) {
        // "unknown" is kept only when there is no telephony service or the call throws, for
        // example a SecurityException when the permission is absent. A null from getDeviceId is
        // returned as is.
        String imei = "unknown";
        try {
            TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getMccmmc(Context context) {
        String mccmmc = "unknown";
        try {
            TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Holds the value from getSubscriberId, or "unknown" when there is no service or
                // the call throws.
                mccmmc = tm.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mccmmc;
    }

    public static String getCpuName() {
        String cpu = "unknown";
        FileReader fstream = null;
        BufferedReader in = null;
        try {
            fstream = new FileReader("/proc/cpuinfo");
            in = new BufferedReader(fstream);
            String line = null;
            // Stops at the first blank line, so only the first block of /proc/cpuinfo is scanned.
            // The match on "Processor" is case-sensitive, and "unknown" is returned when no such
            // line appears before the blank.
            while ((line = in.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    if (!TextUtils.isEmpty(line) && line.startsWith("Processor")) {
                        // Limit 2 keeps any further colons inside the value.
                        final String[] cpuProcessor = line.split(":\\s+", 2);
                        if (cpuProcessor.length >= 2) {
                            cpu = cpuProcessor[1];
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpu;
    }

    public static String getResolusion(Context context) {
        WindowManager windowManager =
                (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Joins width and height from the default display, for example "1080 * 1920".
        return screenWidth + " * " + screenHeight;
    }

    public static String getTotalMemorySize(Context context) {
        String dir = "/proc/meminfo";
        String memory = "";
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(dir);
            br = new BufferedReader(fr, 8192);
            // Only the first line is read, normally "MemTotal: 3882496 kB". Field 1 divided by
            // 1024 gives "3791" MB as text. An IOException leaves the result empty, while other
            // exceptions propagate.
            String line = br.readLine();

            String[] arrayOfString = line.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(line, num + "\t");
            }
            memory = "" + Integer.valueOf(arrayOfString[1]).intValue() / 1024;
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return memory;

    }

    public static String getSDPath() {
        String sdDir = null;
        try {
            // check sdcard exist
            boolean sdCardExist =
                    Environment.getExternalStorageState()
                            .equals(android.os.Environment.MEDIA_MOUNTED);
            // Returns null when external storage is not mounted or the check throws.
            if (sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory().getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdDir;
    }

    public static String getsCountryISO(Context context) {
        String sCountryISO =
                context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);

        return sCountryISO;
    }
}
