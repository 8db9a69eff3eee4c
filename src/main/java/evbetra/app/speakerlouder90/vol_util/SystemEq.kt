/*
 * Drives a device-wide equalizer, bass boost and virtualizer on audio session 0, and keeps levels
 * for the first five bands in shared preferences. The three effects live in the companion object,
 * so all instances share them. initEqualizer creates and enables any that are missing, and stop
 * releases and clears them. Building an instance runs initEqualizer and then stores any missing
 * levels from the live bands. Callers change stored levels through setCurrentEq and push them to
 * the hardware with setBand.
 */
package evbetra.app.speakerlouder90.vol_util

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.os.Bundle
import android.util.Log
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.SharedPrefManager

/** Bass boost -> strength on 0..1000 scale
 *  Equalizer is applied to the first 5 bands.
 *
 *  Sequence[init -> adjust values -> stop]
 */


class SystemEq(private val sharedPrefManager: SharedPrefManager) {


    /**
     * These effects are held statically, so effects made by one instance are reused by the next
     * until stop sets them back to null.
     */
    companion object {
        var equalizer: Equalizer? = null
        var bassBoost: BassBoost? = null
        var virtualizer: Virtualizer? = null
        private const val PRIORITY = 87654325
    }

    //set ranges
    private val rangeLow by lazy { equalizer?.bandLevelRange?.get(0) ?: 0.toShort() }
    /**
     * Each range value is read once, on first access. If the equalizer is null then, the value
     * stays 0 for the life of this instance.
     */
    private val rangeHigh by lazy { equalizer?.bandLevelRange?.get(1) ?: 0.toShort() }
    /**
     * With a band range of -1500..1500, this is 1500 - (-1500) = 3000.
     */
    val rangeDifference: Int by lazy { rangeHigh - rangeLow }
    private val bands by lazy { equalizer?.numberOfBands ?: 0.toShort() }

    /**
     * setDefault reads live band levels, which exist only after initEqualizer has made the
     * equalizer; without it, every stored level would be 0.
     */
    init {
        initEqualizer()
        setDefault()
    }


    /**get current audio value for eq index from actual system, else return 0*/
    private fun getBand(position: Int): Int {
        log("getBand : position = $position")
        return equalizer?.getBandLevel(position.toShort())?.toInt() ?: 0
    }

    private fun log(msg: String, e: Throwable? = null) {
        CommonMethods.setClassName("SystemEq")
        CommonMethods.log(msg, e)
    }

    private fun setDefault() {
        (0 until 5).forEach {
            // If either key is missing, both keys are rewritten from the live band, which can
            // overwrite an existing current value.
            if (!sharedPrefManager.contain("default_eq_$it") ||
                !sharedPrefManager.contain("current_eq_$it") )
                setDefaultEq(it)
        }
    }

    /**set default value for eq band, also maintain record for current as well*/
    private fun setDefaultEq(position: Int) {
        val band = getBand(position)
        log("setDefaultEq : band = $band")
        sharedPrefManager.putInt("default_eq_$position", band)
        sharedPrefManager.putInt("current_eq_$position", band)
    }


    /**get stored value for eq index from sharedPref (0 when not set), relative to rangeLow*/
    fun getCurrentEq(position: Int): Int {
        // With rangeLow -1500 and a stored 300, this returns 1800; an unset key gives 1500.
        return sharedPrefManager.getInt(
            "current_eq_$position",
            0
        ) - rangeLow
    }

    fun getDefaultEq(position: Int): Int {
        return sharedPrefManager.getInt("default_eq_$position")
    }

    var mute: Boolean
        get() = sharedPrefManager.getBoolean("eq_mute", false)
        set(value) = applyMute(value)


    /**
     * Shows the band's center frequency, which Android reports in milliHertz: 60000 becomes "60.0
     * Hz" and 14000000 becomes "14.0 KHz". An index at or past the band count gives an empty
     * string.
     */
    fun getText(position: Short): String {
        initEqualizer()
        var value = ""
        if (position >= bands)
            return value
        val band = equalizer?.getCenterFreq(position) ?: 0
        // center frequency is reported in milliHertz
        val hz = band / 1000.0
        val kHz = band / 1000000.0
        val megaHz = band / 1000000000.0
        if (band in 0..999) {
            value = "${String.format("%.1f", band.toDouble())} miHz"
        } else if (1000 <= band && band < 1000000) {
            value = "${String.format("%.1f", hz)} Hz"
        } else if (1000000 <= band && band < 1000000000) {
            value = "${String.format("%.1f", kHz)} KHz"
        } else if (1000000000 <= band) {
            value = "${String.format("%.1f", megaHz)} MHz"
        }
        return value
    }

