// Stand-in for the AppLovin MAX native ad loader (ad service, not served here): a load always fails.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onNativeAdLoadFailed(adUnitId, new MaxError("No ad: ads are not served in this build"));
    }
}
