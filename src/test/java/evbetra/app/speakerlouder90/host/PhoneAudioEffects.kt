package evbetra.app.speakerlouder90.host

import android.media.audiofx.AudioEffect
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowEqualizer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional

/*
 * The audio effects as a phone answers them, for the Robolectric host (registered in
 * robolectric.properties). Robolectric's own answer a 0..0 band level range and fail on a band level,
 * a strength or a centre frequency that was never set. Values set by the app are kept by Robolectric.
 */

private fun answer(size: Int, fill: ByteBuffer.() -> Unit): Optional<ByteBuffer> =
    Optional.of(ByteBuffer.allocate(size).order(ByteOrder.nativeOrder()).apply(fill).apply { flip() })

/** Five bands of -1500..1500 mB, flat, centred on 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz. */
@Implements(Equalizer::class)
class PhoneEqualizer : ShadowEqualizer() {
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> {
        val key = parameter.duplicate().order(ByteOrder.nativeOrder())
        return when (key.int) {
            Equalizer.PARAM_LEVEL_RANGE -> answer(4) { putShort(-1500); putShort(1500) }
            Equalizer.PARAM_BAND_LEVEL -> answer(2) { putShort(0) }
            Equalizer.PARAM_CENTER_FREQ ->
                answer(4) { putInt(intArrayOf(60000, 230000, 910000, 3600000, 14000000)[key.int]) }
            else -> super.getDefaultParameter(parameter)
        }
    }
}

/** Bass boost and virtualizer (the effects without a shadow of their own): strength supported, 0. */
@Implements(AudioEffect::class)
class PhoneAudioEffect : ShadowAudioEffect() {
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> =
        when (parameter.duplicate().order(ByteOrder.nativeOrder()).int) {
            BassBoost.PARAM_STRENGTH_SUPPORTED -> answer(4) { putInt(1) }
            BassBoost.PARAM_STRENGTH -> answer(2) { putShort(0) }
            else -> super.getDefaultParameter(parameter)
        }
}
