/*
 * Runs background music playback as a media browser service: one ExoPlayer, held in the companion,
 * plays a single track at a time from the companion's audioList. Its state is mirrored to a
 * MediaSessionCompat, a media-style notification and app broadcasts. Commands arrive three ways:
 * as service intents built by the companion's startAction helpers, as notification button taps and
 * as media-session callbacks. Most of them are routed to play, pause, seekTo, nextSong,
 * previousSong or initPlayer. initPlayer builds a fresh player for the chosen index; its READY
 * event sets isPrepared, publishes metadata and duration and rebuilds the notification, while
 * STATE_ENDED sends a completion intent that advances to the next song.
 */
package evbetra.app.speakerlouder90.music_player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageDecoder
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.CurrentMusicPlayerActivity
import evbetra.app.speakerlouder90.models.AudioDetailsModel

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements OnAudioFocusChangeListener itself, so the same instance is passed to
 * requestAudioFocus and abandonAudioFocus and receives every focus change in onAudioFocusChange.
 */
class PlayerService: MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener {


    /**
     * Assigned on a transient focus loss. It records whether playback was running, so a later
     * AUDIOFOCUS_GAIN knows whether to resume; that resume clears it.
     */
    private var shouldPlay = false

    /**
     * Lets pause() and onDestroy() unregister noisyReceiver only while it is registered, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private var isNoisyReceiverRegistered = false
    /**
     * Step for fast-forward and rewind in milliseconds, the unit of ExoPlayer positions: from 42
     * 000 ms, fast-forward seeks to 52 000 and rewind to 32 000.
     */
    private val skipTime = 10000

    /**
     * Notification button intents created in makeNotification(); play() and pause() reuse them
     * when rebuilding the action row, so they stay null until the first notification is built.
     */
    private var playIntent: PendingIntent? = null
    private var pauseIntent: PendingIntent? = null
    private var nextSongIntent: PendingIntent? = null
    private var previousSongIntent: PendingIntent? = null

    /**
     * Created on each onStartCommand; startUiUpdateThread() refuses to run while it is null, so
     * the progress loop can start only after the service has received a start intent.
     */
    private var mainThreadHandler: Handler? = null
    /**
     * Keeps the progress loop in startUiUpdateThread() running; pause(), killPlayer(), onDestroy()
     * and screen-off clear it to end the loop after its current pass.
     */
    private var isUpdatingThread = false
    /**
     * False from initPlayer() until the new player reaches STATE_READY; while false, seekTo()
     * ignores requests and the progress loop exits.
     */
    private var isPrepared = false


    private var openIntent: Intent? = null
    /**
     * Assigned in makeNotification() only on API 26 and up, and in cancelNotification().
     */
    private var manager: NotificationManager? = null
    /**
     * Created only in makeNotification(), so play(), pause() and the NOTIFY_NOTIFICATION branch
     * change nothing through their ?. calls before the first notification exists.
     */
    private var builder: NotificationCompat.Builder? = null

