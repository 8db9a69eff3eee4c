/*
 * Serves as the app's Application object, reachable through the static instance once onCreate has
 * run. Its shared services are lazy properties built on first access, and some share dependencies:
 * the volume service uses permissionManager, while the boost and equalizer services use
 * sharedPrefManager. onCreate initializes Firebase before anything logs, then records the
 * instance, configures the crash screen, sets up the database and creates the app-open manager.
 * The class also supplies WorkManager's configuration and installs MultiDex when the base context
 * is attached.
 */
package evbetra.app.speakerlouder90

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.util.Log
import androidx.work.Configuration
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import evbetra.app.speakerlouder90.music_player.room.AppDatabase
import evbetra.app.speakerlouder90.util.AppOpenManagerInside
import evbetra.app.speakerlouder90.util.PermissionManagerOld
import evbetra.app.speakerlouder90.util.SharedPrefManager
import evbetra.app.speakerlouder90.vol_util.SystemBoost
import evbetra.app.speakerlouder90.vol_util.SystemEq
import evbetra.app.speakerlouder90.vol_util.SystemVol

class ApplicationGlobal : Application(), Configuration.Provider {

    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ApplicationGlobal
    }

    val firebaseCrashlytics: FirebaseCrashlytics by lazy {
        FirebaseCrashlytics.getInstance()
    }


    val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(this)
    }

    val firebaseRemoteConfig: FirebaseRemoteConfig by lazy {
        Firebase.remoteConfig
    }

    val sharedPrefManager: SharedPrefManager by lazy {
        SharedPrefManager(this)
    }

    val permissionManager: PermissionManagerOld by lazy {
        PermissionManagerOld()
    }

    val systemVolume: SystemVol by lazy {
        SystemVol(this, permissionManager)
    }

    val systemBoost: SystemBoost by lazy {
        SystemBoost(sharedPrefManager)
    }

    val systemEq: SystemEq by lazy {
        SystemEq(sharedPrefManager)
    }

    /**
     * Null until onCreate creates it.
     */
    var appOpenManagerInside: AppOpenManagerInside? = null



    private fun handleUncaughtException() {
    }

    private fun initCustomCrash() {
        log("initCustomCrash")
        // The crash screen stays silent while the app is in the background, shows error details
        // and tracks activities.
        CaocConfig.Builder.create()
            .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
            .showErrorDetails(true)
            .trackActivities(true)

            .apply()
    }

    /**
     * Writes to logcat at error level and adds an "E/ApplicationGlobal: msg" line to the
     * Crashlytics log; the throwable reaches only logcat.
     */
    private fun log(msg:String, e: Throwable?=null){
        Log.e(ApplicationGlobal::class.java.simpleName, msg,e)
        FirebaseCrashlytics.getInstance().log("E/" + ApplicationGlobal::class.java.simpleName + ": $msg")
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lfeniksenia/app/speakerlouder90/ApplicationGlobal;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()

        // Must come before log(), which fetches the Crashlytics instance from the default Firebase
        // app.
        FirebaseApp.initializeApp(this)
        log("onCreate")

        instance = this

        initCustomCrash()

        setUpOnesignal()

        AppDatabase.setup(this)

        appOpenManagerInside = AppOpenManagerInside(this)
    }

    /**
     * Limits WorkManager's own logging to INFO and above.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setMinimumLoggingLevel(Log.INFO)
            .build()

    /**
     * MultiDex is installed right after the base context is attached and before onCreate, so
     * classes from secondary dex files can load.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // Initialize Multidex
        MultiDex.install(this)
    }

    private fun setUpOnesignal(){}


}
