package evbetra.app.speakerlouder90.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.ItemSpinnerTitleBinding
import evbetra.app.speakerlouder90.models.CustomSound

/**
 * Lists the equalizer presets (CustomSound items in data). The preset stored under "selected_eq_"
 * is shown selected and bold; only presets saved by the user (flag true) show a delete button.
 */
class SpinnerAdapter : RecyclerView.Adapter<SpinnerAdapter.ViewHolder>() {
    var data = ArrayList<Any>()
    var itemClickListener: ((Int) -> Unit)? = null
    private var deleteClickListener: ((Int) -> Unit)? = null
    private var doneClickListener: ((Int, Any?) -> Unit)? = null

    inner class ViewHolder(val binding: ItemSpinnerTitleBinding) : RecyclerView.ViewHolder(binding.root) {
        // Not in the binding: the delete button is looked up in the row itself.
        val ivDelete: View = ViewCompat.requireViewById(binding.root, R.id.iv_delete)

        init {
            // The preset is applied first, then the item listener runs.
            binding.root.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                doneClickListener?.invoke(pos, data[pos])
                itemClickListener?.invoke(pos)
            }
            ivDelete.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                deleteClickListener?.invoke(pos)
            }
        }
    }

    fun setDeleteClickListener(l: (Int) -> Unit) {
        deleteClickListener = l
    }

    fun setDoneClickListener(l: (Int, Any?) -> Unit) {
        doneClickListener = l
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemSpinnerTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sound = data[position] as CustomSound
        val selected = position == ApplicationGlobal.instance.sharedPrefManager.getInt("selected_eq_", 0)
        holder.binding.tvTitle.apply {
            text = sound.eqName
            isSelected = selected
            typeface = Typeface.create(typeface, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
        holder.ivDelete.visibility = if (sound.flag) View.VISIBLE else View.GONE
    }
}
