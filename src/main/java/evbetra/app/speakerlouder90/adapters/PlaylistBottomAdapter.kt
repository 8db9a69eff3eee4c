/*
 * Shows playlist names for picking one and reports the tapped row's position through
 * selectPlaylist. Data arrives through loadData, which keeps the caller's list instead of copying
 * it. The caller maps the position back to a playlist.
 */
package evbetra.app.speakerlouder90.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import evbetra.app.speakerlouder90.databinding.ItemListPlaylistBinding
import evbetra.app.speakerlouder90.music_player.room.CreatePlaylistModel

class PlaylistBottomAdapter : RecyclerView.Adapter<PlaylistBottomAdapter.ViewHolder>() {
    var playList = arrayListOf<CreatePlaylistModel>()
    inner class ViewHolder(val binding: ItemListPlaylistBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is detached or the list is being
                // updated, so such taps are skipped.
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                selectPlaylist?.invoke(pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return playList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemListPlaylistBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    fun loadData(playList: ArrayList<CreatePlaylistModel>) {
        this.playList = playList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val playlist = playList[position]
        holder.binding.apply {
            // Only the name is shown; no other field of the playlist is bound.
            txtPlaylistName.text = playlist.name
        }
    }

    var selectPlaylist: ((Int) -> Unit)? = null
}
