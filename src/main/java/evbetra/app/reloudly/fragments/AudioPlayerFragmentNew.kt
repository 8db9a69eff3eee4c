/*
 * Shows the device's audio files and the user's saved playlists in two lists, and lets the user
 * play a track, create or delete a playlist, or add a track to one. Audio is loaded only once the
 * permissions for the SDK level are held. Otherwise a request goes through
 * storagePermissionLauncher, and settingDialogLauncher handles the return from the settings
 * screen. Database and media reads run on Dispatchers.IO and post results to Main. There,
 * listAudio and playList are the shared state that the adapters, the bottom sheet and
 * PlayerService read. One alertDialog field holds whichever create or delete dialog is open.
 */
package evbetra.app.reloudly.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.talrivan.internalspeakertester.ads_libs.AppLovinUtils
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.activities.CurrentMusicPlayerActivity
import evbetra.app.speakerlouder90.adapters.AllPlaylistAdapter
import evbetra.app.speakerlouder90.adapters.AudioListAdapter
import evbetra.app.speakerlouder90.bottomsheet.BottomSheetMusicFragment
import evbetra.app.speakerlouder90.databinding.DialogCreatePlaylistBinding
import evbetra.app.speakerlouder90.databinding.DialogDeletePlaylistBinding
import evbetra.app.speakerlouder90.databinding.FragmentAudioPlayerNewBinding
import evbetra.app.speakerlouder90.fragments.BaseFragment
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

class AudioPlayerFragmentNew : BaseFragment() {
    private lateinit var binding: FragmentAudioPlayerNewBinding

    private var alertDialog: AlertDialog? = null

    /**
     * Assigned only when the more-options action finds at least one playlist, so any other use
     * must check isInitialized first.
     */
    private lateinit var bottomSheetMusicFragment: BottomSheetMusicFragment
    private lateinit var allPlaylistAdapter: AllPlaylistAdapter
    lateinit var audioAdapter: AudioListAdapter

    /**
     * Set to true by PermissionManager when it opens its own permission dialog; while true, a
     * denied request does not call allPermissions.
     */
    private var dialogVisible = false

    /**
     * Stays null until the database returns at least one playlist, and the more-options check
     * relies on that.
     */
    var playList: ArrayList<CreatePlaylistModel>? =null

