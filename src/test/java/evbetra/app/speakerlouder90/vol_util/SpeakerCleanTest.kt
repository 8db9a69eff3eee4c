/*
 * Starts an earpiece clean from the SpeakerCleanFragment in HomeActivity, saving every progress
 * value and the number of values seen when the completion callback runs. The audio mode must be
 * MODE_IN_COMMUNICATION as soon as clean returns. After two minutes of main looper time, progress
 * must rise strictly to 1000, completion must follow the last value, and the mode must be back to
 * MODE_NORMAL.
 */
package evbetra.app.speakerlouder90.vol_util

import android.media.AudioManager
import android.os.Looper
import evbetra.app.speakerlouder90.activities.HomeActivity
import evbetra.app.speakerlouder90.fragments.SpeakerCleanFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeakerCleanTest {

    @Test
    fun earpieceRunReportsRisingProgressToItsEndThenCompletesAndRestoresTheRoute() {
        // The old home's cleaner tab hosts the run.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = home.supportFragmentManager.fragments.first { it is SpeakerCleanFragment }
        val audio = home.getSystemService(AudioManager::class.java)
        val seen = ArrayList<Int>()
        // Stays -1 if the completion callback never runs.
        var completedAfter = -1

        SpeakerClean.getInstance().clean(host, SpeakerClean.SpeakerType.EAR_SPEAKER, SpeakerClean.CleanType.FIRST_TIME,
            { completedAfter = seen.size }, { seen.add(it) })
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        // Runs every task due within two minutes of looper time without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))

        // Each value must be greater than the one before it; last() throws on an empty list, so at
        // least one progress value is required.
        assertTrue(seen.zipWithNext().all { (a, b) -> a < b })
        assertEquals(1000, seen.last())
        assertEquals(seen.size, completedAfter)
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    }
}
