package evbetra.app.speakerlouder90.services

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import kotlin.math.hypot

/**
 * Makes a floating view draggable. During a drag (a move past the touch slop) actionModalOpen gets
 * the new position: startPoint() taken at touch down plus how far the finger has moved on screen.
 * actionMove runs when the drag ends. A touch that never became a drag is passed on as a click.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.registerDraggableTouchListener(
    startPoint: () -> Point,
    actionModalOpen: (Int, Int) -> Unit,
    actionMove: () -> Unit
) {
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var start = Point()
    var downX = 0f
    var downY = 0f
    var dragging = false
    setOnTouchListener { view, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                start = startPoint()
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!dragging && hypot(dx, dy) > touchSlop) dragging = true
                if (dragging) actionModalOpen(start.x + dx.toInt(), start.y + dy.toInt())
            }
            MotionEvent.ACTION_UP -> if (dragging) actionMove() else view.performClick()
        }
        true
    }
}
