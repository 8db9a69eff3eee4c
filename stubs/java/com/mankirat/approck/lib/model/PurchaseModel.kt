// Replacement for the approck library's PurchaseModel (not served here): the store's products.
package com.mankirat.approck.lib.model

class PurchaseModel(var productDetails: ArrayList<PurchaseDetailModel>? = null) {

    /** Periods are ISO 8601 as the store gives them, e.g. "P1W", "P3D". */
    data class PurchaseDetailModel(
        var productId: String? = null,
        var freeTrialPeriod: String? = null,
        var subscriptionPeriod: String? = null,
        var originalPrice: String? = null
    )
}
