/*
 * Shows a subscription offer in a dialog whose content is an inflated layout binding. Construction
 * runs setUp, which finds the product whose id equals SubscriptionScreenActivity.selectedSubs in
 * that activity's purchase model and fills the price and free-trial texts from it. The dialog is
 * created lazily on the first show() or cancel tap, so the binding is already filled before it is
 * displayed. The subscribe button passes the selected product id to Utils.buySubscription, and the
 * cancel icon dismisses the dialog.
 */
package evbetra.app.reloudly.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import com.mankirat.approck.lib.R
import com.mankirat.approck.lib.Utils
import com.mankirat.approck.lib.model.PurchaseModel
import evbetra.app.speakerlouder90.activities.SubscriptionScreenActivity
import evbetra.app.speakerlouder90.databinding.ItemSubscriptionPopupBinding

class SubscriptionPopUp(val context: Context) {
    /**
     * Product matched in setUp; it stays null when no id matches, and the check after the loop
     * reuses it.
     */
    private var detailData: PurchaseModel.PurchaseDetailModel? = null

    companion object {
        var callback: (() -> Unit)? = null
        var purchaseModel: PurchaseModel? = null
        var selectedSubs: String = ""
        var plansVisibility: Boolean = false
        const val FROM_SPLASH = "from_splash"
    }

    /**
     * Inflated on first access, which is the setUp call made from init.
     */
    val binding: ItemSubscriptionPopupBinding by lazy {
        ItemSubscriptionPopupBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Built on first use and sized to 90 percent of the screen's width and height in pixels, e.g.
     * 972 by 1944 on a 1080 by 2160 display, with a transparent window background.
     */
    private val popUpDialog by lazy {

        Dialog(context).apply {
            setContentView(binding.root)
            setCancelable(true)
            setCanceledOnTouchOutside(true)

            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.attributes?.width = (context.resources.displayMetrics.widthPixels * 0.90).toInt()
            window?.attributes?.height = (context.resources.displayMetrics.heightPixels * 0.90 ).toInt()
        }
    }

    init {
        setUp()
    }

    private fun listeners() {
        binding.btnSubscribe.setOnClickListener {
            // Reads the activity's selectedSubs at click time; if no buySubscription handler is
            // set, the ?. call skips the purchase.
            Utils.buySubscription?.invoke(SubscriptionScreenActivity.selectedSubs)

        }


        binding.icCancel.setOnClickListener {
            popUpDialog.dismiss()
        }

    }

    private fun setFreeTrialData(detailData: PurchaseModel.PurchaseDetailModel?) {
        // Periods take the ISO 8601 form, such as "P1M", so substring(2) is the unit letter: M
        // maps to month, W to week and any other letter to year.
        val timeDurationFull = if (detailData?.subscriptionPeriod?.substring(2) == "M") {
            context.getString(R.string.month)
        } else if (detailData?.subscriptionPeriod?.substring(2) == "W") {
            context.getString(R.string.week)
        } else {
            context.getString(R.string.year)
        }

        // The trial unit comes from the same position: D gives day, W gives week, and any other
        // unit or an empty period leaves it empty, which keeps the trial line blank.
        val freeTrialDarutionFull = if (!detailData?.freeTrialPeriod.isNullOrEmpty()) {
            if (detailData?.freeTrialPeriod?.substring(2) == "D") {
                context.getString(R.string.day)
            } else if (detailData?.freeTrialPeriod?.substring(2) == "W") {
                context.getString(R.string.week)
            } else {
                ""
            }
        } else ""

        val text = "${detailData?.originalPrice}/$timeDurationFull"
        var getFreeText = ""

        if (freeTrialDarutionFull != "") {
            // substring(1, 2) takes the single count digit, so "P3D" yields the after-free text,
            // then "3-day", then the trial text.
            getFreeText =
                "${context.getString(R.string.after_free)} ${detailData?.freeTrialPeriod?.substring(1, 2)}-$freeTrialDarutionFull ${context.getString(R.string.trial)}"
        }


        binding.afterFreeTrial.text = getFreeText

        val spannableString = SpannableString(text)

        // The first seven characters, at the start of the price text, are drawn at twice the size
        // and in bold.
        spannableString.setSpan(
            RelativeSizeSpan(2f),
            0,
            7,
            0
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            7,
            0
        )

        // Set the spannable string to the TextView
        binding.pricePerWeek.text = spannableString
    }


    fun setUp() {
        binding.subscriptionDescription.movementMethod = ScrollingMovementMethod()
        listeners()


        // Stays true unless a matched product has a non-empty trial period, in which case its
        // texts were already set inside the loop.
        var isSetDataFinish = true

        SubscriptionScreenActivity.purchaseModel?.productDetails?.also {
            if (it.isNotEmpty()) {
                // Every entry is checked, so with duplicate ids the last match decides detailData
                // and which views are visible.
                for (i in it.indices)
                    if (it[i].productId == SubscriptionScreenActivity.selectedSubs) {
                        this.detailData = it[i]
                        SubscriptionScreenActivity.selectedSubs = detailData?.productId.toString()

                        if (it[i].freeTrialPeriod != "") {
                            isSetDataFinish = false
                            binding.pricePerWeek.visibility = View.VISIBLE
                            binding.afterFreeTrial.visibility = View.VISIBLE
                            setFreeTrialData(it[i])
                        } else {
                            binding.pricePerWeek.visibility = View.INVISIBLE
                            binding.afterFreeTrial.visibility = View.INVISIBLE
                            // Without a trial, the price lines are hidden and the button shows the
                            // plain subscribe label.
                            binding.btnSubscribe.text = context.getString(R.string.subscribe_now)
                        }
                    }

            }
        }

        // Runs whenever the list is non-empty and no matched trial was formatted, including when a
        // product matched without a trial, so the price views are made visible again and filled
        // from detailData.
        if (isSetDataFinish && !SubscriptionScreenActivity.purchaseModel?.productDetails.isNullOrEmpty()) {
            binding.pricePerWeek.visibility = View.VISIBLE
            binding.afterFreeTrial.visibility = View.VISIBLE
            setFreeTrialData(detailData)
        }


    }


    /**
     * The first call creates the dialog through the lazy property.
     */
    fun show() {
        popUpDialog.show()
    }

}
