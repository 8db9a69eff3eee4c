/*
 * Exercises the booster tab of NewHomeActivity through its preset radio buttons and the settings
 * screen. Boost presets write "boost_value" into the default shared preferences and start
 * SoundService. A maximum boost set in SettingActivity makes higher presets be refused with a
 * toast. Volume presets set the music stream as a share of its maximum, and the stop button stops
 * the service while leaving the dial alone. runStartedService turns the start intent the app
 * issued into a running service, so its running state can be checked.
 */
package evbetra.app.speakerlouder90.fragments

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.SettingActivity
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.ui.BoostSeekBar
import evbetra.app.speakerlouder90.util.AppMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The booster tab, the start tab of NewHomeActivity. */
@RunWith(RobolectricTestRunner::class)
class BoostFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The app's default preferences live in the file named packageName plus "_preferences". They
     * are read directly here to see what the tab stored.
     */
    private val prefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A user's tap on a preset: the code only reacts to pressed buttons. */
    private fun press(activity: Activity, id: Int) {
        val button = activity.findViewById<RadioButton>(id)
        button.isPressed = true
        button.performClick()
        button.isPressed = false
        idle()
    }

    /** Runs the service the app asked for, as the system would. */
    private fun runStartedService(): ServiceController<SoundService> {
        val intent = shadowOf(app).nextStartedService
        assertEquals(SoundService::class.java.name, intent.component!!.className)
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        return Robolectric.buildService(SoundService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun boostPresetStoresWithinLimitAndSettingsLimitRefusesAbove() {
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        idle()
        press(home, R.id.b_rb_60)
        assertEquals(60, prefs.getInt("boost_value", -1))
        assertEquals(SoundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // The limit is set on the settings screen the home opens.
        home.findViewById<View>(R.id.btn_setting).performClick()
        val settingIntent = shadowOf(home).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, settingIntent.component!!.className)
        val setting = Robolectric.buildActivity(SettingActivity::class.java, settingIntent).setup().get()
        // With the max-boost slider at 50, the refusal toast below names 150% as the limit.
        setting.findViewById<SeekBar>(R.id.seek_max_boost).progress = 50
        setting.finish()

        press(home, R.id.b_rb_30)
        assertEquals(30, prefs.getInt("boost_value", -1))
        // Clearing the recorded starts lets the null check below show that the refused preset
        // started nothing.
        shadowOf(app).clearStartedServices()
        press(home, R.id.b_rb_60)
        assertEquals(30, prefs.getInt("boost_value", -1))
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(app.getString(R.string.max_boost_exceeds) + " 150%", ShadowToast.getTextOfLatestToast())
        assertFalse(home.findViewById<RadioButton>(R.id.b_rb_60).isChecked)
    }

    @Test
    fun volumePresetSetsStreamVolumeByPercent() {
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        idle()
        val audio = app.getSystemService(AudioManager::class.java)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        press(home, R.id.rb_60)
        // For example, with a stream maximum of 15 the 60% preset sets Math.round(9.0f) = 9.
        assertEquals(Math.round(max * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(home.findViewById<RadioButton>(R.id.rb_60).isChecked)
        press(home, R.id.rb_mute)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun stopStopsServiceAndButtonsShowZeroWhileDialKeepsBoost() {
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        idle()
        press(home, R.id.b_rb_60)
        val service = runStartedService()
        assertTrue(AppMethods.isSoundServiceRunning(app))
        // Pressing the already checked preset again must leave it checked while the service runs.
        press(home, R.id.b_rb_60)
        assertTrue(home.findViewById<RadioButton>(R.id.b_rb_60).isChecked)

        home.findViewById<View>(R.id.btn_stop).performClick()
        idle()
        assertEquals(SoundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(AppMethods.isSoundServiceRunning(app))
        // After stop the 0% preset is shown checked, yet the seek_boost dial keeps 60, the stored
        // boost.
        assertTrue(home.findViewById<RadioButton>(R.id.b_rb_0).isChecked)
        assertEquals(60, home.findViewById<BoostSeekBar>(R.id.seek_boost).progress)
        // The controller's service is destroyed so nothing from this test stays running.
        service.destroy()
    }
}
