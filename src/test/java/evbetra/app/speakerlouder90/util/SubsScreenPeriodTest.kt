/*
 * Calls CommonMethods.getSubsScreenPeriod on the app's preference manager five times with a count
 * of 3 and expects calls one and four to be due, then twice with 0 and expects both due even
 * though the count from the earlier calls remains.
 */
package evbetra.app.speakerlouder90.util

import evbetra.app.speakerlouder90.ApplicationGlobal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubsScreenPeriodTest {

    @Test
    fun dueOnFirstCallThenEveryCountthCall() {
        val prefs = ApplicationGlobal.instance.sharedPrefManager
        assertEquals(listOf(true, false, false, true, false),
            List(5) { CommonMethods.getSubsScreenPeriod(prefs, 3) })
        // A count of 0 or 1 (remote default 0) makes every call due.
        assertEquals(listOf(true, true), List(2) { CommonMethods.getSubsScreenPeriod(prefs, 0) })
    }
}
