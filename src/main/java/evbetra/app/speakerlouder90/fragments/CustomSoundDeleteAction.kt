/*
 * Deletes one stored preset when run as a no-argument callback. It removes the entry from the
 * shared list and writes the list back under "saved_custom_eq_list_". It then keeps "selected_eq_"
 * pointing at the same preset or, if that preset was the one removed, at the first.
 */
package evbetra.app.speakerlouder90.fragments

import evbetra.app.speakerlouder90.models.CustomSound

class CustomSoundDeleteAction(private val list: ArrayList<Any>,private val position : Int,private val fragment : EqFragment) : () -> Unit  {

    override fun invoke() {
        list.removeAt(position)
        fragment.sharedPrefManager.putListObject("saved_custom_eq_list_",list)
        fragment.spinnerAdapter.notifyDataSetChanged()
        val selectedPosition = fragment.sharedPrefManager.getInt("selected_eq_", 0)
        if (selectedPosition == position) {
            fragment.sharedPrefManager.putInt("selected_eq_", 0)
            val defaultSound: CustomSound = fragment.sharedPrefManager.getListObject(
                "saved_custom_eq_list_",
                CustomSound::class.java
            )[0] as CustomSound

            fragment.binding.spinnerTitle.setText(defaultSound.eqName)
            fragment.systemEq.setCurrentEq(0, defaultSound.row_one)
            fragment.systemEq.setCurrentEq(1, defaultSound.row_two)
            fragment.systemEq.setCurrentEq(2, defaultSound.row_three)
            fragment.systemEq.setCurrentEq(3, defaultSound.row_four)
            fragment.systemEq.setCurrentEq(4, defaultSound.row_five)
            fragment.updateEq()
        }
        // Entries after the removed one shift down by one, so a selection of 3 becomes 2 when
        // position 1 is deleted.
        if (selectedPosition > position) {
            fragment.sharedPrefManager.putInt("selected_eq_", selectedPosition - 1)
            fragment.spinnerAdapter.notifyDataSetChanged()
        }

    }

}
