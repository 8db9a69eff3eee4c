package evbetra.app.speakerlouder90.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import java.util.Locale
import kotlin.math.roundToInt

object CommonMethods {

    /** Tag for the next log() calls; each caller sets its own name just before logging. */
    private var className = "CommonMethods"

    fun setClassName(name: String) {
        className = name
    }

    /** Logcat error line plus the same text in the Crashlytics log, as ApplicationGlobal does. */
    fun log(msg: String, t: Throwable? = null) {
        Log.e(className, msg, t)
        FirebaseCrashlytics.getInstance().log("E/$className: $msg")
    }

    fun firebaseEvent(name: String, bundle: Bundle? = null) {
        ApplicationGlobal.instance.firebaseAnalytics.logEvent(name, bundle)
    }

    /** Opens this app's store page, in the Play Store app or else in the browser. */
    fun rateUs(activity: Activity) {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
            )
        }
    }

    /** Asks the user to grant a permission in Settings: positive → onPositive, negative → onNegative. */
    fun permissionDialog(
        activity: Activity,
        title: String,
        msg: String,
        cancelable: Boolean,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(cancelable)
            .setPositiveButton(activity.getString(R.string.settings)) { _, _ -> onPositive() }
            .setNegativeButton(activity.getString(R.string.not_now)) { _, _ -> onNegative() }
            .show()
    }

    fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    /** Example: 65000 gives "01:05", 3725000 gives "1:02:05". */
    fun longToConvertDuration(ms: Long): String {
        val totalSec = ms / 1000
        val h = totalSec / 3600
        val m = totalSec % 3600 / 60
        val s = totalSec % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }

    /**
     * Counts the calls in a preference. Due on the first call and then on every count-th call
     * (count 3: calls 1, 4, 7 ...); count <= 1 is always due.
     */
    fun getSubsScreenPeriod(prefs: SharedPrefManager, count: Long): Boolean {
        val calls = prefs.getLong("subs_screen_call_count", 0)
        prefs.putLong("subs_screen_call_count", calls + 1)
        return count <= 1 || calls % count == 0L
    }
}
