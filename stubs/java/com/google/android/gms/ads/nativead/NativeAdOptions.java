// Stand-in for Google Mobile Ads' NativeAdOptions (ad service, not served here).
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static final int NATIVE_MEDIA_ASPECT_RATIO_ANY = 1;

    private final int mediaAspectRatio;

    private NativeAdOptions(int mediaAspectRatio) {
        this.mediaAspectRatio = mediaAspectRatio;
    }

    public int getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    public static class Builder {
        private int mediaAspectRatio = NATIVE_MEDIA_ASPECT_RATIO_ANY;

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mediaAspectRatio);
        }
    }
}