    /**
     * Picks the permission set for the SDK level: media audio and notifications on 33 and up, read
     * storage only on 30 to 32, and read plus write storage below 30.
     */
    private val permissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }


    /**
     * One list object that is filled in place and handed to PlayerService by reference, so its
     * positions match the adapter's click positions.
     */
    internal val listAudio = ArrayList<AudioDetailsModel>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The bottom sheet is dismissed on any configuration change, and only if it has been
        // created.
        if (::bottomSheetMusicFragment.isInitialized) {
            bottomSheetMusicFragment.dismiss()
        }
    }

    /**
     * Reads the audio off the main thread, then refills the shared listAudio in place on Main,
     * where the adapter and the player read it, and updates the adapter.
     */
    private fun getAllAudioFile() {

        lifecycleScope.launch(Dispatchers.IO) {

            val audio = AudioFileUtil.getAudioList(requireContext(), true)
            withContext(Dispatchers.Main) {
              listAudio.clear()
              listAudio.addAll(audio)
              audioAdapter.updateAudioListUi(listAudio, true)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        binding=FragmentAudioPlayerNewBinding.inflate(inflater,container,false)
        firebaseEvent("audio_player_fragment")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        audioAdapter= AudioListAdapter()
        binding.recyclerAudioPlayer.adapter=audioAdapter
        // Runs the launch as the callback given to AppLovinUtils.screenOpenCount. PlayerService
        // gets the same listAudio reference before the activity starts, and the clicked position
        // is sent as a string extra.
        audioAdapter.singleAudioPlayListener = { position, _ ->

            AppLovinUtils.screenOpenCount(requireActivity()){
            firebaseEvent("play_music_from_audio_player")
            PlayerService.audioList = listAudio

           val intent= Intent(requireActivity(), CurrentMusicPlayerActivity::class.java)
                intent.putExtra("clickPosition", position.toString())
                // With CLEAR_TOP plus SINGLE_TOP, an existing player activity already in the task
                // is reused instead of stacked again.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }

        PermissionManager.openPermissionDialog = {
            dialogVisible = true
        }
        PermissionManager.onCancel = { allPermissions() }



        allPlaylistAdapter= AllPlaylistAdapter()
        binding.recyclerPlayList.adapter=allPlaylistAdapter
        // The open dialog is dismissed first because alertDialog keeps only one reference, and
        // openDeleteDialog overwrites it.
        allPlaylistAdapter.deletePlaylist = { position ->
            alertDialog?.dismiss()
            openDeleteDialog(position)
        }
        // If permissions are missing, opening a playlist triggers the same permission request as
        // the audio list instead.
        allPlaylistAdapter.selectPlaylist = {
            if (PermissionManager.isPermissions(requireContext(), permissions)) {
                AppLovinUtils.screenOpenCount(requireActivity(),AudioPlayerSelectPlaylistCallback.getInstance(requireContext(), it))
            } else {
                storagePermissionLauncher.launch(permissions)
            }
        }
        getAllPlayList()
        // it is the tapped position in listAudio. A null or empty playList records a fail event
        // and shows a toast rather than opening the sheet.
        audioAdapter.moreOptionListener = {
            val bundle= Bundle()
            if (playList!=null && playList!!.isNotEmpty()) {

                bundle.putString("audio_save_into_playlist_success",playList.toString())
                firebaseEvent("audio_save_into_playlist",bundle)

                bottomSheetMusicFragment = BottomSheetMusicFragment(playList!!, listAudio[it])
                bottomSheetMusicFragment.show(
                    requireActivity().supportFragmentManager,
                    "class"
                )
            }else{
                bundle.putString("audio_save_into_playlist_fail",playList.toString())
                firebaseEvent("audio_save_into_playlist",bundle)
                Toast.makeText(
                    ApplicationGlobal.instance.applicationContext,
                    "Create playlist first", Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        // Audio is loaded now only if permissions are already held; otherwise loading waits for
        // the launcher's result callback.
        if (PermissionManager.isPermissions(requireContext(), permissions)) {
            firebaseEvent("get_all_audio_files")
            getAllAudioFile()
            allPermissions()
        } else {
            storagePermissionLauncher.launch(permissions)
        }


        binding.txtCreatePlaylist.setOnClickListener {
            alertDialog?.dismiss()
            openDialogCreatePlaylist()

        }




    }



    /**
     * If the database has no playlists, the coroutine returns early, leaving playList as it was
     * and the adapter unfilled. Otherwise the table is queried a second time to set playList.
     */
    private fun getAllPlayList(){
        CoroutineScope(Dispatchers.IO).launch {
            val list = AppDatabase.getAll()
            if (list.isEmpty()) {
                return@launch
            }
            playList = AppDatabase.getAll()
            withContext(Dispatchers.Main) {
                allPlaylistAdapter.loadData(playList?:arrayListOf())

            }
        }
    }

    /**
     * position indexes playList, so it must match the adapter's current order. Confirming deletes
     * that playlist's songs by id, then reloads every playlist.
     */
    private fun openDeleteDialog(position: Int) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogBinding = DialogDeletePlaylistBinding.inflate(layoutInflater)
        builder.setView(dialogBinding.root)
        alertDialog = builder.create()
        if (alertDialog != null && alertDialog!!.window != null) {
            // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
            // background shows.
            alertDialog!!.window?.setBackgroundDrawable(ColorDrawable(0))
        }
        alertDialog?.show()
        dialogBinding.txtTitle.text = resources.getString(R.string.delete_playlist)
        dialogBinding.txtDoYou.text = resources.getString(R.string.want_to_delete_playlist)
        dialogBinding.btnOk.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                val id=playList!![position].id
                AppDatabase.deletePlaylistSongs(id)
                val all = AppDatabase.getAll()
                withContext(Dispatchers.Main) {
                    // An empty result clears the existing list object rather than replacing it.
                    // That keeps playList non-null for the loadData call below.
                    if (all.isEmpty()) {
                        playList?.clear()
                    } else {
                        playList = all
                    }
                    alertDialog?.dismiss()
                    allPlaylistAdapter.loadData(playList!!)
                }
            }

        }
        dialogBinding.btnCancel.setOnClickListener {
            if (alertDialog!=null){
                alertDialog?.dismiss()
            }
        }
    }

    /**
     * A blank or whitespace-only name, such as "  ", trims to "" and only shows a toast, leaving
     * the dialog open.
     */
    private fun openDialogCreatePlaylist(){
        val builder = AlertDialog.Builder(requireContext())
        val binding = DialogCreatePlaylistBinding.inflate(layoutInflater)
        builder.setView(binding.root)
        alertDialog = builder.create()
        if (alertDialog != null && alertDialog!!.window != null) {
            alertDialog!!.window?.setBackgroundDrawable(ColorDrawable(0))
        }
        alertDialog?.show()
        binding.btnSave.setOnClickListener {
            if (binding.edtCreatePlaylist.text.toString().trim() == "") {
                Toast.makeText(
                    ApplicationGlobal.instance.applicationContext, resources.getString(
                        R.string.fill_Playlist_name
                    ), Toast.LENGTH_SHORT
                ).show()

            } else {

                // Both timestamps come from separate clock reads, so they can differ by a
                // millisecond.
                val model = CreatePlaylistModel(
                    name = binding.edtCreatePlaylist.text.toString().trim(),
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )

                CoroutineScope(Dispatchers.IO).launch {
                   // create returning false is read as a name that already exists, and this
                   // inverts it into alreadyExists.
                   val alreadyExists = !AppDatabase.create(model)
                    withContext(Dispatchers.Main) {
                        if (alreadyExists){
                            Toast.makeText(
                                ApplicationGlobal.instance.applicationContext, resources.getString(
                                    R.string.playlist_already_created
                                ), Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            firebaseEvent("create_playlist_success")
                            Toast.makeText(
                                ApplicationGlobal.instance.applicationContext, resources.getString(
                                    R.string.playlist_create_successfully
                                ), Toast.LENGTH_SHORT
                            ).show()
                        }

                    }

                    // playList is refreshed only when the table is non-empty, so it keeps its last
                    // value if the table is empty.
                    if (AppDatabase.getAll().isNotEmpty()){
                       playList=AppDatabase.getAll()
                    }

                    // Runs after the toast whether or not creation succeeded, so the dialog closes
                    // and the list reloads either way.
                    withContext(Dispatchers.Main) {
                        alertDialog?.dismiss()
                      allPlaylistAdapter.loadData(playList!!)

                    }

                }
            }
        }
        binding.btnCancel.setOnClickListener {
            firebaseEvent("create_playlist_fail")
           alertDialog?.dismiss()
        }
    }

    /**
     * Registered as a property initializer so registration happens while the fragment is being
     * created. settingDialogLauncher is declared later but only used inside this callback, which
     * runs after both are initialized.
     */
    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionResults ->
        val isGranted = PermissionManager.isPermissions(
            requireActivity(),
            permissionResults,
            getString(R.string.storage_permission_msg),
            settingDialogLauncher
        )
        // On a grant, the audio is loaded and allPermissions runs. On a denial, allPermissions
        // runs only if PermissionManager has not opened its own dialog.
        if (isGranted) {
            getAllAudioFile()
            allPermissions()
        } else if (!dialogVisible)  allPermissions()
    }

    /**
     * Called when the user comes back from the screen opened through PermissionManager. It
     * re-checks the permissions, since that screen returns no grant result.
     */
    private val settingDialogLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (PermissionManager.isPermissions(requireActivity(), permissions)) {
                getAllAudioFile()
                allPermissions()
            } else if (!dialogVisible)  allPermissions()
        }

}
