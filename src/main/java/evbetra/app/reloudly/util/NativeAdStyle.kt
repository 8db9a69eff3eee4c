package evbetra.app.reloudly.util

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * Colours of a native ad's views. Ads are not rebuilt here (no ad ever loads), but the style is
 * plain and works: dark text on a light card, white text on a blue action button by default.
 */
class NativeAdStyle {
    var bodyTextColor: Int = Color.DKGRAY
    var headlineTextColor: Int = Color.BLACK
    var advertiserTextColor: Int = Color.GRAY
    var storeTextColor: Int = Color.GRAY
    var actionTextColor: Int = Color.WHITE
    var actionBackColor: Int = Color.rgb(0x19, 0x76, 0xD2)

    /** The theme colour becomes the action button's background, with black or white text on it. */
    fun setColorTheme(color: Int) {
        actionBackColor = color
        actionTextColor = if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
    }
}
