package evbetra.app.speakerlouder90.models

/** A launchable app; state is true when it is in the "selected_packages" list. */
data class InstalledApp(val packageName: String, val appName: String, var state: Boolean)
