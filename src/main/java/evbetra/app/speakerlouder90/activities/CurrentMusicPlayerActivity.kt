/*
 * Shows a now-playing screen for the device's audio list and drives playback only through
 * PlayerService start calls, mirroring the service's state back into the views. onCreate reads the
 * clicked index, loads the list on IO and fills the cover, title and artist on Main. It then
 * starts or restarts the service unless that same song is already playing. While resumed, a
 * GuiReceiver registered for the service's broadcasts updates the seek bar, time labels, cover art
 * and play toggle, and onPause unregisters it. The companion fields playPosition and isOpen live
 * across activity instances, and isOpen is true from onCreate until onDestroy.
 */
package evbetra.app.speakerlouder90.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.ActivityCurrentMusicPlayerBinding
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.music_player.AudioFileUtil
import evbetra.app.speakerlouder90.music_player.PlayerService
import evbetra.app.speakerlouder90.music_player.getAlbumArt
import evbetra.app.speakerlouder90.util.AppMethods
import evbetra.app.speakerlouder90.util.BlurTransformation

import java.io.FileNotFoundException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CurrentMusicPlayerActivity : BaseActivity<ActivityCurrentMusicPlayerBinding>() {
    override var className = "CurrentMusic"

    companion object {
        /**
         * Written by onCreate and onNewIntent. onNewIntent only stores it and does not change
         * currentPosition or the player.
         */
        var playPosition = 0
        var isOpen = false
        /**
         * Decodes the image behind the uri through the content resolver. Only
         * FileNotFoundException falls back to bg_splash, and any other exception reaches the
         * caller.
         */
        private fun getCoverImageDrawable(coverImage: Uri, context: Context): Drawable? {
            return try {
                context.contentResolver.openInputStream(coverImage).use {
                    Drawable.createFromStream(it, coverImage.toString())
                }
            } catch (e: FileNotFoundException) {
                ContextCompat.getDrawable(context, R.drawable.bg_splash)
            }
        }

        /**
         * Takes whole seconds. For example, 3725 gives hours 1, minutes 62 % 60 = 2 and seconds 5,
         * so "01:02:05". 125 has no hours, so it gives "02:05".
         */
        fun getTimeString(totalTime: Int): String {
            val seconds = (totalTime % 60).toLong()
            val minutes = (totalTime / 60 % 60).toLong()
            val hours = (totalTime / 3600).toLong()
            return if (hours != 0L) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else String.format("%02d:%02d", minutes, seconds)
        }
    }

    private var audioList: ArrayList<AudioDetailsModel> = ArrayList()
    /**
     * Copied from playPosition in onCreate and used as the index into audioList in setUpUI.
     */
    private var currentPosition = 0
    /**
     * Holds the pending debounced play or pause from the toggle, so that a newer toggle can cancel
     * it.
     */
    var job: Job? = null
    override fun getViewBinding(): ActivityCurrentMusicPlayerBinding
        = ActivityCurrentMusicPlayerBinding.inflate(
            layoutInflater
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isOpen = true
        if (intent != null) {
            // A missing extra gives 0. A present extra that is not numeric makes toInt throw.
            playPosition = intent.getStringExtra("clickPosition")?.toInt() ?: 0
        }
        currentPosition = playPosition
        // The list is loaded off the main thread. setUpUI then touches views, so it runs on Main,
        // and currentPosition must be a valid index into the loaded list. Leaving the screen
        // cancels the load, so setUpUI never runs on a destroyed activity.
        lifecycleScope.launch(Dispatchers.IO) {
            audioList.clear()
            audioList.addAll(
                AudioFileUtil.getAudioList(
                    this@CurrentMusicPlayerActivity,
                    false
                )
            )

            withContext(Dispatchers.Main) {
                setUpUI()
            }
        }
        setListeners()

        val context: Context = this@CurrentMusicPlayerActivity

        // Leaves the player alone in only one case: the service is running, playPosition equals
        // its songPosition, and it is playing. Every other case initialises the player at
        // currentPosition. The mode is "" when the service is not running and "playlist"
        // otherwise.
        if (!AppMethods.isPlayerService(context, PlayerService::class.java)) {
            PlayerService.startActionInitPlayer(context, "", currentPosition)
            // Setting the toggle here fires the listener installed by setListeners, so play() is
            // also sent about 300 ms later.
            binding.tbPlayPause.isChecked = true
        } else {
            if (playPosition == PlayerService.songPosition) {
                if (PlayerService.player?.isPlaying == true) {
                    binding.tbPlayPause.isChecked = PlayerService.player?.isPlaying ?: false
                } else {
                    PlayerService.startActionInitPlayer(context, "playlist", currentPosition)
                    binding.tbPlayPause.isChecked = true
                }
            } else {
                PlayerService.startActionInitPlayer(context, "playlist", currentPosition)
                binding.tbPlayPause.isChecked = true
            }
        }
        PlayerService.notifyNotification(context)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            playPosition = intent.getStringExtra("clickPosition")?.toInt() ?: 0
        }
    }

    private fun setUpUI() {
        // Only the small cover loads the album art uri directly, with app_icon as placeholder. The
        // full-screen image is decoded first and then blurred.
        val songDetails: AudioDetailsModel = audioList[currentPosition]
        Glide.with(binding.imgSmallCoverImage).load(
            songDetails.albumId?.let {
                getAlbumArt(
                    it
                )
            }
        )
            .placeholder(R.drawable.app_icon)
            .into(binding.imgSmallCoverImage)
        Glide.with(binding.imgFullScreen).load(
            getCoverImageDrawable(
                songDetails.albumId?.let {
                    getAlbumArt(
                        it
                    )
                } ?: Uri.EMPTY, this
            )
        )
            .transform(BlurTransformation(this))
            .into(binding.imgFullScreen)
        binding.txtSongName.text = songDetails.title
        binding.txtArtistName.text = songDetails.artist
    }

    override fun onResume() {
        super.onResume()
        // Created once and reused on later resumes. It keeps a reference to this activity so it
        // can reach the binding.
        if (receiver == null) {
            receiver =
                GuiReceiver().also {
                    it.setPlayerActivity(this)
                }
        }
        val filter = IntentFilter()
        filter.addAction("GUI_UPDATE_ACTION")
        filter.addAction("NEXT_ACTION")
        filter.addAction("PREVIOUS_ACTION")
        filter.addAction("PLAY_ACTION")
        filter.addAction("PAUSE_ACTION")
        filter.addAction("LOADED_ACTION")
        filter.addAction("LOADING_ACTION")
        filter.addAction("DELETE_ACTION")
        filter.addAction("COMPLETE_ACTION")

        // Registered on every resume and unregistered in onPause, so each registration is matched.
        // Because it is not exported, it only receives broadcasts sent from this app.
        ContextCompat.registerReceiver(
            this,
            receiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Asks the service to broadcast its current state, so the receiver just registered fills
        // the views straight away.
        PlayerService.startActionSendInfoBroadcast(
            this
        )
    }

    override fun onPause() {
        receiver?.let { unregisterReceiver(it) }
        super.onPause()
    }

    private fun setListeners() {
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // Debounces the toggle. Each change cancels the pending job, so only the last state within
        // 300 ms is sent. Changes made in code, such as those from GuiReceiver, also pass through
        // here.
        binding.tbPlayPause.setOnCheckedChangeListener { _, isChecked ->
            job?.cancel()
            job = lifecycleScope.launch {
                delay(300)
                if (isChecked) {
                    play()
                } else pause()
            }
        }
        binding.imgNext.setOnClickListener {
            // Checks bounds against the service's songPosition, not currentPosition. For example,
            // with 5 songs, index 4 shows the toast instead of advancing.
            if (PlayerService.songPosition < audioList.size - 1) {
                next()
            } else Toast.makeText(this, "No more songs", Toast.LENGTH_SHORT).show()
        }
        binding.imgPrevious.setOnClickListener {
            if (PlayerService.songPosition > 0) {
                previous()
            } else Toast.makeText(this, "No more songs", Toast.LENGTH_SHORT).show()
        }

        binding.progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is in seconds, because GuiReceiver sets max from milliseconds divided
                // by 1000.
                time = progress
                if (fromUser) {
                    binding.txtCurrentTime.text =
                        getTimeString(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops GuiReceiver from moving the thumb while the user drags it.
                blockGUIUpdate = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                unblockGUIUpdate()
                // Seeks to the last dragged value. For example, 90 seconds is sent to the service
                // as 90000 ms.
                setTime(time)
            }
        })
    }

    fun play() {
        PlayerService.startActionPlay(this)
    }

    // only block GUI update for a while
    private val handler = Handler()
    private fun unblockGUIUpdate() {
        // Clears the flag 150 ms after release on the main looper. Position broadcasts arriving in
        // that window are still ignored, so the thumb does not jump back before the seek applies.
        handler.postDelayed({ blockGUIUpdate = false }, 150)
    }

    private var time = 0
    private var blockGUIUpdate = false

    fun pause() {
        PlayerService.startActionPause(this)
    }

    private fun setTime(time: Int) {
        PlayerService.startActionSeekTo(this, time * 1000)
    }

    private var receiver: GuiReceiver? = null

    /**
     * Reacts only to GUI_UPDATE_ACTION, PAUSE_ACTION, PLAY_ACTION and DELETE_ACTION. Without a
     * bound activity, every view update is skipped.
     */
    class GuiReceiver : BroadcastReceiver() {
        private var playerActivity: CurrentMusicPlayerActivity? = null
        fun setPlayerActivity(playerActivity: CurrentMusicPlayerActivity) {
            this.playerActivity = playerActivity
        }

        private var actualTime = 0
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "GUI_UPDATE_ACTION") {
                if (intent.hasExtra("TOTAL_TIME_VALUE_EXTRA")) {
                    val maxTime =
                        intent.getIntExtra("TOTAL_TIME_VALUE_EXTRA", 0) / 1000
                    playerActivity?.binding?.progress?.max = maxTime
                    val maxTimeDescription =
                        getTimeString(maxTime)
                    playerActivity?.binding?.txtMaxTime?.text = maxTimeDescription
                }
                if (intent.hasExtra("ACTUAL_TIME_VALUE_EXTRA")) {
                    // Returning here also skips any cover, title and artist extras in the same
                    // intent while the user drags.
                    if (playerActivity?.blockGUIUpdate == true) return
                    actualTime = intent.getIntExtra("ACTUAL_TIME_VALUE_EXTRA", 0) / 1000
                    val timeDescription =
                        getTimeString(actualTime)
                    playerActivity?.binding?.progress?.progress = actualTime
                    playerActivity?.binding?.txtCurrentTime?.text = timeDescription
                }
                // Guards the Glide loads and the direct binding accesses below against an activity
                // that is already destroyed.
                if (playerActivity != null && !playerActivity!!.isDestroyed)
                    if (intent.hasExtra("COVER_URL_EXTRA")) {
                        // The non-null assertion below throws if the extra is present but holds
                        // null.
                        val coverImage = intent.getStringExtra("COVER_URL_EXTRA")
                        Glide.with(playerActivity!!.binding.imgSmallCoverImage).load(
                            Uri.parse(coverImage!!)
                        )
                            .placeholder(R.drawable.app_icon)
                            .into(playerActivity!!.binding.imgSmallCoverImage)
                        Glide.with(playerActivity!!.binding.imgFullScreen).load(
                            getCoverImageDrawable(
                                Uri.parse(coverImage), context
                            )
                        )
                            .transform(BlurTransformation(context))
                            .into(playerActivity!!.binding.imgFullScreen)
                        playerActivity!!.binding.txtSongName.text = intent.getStringExtra("TITLE_EXTRA")
                        playerActivity!!.binding.txtArtistName.text = intent.getStringExtra("ARTIST_EXTRA")
                    }
            }
            if (intent.action == "PAUSE_ACTION") {
                // Setting the toggle here fires its listener, which debounces and then sends the
                // matching pause or play back to the service.
                playerActivity?.binding?.tbPlayPause?.isChecked = false
            }
            if (intent.action == "PLAY_ACTION") {
                playerActivity?.binding?.tbPlayPause?.isChecked = true
            }
            if (intent.action == "DELETE_ACTION") {
                // Closes the screen when it is bound. Otherwise it asks the service to broadcast
                // its info again.
                if (playerActivity != null) playerActivity!!.finish()
                else PlayerService.startActionSendInfoBroadcast(context)
            }
        }
    }

    fun next() {
        PlayerService.startActionNextSong(
            this
        )
        // Asks for a fresh info broadcast, so the receiver updates the cover, title and times for
        // the new song.
        PlayerService.startActionSendInfoBroadcast(
            this
        )
    }

    private fun previous() {
        PlayerService.startActionPreviousSong(
            this
        )
        PlayerService.startActionSendInfoBroadcast(
            this
        )
    }

    override fun onDestroy() {
        isOpen = false
        // Runs after isOpen is cleared, so the notification update happens with the screen already
        // marked closed.
        PlayerService.notifyNotification(this)
        super.onDestroy()
    }
}
