/*
 * Runs a speaker-cleaning session from a single screen using the SpeakerClean instance from
 * getInstance. Start opens a tip dialog, and confirming it begins a FIRST_TIME clean for the
 * speaker chosen by the radio buttons. While the clean runs, progress callbacks update the bar and
 * label. On completion the idle view returns and a dialog either reruns the clean as SECOND_TIME
 * or shows an interstitial. The stop button and view teardown both reset the view and call stop.
 */
package evbetra.app.speakerlouder90.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.mankirat.multipletext.lib.SpanModel
import com.mankirat.multipletext.lib.setSpanText
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.DialogCleanCompleteBinding
import evbetra.app.speakerlouder90.databinding.FragmentSpeakerCleanBinding
import evbetra.app.speakerlouder90.vol_util.SpeakerClean

class SpeakerCleanFragment : BaseFragment() {

    private lateinit var binding: FragmentSpeakerCleanBinding
    /**
     * The same instance handles both starting and stopping, so stop affects the clean that was
     * started here.
     */
    private val speakerClean = SpeakerClean.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseEvent("cleaner_fragment")
        setClassName("SpeakerCleanFragment")
        log("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        log("onCreateView")
        binding = FragmentSpeakerCleanBinding.inflate(inflater, container, false)
        // Begins in the idle state, which also draws the progress label at 0.
        updateRoundView(false)
        binding.btnStart.setOnClickListener {
            showTipDialog()
        }
        binding.btnStop.setOnClickListener {
            updateRoundView(false)
            speakerClean.stop()
        }
        return binding.root
    }

    private fun startClean(cleanType: SpeakerClean.CleanType) {

        // The radio buttons are disabled while a clean runs, so this choice stays fixed for the
        // whole run.
        val type = if (binding.rbSpeaker.isChecked) {
            firebaseEvent("speaker_cleaner_start")
            SpeakerClean.SpeakerType.SPEAKER
        } else {
            firebaseEvent("ear_speaker_cleaner_start")
            SpeakerClean.SpeakerType.EAR_SPEAKER
        }

        updateRoundView(true)
        // The first lambda runs on completion and the trailing lambda receives each progress
        // value.
        speakerClean.clean(this, type, cleanType, {
            updateRoundView(false)
            showCompleteDialog()
        }) {
            updateProgress(it)
        }
    }

    private fun showTipDialog() {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.tips)
            .setMessage(R.string.tips_desc)
            .setPositiveButton(R.string.start) { _, _ -> startClean(SpeakerClean.CleanType.FIRST_TIME) }
            .create()

        dialog.show()
    }

    private fun showCompleteDialog() {
        val dialogBinding = DialogCleanCompleteBinding.inflate(LayoutInflater.from(requireContext()), null, false)

        // Because the dialog cannot be cancelled, it closes only through one of its two buttons,
        // either the retry or the interstitial.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.did_it_worked)
            .setCancelable(false)
            .setView(dialogBinding.root)
            .setNegativeButton(R.string.no_try_again) { _, _ -> startClean(SpeakerClean.CleanType.SECOND_TIME) }
            .setPositiveButton(R.string.yes) { _, _ -> AppLovinUtils.showInterstitial(requireActivity()) }
            .create()

        dialog.show()
    }

    /**
     * True shows the running state with controls locked, and false restores the idle state.
     */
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
            // Clears the previous run's value so the next run's label starts from zero.
            updateProgress(0)
        }
    }

    private fun updateProgress(percent: Int) {
        binding.pbClean.progress = percent

        // The label uses integer division, so a value of 475 shows as "47%", while the bar
        // receives the value as given.
        binding.btnProgress.setSpanText(
            SpanModel("${percent / 10}%", fontSize = 35f),
            SpanModel("\n\n", relativeFontSize = 15f),
            SpanModel(getString(R.string.cleaning), fontSize = 20f),
        )
    }

    override fun onDestroyView() {
        // Any exception from the reset or stop is logged, and finally still calls super so the
        // view is torn down.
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
        // Loads the native ad into its container again on every resume.
        AppLovinUtils.showNativeAd(binding.flAdMob)
    }
}
