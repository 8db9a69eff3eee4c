// Stand-in for Google Mobile Ads' MediaContent (ad service, not served here).
package com.google.android.gms.ads.nativead;

public interface MediaContent {
}
