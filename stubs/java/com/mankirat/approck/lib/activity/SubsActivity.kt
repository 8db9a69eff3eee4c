// Stand-in for the approck library's subscription screen (not served here): it lists the plans and
// passes Subscribe to Utils.buySubscription; billing answers unpaid, so the user stays unsubscribed.
package com.mankirat.approck.lib.activity

import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mankirat.approck.lib.R
import com.mankirat.approck.lib.Utils
import com.mankirat.approck.lib.iap.InAppManager
import com.mankirat.approck.lib.model.PurchaseModel

class SubsActivity : AppCompatActivity() {

    companion object {
        /** Set by the opener before the start. */
        var purchaseModel: PurchaseModel? = null
        var selectedSubs: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }

        val plans = purchaseModel?.productDetails.orEmpty()
        if (plans.isEmpty()) root.addView(TextView(this).apply { text = "No plans" })
        for (plan in plans) {
            val selected = plan.productId == selectedSubs
            root.addView(TextView(this).apply {
                text = listOfNotNull(if (selected) "✓" else " ", plan.productId, plan.subscriptionPeriod, plan.originalPrice)
                    .joinToString("  ")
                if (selected) setTypeface(typeface, Typeface.BOLD)
            })
        }

        val status = TextView(this)
        root.addView(Button(this).apply {
            setText(R.string.subscribe_now)
            setOnClickListener {
                Utils.buySubscription?.invoke(selectedSubs)
                status.text =
                    if (InAppManager.getInstance(this@SubsActivity).isPremium) "Subscribed" else "Not subscribed"
            }
        })
        root.addView(status)
        root.addView(Button(this).apply {
            text = "Close"
            setOnClickListener { finish() }
        })
        setContentView(root)
    }
}
