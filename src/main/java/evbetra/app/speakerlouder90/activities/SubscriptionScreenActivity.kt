package evbetra.app.speakerlouder90.activities

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.mankirat.approck.lib.model.PurchaseModel
import evbetra.app.reloudly.util.SubscriptionPopUp
import evbetra.app.speakerlouder90.databinding.ItemSubscriptionPopupBinding

/**
 * Full-screen form of the subscription popup: SubscriptionPopUp fills the plans from the statics
 * below, and Subscribe buys through Utils.buySubscription. Closing runs callback, which opens the
 * next screen.
 */
class SubscriptionScreenActivity : BaseActivity<ItemSubscriptionPopupBinding>() {

    companion object {
        /**
         * Set by the caller before the screen starts; read by SubscriptionPopUp.
         */
        var purchaseModel: PurchaseModel? = null
        var selectedSubs: String = ""
        var callback: (() -> Unit)? = null
    }

    override var className: String = "SubscriptionScreenActivity"

    override fun getViewBinding() = SubscriptionPopUp(this).binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the popup's own cancel listener, which would move this view into a dialog.
        binding.icCancel.setOnClickListener { close() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                close()
            }
        })
    }

    private fun close() {
        callback?.invoke()
        finish()
    }
}
