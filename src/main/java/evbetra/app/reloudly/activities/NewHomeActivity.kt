/*
 * Runs the home screen: a bottom navigation bar tied to a NavController, a floating-bubble switch
 * that needs overlay and usage-access permissions, an exit dialog and several ad placements. A
 * bubble click either flips and saves the bubble state through floatingBubble and then re-syncs
 * the switch with updateFloatingWidget, or opens PermissionBottomSheet, whose choices go out
 * through two activity-result launchers. Each counted destination change goes through
 * tabChangeCount, which shows a full-screen native ad once a remote-config threshold is reached.
 * The companion flag isNativeAdShow is shared by all instances; it is set when an ad is shown and
 * cleared by onPause, updatePremium and one of the close buttons. Pressing back on the boost
 * destination opens the exit dialog, and on any other destination it navigates to boost.
 */
package evbetra.app.reloudly.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mankirat.approck.lib.Utils
import evbetra.app.reloudly.bottomsheet.PermissionBottomSheet
import evbetra.app.reloudly.util.NativeAdStyle
import evbetra.app.reloudly.util.SubscriptionPopUp
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.AppsListActivity
import evbetra.app.speakerlouder90.activities.BaseActivity
import evbetra.app.speakerlouder90.activities.SettingActivity
import evbetra.app.speakerlouder90.activities.StartActivity
import evbetra.app.speakerlouder90.activities.SubscriptionScreenActivity
import evbetra.app.speakerlouder90.databinding.ActivityNewHomeBinding
import evbetra.app.speakerlouder90.databinding.LayoutExitBinding
import evbetra.app.speakerlouder90.fragments.EqFragment
import evbetra.app.speakerlouder90.fragments.BoostFragment
import evbetra.app.speakerlouder90.fragments.MusicFragment
import evbetra.app.speakerlouder90.music_player.PlayerService
import evbetra.app.speakerlouder90.util.AppMethods
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar

