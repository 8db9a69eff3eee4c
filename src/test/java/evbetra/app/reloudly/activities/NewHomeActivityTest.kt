/*
 * Drives the home screen under Robolectric. start() builds the activity through setup and drains
 * the main looper, then each test clicks real views and checks what opened through the shadows of
 * the activity, the application and the latest dialog. reset() stops the sound service and clears
 * the product list before each test, and clearRemote() wipes remote-config defaults after it,
 * because all of these last for the whole sandbox. Permission modes from usageAccess and
 * ShadowSettings, and defaults from remoteDefaults, must be set before start(), because the screen
 * reads them while it starts.
 */
package evbetra.app.reloudly.activities

import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.mankirat.approck.lib.Utils
import com.mankirat.approck.lib.iap.InAppManager
import com.mankirat.approck.lib.model.PurchaseModel
import evbetra.app.reloudly.fragments.AudioPlayerFragmentNew
import evbetra.app.reloudly.fragments.SpeakerCleanFragmentNew
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.AppsListActivity
import evbetra.app.speakerlouder90.activities.SettingActivity
import evbetra.app.speakerlouder90.fragments.BoostFragment
import evbetra.app.speakerlouder90.fragments.EqFragment
import evbetra.app.speakerlouder90.fragments.MusicFragment
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.util.AppMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
class NewHomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Process-wide flags outlive a test in Robolectric's sandbox.
        AppMethods.stopSoundService(app)
        // Clearing the list keeps the two plans planted by removeAdsShowsAndBuysThePlanHandedOver
        // out of later tests' remove-ads popup.
        InAppManager.getInstance(app).allProductList = null
    }

    /** Remote config keeps its defaults for the whole sandbox, so each test leaves none behind. */
    @After
    fun clearRemote() = remoteDefaults(emptyMap())

    private fun remoteDefaults(values: Map<String, Any>) {
        // setDefaultsAsync returns a Task, so the loop polls it every 10 ms until it completes;
        // only then are the values in place for the activity to read.
        val written = ApplicationGlobal.instance.firebaseRemoteConfig.setDefaultsAsync(values)
        while (!written.isComplete) Thread.sleep(10)
    }

    private fun start(): NewHomeActivity {
        // setup() takes the activity through create, start, resume and visible; the idle() after
        // it runs navigation and dialogs that were posted during startup.
        val activity = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun usageAccess(mode: Int) {
        // App-op modes are kept per uid and package, so the app's own uid is looked up before the
        // usage-stats mode is set.
        val uid = app.packageManager.getApplicationInfo(app.packageName, 0).uid
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.packageName, mode)
    }

    /**
     * The NavHostFragment's child manager marks the current destination as its primary navigation
     * fragment; its class is what the tests compare, and !! fails the test if no destination is
     * shown.
     */
    private fun shown(activity: NewHomeActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.javaClass

    @Test
    fun tabsShowTheirScreensAndBackReturnsToBooster() {
        val activity = start()
        assertEquals(BoostFragment::class.java, shown(activity))
        // mapOf keeps insertion order, so the tabs are visited in the listed order, each starting
        // from the booster screen that the previous back press returned to.
        val tabs = mapOf(
            R.id.eqFragmentNew to EqFragment::class.java,
            R.id.musicFragmentNew to MusicFragment::class.java,
            R.id.videoFragmentNew to AudioPlayerFragmentNew::class.java,
            R.id.cleanFragmentNew to SpeakerCleanFragmentNew::class.java
        )
        for ((id, screen) in tabs) {
            activity.findViewById<View>(id).performClick()
            idle()
            assertEquals(screen, shown(activity))
            // Back goes through the dispatcher, as a system back press would, and is expected to
            // pop to the start destination.
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
            assertEquals(BoostFragment::class.java, shown(activity))
        }
    }

    @Test
    fun backOnBoosterAsksBeforeLeaving() {
        val activity = start()
        // Each back press on the booster should open a fresh AlertDialog; pressing a button and
        // idling must dismiss it.
        fun backAndPress(which: Int) {
            activity.onBackPressedDispatcher.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(which).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }
        // The buttons are pressed in this order, positive last, because the positive button
        // finishes the activity and no later press could be checked.
        backAndPress(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        backAndPress(DialogInterface.BUTTON_NEUTRAL)
        // Neutral opens this package's store listing, seen as the data of the next started
        // activity, and leaves the home screen open.
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(activity.isFinishing)
        backAndPress(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bubbleWithoutPermissionsLeadsThroughTheSheet() {
        // Usage access is turned off before start(), so the permission sheet is already showing
        // when setup returns.
        usageAccess(AppOpsManager.MODE_IGNORED)
        val activity = start()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // The title view is fetched once and read again later: the same sheet changes its text as
        // it moves from the overlay step to the usage-access step.
        val title = sheet.findViewById<TextView>(R.id.tv_title)
        assertEquals(app.getString(R.string.window_over_others), title.text)

        sheet.findViewById<View>(R.id.btn_positive).performClick()
        val overlay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.action)
        ShadowSettings.setCanDrawOverlays(true)
        // The result code is 0 (RESULT_CANCELED), yet the sheet is expected to move on, because
        // the overlay permission is now granted.
        shadowOf(activity).receiveResult(overlay.intent, 0, null)
        idle()
        assertEquals(app.getString(R.string.uses_access_permission), title.text)

        sheet.findViewById<View>(R.id.btn_positive).performClick()
        val usage = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.action)
        usageAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(usage.intent, 0, null)
        idle()
        // With both permissions granted, the sheet closes after the usage-access step.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun bubbleWithPermissionsStartsTheService() {
        // Both permissions are granted up front, so a click on the bubble goes straight to
        // starting the service.
        ShadowSettings.setCanDrawOverlays(true)
        usageAccess(AppOpsManager.MODE_ALLOWED)
        val activity = start()
        val bubble = activity.binding.btnFloatingBubble
        bubble.performClick()
        assertEquals(SoundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(ApplicationGlobal.instance.sharedPrefManager.getBoolean("floating_widget_state", false))
        assertTrue(bubble.isChecked)
        // No apps are chosen yet: the list to choose them opens.
        assertEquals(AppsListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The second click turns the bubble off: the stored flag reads false even with true as the
        // default, and the switch is unchecked.
        bubble.performClick()
        assertFalse(ApplicationGlobal.instance.sharedPrefManager.getBoolean("floating_widget_state", true))
        assertFalse(bubble.isChecked)
    }

    @Test
    fun toolbarButtons() {
        // Set before start(), so the cross-promo button has its link when the activity reads
        // remote config.
        remoteDefaults(mapOf("floating_button_link" to "https://example.com/promo"))
        val activity = start()
        activity.binding.btnSetting.performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.binding.ivCrossPromo.performClick()
        val promo = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, promo.action)
        assertEquals("https://example.com/promo", promo.dataString)
    }

    @Test
    fun removeAdsShowsAndBuysThePlanHandedOver() {
        // "selected_subs" names the plan the popup offers; the two products have different prices,
        // so the price shown proves which one was picked.
        remoteDefaults(mapOf("selected_subs" to "weekly"))
        InAppManager.getInstance(app).allProductList = PurchaseModel(arrayListOf(
            PurchaseModel.PurchaseDetailModel("weekly", "P3D", "P1W", "$4.99 b"),
            PurchaseModel.PurchaseDetailModel("other", "P3D", "P1M", "$9.99 a")
        ))
        val activity = start()
        val bought = ArrayList<String>()
        // The handler is captured after start(); the wrapper records each id and then still calls
        // it.
        val buy = Utils.buySubscription!!
        Utils.buySubscription = { bought.add(it); buy(it) }

        activity.binding.btnRemoveAds.performClick()
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        // The price label is the product's price, a slash and the library's week string.
        assertEquals("$4.99 b/${app.getString(com.mankirat.approck.lib.R.string.week)}",
            popup.findViewById<TextView>(R.id.price_per_week).text.toString())
        popup.findViewById<View>(R.id.btn_subscribe).performClick()
        assertEquals(listOf("weekly"), bought)
        // Tapping subscribe only hands the plan to the buy handler; nothing completes a purchase,
        // so the user is not premium and the button stays visible.
        assertFalse(activity.isPremium)
        assertEquals(View.VISIBLE, activity.binding.btnRemoveAds.visibility)
    }
}
