package evbetra.app.speakerlouder90.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mankirat.approck.lib.Utils
import com.mankirat.approck.lib.iap.InAppManager
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.PermissionManagerOld
import evbetra.app.speakerlouder90.util.SharedPrefManager
import evbetra.app.speakerlouder90.util.UpdateManager
import evbetra.app.speakerlouder90.vol_util.SystemVol

abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {

    lateinit var binding: B

    val isBindingInitialized: Boolean
        get() = ::binding.isInitialized

    abstract var className: String

    abstract fun getViewBinding(): B

    /**
     * Getters over ApplicationGlobal rather than copies, so they also work while the activity is
     * still being constructed (NewHomeActivity reads firebaseRemoteConfig in a property
     * initializer).
     */
    val firebaseRemoteConfig: FirebaseRemoteConfig
        get() = ApplicationGlobal.instance.firebaseRemoteConfig

    val sharedPrefManager: SharedPrefManager
        get() = ApplicationGlobal.instance.sharedPrefManager

    val permissionManager: PermissionManagerOld
        get() = ApplicationGlobal.instance.permissionManager

    val systemVol: SystemVol
        get() = ApplicationGlobal.instance.systemVolume

    var inAppSubs: InAppManager? = null

    val isPremium: Boolean
        get() = inAppSubs?.isPremium == true

    val updateManager: UpdateManager by lazy { UpdateManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inAppSubs = InAppManager.getInstance(applicationContext)
        binding = getViewBinding()
        setContentView(binding.root)
        updatePremium(isPremium)
    }

    /**
     * The Subscribe buttons buy through Utils.buySubscription. Taken over on every resume, so the
     * purchase runs on, and its result refreshes, the activity in front.
     */
    override fun onResume() {
        super.onResume()
        Utils.buySubscription = { id -> inAppSubs?.purchase(this, id) { updatePremium(isPremium) } }
    }

    /**
     * Called from onCreate, once the binding is set, and after each purchase.
     */
    open fun updatePremium(isEnabled: Boolean) {
    }

    fun log(msg: String) {
        CommonMethods.setClassName(className)
        CommonMethods.log(msg)
    }

    fun firebaseEvent(name: String, bundle: Bundle? = null) = CommonMethods.firebaseEvent(name, bundle)
}