class NewHomeActivity : BaseActivity<ActivityNewHomeBinding>() {
    /**
     * Mirrors the bubble switch; updateFloatingWidget recomputes it from permissions, the stored
     * preference and whether the sound service is running, and floatingBubble inverts it.
     */
    private var isChecked: Boolean = false
    /**
     * Used here only to pass premium changes on in updatePremium.
     */
    private val boostFragment by lazy { BoostFragment() }
    private val eqFragment by lazy { EqFragment() }
    private val musicFragment by lazy { MusicFragment() }
    /**
     * Lazy, so the lookup happens on first use in onCreate, after super.onCreate; the cast throws
     * if the id is missing or holds another fragment type.
     */
    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }
    private val navController by lazy { navHostFragment.navController }
    private var exitDialog: AlertDialog? = null

    /**
     * Inflated without a parent because it becomes the exit dialog's custom view; updatePremium
     * toggles its flAdMob ad slot.
     */
    private val exitBinding: LayoutExitBinding by lazy {
        LayoutExitBinding.inflate(layoutInflater, null, false)
    }

    companion object {
        /**
         * Kept in the companion object, so the value is shared by every instance of this activity
         * and survives recreation.
         */
        var isNativeAdShow = false
        private var nativeAds: NativeAd? = null
        private var isFirstTime = true
    }

    private fun floatingBubble() {
        val isAllPermissionGranted =
            permissionManager.checkOverlayPermission(this) && permissionManager.checkUsageAccess(this)
        if (isAllPermissionGranted) {
            // Each permitted call flips the state and saves it. Only the "on" side starts the
            // sound service here, and asks for the apps the ball shows in while none are chosen.
            isChecked = !isChecked
            sharedPrefManager.putBoolean("floating_widget_state", isChecked)
            if (isChecked) AppMethods.startSoundService(this, systemVol)
            if (isChecked && sharedPrefManager.getListString("selected_packages").isEmpty())
                startActivity(Intent(this, AppsListActivity::class.java))
            firebaseEvent(
                "allow_permission_to_float"
            )
        } else {
            binding.btnFloatingBubble.isChecked = false
        }
    }


    /**
     * The stored key holds a time in epoch milliseconds. On the first call it stores the current
     * time and starts the update check at once. Later calls start it only when now is at or after
     * the stored time, e.g. stored 1000 and now 2000 starts it. In this file the key is written
     * only when absent, so later calls pass unless the clock has moved backwards.
     */
    private fun openAutoUpdateDialog() {
        val currentDateTime = Calendar.getInstance().time
        val finalDate = currentDateTime.time
        if (sharedPrefManager.contain("is_update_available")) {
            val isShowDialog =
                finalDate >= sharedPrefManager.getLong("is_update_available", -1)
            if (isShowDialog) updateManager.start()
        } else {
            sharedPrefManager.putLong("is_update_available", finalDate)
            updateManager.start()
        }
    }

    /**
     * The sheet reports a code: 1 opens overlay settings for this package, and 2 opens
     * usage-access settings. Any other code re-opens the sheet while either permission is still
     * missing; otherwise it toggles the bubble and re-syncs the switch, the same path as a direct
     * click with permissions granted.
     */
    private val bottomSheet: PermissionBottomSheet by lazy {
        PermissionBottomSheet({
            if (it == 1) {
                overLayPermissionLauncher.launch(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
            } else if (it == 2) {
                accessibilityPermissionLauncher.launch(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            } else if (!Settings.canDrawOverlays(this) || !permissionManager.checkUsageAccess(this)) {
                openBottomSheet()
            } else {
                floatingBubble()
                updateFloatingWidget()
            }
        }, context = this)
    }

    /**
     * The result code is ignored; on return the sheet only refreshes its permission indicator, so
     * the user can carry on to the next step.
     */
    val overLayPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            bottomSheet.updatePermissionSign()
        }

    /**
     * Returning from the usage-access settings closes the sheet, whatever the user chose.
     */
    val accessibilityPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            bottomSheet.dismiss()
        }

    private fun openBottomSheet() {
        // Guards against showing the same dialog twice when several paths call this in a row.
        if (bottomSheet.isShowing) return
        // A transparent window background leaves only the sheet's own layout drawn.
        bottomSheet.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bottomSheet.show()
    }

    /**
     * Looks up the asset views by id in the inflated full_screen_native_ad layout, applies the
     * style colors and fills in the ad's text. The advertiser, media and icon views are hidden
     * when the ad has no such asset. The views are registered with the NativeAdView before
     * setNativeAd, so the SDK can track them.
     */
    private fun populateNativeAdViews(
        adView: NativeAdView,
        nativeAd: NativeAd,
        nativeAdStyle: NativeAdStyle
    ) {

        val adLabel = adView.findViewById<TextView>(R.id.tv_ad)
        val mediaView = adView.findViewById<MediaView>(R.id.media_view)
        val headline = adView.findViewById<TextView>(R.id.tv_headline)
        val advertiser = adView.findViewById<TextView>(R.id.tv_advertiser)
        val body = adView.findViewById<TextView>(R.id.tv_body)
        val store = adView.findViewById<TextView>(R.id.tv_store)
        val button = adView.findViewById<Button>(R.id.btn_action)
        val appIcon = adView.findViewById<ImageView>(R.id.iv_icon)
        val ivClose = adView.findViewById<ImageView>(R.id.iv_close)


        body.setTextColor(nativeAdStyle.bodyTextColor)
        headline.setTextColor(nativeAdStyle.headlineTextColor)
        advertiser.setTextColor(nativeAdStyle.advertiserTextColor)
        // The "Ad" label always uses black text on a white tint, whatever the style passed in.
        adLabel.setTextColor(Color.BLACK)
        adLabel.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        store.setTextColor(nativeAdStyle.storeTextColor)
        button.setTextColor(nativeAdStyle.actionTextColor)
        button.setBackgroundColor(nativeAdStyle.actionBackColor)

        headline.text = nativeAd.headline
        advertiser.text = nativeAd.advertiser
        body.text = nativeAd.body
        store.text = nativeAd.store
        button.text = nativeAd.callToAction
        // A blank advertiser such as "  " trims to empty and is hidden, as is a null one.
        advertiser.visibility =
            if (nativeAd.advertiser?.trim()?.isNotEmpty() == true) VISIBLE else GONE

        mediaView.visibility = if (nativeAd.mediaContent == null)
            GONE
        else {
            mediaView.setMediaContent(nativeAd.mediaContent)
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            VISIBLE
        }

        appIcon.visibility =
            if (nativeAd.icon == null) GONE
            else {
                appIcon.setImageDrawable(nativeAd.icon!!.drawable)
                VISIBLE
            }


        // The close icon hides the full-screen container and clears the shared flag, so a later
        // tab change does not try to hide it again.
        ivClose.setOnClickListener {
            binding.flFullScreenNative.visibility = GONE
            isNativeAdShow = false
        }

        adView.headlineView = headline
        adView.iconView = appIcon
        adView.mediaView = mediaView
        adView.advertiserView = advertiser
        adView.bodyView = body
        adView.storeView = store
        adView.callToActionView = button

        adView.setNativeAd(nativeAd)
        isNativeAdShow = true
    }

    override var className: String = "NewHomeActivity"

    override fun getViewBinding(): ActivityNewHomeBinding = ActivityNewHomeBinding.inflate(
        layoutInflater
    )

    override fun onPause() {
        // Hides both ad containers and clears the flag before pausing, so an ad is not left on
        // screen on return.
        binding.flFullScreenNative.visibility = GONE
        binding.rlAds.visibility = GONE
        isNativeAdShow = false
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets bottom-navigation taps drive the NavController and keeps the selected item in step
        // with the current destination.
        NavigationUI.setupWithNavController(binding.bottomNavigation, navController)

        // The default ad style is built at construction, so it is ready here and is tinted with
        // the app's pink.
        defaultNativeAdStyle.setColorTheme(ContextCompat.getColor(this, R.color.app_pink))
        navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener{
            override fun onDestinationChanged(
                controller: NavController,
                destination: NavDestination,
                arguments: Bundle?
            ) {

                // Views are touched here, so this has to run on the main thread
                CoroutineScope(Dispatchers.Main).launch {
                if(StartActivity.isTabCountEnable) {
                    if (isNativeAdShow) {
                        binding.flFullScreenNative.visibility = GONE
                        binding.rlAds.visibility = GONE
                    }
                        tabChangeCount()
                    }
                    // The first destination change after the flag is false, such as the start
                    // destination, only arms counting. Later changes hide an open ad and then
                    // count toward the next one. onDestroy clears the flag for the next instance.
                    StartActivity.isTabCountEnable = true
                }

                when (destination.id) {
                    R.id.boostFragmentNew, R.id.eqFragmentNew, R.id.musicFragmentNew, R.id.videoFragmentNew, R.id.cleanFragmentNew -> {
                    }
                }

            }

        })


        binding.btnFloatingBubble.setOnClickListener {
            // Reset right away because the switch toggles itself on click; the real state is then
            // set by updateFloatingWidget, or stays off while the sheet is open.
            binding.btnFloatingBubble.isChecked = false
            if (Settings.canDrawOverlays(this) && permissionManager.checkUsageAccess(this)) {
                floatingBubble()
                updateFloatingWidget()
            } else {
                openBottomSheet()
            }
        }


        binding.btnSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }

        // Defaults to true, so on a fresh install the permission sheet opens once if either
        // permission is missing. The flag is cleared either way, so it never opens on its own
        // again.
        val shownPermissionDialog =
            sharedPrefManager.getBoolean("is_first_time_open", true)

        if (shownPermissionDialog) {

            if (!Settings.canDrawOverlays(this) || !permissionManager.checkUsageAccess(this)) {
                openBottomSheet()
            }

            sharedPrefManager.putBoolean("is_first_time_open", false)
        }

        setUpExitDialog()

        // This always consumes back presses, so the activity is left only through the exit
        // dialog's yes button, which finishes the whole task.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val isBoost = navController.currentDestination?.id == R.id.boostFragmentNew

                    if (isBoost)
                        exitDialog?.show()
                    else
                        navController.navigate(R.id.boostFragmentNew)

                }
            }
        )

        binding.btnRemoveAds.setOnClickListener {
            // The product list and the remote-config plan are handed over through static fields,
            // which must be set before the popup is shown.
            SubscriptionScreenActivity.purchaseModel = inAppSubs?.allProductList
            SubscriptionScreenActivity.selectedSubs =
                firebaseRemoteConfig.getString(
                    "selected_subs"
                )
            SubscriptionPopUp(this).show()
        }
        binding.ivCrossPromo.setOnClickListener {
            firebaseEvent("click_promo_button")
            Utils.openPlayStore(
                this,
                ApplicationGlobal.instance.firebaseRemoteConfig.getString("floating_button_link"),
                ApplicationGlobal.instance.firebaseRemoteConfig.getString("app_id")
            )
        }


        // The update check waits for the interstitial callback, so it starts only after the ad
        // flow has ended.
        AppLovinUtils.showInterstitial(this) {
            openAutoUpdateDialog()
        }


        loadNativeAd(binding.flFullScreenNative)
    }

    /**
     * Built once in onCreate and reused on every back press. It cannot be cancelled by tapping
     * outside; yes calls finishAffinity, no just dismisses, and the neutral button opens rating.
     * The ad for its view is requested when the dialog is built, not when it is shown.
     */
    private fun setUpExitDialog() {
        log("setUpExitDialog")
        AppLovinUtils.showNativeAd(exitBinding.flAdMob)

        exitDialog = MaterialAlertDialogBuilder(this, R.style.RoundShapeTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.exit_msg))
            .setPositiveButton(getString(R.string.yes)) { dialog, which ->
                finishAffinity()
            }
            .setNegativeButton(getString(R.string.no),null)
            .setNeutralButton(getString(R.string.rate_us)){ dialog, which ->
                CommonMethods.rateUs(this)
            }
            .setView(exitBinding.root)
            .create()

    }


    private fun loadNativeAd(adContainer: FrameLayout) {
    }

    /**
     * For premium users the container is hidden and nothing is loaded. Otherwise the container is
     * shown and an AdMob native ad is requested. On load, the layout is inflated, filled through
     * populateNativeAdViews with the given or default style, replaces any earlier child views, and
     * the callback receives the ad.
     */
    fun showNativeAd(
        adContainer: FrameLayout,
        nativeAdStyle: NativeAdStyle? = null,
        callback: ((NativeAd) -> Unit)? = null
    ) {
        log("showNativeAd")
        if (isPremium){
            adContainer.visibility = GONE
            return
        }else{
            adContainer.visibility = VISIBLE

        }
        val adLoader = AdLoader.Builder(adContainer.context, Constants.AdMob.NATIVE_ADVANCE_ID)
            .forNativeAd { nativeAd: NativeAd ->

                val adView = adContainer.context.getSystemService(LayoutInflater::class.java)
                    .inflate(R.layout.full_screen_native_ad, adContainer, false)
                        as NativeAdView

                populateNativeAdViews(
                    adView,
                    nativeAd,
                    nativeAdStyle ?: defaultNativeAdStyle
                )

                adContainer.removeAllViews()
                adContainer.addView(adView)
                callback?.invoke(nativeAd)

            }
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setMediaAspectRatio(
                        NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY
                    )
                    .build()
            )
            .withAdListener(object : AdListener() {})
            .build()


        adLoader.loadAd(AdRequest.Builder().build())
    }

    private val defaultNativeAdStyle = NativeAdStyle()

    /**
     * Called on flFullScreenNative: the receiver is the AppLovin container, and rlAds is passed
     * alongside it. This close button hides both containers.
     */
    private fun FrameLayout.showNativeAds(
        nativeAdStyle: NativeAdStyle? = null
    ) {

        AppLovinUtils.showNativeFullScreen(this@NewHomeActivity, this, binding.rlAds)
        isNativeAdShow = true
        binding.ivClose.setOnClickListener {
            binding.flFullScreenNative.visibility =  GONE
            binding.rlAds.visibility = GONE
        }
        loadNativeAd(binding.flFullScreenNative)
    }

    /**
     * Read once at construction from remote config. With tab_count = 3, the third counted change
     * shows the ad and resets the count to 0. A value of 0 or less makes every counted change show
     * an ad, since the count is always at least 1.
     */
    private var targetTabChangeCount = firebaseRemoteConfig.getLong("tab_count").toInt()
    private var tabChangeCount = 0

    /**
     * The callback is called with false only while the threshold has not been reached; this method
     * never calls it with true.
     */
    fun tabChangeCount(callback: ((Boolean) -> Unit)? = null) {
        tabChangeCount++
        log("screenOpenCount : targetClick = $targetTabChangeCount : currentClick = $tabChangeCount")
        if (tabChangeCount >= targetTabChangeCount) {
            binding.flFullScreenNative.showNativeAds()
            tabChangeCount = 0
        } else {
            callback?.invoke(false)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results to updateManager so it can react to the in-app update flow.
        updateManager.activityResult(requestCode, resultCode)
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the switch after returning from settings, AppsListActivity or the permission
        // screens.
        updateFloatingWidget()
    }

    override fun updatePremium(isEnabled: Boolean) {
        log("updatePremium : isEnabled = $isEnabled")
        if (isEnabled) {
            // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout does not
            // shift.
            binding.btnRemoveAds.visibility = View.INVISIBLE
            exitBinding.flAdMob.visibility = GONE
            binding.flFullScreenNative.visibility = GONE
            binding.rlAds.visibility = GONE
            isNativeAdShow = false
        } else {
            binding.btnRemoveAds.visibility = VISIBLE
            exitBinding.flAdMob.visibility = VISIBLE
            loadNativeAd(binding.flFullScreenNative)
        }
        // The three fragments are updated whichever branch ran.
        boostFragment.updatePremium(isEnabled)
        eqFragment.updatePremium(isEnabled)
        musicFragment.updatePremium(isEnabled)
    }

    /**
     * The switch is on only if both permissions are granted, the stored state is on (true when
     * never saved) and the sound service is running. For example, with permissions granted and no
     * saved state but no running service, it is off. The state is saved only when on, so an off
     * result never overwrites a saved choice.
     */
    private fun updateFloatingWidget() {
        log("updateFloatingWidget")
        val isAllPermissionGranted =
            permissionManager.checkOverlayPermission(this) && permissionManager.checkUsageAccess(this)
        isChecked = isAllPermissionGranted && sharedPrefManager.getBoolean(
            "floating_widget_state",
            true
        ) && AppMethods.isSoundServiceRunning(this)
        // Guards against calls made before the binding exists.
        if (isBindingInitialized) binding.btnFloatingBubble.isChecked = isChecked
        if (isChecked) sharedPrefManager.putBoolean(
            "floating_widget_state",
            isChecked
        )
    }

    override fun onDestroy() {
        // Clearing the flag makes the next instance skip counting its first destination change.
        // The music PlayerService is stopped together with the activity.
        StartActivity.isTabCountEnable = false
        stopService(Intent(this, PlayerService::class.java))
        super.onDestroy()
    }
}
