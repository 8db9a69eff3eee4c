/*
 * Starts SoundServiceLollipop with boost_value 30 and checks that it sets the LoudnessEnhancer in
 * SystemBoost to 20 mB per step, shows a foreground notification whose tap opens HomeActivity,
 * sets the gain again when boost_value changes, and stops itself when the enhancer reports an
 * error. Destroying the service leaves SystemBoost.loudnessEnhancer null.
 */
package evbetra.app.speakerlouder90.services

import android.content.Context
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.HomeActivity
import evbetra.app.speakerlouder90.vol_util.SystemBoost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoundServiceLollipopTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    @Test
    fun foregroundNotificationOpensHomeAndBoostChangeIsReapplied() {
        prefs.edit().putInt("boost_value", 30).apply()
        val controller = Robolectric.buildService(SoundServiceLollipop::class.java).create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        val enhancer = SystemBoost.loudnessEnhancer!!
        // 30 × 20 mB = 600 mB.
        assertEquals(600f, enhancer.targetGain, 0f)

        val notification = service.lastForegroundNotification
        assertEquals("my_channel_0298", notification.channelId)
        assertEquals(app.getString(R.string.notification_title), notification.extras.getString("android.title"))
        // Fires the notification's PendingIntent; the shadow application records the activity it
        // starts.
        notification.contentIntent.send()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        prefs.edit().putInt("boost_value", 50).apply()
        // Writing 50 to the preference is enough for the running service to apply 50 × 20 = 1000
        // mB.
        assertEquals(1000f, enhancer.targetGain, 0f)

        // A refused target ends the service; destroying it releases the enhancer.
        shadowOf(enhancer).setErrorCode(-1)
        prefs.edit().putInt("boost_value", 60).apply()
        assertTrue(service.isStoppedBySelf)
        assertTrue(service.isForegroundStopped)
        controller.destroy()
        assertNull(SystemBoost.loudnessEnhancer)
    }
}
