/*
 * Asks for one missing permission at a time: notification listener access when isNotification is
 * set, otherwise overlay permission first and usage access second. The positive button requests
 * nothing itself. It passes a code to callBack and leaves the sheet open. onCreate sets the texts,
 * and calling updatePermissionSign again refreshes them to the next missing permission.
 */
package evbetra.app.reloudly.bottomsheet

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.DialogOverlayPermissionBinding
import evbetra.app.speakerlouder90.services.NotificationListener
import evbetra.app.speakerlouder90.util.PermissionManagerOld

class PermissionBottomSheet(
    var callBack: (Int) -> Unit,
    var isNotification: Boolean = false,
    context: Context
) : BottomSheetDialog(context, R.style.BottomSheetShapeAppearance) {

    private lateinit var binding: DialogOverlayPermissionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogOverlayPermissionBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        setContentView(binding.root)

        // Only the negative button closes the sheet.
        binding.btnNegative.setOnClickListener {
            dismiss()
        }

        binding.btnPositive.setOnClickListener {

            // The branch order decides the codes: 3 for notification access, then 1 for overlay,
            // then 2 for usage access. Overlay is asked before usage access, and if both are
            // granted the tap does nothing.
            when {
                isNotification -> {
                    callBack.invoke(3)
                }
                !Settings.canDrawOverlays(context) -> {
                    callBack.invoke(1)
                }
                !PermissionManagerOld().checkUsageAccess(binding.root.context) -> {
                    callBack.invoke(2)
                }
                else -> {}
            }
        }

        // binding is assigned only in onCreate, so the update methods depend on the dialog having
        // been created.
        if (isNotification) {
            updateNotification()
        } else {
            updatePermissionSign()
        }
    }

    /**
     * Changes the texts only while listener access is missing, otherwise the layout's default
     * texts stay. Unlike updatePermissionSign it has no initialisation check, so it needs onCreate
     * to have run first.
     */
    fun updateNotification() {
        if (!ApplicationGlobal.instance.permissionManager
                .checkNotificationListen(context, NotificationListener::class.java)
        ) {
            binding.tvTitle.text = this.context.getString(R.string.notification_permission)
            binding.tvMsg.text = this.context.getString(R.string.pm_notification)
        }
    }

    fun updatePermissionSign() {
        // This check lets callers invoke the method before the sheet is shown without touching an
        // unassigned lateinit binding.
        if (::binding.isInitialized) {
            // When both permissions are granted, the texts are left as they were.
            when {
                !Settings.canDrawOverlays(context) -> {
                    binding.tvTitle.text = context.getString(R.string.window_over_others)
                    binding.tvMsg.text = context.getString(R.string.pm_overlay)
                }
                !PermissionManagerOld().checkUsageAccess(binding.root.context) -> {
                    binding.tvTitle.text = context.getString(R.string.uses_access_permission)
                    binding.tvMsg.text = context.getString(R.string.pm_usage_access)
                }
                else -> {}
            }
        }
    }
}
