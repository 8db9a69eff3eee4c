/*
 * Runs the full-screen player together with PlayerService. setUp puts two WAV songs into the Media
 * provider. playFirstSong goes from StartActivity to NewHomeActivity, opens the audio tab and taps
 * the first row to open CurrentMusicPlayerActivity. Robolectric does not run started services, so
 * serve pops each PlayerService intent and hands it to one service instance. idleUntil alternates
 * looper idling, serving and real sleeps, so ExoPlayer's own threads can advance. The tests read
 * state from PlayerService's static player and currentSong, the screen's binding and notification
 * 111.
 */
package evbetra.app.speakerlouder90.activities

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.reloudly.fragments.AudioPlayerFragmentNewTest.Media
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.host.assertNoCrash
import evbetra.app.speakerlouder90.music_player.AudioFileUtil
import evbetra.app.speakerlouder90.music_player.PlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CurrentMusicPlayerActivityTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Created on the first PlayerService intent and destroyed in tearDown. It is shared by all
     * later intents in the test.
     */
    private var service: ServiceController<PlayerService>? = null
    /**
     * Increases by one per command, as the system numbers start requests.
     */
    private var startId = 0
    private lateinit var media: Media

    @Before
    fun setUp() {
        // "media" is the MediaStore authority, so the app's MediaStore queries reach this
        // provider.
        media = Robolectric.buildContentProvider(Media::class.java).create("media").get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS
        )
        // The default preferences file. With is_first_install false, StartActivity goes straight
        // to the home screen, as playFirstSong expects. commit writes synchronously, before any
        // activity reads it.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putBoolean("is_first_install", false).commit()
        // 8 kHz mu-law WAV files: Alpha lasts 30 s, Beta 1 s. No decoder takes mu-law here, so
        // ExoPlayer plays them on its own clock, which the test advances, instead of at once.
        for ((id, song) in listOf("Alpha" to 8000 * 30, "Beta" to 8000).withIndex()) {
            // A 44-byte header followed by song.second payload bytes, which allocate leaves zero.
            // The RIFF length field is the file size minus 8, that is 36 plus the payload.
            val b = ByteBuffer.allocate(44 + song.second).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray())
                .putInt(36 + song.second).put("WAVEfmt ".toByteArray()).putInt(16).putShort(7).putShort(1).putInt(8000)
                .putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(song.second)
            val file = File(app.filesDir, "${song.first}.wav").apply { writeBytes(b.array()) }
            // withIndex gives Alpha id 0 and Beta id 1. That order makes Alpha the first row and
            // Beta position 1.
            media.db.execSQL("INSERT INTO audio VALUES(?,?,?,?,?,?,?,?)", arrayOf(id, song.first, "Artist", "Album", id, file.path, 1000, 1))
        }
    }

    /** The service ends with the test, releasing its player, which outlives it in PlayerService.player. */
    @After
    fun tearDown() {
        service?.destroy()
    }

    /** Runs the app's startService intents for PlayerService in one service, as the system would. */
    private fun serve() {
        while (true) {
            // Each loop takes one intent off the queue; it stops once the queue is empty.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break
            // Intents for other services are dropped from the queue without being run.
            if (intent.component?.className != PlayerService::class.java.name) continue
            // Only the first PlayerService intent creates the service; later ones reach the same
            // instance, as with a running service.
            if (service == null) service = Robolectric.buildService(PlayerService::class.java, intent).create()
            service!!.get().onStartCommand(intent, 0, ++startId)
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        // At most 500 rounds, each advancing 10 ms of virtual time and sleeping 10 ms of real
        // time: about 5 s of each before failing with "timed out".
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            serve()
            if (done()) return
            // The real sleep gives ExoPlayer's playback thread time to post its results to the
            // main looper.
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun rows(list: RecyclerView): List<View> {
        // RecyclerView creates its rows only after measure and layout. A 1000 by 5000 layout
        // leaves room for both rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Starts the app as a returning user, opens the audio tab and taps the first song. */
    private fun playFirstSong(): CurrentMusicPlayerActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The home screen is built from the intent StartActivity queued, so its extras match a
        // real start.
        val home = Robolectric.buildActivity(NewHomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        home.findViewById<View>(R.id.videoFragmentNew).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.findViewById<RecyclerView>(R.id.recycler_audio_player)
        // The songs load asynchronously; the tap waits until both rows exist.
        idleUntil { rows(list).size == 2 }
        rows(list)[0].performClick()
        // The row's click queues the player screen's intent, which is then built by hand with that
        // intent.
        val open = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(CurrentMusicPlayerActivity::class.java, open).setup().get()
    }

    /**
     * Notification 111 is the one PlayerService posts. Its actions are checked by title, and index
     * 1 is the play or pause action.
     */
    private fun notificationActions() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(111).actions

    @Test
    fun playsFirstSongPausesAndResumes() {
        val screen = playFirstSong()
        // Waits both for the screen to show the title and for the player to actually play.
        idleUntil { screen.binding.txtSongName.text == "Alpha" && PlayerService.player?.isPlaying == true }
        assertEquals("Alpha", PlayerService.currentSong!!.title)
        assertEquals(listOf("Previous", "Pause", "Next"), notificationActions().map { it.title })
        assertTrue(screen.binding.tbPlayPause.isChecked)

        // Unplugging the headset pauses; the service's PAUSE_ACTION unchecks the screen's toggle.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // The noisy broadcast reaches the service, which pauses. Its PAUSE_ACTION then unchecks
        // the toggle, so the screen follows the service.
        idleUntil { !screen.binding.tbPlayPause.isChecked }
        assertFalse(PlayerService.player!!.isPlaying)
        assertEquals(listOf("Previous", "Play", "Next"), notificationActions().map { it.title })
        // The notification's Play resumes, and the screen follows.
        notificationActions()[1].actionIntent.send()
        idleUntil { screen.binding.tbPlayPause.isChecked && PlayerService.player!!.isPlaying }

        // Two quick taps send only the last state, after 300 ms.
        screen.binding.tbPlayPause.performClick()
        screen.binding.tbPlayPause.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // generateSequence stops at the first null, draining the queue. serve has not run since
        // the taps, so the queue holds only what the taps sent.
        val sent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.map { it.action }
        // Checked, unchecked, checked: only the final playing state is sent, as one ACTION_PLAY.
        assertEquals(listOf(PlayerService.ACTION_PLAY), sent.toList())
    }

    @Test
    fun nextMovesTheServiceAndTheScreenStopsAtTheEnds() {
        val screen = playFirstSong()
        idleUntil { PlayerService.player?.isPlaying == true }
        screen.binding.imgPrevious.performClick()
        // Alpha has no song before it, so Previous shows a toast and the song does not change.
        assertEquals("No more songs", ShadowToast.getTextOfLatestToast())
        screen.binding.imgNext.performClick()
        idleUntil { screen.binding.txtSongName.text == "Beta" }
        assertEquals("Beta", PlayerService.currentSong!!.title)
        // The notification opens the player at the song now playing, through an immutable intent.
        idleUntil { PlayerService.player?.isPlaying == true }
        val tap = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(111).contentIntent
        assertTrue(shadowOf(tap).isImmutable)
        // "1" is Beta's position, passed as a string extra.
        assertEquals("1", shadowOf(tap).savedIntent.getStringExtra("clickPosition"))
        ShadowToast.reset()
        // Beta is the last song, so Next shows the toast and starts no service. peek checks the
        // queue without removing anything.
        screen.binding.imgNext.performClick()
        assertEquals("No more songs", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService())
        // The service itself wraps around when the last song ends.
        idleUntil { PlayerService.currentSong!!.title == "Alpha" }
    }

    @Test
    fun aPauseHoldsThroughFocusChangesAndASeek() {
        val screen = playFirstSong()
        idleUntil { PlayerService.player?.isPlaying == true }
        // The service instance; its focus callback is called directly instead of through
        // AudioManager.
        val player = service!!.get()
        // A call takes the focus for a while and gives it back: playback resumes.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        // A transient loss clears playWhenReady at once, before any idling.
        assertFalse(PlayerService.player!!.playWhenReady)
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idleUntil { PlayerService.player!!.isPlaying && screen.binding.tbPlayPause.isChecked }

        // The user pauses: neither a later duck and regain nor a seek resumes.
        screen.binding.tbPlayPause.performClick()
        // The user's pause reaches the service through serve inside idleUntil.
        idleUntil { !PlayerService.player!!.playWhenReady }
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertFalse(PlayerService.player!!.playWhenReady)
        PlayerService.startActionSeekTo(app, 5000)
        // Waits until the seek has finished, which means READY at 5000 ms or later, so the seek
        // had its chance to resume playback.
        idleUntil { PlayerService.player!!.run { playbackState == Player.STATE_READY && currentPosition >= 5000 } }
        assertFalse(PlayerService.player!!.playWhenReady)
        assertFalse(screen.binding.tbPlayPause.isChecked)
    }

    @Test
    fun closingBeforeTheSongsLoadIsSafeAndTheReceiverGoesWithTheScreen() = assertNoCrash {
        // The songs are read from MediaStore (not from an earlier load), and that read waits.
        ReflectionHelpers.setStaticField(AudioFileUtil::class.java, "cached", null)
        val gate = CountDownLatch(1).also { media.gate = it }
        // Opened directly with clickPosition 1 and no service running, so the screen is created
        // while its songs are still loading.
        val screen = Robolectric.buildActivity(CurrentMusicPlayerActivity::class.java,
            Intent(app, CurrentMusicPlayerActivity::class.java).putExtra("clickPosition", "1")).setup()
        val receivers = { shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.count { it.broadcastReceiver is CurrentMusicPlayerActivity.GuiReceiver } }
        // A pause and resume must not leave a second receiver registered.
        screen.pause().resume()
        assertEquals(1, receivers())
        // After destroy, no GuiReceiver remains registered.
        screen.pause().stop().destroy()
        assertEquals(0, receivers())
        // Released only after destroy, so the load finishes for a screen that is already gone.
        gate.countDown()
    }
}
