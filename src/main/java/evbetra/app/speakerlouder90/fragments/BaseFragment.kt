/*
 * Base for the app's fragments. Its properties are getters over ApplicationGlobal.instance, so
 * every read returns the app-wide object and the fragment keeps no copy. log passes tagName to
 * CommonMethods.setClassName before each message, so a name set elsewhere never tags this
 * fragment's lines.
 */
package evbetra.app.speakerlouder90.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.Constants
import evbetra.app.speakerlouder90.util.PermissionManagerOld
import evbetra.app.speakerlouder90.util.SharedPrefManager
import evbetra.app.speakerlouder90.vol_util.SystemBoost
import evbetra.app.speakerlouder90.vol_util.SystemEq
import evbetra.app.speakerlouder90.vol_util.SystemVol

abstract class BaseFragment : Fragment() {

    /**
     * Log tag; the class's own name until setClassName changes it.
     */
    private var tagName: String = javaClass.simpleName

    val sharedPrefManager: SharedPrefManager
        get() = ApplicationGlobal.instance.sharedPrefManager

    val systemVol: SystemVol
        get() = ApplicationGlobal.instance.systemVolume

    val systemBoost: SystemBoost
        get() = ApplicationGlobal.instance.systemBoost

    val systemEq: SystemEq
        get() = ApplicationGlobal.instance.systemEq

    val permissionManager: PermissionManagerOld
        get() = ApplicationGlobal.instance.permissionManager

    /**
     * Changes only the tag that log uses; firebaseEvent does not read it.
     */
    fun setClassName(name: String) {
        tagName = name
    }

    fun log(msg: String) {
        CommonMethods.setClassName(tagName)
        CommonMethods.log(msg)
    }

    fun firebaseEvent(name: String, bundle: Bundle? = null) = CommonMethods.firebaseEvent(name, bundle)

    /**
     * Asks for the app's remaining runtime permissions; only those not granted yet are requested,
     * and nothing happens when all are held.
     */
    fun allPermissions() {
        // requireActivity throws when the fragment is not attached, so this must be called only
        // while the fragment has an activity.
        permissionManager.requestPermissions(requireActivity(), Constants.Permissions.PERMISSIONS_CAMERA, 105)
    }

    /**
     * Does nothing here; subclasses override it. BaseActivity declares the same hook.
     */
    open fun updatePremium(isEnabled: Boolean) {
    }
}
