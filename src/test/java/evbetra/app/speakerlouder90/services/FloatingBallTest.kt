/*
 * Drives SoundService under Robolectric and checks the overlay windows it adds, found by root view
 * id in the shadow window manager's list, together with the apps list activity that saves the
 * chosen packages as the list preference selected_packages. setUp allows overlays and installs one
 * launchable package labelled Player. Each test then sets usage access and preferences, starts the
 * service, and feeds it taps, drags or usage events. The main looper is paused, so every input is
 * followed by idling it, and waitFor repeats that until a condition holds.
 */
package evbetra.app.speakerlouder90.services

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.AppsListActivity
import evbetra.app.reloudly.util.AppVar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** The quick-boost ball SoundService puts over other apps, and the apps list it opens. */
@RunWith(RobolectricTestRunner::class)
class FloatingBallTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so ApplicationGlobal.instance is read again at each use rather than once when the
     * test object is built.
     */
    private val prefs get() = ApplicationGlobal.instance.sharedPrefManager
    /**
     * Only set by startService; appsListShowsAnAppRemovedBeforeItsRowIsDrawn never calls it, which
     * is why tearDown checks isInitialized.
     */
    private lateinit var service: ServiceController<SoundService>
    private val player = "com.example.player"

    @Before
    fun setUp() {
        // The ball and the panel are overlay windows, so the overlay permission is granted before
        // any service starts.
        ShadowSettings.setCanDrawOverlays(true)
        // Resets AppVar's service-started flag so each test begins from the not-started state.
        AppVar.setServiceStarted(false)
        // Installs the player package and a launcher entry for it, so any query for launcher
        // activities returns it; the list tests match its row by the package name text, not by the
        // label.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val info = ApplicationInfo().apply { packageName = player }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = player; applicationInfo = info })
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            nonLocalizedLabel = "Player"
            activityInfo = ActivityInfo().apply { packageName = player; name = "Main"; applicationInfo = info }
        })
    }

    @After
    fun tearDown() {
        // Destroying the service lets it remove its windows and stop its work before the next
        // test.
        if (::service.isInitialized) service.destroy()
    }

    private fun startService(intent: Intent? = null) {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, then idles so the
        // windows the service posts appear.
        service = Robolectric.buildService(SoundService::class.java, intent).create().startCommand(0, 1)
        idle()
    }

    /**
     * Sets the usage-stats app op for this app's own uid; MODE_IGNORED leaves the foreground app
     * unknown, MODE_ALLOWED lets the service read usage events.
     */
    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    /**
     * Advances the paused main looper's clock by ms (20 by default) and runs every task due in
     * that span; 500 gives delayed work after a list click time to finish.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Every view added to the window manager and not yet removed, in the order added, so a list
     * index tells which window went on top later.
     */
    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /**
     * The first window whose root view has this id, or null when none does.
     */
    private fun window(id: Int) = windows().firstOrNull { it.id == id }

    /** The service works on its own threads and posts to the main one: wait as a phone would. */
    private fun waitFor(what: () -> Boolean) {
        // Checks, sleeps 10 ms of real time for the service's other threads, then idles 20 ms of
        // looper time, for up to 3 s; the final assert evaluates the condition once more, so a
        // timeout fails the test.
        val end = System.currentTimeMillis() + 3000
        while (!what() && System.currentTimeMillis() < end) Thread.sleep(10).also { idle() }
        assertTrue(what())
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now and meta state is 0; x and y are relative to the
        // view, as dispatchTouchEvent expects.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        idle()
    }

    /**
     * The default point 1,1 lies just inside the view's top-left corner; down and up at the same
     * point with no move in between read as a tap.
     */
    private fun tap(view: View, x: Float = 1f, y: Float = 1f) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_UP, x, y)
    }

    /**
     * Records an ACTIVITY_RESUMED event for pkg stamped now; with usage access the newest such
     * event names the app in front.
     */
    private fun foreground(pkg: String) = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)

    @Test
    fun ballOpensPanelWhoseDialStoresBoostAndOpenListsApps() {
        // Usage access is refused, and the mute flag starts on so the test can see a dial touch
        // clear it.
        usageAccess(AppOpsManager.MODE_IGNORED)
        prefs.putBoolean("boost_mute", true)
        startService()
        val ball = window(R.id.fl_quick_ball)!!
        assertEquals(View.VISIBLE, ball.visibility)

        tap(ball)
        // The panel is measured once, then opened with the ball added again above it.
        waitFor { windows().indexOfFirst { it.id == R.id.cl_floating_expanded }.let { it >= 0 && windows().indexOf(ball) > it } }
        val panel = window(R.id.cl_floating_expanded)!!
        val dial = panel.findViewById<View>(R.id.seek_bar_boost)
        // The top of the dial's arc is half way.
        tap(dial, dial.width / 2f, 0f)
        // A touch on the dial both stores the level and turns off the mute.
        assertEquals(50, prefs.getInt("boost_value", 0))
        assertFalse(prefs.getBoolean("boost_mute", true))

        panel.findViewById<View>(R.id.tv_open).performClick()
        idle()
        // Accepts both a panel window that is gone (null) and one that is detached (false).
        assertTrue(window(R.id.cl_floating_expanded)?.isAttachedToWindow != true)
        // nextStartedActivity hands over the intent the Open button sent, and the same intent then
        // builds the list activity.
        val open = shadowOf(app).nextStartedActivity
        assertEquals(AppsListActivity::class.java.name, open.component!!.className)
        val list = Robolectric.buildActivity(AppsListActivity::class.java, open).setup().get()
        idle()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_apps)
        // Looked up again after each click rather than kept, and single fails unless exactly one
        // row shows the player's package name.
        val row = { (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_package_name).text == player } }
        row().performClick()
        idle(500)
        assertEquals(listOf(player), prefs.getListString("selected_packages"))
        assertTrue(row().findViewById<CheckBox>(R.id.check_box).isChecked)
        // Without usage access the foreground app is unknown: the ball stays in every app.
        assertEquals(View.VISIBLE, ball.visibility)

        // A second click on the same row unchecks it and removes the package from the saved list.
        row().performClick()
        idle(500)
        assertEquals(emptyList<String>(), prefs.getListString("selected_packages"))
    }

    @Test
    fun appsListShowsAnAppRemovedBeforeItsRowIsDrawn() {
        // The package is deleted between create and the later lifecycle steps; the row must still
        // show its package name.
        val list = Robolectric.buildActivity(AppsListActivity::class.java).create()
        shadowOf(app.packageManager).deletePackage(player)
        list.start().resume().visible()
        idle()
        val rows = list.get().findViewById<RecyclerView>(R.id.recycler_apps)
        assertTrue((0 until rows.childCount).any { rows.getChildAt(it).findViewById<TextView>(R.id.tv_package_name).text == player })
    }

    @Test
    fun withUsageAccessBallShowsInListedAppsAndDropOnTargetUnlists() {
        // Usage access is allowed, and the player is already chosen so the home switch has no
        // reason to open the apps list.
        usageAccess(AppOpsManager.MODE_ALLOWED)
        prefs.putListString("selected_packages", arrayListOf(player))
        // The home screen's switch turns the ball on.
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_floating_bubble).performClick()
        // Apps are already chosen: the list is not asked for.
        assertNull(shadowOf(app).nextStartedActivity)
        val start = shadowOf(app).nextStartedService
        assertEquals(SoundService::class.java.name, start.component!!.className)
        // Starts the service with the same intent the home screen sent.
        startService(start)
        val ball = window(R.id.fl_quick_ball)!!
        // No usage event has been recorded yet, so the service has no listed app in front and
        // hides the ball.
        assertEquals(View.GONE, ball.visibility)

        // Each event makes a different app the newest resumed one; the ball follows: shown for the
        // listed player, hidden for any other app.
        foreground(player)
        waitFor { ball.visibility == View.VISIBLE }
        foreground("com.example.other")
        waitFor { ball.visibility == View.GONE }
        foreground(player)
        waitFor { ball.visibility == View.VISIBLE }

        // Drag the ball's centre onto the exclude target and let go there.
        val target = windows().first {
            // The drop target is the one other overlay window of type TYPE_APPLICATION_OVERLAY
            // besides the ball.
            it !== ball && (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        val from = ball.layoutParams as WindowManager.LayoutParams
        val to = target.layoutParams as WindowManager.LayoutParams
        touch(ball, MotionEvent.ACTION_DOWN, 0f, 0f)
        // Moves the finger by the distance that puts the ball's centre on the target's centre,
        // assuming the window follows the finger's offset from the down point; with the target at
        // x 100 and 200 wide and the ball at x 10 and 60 wide, dx = 100 + 100 - 30 - 10 = 160.
        val dx = to.x + to.width / 2f - ball.width / 2f - from.x
        val dy = to.y + to.height / 2f - ball.height / 2f - from.y
        touch(ball, MotionEvent.ACTION_MOVE, dx, dy)
        // The target shows while the ball is being dragged.
        assertEquals(View.VISIBLE, target.visibility)
        touch(ball, MotionEvent.ACTION_UP, dx, dy)
        // Letting go on the target unlists the player and hides both the ball and the target.
        assertEquals(emptyList<String>(), prefs.getListString("selected_packages"))
        assertEquals(View.GONE, ball.visibility)
        assertEquals(View.GONE, target.visibility)
    }
}
