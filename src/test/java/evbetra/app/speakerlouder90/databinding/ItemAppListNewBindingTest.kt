/*
 * Inflates item_app_list_new inside a bare AppCompatActivity. It checks that
 * ItemAppListNewBinding.bind finds each of the four views by id, and that bind throws a
 * NullPointerException naming the full resource of a view that has been removed.
 */
package evbetra.app.speakerlouder90.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import evbetra.app.speakerlouder90.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ItemAppListNewBindingTest {

    @Test
    fun bindFindsItsViewsAndNamesAMissingOne() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // With a null parent the layout's root comes back unattached, so it can be passed straight
        // to bind.
        val root = LayoutInflater.from(activity).inflate(R.layout.item_app_list_new, null)

        val binding = ItemAppListNewBinding.bind(root)
        assertSame(root.findViewById(R.id.check_box), binding.checkBox)
        assertSame(root.findViewById(R.id.iv_icon), binding.ivIcon)
        assertSame(root.findViewById(R.id.tv_app_name), binding.tvAppName)
        assertSame(root.findViewById(R.id.tv_package_name), binding.tvPackageName)

        (root as ViewGroup).removeView(binding.tvAppName)
        val e = assertThrows(NullPointerException::class.java) { ItemAppListNewBinding.bind(root) }
        // The message gives the id in package:id/name form, not as a bare number.
        assertEquals("Missing required view with ID: evbetra.app.speakerlouder90:id/tv_app_name", e.message)
    }
}
