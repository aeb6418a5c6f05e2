// Stand-in for Google Mobile Ads AdRequest: an empty request; the stand-in ads never fill it.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code the real SDK reports when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
