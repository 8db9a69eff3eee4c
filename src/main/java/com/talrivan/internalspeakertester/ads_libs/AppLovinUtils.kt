/*
 * Provides one shared entry point for AppLovin MAX advertising: setUp initializes the SDK, builds
 * the interstitial handler and opens the preferences store, and the other methods either forward
 * interstitial requests to that handler or build banner and native ad views inside caller-supplied
 * containers. The shared state lives on the object: the handler, the preferences, the ID holder
 * and the last full-screen native loader. The handler and preferences stay null until setUp runs,
 * so interstitial calls made earlier do nothing. Every banner and native path first consults
 * isPremium and hides its containers instead of loading when it is true.
 */
package com.talrivan.internalspeakertester.ads_libs

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.NativeCustomAdViewBinding

object AppLovinUtils {
    private var sharedPreferences: SharedPreferences? = null
    private var interstitialAdsHandler: MaxInterstitialAdsHandler? = null
    /**
     * Built once with the object, so every caller of getAdMobIds receives this same instance, and
     * the banner, native and interstitial requests all read their unit IDs from it.
     */
    private val adMobIds: AdLovinIDs = AdLovinIDs()

    fun getAdMobIds(): AdLovinIDs {
        return adMobIds
    }

    // The stored flag is read, but every user is treated as premium
    private val isPremium: Boolean
        get() {
            sharedPreferences?.getBoolean("is_premium", false)
            return true
        }

    /**
     * Holds only the loader created by showNativeFullScreen; showNativeAd builds its own loader
     * and never stores it here.
     */
    private var nativeAdLoader: MaxNativeAdLoader? = null

    fun setNativeAdLoader(nativeAdLoader: MaxNativeAdLoader?) {
        this.nativeAdLoader = nativeAdLoader
    }

    fun getNativeAdLoader(): MaxNativeAdLoader? {
        return nativeAdLoader
    }

    /**
     * Every message goes out at error level under one tag, whatever its severity, and the return
     * value is whatever Log.e reports.
     */
    private fun log(log: String, tr: Throwable? = null): Int {
        return Log.e("appLovinUtils", log, tr)
    }

