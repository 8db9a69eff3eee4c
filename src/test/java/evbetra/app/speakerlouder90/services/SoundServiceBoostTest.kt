/*
 * Starts SoundService with an "Off" action, then sends it an "On" action, reading the mute flag
 * from the default shared preferences and the target gain from the LoudnessEnhancer SystemBoost
 * holds. The gain is the boost_value times 20 mB while unmuted and 0 while muted. Writing a new
 * boost_value makes the service apply it again, which is how the error set on the enhancer is
 * reached.
 */
package evbetra.app.speakerlouder90.services

import android.content.Context
import android.content.Intent
import evbetra.app.speakerlouder90.vol_util.SystemBoost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The boost, notification switch ("On"/"Off") and stop-on-failure parts of SoundService. */
@RunWith(RobolectricTestRunner::class)
class SoundServiceBoostTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * packageName + "_preferences" is the file PreferenceManager's default shared preferences use;
     * the service reads boost_value and writes boost_mute there.
     */
    private val prefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    @Test
    fun offMutesAndOnUnmutesTheBoostAndFailedBoostStopsService() {
        prefs.edit().putInt("boost_value", 40).apply()
        val controller = Robolectric.buildService(SoundService::class.java, Intent(app, SoundService::class.java).setAction("Off"))
            .create().startCommand(0, 1)
        val enhancer = SystemBoost.loudnessEnhancer!!
        assertTrue(prefs.getBoolean("boost_mute", false))
        assertEquals(0f, enhancer.targetGain, 0f)
        // The service's foreground notification is posted with id 2.
        assertEquals(2, shadowOf(controller.get()).lastForegroundNotificationId)

        controller.withIntent(Intent(app, SoundService::class.java).setAction("On")).startCommand(0, 2)
        assertFalse(prefs.getBoolean("boost_mute", true))
        // boost_value 40 at 20 mB per step gives 40 × 20 = 800 mB.
        assertEquals(800f, enhancer.targetGain, 0f)

        // An enhancer that refuses the target ends the service.
        shadowOf(enhancer).setErrorCode(-1)
        prefs.edit().putInt("boost_value", 50).apply()
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
    }
}
