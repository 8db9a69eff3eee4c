package evbetra.app.speakerlouder90.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the tabbed home screen, one per fragment in the list given to setData.
 */
class HomeViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private var list = ArrayList<Fragment>()

    fun setData(list: ArrayList<Fragment>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return list[position]
    }
}
