/*
 * Lets the user set media volume and a boost level through a circular boost dial, a linear volume
 * bar and two groups of preset radio buttons. Each input writes to systemVol or systemBoost and
 * then calls updateVolume, which reads those values back and redraws every control and the
 * music-bar images. The boost controls start the sound service and the stop button stops it. A
 * change to the "boost_mute" preference triggers the same refresh. binding exists only after
 * onCreateView, so every refresh method returns early while it is null.
 */
package evbetra.app.speakerlouder90.fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdView
import com.mankirat.approck.lib.admob.AdMobUtil
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.FragmentBoostBinding
import evbetra.app.speakerlouder90.ui.CircularSeekBar
import evbetra.app.speakerlouder90.util.AppMethods
import evbetra.app.speakerlouder90.util.CommonMethods

class BoostFragment : BaseFragment() {
    /**
     * Set in onCreateView; updateVolume, updateMusicBars and updatePremium check it for null
     * before touching any view, because preference and ad callbacks can arrive when no view
     * exists.
     */
    private var binding: FragmentBoostBinding? = null
    private var adviewBanner: AdView? = null

    private val boostSeekBarListener: CircularSeekBar.OnProgressChangeListener =
        object : CircularSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(
                circularSeekBar: CircularSeekBar,
                progress: Int,
                fromUser: Boolean,
            ) {
                log(
                    "boostSeekBarListener : onProgressChanged : seekBar = " + circularSeekBar + " : progress = " + progress + " : fromUser = " + fromUser
                )
                // updateVolume assigns seekBoost.progress itself, which reports fromUser as false;
                // the guard keeps that redraw from being written back into systemBoost.
                if (fromUser) {
                    systemBoost.currentBoost = progress
                    updateVolume()
                }
            }

            override fun onStartTrackingTouch(circularSeekBar: CircularSeekBar) {
                log("boostSeekBarListener : onStartTrackingTouch")
                // The sound service is started as soon as the dial is touched, before any progress
                // change is applied.
                AppMethods.startSoundService(requireActivity(), systemVol)
            }

