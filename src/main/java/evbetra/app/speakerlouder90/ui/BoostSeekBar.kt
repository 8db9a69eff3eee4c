/*
 * Compound view that inflates a circular seek bar over a disk layer and rotates the disk to match
 * any progress set through the progress property. Reads come from the inner CircularSeekBar, and
 * the progress listener is handed straight to it.
 */
package evbetra.app.speakerlouder90.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import evbetra.app.speakerlouder90.R

class BoostSeekBar : ConstraintLayout {
    private lateinit var seekBar: CircularSeekBar
    private lateinit var clDisk: ConstraintLayout
    /**
     * Every constructor routes through init, so both lateinit views are bound before progress or
     * the listener setter can touch them.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet? = null) {
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.custom_boost_seekbar, this, true).apply {
            seekBar = findViewById(R.id.circular_seek_bar)
            clDisk = findViewById(R.id.cl_disk)
        }
        initTypeface(context, attrs)
    }

    private fun initTypeface(context: Context, attrs: AttributeSet?) {
        val attributesArray =
            context.obtainStyledAttributes(attrs, R.styleable.BoostSeekBar, 0, 0)

        attributesArray.apply {
            recycle()
        }
    }

    var progress: Int
        get() = seekBar.progress
        set(value) {

            // Maps progress linearly to degrees: progress 50 gives 135 and progress 100 gives 270.
            clDisk.rotation = value * 2.7f
            seekBar.progress = value
        }

    fun setOnProgressChangeListener(onProgressChangeListener: CircularSeekBar.OnProgressChangeListener) {
        seekBar.setOnProgressChangeListener(onProgressChangeListener)
    }
}
