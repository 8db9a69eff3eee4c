/*
 * Drives the audio-player tab of HomeActivity: creating playlists through its dialog, reloading
 * songs when the tab's view is rebuilt, and opening a stored playlist to play from it. Songs come
 * from the Media content provider double registered under "media", and playlists from the static
 * AppDatabase calls, which are filled before the activity starts. Loading runs off the main
 * thread, so results only land when the main looper is idled. For that reason the tests wait with
 * idleUntil rather than asserting at once.
 */
package evbetra.app.speakerlouder90.fragments

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import evbetra.app.reloudly.fragments.AudioPlayerFragmentNewTest
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.HomeActivity
import evbetra.app.speakerlouder90.music_player.PlayerService
import evbetra.app.speakerlouder90.music_player.room.AddSongPlaylistModel
import evbetra.app.speakerlouder90.music_player.room.AppDatabase
import evbetra.app.speakerlouder90.music_player.room.CreatePlaylistModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The old home's audio-player tab keeps its own playlist code. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerFragmentTest {

    /**
     * Each round idles the main looper, so results posted back from background threads get run,
     * then sleeps 10 ms. After 500 rounds, about 5 s, it gives up with an AssertionError.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun toastIs(id: Int) = ShadowToast.getTextOfLatestToast() == RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun createPlaylistTellsATakenName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = home.supportFragmentManager.fragments.first { it is AudioPlayerFragment }.requireView()
        // The same name is saved twice: the first round creates the playlist and the second must
        // be refused. Each round waits for the dialog to close, which this test expects in both
        // cases.
        for (name in listOf("Rock", "Rock")) {
            tab.findViewById<View>(R.id.txt_create_playlist).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.edt_create_playlist).setText(name)
            dialog.findViewById<View>(R.id.btn_save).performClick()
            idleUntil { !dialog.isShowing }
        }
        assertEquals(true, toastIs(R.string.playlist_already_created))
        val list = tab.findViewById<RecyclerView>(R.id.recycler_play_list)
        // The RecyclerView has no parent to size it, so it is measured and laid out by hand before
        // any rows exist. A 1000 by 5000 area leaves room for every row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        assertEquals(1, list.childCount)
        assertEquals("Rock", list.getChildAt(0).findViewById<TextView>(R.id.txtPlaylistName).text)
    }

    @Test
    fun loadingAgainRefillsTheListOnTheMainThread() {
        val app = RuntimeEnvironment.getApplication()
        // Registering the provider under the authority "media" is what lets the app's media
        // queries reach the songs added with song().
        val media = Robolectric.buildContentProvider(AudioPlayerFragmentNewTest.Media::class.java).create("media").get()
        media.song(app, 1, "Alpha")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = home.supportFragmentManager.fragments.first { it is AudioPlayerFragment } as AudioPlayerFragment
        idleUntil { tab.listAudio.size == 1 }
        // The tab's view is made again, so the songs load again.
        media.song(app, 2, "Beta")
        // Detaching and attaching the fragment rebuilds its view without removing the fragment,
        // and that rebuild starts a new load which sees Beta.
        home.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        home.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        // After 300 ms without idling the main looper, the list still holds only Alpha. This shows
        // the new result is handed over on the main thread, not swapped in from the background.
        Thread.sleep(300)
        assertEquals(listOf("Alpha"), tab.listAudio.map { it.title })
        idleUntil { tab.listAudio.map { it.title } == listOf("Alpha", "Beta") }
    }

    @Test
    fun tappingAPlaylistShowsItsSongsAndPlaysOne() {
        val app = RuntimeEnvironment.getApplication()
        val media = Robolectric.buildContentProvider(AudioPlayerFragmentNewTest.Media::class.java).create("media").get()
        media.song(app, 1, "Alpha")
        media.song(app, 2, "Beta")
        runBlocking(Dispatchers.IO) {
            AppDatabase.create(CreatePlaylistModel(name = "Gym Mix", createdAt = 0, updatedAt = 0))
            val playlist = AppDatabase.getAll()[0].id
            // Songs are added as media ids 2 then 1, so the dialog must list Beta before Alpha.
            // That order follows the playlist, not the media store.
            for (song in listOf(2L, 1L)) AppDatabase.addSong(AddSongPlaylistModel(0, playlist, song, "", 0, 0))
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.supportFragmentManager.fragments.first { it is AudioPlayerFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recycler_play_list)
        // The list is laid out again on each poll, because a row appears only after layout once
        // the adapter has its data.
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1000, 5000); list.childCount == 1 }
        list.getChildAt(0).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View?>(R.id.recycler_all_audio) != null }
        val songs = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_all_audio)
        songs.measure(0, 0)
        songs.layout(0, 0, 1000, 5000)
        assertEquals(listOf("Beta", "Alpha"), (0 until songs.childCount).map { songs.getChildAt(it).findViewById<TextView>(R.id.txtSongTitle).text })
        // Tapping the second row, Alpha, hands the whole playlist in its shown order to
        // PlayerService.audioList and starts the service.
        songs.getChildAt(1).performClick()
        assertEquals(listOf("Beta", "Alpha"), PlayerService.audioList.map { it.title })
        assertEquals(PlayerService::class.java.name, shadowOf(home).nextStartedService.component!!.className)
    }
}
