/*
 * Presses boost presets on NewHomeActivity with Build.VERSION.SDK_INT set through reflection,
 * first to 22 and then to 23, and checks which service class each click starts.
 */
package evbetra.app.speakerlouder90.util

import android.os.Build
import android.os.Looper
import android.widget.RadioButton
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.services.SoundServiceLollipop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppMethodsTest {

    /** A boost preset starts SoundServiceLollipop below API 23 and SoundService from 23 on. */
    @Test
    fun boostPresetStartsTheServiceForTheApiLevel() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        // Runs the work the home screen posted while starting up before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        val sdk = Build.VERSION.SDK_INT
        for ((level, service) in listOf(22 to SoundServiceLollipop::class.java, 23 to SoundService::class.java)) {
            // SDK_INT is a static final field, so it is set by reflection and put back in finally,
            // so that even a failing click leaves the real value for the rest of the run.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)
            try {
                val button = home.findViewById<RadioButton>(if (level == 22) R.id.b_rb_30 else R.id.b_rb_60)
                // Marks the button as pressed, as a finger would, before the click.
                button.isPressed = true
                button.performClick()
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
            }
            // nextStartedService hands over the oldest start intent not yet read, so each loop
            // pass reads the service its own click started.
            assertEquals(service.name, shadowOf(app).nextStartedService.component!!.className)
        }
    }
}
