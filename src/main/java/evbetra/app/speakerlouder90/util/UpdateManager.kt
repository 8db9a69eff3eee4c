package evbetra.app.speakerlouder90.util

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import evbetra.app.speakerlouder90.ApplicationGlobal
import java.util.concurrent.TimeUnit

/**
 * Play in-app update check. start() runs the immediate update flow when the store has a newer
 * version; the activity hands its onActivityResult to activityResult().
 */
class UpdateManager(private val activity: Activity) {

    companion object {
        const val REQUEST_CODE = 5123
        private const val PREF_NEXT_CHECK = "is_update_available"
    }

    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(activity) }

    fun start() {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), REQUEST_CODE
                        )
                    } catch (e: Exception) {
                        log("startUpdateFlowForResult : ${e.message}", e)
                    }
                }
            }
            // No Play Store, not installed from it, or offline.
            .addOnFailureListener { log("appUpdateInfo : ${it.message}", it) }
    }

    /**
     * When the user leaves the update without installing it, the next check waits a day:
     * NewHomeActivity starts the flow again only once the clock passes "is_update_available".
     */
    fun activityResult(requestCode: Int, resultCode: Int) {
        if (requestCode != REQUEST_CODE) return
        log("activityResult : resultCode = $resultCode")
        if (resultCode != Activity.RESULT_OK) {
            ApplicationGlobal.instance.sharedPrefManager.putLong(
                PREF_NEXT_CHECK, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
            )
        }
    }

    private fun log(msg: String, t: Throwable? = null) {
        CommonMethods.setClassName("UpdateManager")
        CommonMethods.log(msg, t)
    }
}
