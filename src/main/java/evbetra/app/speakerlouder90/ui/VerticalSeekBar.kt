package evbetra.app.speakerlouder90.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatSeekBar

import kotlin.math.roundToInt

/**
 * A SeekBar drawn and touched vertically, with progress 0 at the bottom. The base class works on
 * swapped width and height and draws on a canvas turned by -90°.
 */
class VerticalSeekBar : AppCompatSeekBar {
    private var changeListener: SeekBar.OnSeekBarChangeListener? = null

    // True while a touch sets the progress, so the listener hears it as coming from the user.
    private var fromTouch = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    /**
     * The base class places the thumb for the unrotated size, so the rotated size is applied again
     * after every change.
     */
    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
        invalidate()
    }

    override fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener?) {
        changeListener = l
        super.setOnSeekBarChangeListener(if (l == null) null else forwarder)
    }

    private val forwarder = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            changeListener?.onProgressChanged(seekBar, progress, fromUser || fromTouch)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            changeListener?.onStartTrackingTouch(seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            changeListener?.onStopTrackingTouch(seekBar)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                changeListener?.onStartTrackingTouch(this)
                trackTouch(event)
            }
            MotionEvent.ACTION_MOVE -> trackTouch(event)
            MotionEvent.ACTION_UP -> {
                trackTouch(event)
                isPressed = false
                changeListener?.onStopTrackingTouch(this)
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                changeListener?.onStopTrackingTouch(this)
            }
        }
        return true
    }

    /**
     * The bottom edge is the start of the track: the base class's left padding lies at the
     * bottom, its right padding at the top.
     */
    private fun trackTouch(event: MotionEvent) {
        val available = height - paddingLeft - paddingRight
        val scale = ((height - event.y - paddingLeft) / available).coerceIn(0f, 1f)
        fromTouch = true
        progress = (scale * max).roundToInt()
        fromTouch = false
    }
}
