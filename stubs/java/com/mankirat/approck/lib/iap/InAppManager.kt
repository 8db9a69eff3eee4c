// Stand-in for the approck library's billing manager (not served here): there is no store, so it
// answers "not paid". Only a test's own call to setPremium may make it paid.
package com.mankirat.approck.lib.iap

import android.app.Activity
import android.content.Context
import com.mankirat.approck.lib.model.PurchaseModel

class InAppManager private constructor() {
    /** The store's products; null, as this stand-in has no store. */
    var allProductList: PurchaseModel? = null

    private var premium = false

    val isPremium: Boolean
        get() = premium

    /** For tests only. */
    fun setPremium(premium: Boolean) {
        this.premium = premium
    }

    /** No store to buy from: the purchase never goes through. */
    fun purchase(activity: Activity, productId: String, callback: (Boolean) -> Unit) {
        callback(false)
    }

    companion object {
        private var instance: InAppManager? = null

        fun getInstance(context: Context): InAppManager =
            instance ?: InAppManager().also { instance = it }
    }
}
