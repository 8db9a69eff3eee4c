package evbetra.app.speakerlouder90.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import evbetra.app.speakerlouder90.R

object PermissionManager {

    /** Invoked when the settings dialog opens. Set by whichever screen asked last. */
    var openPermissionDialog: (() -> Unit)? = null

    /** Invoked when the user declines the settings dialog. */
    var onCancel: (() -> Unit)? = null

    fun isPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Reads the results of a permission request. True when every permission was granted.
     * Otherwise, when a denied permission can no longer be asked for (the system shows no
     * rationale any more), a dialog with msg offers this app's settings page through
     * settingsLauncher; declining calls onCancel. Returns false in both cases.
     */
    fun isPermissions(
        activity: Activity,
        results: Map<String, Boolean>,
        msg: String,
        settingsLauncher: ActivityResultLauncher<Intent>,
    ): Boolean {
        // An empty map means the request was cancelled, which grants nothing.
        if (results.isNotEmpty() && results.values.all { it }) return true
        val blocked = results.any { (permission, granted) ->
            !granted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
        if (blocked) {
            AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.settings)) { _, _ ->
                    settingsLauncher.launch(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.packageName, null))
                    )
                }
                .setNegativeButton(activity.getString(R.string.not_now)) { _, _ -> onCancel?.invoke() }
                .show()
            openPermissionDialog?.invoke()
        }
        return false
    }
}
