/*
 * Walks the app from its launcher intent rather than asserting anything. follow builds each
 * activity the previous one started and idles the main looper. If the activity asked for
 * permissions, follow grants them all and delivers the result. It then prints the visible
 * fragments and texts, and moves on to the next started activity. The walk stops at an intent with
 * no component. start walks twice in the same sandbox, so the second pass sees whatever the first
 * pass stored.
 */
package evbetra.app.speakerlouder90

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * README's start command: launches the manifest's launcher activity under ApplicationGlobal as a phone
 * would, follows each screen the app opens by itself and prints what it shows. A permission request is
 * answered "allow", as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The double-bang fails here if the manifest declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("== First start")
        follow(launcher)
        println("== Later start")
        follow(launcher)
    }

    private fun follow(launch: Intent) {
        var intent: Intent? = launch
        while (intent != null) {
            // An implicit intent names no class that could be built here, so its action and data
            // are printed and the walk ends.
            if (intent.component == null) {
                println("  opens ${intent.action} ${intent.data ?: ""}")
                return
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // Null when the activity made no permission request.
            val asked = shadowOf(activity).lastRequestedPermission
            if (asked != null) {
                println("${type.simpleName} asks for ${asked.requestedPermissions.joinToString()}: allowed")
                // Granting in the shadow application first makes later checkSelfPermission calls
                // agree with the result delivered below.
                shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size))
                shadowOf(Looper.getMainLooper()).idle()
            }
            show(activity)
            // nextStartedActivity removes the intent from the queue. Only the first intent that is
            // not a permission request is followed; any later ones stay unread.
            intent = shadowOf(activity).nextStartedActivity
            // Permission requests are answered above; they are not screens of the app.
            while (intent?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                intent = shadowOf(activity).nextStartedActivity
            }
        }
    }

    private fun show(activity: Activity) {
        println("[${activity.javaClass.simpleName}]")
        // Only a FragmentActivity has a support fragment manager to list.
        if (activity is FragmentActivity) shownFragments(activity.supportFragmentManager.fragments)
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        if (texts.isNotEmpty()) println("  shows: " + texts.joinToString(" | "))
    }

    private fun shownFragments(fragments: List<Fragment>) {
        // Only visible fragments are printed, and only their children are searched, so a hidden
        // fragment hides its whole subtree.
        for (fragment in fragments) if (fragment.isVisible) {
            println("  screen: ${fragment.javaClass.simpleName}")
            shownFragments(fragment.childFragmentManager.fragments)
        }
    }

    private fun collect(view: View, texts: ArrayList<String>) {
        // Anything not VISIBLE, and everything beneath it, is skipped.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace("\n", " "))
        // A VideoView shows no text, so the URI it was given is recorded instead.
        if (view is VideoView) texts.add("video " + shadowOf(view).videoURIString)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
