// Replacement for the multipletext library's SpanModel (not served here): one piece of a spanned text.
package com.mankirat.multipletext.lib

/**
 * [fontSize] and [size] are absolute sizes in sp; [relativeFontSize] is a size in sp applied
 * relative to the view's own text size; [line_spacing] is extra line height in sp for the lines
 * this piece is on.
 */
class SpanModel(
    val text: String,
    val fontSize: Float? = null,
    val relativeFontSize: Float? = null,
    val size: Float? = null,
    val line_spacing: Float? = null
)
