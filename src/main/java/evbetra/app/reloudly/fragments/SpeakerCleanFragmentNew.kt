/*
 * Runs a speaker-cleaning screen. The start button opens a tip dialog, and its Start button calls
 * startClean with the first-time clean type. startClean picks the speaker or the ear speaker from
 * the radio buttons, switches the UI into progress mode and passes two callbacks to speakerClean.
 * Progress callbacks redraw the bar and the label. The completion callback restores the idle UI
 * and asks whether the clean worked, offering a second-time clean or an interstitial ad. binding
 * is assigned in onCreateView, so every method that uses it needs the view to exist.
 */
package evbetra.app.reloudly.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.google.android.gms.ads.AdView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mankirat.multipletext.lib.SpanModel
import com.mankirat.multipletext.lib.setSpanText
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.DialogCleanCompleteBinding
import evbetra.app.speakerlouder90.databinding.FragmentSpeakerCleanNewBinding
import evbetra.app.speakerlouder90.fragments.BaseFragment
import evbetra.app.speakerlouder90.vol_util.SpeakerClean

class SpeakerCleanFragmentNew : BaseFragment() {
  private var adviewBanner: AdView? = null
  private lateinit var binding: FragmentSpeakerCleanNewBinding
  /**
   * Fetched from SpeakerClean.getInstance() when the fragment is built; every clean() and stop()
   * call here goes to this one reference.
   */
  private val speakerClean = SpeakerClean.getInstance()

  private fun showCompleteDialog() {
    // The layout is inflated with no parent because the dialog attaches it through setView.
    val dialogBinding = DialogCleanCompleteBinding.inflate(LayoutInflater.from(requireContext()), null, false)
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.did_it_worked)
      .setCancelable(false)
      .setView(dialogBinding.root)
      .setNegativeButton(R.string.no_try_again) { _, _ ->
        startClean(SpeakerClean.CleanType.SECOND_TIME)
      }
      .setPositiveButton(R.string.yes) { _, _ ->
        AppLovinUtils.showInterstitial(requireActivity())
      }.create().show()
  }

  private fun showTipDialog() {
    MaterialAlertDialogBuilder(requireContext(), R.style.RoundShapeTheme)
      .setTitle(R.string.tips)
      .setMessage(R.string.tips_desc)
      .setPositiveButton(R.string.start) { _, _ ->
        startClean(SpeakerClean.CleanType.FIRST_TIME)
      }.show()
  }

  private fun startClean(cleanType: SpeakerClean.CleanType) {
    // The radio choice decides both the analytics event and the speaker type passed to clean().
    val speakerType = if (binding.rbSpeaker.isChecked) {
      firebaseEvent("speaker_cleaner_start")
      SpeakerClean.SpeakerType.SPEAKER
    } else {
      firebaseEvent("ear_speaker_cleaner_start")
      SpeakerClean.SpeakerType.EAR_SPEAKER
    }

    updateRoundView(true)
    // The first lambda runs when cleaning finishes and the second gets each progress value.
    speakerClean.clean(this, speakerType, cleanType, {
      updateRoundView(false)
      showCompleteDialog()
    }, { percent ->
      updateProgress(percent)
    })
  }

  private fun updateProgress(percent: Int) {
    binding.pbClean.setProgress(percent)
    // The label divides percent by 10 with integer division, so 755 shows "75%", while pbClean
    // gets the undivided value.
    binding.btnProgress.setSpanText(
      SpanModel(text = "${percent / 10}%", size = 24f),
      SpanModel(text = "\n\n", line_spacing = 10f),
      SpanModel(text = getString(R.string.cleaning), size = 16f)
    )
  }

  private fun updateRoundView(visibleProgress: Boolean) {
    if (visibleProgress) {
      binding.rbSpeaker.isEnabled = false
      binding.rbEar.isEnabled = false

      binding.btnStart.visibility = View.GONE
      binding.btnProgress.visibility = View.VISIBLE
      binding.pbClean.visibility = View.VISIBLE
      binding.btnStop.visibility = View.VISIBLE
    } else {
      binding.rbSpeaker.isEnabled = true
      binding.rbEar.isEnabled = true

      binding.btnStart.visibility = View.VISIBLE
      binding.btnProgress.visibility = View.GONE
      binding.pbClean.visibility = View.GONE
      binding.btnStop.visibility = View.GONE
      // Resetting to 0 means the next run starts from an empty bar and "0%" rather than the last
      // value.
      updateProgress(0)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    firebaseEvent("cleaner_fragment")
    setClassName("SpeakerCleanFragment")
    log("onCreate")
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentSpeakerCleanNewBinding.inflate(inflater, container, false)

    // The screen always opens in the idle state, with only the start button shown.
    updateRoundView(false)
    binding.btnStart.setOnClickListener {
      showTipDialog()
    }

    binding.btnStop.setOnClickListener {
      updateRoundView(false)
      speakerClean.stop()
    }
    AppLovinUtils.showNativeAd(binding.flAdMob)
    return binding.root
  }
  override fun onDestroyView() {
    // The try means an exception from stop() still reaches super.onDestroyView() in finally.
    try {
      firebaseEvent("stop_cleaning")
      updateRoundView(false)
      speakerClean.stop()
    } catch (e: Exception) {
      Log.e("E", e.message.toString())
    } finally {
      super.onDestroyView()
    }
  }
  override fun onResume() {
    super.onResume()
    // The native ad is requested again on every resume, on top of the request made in
    // onCreateView.
    AppLovinUtils.showNativeAd(binding.flAdMob)
  }

}
