// Stand-in for Google Mobile Ads' AdListener (ad service, not served here).
package com.google.android.gms.ads;

public abstract class AdListener {
    /** errorCode is one of AdRequest's ERROR_CODE_* values. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
