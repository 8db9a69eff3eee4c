/*
 * Drives the equalizer tab EqFragment, opened through NewHomeActivity's navigation or
 * HomeActivity's tabs, and checks what it writes to the app's preference manager and to SystemEq's
 * static effects. Band levels are kept under "current_eq_0" to "current_eq_4" around zero, while
 * the sliders run with 1500 in the middle, so a slider at 1800 stores 300. Presets are a
 * CustomSound list under "saved_custom_eq_list_", and the chosen index is kept in "selected_eq_".
 * runStartedService runs SoundService from the intent the fragment sent, so the real effects get
 * the stored values.
 */
package evbetra.app.speakerlouder90.fragments

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.reloudly.util.AppVar
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.HomeActivity
import evbetra.app.speakerlouder90.models.CustomSound
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.vol_util.SystemEq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EqFragmentTest {
    /**
     * Read through getters so each use takes the application instance of the test that is running.
     */
    private val app get() = ApplicationGlobal.instance
    private val prefs get() = app.sharedPrefManager

    /** SystemEq's effects and the service flag are static, so each test starts them afresh. */
    @Before
    fun freshEffects() {
        AppVar.setServiceStarted(false)
        SystemEq.equalizer = null
        SystemEq.bassBoost = null
        SystemEq.virtualizer = null
    }

    private fun openEq(): EqFragment {
        val activity = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.eqFragmentNew).performClick()
        idle()
        // The tab lives inside a navigation host, and the destination on screen is the host's
        // primary navigation fragment.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        return host.childFragmentManager.primaryNavigationFragment as EqFragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun bands() = (0..4).map { prefs.getInt("current_eq_$it") }
    /**
     * The stored list comes back untyped, so each element is cast to CustomSound.
     */
    private fun presets() = prefs.getListObject("saved_custom_eq_list_", CustomSound::class.java).map { it as CustomSound }
    /**
     * For example, kind "default" writes "default_eq_0" through "default_eq_4" in the given order.
     */
    private fun putBands(kind: String, levels: List<Int>) = levels.forEachIndexed { i, l -> prefs.putInt("${kind}_eq_$i", l) }
    private fun <T : View> inDialog(id: Int): T = ShadowDialog.getLatestDialog().findViewById(id)

    /** The row of the shown preset list, scrolled into view (the list is redrawn on the next frame). */
    private fun presetRow(f: EqFragment, position: Int, open: Boolean = true): View {
        if (open) f.binding.spinnerTitle.performClick()
        // The preset list is shown in the fragment's alertDialog, in its recycler_all_audio list.
        val list = f.alertDialog!!.findViewById<RecyclerView>(R.id.recycler_all_audio)
        list.scrollToPosition(position)
        // Advancing the looper clock 100 ms runs the frame that lays out the scrolled row. Without
        // it, findViewHolderForAdapterPosition would find no holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger tap: the view is pressed while its click runs. */
    private fun tap(v: View) {
        v.isPressed = true
        v.performClick()
        v.isPressed = false
        idle()
    }

    /**
     * A down then an up at the same point is a tap at (x, y), which the vertical bars and the
     * dials take as a position to jump to.
     */
    private fun touch(v: View, x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        idle()
    }

    /** The fragment shows its save messages from a coroutine after 100 ms. */
    private fun awaitToast(): String {
        // The count taken first makes sure an older toast is not mistaken for the new one. After
        // about 2 s the method returns "no toast", so the assert fails with readable text.
        val shown = ShadowToast.shownToastCount()
        repeat(200) {
            if (ShadowToast.shownToastCount() > shown) return ShadowToast.getTextOfLatestToast()
            Thread.sleep(10)
            idle()
        }
        return "no toast"
    }

    /** Follows the app's start of the sound service. */
    private fun runStartedService() {
        val intent = shadowOf(app).nextStartedService
        assertEquals(SoundService::class.java.name, intent.component!!.className)
        Robolectric.buildService(SoundService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun firstOpenSeedsPresetsAndDoneAppliesOne() {
        putBands("default", listOf(0, 0, 0, 0, 0))
        // Default bands are flat and current bands are 300, 0, -300, 0, 0, so the seeding below
        // can tell which set it used.
        putBands("current", listOf(300, 0, -300, 0, 0))
        val f = openEq()
        val seeded = presets()
        assertEquals(f.resources.getStringArray(R.array.eqSounds).toList(), seeded.map { it.eqName })
        // 23 presets are seeded, one per name in R.array.eqSounds.
        assertEquals(23, seeded.size)
        // Normal and Custom take the current bands as slider positions.
        for (i in listOf(0, 22)) assertEquals(listOf(1800, 1500, 1200, 1500, 1500),
            seeded[i].run { listOf(row_one, row_two, row_three, row_four, row_five) })

        presetRow(f, 1).performClick()
        val classical = f.resources.getIntArray(R.array.classical).toList()
        assertEquals(1, prefs.getInt("selected_eq_"))
        assertEquals("Classical", f.binding.spinnerTitle.text)
        // Each Classical slider value minus 1500 becomes the stored band level.
        assertEquals(classical.map { it - 1500 }, bands())
        assertEquals(classical, f.binding.run { listOf(seekEq1, seekEq2, seekEq3, seekEq4, seekEq5) }.map { it.sProgress })
        // The list opens again with the chosen preset marked.
        assertTrue(presetRow(f, 1, open = false).findViewById<TextView>(R.id.tv_title).isSelected)
        assertFalse(presetRow(f, 0, open = false).findViewById<TextView>(R.id.tv_title).isSelected)

        // A deleted preset stays deleted when the tab opens again; nothing is seeded twice.
        presetRow(f, 0, open = false).findViewById<View>(R.id.iv_delete).performClick()
        inDialog<View>(R.id.btn_ok).performClick()
        // Opening the tab again must not seed a second time, so the list is the seeded one without
        // its first entry.
        openEq()
        assertEquals(seeded.drop(1).map { it.eqName }, presets().map { it.eqName })
    }

    @Test
    fun saveRefusesUnchangedEmptyAndTakenNamesThenInsertsAtTop() {
        val f = openEq()
        // With the bands untouched, save is refused with can_not_save and no dialog is opened.
        f.binding.btnSave.performClick()
        assertEquals(f.getString(R.string.can_not_save), ShadowToast.getTextOfLatestToast())

        val bar = f.binding.seekEq3.findViewById<View>(R.id.vertical_seek_bar)
        touch(bar, bar.width / 2f, bar.height / 4f)
        // The bands after the touch are captured as slider values, the form the new preset must
        // store.
        val saved = bands().map { it + 1500 }
        f.binding.btnSave.performClick()
        idle()
        val name = inDialog<EditText>(R.id.edt_preset_name)
        inDialog<View>(R.id.btn_save).performClick()
        // An empty name sets an error on the field, and the dialog stays open.
        assertEquals(f.getString(R.string.name_cant_empty), name.error)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        name.setText("Rock")
        inDialog<View>(R.id.btn_save).performClick()
        // Rock is one of the seeded names, so it is refused and the list keeps 23 entries.
        assertEquals(f.getString(R.string.preset_already_exists, "Rock"), awaitToast())
        assertEquals(23, presets().size)

        f.binding.btnSave.performClick()
        idle()
        // The spaces around " Mine " are dropped: both the toast and the stored preset use "Mine".
        inDialog<EditText>(R.id.edt_preset_name).setText(" Mine ")
        inDialog<View>(R.id.btn_save).performClick()
        assertEquals(f.getString(R.string.saved_successfully, "Mine"), awaitToast())
        val list = presets()
        assertEquals(24, list.size)
        // The new preset is inserted at index 0 with the touched slider values and its final flag
        // true, and Normal moves to index 1.
        assertEquals(CustomSound("Mine", saved[0], saved[1], saved[2], saved[3], saved[4], true), list[0])
        assertEquals("Normal", list[1].eqName)
        // The selection is set to index 0, the new preset, and its name becomes the title.
        assertEquals(0, prefs.getInt("selected_eq_"))
        assertEquals("Mine", f.binding.spinnerTitle.text)
    }

    /** Driven from the older home's tabs, whose toolbar and tabs place the preset list too. */
    @Test
    fun deletingMovesTheSelection() {
        // B at 2000 is the selected index 1, so opening the tab applies 2000 - 1500 = 500 to every
        // band.
        prefs.putListObject("saved_custom_eq_list_", arrayListOf(
            CustomSound("A", 1000, 1000, 1000, 1000, 1000, true), CustomSound("B", 2000, 2000, 2000, 2000, 2000, true),
            CustomSound("Normal", 1500, 1500, 1500, 1500, 1500, false), CustomSound("Classical", 1500, 1500, 1500, 1500, 1500, false)))
        prefs.putInt("selected_eq_", 1)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Tab 1 of the older home is the equalizer.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        idle()
        val f = home.supportFragmentManager.fragments.filterIsInstance<EqFragment>().single()
        assertEquals(List(5) { 500 }, bands())

        // Deleting the selected B selects the first preset and applies it.
        presetRow(f, 1).findViewById<View>(R.id.iv_delete).performClick()
        inDialog<View>(R.id.btn_ok).performClick()
        assertEquals(listOf("A", "Normal", "Classical"), presets().take(3).map { it.eqName })
        assertEquals(0, prefs.getInt("selected_eq_"))
        assertEquals("A", f.binding.spinnerTitle.text)
        assertEquals(List(5) { -500 }, bands())

        // Deleting one before the selected Classical keeps Classical selected.
        presetRow(f, 2, open = false).performClick()
        presetRow(f, 0, open = false).findViewById<View>(R.id.iv_delete).performClick()
        inDialog<View>(R.id.btn_ok).performClick()
        assertEquals(1, prefs.getInt("selected_eq_"))
        assertEquals("Classical", presets()[1].eqName)
    }

    @Test
    fun bandSliderStoresTheLevelAndUnmutesAndTheServiceAppliesIt() {
        // The tab starts muted, so the test can show that moving a band lifts the mute.
        prefs.putBoolean("eq_mute", true)
        val f = openEq()
        val bar = f.binding.seekEq2.findViewById<View>(R.id.vertical_seek_bar)
        // Touching the second bar a quarter of the way down from its top sets a level above 500.
        touch(bar, bar.width / 2f, bar.height / 4f)
        val level = prefs.getInt("current_eq_1")
        assertTrue(level > 500)
        assertEquals(f.binding.seekEq2.sProgress - 1500, level)
        assertFalse(f.systemEq.mute)

        runStartedService()
        // Once the service runs, the live equalizer's band 1 holds the stored level, converted to
        // a Short.
        assertEquals(level.toShort(), SystemEq.equalizer!!.getBandLevel(1))
    }

    @Test
    fun leavingTheTabKeepsEachBandAndTheSwitch() {
        // My Loud Mix stores 2000, 1000, 1500, 1500, 1500, which gives levels 500, -500, 0, 0, 0
        // relative to 1500.
        prefs.putListObject("saved_custom_eq_list_", arrayListOf(CustomSound("My Loud Mix", 2000, 1000, 1500, 1500, 1500, true),
            CustomSound("Custom", 1500, 1500, 1500, 1500, 1500, false)))
        var f = openEq()
        val activity = f.requireActivity()
        // The switch tap makes the fragment send a start intent for the sound service, which
        // runStartedService then runs.
        tap(f.binding.switchEq)
        runStartedService()
        // Going to the music tab and back builds a new EqFragment, so each result must be checked
        // on the fragment that is returned.
        val backToEq = {
            activity.findViewById<View>(R.id.musicFragmentNew).performClick()
            idle()
            activity.findViewById<View>(R.id.eqFragmentNew).performClick()
            idle()
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            host.childFragmentManager.primaryNavigationFragment as EqFragment
        }
        f = backToEq()
        val levels = listOf(500, -500, 0, 0, 0)
        assertEquals(levels, bands())
        assertEquals(levels, f.binding.run { listOf(seekEq1, seekEq2, seekEq3, seekEq4, seekEq5) }.map { it.sProgress - 1500 })
        // The kept levels must hold in three places: the preferences, the rebuilt sliders and the
        // live equalizer.
        assertEquals(levels, (0..4).map { SystemEq.equalizer!!.getBandLevel(it.toShort()).toInt() })

        tap(f.binding.switchEq)
        f = backToEq()
        assertFalse(f.binding.switchEq.isChecked)
        // Switching off survives leaving the tab: the switch comes back unchecked and "eq_mute"
        // stays true.
        assertTrue(prefs.getBoolean("eq_mute", false))
    }

    @Test
    fun dialsStoreBassAndVirtualizerAndTheSwitchMutesAndRestores() {
        putBands("default", listOf(-300, -100, 0, 100, 300))
        // Default bands slope from -300 to 300 and current bands are flat, so the checks below can
        // tell which set the switch applied.
        putBands("current", listOf(0, 0, 0, 0, 0))
        val f = openEq()
        val bass = f.binding.boostBass
        val virtualizer = f.binding.boostVirtualizer
        // A tap at the top middle of the bass dial gives 50. A tap at the right middle of the
        // virtualizer dial gives 83.
        touch(bass, bass.width / 2f, 0f)
        touch(virtualizer, virtualizer.width.toFloat(), virtualizer.height / 2f)
        assertEquals(50, f.systemBoost.currentBass)
        assertEquals(83, f.systemBoost.currentVirtualizer)
        // The bass dial's 50 shows up as strength 500 on the live bass boost.
        assertEquals(500, SystemEq.bassBoost!!.roundedStrength.toInt())

        runStartedService()
        assertTrue(f.binding.switchEq.isChecked)
        // The service sets the effects up again without resetting the bass strength.
        assertEquals(500, SystemEq.bassBoost!!.roundedStrength.toInt())

        tap(f.binding.switchEq)
        assertFalse(f.binding.switchEq.isChecked)
        assertTrue(prefs.getBoolean("eq_mute", false))
        // Switching off writes the default bands over the current ones, and both dials show 0 with
        // bass strength 0. systemBoost still holds 50, which is what switching back on restores.
        assertEquals(listOf(-300, -100, 0, 100, 300), bands())
        assertEquals(listOf(0, 0), listOf(bass.progress, virtualizer.progress))
        assertEquals(0, SystemEq.bassBoost!!.roundedStrength.toInt())
        assertEquals(50, f.systemBoost.currentBass)

        // Clearing the recorded starts makes the final runStartedService take the start sent by
        // switching back on.
        shadowOf(app).clearStartedServices()
        tap(f.binding.switchEq)
        assertTrue(f.binding.switchEq.isChecked)
        assertFalse(prefs.getBoolean("eq_mute", true))
        // Switching on restores the flat current bands, both dials, and bass strength 500.
        assertEquals(listOf(0, 0, 0, 0, 0), bands())
        assertEquals(listOf(50, 83), listOf(bass.progress, virtualizer.progress))
        assertEquals(500, SystemEq.bassBoost!!.roundedStrength.toInt())
        runStartedService()
    }
}
