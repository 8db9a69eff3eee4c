/*
 * Follows the first-run screens: StartActivity, the VideoActivity tutorial, an optional
 * SubscriptionScreenActivity, PermissionActivity, then NewHomeActivity. online fakes a network
 * with internet access. remoteDefaults sets Firebase Remote Config defaults and waits for them.
 * open builds whichever activity an intent names. next polls for the next explicit intent while
 * the tutorial's close job runs on another thread. answer delivers a permission result through the
 * activity-result path. reset puts premium, the product list and the defaults back after each
 * test, because InAppManager and the remote config outlive a test.
 */
package evbetra.app.speakerlouder90.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.VideoView
import com.mankirat.approck.lib.iap.InAppManager
import com.mankirat.approck.lib.model.PurchaseModel
import com.mankirat.approck.lib.model.PurchaseModel.PurchaseDetailModel
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.util.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The getter calls getInstance on every use.
     */
    private val inApp get() = InAppManager.getInstance(app)

    @After
    fun reset() {
        inApp.setPremium(false)
        inApp.allProductList = null
        // An empty map replaces any defaults a test set.
        remoteDefaults(emptyMap())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network is given only the INTERNET capability.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun remoteDefaults(values: Map<String, Any>) {
        val task = ApplicationGlobal.instance.firebaseRemoteConfig.setDefaultsAsync(values)
        // Polls with real sleeps until the task completes on its own thread; there is no timeout.
        while (!task.isComplete) Thread.sleep(10)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Next screen the activity opened, skipping permission requests; waits for the close job's thread. */
    private fun next(activity: Activity, tries: Int = 300): Intent? {
        repeat(tries) {
            idle()
            var intent = shadowOf(activity).nextStartedActivity
            // Intents with no component, such as permission requests, are skipped.
            while (intent != null && intent.component == null) intent = shadowOf(activity).nextStartedActivity
            if (intent != null) return intent
            // The real sleep lets the close job's thread post its work. 300 tries is about 3 s,
            // and a tries of 1 checks once.
            Thread.sleep(10)
        }
        return null
    }

    /**
     * By default it opens a new tutorial screen. Passing one in lets the caller later read the
     * same activity's queue.
     */
    private fun closeTutorial(video: VideoActivity = open(Intent(app, VideoActivity::class.java))): Intent {
        video.findViewById<View>(R.id.iv_close).performClick()
        // Closing also finishes the tutorial.
        return next(video)!!.also { assertTrue(video.isFinishing) }
    }

    /** Answers the last request as the system does; null answers nothing, as an interrupted request. */
    private fun answer(activity: Activity, result: Int?) {
        val asked = shadowOf(activity).lastRequestedPermission
        val data = result?.let {
            // One name and one result per requested permission, each set to the given result.
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.requestedPermissions.size) { result })
        }
        // The who key marks this as a permission result, so Activity calls
        // onRequestPermissionsResult. With null data it passes empty arrays.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data)
        idle()
    }

    @Test
    fun firstStartPlaysTutorialThenAsksPermissionThenHome() {
        online()
        // With is_first_install unset, StartActivity's next screen is the tutorial.
        val video: VideoActivity = open(next(Robolectric.buildActivity(StartActivity::class.java).setup().get())!!)
        val player = shadowOf(video.findViewById<VideoView>(R.id.video_view))
        assertEquals("android.resource://${app.packageName}/${R.raw.loudly_app_demo}", player.videoURIString)
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        val mediaPlayer = MediaPlayer()
        // Only once prepared does the tutorial set looping on the MediaPlayer it is given.
        player.onPreparedListener.onPrepared(mediaPlayer)
        assertTrue(mediaPlayer.isLooping)
        // Showing the tutorial clears the first-install flag.
        assertFalse(ApplicationGlobal.instance.sharedPrefManager.getBoolean("is_first_install", true))

        // Remote defaults: no subscription screen; the camera permission is missing.
        val permission: PermissionActivity = open(closeTutorial(video))
        // Kept to check that a later tap makes a new request.
        val firstAsk = shadowOf(permission).lastRequestedPermission
        answer(permission, PackageManager.PERMISSION_DENIED)
        assertEquals(View.VISIBLE, permission.findViewById<View>(R.id.tv_reason).visibility)
        assertFalse(permission.isFinishing)
        // One try only: a denied permission must open nothing.
        assertNull(next(permission, 1))

        // An interrupted request answers nothing: the user stays here.
        permission.findViewById<View>(R.id.btn_allow).performClick()
        answer(permission, null)
        assertNull(next(permission, 1))

        permission.findViewById<View>(R.id.btn_allow).performClick()
        assertNotSame(firstAsk, shadowOf(permission).lastRequestedPermission)
        // Granted before answering, so the activity's own permission check agrees with the result.
        shadowOf(app).grantPermissions(*Constants.Permissions.PERMISSIONS_CAMERA)
        answer(permission, PackageManager.PERMISSION_GRANTED)
        assertEquals(NewHomeActivity::class.java.name, next(permission)!!.component!!.className)
    }

    @Test
    fun closingWithSubsFlagOnRoutesByConnectionPremiumAndPeriod() {
        // The subscription screen is switched on, with a visibility count of 2.
        remoteDefaults(mapOf("subs_screen" to true, "subs_screen_visibility_count" to 2L))
        shadowOf(app).grantPermissions(*Constants.Permissions.PERMISSIONS_CAMERA)
        val home = NewHomeActivity::class.java.name
        assertEquals(home, closeTutorial().component!!.className) // offline

        online()
        inApp.setPremium(true)
        // A premium user skips the subscription screen even when online.
        assertEquals(home, closeTutorial().component!!.className)
        inApp.setPremium(false)

        val subs = closeTutorial()
        assertEquals(SubscriptionScreenActivity::class.java.name, subs.component!!.className)
        // The screen is told it was opened from the splash flow.
        assertTrue(subs.getBooleanExtra("from_splash", false))
        assertEquals(home, closeTutorial().component!!.className) // second call of a count of 2: not due
    }

    @Test
    fun subscriptionScreenShowsChosenPlanStaysUnpaidAndCloses() {
        remoteDefaults(mapOf("subs_screen" to true, "selected_subs" to "yearly"))
        // The yearly entry is the one selected through selected_subs. The texts below come from
        // it: its price per year and a 1-week trial.
        inApp.allProductList = PurchaseModel(arrayListOf(
            PurchaseDetailModel("weekly", "P3D", "P1W", "\$1.99"),
            PurchaseDetailModel("yearly", "P1W", "P1Y", "\$19.99")))
        online()
        val video: VideoActivity = open(Intent(app, VideoActivity::class.java))
        val screen: SubscriptionScreenActivity = open(closeTutorial(video))
        assertEquals("\$19.99/year", screen.binding.pricePerWeek.text.toString())
        assertEquals("After free 1-week trial", screen.binding.afterFreeTrial.text.toString())

        // No purchase completes here, so the user stays unpaid and the screen stays open.
        screen.binding.btnSubscribe.performClick()
        idle()
        assertFalse(inApp.isPremium)
        assertFalse(screen.isFinishing)

        screen.binding.icCancel.performClick()
        assertTrue(screen.isFinishing)
        // Read from the tutorial's queue, not the subscription screen's: after the cancel, the
        // tutorial activity opens PermissionActivity.
        assertEquals(PermissionActivity::class.java.name, next(video)!!.component!!.className)
    }
}
