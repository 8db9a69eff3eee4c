/*
 * Plays a bundled tutorial video in a loop and, when the close button is tapped, logs how far it
 * got and sends the user on to the next screen. onResume starts playback each time the activity
 * comes to the foreground. onCreate clears the first-install flag, wires the close handler and
 * schedules a one-time resize of the video to its container. The close handler picks the home or
 * permission screen by camera permission. Users who are not premium and are online may first see
 * the subscription screen, depending on remote config values, and each route ends with
 * finishAffinity.
 */
package evbetra.app.speakerlouder90.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.imageview.ShapeableImageView
import com.mankirat.approck.lib.Utils
import evbetra.app.reloudly.activities.NewHomeActivity
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.ActivityVideoBinding
import evbetra.app.speakerlouder90.util.CommonMethods
import evbetra.app.speakerlouder90.util.Constants
import evbetra.app.speakerlouder90.util.PermissionManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoActivity : BaseActivity<ActivityVideoBinding>() {

    override var className: String = "VideoActivity"
    private val videoView by lazy { findViewById<VideoView>(R.id.video_view) }
    private val ivClose by lazy { findViewById<ShapeableImageView>(R.id.iv_close) }
    private val clTop by lazy { findViewById<ConstraintLayout>(R.id.clTop) }
    private var isRunning = false

    companion object {
        /**
         * Shared by every instance of this activity; each close tap cancels the previous job
         * before storing the new one.
         */
        private var job: Job? = null
    }


    private fun adjustVideoViewSize() {
        clTop?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the resize run only once, since applying new
                // constraints triggers another layout pass.
                clTop?.viewTreeObserver!!.removeOnGlobalLayoutListener(this)

                // Scale the video's dimension ratio by the container's height/width relative to 16:9
                val containerHeight = clTop!!.measuredHeight.toFloat()
                val containerWidth = clTop!!.measuredWidth
                // containerHeight is a Float, so the division is floating point. A 1080 wide by
                // 1920 tall container gives 1920 / 1080 / 1.778 ≈ 1.0.
                val aspectRatio =
                    containerHeight / containerWidth / (16f / 9f) // Assuming a 16:9 aspect ratio
                val constraintSet = ConstraintSet()
                constraintSet.clone(clTop)
                // The ratio string is width:height, so the video's height becomes aspectRatio
                // times its width.
                constraintSet.setDimensionRatio(R.id.video_view, "1:$aspectRatio")
                constraintSet.applyTo(clTop)
            }
        })
    }

    internal fun permission() = PermissionManager.isPermissions(this, Constants.Permissions.PERMISSIONS_CAMERA)

    private fun startVideo() {
        isRunning = true
        // Builds a resource URI from the package name and the raw resource id.
        val uri = Uri.parse("android.resource://$packageName/${R.raw.loudly_app_demo}")
        videoView?.setVideoURI(uri)
        videoView?.start()
        // The listener is set after start; looping takes effect once the player is prepared, so
        // the video restarts whenever it ends.
        videoView?.setOnPreparedListener {
            it.isLooping = true
        }

    }

    override fun getViewBinding() = ActivityVideoBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = binding.root
        setContentView(root)
        // The close handler later reads this same key with a default of true.
        sharedPrefManager.putBoolean("is_first_install", false)
        firebaseEvent("tutorial_video")
        ivClose?.setOnClickListener {
            job?.cancel()
            job = null
            job = CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    val isFirstInstall = sharedPrefManager.getBoolean("is_first_install", true)
                    // Falls back to 0 ms when the view is null.
                    val currentPosition: Int = videoView?.currentPosition ?: 0
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(currentPosition.toLong())
                    // Takes the seconds left after whole minutes: 125000 ms gives 2 minutes and
                    // 125 − 120 = 5 seconds, logged as "2 min, 5 sec".
                    val sec = TimeUnit.MILLISECONDS.toSeconds(currentPosition.toLong()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition.toLong()))
                    val time = String.format("%d min, %d sec", minutes, sec)
                    val bundle = Bundle()
                    bundle.putString("tutorial_video_played_duration", time)
                    firebaseEvent("tutorial_video_closed", bundle)

                    // With camera permission granted the user goes home, otherwise to the
                    // permission screen.
                    val targetActivity =
                        if (permission()) NewHomeActivity::class.java
                        else PermissionActivity::class.java

                    // Without a connection the subscription screen is skipped and the target
                    // screen opens directly.
                    Utils.hasInternetConnection(this@VideoActivity) { isConnected ->
                        if (isConnected) {
                            if (isPremium) {
                                // If user is premium, directly navigate to the target activity
                                startActivity(Intent(this@VideoActivity, targetActivity))
                                finishAffinity()
                            } else {
                                val subScreen = firebaseRemoteConfig.getBoolean("subs_screen")
                                val count =
                                    firebaseRemoteConfig.getLong("subs_screen_visibility_count")

                                // These static fields are set before the subscription screen
                                // starts; its callback opens the same target screen.
                                SubscriptionScreenActivity.purchaseModel = inAppSubs?.allProductList
                                SubscriptionScreenActivity.selectedSubs =
                                    firebaseRemoteConfig.getString("selected_subs")
                                SubscriptionScreenActivity.callback =
                                    { startActivity(Intent(this@VideoActivity, targetActivity)) }
                                val targetIntent = if (subScreen) {
                                    // The visibility count from remote config decides, together
                                    // with stored preferences, whether the screen is shown this
                                    // time.
                                    if (CommonMethods.getSubsScreenPeriod(sharedPrefManager, count)) {
                                    Intent(this@VideoActivity, SubscriptionScreenActivity::class.java)
                                    } else {
                                        Intent(this@VideoActivity, targetActivity)
                                    }




                                } else {
                                    Intent(this@VideoActivity, targetActivity)
                                }
                                // The extra is added to whichever intent was chosen, but only when
                                // the first-install flag reads false and the screen is enabled.
                                if (!isFirstInstall && subScreen) {
                                    targetIntent.putExtra("from_splash", true)
                                }
                                startActivity(targetIntent)
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so back does not return to the video.
                                finishAffinity()
                            }
                        } else {
                            startActivity(Intent(this@VideoActivity, targetActivity))
                            finishAffinity()
                        }
                    }


                }
            }
        }

        adjustVideoViewSize()
    }


    override fun onDestroy() {
        isRunning = false
        // Stops and releases playback; the next onResume sets the URI again through startVideo.
        videoView?.stopPlayback()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Setting the URI again on each resume reloads the video, so playback starts from the
        // beginning.
        startVideo()

    }
}
