/*
 * Checks and requests Android runtime permissions and special access (notification listener,
 * drawing over other apps, usage stats) for an activity or fragment. The check methods only read
 * the current state. Each request method first calls its matching check. When access is missing,
 * it either asks the system for runtime permissions or shows CommonMethods.permissionDialog, whose
 * first action opens the matching settings screen with startActivityForResult. Settings results
 * come back through the activity's onActivityResult under the given request code, while the
 * dialog's second action reports false through PermissionCallback. The class keeps no state, so
 * any instance behaves the same.
 */
package evbetra.app.speakerlouder90.util

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import evbetra.app.speakerlouder90.R

class PermissionManagerOld {
    private fun checkPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns without showing anything if any permission should show a rationale, that is, it was
     * denied once but can still be asked for. Only when none does, for example all permanently
     * denied or never requested, does it offer the app details settings page.
     */
    private fun openSettingDialog(activity: Activity, msg: String, permissions: Array<String>) {
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return
        }
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(msg)
                .setPositiveButton(activity.getString(R.string.settings)) { dialogInterface, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // A package URI carrying this app's own package name makes the details screen
                    // open on this app.
                    val uri = Uri.fromParts("package", activity.packageName, null)
                    intent.data = uri
                    activity.startActivity(intent)
                    dialogInterface.dismiss()
                }
                .setNegativeButton(activity.getString(R.string.not_now), null)
        builder.create().show()
    }

    fun checkNotificationListen(context: Context, serviceClass: Class<*>): Boolean {
        val thisNotification = ComponentName(context, serviceClass)
        // The secure setting lists enabled listeners as flattened component names, so a plain
        // substring match on this service's flattened name decides the result; a null setting
        // gives null, which fails the == true comparison.
        return Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")?.contains(thisNotification.flattenToString()) == true
    }

    fun checkOverlayPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * Checks every permission without stopping early, so one missing permission makes the result
     * false. An empty list returns true and shows no dialog, and even when the dialog is
     * requested, openSettingDialog may still show nothing.
     */
    fun checkPermissions(activity: Activity, permissionList: Array<String>, msg: String = "", showDialog: Boolean = true): Boolean {
        var isGranted = true
        for (permission in permissionList) {
            if (!checkPermission(activity, permission))
                isGranted = false
        }
        if (!isGranted && showDialog)
            openSettingDialog(activity, msg, permissionList)
        return isGranted
    }

    fun checkUsageAccess(context: Context): Boolean {
        return try {
            val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appOpsManager?.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName)
            } else {
                appOpsManager?.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName)
            }
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app cannot look up its own package, usage access is reported as not granted.
            false
        }
    }

    fun requestNotificationListen(activity: Activity, msg: String, requestCode: Int, serviceClass: Class<*>, permissionCallback: PermissionCallback): Boolean {
        // Returns true at once when access is already granted; otherwise it returns false while
        // the dialog is showing, and the real outcome arrives later through the request code or
        // the callback.
        val isGranted = checkNotificationListen(activity, serviceClass)
        if (!isGranted) {
            CommonMethods.permissionDialog(activity, activity.getString(R.string.notification_permission), msg, false, {
                activity.startActivityForResult(
                        Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                        requestCode
                )
            }, {
                permissionCallback.onRequestPermissionsResult(requestCode, false)
            })
        }
        return isGranted
    }

    fun requestOverlayPermission(activity: Activity, msg: String, requestCode: Int, permissionCallback: PermissionCallback): Boolean {
        val isGranted = checkOverlayPermission(activity)
        if (!isGranted) {
            CommonMethods.permissionDialog(activity, activity.getString(R.string.window_over_others), msg, false, {
                activity.startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
                        requestCode
                )
            }, {
                permissionCallback.onRequestPermissionsResult(requestCode, false)
            })
        }
        return isGranted
    }

    /**
     * Only permissions not yet granted are passed on. When all are granted it returns true with no
     * prompt, so the fragment's permission result arrives only after false is returned.
     */
    fun requestPermissions(context: Activity, fragment: Fragment, permissionList: Array<String>, requestCode: Int): Boolean {
        val requestPermissions = ArrayList<String>()
        for (permission in permissionList) {
            if (!checkPermission(context, permission)) {
                requestPermissions.add(permission)
            }
        }
        if (requestPermissions.isEmpty())
            return true
        fragment.requestPermissions(requestPermissions.toTypedArray(), requestCode)
        return false
    }

    fun requestPermissions(context: Activity, permissionList: Array<String>?, requestCode: Int?): Boolean {
        val requestPermissions = ArrayList<String>()
        // A null list is treated as empty and returns true; a null request code falls back to 0.
        permissionList?.forEach { permission ->
            if (!checkPermission(context, permission)) {
                requestPermissions.add(permission)
            }
        }
        if (requestPermissions.isEmpty())
            return true
        ActivityCompat.requestPermissions(context, requestPermissions.toTypedArray(), requestCode ?: 0)
        return false
    }
    // request permission
    fun requestUsageAccess(activity: Activity, msg: String, requestCode: Int, permissionCallback: PermissionCallback): Boolean {
        val isGranted = checkUsageAccess(activity)
        if (!isGranted) {
            CommonMethods.permissionDialog(activity, activity.getString(R.string.uses_access_permission), msg, false, {
                activity.startActivityForResult(
                        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                        requestCode
                )
            }, {
                permissionCallback.onRequestPermissionsResult(requestCode, false)
            })
        }
        return isGranted
    }

    /**
     * Receives the request code together with whether access was granted.
     */
    interface PermissionCallback {
        fun onRequestPermissionsResult(requestCode: Int, grantResult: Boolean)
    }
}