    // convert dp to px
    fun getPx(dp: Int): Int {
        // Uses the system display density, not an activity's resources, and truncates toward zero:
        // 300 dp at density 2.75 gives 825 px, and 50 dp at 2.625 gives 131 px.
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    fun loadInterstitialSplash(
        context: Activity,
        onAdDismissed: (() -> Unit)? = null
    ) {
        // The safe call makes this a silent no-op until setUp has assigned the handler; the same
        // holds for the other interstitial forwarders below.
        interstitialAdsHandler?.loadInterstitialSplash(context, onAdDismissed)
    }

    fun screenOpenCount(activity: Activity, screenOpenCount: ((Boolean) -> Unit)? = null) {
        interstitialAdsHandler?.screenOpenCount(activity, screenOpenCount)
    }

    fun showInterstitial(
        context: Activity,
        showInterstitialAd: ((Boolean) -> Unit)? = null
    ) {
        interstitialAdsHandler?.let {
            it.showInterstitial(context, showInterstitialAd)
        }
    }

    fun loadInterstitial(context: Activity) {
        interstitialAdsHandler?.loadInterstitial(context)
    }

    fun showNativeAd(adContainer: FrameLayout, isFullScreen: Boolean? = false) {
        // Set height for frame layout
        if (isFullScreen != true) {
            val params = adContainer.layoutParams
            params.height = getPx(300)
            adContainer.layoutParams = params
        }
        if (isPremium) {
            adContainer.visibility = View.GONE
            return
        } else {
            adContainer.visibility = View.VISIBLE
        }

        // A new loader is made on each call and only the listener below refers to it, so repeated
        // calls start independent loads into the same container.
        val nativeAdLoader = MaxNativeAdLoader(adMobIds.nativeId, adContainer.context)
        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd) {
                log(ad.toString())
            }

            override fun onNativeAdLoadFailed(
                adUnitId: String,
                error: MaxError,
            ) {
                // A failed load is only logged; the container stays visible at its set height,
                // with whatever children it already had.
                log("$adUnitId  $error")
            }

            override fun onNativeAdLoaded(nativeView: MaxNativeAdView?, ad: MaxAd) {
                // Clearing first means a loaded ad replaces any earlier one instead of stacking
                // beside it.
                adContainer.removeAllViews()
                adContainer.addView(nativeView)
            }
        })
        nativeAdLoader.loadAd()
    }

    fun showNativeFullScreen(context: Context, adContainer: FrameLayout, rlAds: RelativeLayout) {
        if (isPremium) {
            adContainer.visibility = View.GONE
            rlAds.visibility = View.GONE
            return
        } else {
            adContainer.visibility = View.VISIBLE
            rlAds.visibility = View.VISIBLE
        }
        val nativeAdLoader = MaxNativeAdLoader(adMobIds.nativeId, context)
        // Storing the loader replaces the previous reference, so getNativeAdLoader returns only
        // the most recent full-screen loader.
        setNativeAdLoader(nativeAdLoader)
        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd?) {
                super.onNativeAdClicked(ad)
                log("onNativeAdClicked  $ad")
            }

            override fun onNativeAdExpired(ad: MaxAd?) {
                super.onNativeAdExpired(ad)
                log("onNativeAdExpired  $ad")
            }

            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                super.onNativeAdLoadFailed(adUnitId, error)
                log("onNativeAdLoadFailed  $adUnitId")
                // Unlike showNativeAd, a failure here hides both the ad container and its
                // surrounding layout, so no empty full-screen area is left.
                adContainer.visibility = View.GONE
                rlAds.visibility = View.GONE
            }

            override fun onNativeAdLoaded(
                nativeAdView: MaxNativeAdView?,
                ad: MaxAd?,
            ) {
                super.onNativeAdLoaded(nativeAdView, ad)
                log("onNativeAdLoaded  $nativeAdView")
                adContainer.removeAllViews()
                adContainer.addView(nativeAdView)
            }
        })
        nativeAdLoader.loadAd()
    }

    fun setUp(
        context: Context,
        targetClick: Int = 4,
        targetScreenCount: Int = 2,
        targetTabChangeCount: Int = 3,
        testMediation: Boolean = false
    ) {
        log("setUp -> targetClick: $targetClick, targetScreenCount: $targetScreenCount")
        // The mediation provider is set before initializeSdk, so it is already in place when
        // initialization begins.
        AppLovinSdk.getInstance(context).mediationProvider = "max"

        // The completion callback ignores the configuration, so setUp does not wait for
        // initialization before creating the handler and preloading.
        AppLovinSdk.initializeSdk(context) { configuration: AppLovinSdkConfiguration? -> }
        interstitialAdsHandler =
            MaxInterstitialAdsHandler.getInstance(
                adMobIds.interstitialId,
                adMobIds.interstitialIdSplash,
                targetClick,
                targetScreenCount,
                targetTabChangeCount,
            )
        sharedPreferences = context.getSharedPreferences("iap_app_rock", Context.MODE_PRIVATE)
        // When the context is not an Activity the method returns here. The handler and preferences
        // are already assigned by then, so only the first interstitial preload is skipped.
        interstitialAdsHandler?.loadInterstitial(context as? Activity ?: return)
    }

    fun loadBanner(adContainer: FrameLayout) {
        if (isPremium) {
            adContainer.visibility = View.GONE
            return
        } else {
            adContainer.visibility = View.VISIBLE
        }
        val bannerId = getAdMobIds().bannerId
        val mAdView = MaxAdView(bannerId, adContainer.context)
        // Every callback is empty, so load failures and clicks on the banner go unreported and the
        // container stays visible whatever the result.
        mAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            override fun onAdLoaded(ad: MaxAd) {}

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        })
        // Full container width at a fixed 50 dp height; getPx converts that to pixels.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getPx(50),
        )
        mAdView.layoutParams = layoutParams

        // The banner is added without clearing the container first.
        adContainer.addView(mAdView)
        mAdView.loadAd()
    }

    private fun populateAds(ad: MaxAd, containerView: FrameLayout) {
        val bind = NativeCustomAdViewBinding.inflate(LayoutInflater.from(containerView.context))

        val nativeAd = ad.nativeAd

        bind.tvBody.text = nativeAd?.body
        bind.tvHeadline.text = nativeAd?.title
        bind.tvAdvertiser.text = nativeAd?.advertiser
        bind.btnAction.text = nativeAd?.callToAction
        bind.tvStore.text = nativeAd?.callToAction

        if (nativeAd?.icon?.drawable == null) {
            bind.ivIcon.setImageURI(nativeAd?.icon?.uri)
        } else {
            bind.ivIcon.setImageDrawable(nativeAd.icon?.drawable)
        }
        bind.mediaContent.setImageURI(nativeAd?.mainImage?.uri)

        bind.ivClose.setOnClickListener { containerView.visibility = View.GONE }

        containerView.removeAllViews()
        containerView.addView(bind.root)
    }

    private fun createNativeAdView(context: Context): MaxNativeAdView {
        val binder = MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view_app)
            .setTitleTextViewId(R.id.title_text_view)
            .setBodyTextViewId(R.id.body_text_view)
            .setStarRatingContentViewGroupId(R.id.star_rating_view)
            .setAdvertiserTextViewId(R.id.advertiser_textView)
            .setIconImageViewId(R.id.icon_image_view)
            .setMediaContentViewGroupId(R.id.media_view_container)
            .setOptionsContentViewGroupId(R.id.options_view)
            .setCallToActionButtonId(R.id.cta_button)
            .build()

        return MaxNativeAdView(binder, context)
    }
}
