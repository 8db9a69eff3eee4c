package evbetra.app.speakerlouder90.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import evbetra.app.reloudly.util.AppVar
import evbetra.app.speakerlouder90.services.SoundService
import evbetra.app.speakerlouder90.services.SoundServiceLollipop
import evbetra.app.speakerlouder90.vol_util.SystemVol

object AppMethods {

    /**
     * SoundServiceLollipop below API 23 (no overlay permission check there), SoundService from 23
     * on, started as a foreground service. Marked started at once, as stopSoundService marks it
     * stopped, so a caller's check right after the start sees it running.
     */
    @Suppress("UNUSED_PARAMETER")
    fun startSoundService(context: Context, systemVol: SystemVol) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.startService(Intent(context, SoundServiceLollipop::class.java))
        } else {
            ContextCompat.startForegroundService(context, Intent(context, SoundService::class.java))
        }
        AppVar.setServiceStarted(true)
    }

    fun restartService(context: Context, systemVol: SystemVol) {
        stopSoundService(context)
        startSoundService(context, systemVol)
    }

    fun stopSoundService(context: Context) {
        context.stopService(Intent(context, SoundService::class.java))
        context.stopService(Intent(context, SoundServiceLollipop::class.java))
        AppVar.setServiceStarted(false)
    }

    /** The flag SoundService keeps (set in onStartCommand, cleared in onDestroy). */
    @Suppress("UNUSED_PARAMETER")
    fun isSoundServiceRunning(context: Context): Boolean = AppVar.isServiceStarted()

    /** getRunningServices still lists the caller's own services. */
    @Suppress("DEPRECATION")
    fun isPlayerService(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    /** Draws the drawable into a new size x size bitmap. */
    fun drawableToBitmap(drawable: Drawable, size: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
