/*
 * Shows the device's audio files and the user's playlists in two lists, and opens the player when
 * a track is tapped. Once storage permission is granted, audio is read on a background coroutine
 * and copied into listAudio on the main thread. Tapping a track hands that same list to
 * PlayerService.audioList before CurrentMusicPlayerActivity starts. Playlists are read from
 * AppDatabase into playList and pushed to allPlaylistAdapter again after each create or delete
 * dialog, while alertDialog holds whichever of the two dialogs is open.
 */
package evbetra.app.speakerlouder90.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import com.safedk.android.utils.Logger
import evbetra.app.reloudly.fragments.AudioPlayerSelectPlaylistCallback
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.CurrentMusicPlayerActivity
import evbetra.app.speakerlouder90.adapters.AllPlaylistAdapter
import evbetra.app.speakerlouder90.adapters.AudioListAdapter
import evbetra.app.speakerlouder90.bottomsheet.BottomSheetMusicFragment
import evbetra.app.speakerlouder90.databinding.DialogCreatePlaylistBinding
import evbetra.app.speakerlouder90.databinding.DialogDeletePlaylistBinding
import evbetra.app.speakerlouder90.databinding.FragmentAudioPlayerBinding
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.music_player.AudioFileUtil
import evbetra.app.speakerlouder90.music_player.PlayerService
import evbetra.app.speakerlouder90.music_player.room.AppDatabase
import evbetra.app.speakerlouder90.music_player.room.CreatePlaylistModel
import evbetra.app.speakerlouder90.util.PermissionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class AudioPlayerFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, so every later use depends on onCreateView having run first.
     */
    private lateinit var binding: FragmentAudioPlayerBinding
    private lateinit var bottomSheetMusicFragment: BottomSheetMusicFragment
    /**
     * One slot shared by the create and delete dialogs: each opener dismisses the stored dialog
     * before replacing it, and the buttons dismiss whatever is stored now.
     */
    var alertDialog: AlertDialog? = null
    lateinit var allPlaylistAdapter: AllPlaylistAdapter
    lateinit var audioAdapter: AudioListAdapter
    /**
     * Set to true by the PermissionManager.openPermissionDialog hook and never reset here; once
     * true, a denied result no longer calls allPermissions again.
     */
    private var dialogVisible = false
    /**
     * Stays null until the database returns a non-empty list, so on an empty database it can
     * remain null; moreOptionListener treats null and empty alike.
     */
    var playList: ArrayList<CreatePlaylistModel>? = null
    /**
     * Declared as val so its identity never changes; the adapter and PlayerService.audioList are
     * given this very instance.
     */
    val listAudio = ArrayList<AudioDetailsModel>()

    /**
     * When PermissionManager.isPermissions accepts the result map, audio loads and allPermissions
     * runs; on denial, allPermissions runs again only while no permission dialog has been reported
     * open.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionResults ->
            if (PermissionManager.isPermissions(
                    requireActivity(),
                    permissionResults,
                    getString(R.string.storage_permission_msg), settingDialogLauncher
                )
            ) {
                getAllAudioFile()
                allPermissions()
            } else {
                if (dialogVisible.not()) {
                    allPermissions()
                }
            }
        }

    /**
     * Handles the return from the screen started through settingDialogLauncher; no result map
     * comes back, so the check is redone against the permissions array.
     */
    private val settingDialogLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (PermissionManager.isPermissions(requireActivity(), permissions)) {
                getAllAudioFile()
                allPermissions()
            } else {
                if (dialogVisible.not()) {
                    allPermissions()
                }
            }
        }

    /**
     * Declared after both launchers, which works because their lambdas read it only when a result
     * arrives, after construction has finished.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAudioPlayerBinding.inflate(layoutInflater, container, false)
        firebaseEvent("audio_player_fragment")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioAdapter = AudioListAdapter()
        binding.recyclerAudioPlayer.adapter = audioAdapter
        // clickPosition is the tapped row, so tapping the third row sends the extra as the string
        // "2".
        audioAdapter.singleAudioPlayListener = { clickPosition, _ ->
            AppLovinUtils.screenOpenCount(requireActivity()) {
                firebaseEvent("play_music_from_audio_player")
                // Set before the activity starts so the player sees the same list that
                // clickPosition indexes into.
                PlayerService.audioList = listAudio
                val intent = Intent(requireActivity(), CurrentMusicPlayerActivity::class.java)
                intent.putExtra("clickPosition", clickPosition.toString())
                // CLEAR_TOP with SINGLE_TOP reuses a player activity already on top of the task
                // instead of stacking a new one.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                Logger.d("SafeDK-Special|SafeDK: Call> Lfeniksenia/app/speakerlouder90/fragments/AudioPlayerFragment;->startActivity(Landroid/content/Intent;)V")
                startActivity(intent)
            }
        }

        // These hooks are assigned on the shared PermissionManager, so they replace any hooks
        // another screen set earlier.
        PermissionManager.openPermissionDialog = {
            dialogVisible = true
        }
        // A cancelled permission dialog leads straight back to allPermissions.
        PermissionManager.onCancel = {
            allPermissions()
        }
        allPlaylistAdapter = AllPlaylistAdapter()
        binding.recyclerPlayList.adapter = allPlaylistAdapter
        //delete playlist
        allPlaylistAdapter.deletePlaylist = { position ->
            alertDialog?.dismiss()
            openDeleteDialog(position)
        }
        //select single playlist
        allPlaylistAdapter.selectPlaylist = {
            AppLovinUtils.screenOpenCount(requireActivity(), AudioPlayerSelectPlaylistCallback.getInstance(requireContext(), it))
        }
        //get playlist
        getAllPlayList()

        //save in playlist
        audioAdapter.moreOptionListener = {
            val bundle = Bundle()
            if (playList.isNullOrEmpty().not()) {
                // The same event name is logged with a success or fail key, and the key holds
                // playList as text.
                bundle.putString(
                    "audio_save_into_playlist_success",
                    playList.toString()
                )
                firebaseEvent("audio_save_into_playlist",  bundle)
                // it is a row index into listAudio; the bottom sheet receives every playlist
                // together with the chosen track.
                bottomSheetMusicFragment = BottomSheetMusicFragment(
                    playList!!,
                    listAudio[it]
                )
                bottomSheetMusicFragment.show(
                    requireActivity().supportFragmentManager,
                    "class"
                )
            } else {
                bundle.putString(
                    "audio_save_into_playlist_fail",
                    playList.toString()
                )
                firebaseEvent("audio_save_into_playlist",  bundle)
                Toast.makeText(requireActivity(), "Create playlist first", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // If permission is already held, audio loads at once; otherwise the request is launched
        // and storagePermissionLauncher loads it after a grant.
        if (PermissionManager.isPermissions(requireContext(), permissions)) {
            firebaseEvent("get_all_audio_files")
            getAllAudioFile()
            allPermissions()
        } else {
            storagePermissionLauncher.launch(permissions)
        }


        //create playlist
        binding.apply {
            txtCreatePlaylist.setOnClickListener {
                alertDialog?.dismiss()
                openDialogCreatePlaylist()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun openDeleteDialog(position: Int) {
        // position indexes playList; OK deletes that playlist's songs by id on IO, rereads all
        // playlists, then updates playList and the adapter on the main thread.
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val dialogBinding = DialogDeletePlaylistBinding.inflate(
            layoutInflater
        )
        builder.setView(dialogBinding.root)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
        dialogBinding.txtTitle.text =
            resources.getString(R.string.delete_playlist)
        dialogBinding.txtDoYou.text =
            resources.getString(R.string.want_to_delete_playlist)
        dialogBinding.btnOk.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                AppDatabase.deletePlaylistSongs(playList!![position].id)
                val all = AppDatabase.getAll()

                withContext(Dispatchers.Main) {
                    // An empty result clears the existing list instead of assigning a new one, so
                    // the adapter still receives a non-null empty list.
                    if (all.isEmpty()) playList?.clear()
                    else
                        playList = all
                    alertDialog?.dismiss()
                    // The adapter is reloaded only after the dialog closes, from whichever list
                    // playList now holds.
                    allPlaylistAdapter.loadData(playList!!)
                }
            }
        }
        dialogBinding.btnCancel.setOnClickListener {
            alertDialog?.dismiss()
        }

    }

    /**
     * Reads playlists on IO; on an empty result it returns early, leaving playList and the adapter
     * untouched.
     */
    private fun getAllPlayList() {
        CoroutineScope(Dispatchers.IO).launch {
            val list = AppDatabase.getAll()
            if (list.isEmpty()) {
                return@launch
            } else {
                // The list is read a second time here rather than reusing list.
                playList = AppDatabase.getAll()
            }

            withContext(Dispatchers.Main) {
                // An empty fallback is handed over if playList is still null.
                allPlaylistAdapter.loadData(playList ?: arrayListOf())
            }
        }
    }

    private fun getAllAudioFile() {
        // Runs in lifecycleScope, so it is tied to the fragment's lifecycle, unlike the playlist
        // loads, which use a standalone CoroutineScope.
        lifecycleScope.launch(Dispatchers.IO) {
            val audio = AudioFileUtil.getAudioList(requireContext(), true)

            withContext(Dispatchers.Main) {
                // listAudio is cleared and refilled in place, on the main thread, because the
                // adapter and PlayerService are handed this same instance.
                listAudio.clear()
                listAudio.addAll(audio)
                audioAdapter.loadData(listAudio)
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun openDialogCreatePlaylist() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val dialogBinding = DialogCreatePlaylistBinding.inflate(
            layoutInflater
        )
        builder.setView(dialogBinding.root)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
        dialogBinding.btnSave.setOnClickListener {
            // A name that is blank after trimming gets the fill-name toast; otherwise it is stored
            // trimmed, so "  Rock " is saved as "Rock".
            if (dialogBinding.edtCreatePlaylist.text.toString().trim() != "") {
                // createdAt and updatedAt share the creation time, and isActive is set to 1.
                val data = CreatePlaylistModel(
                    name = dialogBinding.edtCreatePlaylist.text.toString().trim(),
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis(),
                    isActive = 1
                )
                CoroutineScope(Dispatchers.IO).launch {
                    // create returns a Boolean that becomes the run receiver; false shows the
                    // already-created toast and true logs success.
                    AppDatabase.create(data).run {
                        withContext(Dispatchers.Main) {
                            if (!this@run) {
                                Toast.makeText(
                                    requireActivity(),
                                    resources.getString(R.string.playlist_already_created),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            } else {
                                firebaseEvent("create_playlist_success")
                                Toast.makeText(
                                    requireActivity(),
                                    resources.getString(R.string.playlist_create_successfully),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    // Playlists are reloaded whatever create returned, and playList is replaced
                    // only when the database is non-empty.
                    if (AppDatabase.getAll().isNotEmpty()) {
                        playList = AppDatabase.getAll()
                    }

                    withContext(Dispatchers.Main) {
                        alertDialog?.dismiss()
                        // Closes the dialog and redraws the playlist list from playList on the
                        // main thread.
                        allPlaylistAdapter.loadData(playList!!)
                    }
                }
            } else {
                Toast.makeText(
                    requireActivity(),
                    resources.getString(R.string.fill_Playlist_name),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Cancelling logs create_playlist_fail and closes the dialog without saving anything.
        dialogBinding.btnCancel.setOnClickListener {
            firebaseEvent("create_playlist_fail")
            alertDialog?.dismiss()
        }
    }
}
