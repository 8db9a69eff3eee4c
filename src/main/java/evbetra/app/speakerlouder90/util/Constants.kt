package evbetra.app.speakerlouder90.util

import android.Manifest

object Constants {
    object AdMob {
        /** Google's published test id for native advanced ads. */
        const val NATIVE_ADVANCE_ID: String = "ca-app-pub-3940256099942544/2247696110"
    }

    object Permissions {
        val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA)
    }
}
