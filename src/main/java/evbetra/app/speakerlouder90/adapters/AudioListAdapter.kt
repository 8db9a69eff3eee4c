package evbetra.app.speakerlouder90.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.ItemMusicNewBinding
import evbetra.app.speakerlouder90.models.AudioDetailsModel
import evbetra.app.speakerlouder90.music_player.getAlbumArt
import evbetra.app.speakerlouder90.util.CommonMethods

/**
 * Lists the device's songs. A row tap reports its index and song to singleAudioPlayListener; the
 * imgDelete button serves as the "more" button and reports the index to moreOptionListener.
 */
class AudioListAdapter : RecyclerView.Adapter<AudioListAdapter.ViewHolder>() {
    var list = ArrayList<AudioDetailsModel>()
    inner class ViewHolder(val binding: ItemMusicNewBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                singleAudioPlayListener?.invoke(pos, list[pos])
            }
            binding.imgDelete.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                moreOptionListener?.invoke(pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemMusicNewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    fun loadData(list: ArrayList<AudioDetailsModel>) = updateAudioListUi(list, true)

    /**
     * Keeps the caller's list by reference; the rows are redrawn only when notify is true.
     */
    fun updateAudioListUi(list: ArrayList<AudioDetailsModel>, notify: Boolean) {
        this.list = list
        if (notify) notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val musicModel = list[position]
        holder.binding.apply {
            txtSongTitle.text = musicModel.title
            txtDuration.text = CommonMethods.longToConvertDuration(musicModel.duration ?: 0)
            txtFilePath.text = musicModel.path
            Glide
                .with(ivIcon)
                .load(musicModel.albumId?.let { getAlbumArt(it) })
                .placeholder(R.drawable.ic_song)
                .into(ivIcon)
        }
    }

    var singleAudioPlayListener: ((Int, AudioDetailsModel) -> Unit)? = null
    var moreOptionListener: ((Int) -> Unit)? = null
}