            override fun onStopTrackingTouch(circularSeekBar: CircularSeekBar) {
                log("boostSeekBarListener : onStopTrackingTouch")
                // After release, the refresh of bars and controls is passed to
                // AdMobUtil.buttonClickCount as a callback instead of running inline.
                AdMobUtil.buttonClickCount(requireActivity(), {
                    updateMusicBars()
                    updateVolume()
                })
            }
        }

    private val volSeekBarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            log(
                "volSeekBarListener : onProgressChanged : seekBar = " + seekBar + " : progress = " + progress + " : fromUser = " + fromUser
            )
            // The same fromUser guard as the boost dial; progress uses the scale set by
            // setMax(systemVol.systemMaxVol) in onCreateView.
            if (fromUser) {
                systemVol.setCurrentVolume(progress)
                updateVolume()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            log("seekBarListener : onStartTrackingTouch")
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            log("seekBarListener : onStopTrackingTouch")
          AdMobUtil.buttonClickCount(requireActivity(), {
              updateMusicBars()
              updateVolume()
          })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseEvent("booster_fragment")
        setClassName("BoostFragment")
        log("onCreate")
        // Registers the preference listener declared below; the property is already initialised
        // because onCreate runs after construction.
        sharedPrefManager.setListener(sharedPrefListener)
    }

    private val sharedPrefListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences: SharedPreferences?, key: String? ->
            when (key) {
                "boost_mute" -> {
                    updateVolume()
                    updateMusicBars()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        log("onCreateView")
        binding = FragmentBoostBinding.inflate(inflater, container, false)
        // The volume bar's range matches the system volume steps, so its progress can be passed
        // straight to setCurrentVolume.
        binding!!.seekVolume.setMax(systemVol.systemMaxVol)
        // Both image slots load the animated bars, with the static drawable as placeholder and
        // fallback; updateMusicBars chooses whether these or the static views are visible.
        Glide.with(binding!!.ivLeftGif).load(R.drawable.music_bars_play)
            .placeholder(R.drawable.music_bars).error(R.drawable.music_bars)
            .apply(RequestOptions().centerCrop()).into(binding!!.ivLeftGif)
        Glide.with(binding!!.ivRightGif).load(R.drawable.music_bars_play)
            .placeholder(R.drawable.music_bars).error(R.drawable.music_bars)
            .apply(RequestOptions().centerCrop()).into(binding!!.ivRightGif)
        binding!!.seekBoost.setOnProgressChangeListener(boostSeekBarListener)

        binding!!.seekVolume.setOnSeekBarChangeListener(volSeekBarListener)

        // Every child of clCheckVolume is cast to RadioButton, so any other child type throws
        // ClassCastException.
        for (view: View in binding!!.clCheckVolume.children) {
            (view as RadioButton).setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
                if (compoundButton.isPressed) {
                    // The tag holds the preset percentage. A non-numeric tag throws
                    // NumberFormatException, and values above 100 are clamped, so a tag of 125
                    // sets 100 percent.
                    var volumePercent = compoundButton.tag.toString().toInt()
                    if (volumePercent > 100) {
                        volumePercent = 100
                    }
                    systemVol.setCurrentVolumePer(volumePercent)
                    updateVolume(compoundButton.id)

                    AdMobUtil.buttonClickCount(requireActivity(), {
                        updateMusicBars()
                        updateVolume()
                    })
                }
            }
        }
        for (view: View in binding!!.clCheckBooster.children) {
            (view as RadioButton).setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
                if (compoundButton.isPressed) {
                    val boost = compoundButton.tag.toString().toInt()
                    // A preset is applied only up to maxBoost. For example, with maxBoost 60 a tag
                    // of 100 falls to the else branch, and the toast reports 160%, which is
                    // maxBoost plus 100.
                    if (boost <= systemBoost.maxBoost) {
                        // A zero boost only stores the value; the service is started only for a
                        // positive preset.
                        if (boost > 0) {
                            AppMethods.startSoundService(
                                requireActivity(), systemVol
                            )
                        }
                        systemBoost.currentBoost = boost
                        updateVolume(compoundButton.id)
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.max_boost_exceeds) + " " + (systemBoost.maxBoost + 100) + "%",
                            Toast.LENGTH_LONG
                        ).show()
                        // Redraws from stored state so the rejected button does not stay checked.
                        updateVolume()
                    }
                    AdMobUtil.buttonClickCount(requireActivity(), {
                        updateMusicBars()
                        updateVolume()
                    })
                }
            }
        }
        binding!!.btnStop.setOnClickListener { view: View? ->
            log("btnStop.setOnClickListener")
            CommonMethods.firebaseEvent("stop_boost_and_equalizer")
            // After the service stops, updateVolume treats the boost as 0 for the radio selection,
            // so bRb0 becomes checked.
            AppMethods.stopSoundService(requireContext())
            updateVolume()
            AdMobUtil.buttonClickCount(requireActivity(), {
                updateMusicBars()
                updateVolume()
            })
        }

        AppLovinUtils.loadBanner(binding!!.flAdMobBanner)

        return binding!!.root
    }

    fun updateMusicBars() {
        if (binding == null) return
        // Animation shows only when playPause is true and the volume is above zero; otherwise the
        // static bars are shown and the animated ones are hidden.
        val isPlaying = systemVol.playPause && systemVol.currentVolume > 0
        binding!!.ivLeft.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
        binding!!.ivRight.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
        binding!!.ivLeftGif.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
        binding!!.ivRightGif.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
    }

    fun updateVolume(radioButtonId: Int = -1) {
        log("updateVolume")
        if (binding == null) return

        // While the service is not running, the radio selection treats the boost as 0, but
        // seekBoost below still shows the stored systemBoost.currentBoost.
        val currentBoost =
            if (AppMethods.isSoundServiceRunning(ApplicationGlobal.instance)) systemBoost.currentBoost else 0

        binding!!.seekBoost.progress = systemBoost.currentBoost
        binding!!.seekVolume.progress = systemVol.currentVolume

        // tvMax turns pink once the stored boost reaches 100 and is blue below that.
        binding!!.tvMax.setTextColor(
            ContextCompat.getColor(
                ApplicationGlobal.instance,
                if (systemBoost.currentBoost >= 100) R.color.text_pink else R.color.text_blue
            )
        )
        for (view: View in binding!!.clCheckVolume.children) {
            val radioButton: RadioButton = view as RadioButton
            radioButton.isChecked = radioButton.id == radioButtonId
        }
        for (view: View in binding!!.clCheckVolume.children) {
            val radioButton: RadioButton = view as RadioButton
            radioButton.isChecked = false
        }
        for (view: View in binding!!.clCheckBooster.children) {
            val radioButton: RadioButton = view as RadioButton
            radioButton.isChecked = radioButton.id == radioButtonId
        }
        for (view: View in binding!!.clCheckBooster.children) {
            val radioButton: RadioButton = view as RadioButton
            radioButton.isChecked = false
        }
        val volumePercent = systemVol.currentVolumePer
        log("currentBoost: " + currentBoost + " currentVolume: " + volumePercent)
        // Percent is mapped to a preset: 0 checks rbMute, 45 checks rb30 and 75 checks rb60. A
        // value of 15 or 130 matches no branch, so no volume button is checked.
        if (volumePercent == 0) {
            binding!!.rbMute.isChecked = true
        } else if (volumePercent >= 30 && volumePercent < 60) {
            binding!!.rb30.isChecked = true
        } else if (volumePercent >= 60 && volumePercent < 100) {
            binding!!.rb60.isChecked = true
        } else if (volumePercent >= 100 && volumePercent < 125) {
            binding!!.rb100.isChecked = true
        }
        // Boost is mapped the same way, except that bRb100 needs exactly 100. A boost of 20 leaves
        // every booster button unchecked.
        if (currentBoost == 0) {
            binding!!.bRb0.isChecked = true
        } else if (currentBoost >= 30 && currentBoost < 60) {
            binding!!.bRb30.isChecked = true
        } else if (currentBoost >= 60 && currentBoost < 100) {
            binding!!.bRb60.isChecked = true
        } else if (currentBoost == 100) {
            binding!!.bRb100.isChecked = true
        }

        // The bars are refreshed last, after systemVol has been read for the controls above.
        updateMusicBars()
    }

    /**
     * Premium hides the banner container and pauses adviewBanner; non-premium shows the container
     * and resumes it. Either call happens only when adviewBanner is set.
     */
    override fun updatePremium(isEnabled: Boolean) {
        log("updatePremium : isEnabled = $isEnabled")
        if (binding == null) {
            return
        }
        if (isEnabled) {
            binding!!.flAdMobBanner.visibility = View.GONE
            if (adviewBanner != null) {
                adviewBanner?.pause()
            }
        } else {
            binding!!.flAdMobBanner.visibility = View.VISIBLE
            if (adviewBanner != null) {
                adviewBanner?.resume()
            }
        }
    }
}
