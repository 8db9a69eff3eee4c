package evbetra.app.speakerlouder90.util

import android.app.Application

/** App-open ads. Ads are not rebuilt here: this stand-in never shows one. */
class AppOpenManagerInside(application: Application)
