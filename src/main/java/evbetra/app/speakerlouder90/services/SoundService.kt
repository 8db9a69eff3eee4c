/*
 * Runs as a foreground service that applies a loudness boost and a five-band equalizer through
 * SystemBoost and SystemEq, and shows a draggable floating ball over other apps. Changes written
 * to shared preferences reach the service through sharedPrefListener, which re-applies the boost,
 * the equalizer or the overlay state. The boost seek bar and the notification switch also write
 * into systemBoost, and updateBoost then re-posts the on/off notification. With usage access, a
 * polling coroutine tracks the foreground package in lastPackageName so the ball shows only in
 * selected apps, and dropping the ball on the exclude target removes the current app from that
 * list. Tapping the ball toggles an expanded panel placed beside it, and a three-second timer
 * shrinks and dims the ball after each interaction.
 */
package evbetra.app.speakerlouder90.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.CombinedVibration
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.VolumeProviderCompat

import evbetra.app.reloudly.util.AppVar
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.AppsListActivity
import evbetra.app.speakerlouder90.activities.StartActivity
import evbetra.app.speakerlouder90.databinding.LayoutFloatingBallBinding
import evbetra.app.speakerlouder90.databinding.LayoutFloatingExcludeBinding
import evbetra.app.speakerlouder90.databinding.LayoutFloatingExpandedBinding
import evbetra.app.speakerlouder90.ui.CircularSeekBar
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.PermissionManagerOld
import evbetra.app.speakerlouder90.util.SharedPrefManager
import evbetra.app.speakerlouder90.vol_util.SystemBoost
import evbetra.app.speakerlouder90.vol_util.SystemEq
import evbetra.app.speakerlouder90.vol_util.SystemVol

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SoundService : Service() {
    private val sharedPrefManager: SharedPrefManager by lazy { SharedPrefManager(this) }

    private val permissionManager: PermissionManagerOld by lazy { PermissionManagerOld() }

    private val systemVol: SystemVol by lazy { SystemVol(this, PermissionManagerOld()) }

    /**
     * Built from the same sharedPrefManager as systemEq, so both read the values this service's
     * listener reacts to.
     */
    private val systemBoost: SystemBoost by lazy { SystemBoost(sharedPrefManager) }

    private val systemEq: SystemEq by lazy { SystemEq(sharedPrefManager) }

    /**
     * Handle of the polling coroutine started by listenScreenChange; it is replaced on each
     * restart and cancelled in onDestroy.
     */
    private var topActivityJob: Job? = null
    /**
     * Pending dim timer; resetQuickBallTimer cancels it before starting a new one, so only the
     * latest interaction's three seconds count.
     */
    private var fadeOutJob: Job? = null
    /**
     * Keys not listed here are ignored. Boost keys re-apply the boost and refresh the
     * notification, and the equalizer keys re-apply all five bands.
     */
    private val sharedPrefListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            when (key) {
                "boost_value", "boost_limit_per", "boost_mute" -> updateBoost()

                "current_eq_0",
                "current_eq_1",
                "current_eq_2",
                "current_eq_3",
                "current_eq_4",
                "eq_mute" -> updateEq()

                "selected_packages", "floating_widget_state" -> {
                    // setUpView re-adds only detached views. The list is then reloaded and
                    // visibility recomputed for the last known package, so the change shows at
                    // once instead of waiting for the next foreground switch.
                    setUpView()
                    updateSelectedApps()
                    updateQuickBallVisibility(lastPackageName)
                }
            }
        }

    /**
     * Every overlay view is added, moved and removed through this one WindowManager.
     */
    internal val windowManager by lazy {
        getSystemService(WindowManager::class.java)
    }

    /**
     * Read once on first use. Because lazy caches it, a later rotation is not reflected in any of
     * the position arithmetic below.
     */
    private val displayWidth by lazy {
        Resources.getSystem().displayMetrics.widthPixels
    }

    private val displayHeight by lazy { Resources.getSystem().displayMetrics.heightPixels }
    /**
     * Inflated with no parent, so the view joins a window only when it is passed to
     * windowManager.addView.
     */
    private val expandBinding by lazy { LayoutFloatingExpandedBinding.inflate(LayoutInflater.from(this), null, false) }
    internal val expandView by lazy { expandBinding.root }
    /**
     * Full-screen params. The card inside is positioned with margins and bias in
     * updateExpandedVisibility.
     */
    internal val expandParams by lazy { getLayoutParamsExpand() }
    /**
     * Only changes with fromUser true are acted on, so a progress change that does not come from
     * the user never writes back into systemBoost.
     */
    private val boostSeekBarListener = object : CircularSeekBar.OnProgressChangeListener {
        override fun onProgressChanged(seekBar: CircularSeekBar?, progress: Int, fromUser: Boolean) {
            log("boostSeekBarListener : onProgressChanged : seekBar = $seekBar : progress = $progress : fromUser = $fromUser")
            if (fromUser) {
                resetQuickBallTimer()
                // Moving the slider turns the boost on. updateBoost then applies the value and
                // switches the notification to its "play" state.
                systemBoost.mute = false
                systemBoost.currentBoost = progress
                updateBoost()
            }
        }

        override fun onStartTrackingTouch(seekBar: CircularSeekBar?) {
            log("boostSeekBarListener : onStartTrackingTouch")
        }

        override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
            log("boostSeekBarListener : onStopTrackingTouch")
        }
    }

    private val quickBallBinding by lazy { LayoutFloatingBallBinding.inflate(LayoutInflater.from(this), null, false) }

    private val quickBallView by lazy { quickBallBinding.root }
    /**
     * x starts 45 dp in from the right edge and y at half the display height. TOP|START gravity
     * makes both offsets from the top-left corner.
     */
    private val quickBallParams by lazy { getLayoutParamsBall() }

    private val excludeBinding by lazy { LayoutFloatingExcludeBinding.inflate(LayoutInflater.from(this), null, false) }
    private val excludeView by lazy { excludeBinding.root }
    /**
     * Square target sized and placed from the display width; see getLayoutParamsExclude for the
     * numbers.
     */
    private val excludeParams by lazy { getLayoutParamsExclude() }
    private val clickListener = View.OnClickListener {
        // One listener serves four views, dispatching on view id. cvExpanded matches no branch,
        // but because it has a listener it is clickable and consumes the tap. Only taps outside
        // the card reach expandView and close the panel.
        when (it.id) {
            quickBallView.id -> {
                showHideQuickBall(false)
                resetQuickBallTimer()
                if (expandBinding.cvExpanded.measuredWidth == 0) {
                    // The expanded card has not been measured yet: attach it once so it gets a size, then show it
                    CoroutineScope(Dispatchers.Default).launch(Dispatchers.Default) {
                        // updateExpandedVisibility needs the card's measured size to choose which
                        // side of the ball to open on. The 20 ms gaps let each add and remove
                        // settle before the next step.
                        delay(20)
                        withContext(Dispatchers.Main) {
                            try {
                                // addView on a view that is already attached throws, so the attach
                                // is skipped in that case; other failures are only printed.
                                if (expandView.isAttachedToWindow.not()) {
                                    windowManager.addView(expandView, expandParams)
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        delay(20)
                        withContext(Dispatchers.Main) {
                            if (expandView.isAttachedToWindow) {
                                windowManager.removeView(expandView)
                            }
                        }
                        delay(20)
                        withContext(Dispatchers.Main) {
                            updateExpandedVisibility()
                        }
                    }
                } else {
                    updateExpandedVisibility()
                }
            }

            // A tap on the full-screen backdrop finds the panel attached, so
            // updateExpandedVisibility removes it.
            expandView.id -> {
                resetQuickBallTimer()
                updateExpandedVisibility()
            }

            expandBinding.tvOpen.id -> {
                updateExpandedVisibility()
                // A Service context has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                Intent(this, AppsListActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.let {
                    startActivity(it)
                }
            }
        }
    }

    private val mediaSession by lazy { MediaSessionCompat(this, "SoundServiceTag").apply {
        setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 0f)
                .build()
        )
    } }

    private val volumeProvider by lazy {
//        volumeControlType, maxVolume, currentVolume
        object : VolumeProviderCompat(VOLUME_CONTROL_ABSOLUTE, systemVol.systemMaxVol, systemVol.currentVolume) {}
    }

    /**
     * getTopActivity reads events from this manager. Polling is started only after
     * checkUsageAccess succeeds.
     */
    private val usageStatsManager by lazy {
        getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    }

    /**
     * Set to this app's own package in onCreate. It is then written by the polling coroutine on an
     * IO thread and read on the main thread by the visibility and exclude logic.
     */
    internal var lastPackageName = ""
    /**
     * In-memory copy of "selected_packages". updateSelectedApps reloads it before it is read or
     * rewritten.
     */
    private val selectedAppsList = arrayListOf<String>()

    /**
     * Started-only service; binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? {
        log("onBind")
        return null
    }

    /**
     * The listener is registered before the first updates, so later preference writes are seen.
     * The boost and equalizer engines are initialised before updateBoost and updateEq apply stored
     * values. updateBoost also calls startForeground, as a service started with
     * startForegroundService must do.
     */
    override fun onCreate() {
        super.onCreate()
        log("onCreate")
        Intent(this, SoundService::class.java).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(it)
            } else {
                startService(it)
            }
        }
        // If no resume event is found, getTopActivity falls back to this value, so polling starts
        // from this app as the foreground package.
        lastPackageName = packageName
        sharedPrefManager.setListener(sharedPrefListener)
        systemBoost.initLoudEnhancer()
        systemEq.initEqualizer()
        updateBoost()
        updateEq()
        setUpView()
    }

    /**
     * The listener is removed and the engines stopped first, so no preference change reaches them
     * afterwards. Both jobs are cancelled so no coroutine touches the overlays after removal. Each
     * view is removed only if attached, because removeView on a detached view throws.
     */
    override fun onDestroy() {
        log("onDestroy")
        AppVar.setServiceStarted(false)
        sharedPrefManager.removeListener(sharedPrefListener)
        systemBoost.stop()
        systemEq.stop()
        topActivityJob?.cancel()
        topActivityJob = null
        fadeOutJob?.cancel()
        fadeOutJob = null
        if (expandView.isAttachedToWindow) {
            windowManager.removeView(expandView)
        }
        if (quickBallView.isAttachedToWindow) {
            windowManager.removeView(quickBallView)
        }
        if (excludeView.isAttachedToWindow) {
            windowManager.removeView(excludeView)
        }
        super.onDestroy()
    }

    /**
     * "On" and "Off" come from the notification switch built in customNotification. Any other or
     * null intent only marks the service as started. START_NOT_STICKY means the system does not
     * recreate the service after its process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("onStartCommand : flags = $flags : startId = $startId")
        AppVar.setServiceStarted(true)
        when (intent?.action) {
            "On" -> {
                systemBoost.mute = false
                // Notification id 2 is the one used by updateBoost and by notify in
                // customNotification, so every update replaces the same notification.
                startForeground(2, customNotification(ApplicationGlobal.instance!!, "play"))
            }
            "Off" -> {
                systemBoost.mute = true
                startForeground(2, customNotification(ApplicationGlobal.instance!!, "pause"))
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Removes the current package from the selected list and stores the result, so the ball stops
     * showing in that app. If lastPackageName is not in the list, the list is written back
     * unchanged.
     */
    private fun addExcludeList() {
        log("addExcludeList")
        updateSelectedApps()
        if (selectedAppsList.contains(lastPackageName)) {
            selectedAppsList.remove(lastPackageName)
        }
        sharedPrefManager.putListString("selected_packages", selectedAppsList)
    }

    /**
     * NOT_FOCUSABLE leaves key input with the app underneath. NOT_TOUCH_MODAL lets touches outside
     * the view pass through. TYPE_APPLICATION_OVERLAY is used from API 26, TYPE_PHONE before that.
     */
    private fun getLayoutParamsBall(): WindowManager.LayoutParams {
        log("getLayoutParamsBall")
        return WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            displayWidth - CommonMethods.dpToPx(this, 45), displayHeight/2,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
        }
    }

    /**
     * Example with a 1080×2340 display: side = (1080/6.7).toInt() = 161, x = (1080−161)/2 = 459, y
     * = 2340 − (161×1.8).toInt() = 2340 − 289 = 2051. That gives a 161 px square centred
     * horizontally near the bottom.
     */
    private fun getLayoutParamsExclude(): WindowManager.LayoutParams {
        log("getLayoutParamsExclude")
        return WindowManager.LayoutParams(
            (displayWidth / 6.7f).toInt(), (displayWidth / 6.7f).toInt(),
            ((displayWidth / 6.7f).toInt().let { displayWidth - it }) / 2, displayHeight - (((displayWidth/6.7f).toInt()) * 1.8f).toInt(),
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
        }
    }

    /**
     * Covers the whole screen from 0,0, so a tap anywhere outside the card lands on expandView.
     */
    private fun getLayoutParamsExpand(): WindowManager.LayoutParams {
        log("getLayoutParamsExpand")
        return WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            0, 0,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
        }
    }

    /**
     * Scans the last two seconds of usage events and keeps the last ACTIVITY_RESUMED package. For
     * example, A resumed then B resumed gives B. If nothing was resumed in that window, it returns
     * lastPackageName, so an app that simply stays in front counts as unchanged.
     */
    private fun getTopActivity(): String {
        val time = System.currentTimeMillis()
        var topPackageName: String? = null

        val usageEvents = usageStatsManager.queryEvents(time - 1000 * 2, time)
        while (usageEvents.hasNextEvent()) {
            val event = UsageEvents.Event()
            usageEvents.getNextEvent(event)

            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                topPackageName = event.packageName
            }
        }
        return topPackageName ?: lastPackageName
    }

    /**
     * Tests the ball's centre point against the exclude rectangle. Example: a 120 px ball at (470,
     * 2000) has its centre at (530, 2060), which lies inside x 459..620 and y 2051..2212 for a 161
     * px target, so it overlaps. Returns false without usage access, because without it the
     * foreground app is unknown.
     */
    private fun isExcludeOverlap(xPosition: Int, yPosition: Int): Boolean {
        log("isExcludeOverlap : xPosition = $xPosition : yPosition = $yPosition")
        if (permissionManager.checkUsageAccess(this).not()) {
            return false
        }
        val originalXPosition = xPosition + quickBallView.measuredWidth / 2
        val originalYPosition = yPosition + quickBallView.measuredHeight / 2
        val originalXExclude = excludeParams.x
        val originalYExclude = excludeParams.y

        if (originalXPosition <= excludeParams.x + excludeView.measuredWidth && originalXExclude <= originalXPosition && originalYPosition <= excludeParams.y + excludeView.measuredHeight && originalYExclude <= originalYPosition) {
            log("isExcludeOverlap : excluded")
            // On a hit it vibrates, drops the app from the list and recomputes visibility. That
            // usually sets the ball to GONE in this app.
            vibrate()
            addExcludeList()
            updateQuickBallVisibility(lastPackageName)
            return true
        }
        return false
    }

    private fun listenScreenChange() {
        // Cancelling first keeps repeated setUpView calls from leaving several pollers running.
        topActivityJob?.cancel()
        topActivityJob = null
        // Polls every 500 ms until cancelled, and hops to the main thread only when the foreground
        // package changes, because view visibility must be set on the main thread.
        topActivityJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                val topPackageName = getTopActivity()
                log("listenScreenChange : topPackageName = $topPackageName : lastPackageName = $lastPackageName")
                if (topPackageName != lastPackageName) {
                    lastPackageName = topPackageName
                    withContext(Dispatchers.Main) {
                        updateQuickBallVisibility(lastPackageName)
                    }
                }
                delay(500)
            }
        }
    }

    private fun listenVolumeButtons() {
        log("listenVolumeButtons")
    }

    private fun log(msg: String, ex: Throwable? = null) {
        CommonMethods.setClassName("SoundService")
        CommonMethods.log(msg, ex)
    }

    /**
     * Each call restarts the countdown. Three seconds after the last interaction the ball is
     * shrunk and dimmed, not removed.
     */
    private fun resetQuickBallTimer() {
        log("resetQuickBallTimer")
        fadeOutJob?.cancel()
        fadeOutJob = CoroutineScope(Dispatchers.Default).launch(Dispatchers.Default) {
            log("resetQuickBallTimer : fadeOutJob")
            delay(3000)
            withContext(Dispatchers.Main) {
                showHideQuickBall(true)
            }
        }
    }

    /**
     * On API 26 and later it creates a channel whose id is the given string, so "play" and "pause"
     * become separate channels. Calling it again with an existing id does not create a duplicate.
     * Below API 26 the id is only returned.
     */
    private fun setNotificationChannel(context: Context, channelId: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                channelId,
                "Loudly",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = "Loudly"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = ContextCompat.getColor(context, R.color.app_purple)
            notificationManager.createNotificationChannel(notificationChannel)
            channelId
        } else {
            channelId
        }
    }

    /**
     * Nothing is shown without the overlay permission. The exclude target stays GONE until a drag
     * shows it. With usage access the ball starts GONE and the poller decides when to show it.
     * Without usage access it stays visible, since updateQuickBallVisibility then treats every app
     * as selected.
     */
    private fun setUpView() {
        log("setUpView")
        if (permissionManager.checkOverlayPermission(this)) {
            if (quickBallView.isAttachedToWindow.not()) {
                windowManager.addView(quickBallView, quickBallParams)
            }
            if (excludeView.isAttachedToWindow.not()) {
                windowManager.addView(excludeView, excludeParams)
            }
            excludeView.visibility = View.GONE
            listenVolumeButtons()
            if (permissionManager.checkUsageAccess(this)) {
                quickBallView.visibility = View.GONE
                listenScreenChange()
                updateSelectedApps()
            }
            // startPoint supplies the ball's current offsets. The actionModalOpen lambda closes
            // the panel, shows the exclude target and moves the ball to x,y. The actionMove lambda
            // hides the target, runs the drop test and snaps the ball to the nearest side edge.
            quickBallView.registerDraggableTouchListener(startPoint = {
                Point(quickBallParams.x, quickBallParams.y)
            }, actionModalOpen = { x, y ->
                showHideQuickBall(false)
                resetQuickBallTimer()
                if (expandView.isAttachedToWindow) {
                    windowManager.removeView(expandView)
                }
                if (permissionManager.checkUsageAccess(this)) {
                    excludeView.visibility = View.VISIBLE
                }
                updateBallPosition(x, y)
            }, actionMove = {
                excludeView.visibility = View.GONE
                val originalXPosition = quickBallParams.x
                val originalYPosition = quickBallParams.y
                isExcludeOverlap(originalXPosition, originalYPosition)
                val xPosition =
                    if (originalXPosition + quickBallView.measuredWidth / 2 > displayWidth / 2) {
                        // Example with width 1080 and a 120 px ball: x 700 has its centre at 760,
                        // past 540, so the ball snaps to 960; x 200 has its centre at 260 and
                        // snaps to 0.
                        displayWidth - quickBallView.measuredWidth
                    } else {
                        0
                    }
                updateBallPosition(xPosition, originalYPosition)
            })
            quickBallView.setOnClickListener(clickListener)
            // Starts the dim countdown as soon as the ball is set up.
            resetQuickBallTimer()
            expandView.setOnClickListener(clickListener)
            expandBinding.cvExpanded.setOnClickListener(clickListener)

            expandBinding.tvOpen.setOnClickListener(clickListener)

            expandBinding.seekBarBoost.setOnProgressChangeListener(boostSeekBarListener)
        }
    }

    /**
     * hide=true does not hide the ball. It closes the panel and shrinks the ball to 0.8 scale at
     * 0.7 alpha. false restores full size and opacity. Visibility is never changed here.
     */
    internal fun showHideQuickBall(hide: Boolean) {
        log("showHideQuickBall : hide = $hide")
        if (hide) {
            if (expandView.isAttachedToWindow) {
                windowManager.removeView(expandView)
            }
            quickBallView.scaleX = 0.8f
            quickBallView.scaleY = 0.8f
            quickBallView.alpha = 0.7f
        } else {
            quickBallView.scaleX = 1f
            quickBallView.scaleY = 1f
            quickBallView.alpha = 1f
        }
    }

    private fun stopService() {
        log("stopService")
        // false keeps the notification posted while the service stops itself.
        stopForeground(false)
        stopSelf()
    }

    /**
     * Each axis is accepted only if the whole ball stays on screen; otherwise that axis keeps its
     * previous value. Example: width 1080 with a 120 px ball accepts x in 0..960, so x 1000 leaves
     * x unchanged. updateViewLayout requires quickBallView to be attached.
     */
    private fun updateBallPosition(xParam: Int, yParam: Int, ignoreEdges: Boolean = false) {
        log("updatePosition : xPosition = $xParam : yPosition = $yParam : ignoreEdges = $ignoreEdges")
        val validXPosition = xParam >= 0 && xParam <= (displayWidth - quickBallView.measuredWidth)
        if (validXPosition || ignoreEdges) {
            quickBallParams.x = xParam
        }

        val validYPosition = yParam >= 0 && yParam <= (displayHeight - quickBallView.measuredHeight)
        if (validYPosition || ignoreEdges) {
            quickBallParams.y = yParam
        }
        windowManager.updateViewLayout(quickBallView, quickBallParams)
    }

    /**
     * Syncs the seek bar to the stored boost, applies it with setTarget, then re-posts the
     * foreground notification as on or off. If setTarget returns false the service stops itself.
     * ApplicationGlobal.instance must be non-null here, or !! throws.
     */
    private fun updateBoost() {
        log("updateBoost")
        expandBinding.seekBarBoost.setProgress(systemBoost.currentBoost)
        val setTarget = systemBoost.setTarget()
        if (systemBoost.mute) {
            startForeground(2, customNotification(ApplicationGlobal.instance!!, "pause"))
        } else {
            startForeground(2, customNotification(ApplicationGlobal.instance!!, "play"))
        }
        if (setTarget.not()) {
            stopService()
        }
    }

    private fun updateEq() {
        log("updateEq")
        // Band indexes 0 to 4 match the five current_eq_ keys the preference listener watches.
        for (i in 0 until 5) {
            systemEq.setBand(i)
        }
    }

    /**
     * Toggles the panel. Opening removes the ball and re-adds it after the panel, so the ball's
     * window sits above the panel's, then places the card beside the ball.
     */
    internal fun updateExpandedVisibility() {
        log("updateExpandedVisibility")
        if (expandView.isAttachedToWindow) {
            windowManager.removeView(expandView)
        } else {
            if (quickBallView.isAttachedToWindow) {
                windowManager.removeView(quickBallView)
            }
            if (expandView.isAttachedToWindow) {
                windowManager.removeView(expandView)
            }

            // The later addView stacks the ball above the full-screen panel, so the ball stays
            // visible and draggable.
            windowManager.addView(expandView, expandParams)
            windowManager.addView(quickBallView, quickBallParams)

            val params = expandBinding.cvExpanded.layoutParams as ConstraintLayout.LayoutParams
            var verticalBias = 0f
            var startMargin = 0
            var horizontalBias = 1f
            var endMargin = 0
            var topMargin = 0
            var bottomMargin = 0
            // Opens to the left when the card would overflow the right edge. Example: width 1080,
            // ball at x 960 with width 120, card 600: 960+120+600 = 1680 > 1080, so endMargin =
            // 120 and bias 1 put the card's right edge at the ball's left edge.
            if (quickBallParams.x + quickBallView.measuredWidth + expandBinding.cvExpanded.measuredWidth > displayWidth) {
                endMargin = displayWidth - quickBallParams.x
                horizontalBias = 1f
            } else {
                startMargin = quickBallParams.x + quickBallView.measuredWidth
                horizontalBias = 0f
            }

            // Same rule vertically. Example: height 2340, ball at y 300 with height 120, card 500:
            // 920 ≤ 2340, so topMargin = 420 and the card opens directly below the ball.
            if (quickBallParams.y + quickBallView.measuredHeight + expandBinding.cvExpanded.measuredHeight > displayHeight) {
                bottomMargin = displayHeight - quickBallParams.y
                verticalBias = 1f
            } else {
                topMargin = quickBallParams.y + quickBallView.measuredHeight
                verticalBias = 0f
            }

            params.setMargins(startMargin, topMargin, endMargin, bottomMargin)

            params.horizontalBias = horizontalBias
            params.verticalBias = verticalBias

            expandBinding.cvExpanded.layoutParams = params
            expandBinding.cvExpanded.requestLayout()
        }
    }

    /**
     * The ball is visible only when the widget is enabled (default true) and the foreground
     * package is in selectedAppsList. An empty list keeps it hidden everywhere. Without usage
     * access the foreground app is unknown, so the ball shows in every app.
     */
    internal fun updateQuickBallVisibility(topPackageName: String) {
        val status = sharedPrefManager.getBoolean("floating_widget_state", true)
        val isInList = selectedAppsList.contains(topPackageName) || permissionManager.checkUsageAccess(this).not()

        val infoMessage = "updateQuickBallVisibility : topPackageName = $topPackageName : selectedAppsList = $selectedAppsList Status: $status, isInList: $isInList"
        log(infoMessage)

        if (status) {
            if (isInList) {
                quickBallView.visibility = View.VISIBLE
            } else {
                quickBallView.visibility = View.GONE
            }
        } else {
            quickBallView.visibility = View.GONE
        }
    }

    /**
     * Clearing first keeps removed packages from lingering in memory.
     */
    private fun updateSelectedApps() {
        log("updateSelectedApps")
        selectedAppsList.clear()
        selectedAppsList.addAll(sharedPrefManager.getListString("selected_packages"))
    }

    /**
     * A 50 ms one-shot; −1 is VibrationEffect.DEFAULT_AMPLITUDE. API 31 and later go through
     * VibratorManager, API 26 to 30 use VibrationEffect, and older versions use the deprecated
     * duration call.
     */
    private fun vibrate() {
        log("vibrate")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                getSystemService(VibratorManager::class.java)
            val combinedVibration =
                CombinedVibration.createParallel(VibrationEffect.createOneShot(50, -1))
            vibratorManager?.vibrate(combinedVibration)
        } else {
            val vibrator = getSystemService(Vibrator::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(50, -1))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(50)
            }
        }
    }
    /**
     * Builds the RemoteViews notification for action "play" (on) or any other value (off), posts
     * it itself under id 2, and returns it for startForeground. The action string also becomes the
     * channel id on API 26 and later.
     */
    fun customNotification(context: Context, action: String?): Notification {
        var notification: Notification
        val views = RemoteViews(context.packageName, R.layout.customnotification)
        val activityIntent = Intent(context, StartActivity::class.java)
        val pendingIntentActivity =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                context,
                0,
                activityIntent,
                PendingIntent.FLAG_MUTABLE
            ) else PendingIntent.getActivity(
                context,
                0,
                activityIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = setNotificationChannel(
                context,
                action.toString()
            )
            notification = NotificationCompat.Builder(context, channel)
                .setContentTitle(context.getString(R.string.app_name))
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntentActivity)
                .setCustomContentView(views)
                .setCustomBigContentView(views)
                .build()
        } else {
            notification =
                NotificationCompat.Builder(context)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setSmallIcon(R.drawable.app_icon).setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntentActivity)
                    .setContent(views)
                    .build()
        }
        views.setImageViewResource(R.id.imagenotileft, R.drawable.app_icon)
        // Only "play" shows the on switch and "Audio booster is on"; any other value, including
        // null, shows the off state.
        if (action == "play") {
            views.setImageViewResource(R.id.imagenotiright, R.drawable.ic_on_switch)
        } else {
            views.setImageViewResource(R.id.imagenotiright, R.drawable.ic_off_switch)
        }
        views.setTextViewText(R.id.title, "Loudly")
        views.setTextViewText(R.id.text, if (action == "play") "Audio booster is on" else "Audio booster is off")
        val intentPlay = Intent(context, SoundService::class.java)
        // The switch sends the opposite action back to this service, so tapping it while on
        // delivers "Off" to onStartCommand.
        intentPlay.action = if (action == "play") "Off" else "On"
        val pendingIntentPlay = PendingIntent.getService(context, 0, intentPlay, PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.imagenotiright, pendingIntentPlay)
        (context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(2, notification)
        return notification
    }

}
