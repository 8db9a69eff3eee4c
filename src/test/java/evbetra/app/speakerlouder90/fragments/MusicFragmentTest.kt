/*
 * Tests the music tab of NewHomeActivity, which controls another app's media session. With
 * notification-listener access listed in Settings.Secure, the tab shows the active track's title
 * and its next button reaches that player. Without that access, a tap on the title opens a dialog
 * leading to the listener settings screen. playingSession builds a real MediaSession and a
 * MediaController whose binder is a proxy relay, then registers the controller with the shadow
 * MediaSessionManager so the tab can find it.
 */
package evbetra.app.speakerlouder90.fragments

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.media.MediaMetadata
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.host.assertNoCrash
import evbetra.app.speakerlouder90.services.NotificationListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

/** The music tab: a remote for whatever other player is playing. */
@RunWith(RobolectricTestRunner::class)
class MusicFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun openMusicTab(): Activity {
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.musicFragmentNew).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /**
     * A player's session with a titled track. Robolectric runs no session service, so the
     * controller other apps get is wired to the session here, as the system would relay it.
     */
    // Held here: the session's callback stub keeps it only weakly.
    private lateinit var session: MediaSession

    private fun playingSession(title: String, onNext: () -> Unit): MediaController {
        session = MediaSession(app, "player")
        session.setCallback(object : MediaSession.Callback() {
            override fun onSkipToNext() = onNext()
        })
        session.isActive = true
        // mCbStub is the session's callback binder, read by reflection so the relay can call into
        // the session directly.
        val toSession = ReflectionHelpers.getField<ISessionCallback>(session, "mCbStub")
        // The proxy answers only next, hashCode and equals; every other method returns null. next
        // forwards the caller's package name with this process's pid and uid. hashCode and equals
        // work by identity, because a Proxy routes those Object methods through this handler too.
        val relay = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ISessionController::class.java)) { proxy, m, args ->
            when (m.name) {
                "next" -> toSession.onNext(args[0] as String, Process.myPid(), Process.myUid())
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                else -> null
            }
        } as ISessionController
        // The token pairs this process's uid with the relay, so the controller's transport calls
        // land in the proxy.
        val controller = MediaController(app, MediaSession.Token(Process.myUid(), relay))
        shadowOf(controller).setMetadata(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build())
        // The shadow session manager then returns this controller to any app that asks for active
        // sessions.
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        return controller
    }

    @Test
    fun withListenerAccessShowsPlayingTitleAndNextReachesThePlayer() {
        // Listing NotificationListener in "enabled_notification_listeners" stands in for the user
        // having granted notification-listener access.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, NotificationListener::class.java).flattenToString())
        var skipped = 0
        val controller = playingSession("Song A") { skipped++ }

        val home = openMusicTab()
        assertEquals("Song A", home.findViewById<TextView>(R.id.tv_music_name).text.toString())
        home.findViewById<View>(R.id.btn_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The next tap must reach onSkipToNext exactly once through the relay.
        assertEquals(1, skipped)
        // The tab listens to the player once, however often it looked it up.
        assertEquals(1, shadowOf(controller).callbacks.size)
    }

    @Test
    fun leavingRightAfterAPlayTapIsSafe() = assertNoCrash {
        // The controller is kept, not its activity, so the home can be paused, stopped and
        // destroyed right after the tap.
        val home = Robolectric.buildActivity(NewHomeActivity::class.java).setup()
        home.get().findViewById<View>(R.id.musicFragmentNew).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The play tap is followed at once by teardown, and assertNoCrash then runs the looper and
        // background threads for 500 ms to catch any thread that throws.
        home.get().findViewById<View>(R.id.toggle_play).performClick()
        home.pause().stop().destroy()
    }

    @Test
    fun withoutListenerAccessTitleTapAsksForIt() {
        val home = openMusicTab()
        val title = home.findViewById<TextView>(R.id.tv_music_name)
        // Without access the title shows the e_music_name text.
        assertEquals(app.getString(R.string.e_music_name), title.text.toString())

        title.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.notification_permission),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The dialog's positive button must start the system screen for notification-listener
        // settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).nextStartedActivity.action)
    }
}
