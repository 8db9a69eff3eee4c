/*
 * Hosts five feature screens as tabs in a ViewPager2 and coordinates the floating-bubble toggle,
 * premium state, the hardware volume keys and a confirm-to-exit dialog. The bubble needs two
 * permissions: overlay (request 101) and usage access (102). floatingBubble starts the request
 * chain, permissionCallback continues it, and onResume and onActivityResult pick it up again after
 * Settings returns. isChecked and the "floating_widget_state" preference together hold the bubble
 * state, and updateFloatingWidget recomputes it. setUpExitDialog must run in onCreate, because
 * onBackPressed only shows a dialog that already exists.
 */
package evbetra.app.speakerlouder90.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayoutMediator
import com.mankirat.approck.lib.Utils
import com.mankirat.approck.lib.activity.SubsActivity

import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.adapters.HomeViewPagerAdapter
import evbetra.app.speakerlouder90.databinding.ActivityHomeBinding
import evbetra.app.speakerlouder90.databinding.LayoutExitBinding
import evbetra.app.speakerlouder90.fragments.AudioPlayerFragment
import evbetra.app.speakerlouder90.fragments.BoostFragment
import evbetra.app.speakerlouder90.fragments.EqFragment
import evbetra.app.speakerlouder90.fragments.MusicFragment
import evbetra.app.speakerlouder90.fragments.SpeakerCleanFragment
import evbetra.app.speakerlouder90.util.AppMethods
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.PermissionManagerOld

import java.util.ArrayList

class HomeActivity : BaseActivity<ActivityHomeBinding>() {
    override var className: String = "HomeActivity"

    /**
     * Current floating-bubble state. updateFloatingWidget recomputes it and floatingBubble flips
     * it, so it reflects reality only right after one of those calls.
     */
    private var isChecked = false
    /**
     * The lazy fragments are single instances, so the objects placed in the pager are the same
     * ones called directly from onKeyDown, onWindowFocusChanged and updatePremium.
     */
    private val boostFragment by lazy { BoostFragment() }
    private val eqFragment by lazy { EqFragment() }
    private val musicFragment by lazy { MusicFragment() }
    private val cleanerFragment by lazy { SpeakerCleanFragment() }
    private val audioPlayerFragment by lazy { AudioPlayerFragment() }
    private val viewPagerAdapter by lazy { HomeViewPagerAdapter(this) }
    /**
     * Inflated once with no parent and reused as the exit dialog's custom view, so updatePremium
     * can toggle its ad container before the dialog is ever shown.
     */
    private val exitBinding by lazy { LayoutExitBinding.inflate(layoutInflater, null, false) }
    private var nativeAdExit: NativeAd? = null
    private var exitDialog: AlertDialog? = null

    override fun getViewBinding() = ActivityHomeBinding.inflate(layoutInflater)

    /**
     * Back does nothing until the dialog exists, and the activity is left only through the
     * dialog's positive button.
     */
    override fun onBackPressed() {
        log("onBackPressed")
        if (exitDialog != null)
            exitDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log("onCreate")
        firebaseEvent("splash_screen")

        // The order here must match titles below, because TabLayoutMediator labels the tab at
        // position pos with titles[pos]; for example, index 3 is audioPlayerFragment and gets
        // audio_player.
        val list = ArrayList<Fragment>()
        list.add(boostFragment)
        list.add(eqFragment)
        list.add(musicFragment)
        list.add(audioPlayerFragment)
        list.add(cleanerFragment)

        val titles = arrayOf(
            getString(R.string.booster),
            getString(R.string.equalizer),
            getString(R.string.music),
            getString(R.string.audio_player),
            getString(R.string.cleaner)
        )

        viewPagerAdapter.setData(list)
        binding.viewPager.adapter = viewPagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, pos ->
            tab.text = titles[pos]
        }.attach()

