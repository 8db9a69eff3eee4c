/*
 * Checks that the application Robolectric creates has set up its shared parts: the singleton
 * instance, remote config with no selected_subs value, crash handling that tracks activities,
 * WorkManager's configuration and an empty Room database.
 */
package evbetra.app.speakerlouder90

import android.util.Log
import androidx.work.WorkManager
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import evbetra.app.speakerlouder90.music_player.room.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ApplicationGlobalTest {

    @Test
    fun startsItsParts() {
        val app = RuntimeEnvironment.getApplication()
        // The same object the runtime built, so ApplicationGlobal.instance is set during
        // application creation.
        assertSame(app, ApplicationGlobal.instance)
        assertEquals("", ApplicationGlobal.instance.firebaseRemoteConfig.getString("selected_subs"))
        assertTrue(CustomActivityOnCrash.getConfig().isTrackActivities)
        // WorkManager starts on demand from the app's Configuration.Provider.
        assertEquals(Log.INFO, WorkManager.getInstance(app).configuration.minimumLoggingLevel)
        // The query runs on a separate thread, and get blocks until its count comes back.
        assertEquals(0, Executors.newSingleThreadExecutor().submit<Int> { AppDatabase.getAll().size }.get())
    }
}
