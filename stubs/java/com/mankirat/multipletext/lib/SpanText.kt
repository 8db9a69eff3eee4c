// Replacement for the multipletext library's setSpanText (not served here): builds the spanned text.
package com.mankirat.multipletext.lib

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.LineHeightSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.widget.TextView
import kotlin.math.roundToInt

/** Sets the pieces as one text, each with the sizes its [SpanModel] gives. */
fun TextView.setSpanText(vararg spans: SpanModel) {
    val metrics = resources.displayMetrics
    fun spToPx(sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)

    val builder = SpannableStringBuilder()
    for (span in spans) {
        val start = builder.length
        builder.append(span.text)
        val end = builder.length
        fun set(what: Any) = builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        (span.fontSize ?: span.size)?.let { set(AbsoluteSizeSpan(spToPx(it).roundToInt())) }
        span.relativeFontSize?.let { set(RelativeSizeSpan(spToPx(it) / textSize)) }
        span.line_spacing?.let {
            val extra = spToPx(it).roundToInt()
            set(LineHeightSpan { _, _, _, _, _, fm ->
                fm.descent += extra
                fm.bottom += extra
            })
        }
    }
    text = builder
}
