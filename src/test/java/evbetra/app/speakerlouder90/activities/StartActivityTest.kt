/*
 * Checks where the app's launcher sends the user. The manifest's launch intent must name
 * StartActivity, which forwards to the tutorial video on a first install, then to the permission
 * screen, and to the new home once camera permission is granted. Each opens call builds a fresh
 * StartActivity, so the test changes shared state between the calls.
 */
package evbetra.app.speakerlouder90.activities

import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Starts the manifest's launcher and gives the screen it opens. */
    private fun opens(): String? {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(StartActivity::class.java, launcher).setup().get()
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun firstStartOpensTutorialLaterStartsHomeOrPermission() {
        assertEquals(StartActivity::class.java.name,
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        assertEquals(VideoActivity::class.java.name, opens())

        // Clearing the first-install flag in the app's preference manager is what moves the route
        // past the tutorial.
        ApplicationGlobal.instance.sharedPrefManager.putBoolean("is_first_install", false)
        assertEquals(PermissionActivity::class.java.name, opens())

        // The permission array is spread with * because grantPermissions takes varargs.
        shadowOf(app).grantPermissions(*Constants.Permissions.PERMISSIONS_CAMERA)
        assertEquals(NewHomeActivity::class.java.name, opens())
    }
}
