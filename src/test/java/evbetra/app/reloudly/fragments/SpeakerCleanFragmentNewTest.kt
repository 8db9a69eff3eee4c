/*
 * Drives the cleaner tab of NewHomeActivity with Robolectric's main looper paused, so posted work
 * runs only when the test idles it or moves its virtual clock. openCleanerAndStart builds the home
 * screen, switches to the tab, taps start and confirms the tips dialog. The tests then advance the
 * clock to watch the progress bar and the question dialog. askedWhetherItWorked scans every dialog
 * shown so far for an open one whose title is the did_it_worked string. One test covers a full run
 * and its retry; the other checks that stopping, or switching tabs, drops the pending completion.
 */
package evbetra.app.reloudly.fragments

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The cleaner tab of the home screen. */
@RunWith(RobolectricTestRunner::class)
class SpeakerCleanFragmentNewTest {
    /**
     * The getter fetches the shadow again on each use. Nothing posted to the main looper runs
     * until idle or idleFor is called here.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Set only by openCleanerAndStart, so view and askedWhetherItWorked must not run before it.
     */
    private lateinit var home: Activity

    /**
     * T is inferred at each call site. A view of another class fails with ClassCastException where
     * the result is used.
     */
    private fun <T : View> view(id: Int): T = home.findViewById(id)

    private fun openCleanerAndStart() {
        home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        // The tab click commits a fragment change. The idle below lets it finish, so btn_start is
        // found in the cleaner's layout.
        view<View>(R.id.cleanFragmentNew).performClick()
        looper.idle()
        view<View>(R.id.btn_start).performClick()
        // The tips dialog's Start.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the dialog's Start posted, which begins the cleaning run.
        looper.idle()
    }

    /**
     * getShownDialogs keeps dismissed dialogs too, hence the isShowing check. A dialog with no
     * alert title view is counted as not matching instead of throwing.
     */
    private fun askedWhetherItWorked() = ShadowDialog.getShownDialogs().any {
        it.isShowing && (it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text ?: "") ==
            home.getString(R.string.did_it_worked)
    }

    @Test
    fun cleanRunShowsProgressThenAsksWhetherItWorked() {
        openCleanerAndStart()
        // While a run is going, the speaker choice is locked.
        assertFalse(view<View>(R.id.rb_speaker).isEnabled)
        // Each step waits for the next frame once the label has changed: follow the bar, not the clock.
        while (view<ProgressBar>(R.id.pb_clean).progress < 550) looper.idleFor(Duration.ofMillis(10))
        // The loop stops at the first 10 ms step where progress is at least 550. Asserting
        // equality then shows the bar stops exactly on 550 rather than jumping past it.
        assertEquals(550, view<ProgressBar>(R.id.pb_clean).progress)
        // At progress 550 the label reads 55%, two newlines, then the cleaning string.
        assertEquals("55%\n\n" + home.getString(R.string.cleaning), view<TextView>(R.id.btn_progress).text.toString())
        assertFalse(askedWhetherItWorked())

        // Thirty virtual seconds let the rest of the run finish and the question dialog appear.
        looper.idleFor(Duration.ofSeconds(30))
        assertTrue(askedWhetherItWorked())
        assertEquals(View.VISIBLE, view<View>(R.id.btn_start).visibility)
        assertTrue(view<View>(R.id.rb_speaker).isEnabled)
        // "No, try again" runs the retry pass.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Three seconds into the retry, the bar is shown again and has moved off zero.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, view<View>(R.id.pb_clean).visibility)
        assertTrue(view<ProgressBar>(R.id.pb_clean).progress > 0)
    }

    @Test
    fun stopOrLeavingEndsTheRunWithNoCompletion() {
        openCleanerAndStart()
        // Stopped partway, five virtual seconds in.
        looper.idleFor(Duration.ofSeconds(5))
        // Stop resets at once: the start button returns and the bar goes back to 0.
        view<View>(R.id.btn_stop).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.btn_start).visibility)
        assertEquals(0, view<ProgressBar>(R.id.pb_clean).progress)
        // Two virtual minutes run everything still queued. The question never appearing shows the
        // run's pending steps were dropped.
        looper.idleFor(Duration.ofMinutes(2))
        assertFalse(askedWhetherItWorked())

        // Second run, in the same activity. The new tips dialog is the latest one, so its Start is
        // pressed.
        view<View>(R.id.btn_start).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idleFor(Duration.ofSeconds(5))
        // Switching to the boost tab mid-run must end the run just as Stop does.
        view<View>(R.id.boostFragmentNew).performClick()
        looper.idleFor(Duration.ofMinutes(2))
        assertFalse(askedWhetherItWorked())
    }
}
