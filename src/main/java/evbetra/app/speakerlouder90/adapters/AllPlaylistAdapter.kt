/*
 * Shows saved playlists as a list of names, where a row tap selects the playlist and the delete
 * button asks to remove it. The owner supplies data through loadData and reacts through the
 * selectPlaylist and deletePlaylist callbacks. Both callbacks receive only the row position, so
 * the owner must look the playlist up in playList itself.
 */
package evbetra.app.speakerlouder90.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import evbetra.app.speakerlouder90.databinding.ItemPlaylistNewBinding
import evbetra.app.speakerlouder90.music_player.room.CreatePlaylistModel

class AllPlaylistAdapter : RecyclerView.Adapter<AllPlaylistAdapter.ViewHolder>() {
    /**
     * loadData replaces this with the caller's list instead of copying it, so the adapter and its
     * caller share one list.
     */
    var playList = arrayListOf<CreatePlaylistModel>()
    inner class ViewHolder(val binding: ItemPlaylistNewBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                // A row that is being removed or not yet laid out reports NO_POSITION, and the tap
                // is ignored then.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                selectPlaylist?.invoke(pos)
            }
            binding.imgDelete.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                deletePlaylist?.invoke(pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return playList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemPlaylistNewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun loadData(playList: ArrayList<CreatePlaylistModel>) {
        this.playList = playList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val playlist = playList[position]
        holder.binding.apply {
            txtPlaylistName.text = playlist.name
        }
    }

    var selectPlaylist:((Int)->Unit)? = null
    var deletePlaylist:((Int)->Unit)? = null
}
