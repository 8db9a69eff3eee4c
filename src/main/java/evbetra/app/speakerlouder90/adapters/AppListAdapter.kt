/*
 * Lists installed apps with their icon, name, package name and a checkbox that reflects each
 * item's state. setData copies the given apps into the adapter's own list. A row tap hands the
 * view, the item and its position to the ClickListener. The adapter then rebinds that row, so the
 * checkbox shows the item's state after the listener ran.
 */
package evbetra.app.speakerlouder90.adapters

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.ItemAppListNewBinding
import evbetra.app.speakerlouder90.models.InstalledApp

class AppListAdapter : RecyclerView.Adapter<AppListAdapter.MyViewHolder>() {
    private var list = ArrayList<InstalledApp>()
    /**
     * Taken from the parent's context in onCreateViewHolder, which runs before any bind, so
     * onBindViewHolder can always use it.
     */
    private lateinit var packageManager: PackageManager
    private var clickListener: ClickListener? = null

    interface ClickListener {
        fun itemClicked(view: View, item: Any, position: Int)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]
        holder.binding.apply {
            // getApplicationInfo throws if the package is no longer installed when the row is
            // bound; the row then shows the default icon.
            ivIcon.setImageDrawable(try {
                packageManager.getApplicationIcon((packageManager.getApplicationInfo(model.packageName,0)))
            } catch (e: PackageManager.NameNotFoundException) {
                packageManager.defaultActivityIcon
            })
            tvAppName.text = model.appName
            tvPackageName.text = model.packageName
            checkBox.isChecked = model.state
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        packageManager = parent.context.packageManager

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_list_new, parent, false)
        // Each holder captures the listener here, so setListener must be called before rows are
        // created for the listener to reach them.
        return MyViewHolder(view, clickListener,this)
    }

    class MyViewHolder(
        itemView: View,
        private var clickListener: ClickListener?,
        private var adapter: AppListAdapter
    ) :
        RecyclerView.ViewHolder(itemView) {

        val binding = ItemAppListNewBinding.bind(itemView)

        init {
            itemView.setOnClickListener { view ->
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = adapter.list[position]
                clickListener?.itemClicked(view, item, position)
                // Rebinding this row refreshes the checkbox from model.state, which the listener
                // may have changed.
                adapter.notifyItemChanged(position)

            }
        }

    }

    fun setData(list: ArrayList<InstalledApp>) {
        // Clears and refills the adapter's own list, so later changes to the caller's list do not
        // reach the adapter.
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun setListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }
}
