/*
 * Checks AdapterSoundPresets in a bare horizontal RecyclerView that layOut() measures and lays out
 * by hand at 1000 by 200, because no window does it. The default adapter labels four rows; with
 * showClose the first row shows its icon instead of text and starts selected, and a tap both
 * reports the row and moves the selection to it.
 */
package evbetra.app.reloudly.adapter

import android.view.View
import android.view.View.MeasureSpec
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.databinding.AdapterVolumePresetsBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Nothing in the app shows this adapter yet, so it is driven in a bare RecyclerView. */
@RunWith(RobolectricTestRunner::class)
class AdapterSoundPresetsTest {

    @Test
    fun tapSelectsTheRowRedrawsBothAndReportsIt() {
        // Rows are inflated through a context themed with AppTheme.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val picked = ArrayList<Int>()
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // With no item animator, a change is drawn at the next layout and is not held back by
            // a running animation.
            itemAnimator = null
        }
        // Binds the visible rows; after a tap it also applies the change notified for the old and
        // new selection.
        fun layOut() {
            list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 200)
        }
        // Expects all four rows to fit in the 1000 px width; !! fails the test if a row was not
        // laid out.
        fun rows() = (0 until 4).map { AdapterVolumePresetsBinding.bind(list.findViewHolderForAdapterPosition(it)!!.itemView) }

        list.adapter = AdapterSoundPresets()
        layOut()
        assertEquals(listOf("0%", "30%", "60%", "100%"), rows().map { it.tvTitle.text.toString() })

        list.adapter = AdapterSoundPresets(showClose = true) { picked.add(it) }
        layOut()
        assertEquals("", rows()[0].tvTitle.text.toString())
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), rows().map { it.ivTitle.visibility })
        assertEquals(listOf(true, false, false, false), rows().map { it.tvTitle.isSelected })

        rows()[2].root.performClick()
        layOut()
        assertEquals(listOf(2), picked)
        assertEquals(listOf(false, false, true, false), rows().map { it.tvTitle.isSelected })
    }
}
