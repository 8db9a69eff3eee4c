package evbetra.app.speakerlouder90.fragments

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.HomeActivity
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
        for (name in listOf("Rock", "Rock")) {
            tab.findViewById<View>(R.id.txt_create_playlist).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.edt_create_playlist).setText(name)
            dialog.findViewById<View>(R.id.btn_save).performClick()
            idleUntil { !dialog.isShowing }
        }
        assertEquals(true, toastIs(R.string.playlist_already_created))
        val list = tab.findViewById<RecyclerView>(R.id.recycler_play_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        assertEquals(1, list.childCount)
        assertEquals("Rock", list.getChildAt(0).findViewById<TextView>(R.id.txtPlaylistName).text)
    }
}
