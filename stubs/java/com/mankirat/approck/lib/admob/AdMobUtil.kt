// Replacement for the approck library's AdMobUtil (not served here): it counts button clicks, but no
// interstitial ever shows, so the callback always gets false and the action behind the button goes on.
package com.mankirat.approck.lib.admob

import android.app.Activity
import android.util.Log

object AdMobUtil {
    private var clickCount = 0

    /** [callback] gets whether an ad was shown. */
    fun buttonClickCount(activity: Activity, callback: ((Boolean) -> Unit)? = null) {
        clickCount++
        Log.d("AdMobUtil", "buttonClickCount : currentClick = $clickCount")
        callback?.invoke(false)
    }
}
