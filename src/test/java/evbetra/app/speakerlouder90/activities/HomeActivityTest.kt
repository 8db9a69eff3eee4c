/*
 * Checks HomeActivity: the tab titles, volume-up key handling and the floating bubble, which
 * depends on overlay and usage-access permissions. start builds the activity and idles the main
 * looper so posted work has run. usageAccess sets the usage-stats app op for this app's own uid
 * and package in the shadow AppOpsManager. setUp stops the sound service before each test, because
 * state it leaves behind survives between tests.
 */
package evbetra.app.speakerlouder90.activities

import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.fragments.BoostFragment
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.util.AppMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Process-wide flag; it outlives a test in Robolectric's sandbox.
        AppMethods.stopSoundService(app)
    }

    private fun start(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Runs work the activity posted while starting, such as showing the usage-access dialog.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The op mode is keyed by uid and package, so the uid is read from the app's own
     * ApplicationInfo.
     */
    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, app.packageManager.getApplicationInfo(app.packageName, 0).uid, app.packageName, mode)

    @Test
    fun fiveTabsInOrder() {
        val tabs = start().binding.tabLayout
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // Expected left to right: booster, equalizer, music, audio player, cleaner.
        val expected = listOf(R.string.booster, R.string.equalizer, R.string.music, R.string.audio_player, R.string.cleaner)
        assertEquals(expected.map { app.getString(it) }, titles)
    }

    @Test
    fun volumeUpRaisesMusicVolumeAndBoosterFollows() {
        val audio = app.getSystemService(AudioManager::class.java)
        // Music starts at 5, so one key press must land on exactly 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val activity = start()
        // Returning true means the activity consumed the key.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        val booster = activity.supportFragmentManager.fragments.filterIsInstance<BoostFragment>().single()
        // The booster's volume bar mirrors the new stream volume, 6.
        assertEquals(6, booster.requireView().findViewById<SeekBar>(R.id.seek_volume).progress)

        // A key it does not handle is not consumed and leaves the volume at 6.
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun bubbleWithPermissionsStartsServiceAndSetsIcon() {
        // With both overlay and usage access granted, the bubble starts SoundService with no
        // dialog in between.
        ShadowSettings.setCanDrawOverlays(true)
        usageAccess(AppOpsManager.MODE_ALLOWED)
        val activity = start()
        val bubble = activity.binding.btnFloatingBubble
        bubble.performClick()
        assertEquals(SoundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(ApplicationGlobal.instance.sharedPrefManager.getBoolean("floating_widget_state", false))
        // createdFromResId shows which drawable the icon was made from: the coloured icon means
        // on.
        assertEquals(R.drawable.app_icon, shadowOf(bubble.icon).createdFromResId)

        // A second tap stores false and switches the icon to the grey one.
        bubble.performClick()
        assertFalse(ApplicationGlobal.instance.sharedPrefManager.getBoolean("floating_widget_state", true))
        assertEquals(R.drawable.app_icon_grey, shadowOf(bubble.icon).createdFromResId)
    }

    @Test
    fun usageAccessGrantedInSettingsTurnsBubbleOn() {
        ShadowSettings.setCanDrawOverlays(true)
        // Overlay granted, usage access refused: resuming shows the dialog that asks for it.
        usageAccess(AppOpsManager.MODE_IGNORED)
        val activity = start()
        // Overlay access without usage access: resume asks for it; "Settings" opens the screen.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reads started-for-result intents until the one with request code 102. first throws if
        // the queue empties without it.
        val settings = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.requestCode == 102 }
        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Access is granted before the result arrives. Even though the result is CANCELED, the
        // bubble turns on, so the activity checks the permission itself instead of the result
        // code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(SoundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(R.drawable.app_icon, shadowOf(activity.binding.btnFloatingBubble.icon).createdFromResId)
    }
}
