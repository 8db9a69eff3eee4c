package evbetra.app.speakerlouder90.host

import android.os.Looper
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf

/**
 * Runs the steps, lets the main looper and the app's background threads go on for 500 ms, and
 * fails if any thread threw meanwhile without catching it, which on a phone ends the app.
 */
fun assertNoCrash(steps: () -> Unit) {
    var crash: Throwable? = null
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
    try {
        steps()
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
    assertNull(crash)
}
