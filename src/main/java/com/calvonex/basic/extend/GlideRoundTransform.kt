/*
 * A Glide bitmap transformation that can centre-crop to the target size and then draws the bitmap
 * through a shader into a rounded rectangle. Its key combines the class name, the pixel radius and
 * the flag. That key drives equality, the hash and the disk cache key, so transforms with
 * different settings, or from a subclass, are cached apart.
 */
package com.calvonex.basic.extend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 圆角图片，radius 单位 dp；flag 为 true 时先按目标尺寸居中裁剪
 */
open class GlideRoundTransform(context: Context, radius: Int, private val flag: Boolean) : BitmapTransformation() {
    /**
     * The radius is converted from dp to pixels once, at construction. For example, 4 dp at
     * density 3 gives 12 px.
     */
    private val radius = radius * context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = if (flag) TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) else toTransform
        // A zero or negative radius returns the bitmap unchanged, or only centre-cropped when flag
        // is true.
        if (radius <= 0) return source
        // The output takes the source's size. The CLAMP shader maps source pixels one to one into
        // the rounded rectangle drawn over the whole bitmap.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        return result
    }

    /**
     * The pixel radius goes into the key, so the same dp value on screens of different density
     * yields different keys.
     */
    private val key get() = javaClass.name + radius + flag

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray())
    }

    override fun equals(other: Any?) = other is GlideRoundTransform && other.key == key

    override fun hashCode() = key.hashCode()
}
