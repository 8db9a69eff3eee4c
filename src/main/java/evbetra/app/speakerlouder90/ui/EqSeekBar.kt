/*
 * Combines a vertical seek bar and a text label into one inflated equalizer control whose maximum
 * comes from the app-wide system equalizer. Touches on the bar keep parent views from intercepting
 * the drag, and the thumb is redrawn at a size taken from a styled attribute. The inner bar's
 * callbacks are passed on to an optional listener, with this view as the source. Setting sProgress
 * from code detaches that forwarding, so programmatic changes raise no callbacks.
 */
package evbetra.app.speakerlouder90.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textview.MaterialTextView
import evbetra.app.speakerlouder90.ApplicationGlobal
import evbetra.app.speakerlouder90.R
import evbetra.app.speakerlouder90.util.AppMethods

class EqSeekBar : ConstraintLayout {

    private lateinit var seekBar: VerticalSeekBar
    private lateinit var tvEq: MaterialTextView
    /**
     * When null, the forwarding object drops every event through its safe calls.
     */
    private var onSeekBarChangeListener: OnSeekBarChangeListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init(context: Context, attrs: AttributeSet?) {
        // Attaches the inflated children to this layout, so the lookups below must come after this
        // call.
        LayoutInflater.from(context).inflate(R.layout.custom_eq_seekbar_new, this, true)
        seekBar = findViewById(R.id.vertical_seek_bar)
        tvEq = findViewById(R.id.tv_eq)

        // Progress runs from 0 to this value.
        seekBar.max = ApplicationGlobal.instance.systemEq.rangeDifference

        // Prevent parent view from intercepting touch events while dragging
        seekBar.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Do not allow parent to intercept touch events
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    // Allow parent to intercept touch events
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Passing the event on by hand keeps the bar's own drag handling, and returning true
            // consumes the event.
            v.onTouchEvent(event)
            true
        }

        seekBar.setOnSeekBarChangeListener(seekBarListener)
        // Must run after seekBar is assigned, because it reads the bar's current thumb.
        initTypeface(context, attrs)
    }

    private fun initTypeface(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EqSeekBar, 0, 0)
        try {
            // The fallback of 24 is in raw pixels, not dp, and is used when the attribute is
            // missing.
            val thumbSize = typedArray.getDimensionPixelSize(R.styleable.EqSeekBar_thumbSize, 24)
            val thumbBitmap = AppMethods.drawableToBitmap(seekBar.thumb, thumbSize)
            seekBar.thumb = BitmapDrawable(resources, thumbBitmap)
        } finally {
            // Recycling in finally returns the TypedArray even if the bitmap conversion throws.
            typedArray.recycle()
        }
    }

    fun setEqText(text: CharSequence) {
            tvEq.text = text
        }

    /**
     * The setter swaps the listener out and back, so assigning a value never reaches
     * onSeekBarChangeListener.
     */
    var sProgress: Int get() {
        return seekBar.progress
    }

    set(progress) {
        // Temporarily remove listener
        seekBar.setOnSeekBarChangeListener(null)
        // Set new progress value
        seekBar.progress = progress
        // Re-attach listener
        seekBar.setOnSeekBarChangeListener(seekBarListener)

    }

    /**
     * Mirrors SeekBar's callbacks but passes the EqSeekBar instead of the inner bar.
     */
    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: EqSeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: EqSeekBar)
        fun onStopTrackingTouch(seekBar: EqSeekBar)
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        this.onSeekBarChangeListener = listener
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this is already set
     * when init attaches it.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onSeekBarChangeListener?.onProgressChanged(this@EqSeekBar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            onSeekBarChangeListener?.onStartTrackingTouch(this@EqSeekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            onSeekBarChangeListener?.onStopTrackingTouch(this@EqSeekBar)
        }
    }
}
