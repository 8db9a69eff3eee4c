/*
 * Sets the music stream volume through AudioManager and controls playback in other apps. With
 * notification-listener access, each playback call binds to the first active media session and
 * uses its transport controls. Without it, the call sends a media key event instead. A callback on
 * the bound session passes playback state and metadata changes to the listener from
 * setUpdateListener.
 */
package evbetra.app.speakerlouder90.vol_util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.view.KeyEvent
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.services.NotificationListener
import evbetra.app.speakerlouder90.util.PermissionManagerOld
import kotlin.math.roundToInt

class SystemVol(val context: Context, private val permissionManager: PermissionManagerOld) {

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var transportControls: MediaController.TransportControls? = null
    private var mediaController: MediaController? = null
    private var musicUpdateListener: (() -> Unit)? = null

    /**
     * Both events call the same listener, so it fires for play, pause and track changes alike.
     * Nothing happens until setUpdateListener has given one.
     */
    private val mediaCallBack: MediaController.Callback = object : MediaController.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            super.onPlaybackStateChanged(state)
            musicUpdateListener?.invoke()
        }

        override fun onMetadataChanged(metadata: MediaMetadata?) {
            super.onMetadataChanged(metadata)
            musicUpdateListener?.invoke()
        }
    }


    /**
     * When no session is active, the earlier controller is kept. If there was none,
     * transportControls stays null and the playback calls do nothing.
     */
    private fun setUpMediaController(activity: Activity) {
        val componentName = ComponentName(activity, NotificationListener::class.java)
        val mediaSessionManager =
            activity.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        val controllers = mediaSessionManager.getActiveSessions(componentName)
        activity.runOnUiThread {
            if (controllers.isNotEmpty()) {
                // Only the first active session is controlled; the callback moves to it from the
                // controller of the last call.
                mediaController?.unregisterCallback(mediaCallBack)
                this.mediaController = controllers[0]
                mediaController?.registerCallback(mediaCallBack)
            }
        }
        transportControls = mediaController?.transportControls
    }

    private var mute:Boolean
        get() = audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
        set(value) {
            val direction =
                if (value)
                    AudioManager.ADJUST_MUTE
                else
                    AudioManager.ADJUST_UNMUTE
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                direction,0
            )
        }

    val systemMaxVol: Int get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    val currentVolume: Int get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    /**
     * The stream volume is rounded to a percentage of its maximum: with a maximum of 15 and a
     * volume of 9, 100/15*9 gives 60.
     */
    val currentVolumePer: Int
        get() = (100f/systemMaxVol*currentVolume).roundToInt()

    fun decreaseVolume() =
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)

    fun increaseVolume() =
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)

    fun setCurrentVolume(volume:Int)=audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0)

    fun setCurrentVolumePer(volume:Int){
        // This is the inverse of currentVolumePer: 60 percent of a maximum of 15 gives 9. Values
        // between steps round to the nearest index.
        val currentVolume=(systemMaxVol/100f*volume).roundToInt()
        setCurrentVolume(currentVolume)
    }

    /**
     * true asks for play and false for pause, through the bound session or, without listener
     * access, as a key event.
     */
    fun setPlayPause(playPause: Boolean, activity: Activity) {
        if (permissionManager.checkNotificationListen(context, NotificationListener::class.java)) {
            setUpMediaController(activity)
            if (playPause) {
                transportControls?.play()
            } else {
                transportControls?.pause()
            }
        } else {
            val key: KeyEvent = KeyEvent(
                KeyEvent.ACTION_DOWN,
                if (playPause) KeyEvent.KEYCODE_MEDIA_PLAY else KeyEvent.KEYCODE_MEDIA_PAUSE
            )
            audioManager.dispatchMediaKeyEvent(key)
        }
    }

    fun next(activity: Activity) {
        if (permissionManager.checkNotificationListen(context, NotificationListener::class.java)) {
            setUpMediaController(activity)
            transportControls?.skipToNext()
        } else {
            val key: KeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)
            audioManager.dispatchMediaKeyEvent(key)
        }
    }

    fun previous(activity: Activity) {
        if (permissionManager.checkNotificationListen(context, NotificationListener::class.java)) {
            setUpMediaController(activity)
            transportControls?.skipToPrevious()
        } else {
            val key: KeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)
            audioManager.dispatchMediaKeyEvent(key)
        }
    }

    /**
     * This reports whether any app is playing music, not just the bound session.
     */
    val playPause get() = audioManager.isMusicActive

    fun setUpdateListener(musicUpdateListener: () -> Unit) {
        this.musicUpdateListener = musicUpdateListener
    }

    /**
     * Returns the bound session's title, or an empty string when it has none. Without listener
     * access, it returns a fixed resource string.
     */
    fun getText(activity: Activity): CharSequence {
        return if (permissionManager.checkNotificationListen(context, NotificationListener::class.java)) {
            setUpMediaController(activity)
            mediaController?.metadata?.getText(MediaMetadata.METADATA_KEY_TITLE)
                ?: ""
        } else
            context.getString(R.string.e_music_name)
    }

}
