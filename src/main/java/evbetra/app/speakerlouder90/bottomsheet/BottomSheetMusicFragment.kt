/*
 * Shows the given playlists as a bottom sheet holding a bare RecyclerView. The adapter's
 * selectPlaylist callback gives an index into playList. saveSong then builds a row that links
 * audio to that playlist, writes the row on Dispatchers.IO, and back on the main thread shows a
 * toast and dismisses the sheet.
 */
package evbetra.app.speakerlouder90.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import evbetra.app.speakerlouder90.adapters.PlaylistBottomAdapter
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.music_player.room.AddSongPlaylistModel
import evbetra.app.speakerlouder90.music_player.room.AppDatabase
import evbetra.app.speakerlouder90.music_player.room.CreatePlaylistModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the playlists; tapping one saves audio into it and closes the sheet.
 */
class BottomSheetMusicFragment(
    private val playList: ArrayList<CreatePlaylistModel>,
    private val audio: AudioDetailsModel
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val playlistAdapter = PlaylistBottomAdapter()
        playlistAdapter.loadData(playList)
        // it is the tapped row's index into playList, the same list passed to loadData.
        playlistAdapter.selectPlaylist = { saveSong(playList[it]) }
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = playlistAdapter
        }
    }

    private fun saveSong(playlist: CreatePlaylistModel) {
        // A single timestamp fills both created and updated, so a new row has equal values for the
        // two.
        val now = System.currentTimeMillis()
        // The elvis operator stores a null audio path as an empty string.
        val song = AddSongPlaylistModel(
            playListId = playlist.id,
            audioId = audio.id,
            path = audio.path ?: "",
            created = now,
            updated = now
        )
        // Tied to the fragment's lifecycle. If the sheet is destroyed during the write, the
        // coroutine is cancelled before the toast and dismiss run.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { AppDatabase.addSong(song) }
            Toast.makeText(requireContext(), "Added to ${playlist.name}", Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }
}
