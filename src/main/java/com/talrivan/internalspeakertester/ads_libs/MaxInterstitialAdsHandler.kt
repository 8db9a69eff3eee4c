package com.talrivan.internalspeakertester.ads_libs

import android.app.Activity
import android.util.Log

/**
 * Interstitials are not rebuilt here: this is a plain, working no-ad version. It counts opened
 * screens against targetScreenCount, but as no interstitial ever loads, every callback gets false
 * (no ad shown), so the action behind it always happens.
 */
class MaxInterstitialAdsHandler private constructor(private val targetScreenCount: Int) {
    private var screenCount = 0

    /** No splash ad can show, so it counts as dismissed at once. */
    fun loadInterstitialSplash(activity: Activity, onAdDismissed: (() -> Unit)?) {
        onAdDismissed?.invoke()
    }

    fun screenOpenCount(activity: Activity, callback: ((Boolean) -> Unit)?) {
        screenCount++
        Log.d(TAG, "screenOpenCount : target = $targetScreenCount : current = $screenCount")
        if (screenCount >= targetScreenCount) {
            screenCount = 0
            showInterstitial(activity, callback)
        } else {
            callback?.invoke(false)
        }
    }

    fun showInterstitial(activity: Activity, callback: ((Boolean) -> Unit)?) {
        Log.d(TAG, "showInterstitial : no interstitial loaded")
        callback?.invoke(false)
    }

    fun loadInterstitial(activity: Activity) {
        Log.d(TAG, "loadInterstitial : ads are not served in this build")
    }

    companion object {
        private const val TAG = "MaxInterstitialAds"
        private var instance: MaxInterstitialAdsHandler? = null

        /** One instance: the first call's targets hold for the app's life. */
        fun getInstance(
            interstitialId: String,
            interstitialIdSplash: String,
            targetClick: Int,
            targetScreenCount: Int,
            targetTabChangeCount: Int
        ): MaxInterstitialAdsHandler =
            instance ?: MaxInterstitialAdsHandler(targetScreenCount).also { instance = it }
    }
}
