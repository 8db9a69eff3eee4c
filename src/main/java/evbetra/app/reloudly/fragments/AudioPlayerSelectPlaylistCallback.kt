/*
 * Works as a (Boolean) -> Unit callback that loads one playlist's songs and shows them in a
 * dialog. invoke starts a coroutine in the activity's lifecycleScope, runs loadSongs on
 * Dispatchers.IO, then back on the main thread either shows a toast for an empty result or calls
 * showSongs. The constructor is private, so getInstance is the only way to build one.
 */
package evbetra.app.reloudly.fragments

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import evbetra.app.speakerlouder90.adapters.DialogAllMusicAdapter
import evbetra.app.speakerlouder90.databinding.DialogCustomSoundsBinding
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.music_player.AudioFileUtil
import evbetra.app.speakerlouder90.music_player.PlayerService
import evbetra.app.speakerlouder90.music_player.room.AppDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens the playlist at position (in AppDatabase.getAll() order) as a dialog of its songs; a tap
 * plays that song through PlayerService. context must be an activity (a LifecycleOwner).
 */
class AudioPlayerSelectPlaylistCallback private constructor(
    private val context: Context,
    private val position: Int
) : (Boolean) -> Unit {

    /**
     * adShown is ignored, so the playlist opens whether or not an ad ran. The coroutine is
     * cancelled with the activity's lifecycle, so a destroyed activity never gets the dialog.
     */
    override fun invoke(adShown: Boolean) {
        (context as LifecycleOwner).lifecycleScope.launch {
            // The database and MediaStore reads run off the main thread, and the list comes back
            // to the main thread, where the Toast and the dialog are created.
            val songs = withContext(Dispatchers.IO) { loadSongs() }
            if (songs.isEmpty()) {
                Toast.makeText(context, "No songs in this playlist", Toast.LENGTH_SHORT).show()
                return@launch
            }
            showSongs(songs)
        }
    }

    /**
     * The playlist's songs in playlist order. Songs no longer on the device are left out.
     */
    private fun loadSongs(): ArrayList<AudioDetailsModel> {
        // position must be below getAll().size, or the list access throws.
        val playlist = AppDatabase.getAll()[position]
        // The map is keyed by MediaStore id, so each playlist entry is one lookup. For example,
        // entries with audioIds 5, 9 and 7 against device songs 5 and 7 give [song 5, song 7].
        val deviceSongs = AudioFileUtil.getAudioList(context, true).associateBy { it.id }
        return AppDatabase.getSongs(playlist.id).mapNotNullTo(ArrayList()) { deviceSongs[it.audioId] }
    }

    private fun showSongs(songs: ArrayList<AudioDetailsModel>) {
        val binding = DialogCustomSoundsBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        val musicAdapter = DialogAllMusicAdapter()
        musicAdapter.loadData(songs)
        // index is a position in songs. The whole filtered list goes to PlayerService before the
        // player starts, so index points into the list the player is given.
        musicAdapter.moreOptionListener = { index ->
            PlayerService.audioList = songs
            PlayerService.startActionInitPlayer(context, "playlist", index)
            dialog.dismiss()
        }
        binding.recyclerAllAudio.adapter = musicAdapter
        dialog.show()
    }

    companion object {
        /**
         * Returns the function type, so callers can pass the result straight to any (Boolean) ->
         * Unit callback, such as MaxInterstitialAdsHandler.screenOpenCount.
         */
        fun getInstance(context: Context, position: Int): (Boolean) -> Unit {
            return AudioPlayerSelectPlaylistCallback(context, position)
        }
    }
}
