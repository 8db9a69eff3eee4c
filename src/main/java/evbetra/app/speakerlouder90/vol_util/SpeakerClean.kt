package evbetra.app.speakerlouder90.vol_util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.sin

/**
 * Speaker cleaner: plays a low sine tone through the loudspeaker or the earpiece for a set time,
 * reporting progress 0..1000 and then completion on the main thread. stop() ends it at once with
 * no completion.
 */
class SpeakerClean private constructor() {

    /** The retry pass (SECOND_TIME) runs longer than the first. */
    enum class CleanType(internal val durationMs: Long) { FIRST_TIME(30_000L), SECOND_TIME(60_000L) }

    enum class SpeakerType { SPEAKER, EAR_SPEAKER }

    companion object {
        private val shared = SpeakerClean()
        fun getInstance(): SpeakerClean = shared

        private const val SAMPLE_RATE = 44100
        // A whole number of cycles per second, so a one-second buffer loops without a click.
        private const val FREQUENCY = 165
        private const val STEP_MS = 100L
    }

    private var track: AudioTrack? = null
    private var job: Job? = null

    // Held only while the earpiece route is in use, to restore the previous audio mode.
    private var audioManager: AudioManager? = null
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeakerphone = false

    /**
     * Runs in the fragment's view scope: if the view goes away, the run is cancelled and the tone
     * stops without onComplete.
     */
    fun clean(
        fragment: Fragment,
        type: SpeakerType,
        cleanType: CleanType,
        onComplete: () -> Unit,
        onProgress: (Int) -> Unit,
    ) {
        stop()
        val tone = startTone(fragment.requireContext(), type)
        val steps = (cleanType.durationMs / STEP_MS).toInt()
        job = fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                for (i in 1..steps) {
                    delay(STEP_MS)
                    onProgress(i * 1000 / steps)
                }
            } finally {
                // A cancelled run may finish after a newer one has started; it stops only its own tone.
                if (track === tone) stopTone()
            }
            onComplete()
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        stopTone()
    }

    @Suppress("DEPRECATION")
    private fun startTone(context: Context, type: SpeakerType): AudioTrack {
        val usage = if (type == SpeakerType.SPEAKER) {
            AudioAttributes.USAGE_MEDIA
        } else {
            // Voice-communication audio goes to the earpiece while in communication mode with the
            // speakerphone off.
            val manager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            savedMode = manager.mode
            savedSpeakerphone = manager.isSpeakerphoneOn
            manager.mode = AudioManager.MODE_IN_COMMUNICATION
            manager.isSpeakerphoneOn = false
            audioManager = manager
            AudioAttributes.USAGE_VOICE_COMMUNICATION
        }
        val attributes = AudioAttributes.Builder()
            .setUsage(usage)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val format = AudioFormat.Builder()
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(SAMPLE_RATE)
            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
            .build()
        val pcm = sineWave()
        // A static buffer looped forever needs no writer thread.
        val newTrack = AudioTrack(attributes, format, pcm.size, AudioTrack.MODE_STATIC, AudioManager.AUDIO_SESSION_ID_GENERATE)
        track = newTrack
        newTrack.write(pcm, 0, pcm.size)
        newTrack.setLoopPoints(0, SAMPLE_RATE, -1)
        newTrack.play()
        return newTrack
    }

    /** One second of 16-bit little-endian mono PCM at 90% of full scale. */
    private fun sineWave(): ByteArray {
        val pcm = ByteArray(SAMPLE_RATE * 2)
        for (i in 0 until SAMPLE_RATE) {
            val value = (sin(2 * PI * FREQUENCY * i / SAMPLE_RATE) * Short.MAX_VALUE * 0.9).toInt()
            pcm[2 * i] = value.toByte()
            pcm[2 * i + 1] = (value shr 8).toByte()
        }
        return pcm
    }

    @Suppress("DEPRECATION")
    private fun stopTone() {
        // release() also stops playback.
        track?.release()
        track = null
        audioManager?.let {
            it.mode = savedMode
            it.isSpeakerphoneOn = savedSpeakerphone
        }
        audioManager = null
    }
}
