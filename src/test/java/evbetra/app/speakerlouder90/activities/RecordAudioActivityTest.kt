/*
 * Follows HomeActivity's record button into RecordAudioActivity. A denied microphone request
 * records nothing and shows the reason. Once the permission is granted, a first tap starts a
 * recording and a second tap stops it, leaving exactly one record_ file whose name the status line
 * shows.
 */
package evbetra.app.speakerlouder90.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import evbetra.app.speakerlouder90.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordAudioActivityTest {

    @Test
    fun startStopLeavesRecordingFile() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.btn_record_audio).performClick()
        // This removes the intent from the queue; it is the one the record button started.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(RecordAudioActivity::class.java.name, intent.component!!.className)

        val record = Robolectric.buildActivity(RecordAudioActivity::class.java, intent).setup().get()
        val button = record.findViewById<View>(R.id.btn_record)
        val status = record.findViewById<TextView>(R.id.tv_status)
        // Denied: nothing is recorded and the reason is shown.
        button.performClick()
        val asked = shadowOf(record).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions.single())
        // The result is delivered straight to the callback, as if the user refused.
        record.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(status.text.contains("denied"))
        // filesDir exists, so list returns an array. No record_ file may be left behind after a
        // refusal.
        assertEquals(0, record.filesDir.list()!!.count { it.startsWith("record_") })

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        button.performClick()
        // Lets work posted by the first tap run before the status is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(status.text.startsWith("Recording"))
        // The second tap stops the recording and saves the file.
        button.performClick()
        val files = record.filesDir.listFiles { f: File -> f.name.startsWith("record_") }!!
        assertEquals(1, files.size)
        // The status names the saved file exactly.
        assertEquals("Saved: " + files[0].name, status.text.toString())
    }
}
