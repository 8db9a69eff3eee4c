package evbetra.app.reloudly.util

/** Process-wide flags. SoundService keeps serviceStarted; AppMethods.isSoundServiceRunning reads it. */
object AppVar {
    @Volatile
    private var started = false

    fun setServiceStarted(started: Boolean) {
        this.started = started
    }

    fun isServiceStarted(): Boolean = started
}
