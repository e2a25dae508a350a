// Stand-in for DBlur (com.dasu.blur): a stack-style (repeated box) blur of a bitmap into an ImageView.
package com.dasu.blur

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

object DBlur {
    fun source(context: Context, bitmap: Bitmap) = BlurConfig(bitmap)

    class BlurConfig(private val source: Bitmap) {
        private var target: ImageView? = null
        private var fade = false

        fun modeStack() = this
        fun intoTarget(view: ImageView) = apply { target = view }
        fun animAlpha() = apply { fade = true }
        fun build() = this

        /** Blurs a quarter-size copy at once (radius 8, three box passes) and shows it in the target. */
        fun doBlurSync(): Bitmap {
            val small = Bitmap.createScaledBitmap(source, maxOf(1, source.width / 4), maxOf(1, source.height / 4), true)
            val w = small.width
            val h = small.height
            val px = IntArray(w * h)
            small.getPixels(px, 0, w, 0, 0, w, h)
            val tmp = IntArray(w * h)
            repeat(3) {
                box(px, tmp, w, h, 1, w)
                box(tmp, px, h, w, w, 1)
            }
            val out = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
            target?.let {
                it.setImageBitmap(out)
                if (fade) ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).setDuration(300).start()
            }
            return out
        }

        /** One box pass of radius 8 along lines of length n (step) for each of m lines (stride). */
        private fun box(src: IntArray, dst: IntArray, n: Int, m: Int, step: Int, stride: Int) {
            val r = 8
            for (line in 0 until m) {
                val base = line * stride
                var a = 0; var rr = 0; var g = 0; var b = 0
                for (k in -r..r) {
                    val p = src[base + k.coerceIn(0, n - 1) * step]
                    a += p ushr 24; rr += p shr 16 and 255; g += p shr 8 and 255; b += p and 255
                }
                val d = 2 * r + 1
                for (i in 0 until n) {
                    dst[base + i * step] = (a / d shl 24) or (rr / d shl 16) or (g / d shl 8) or (b / d)
                    val o = src[base + (i - r).coerceIn(0, n - 1) * step]
                    val p = src[base + (i + r + 1).coerceIn(0, n - 1) * step]
                    a += (p ushr 24) - (o ushr 24); rr += (p shr 16 and 255) - (o shr 16 and 255)
                    g += (p shr 8 and 255) - (o shr 8 and 255); b += (p and 255) - (o and 255)
                }
            }
        }
    }
}
