/*
 * Lists audio tracks in a dialog, showing each track's title, formatted duration, file path and
 * album art loaded through Glide. The caller fills it with loadData. Taps reach the caller through
 * moreOptionListener, which gets the absolute position of the tapped row.
 */
package evbetra.app.speakerlouder90.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.ItemDialogAllMusicNewBinding
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.music_player.getAlbumArt
import evbetra.app.speakerlouder90.util.CommonMethods

class DialogAllMusicAdapter : RecyclerView.Adapter<DialogAllMusicAdapter.ViewHolder>() {
    var list = ArrayList<AudioDetailsModel>()
    inner class ViewHolder(val binding: ItemDialogAllMusicNewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // absoluteAdapterPosition is the row's position across any concatenated adapter.
                // NO_POSITION means the row is detached or waiting for an update, and the tap is
                // dropped.
                val pos = absoluteAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                moreOptionListener?.invoke(pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemDialogAllMusicNewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    fun loadData(list: ArrayList<AudioDetailsModel>) {
        // Keeps the caller's list itself rather than a copy.
        this.list = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val musicModel = list[position]
        holder.binding.apply {
            txtSongTitle.text = musicModel.title
            // A null duration is shown as zero.
            txtDuration.text = CommonMethods.longToConvertDuration(musicModel.duration ?: 0)
            txtFilePath.text = musicModel.path

            Glide
                .with(ivIcon)
                .load(
                    musicModel.albumId?.let { getAlbumArt(it) }
                )
                .placeholder(R.drawable.ic_song)
                .into(ivIcon)
        }
    }

    var moreOptionListener: ((Int) -> Unit)? = null
}
