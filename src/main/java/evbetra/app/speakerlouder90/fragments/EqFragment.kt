/*
 * Drives the equalizer screen: five band sliders, bass and virtualizer dials, an on/off switch,
 * and named presets kept in shared preferences as a list of CustomSound plus a selected index.
 * Slider and dial listeners write into systemEq and systemBoost, and updateEq copies systemEq back
 * onto the switch and sliders, so updateEq is the path that refreshes those views. Preset dialogs
 * read the list fresh from preferences and hand that same instance to the adapter and to the
 * nested listener classes, which change it, save it and re-apply the chosen bands. Methods that
 * use binding without checking ::binding.isInitialized need onCreateView to have run first.
 */
package evbetra.app.speakerlouder90.fragments

import android.app.AlertDialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.CompoundButton
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import com.mankirat.approck.lib.admob.AdMobUtil

import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.adapters.SpinnerAdapter
import evbetra.app.speakerlouder90.databinding.DialogAddCustomSoundBinding
import evbetra.app.speakerlouder90.databinding.DialogCustomSoundsBinding
import evbetra.app.speakerlouder90.databinding.DialogDeletePlaylistBinding
import evbetra.app.speakerlouder90.databinding.FragmentEqBinding
import evbetra.app.speakerlouder90.models.CustomSound
import evbetra.app.speakerlouder90.ui.CircularSeekBar
import evbetra.app.speakerlouder90.ui.EqSeekBar
import evbetra.app.speakerlouder90.util.AppMethods

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EqFragment : BaseFragment() {
    /**
     * Holds the preset list dialog; openCustomSoundsDialog dismisses any earlier one before
     * replacing it, so at most one is referenced here.
     */
    var alertDialog: AlertDialog? = null
    lateinit var binding: FragmentEqBinding

    /**
     * saveDialog and deleteDialog follow the same rule: their open methods dismiss the previous
     * instance before creating a new one.
     */
    private var saveDialog: AlertDialog? = null
    private var deleteDialog: AlertDialog? = null
    private var nativeAd: NativeAd? = null
    /**
     * Shared with the nested listener classes and CustomSoundDeleteAction, which call
     * notifyDataSetChanged on it after changing the selection or the list.
     */
    val spinnerAdapter = SpinnerAdapter()

    private val Int.px: Int
        get() = (this * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Shows the animated bar images only while systemVol reports playback with a volume above
     * zero, and the static images otherwise, so the two pairs are always opposite. It does nothing
     * until onCreateView has set binding.
     */
    fun updateMusicBars() {
        if (::binding.isInitialized) {
            // For example, playPause true with currentVolume 0 still counts as silent and shows
            // the static bars.
            val staticBarsVisibility =
                if (systemVol.playPause && systemVol.currentVolume > 0) View.INVISIBLE else View.VISIBLE
            binding.ivLeft.visibility = staticBarsVisibility
            binding.ivRight.visibility = staticBarsVisibility
            binding.ivLeftGif.visibility =
                if (staticBarsVisibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            binding.ivRightGif.visibility =
                if (staticBarsVisibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseEvent("equalizer_fragment")

        setClassName("EqFragment")
        log("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log("onCreateView")
        binding = FragmentEqBinding.inflate(inflater, container, false)
        // Both animated views load the playing bars through Glide and fall back to the static
        // drawable while loading or on error.
        Glide.with(binding.ivLeftGif)
            .load(R.drawable.music_bars_play)
            .placeholder(R.drawable.music_bars)
            .error(R.drawable.music_bars)
            .apply(RequestOptions().centerCrop())
            .into(binding.ivLeftGif)

        Glide.with(binding.ivRightGif)
            .load(R.drawable.music_bars_play)
            .placeholder(R.drawable.music_bars)
            .error(R.drawable.music_bars)
            .apply(RequestOptions().centerCrop())
            .into(binding.ivRightGif)

        // Runs after binding is set because it writes the spinner title and sliders; on first run
        // it also seeds the preset list.
        currentSelected()
        binding.spinnerTitle.setOnClickListener {
            // The list is read fresh on each tap, and this one instance becomes the adapter data
            // and is captured by all three listeners, so a delete through CustomSoundDeleteAction
            // removes the row from the same list the adapter shows.
            val spinnerList: ArrayList<Any> = sharedPrefManager.getListObject(
                "saved_custom_eq_list_",
                CustomSound::class.java
            )
            openCustomSoundsDialog(spinnerAdapter)
            spinnerAdapter.data = spinnerList
            spinnerAdapter.setDeleteClickListener(CustomSoundDeleteListener(this,spinnerList))
            spinnerAdapter.setDoneClickListener(CustomSoundDoneListener(this,spinnerList))
            spinnerAdapter.itemClickListener = CustomSoundItemListener(this,spinnerList)
        }
        binding.spinnerTitle.isSelected = true
        binding.btnSave.setOnClickListener(saveListener)
        // Each slider label comes from systemEq for band index 0 to 4, the same order
        // seekBarListener and updateEq use.
        binding.seekEq1.setEqText(systemEq.getText(0.toShort()))
        binding.seekEq2.setEqText(systemEq.getText(1.toShort()))
        binding.seekEq3.setEqText(systemEq.getText(2.toShort()))
        binding.seekEq4.setEqText(systemEq.getText(3.toShort()))
        binding.seekEq5.setEqText(systemEq.getText(4.toShort()))
        binding.switchEq.setOnCheckedChangeListener(switchListener)
        binding.seekEq1.setOnSeekBarChangeListener(seekBarListener)
        binding.seekEq2.setOnSeekBarChangeListener(seekBarListener)
        binding.seekEq3.setOnSeekBarChangeListener(seekBarListener)
        binding.seekEq4.setOnSeekBarChangeListener(seekBarListener)
        binding.seekEq5.setOnSeekBarChangeListener(seekBarListener)
        binding.boostBass.setOnProgressChangeListener(boostBassListener)
        binding.boostVirtualizer.setOnProgressChangeListener(boostVirtualizerListener)

        //***** Ads Block Start *****//

        AppLovinUtils.showNativeAd(binding.flAdMob)

        //***** Ads Block End *****//
        return binding.root
    }

    /**
     * Asks for confirmation before deleting: it looks up the preset name at the tapped position
     * and passes a CustomSoundDeleteAction bound to that position, so nothing is removed unless OK
     * is pressed.
     */
    class CustomSoundDeleteListener(private val fragment : EqFragment, private val list : ArrayList<Any>) :
        (Int) -> Unit {
        override fun invoke(position: Int) {

            fragment.openDeleteCustomSoundsDialog((list[position] as CustomSound).eqName,
                CustomSoundDeleteAction(list,position,fragment)
            )
        }
    }
    /**
     * Makes the tapped preset current: stores its index under "selected_eq_", refreshes the
     * adapter, shows its name and writes its five bands into systemEq before updateEq moves the
     * sliders.
     */
    class CustomSoundDoneListener(private val fragment : EqFragment, private val list : ArrayList<Any>) :
        (Int, Any?) -> Unit {
        override fun invoke(position: Int, extra: Any?) {
            fragment.sharedPrefManager.putInt("selected_eq_", position)
            fragment.spinnerAdapter.notifyDataSetChanged()
            val sound = list[position] as CustomSound
            fragment.binding.spinnerTitle.setText(sound.eqName)
            fragment.systemEq.setCurrentEq(0, sound.row_one)
            fragment.systemEq.setCurrentEq(1, sound.row_two)
            fragment.systemEq.setCurrentEq(2, sound.row_three)
            fragment.systemEq.setCurrentEq(3, sound.row_four)
            fragment.systemEq.setCurrentEq(4, sound.row_five)
            fragment.updateEq()
        }
    }
    /**
     * Reopens the preset list through openCustomSoundsDialog, which dismisses the current dialog
     * first, then refreshes the adapter; the cast below throws if the entry is not a CustomSound.
     */
    class CustomSoundItemListener(private val fragment : EqFragment, private val list : ArrayList<Any>) :
        (Int) -> Unit {
        override fun invoke(position: Int) {
            list[position] as CustomSound
            fragment.openCustomSoundsDialog(fragment.spinnerAdapter)
            fragment.spinnerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows a confirmation for deleting eqName and runs deleteClickListener only when OK is
     * tapped, while Cancel just dismisses. The listener runs before dismissal, so the dialog is
     * still showing while the list changes.
     */
    fun openDeleteCustomSoundsDialog(eqName: String, deleteClickListener: (() -> Unit)?) {
        val builder = AlertDialog.Builder(requireActivity())
        val binding = DialogDeletePlaylistBinding.inflate(
            layoutInflater
        )
        builder.setView(binding.root)
        // Dismissing any earlier dialog first keeps only one delete dialog on screen and in
        // deleteDialog.
        if (deleteDialog != null) deleteDialog!!.dismiss()
        deleteDialog = builder.create()
        if (deleteDialog != null) deleteDialog!!.show()
        binding.txtTitle.text = resources.getString(R.string.delete)
        // eqName fills the placeholder in R.string.do_you_want_to_delete.
        binding.txtDoYou.text = String.format(resources.getString(R.string.do_you_want_to_delete), eqName)
        binding.btnCancel.setOnClickListener {
            deleteDialog?.dismiss()
        }
        binding.btnOk.setOnClickListener {
            deleteClickListener?.invoke()
            deleteDialog?.dismiss()
        }
        // Copies the shown window's attributes and reapplies them after swapping in a transparent
        // background inset by 50 pixels on each side, which leaves a see-through margin around the
        // layout.
        val params = WindowManager.LayoutParams()
        params.copyFrom(deleteDialog?.window?.attributes)
        val background = ColorDrawable(Color.TRANSPARENT)
        val backgroundInset = InsetDrawable(background, 50)
        deleteDialog?.window?.setBackgroundDrawable(backgroundInset)
        deleteDialog?.window?.attributes = params
    }

    /**
     * Asks for a preset name and passes it, trimmed, to saveClickListener. The dialog stays open
     * with an error on the field while the trimmed name is empty, so the callback never receives
     * an empty or all-space name.
     */
    private fun openSaveCustomSoundsDialog(saveClickListener: ((String) -> Unit)?) {
        val builder = AlertDialog.Builder(requireActivity())
        val binding = DialogAddCustomSoundBinding.inflate(
            layoutInflater
        )
        builder.setView(binding.root)
        if (saveDialog != null) saveDialog!!.dismiss()
        saveDialog = builder.create()
        if (saveDialog != null) saveDialog!!.show()
        binding.btnCancel.setOnClickListener {
            saveDialog?.dismiss()
        }
        binding.btnSave.setOnClickListener {
            // "  Rock " becomes "Rock", and "   " becomes empty and is rejected.
            val title = binding.edtPresetName.text.toString().trim()
            if (title == "") {
                binding.edtPresetName.error = resources.getString(R.string.name_cant_empty)
            } else {
                saveClickListener?.invoke(title)
                saveDialog?.dismiss()
            }
        }
        val params = WindowManager.LayoutParams()
        params.copyFrom(saveDialog?.window?.attributes)
        val background = ColorDrawable(Color.TRANSPARENT)
        val backgroundInset = InsetDrawable(background, 50)
        saveDialog?.window?.setBackgroundDrawable(backgroundInset)
        saveDialog?.window?.attributes = params
    }
    /**
     * Saving is refused when all five current bands equal the selected preset's bands exactly;
     * otherwise the name dialog opens. The list read when Save was tapped is the one checked and
     * extended in the callback.
     */
    private val saveListener = View.OnClickListener {
        // Check for any changes made
        val savedCustomSound: ArrayList<Any> = sharedPrefManager.getListObject(
            "saved_custom_eq_list_",
            CustomSound::class.java
        )
        // Indexing with the saved selection relies on it lying within the stored list; the save
        // and delete paths keep it there by resetting it to 0 or shifting it down.
        val selectedSound = savedCustomSound[sharedPrefManager.getInt("selected_eq_", 0)] as CustomSound
        if (systemEq.getCurrentEq(0) == selectedSound.row_one
            && systemEq.getCurrentEq(1) == selectedSound.row_two
            && systemEq.getCurrentEq(2) == selectedSound.row_three
            && systemEq.getCurrentEq(3) == selectedSound.row_four
            && systemEq.getCurrentEq(4) == selectedSound.row_five
        ) {
            //Cant save here
            Toast.makeText(
                requireActivity(),
                resources.getString(R.string.can_not_save), Toast.LENGTH_SHORT
            ).show()
        } else {
            // The name is checked against every stored preset with a case-sensitive equals, so
            // "Rock" and "rock" count as different names.
            openSaveCustomSoundsDialog { name ->
                // To check if the name already exists or not
                for (j in savedCustomSound.indices) {
                    val sound = savedCustomSound[j] as CustomSound

                    if (sound.eqName.equals(name)
                    ) {
                        // Already Exists Message
                        CoroutineScope(Dispatchers.IO).launch {
                            // The toast is shown on the main thread about 100 ms later, after the
                            // save dialog has already been dismissed by its caller.
                            delay(100)

                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    requireActivity(),
                                    String.format(
                                        resources.getString(R.string.preset_already_exists),
                                        name
                                    ),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                        // Returning from the lambda skips the save after queueing the message, so
                        // a duplicate name leaves the list and selection unchanged.
                        return@openSaveCustomSoundsDialog
                    }
                }
                // Now save to SharedPreference
                val customSound = CustomSound(
                    name, systemEq.getCurrentEq(0), systemEq.getCurrentEq(1),
                    systemEq.getCurrentEq(2), systemEq.getCurrentEq(3), systemEq.getCurrentEq(4), true
                )
                // The new preset goes to index 0 and becomes the selection, so every existing
                // preset's index moves up by one; a preset at 4 moves to 5.
                savedCustomSound.add(0, customSound)
                sharedPrefManager.putListObject("saved_custom_eq_list_", savedCustomSound)
                sharedPrefManager.putInt("selected_eq_",0)
                binding.spinnerTitle.setText(name)

                // Save Message
                CoroutineScope(Dispatchers.IO).launch {
                    delay(100)

                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            requireActivity(),
                            String.format(
                                resources.getString(R.string.saved_successfully), name
                            ),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Shows the preset list as a dialog pinned at the top of the window and sliding down into
     * place. Heights are measured from the activity's toolbar and tabs and from the fragment's
     * views before the local binding below shadows the fragment's binding, after which binding
     * refers to the dialog layout.
     */
    private fun openCustomSoundsDialog(adapter: SpinnerAdapter) {
        val toolbarHeight = requireActivity().findViewById<ConstraintLayout>(R.id.cl_toolbar).height
        val tabHeight = requireActivity().findViewById<TabLayout>(R.id.tab_layout).height
        // The spinner height includes its top margin when its layout params carry margins, and
        // adds 0 otherwise; topLayout's top margin is added the same way.
        val spinnerHeight =
            (binding.spinnerTitle.height + ((binding.spinnerTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))
        val topHeight = spinnerHeight + ((binding.topLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

        val builder = AlertDialog.Builder(requireActivity())
        val binding = DialogCustomSoundsBinding.inflate(
            layoutInflater
        )
        builder.setView(binding.root)
        if (alertDialog != null) alertDialog!!.dismiss()
        alertDialog = builder.create()
        if (alertDialog != null) alertDialog!!.show()
        // Attaching the shared spinnerAdapter means list and selection changes made by the
        // listeners show in this dialog.
        binding.recyclerAllAudio.adapter = adapter
        val selectedUniqueId = sharedPrefManager.getInt("selected_eq_",0)
        // Scrolls to the saved selection so the current preset is in view when the dialog opens.
        binding.recyclerAllAudio.smoothScrollToPosition(selectedUniqueId)


        val params = WindowManager.LayoutParams()
        params.copyFrom(alertDialog?.window?.attributes)
        params.gravity = Gravity.TOP
        val background = ColorDrawable(Color.TRANSPARENT)
        val backgroundInset = InsetDrawable(background, 45, 0, 0, 0)
        alertDialog?.window?.setBackgroundDrawable(backgroundInset)

        // The dialog takes 70% of the screen width and its x is set to minus 15% of the width; on
        // a 1080 px screen that is 756 px wide with x = -162.
        params.width = (resources.displayMetrics.widthPixels.toDouble() * 0.7).toInt()

        val xOffset =
            -(0.15 * resources.displayMetrics.widthPixels).toInt() // X offset in pixels
        params.x = xOffset

        // Place the dialog just below the toolbar, tabs and spinner title
        val yOffset =
            toolbarHeight + tabHeight + topHeight
        params.y = yOffset
        // Height fills the rest of the screen minus 200 px. With a 150 px toolbar, 120 px tabs and
        // 100 px above the spinner, yOffset is 370, and a 2340 px screen leaves 1770 px.
        params.height = resources.displayMetrics.heightPixels - (yOffset + 200)

        alertDialog?.window?.attributes = params
        // The root slides from one full dialog height above its place down to its final spot over
        // 500 ms, speeding up as it goes, and fillAfter keeps it at the end position.
        val animation: Animation = TranslateAnimation(
            0f,0f,-params.height.toFloat(),0f
        ).apply {
            duration = 500
            fillAfter = true
            interpolator = AccelerateInterpolator()
        }

        binding.root.startAnimation(animation)
    }


    /**
     * Turning the switch on enables the spinner and Save, re-applies the selected preset, starts
     * the sound service and restores the saved bass and virtualizer values. Turning it off
     * disables those controls and zeroes both effects and dials without touching systemBoost, so
     * the old values return on the next switch-on.
     */
    private val switchListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val bundle = Bundle() // For firebase event
            if (isChecked) {
                binding.spinnerTitle.isEnabled = true
                binding.btnSave.isEnabled = true
                currentSelected()

                bundle.putBoolean("equalizer_on", isChecked)
                firebaseEvent("equalizer_on_off_status",bundle)

                AppMethods.startSoundService(requireActivity(),systemVol)
                binding.boostBass.progress = systemBoost.currentBass
                binding.boostVirtualizer.progress = systemBoost.currentVirtualizer
                systemEq.setBoost(systemBoost.currentBass)
                systemEq.virtualization = systemBoost.currentVirtualizer
            }
            if (!isChecked) {
                binding.spinnerTitle.isEnabled = false
                binding.btnSave.isEnabled = false
                systemEq.setBoost(0)
                systemEq.virtualization = 0
                binding.boostBass.progress = 0
                binding.boostVirtualizer.progress = 0
            }
            // isPressed is true for a user touch, so setting isChecked from updateEq does not
            // change mute or count an ad click.
            if (buttonView.isPressed) {
                systemEq.mute = !isChecked
                updateEq()
                AdMobUtil.buttonClickCount(requireActivity())
            }

            bundle.putBoolean("equalizer_off", isChecked)
            firebaseEvent("equalizer_on_off_status",bundle)
        }



    /**
     * Maps the slider by id to band index 0 to 4, stores the new level in systemEq and calls
     * updateEq. Any change unmutes the equalizer and starts the sound service, whether or not
     * fromUser is set.
     */
    private val seekBarListener =
        object : EqSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: EqSeekBar, progress: Int, fromUser: Boolean) {
                log("seekBarListener : onProgressChanged : seekBar = $seekBar : progress = $progress : fromUser = $fromUser")
                AppMethods.startSoundService(requireActivity(),systemVol)
                systemEq.mute = false
                if (seekBar.id == binding.seekEq1.id) systemEq.setCurrentEq(
                    0,
                    progress
                )
                else if (seekBar.id == binding.seekEq2.id) systemEq.setCurrentEq(
                    1,
                    progress
                )
                else if (seekBar.id == binding.seekEq3.id) systemEq.setCurrentEq(
                    2,
                    progress
                )
                else if (seekBar.id == binding.seekEq4.id) systemEq.setCurrentEq(
                    3,
                    progress
                )
                else if (seekBar.id == binding.seekEq5.id) systemEq.setCurrentEq(
                    4,
                    progress
                )
                updateEq()
            }

            override fun onStartTrackingTouch(seekBar: EqSeekBar) {
                log("seekBarListener : onStartTrackingTouch")
            }

            override fun onStopTrackingTouch(seekBar: EqSeekBar) {
                log("seekBarListener : onStopTrackingTouch")
            }
        }

    /**
     * Only user drags write systemBoost.currentVirtualizer and apply it through updateVolume.
     * Changes not from the user still start the service, unmute and call updateEq.
     */
    private val boostVirtualizerListener =  object :
        CircularSeekBar.OnProgressChangeListener {


        override fun onProgressChanged(seekBar: CircularSeekBar?, progress: Int, fromUser: Boolean) {
            log("boostSeekBarListener : onProgressChanged : seekBar = $seekBar : progress = $progress : fromUser = $fromUser")
            AppMethods.startSoundService(requireActivity(),systemVol)
            systemEq.mute = false
            if (fromUser) {
                systemBoost.currentVirtualizer = progress
                binding.boostVirtualizer.setProgress(systemBoost.currentVirtualizer)
                updateVolume()
            }
            updateEq()
        }

        override fun onStartTrackingTouch(seekBar: CircularSeekBar?) {
            log("boostSeekBarListener : onStartTrackingTouch")
            // Unlike the bass dial, this dial also starts the sound service as soon as a touch
            // begins.
            AppMethods.startSoundService(requireActivity(),systemVol)
        }

        override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
            log("boostSeekBarListener : onStopTrackingTouch")
            // Releasing the dial passes updateVolume as the callback to
            // AdMobUtil.buttonClickCount, so the boost is applied again through that call.
            AdMobUtil.buttonClickCount(requireActivity()) {
                updateVolume()
            }
        }
    }

    /**
     * Same flow as the virtualizer dial but for systemBoost.currentBass; here only a progress
     * change starts the sound service, not the start of a touch.
     */
    private val boostBassListener =  object : CircularSeekBar.OnProgressChangeListener {
        override fun onProgressChanged(seekBar: CircularSeekBar?, progress: Int, fromUser: Boolean
        ) {
            log("boostSeekBarListener : onProgressChanged : seekBar = $seekBar : progress = $progress : fromUser = $fromUser")
            AppMethods.startSoundService(requireActivity(),systemVol)
            systemEq.mute = false
            if (fromUser) {
                systemBoost.currentBass = progress
                binding.boostBass.setProgress(systemBoost.currentBass)
                updateVolume()
            }
            updateEq()
        }

        override fun onStartTrackingTouch(seekBar: CircularSeekBar?) {
            log("boostSeekBarListener : onStartTrackingTouch")
        }

        override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
            log("boostSeekBarListener : onStopTrackingTouch")
            AdMobUtil.buttonClickCount(requireActivity()) {
                updateVolume()
            }
        }
    }

    /**
     * Seeds the preset list from R.array.eqSounds when no preset is stored, which is the case on
     * first run, so deleted presets stay deleted. The selected preset is then applied to systemEq
     * and the bars.
     */
    private fun currentSelected() {
        // 0 is passed as the default, so the first preset is chosen when no selection is stored.
        val selectedPosition: Int = sharedPrefManager.getInt("selected_eq_",0)

        val spinnerList: ArrayList<Any> = sharedPrefManager.getListObject(
            "saved_custom_eq_list_",
            CustomSound::class.java
        )
        val list : ArrayList<String> = resources.getStringArray(R.array.eqSounds).toCollection(ArrayList())
        if (spinnerList.isEmpty()) {
            // Remember the current bands as the custom preset
            for (i in 0..5) {
                sharedPrefManager.putInt("custom_eq_" + i, systemEq.getCurrentEq(i))
            }
            // Each name in R.array.eqSounds becomes a preset whose bands come from getSoundEffect
            // for that index, falling back to the current systemEq band wherever the helper
            // returns null.
            for (i in list.indices) {
                val soundsArray = getSoundEffect(i)
                val customModel = CustomSound(
                    list[i],
                    soundsArray?.get(0) ?: systemEq.getCurrentEq(0),
                    soundsArray?.get(1) ?: systemEq.getCurrentEq(1),
                    soundsArray?.get(2) ?: systemEq.getCurrentEq(2),
                    soundsArray?.get(3) ?: systemEq.getCurrentEq(3),
                    soundsArray?.get(4) ?: systemEq.getCurrentEq(4),
                    false
                )
                spinnerList.add(customModel)
            }
            sharedPrefManager.putListObject("saved_custom_eq_list_", spinnerList)
        }
        val customModel = spinnerList[selectedPosition] as CustomSound
        binding.spinnerTitle.text = customModel.eqName
        // When the last preset is selected, its bands come from the custom_eq_ keys rather than
        // from its stored rows; with 23 presets that is selection 22.
        if(selectedPosition == spinnerList.size - 1) {
            for (g in 0..4) {
                systemEq.setCurrentEq(
                    g,
                    sharedPrefManager.getInt("custom_eq_" + g)
                )
            }
        }else{
            systemEq.setCurrentEq(0, customModel.row_one)
            systemEq.setCurrentEq(1, customModel.row_two)
            systemEq.setCurrentEq(2, customModel.row_three)
            systemEq.setCurrentEq(3, customModel.row_four)
            systemEq.setCurrentEq(4, customModel.row_five)
        }

        // updateEq then copies the applied bands onto the sliders and syncs the switch.
        updateEq()
    }

    /**
     * Maps a position in R.array.eqSounds to its band array resource. Positions 0 and 22 return
     * null, so currentSelected fills them from the current bands, and any other position not
     * listed falls back to the flat array.
     */
    private fun getSoundEffect(position: Int): IntArray? {
        return when (position) {
            0, 22 -> null
            1 -> resources.getIntArray(R.array.classical)
            2 -> resources.getIntArray(R.array.dance)
            3 -> resources.getIntArray(R.array.flat)
            4 -> resources.getIntArray(R.array.folk)
            5 -> resources.getIntArray(R.array.heavyMetal)
            6 -> resources.getIntArray(R.array.hipHop)
            7 -> resources.getIntArray(R.array.jazz)
            8 -> resources.getIntArray(R.array.pop)
            9 -> resources.getIntArray(R.array.rock)
            10 -> resources.getIntArray(R.array.rAndB)
            11 -> resources.getIntArray(R.array.latin)
            12 -> resources.getIntArray(R.array.acoustic)
            13 -> resources.getIntArray(R.array.piano)
            14 -> resources.getIntArray(R.array.electronic)
            15 -> resources.getIntArray(R.array.vocalBooster)
            16 -> resources.getIntArray(R.array.deep)
            17 -> resources.getIntArray(R.array.smallRoom)
            18 -> resources.getIntArray(R.array.largeRoom)
            19 -> resources.getIntArray(R.array.mediumHall)
            20 -> resources.getIntArray(R.array.largeHall)
            21 -> resources.getIntArray(R.array.plate)
            else -> resources.getIntArray(R.array.flat)
        }
    }

    /**
     * The switch shows on only when systemEq is not muted and the sound service is running; an
     * unmuted equalizer with the service stopped still shows off. The five sliders then take band
     * indices 0 to 4 from systemEq.
     */
    fun updateEq() {
        log("updateEq")
        binding.switchEq.isChecked = !(systemEq.mute || !AppMethods.isSoundServiceRunning(requireContext()))
        binding.seekEq1.sProgress = systemEq.getCurrentEq(0)
        binding.seekEq2.sProgress = systemEq.getCurrentEq(1)
        binding.seekEq3.sProgress = systemEq.getCurrentEq(2)
        binding.seekEq4.sProgress = systemEq.getCurrentEq(3)
        binding.seekEq5.sProgress = systemEq.getCurrentEq(4)
    }



    override fun onDestroy() {
        log("onDestroy")
        // Releases the native ad if one was set before the fragment goes away.
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        log("onResume")
        // Each resume re-syncs the switch and sliders from systemEq.
        updateEq()
    }

    override fun updatePremium(isEnabled: Boolean) {
        log("updatePremium : isEnabled = $isEnabled")
        // Hides the ad container when isEnabled is true and shows it otherwise; before
        // onCreateView it does nothing.
        if (::binding.isInitialized) binding.flAdMob.visibility = if (isEnabled) View.GONE else View.VISIBLE
    }

    fun updateVolume(radioButtonId: Int = -1) {
        log("updateVolume")

        // Once the view exists, this writes the saved bass and virtualizer values from systemBoost
        // into systemEq; before onCreateView it does nothing.
        if (::binding.isInitialized) {
            AppMethods.isSoundServiceRunning(ApplicationGlobal.instance)
            systemEq.setBoost(systemBoost.currentBass)
            systemEq.virtualization = systemBoost.currentVirtualizer
        }
    }



}
