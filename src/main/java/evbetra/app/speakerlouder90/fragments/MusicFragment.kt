/*
 * A fragment that shows the name of the current track and play/pause, previous and next controls,
 * reading and driving playback through systemVol once notification listener access is granted.
 * Every path that changes what is shown ends in updateMusic: the systemVol update listener, the
 * title tap, the permission callback, onResume and the next button. Updates and play/pause taps
 * are debounced through jobs held in the companion object, so all instances of this fragment share
 * them. The ad container is shown or hidden by updatePremium.
 */
package evbetra.app.speakerlouder90.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.google.android.gms.ads.nativead.NativeAd
import com.mankirat.approck.lib.admob.AdMobUtil
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.HomeActivity
import evbetra.app.speakerlouder90.databinding.FragmentMusicBinding
import evbetra.app.speakerlouder90.services.NotificationListener
import evbetra.app.speakerlouder90.util.PermissionManagerOld
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicFragment: BaseFragment() {

    companion object {
        /**
         * Each systemVol update cancels the pending job and starts a new 200 ms delay, so a burst
         * of updates 50 ms apart gives one updateMusic call, 200 ms after the last one. Being in
         * the companion object, the job is shared by every instance.
         */
        var updateViewJob: Job? = null
        var playPauseJob: Job? = null
    }

    lateinit var binding: FragmentMusicBinding
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseEvent("music_fragment")
        setClassName("MusicFragment")
        log("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        log("onCreateView")
        binding = FragmentMusicBinding.inflate(inflater, container, false)
        binding.run {
            systemVol.setUpdateListener {
                updateViewJob?.cancel()
                updateViewJob = null
                // The delay runs on IO, but updateMusic touches views, so it is switched back to
                // Main.
                updateViewJob = lifecycleScope.launch(Dispatchers.IO) {
                    delay(200)
                    withContext(Dispatchers.Main) {
                        updateMusic()
                    }
                }
            }

            // A TextView with marquee ellipsizing only scrolls while it is selected.
            tvMusicName.isSelected = true
            tvMusicName.setOnClickListener {
                // The title refreshes at once only when the call returns true; otherwise the
                // refresh waits for permissionCallback to report request code 104.
                if (permissionManager.requestNotificationListen(
                        requireActivity(),
                        getString(R.string.pm_notification),
                        104,
                        NotificationListener::class.java,
                        permissionCallback
                    )) updateMusic()
            }
            togglePlay.setOnClickListener {
                playPauseJob?.cancel()
                playPauseJob = null

                // This uses the same 200 ms debounce as the update listener, so rapid taps send
                // only one play/pause command.
                playPauseJob = lifecycleScope.launch(Dispatchers.IO) {
                    delay(200)
                    withContext(Dispatchers.Main) {
                        // The toggle is disabled while the tap is handled. In the two granted
                        // branches below, only a later successful updateMusic turns it back on.
                        togglePlay.isEnabled = false
                        togglePlay.isClickable = false

                        if (permissionManager.requestNotificationListen(
                                requireActivity(),
                                getString(R.string.pm_notification),
                                104,
                                NotificationListener::class.java,
                                permissionCallback
                            )) {

                            // Empty text means no track is known, so the toggle is reset to
                            // unchecked and no command is sent.
                            if (systemVol.getText(requireActivity()).isEmpty()) {
                                togglePlay.isChecked = false

                            } else if (togglePlay.isChecked) {
                                // Only the checked branch counts the click toward ads. Both
                                // branches flip the state, so if playPause is false, setPlayPause
                                // receives true.
                                AdMobUtil.buttonClickCount(requireActivity())
                                systemVol.setPlayPause(systemVol.playPause.not(), requireActivity())
                            } else {
                                systemVol.setPlayPause(systemVol.playPause.not(), requireActivity())
                            }

                        } else {
                            // Without access, the state is still flipped, and the toggle is reset
                            // to unchecked and re-enabled here.
                            systemVol.setPlayPause(systemVol.playPause.not(), requireActivity())
                            togglePlay.isEnabled = true
                            togglePlay.isClickable = true
                            togglePlay.isChecked = false
                        }
                    }
                }

            }
            btnPrevious.setOnClickListener {
                AdMobUtil.buttonClickCount(requireActivity()) {
                    systemVol.previous(requireActivity())
                }
            }
            btnNext.setOnClickListener {
                AdMobUtil.buttonClickCount(requireActivity()) {
                    // Skipping forward needs notification access, while previous does not.
                    // updateMusic runs either way and does its own permission check.
                    if (permissionManager.requestNotificationListen(
                            requireActivity(),
                            getString(R.string.pm_notification),
                            104,
                            NotificationListener::class.java,
                            permissionCallback
                        )) {
                        systemVol.next(requireActivity())
                    }
                    updateMusic()
                }
            }

            AppLovinUtils.showNativeAd(flAdMob)
        }

        return binding.root
    }

    /**
     * This same callback is passed to every requestNotificationListen call in this fragment.
     */
    val permissionCallback = object : PermissionManagerOld.PermissionCallback {
        override fun onRequestPermissionsResult(requestCode: Int, grantResult: Boolean) {
            log("onRequestPermissionsResult : requestCode = $requestCode : grantResult = $grantResult")
            // 104 is the request code used for the notification listener permission
            if (requestCode == 104)
                updateMusic()
        }
    }

    override fun onDestroy() {
        log("onDestroy")
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        log("onResume")
        // A resume picks up any track change or permission grant that happened while the fragment
        // was not in front.
        updateMusic()
    }

    /**
     * When the text is empty, the toggle is set unchecked and the title falls back to
     * e_music_name. Otherwise the toggle mirrors systemVol.playPause. If the guard or the
     * permission check fails, only the failure event is logged, and the toggle keeps its current
     * enabled state.
     */
    internal fun updateMusic() {
        log("updateMusic")
        // The permission callback can arrive at any time, so binding is checked before any view
        // access. Hidden or removed fragments are skipped.
        if (!isHidden && !isRemoving && isVisible && ::binding.isInitialized) {
            if (permissionManager.checkNotificationListen(requireContext(), NotificationListener::class.java)) {
                firebaseEvent("get_music_name_from_device")
                systemVol.getText(requireActivity()).let { text ->
                    binding.togglePlay.isChecked = if (text.isEmpty()) false else systemVol.playPause
                    binding.tvMusicName.text = text.ifEmpty {
                        getString(R.string.e_music_name)
                    }
                }

                binding.togglePlay.isEnabled = true
                binding.togglePlay.isClickable = true
                return
            }
        }

        firebaseEvent("get_music_name_from_device_fail")
    }

    /**
     * When isEnabled is true, the ad container is hidden; when false, it is shown. Calls made
     * before onCreateView has run have no effect.
     */
    override fun updatePremium(isEnabled: Boolean) {
        log("updatePremium : isEnabled = $isEnabled")
        if (::binding.isInitialized) {
            if (isEnabled) {
                binding.flAdMob.visibility = View.GONE
            } else {
                binding.flAdMob.visibility = View.VISIBLE
            }
        }
    }
}