    /**
     * Built once by initMediaSession() in onCreate() and released in onDestroy().
     */
    private var mediaSessionCompat: MediaSessionCompat?= null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The session must exist before any start command, because onStartCommand passes unmatched
     * intents to MediaButtonReceiver.handleIntent with it; the screen receiver registered here
     * stays registered until onDestroy().
     */
    override fun onCreate() {
        super.onCreate()
        initMediaSession()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenReceiver, filter)
    }


    /**
     * Transport controls from the session, including media keys dispatched by
     * MediaButtonReceiver.handleIntent, land here and call the same methods as the intent
     * commands.
     */
    private val mediaSessionCallback = object: MediaSessionCompat.Callback(){
        override fun onFastForward() {
            super.onFastForward()
            // With no player the target is 0; seekTo() still returns early unless the current
            // track is prepared.
            seekTo(if (player != null) player!!.currentPosition + skipTime else 0)
        }
        override fun onPause() {
            super.onPause()
            // Ignored until a track has been loaded from a non-empty list; onPlay and onStop use
            // the same guard.
            if (audioList.isNotEmpty() && currentSong != null) {
                pause()
            }
        }

        override fun onPlay() {
            super.onPlay()
            if (audioList.isNotEmpty() && currentSong != null) {
                play()
                setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING)
            }
        }

        override fun onRewind() {
            super.onRewind()
            seekTo(if (player != null) player!!.currentPosition - skipTime else 0)
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            seekTo(pos)
        }

        override fun onSkipToNext() {
            super.onSkipToNext()
            nextSong()
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            previousSong()
        }


        // Stop only pauses: the player, position and session stay, so a later play resumes from
        // the same point.
        override fun onStop() {
            super.onStop()
            if (audioList.isNotEmpty() && currentSong != null) {
                pause()
            }
        }
    }


    override fun onDestroy() {
        if (isNoisyReceiverRegistered) {
            unregisterReceiver(noisyReceiver)
        }

        if (player != null) {
            player!!.release()
        }
        // Lets any running progress loop leave on its next check.
        isUpdatingThread = false
        stopForeground(true)

        abandonAudioFocus()
        cancelNotification()
        // Always registered, because onCreate() registers it unconditionally.
        unregisterReceiver(screenReceiver)

        mediaSessionCompat?.isActive = false
        mediaSessionCompat?.release()
        super.onDestroy()

    }

    /**
     * Only clients whose root hints set EXTRA_RECENT, as system playback resumption does, get a
     * root, with the same flag in its extras; every other client receives null and is refused.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        if (rootHints != null) {
            if (rootHints.getBoolean(BrowserRoot.EXTRA_RECENT)){
                val extras = Bundle().apply { putBoolean(BrowserRoot.EXTRA_RECENT, true)}
                return BrowserRoot(ROOT, extras)
            }
        }
        return null
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // No browsable children are offered.
        result.sendResult(mutableListOf())
    }

    /**
     * Every branch returns START_NOT_STICKY, so after the system kills the service it is not
     * restarted with a null intent; unmatched actions fall through to the media-button handling
     * below.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mainThreadHandler = Handler(Looper.getMainLooper())
        if (intent != null) {
            when (intent.action) {
                ACTION_PAUSE -> {
                    pause()
                    // Leaves foreground but keeps the notification on screen so playback can be
                    // resumed from its Play button.
                    stopForeground(false)
                    return START_NOT_STICKY
                }
                ACTION_STOP -> {
                    // Sent by the MediaStyle cancel button on API 26 and up; it only drops
                    // foreground status and leaves playback as it is.
                    stopForeground(false)
                    return START_NOT_STICKY
                }
                ACTION_PLAY -> {
                    // Track info goes out before play(), so listeners update even if play()
                    // returns early because audio focus is refused.
                    sendInfoBroadcast()
                    play()

                    return START_NOT_STICKY
                }
                ACTION_NEXT -> {
                    // The info request is queued as a new service intent, so it is handled after
                    // this command, once initPlayer() has set the new currentSong.
                    nextSong()
                    startActionSendInfoBroadcast(this)
                    return START_NOT_STICKY
                }
                ACTION_PREVIOUS -> {
                    previousSong()
                    startActionSendInfoBroadcast(this)
                    return START_NOT_STICKY
                }
                ACTION_SET_PLAYLIST -> {
                    // The song index travels in EXTRA_PARAM2, with 0 as default; audioList must
                    // already hold the songs, since this branch only picks an index.
                    initPlayer(intent.getIntExtra(EXTRA_PARAM2, 0))
                    return START_NOT_STICKY
                }
                ACTION_SEEK_TO -> {
                    // Milliseconds, as sent by startActionSeekTo.
                    seekTo(intent.getIntExtra(EXTRA_PARAM1, 0).toLong())
                    return START_NOT_STICKY
                }
                // Sent from the player listener at STATE_ENDED; the advance is queued as another
                // service intent rather than called directly, so it runs after the listener
                // callback has returned.
                COMPLETE_ACTION -> {
                    startActionNextSong(this)
                    startActionSendInfoBroadcast(this)
                    return START_NOT_STICKY
                }
                NOTIFY_NOTIFICATION -> {
                    // While CurrentMusicPlayerActivity reports itself open, the content intent
                    // wraps an empty Intent with no target instead of one for the activity.
                    openIntent = if (CurrentMusicPlayerActivity.isOpen) {
                        Intent()
                    } else {
                        Intent(this, CurrentMusicPlayerActivity::class.java)
                    }
                    openIntent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    openIntent?.putExtra("clickPosition", songPosition.toString())
                    // FLAG_UPDATE_CURRENT replaces the extras of the existing request-code-0
                    // PendingIntent, so the clickPosition always matches the current songPosition.
                    openCurrentPendingIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    builder?.setContentIntent(openCurrentPendingIntent)
                    manager?.notify(NOTIFY_ID, builder?.build())
                    return START_NOT_STICKY
                }
                ACTION_SEND_INFO -> {
                    sendInfoBroadcast()
                    return START_NOT_STICKY
                }

            }
            // Intents not matched above, such as ACTION_MEDIA_BUTTON, go to
            // MediaButtonReceiver.handleIntent, which turns the key event into the matching
            // mediaSessionCallback call.
            MediaButtonReceiver.handleIntent(mediaSessionCompat, intent)
        }
        return START_NOT_STICKY
    }

    /**
     * Returns without any change if audio focus is refused. Otherwise it publishes PLAYING,
     * activates the session, registers the noisy receiver so unplugging headphones pauses, starts
     * the progress loop, resumes the player and broadcasts PLAY_ACTION. The Play/Pause button is
     * chosen from player.isPlaying at this moment.
     */
    fun play() {
        if (!retrieveAudioFocus()) {
            return
        }
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING)
        mediaSessionCompat?.isActive = true
        val delayedPauseFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(noisyReceiver, delayedPauseFilter)
        isNoisyReceiverRegistered = true
        startUiUpdateThread()
        if (player != null) {
            player!!.playWhenReady = true
        }
        val intent  = Intent()
        intent.action = PLAY_ACTION
        sendBroadcast(intent)
        // On API 26 and lower the whole notification is rebuilt here, which also calls
        // startForeground; on newer versions only the existing builder's actions change below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            makeNotification()
        }
        // addAction appends, so without clearing, every call would add three more buttons to the
        // notification.
        builder?.clearActions()
        builder?.addAction(R.drawable.ic__147, "Previous", previousSongIntent) // #0
        if (player != null && player!!.isPlaying) {
            builder?.addAction(R.drawable.ic_pause, "Pause", pauseIntent) // #1
        } else {
            builder?.addAction(R.drawable.ic_play, "Play", playIntent) // #1

        }
        builder?.addAction(R.drawable.ic_next, "Next", nextSongIntent) // #2
        // Ongoing while playing, so the notification cannot be swiped away; pause() turns this
        // off.
        builder?.setOngoing(true)
        manager?.notify(NOTIFY_ID, builder?.build())
    }


    /**
     * Broadcasts PAUSE_ACTION, stops the progress loop, drops the noisy receiver and pauses the
     * player, then rebuilds the notification buttons with ongoing off and publishes PAUSED.
     */
    fun pause() {
        val intent  = Intent()
        sendBroadcastWithAction(PAUSE_ACTION)
        sendBroadcast(intent)

        isUpdatingThread = false
        if (isNoisyReceiverRegistered) {
            unregisterReceiver(noisyReceiver)
        }
        isNoisyReceiverRegistered = false
        if (player != null) {
            player!!.pause()
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            makeNotification()
        }

        builder?.clearActions()
        builder?.addAction(R.drawable.ic__147, "Previous", previousSongIntent)
        if (player != null && player!!.isPlaying) {
            builder?.addAction(R.drawable.ic_pause, "Pause", pauseIntent)
        } else {
            builder?.addAction(R.drawable.ic_play, "Play", playIntent)
        }
        builder?.addAction(R.drawable.ic_next, "Next", nextSongIntent)
        builder?.setOngoing(false)
        manager?.notify(NOTIFY_ID, builder?.build())
        setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED)
    }



    /**
     * Ignored until the current track is READY. After seeking, it broadcasts the new position at
     * once instead of waiting for the progress loop, and republishes the session state so
     * controllers restart their position estimate from the new point.
     */
    private fun seekTo(time: Long) {
        if (!isPrepared) return
        if (player != null) {
            player!!.seekTo(time)
        }
        val intent  = Intent()
        intent.action = GUI_UPDATE_ACTION
        intent.putExtra(ACTUAL_TIME_VALUE_EXTRA, if (player != null) player!!.currentPosition.toInt() else null)
        sendBroadcast(intent)
        // PLAYING is chosen from playWhenReady rather than isPlaying, so a seek that causes
        // buffering still reports playing.
        setMediaPlaybackState(if (player?.playWhenReady == true) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED)
    }

    /**
     * Starts the progress loop: while isUpdatingThread and isPrepared stay true, it broadcasts the
     * position and waits 500 ms, so a three-minute track sends about 360 updates. Both flags are
     * checked only between passes, so clearing one ends the loop after the current wait.
     */
    fun startUiUpdateThread() {
        if (mainThreadHandler == null) {
            isUpdatingThread = false
            return
        }
        isUpdatingThread = true
        // The IO dispatcher only hosts the loop; each pass switches to Main, where the player was
        // built, because ExoPlayer expects access from its application thread.
        CoroutineScope(Dispatchers.IO).launch {

            val intent  = Intent()
            intent.action = GUI_UPDATE_ACTION
            while (isUpdatingThread && isPrepared) {
                // The single Intent is reused and putExtra overwrites the position each pass;
                // delay suspends the coroutine without blocking the main thread.
                withContext(Dispatchers.Main) {
                    intent.putExtra(ACTUAL_TIME_VALUE_EXTRA, if (player != null) player!!.currentPosition.toInt() else null)
                    sendBroadcast(intent)
                    delay(500)

                }
            }
        }

    }

    /**
     * Screen-off stops the progress broadcasts and screen-on restarts them while playing, so no
     * updates are sent while nobody can see them.
     */
    private val screenReceiver = ScreenReceiver()

    inner class ScreenReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null) return
            if (intent.action == Intent.ACTION_SCREEN_ON) {

                // player is non-null here, so this is true only when isPlaying is true.
                if (player != null && player?.isPlaying != false) {
                    startUiUpdateThread()
                }
            } else if (intent.action == Intent.ACTION_SCREEN_OFF) {
                isUpdatingThread = false
            }
        }
    }

    /**
     * Registered only by play(); ACTION_AUDIO_BECOMING_NOISY fires when output is about to move to
     * the speaker, for example on headphone unplug.
     */
    private val noisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pause()
        }
    }

    /**
     * Loads audioList[playSong] into a new player, so playSong must be a valid index. An empty
     * list makes the service stop itself. Otherwise the old player is released and a fresh one is
     * prepared with playWhenReady set, so playback starts on its own once READY.
     */
    private fun initPlayer(playSong: Int) {
        songPosition = playSong
        if (audioList.isEmpty()) {
            try {
                this.stopSelf()
            } catch (e: Exception) {
                Log.e("", e.message.toString())
            }
            return
        }
        currentSong = audioList[songPosition]
        sendBroadcastWithAction(LOADING_ACTION)
        // Cleared before the old player goes, so seekTo() and the progress loop leave it alone
        // while the new one loads.
        isPrepared = false
        killPlayer()
        player = ExoPlayer.Builder(this).build()
        // A null path becomes Uri.EMPTY instead of failing here.
        player?.setMediaSource(buildMediaSource(currentSong?.path?.let { Uri.parse(it) } ?: Uri.EMPTY))
        player?.addListener(eventListener)
        player?.prepare()
        player?.playWhenReady = true
    }
    /**
     * Attached to each new player in initPlayer(); only READY and ENDED do work, while idle and
     * buffering are just logged.
     */
    private val eventListener: Player.Listener = object : Player.Listener {

        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_IDLE -> {
                    Log.i("onPlayback", "idle")
                }
                Player.STATE_BUFFERING -> {
                    Log.i("buffer", "buffer")
                }
                // READY fires again after every rebuffer or seek, so makeNotification() runs again
                // each time, and play() too unless the user paused. isPrepared is set before play()
                // because the progress loop only runs while it is true.
                Player.STATE_READY -> {
                    Log.i("onPlayback", "ready ");
                    log("player init")
                    sendBroadcastWithAction(LOADED_ACTION)

                    val intent  = Intent()
                    intent.action = GUI_UPDATE_ACTION
                    // The duration becomes known once the player is READY, which is why the total
                    // time is sent here and not when loading starts.
                    intent.putExtra(TOTAL_TIME_VALUE_EXTRA, if (player != null) player?.duration?.toInt() else null)
                    sendBroadcast(intent)
                    isPrepared = true
                    updateMediaSessionMetaData()
                    if (player?.playWhenReady == true) play()
                    makeNotification()

                }
                Player.STATE_ENDED -> {
                    // Queues COMPLETE_ACTION for the service, which advances to the next song and
                    // wraps to index 0 after the last one.
                    startCompleteSongBroadcast(this@PlayerService)
                }
                else -> {
                }
            }
        }

    }

    /**
     * Builds a progressive source for the URI, wrapped in a ConcatenatingMediaSource that holds
     * only that single item; each initPlayer() call plays one track.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {

        // Create a factory for reading the data.

        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, "exoplayer-codelab")

        // Create a progressive media source pointing to the uri.
        val progressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))

        return ConcatenatingMediaSource(progressiveMediaSource)
    }


    /**
     * Requests lasting music focus with this service as listener; false makes play() return
     * without starting.
     */
    private fun retrieveAudioFocus(): Boolean {
        val result = (getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Uses the same listener, so it releases the request made in retrieveAudioFocus();
     * killPlayer() also calls it on every track change, and play() requests focus again.
     */
    private fun abandonAudioFocus() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        audioManager!!.abandonAudioFocus(this)
    }

    /**
     * Pauses, ducks or resumes playback as the audio focus changes.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Restores full volume after ducking, and resumes only if a transient loss interrupted
            // playback that was running.
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (player != null) {
                    player!!.volume = 1.0f
                }
                if (shouldPlay) {
                    play()
                    shouldPlay = false
                }
            }
            // Permanent loss: after pausing, focus is given up and the session deactivated, so
            // only a new play(), which asks for focus again, restarts playback.
            AudioManager.AUDIOFOCUS_LOSS -> {
                pause()
                abandonAudioFocus()
                mediaSessionCompat?.isActive = false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Read before pause(), which stops the player and would make isPlaying false.
                val wasPlaying = if (player != null) player!!.isPlaying else false
                pause()
                shouldPlay = wasPlaying
            }
            // Lowers the volume to 10 percent; AUDIOFOCUS_GAIN restores 1.0.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (player != null) {
                player!!.volume = 0.1f
            }
        }
    }

    /**
     * Does nothing until a list is loaded and a player exists. Otherwise it creates the button and
     * content PendingIntents, loads album art, builds a MediaStyle notification linked to the
     * session token, posts it and makes it the foreground notification.
     */
    private fun makeNotification() {

        if (audioList.isNotEmpty() && player != null) {

            // Every button PendingIntent uses request code 0, but their actions differ, so each is
            // a separate PendingIntent that delivers its action to onStartCommand.
            playIntent = PendingIntent.getService(this, 0, Intent(this, this::class.java).setAction(ACTION_PLAY), PendingIntent.FLAG_IMMUTABLE)
            pauseIntent = PendingIntent.getService( this, 0, Intent(this, this::class.java).setAction(ACTION_PAUSE),PendingIntent.FLAG_IMMUTABLE)
            val stopNotification = PendingIntent.getService( this, 0, Intent(this, this::class.java).setAction(ACTION_STOP),PendingIntent.FLAG_IMMUTABLE)

            previousSongIntent = PendingIntent.getService(this, 0,
                Intent(this, this::class.java).setAction(ACTION_PREVIOUS), PendingIntent.FLAG_IMMUTABLE)

            nextSongIntent = PendingIntent.getService(this, 0,
                Intent(this, this::class.java).setAction(ACTION_NEXT), PendingIntent.FLAG_IMMUTABLE)

            // Immutable, as the wrapped intent may be empty; FLAG_UPDATE_CURRENT puts the new
            // clickPosition into the request-code-0 PendingIntent.
            val flag: Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            openIntent = if (CurrentMusicPlayerActivity.isOpen) {
                Intent()
            } else {
                Intent(this, CurrentMusicPlayerActivity::class.java)
            }
            openIntent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            openIntent?.putExtra("clickPosition", songPosition.toString())
            openCurrentPendingIntent = PendingIntent.getActivity(this, 0, openIntent, flag)

            // A null album id, a null art URI or a failed decode throws inside the try and falls
            // back to the bg_splash drawable.
            var bitmap: Bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    val source = ImageDecoder.createSource(
                        this.contentResolver,
                        getAlbumArt(currentSong!!.albumId!!)!!
                    )
                    bitmap = ImageDecoder.decodeBitmap(source)
                } catch (e: Exception) {
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_splash)
                }
            } else {
                bitmap = try {
                    MediaStore.Images.Media.getBitmap(
                        this.contentResolver,
                        getAlbumArt(currentSong!!.albumId!!)!!
                    )
                } catch (e: Exception) {
                    BitmapFactory.decodeResource(resources, R.drawable.bg_splash)
                }
            }
            // API 26 and up needs a channel; creating one again with the same id is accepted by
            // NotificationManager, so this runs on every rebuild.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val CHANNEL_ONE_ID = "music Background"
                val CHANNEL_ONE_NAME = "audio background"
                val notificationChannel = NotificationChannel(
                    CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
                manager = getSystemService(NotificationManager::class.java)
                if (manager != null) {
                    manager!!.createNotificationChannel(notificationChannel)
                }


                builder = NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                builder!!.setSmallIcon(R.drawable.app_icon)
                builder!!.setLargeIcon(bitmap)

                builder!!.setContentText(currentSong?.title)
                builder!!.addAction(R.drawable.ic__147, "Previous", previousSongIntent) // #0
                if (player != null && player!!.isPlaying) {
                    builder!!.addAction(R.drawable.ic_pause, "Pause", pauseIntent) // #1
                } else {
                    builder!!.addAction(R.drawable.ic_play, "Play", playIntent) // #1
                }
                builder!!.addAction(R.drawable.ic_next, "Next", nextSongIntent) // #2
                // Compact view indices follow the order of the addAction calls: Previous 0, Play
                // or Pause 1, Next 2, the same order play() and pause() keep when rebuilding.
                builder!!.setStyle(
                    MediaStyle()
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopNotification)
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(
                            mediaSessionCompat?.sessionToken
                        )
                )
                builder!!.priority = NotificationCompat.PRIORITY_LOW
                builder!!.setContentIntent(openCurrentPendingIntent)
                builder!!.setOnlyAlertOnce(true)
                builder!!.setOngoing(false)

                manager?.notify(NOTIFY_ID, builder?.build())
                // startForeground with the same id ties this notification to the service so it
                // keeps running while the app is in the background.
                startForeground(NOTIFY_ID, builder?.build())

            } else {

                // Builders on API below 26 ignore the channel id; this branch shows title and
                // artist and uses high priority.
                builder = NotificationCompat.Builder(this, "music Background")
                builder!!.setSmallIcon(R.drawable.app_icon)
                builder!!.setLargeIcon(bitmap)
                builder?.setContentTitle(currentSong?.title)
                builder?.setContentText(currentSong?.artist)
                builder?.addAction(R.drawable.ic__147, "Previous", previousSongIntent) // #0
                if (player != null && player!!.isPlaying) {
                    builder?.addAction(R.drawable.ic_pause, "Pause", pauseIntent) // #1
                } else {
                    builder?.addAction(R.drawable.ic_play, "Play", playIntent) // #1
                }
                builder?.addAction(R.drawable.ic_next, "Next", nextSongIntent) // #2
                builder!!.setStyle(
                    MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(
                            mediaSessionCompat?.sessionToken
                        )
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) builder!!.priority = NotificationCompat.PRIORITY_HIGH
                builder!!.setContentIntent(openCurrentPendingIntent)
                builder!!.setOnlyAlertOnce(true)
                builder!!.setOngoing(false)
                manager?.notify(NOTIFY_ID, builder?.build())
                startForeground(NOTIFY_ID, builder?.build())

            }
        }
    }

    /**
     * Fetches the manager again because on API below 26 makeNotification() never assigns it.
     */
    private fun cancelNotification() {
        manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager?.cancel(NOTIFY_ID)
    }


    /**
     * Releases the current player before initPlayer() replaces it; an error during release is only
     * printed, so a new player is still built.
     */
    private fun killPlayer() {
        abandonAudioFocus()
        isUpdatingThread = false
        if (player != null) {
            try {
                player!!.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the UI a full snapshot: path, artist, title, cover URI, position, duration, index and
     * a fixed playlist label. It is skipped while no player exists. A null album id makes the
     * cover extra the string "null".
     */
    private fun sendInfoBroadcast() {
        if (player == null) {
            return
        }
        val intent  = Intent()
        intent.action = GUI_UPDATE_ACTION
        intent.putExtra(URL_EXTRA, currentSong?.path)
        intent.putExtra(ARTIST_EXTRA, currentSong?.artist)
        intent.putExtra(TITLE_EXTRA, currentSong?.title)
        intent.putExtra(COVER_URL_EXTRA, (currentSong?.albumId?.let { getAlbumArt(it) }).toString())
        intent.putExtra(ACTUAL_TIME_VALUE_EXTRA, if (player != null) player?.currentPosition?.toInt() else null)
        intent.putExtra(TOTAL_TIME_VALUE_EXTRA, if (player != null) player?.duration?.toInt() else null)
        intent.putExtra(SONG_NUM_EXTRA, songPosition)
        intent.putExtra(PLAYLIST_NAME_NUM_EXTRA, "Play list name")
        sendBroadcast(intent)
    }

    private fun sendBroadcastWithAction(action: String) {
        val intent  = Intent()
        intent.action = action
        sendBroadcast(intent)
    }

    /**
     * Wraps around: with three songs, position 2 goes to 0. NEXT_ACTION is broadcast after
     * initPlayer() in both cases.
     */
    private fun nextSong() {
        if (songPosition < audioList.size - 1) {
            initPlayer(songPosition + 1)
            sendBroadcastWithAction(NEXT_ACTION)
        } else {
            songPosition = 0
            initPlayer(songPosition)
            sendBroadcastWithAction(NEXT_ACTION)
        }
    }

    /**
     * From position 0 with three songs it goes to index 2; with an empty list maxOf gives 0 and
     * initPlayer() stops the service.
     */
    private fun previousSong() {
        if (songPosition > 0) {
            initPlayer(songPosition - 1)
            sendBroadcastWithAction(PREVIOUS_ACTION)
        } else {
            // Wrap around to the last song
            initPlayer(maxOf(audioList.size - 1, 0))
            sendBroadcastWithAction(PREVIOUS_ACTION)
        }
    }

    /**
     * Sets up the session with MediaButtonReceiver as its media-button component and
     * FLAG_HANDLES_MEDIA_BUTTONS, so hardware and headset keys reach mediaSessionCallback.
     * songPosition is read only here, so the session activity's clickPosition is the one current
     * at service creation.
     */
    private fun initMediaSession(){
        openIntent = if (CurrentMusicPlayerActivity.isOpen) {
            Intent()
        } else {
            Intent(this, CurrentMusicPlayerActivity::class.java)
        }
        openIntent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        openIntent?.putExtra("clickPosition", songPosition.toString())
        openCurrentPendingIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE)
        val mediaButtonReceiver = ComponentName(this, MediaButtonReceiver::class.java)
        mediaSessionCompat = MediaSessionCompat(applicationContext, "MediaTAG", mediaButtonReceiver, openCurrentPendingIntent)
        mediaSessionCompat?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS)

        val activityIntent = Intent(this, CurrentMusicPlayerActivity::class.java)
        activityIntent.putExtra("clickPosition", songPosition.toString())
        val pendingIntentActivity = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE)
        mediaSessionCompat?.setSessionActivity(pendingIntentActivity)

        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaButtonIntent.setClass(this, MediaButtonReceiver::class.java)
        val mediaButtonIntentPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE)
        mediaSessionCompat?.setMediaButtonReceiver(mediaButtonIntentPendingIntent)

        // Nothing plays yet: play() makes the session active with the playing state.
        setMediaPlaybackState(PlaybackStateCompat.STATE_NONE)
        mediaSessionCompat?.isActive = false
        mediaSessionCompat?.setCallback(mediaSessionCallback)

        // Publishing the token makes the session visible to MediaBrowser clients;
        // MediaBrowserServiceCompat accepts the token only once per service.
        sessionToken = mediaSessionCompat?.sessionToken
    }

    /**
     * Runs at each READY, so the lock screen and controllers see the current song's artist, album,
     * title, id, duration and art, with bg_splash as fallback art.
     */
    private fun updateMediaSessionMetaData() {

        // With no player the duration falls back to 3 * 60 = 180; an unknown duration from a null
        // result becomes 0 below.
        val duration = if (player != null) player?.duration else 3 * 60L
        val songMetadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSong?.artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentSong?.album)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong?.title)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentSong?.id.toString())
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration ?: 0)


        val bitmap: Bitmap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bitmap = try {
                val source = ImageDecoder.createSource(
                    this.contentResolver,
                    currentSong?.albumId?.let { getAlbumArt(it) } ?: Uri.EMPTY
                )
                ImageDecoder.decodeBitmap(source)
            } catch (e: Exception) {
                BitmapFactory.decodeResource(resources, R.drawable.bg_splash)
            }
        } else {
            bitmap = try {
                MediaStore.Images.Media.getBitmap(
                    this.contentResolver,
                    currentSong?.albumId?.let { getAlbumArt(it) } ?: Uri.EMPTY)
            } catch (e: Exception) {
                BitmapFactory.decodeResource(resources, R.drawable.bg_splash)
            }
        }
        songMetadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)


        mediaSessionCompat?.setMetadata(songMetadata.build())
    }

    /**
     * Publishes state, position and speed 1.0, stamped with elapsedRealtime so controllers can
     * extrapolate progress between updates; the advertised actions are the same for every state.
     */
    private fun setMediaPlaybackState(state: Int) {

        val position = if (player == null) {
            0L
        } else {
            player?.currentPosition
        }

        val playbackStateBuilder = PlaybackStateCompat.Builder()
            .setActions(
                (PlaybackStateCompat.ACTION_FAST_FORWARD
                        or
                        PlaybackStateCompat.ACTION_PLAY
                        or
                        PlaybackStateCompat.ACTION_PAUSE
                        or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                        or
                        PlaybackStateCompat.ACTION_REWIND
                        or
                        PlaybackStateCompat.ACTION_SEEK_TO
                        or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        or
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
            )
            .setState(state, position ?: 0, 1.0f, SystemClock.elapsedRealtime()).build()
        mediaSessionCompat?.setPlaybackState(playbackStateBuilder)

    }

    /**
     * Holds the shared playback state. The service reads audioList but never fills it, so callers
     * must populate it before startActionInitPlayer.
     */
    companion object {

        /**
         * killPlayer() releases the previous instance before initPlayer() assigns a new one here.
         */
        var player: ExoPlayer? = null
        var currentSong: AudioDetailsModel? = null
        var songPosition: Int = 0
        var audioList: ArrayList<AudioDetailsModel> = arrayListOf()

        private fun log(data: String) {
            Log.i(PlayerService::class.simpleName, "Data $data")
        }
        private const val NOTIFY_ID = 111
        /**
         * Rebuilt on each notification build and in NOTIFY_NOTIFICATION, so its clickPosition
         * follows songPosition.
         */
        var openCurrentPendingIntent: PendingIntent? = null

        private const val NOTIFY_NOTIFICATION = "NOTIFY_NOTIFICATION"


        private const val ACTION_NEXT = "action.ACTION_NEXT"
        private const val ACTION_PREVIOUS = "action.ACTION_PREVIOUS"

        const val ACTION_PAUSE = "action.ACTION_PAUSE"

        private const val ACTION_STOP = "action.ACTION_STOP"

        const val ACTION_PLAY = "play"
        private const val ACTION_SEEK_TO = "action.ACTION_SEEK_TO"

        private const val ACTION_SEND_INFO = "action.ACTION_SEND_INFO"


        private const val ACTION_SET_PLAYLIST = "action.SET_PLAYLIST"


        /**
         * Their meaning depends on the action: playlist name and index for ACTION_SET_PLAYLIST,
         * seek time in EXTRA_PARAM1 for ACTION_SEEK_TO, current song in EXTRA_PARAM2 for
         * NOTIFY_NOTIFICATION.
         */
        private const val EXTRA_PARAM1 = "PARAM1"
        private const val EXTRA_PARAM2 = "PARAM2"


        /**
         * Asks the running service to refresh the notification's tap target; the as cast requires
         * currentSong to be null or Serializable.
         */
        fun notifyNotification(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = NOTIFY_NOTIFICATION
            intent.putExtra(EXTRA_PARAM2, currentSong as Serializable?)
            context.startService(intent)
        }

        /**
         * GUI_UPDATE_ACTION carries only some of these extras per sender: the progress loop and
         * seekTo() send the actual time, READY sends the total time, and sendInfoBroadcast sends
         * all of them.
         */
        const val TOTAL_TIME_VALUE_EXTRA = "TOTAL_TIME_VALUE_EXTRA"
        const val ACTUAL_TIME_VALUE_EXTRA = "ACTUAL_TIME_VALUE_EXTRA"
        const val ARTIST_EXTRA = "ARTIST_EXTRA"
        const val TITLE_EXTRA = "TITLE_EXTRA"
        const val COVER_URL_EXTRA = "COVER_URL_EXTRA"
        const val URL_EXTRA = "URL_EXTRA"
        const val SONG_NUM_EXTRA = "SONG_NUM_EXTRA"
        const val PLAYLIST_NAME_NUM_EXTRA = "PLAYLIST_NAME_NUM_EXTRA"
        const val PAUSE_ACTION = "PAUSE_ACTION"
        const val PLAY_ACTION = "PLAY_ACTION"
        const val NEXT_ACTION = "NEXT_ACTION"
        const val PREVIOUS_ACTION = "PREVIOUS_ACTION"
        const val COMPLETE_ACTION = "COMPLETE_ACTION"
        const val GUI_UPDATE_ACTION = "GUI_UPDATE_ACTION"
        const val LOADING_ACTION = "LOADING_ACTION"
        const val LOADED_ACTION = "LOADED_ACTION"


        const val DELETE_ACTION = "DELETE_ACTION"

        /**
         * Set audioList first, then call this with the index to play; playback starts
         * automatically once the player is READY.
         */
        fun startActionInitPlayer(context: Context, playlistName: String, songPosition: Int) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_SET_PLAYLIST
            intent.putExtra(EXTRA_PARAM1, playlistName)
            intent.putExtra(EXTRA_PARAM2, songPosition)
            context.startService(intent)
        }


        /**
         * time is in milliseconds, the unit of ExoPlayer positions.
         */
        fun startActionSeekTo(context: Context, time: Int) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_SEEK_TO
            intent.putExtra(EXTRA_PARAM1, time)
            context.startService(intent)
        }

        fun startActionPlay(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_PLAY
            context.startService(intent)
        }

        fun startActionPause(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_PAUSE
            context.startService(intent)
        }

        fun startActionSendInfoBroadcast(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_SEND_INFO
            context.startService(intent)
        }

        /**
         * Sends COMPLETE_ACTION to the service through startService, not as a broadcast.
         */
        fun startCompleteSongBroadcast(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = COMPLETE_ACTION
            context.startService(intent)
        }

        fun startActionNextSong(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_NEXT
            context.startService(intent)
        }

        fun startActionPreviousSong(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_PREVIOUS
            context.startService(intent)
        }



        /**
         * Root id that onGetRoot returns to clients asking for recent media.
         */
        private const val ROOT = "root"

    }

}
