// Stand-in for Google Mobile Ads' NativeAd (ad service, not served here): no ad ever loads, so no
// instance exists.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getStore();

    public abstract String getCallToAction();

    public abstract MediaContent getMediaContent();

    public abstract Image getIcon();

    public abstract Double getStarRating();

    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
