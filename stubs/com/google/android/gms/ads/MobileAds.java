// Stand-in for Google Mobile Ads (play-services-ads) MobileAds: there is no ad service here, initialize only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId + " (stand-in, no ads)");
    }
}