    /**
     * Returns true only when all three effects exist and are enabled with no exception. A failure
     * is logged and sent as a Firebase event, and effects made before it are kept.
     */
    fun initEqualizer(): Boolean {
        var status = false
        log("initEqualizer")
        try {
            if (equalizer == null)
                equalizer = Equalizer(PRIORITY, 0)
            equalizer?.let { eq ->
                if (!eq.enabled)
                    eq.enabled = true
            }


            val isNewBassBoost = bassBoost == null
            if (isNewBassBoost)
                bassBoost = BassBoost(0, 0)

            bassBoost?.let { boost ->
                if (!boost.enabled) boost.enabled = true
                // The settings are copied through their string form, and a new effect starts at
                // strength 52; later calls, such as each getText call, keep the strength set.
                if (isNewBassBoost) {
                    val settings: BassBoost.Settings = boost.properties
                    val newSettings = BassBoost.Settings(settings.toString())
                    newSettings.strength = 52
                    boost.properties = newSettings
                }
            }


            if (virtualizer == null)
                virtualizer = Virtualizer(0, 0)
            virtualizer?.let { vr->
                if(!vr.enabled)
                vr.enabled = true
            }


            status = true
        } catch (e: Exception) {
            log("initEqualizer : ${e.message}", e)
            val bundle=Bundle()
            bundle.putString("message", e.message)
            CommonMethods.firebaseEvent("equalizer_error_init", bundle)
        }
        return status
    }

    fun setBand(position: Int): Boolean {
        log("setBand : position = $position")
        var status = false
        try {
            // With range -1500..1500 and a stored 300, this gives 1800 - 1500 = 300, so the band
            // gets its stored level back. It returns true even when no equalizer exists.
            val newLevel = getCurrentEq(position) - (rangeDifference / 2)
            equalizer?.setBandLevel(position.toShort(), newLevel.toShort())

            status = true
        } catch (e: Exception) {
            log("setBand : ${e.message}", e)
            val bundle=Bundle()
            bundle.putString("message", e.message)
            CommonMethods.firebaseEvent("equalizer_error_target", bundle)
        }
        return status
    }

    /**store gain for provided position, plus an offset (rangeLow by default)*/

    fun setCurrentEq(position: Int, eq: Int, offset: Short= rangeLow) {
        // With the default offset and rangeLow -1500, a value of 1800 is stored as 300. applyMute
        // passes 0, so the default level is stored unchanged.
        sharedPrefManager.putInt("current_eq_$position", eq+offset)
    }

    /**
     * Only the stored levels go back to their defaults; the bands themselves change when setBand
     * runs. Unmuting leaves the stored levels as they are.
     */
    private fun applyMute(mute:Boolean){
        sharedPrefManager.putBoolean("eq_mute",mute)
        if(mute) {
            (0 until 5).forEach {
                setCurrentEq(it,getDefaultEq(it),0)
            }
        }
    }

    fun setBoost(strength: Int) {
        // The strength is multiplied by ten, so 50 becomes 500 on the 0..1000 scale; zero or
        // negative input sets 0.
        val convertedStrength=(strength * 10.0f).toInt()
        try {
            if (convertedStrength > 0) {
                bassBoost?.setStrength(convertedStrength.toShort())
            } else
                bassBoost?.setStrength(0)
        }catch (e:UnsupportedOperationException){
            // On rejection, the effect's current rounded strength is applied again, and a second
            // rejection is only logged.
            runCatching { bassBoost?.setStrength(bassBoost?.roundedStrength?:0) }
            Log.d("SystemEq", "setBoost: Unsupported strength   "+bassBoost?.roundedStrength)
        }catch (e:Exception){
            Log.d("SystemEq", "setBoost:"+e)
            runCatching { bassBoost?.setStrength(bassBoost?.roundedStrength?:0) }
        }
    }

    var virtualization: Int = 0
        set(strength) {
        // The strength is scaled by ten, as in setBoost, and is dropped when the virtualizer
        // reports no strength support.
        val convertedStrength=(strength * 10).toShort()
        if (virtualizer?.strengthSupported == true)
            virtualizer?.setStrength(convertedStrength)
    }

    /**
     * Each effect is disabled, released and cleared, so the next initEqualizer builds new ones.
     */
    fun stop() {
        log("stop")
        try {
            bassBoost?.enabled = false
            bassBoost?.release()
            bassBoost = null

            virtualizer?.enabled=false
            virtualizer?.release()
            virtualizer=null

            equalizer?.enabled = false
            equalizer?.release()
            equalizer = null

        } catch (e: Exception) {
            log("stop : ${e.message}", e)
            val bundle=Bundle()
            bundle.putString("message", e.message)
            CommonMethods.firebaseEvent("equalizer_error_stop", bundle)
        }
    }
}
