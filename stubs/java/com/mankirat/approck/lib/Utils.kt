// Replacement for the approck library's Utils (not served here): store page and connection check work
// for real; buySubscription is the hook the billing stand-in is reached through.
package com.mankirat.approck.lib

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri

object Utils {
    /** Called with the product id when the user taps Subscribe. */
    var buySubscription: ((String) -> Unit)? = null

    /**
     * Opens [link] when given, else the store page of [appId]; the web page of the app is the
     * fallback when nothing handles the first link (no store app).
     */
    fun openPlayStore(context: Context, link: String, appId: String) {
        val uri = Uri.parse(link.ifEmpty { "market://details?id=$appId" })
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appId"))
            )
        }
    }

    fun hasInternetConnection(context: Context, callBack: (Boolean) -> Unit) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        callBack(capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true)
    }
}
