/*
 * Shows a fixed row of four volume preset buttons and tracks which one is selected. Tapping an
 * item calls updateVolume, which moves selectedItem and redraws only the old and new positions,
 * and then passes the tapped position to callBack. onBindViewHolder works out every visual from
 * whether the position equals selectedItem: the text shader, the background and, when showClose is
 * set, a close icon on the first item that takes the place of its "0%" label.
 */
package evbetra.app.reloudly.adapter

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.AdapterVolumePresetsBinding

class AdapterSoundPresets(
    private val showClose: Boolean = false,
    var callBack: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<AdapterSoundPresets.ViewHolder>() {

    /**
     * Index of the highlighted preset, from 0 to 3. Assigning it directly does not redraw
     * anything, so use updateVolume to change it.
     */
    var selectedItem = 0

    private fun textColour(textView: TextView, isSelected: Boolean) {
        // The gradient runs vertically from y 0 to textSize, so the colour change spans one line
        // of text. The unselected case uses the same colour for both stops, which gives flat text.
        val gradient = LinearGradient(
            0f,
            0f,
            0f,
            textView.textSize,
            intArrayOf(
                Color.parseColor(if (isSelected) "#FFDB4BA2" else "#5E5E5E"),
                Color.parseColor(if (isSelected) "#FFAB2BDA" else "#5E5E5E")
            ),
            null,
            Shader.TileMode.CLAMP
        )
        // For drawing, a shader on the paint takes precedence over the TextView's text colour.
        textView.paint.shader = gradient
    }

    /**
     * The fixed count matches the four labels in the when block below.
     */
    override fun getItemCount() = 4

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (showClose) {
            // INVISIBLE rather than GONE keeps the icon's space, so all four items keep the same
            // layout.
            holder.binding.ivTitle.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            holder.binding.ivTitle.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    if (position == selectedItem)
                        R.drawable.ic_close_new
                    else
                        R.drawable.ic_close_gray_new
                )
            )
        }

        holder.binding.tvTitle.isSelected = position == selectedItem

        textColour(holder.binding.tvTitle, position == selectedItem)
        holder.binding.itemBackground.setBackgroundResource(
            if (position == selectedItem)
                R.drawable.bg_volume_btn_selected_new
            else
                R.drawable.bg_volume_btn_new
        )

        holder.binding.tvTitle.text = when (position) {
            0 -> {
                // With showClose, item 0 shows the close icon and empty text instead of "0%".
                if (!showClose) "0%" else ""
            }
            1 -> "30%"
            2 -> "60%"
            3 -> "100%"
            else -> ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AdapterVolumePresetsBinding.inflate(LayoutInflater.from(parent.context))
        )
    }

    fun updateVolume(position: Int) {
        val previousSelectedItem = selectedItem
        selectedItem = position
        // Both the new and the previous positions are redrawn. For example, if 1 is selected and 3
        // is tapped, selectedItem becomes 3 and items 3 and 1 are rebound. Tapping the selected
        // item again rebinds that one item twice.
        notifyItemChanged(position)
        notifyItemChanged(previousSelectedItem)
    }

    inner class ViewHolder(val binding: AdapterVolumePresetsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read when the click happens, not when the holder is created,
                // because a holder is reused for other positions.
                updateVolume(absoluteAdapterPosition)

                callBack?.invoke(absoluteAdapterPosition)
            }
        }
    }
}
