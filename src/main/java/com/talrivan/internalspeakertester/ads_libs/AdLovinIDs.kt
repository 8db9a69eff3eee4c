package com.talrivan.internalspeakertester.ads_libs

/** Ad unit ids. Ads are not rebuilt here, so these are placeholders that no ad network knows. */
class AdLovinIDs {
    var nativeId: String = "placeholder_native"
    var interstitialId: String = "placeholder_interstitial"
    var interstitialIdSplash: String = "placeholder_interstitial_splash"
    var bannerId: String = "placeholder_banner"
}
