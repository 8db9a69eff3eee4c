// Stand-in for the AppLovin MAX native ad assets (ad service, not served here).
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface MaxNativeAd {
    String getTitle();

    String getBody();

    String getAdvertiser();

    String getCallToAction();

    MaxNativeAdImage getIcon();

    MaxNativeAdImage getMainImage();

    interface MaxNativeAdImage {
        Drawable getDrawable();

        Uri getUri();
    }
}
