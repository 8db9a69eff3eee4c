package evbetra.app.speakerlouder90.vol_util

import android.media.audiofx.LoudnessEnhancer
import android.os.Bundle
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.SharedPrefManager

/**
 * Loudness boost on the global output mix. currentBoost is 0..100 and maps to a target gain of
 * 0..2000 mB (+20 dB), limited to maxBoost.
 *
 *  Sequence[initLoudEnhancer -> setTarget on every change -> stop]
 */
class SystemBoost(private val sharedPrefManager: SharedPrefManager) {

    /**
     * The enhancer lives in the companion, so every SystemBoost instance shares one effect until
     * stop() releases and nulls it.
     */
    companion object {
        var loudnessEnhancer: LoudnessEnhancer? = null
        private const val MAX_GAIN_MB = 2000
    }

    // The sound services listen to these three keys and call setTarget when one changes.
    var currentBoost: Int
        get() = sharedPrefManager.getInt("boost_value", 0)
        set(value) = sharedPrefManager.putInt("boost_value", value)

    val maxBoost: Int
        get() = sharedPrefManager.getInt("boost_limit_per", 100)

    var mute: Boolean
        get() = sharedPrefManager.getBoolean("boost_mute", false)
        set(value) = sharedPrefManager.putBoolean("boost_mute", value)

    /** Bass and virtualizer dial values (0..100), applied through SystemEq. */
    var currentBass: Int
        get() = sharedPrefManager.getInt("bass_value", 0)
        set(value) = sharedPrefManager.putInt("bass_value", value)

    var currentVirtualizer: Int
        get() = sharedPrefManager.getInt("virtualizer_value", 0)
        set(value) = sharedPrefManager.putInt("virtualizer_value", value)

    private fun log(msg: String, e: Throwable? = null) {
        CommonMethods.setClassName("SystemBoost")
        CommonMethods.log(msg, e)
    }

    private fun report(event: String, e: Exception) {
        log("$event : ${e.message}", e)
        val bundle = Bundle()
        bundle.putString("message", e.message)
        CommonMethods.firebaseEvent(event, bundle)
    }

    fun initLoudEnhancer(): Boolean {
        log("initLoudEnhancer")
        return try {
            // Audio session 0 attaches the effect to the global output mix.
            val enhancer = loudnessEnhancer ?: LoudnessEnhancer(0).also { loudnessEnhancer = it }
            if (!enhancer.enabled) enhancer.enabled = true
            true
        } catch (e: Exception) {
            report("boost_error_init", e)
            false
        }
    }

    /** Applies the stored boost (0 when muted). False when there is no enhancer or it refuses. */
    fun setTarget(): Boolean {
        val enhancer = loudnessEnhancer ?: return false
        return try {
            val boost = if (mute) 0 else currentBoost.coerceIn(0, maxBoost)
            log("setTarget : boost = $boost")
            enhancer.setTargetGain(boost * MAX_GAIN_MB / 100)
            true
        } catch (e: Exception) {
            report("boost_error_target", e)
            false
        }
    }

    fun stop() {
        log("stop")
        try {
            loudnessEnhancer?.enabled = false
            loudnessEnhancer?.release()
        } catch (e: Exception) {
            report("boost_error_stop", e)
        } finally {
            loudnessEnhancer = null
        }
    }
}
