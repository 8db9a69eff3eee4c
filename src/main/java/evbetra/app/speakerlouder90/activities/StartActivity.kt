package evbetra.app.speakerlouder90.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.util.Constants
import evbetra.app.speakerlouder90.util.PermissionManager

/**
 * Launcher: sets up the ads, then opens the tutorial on first install, else the permission screen
 * while permissions are missing, else the home screen.
 */
class StartActivity : AppCompatActivity() {

    companion object {
        /**
         * Cleared by each home screen on destroy; see NewHomeActivity's destination listener.
         */
        var isTabCountEnable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLovinUtils.setUp(this)

        val target = when {
            ApplicationGlobal.instance.sharedPrefManager.getBoolean("is_first_install", true) -> VideoActivity::class.java
            !PermissionManager.isPermissions(this, Constants.Permissions.PERMISSIONS_CAMERA) -> PermissionActivity::class.java
            else -> NewHomeActivity::class.java
        }
        startActivity(Intent(this, target))
        finish()
    }
}
