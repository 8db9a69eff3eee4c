package evbetra.app.speakerlouder90.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.util.Constants
import evbetra.app.speakerlouder90.util.PermissionManager

/**
 * Asks for the app's runtime permissions and opens the home screen once all are granted. A denial
 * keeps the user here with the reason and the button to ask again.
 */
class PermissionActivity : AppCompatActivity() {

    private val tvReason by lazy { findViewById<TextView>(R.id.tv_reason)!! }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // An interrupted request answers nothing, so the permissions themselves are checked.
            if (PermissionManager.isPermissions(this, Constants.Permissions.PERMISSIONS_CAMERA)) {
                startActivity(Intent(this, NewHomeActivity::class.java))
                finish()
            } else {
                tvReason.visibility = View.VISIBLE
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        findViewById<Button>(R.id.btn_allow)!!.setOnClickListener { askPermissions() }
        // Asked once on start; a recreated activity waits for the button.
        if (savedInstanceState == null) askPermissions()
    }

    private fun askPermissions() {
        permissionLauncher.launch(Constants.Permissions.PERMISSIONS_CAMERA)
    }
}
