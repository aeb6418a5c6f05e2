package com.dradaza.ocrscanner;

public class AppConfig {
    /**
     * True only once a purchase or an active subscription has been seen; the ads show while it is
     * false.
     */
    public static boolean IS_BUY = false;

    // Google's published sample ids for AdMob testing.
    public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String ADMOB_INTER_AD_ID = "ca-app-pub-3940256099942544/1033173712";
}
