package evbetra.app.speakerlouder90.models

/**
 * One equalizer preset: five band slider positions (0-based, see SystemEq.getCurrentEq).
 * flag is true for presets saved by the user, false for the built-in ones.
 */
data class CustomSound(
    val eqName: String,
    val row_one: Int,
    val row_two: Int,
    val row_three: Int,
    val row_four: Int,
    val row_five: Int,
    val flag: Boolean,
)
