// Stand-in for the AppLovin MAX ad (ad service, not served here): no ad ever loads, so none exists.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxNativeAd getNativeAd();
}
