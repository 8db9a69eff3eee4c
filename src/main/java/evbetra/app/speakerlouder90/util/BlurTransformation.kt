package evbetra.app.speakerlouder90.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image: a copy scaled down by SAMPLING gets ITERATIONS box
 * blurs of RADIUS pixels (close to a Gaussian); the view scales the small result back up.
 */
@Suppress("UNUSED_PARAMETER")
class BlurTransformation(context: Context) : BitmapTransformation() {

    companion object {
        private const val ID = "evbetra.app.speakerlouder90.util.BlurTransformation.1"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
        private const val SAMPLING = 4
        private const val RADIUS = 8
        private const val ITERATIONS = 3
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = (toTransform.width / SAMPLING).coerceAtLeast(1)
        val height = (toTransform.height / SAMPLING).coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        if (scaled !== toTransform) scaled.recycle()

        val temp = IntArray(pixels.size)
        repeat(ITERATIONS) {
            // Each pass blurs the rows and writes them transposed, so two passes cover both axes.
            blurRows(pixels, temp, width, height)
            blurRows(temp, pixels, height, width)
        }

        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /** Box-blurs every row of src (w x h, running sums per channel) into dst transposed (h x w). */
    private fun blurRows(src: IntArray, dst: IntArray, w: Int, h: Int) {
        val div = 2 * RADIUS + 1
        for (y in 0 until h) {
            val row = y * w
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (i in -RADIUS..RADIUS) {
                val p = src[row + i.coerceIn(0, w - 1)]
                a += p ushr 24; r += p shr 16 and 0xFF; g += p shr 8 and 0xFF; b += p and 0xFF
            }
            for (x in 0 until w) {
                dst[x * h + y] = (a / div shl 24) or (r / div shl 16) or (g / div shl 8) or (b / div)
                val pIn = src[row + (x + RADIUS + 1).coerceAtMost(w - 1)]
                val pOut = src[row + (x - RADIUS).coerceAtLeast(0)]
                a += (pIn ushr 24) - (pOut ushr 24)
                r += (pIn shr 16 and 0xFF) - (pOut shr 16 and 0xFF)
                g += (pIn shr 8 and 0xFF) - (pOut shr 8 and 0xFF)
                b += (pIn and 0xFF) - (pOut and 0xFF)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation

    override fun hashCode(): Int = ID.hashCode()
}
