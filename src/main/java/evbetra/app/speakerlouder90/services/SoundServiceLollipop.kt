/*
 * Foreground service that keeps a SystemBoost effect and a five-band SystemEq equalizer applied
 * while it runs. onCreate starts both effects and stops the service if neither starts; otherwise
 * it pushes the current stored values into them. A preference listener reapplies boost or
 * equalizer settings whenever one of their keys changes, so other code only needs to write
 * preferences. onStartCommand posts the foreground notification on every start, and onDestroy
 * detaches the listener and stops both effects.
 */
package evbetra.app.speakerlouder90.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.HomeActivity
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.SharedPrefManager
import evbetra.app.speakerlouder90.vol_util.SystemBoost
import evbetra.app.speakerlouder90.vol_util.SystemEq

class SoundServiceLollipop : Service() {

    /**
     * Built lazily on first use in onCreate, once the Service has a usable Context; plain field
     * initialisers would run before that.
     */
    private val sharedPrefManager: SharedPrefManager by lazy { SharedPrefManager(this) }

    private val systemBoost by lazy { SystemBoost(sharedPrefManager) }
    private val systemEq by lazy { SystemEq(sharedPrefManager) }

    var notification: NotificationCompat.Builder? = null

    override fun onBind(intent: Intent?): IBinder? {
        log("onBind")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        log("onCreate")
        sharedPrefManager.setListener(sharedPrefListener)
        val isBoost = systemBoost.initLoudEnhancer()
        val isEq = systemEq.initEqualizer()
        // If both init calls return false there is nothing to apply, so the service ends itself;
        // if at least one succeeds, both update methods run.
        if (!isBoost && !isEq) {
            stopService()
        } else {
            updateBoost()
            updateEq()
        }
    }

    override fun onDestroy() {
        log("onDestroy")
        // The listener is removed before the effects stop, so a later preference change cannot
        // reach a stopped effect.
        sharedPrefManager.removeListener(sharedPrefListener)
        systemBoost.stop()
        systemEq.stop()

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("onStartCommand : flags = $flags : startId = $startId")

        // On Android 8 and later the channel must exist before startForeground posts to it;
        // creating a channel with an existing id does not add a duplicate.
        createNotificationChannel()
        showNotification(flags)

        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // request arrives.
        return START_NOT_STICKY
    }

    private fun createNotificationChannel() {
        log("createNotificationChannel")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NotificationManager::class.java)
            val channel = NotificationChannel(
                "my_channel_0298",
                getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                setShowBadge(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun log(msg: String, throwable: Throwable? = null) {
        CommonMethods.setClassName("SoundServiceLollipop")
        CommonMethods.log(msg, throwable)
    }

    private fun showNotification(flags: Int) {
        log("showNotification")
        // Tapping the notification opens HomeActivity; NEW_TASK is needed to launch from a service
        // context, and CLEAR_TOP reuses an existing instance in the task.
        val notificationIntent = Intent(this, HomeActivity::class.java)
        notificationIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        notification = NotificationCompat.Builder(this, "my_channel_0298")
            .setContentTitle(getString(R.string.notification_title))
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_speaker)
            .setContentIntent(pendingIntent)
        // The fixed id 8 means repeated starts update one notification instead of adding more.
        startForeground(8, notification?.build())
    }

    private fun stopService() {
        log("stopService")
        // The notification is removed first, then the service stops itself.
        stopForeground(true)
        stopSelf()
    }

    /**
     * Kept in a field so onDestroy removes the same instance it registered; keys not listed fall
     * through the when and are ignored.
     */
    private val sharedPrefListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "boost_value", "boost_limit_per", "boost_mute" -> {
                    updateBoost()
                }
                "eq_mute", "current_eq_0", "current_eq_1", "current_eq_2", "current_eq_3", "current_eq_4" -> {
                    updateEq()
                }
            }
        }

    private fun updateBoost() {
        log("updateBoost")
        // A false result from setTarget stops the whole service, the equalizer included.
        if (!systemBoost.setTarget()) {
            stopService()
        }
    }

    private fun updateEq() {
        log("updateEq")
        // Indices 0 to 4 match the keys current_eq_0 to current_eq_4; any equalizer key change
        // reapplies all five bands.
        for (i in 0 until 5) {
            systemEq.setBand(i)
        }
    }
}
