// Stand-in for Google Mobile Ads' AdRequest (ad service, not served here).
package com.google.android.gms.ads;

public class AdRequest {
    /** The request was fine but no ad was there to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
