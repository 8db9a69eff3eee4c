/*
 * Tests the audio-player tab end to end. The Media provider, registered under the "media"
 * authority, serves an audio table from in-memory SQLite, so the app's own selection and sort
 * order run as real SQL. Each test adds songs with song(), opens the tab by launching
 * StartActivity and then NewHomeActivity with the intent it started, and polls with idleUntil,
 * because loads run off the main thread and post their results back. Playlists are checked through
 * AppDatabase, and PlayerService.audioList shows the list the player was given.
 */
package evbetra.app.reloudly.fragments

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.CurrentMusicPlayerActivity
import evbetra.app.speakerlouder90.activities.StartActivity
import evbetra.app.speakerlouder90.music_player.PlayerService
import evbetra.app.speakerlouder90.music_player.room.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AudioPlayerFragmentNewTest {

    /** MediaStore's audio table, answered by real SQL so the app's selection and order apply. */
    class Media : ContentProvider() {
        /**
         * create(null) opens an in-memory database; the columns use the MediaStore names the app
         * queries, and columns with no declared type take any value.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, title, artist, album, album_id INTEGER, _data, duration INTEGER, is_music INTEGER)")
        }
        /** A song on the device: a file and its row. */
        fun song(context: Context, id: Long, title: String, music: Int = 1) {
            val file = File(context.filesDir, "$title.mp3").apply { writeBytes(ByteArray(16)) }
            // The row holds id, title, artist "Artist <id>", album, album_id equal to id, the file
            // path, a duration of 61000 ms and the is_music flag. For example, song(2, "Alpha")
            // writes Alpha.mp3 of 16 zero bytes to filesDir and adds a row with id 2.
            db.execSQL("INSERT INTO audio VALUES(?,?,?,?,?,?,?,?)", arrayOf(id, title, "Artist $id", "Album", id, file.path, 61000L, music))
        }
        /** When set, a query waits for it, as a slow device's would. */
        var gate: CountDownLatch? = null
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            db.query("audio", p, s, a, null, null, o).also { gate?.await() }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app: Context = RuntimeEnvironment.getApplication()
    private lateinit var media: Media

    @Before
    fun setUp() {
        media = Robolectric.buildContentProvider(Media::class.java).create("media").get()
        // Granting audio, camera and notification access lets the tab load with no prompt;
        // deniedAudioOffersSettingsAndLoadsOnReturn takes audio access away again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS
        )
        // The default preferences file is named after the package with "_preferences"; commit()
        // writes it before any activity starts, so the app takes the user as a returning one.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putBoolean("is_first_install", false).commit()
    }

    private fun song(id: Long, title: String, music: Int = 1) = media.song(app, id, title, music)

    private fun idleUntil(done: () -> Boolean) {
        // Drains the main looper up to 500 times with 10 ms sleeps in between, at least five
        // seconds of waiting, so work finished on background threads can post its results; an
        // AssertionError ends the test if the condition never holds.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Starts the app as a returning user and opens the audio-player tab. */
    private fun openAudioTab(): Activity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // NewHomeActivity is built from the intent StartActivity started, so it gets the same
        // extras the app would pass.
        val home = Robolectric.buildActivity(NewHomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        home.findViewById<View>(R.id.videoFragmentNew).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    private fun rows(list: RecyclerView): List<View> {
        // A zero spec is UNSPECIFIED in both directions, and the 5000 px height leaves room for
        // every row these tests create, so all of them become children.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.list(id: Int) = rows(findViewById(id))
    /**
     * Only the latest toast is compared, so an older toast with the same text does not count.
     */
    private fun toastIs(id: Int) = ShadowToast.getTextOfLatestToast() == app.getString(id)

    private fun createPlaylist(home: Activity, name: String) {
        home.findViewById<View>(R.id.txt_create_playlist).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_create_playlist).setText(name)
        dialog.findViewById<View>(R.id.btn_save).performClick()
    }

    @Test
    fun listShowsDeviceMusicByTitle() {
        song(1, "Zebra")
        song(2, "Alpha")
        song(3, "Ringtone", music = 0)
        val home = openAudioTab()
        // Song 3 has is_music 0 and is filtered out, and the list is sorted by title, so Alpha
        // comes before Zebra even though Zebra was inserted first.
        idleUntil { home.list(R.id.recycler_audio_player).size == 2 }
        assertEquals(listOf("Alpha", "Zebra"), home.list(R.id.recycler_audio_player).map { it.text(R.id.txtSongTitle) })
    }

    @Test
    fun createPlaylistRejectsEmptyAndTakenNames() {
        val home = openAudioTab()
        // A blank name is refused at once, so the toast needs no idling.
        createPlaylist(home, "  ")
        assertTrue(toastIs(R.string.fill_Playlist_name))
        // The padded name is trimmed: it is listed as "Rock", and the plain "Rock" that follows is
        // refused as taken.
        createPlaylist(home, " Rock ")
        idleUntil { toastIs(R.string.playlist_create_successfully) }
        createPlaylist(home, "Rock")
        idleUntil { toastIs(R.string.playlist_already_created) }
        // The dialog is expected to close even after the duplicate is refused, and only one
        // playlist remains.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(listOf("Rock"), home.list(R.id.recycler_play_list).map { it.text(R.id.txtPlaylistName) })
    }

    @Test
    fun songSavedInPlaylistShowsWhenOpenedAndGoesWithIt() {
        song(1, "Alpha")
        song(2, "Beta")
        val home = openAudioTab() as NewHomeActivity
        idleUntil { home.list(R.id.recycler_audio_player).size == 2 }
        // imgDelete on a song row adds the song to a playlist; with no playlist yet, a toast says
        // so.
        home.list(R.id.recycler_audio_player)[1].findViewById<View>(R.id.imgDelete).performClick()
        assertEquals("Create playlist first", ShadowToast.getTextOfLatestToast())

        createPlaylist(home, "Rock")
        idleUntil { home.list(R.id.recycler_play_list).size == 1 }
        home.list(R.id.recycler_audio_player)[1].findViewById<View>(R.id.imgDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The playlist picker is a DialogFragment tagged "class" whose root view is the list of
        // playlists; picking row 0 saves Beta, the second song, and dismisses the picker.
        val sheet = home.supportFragmentManager.findFragmentByTag("class") as DialogFragment
        rows(sheet.requireView() as RecyclerView)[0].performClick()
        idleUntil { sheet.dialog == null }

        home.list(R.id.recycler_play_list)[0].performClick()
        // Tapping the playlist opens a dialog listing its songs, which loads in the background, so
        // the test waits for the list view to appear.
        idleUntil { ShadowDialog.getLatestDialog().findViewById<View?>(R.id.recycler_all_audio) != null }
        val songs = rows(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_all_audio))
        assertEquals(listOf("Beta"), songs.map { it.text(R.id.txtSongTitle) })
        songs[0].performClick()
        // Playing from the playlist hands PlayerService only that playlist's songs and starts the
        // service.
        assertEquals(listOf("Beta"), PlayerService.audioList.map { it.title })
        assertEquals(PlayerService::class.java.name, shadowOf(home).nextStartedService.component!!.className)

        // The playlist id is read before deleting, so its songs can still be looked up afterwards.
        val id = runBlocking(Dispatchers.IO) { AppDatabase.getAll()[0].id }
        home.list(R.id.recycler_play_list)[0].findViewById<View>(R.id.imgDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        idleUntil { home.list(R.id.recycler_play_list).isEmpty() }
        // Deleting the playlist removes its saved songs as well as the playlist row.
        assertTrue(runBlocking(Dispatchers.IO) { AppDatabase.getAll().isEmpty() && AppDatabase.getSongs(id).isEmpty() })
    }

    @Test
    fun tapOpensPlayerAtThatSong() {
        song(1, "Alpha")
        song(2, "Beta")
        val home = openAudioTab()
        idleUntil { home.list(R.id.recycler_audio_player).size == 2 }
        home.list(R.id.recycler_audio_player)[1].performClick()
        val open = shadowOf(home).nextStartedActivity
        assertEquals(CurrentMusicPlayerActivity::class.java.name, open.component!!.className)
        // The tapped position is passed as a string extra, and audioList keeps the list's title
        // order, so index 1 is Beta.
        assertEquals("1", open.getStringExtra("clickPosition"))
        assertEquals("Beta", PlayerService.audioList[1].title)
    }

    @Test
    fun loadingAgainRefillsThePlayersListOnTheMainThread() {
        song(1, "Alpha")
        val home = openAudioTab() as NewHomeActivity
        idleUntil { home.list(R.id.recycler_audio_player).size == 1 }
        home.list(R.id.recycler_audio_player)[0].performClick()
        // The tab's view is made again, so the songs load again.
        song(2, "Beta")
        val tabs = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        val tab = tabs.primaryNavigationFragment!!
        // Detaching and attaching the tab destroys and recreates its view, which loads the songs
        // again and now finds Beta.
        tabs.beginTransaction().detach(tab).commitNow()
        tabs.beginTransaction().attach(tab).commitNow()
        Thread.sleep(300)
        // After 300 ms the new list has not reached the player, because it is handed over on the
        // main thread, and the looper has not been drained yet.
        assertEquals(listOf("Alpha"), PlayerService.audioList.map { it.title })
        idleUntil { PlayerService.audioList.map { it.title } == listOf("Alpha", "Beta") }
    }

    @Test
    fun deniedAudioOffersSettingsAndLoadsOnReturn() {
        song(1, "Alpha")
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val home = openAudioTab()
        val asked = shadowOf(home).lastRequestedPermission
        // Denial is sent back by hand, with -1 (PERMISSION_DENIED) for each permission that was
        // requested.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.storage_permission_msg), dialog.findViewById<TextView>(android.R.id.message)!!.text)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Started activities are taken one by one until the app-details settings screen turns up;
        // first() throws if none was started.
        val settings = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // A cancelled result is delivered, yet the list is expected to load, because the
        // permission is now granted.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null)
        idleUntil { home.list(R.id.recycler_audio_player).size == 1 }
    }
}