        // A limit equal to the page count (5) keeps every page retained instead of recycled when
        // it is off screen.
        binding.viewPager.offscreenPageLimit = list.size
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            var showAd = false
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                log("onPageSelected : position = $position : showAd = $showAd")
            }
        })

        binding.btnFloatingBubble.setOnClickListener { floatingBubble() }
        binding.btnRemoveAds.setOnClickListener {
            // The product list and the remote-config plan are handed over through static fields on
            // SubsActivity, so they must be set before startActivity.
            SubsActivity.purchaseModel = inAppSubs?.allProductList
            SubsActivity.selectedSubs = firebaseRemoteConfig.getString("selected_subs")
            startActivity(Intent(this, SubsActivity::class.java))
        }
        binding.btnSetting.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        binding.btnRecordAudio.setOnClickListener { startActivity(Intent(this, RecordAudioActivity::class.java)) }
        AppLovinUtils.showInterstitial(this)
        setUpExitDialog()

        Glide.with(binding.ivCrossPromo)
            .load(R.drawable.animated_gif_yellow)
            .apply(RequestOptions().centerCrop())
            .into(binding.ivCrossPromo)
        // The link and package are read from remote config at each tap, not stored in the
        // activity.
        binding.ivCrossPromo.setOnClickListener {
            firebaseEvent("click_promo_button")
            val link = ApplicationGlobal.instance.firebaseRemoteConfig.getString("floating_button_link")
            val packageName = ApplicationGlobal.instance.firebaseRemoteConfig.getString("app_id")
            Utils.openPlayStore(this, link, packageName)
        }
    }

    /**
     * Returning true consumes the volume keys, so the default key handling is skipped. The volume
     * is changed through systemVol, and then the boost tab is refreshed to show it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        log("onKeyDown : keyCode = $keyCode")
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                systemVol.increaseVolume()
                boostFragment.updateVolume()
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                systemVol.decreaseVolume()
                boostFragment.updateVolume()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // 101: overlay permission request, 102: usage access request
    private val permissionCallback = object : PermissionManagerOld.PermissionCallback {
        // On an overlay grant (101), this chains into the usage-access request and passes itself
        // as the callback. If that call returns true, the service restarts here; otherwise the
        // flow waits for a later 102 result. A false grantResult does nothing for either code.
        override fun onRequestPermissionsResult(requestCode: Int, grantResult: Boolean) {
            log("onRequestPermissionsResult : requestCode = $requestCode : grantResult = $grantResult")
            when (requestCode) {
                101 -> if (grantResult) {
                    if (permissionManager.requestUsageAccess(this@HomeActivity, getString(R.string.pm_usage_access), 102, this)) {
                        AppMethods.restartService(this@HomeActivity, systemVol)
                        updateFloatingWidget()
                    }
                }
                102 -> if (grantResult) {
                    AppMethods.restartService(this@HomeActivity, systemVol)
                    updateFloatingWidget()
                }
            }
        }
    }

    private fun updateFloatingWidget() {
        log("updateFloatingWidget")
        // The bubble counts as on only when overlay permission, usage access, the stored
        // preference (true when unset) and a running sound service all hold. For example, both
        // permissions granted but the service stopped gives false and the grey icon.
        isChecked = permissionManager.checkOverlayPermission(this) &&
                permissionManager.checkUsageAccess(this) &&
                (sharedPrefManager.getBoolean("floating_widget_state", true) && AppMethods.isSoundServiceRunning(this))
        if (isChecked) {
            // Only true is written back. A false result leaves the stored preference as it was, so
            // a stopped service alone does not record the bubble as switched off.
            sharedPrefManager.putBoolean("floating_widget_state", isChecked)
            binding.btnFloatingBubble.setIconResource(R.drawable.app_icon)
        } else {
            binding.btnFloatingBubble.setIconResource(R.drawable.app_icon_grey)
        }
    }

    private fun floatingBubble() {
        // The state is flipped and stored only when both request calls return true, and the
        // service is started only when the new state is on. updateFloatingWidget runs afterwards
        // in every case, so the icon matches the resulting state.
        if (permissionManager.requestOverlayPermission(this, getString(R.string.pm_overlay), 101, permissionCallback)) {
            if (permissionManager.requestUsageAccess(this, getString(R.string.pm_usage_access), 102, permissionCallback)) {
                isChecked = !isChecked
                sharedPrefManager.putBoolean("floating_widget_state", isChecked)
                if (isChecked)
                    AppMethods.startSoundService(this, systemVol)
                firebaseEvent("allow_permission_to_float")
            }
        }
        updateFloatingWidget()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Refreshes the bar visuals of both tabs whenever window focus changes, such as when a
        // dialog closes.
        boostFragment.updateMusicBars()
        eqFragment.updateMusicBars()
    }

    override fun updatePremium(isEnabled: Boolean) {
        log("updatePremium : isEnabled = $isEnabled")
        // INVISIBLE keeps the remove-ads button's layout space, while GONE removes the exit ad
        // container completely. Only the three fragments listed below receive the premium state.
        if (isEnabled) {
            binding.btnRemoveAds.visibility = View.INVISIBLE
            exitBinding.flAdMob.visibility = View.GONE
        } else {
            binding.btnRemoveAds.visibility = View.VISIBLE
            exitBinding.flAdMob.visibility = View.VISIBLE
        }
        boostFragment.updatePremium(isEnabled)
        eqFragment.updatePremium(isEnabled)
        musicFragment.updatePremium(isEnabled)
    }

    // Usage access comes back from Settings here (101 is covered by onResume).
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The grant result passed on is a fresh usage-access check, not resultCode.
        if (requestCode == 102) permissionCallback.onRequestPermissionsResult(102, permissionManager.checkUsageAccess(this))
    }

    override fun onResume() {
        super.onResume()
        updateFloatingWidget()
        // While overlay is granted but usage access is missing, the usage request repeats on every
        // resume. The isChecked stored here is the value updateFloatingWidget has just computed.
        if (permissionManager.checkOverlayPermission(this) && !permissionManager.checkUsageAccess(this)) {
            if (permissionManager.requestUsageAccess(this, getString(R.string.pm_usage_access), 102, permissionCallback)) {
                sharedPrefManager.putBoolean("floating_widget_state", isChecked)
                if (isChecked)
                    AppMethods.startSoundService(this, systemVol)
                firebaseEvent("allow_permission_to_float")
            }
        }
    }

    private fun setUpExitDialog() {
        log("setUpExitDialog")
        // The ad is requested into flAdMob once, at setup. The positive button calls
        // super.onBackPressed to skip this class's override, which would only show the dialog
        // again. Because the dialog is not cancelable, only its three buttons close it.
        AppLovinUtils.showNativeAd(exitBinding.flAdMob)
        exitDialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(getString(R.string.exit_msg))
            .setPositiveButton(getString(R.string.yes)) { _, _ -> super.onBackPressed() }
            .setNegativeButton(getString(R.string.no), null)
            .setNeutralButton(getString(R.string.rate_us)) { _, _ -> CommonMethods.rateUs(this) }
            .setView(exitBinding.root)
            .create()
    }
}
