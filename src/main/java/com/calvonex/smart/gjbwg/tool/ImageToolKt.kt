/*
 * Builds thumbnail and original image URLs from a relative source path and loads them into
 * ImageViews with Glide. A thumbnail URL holds the first and fourth hex characters of the path's
 * MD5, the width and height values, a type code that defaults to 33, and the path's Base64. Both
 * load functions share one set of request options: the placeholder doubles as the error image,
 * priority is high, and the disk strategy caches everything only when useCache is true.
 */
@file:JvmName("ImageToolKt")

package com.calvonex.smart.gjbwg.tool

import android.content.Context
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.calvonex.basic.tool.GlideRoundTransform4
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun ImageView.loadImage(context: Context, placeholder: Int, src: String, widthScale: Int, heightScale: Int, type:Int=33, useCache:Boolean=false) {
    var options = getOptions(placeholder, useCache)
    // Requesting the original size keeps Glide from downsampling the image to the view's bounds.
    options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    Glide.with(context)
            .load(getImageUrl(src, widthScale, heightScale, type))
            .apply(options)
            .into(this)
}

@JvmName("loadImageInto")
fun loadImage(view: ImageView, context: Context, placeholder: Int, src: String, widthScale: Int, heightScale: Int, type: Int, useCache: Boolean) =
        view.loadImage(context, placeholder, src, widthScale, heightScale, type, useCache)

fun ImageView.loadRoundImage(context: Context, placeholder: Int, src: String, widthScale: Int, heightScale: Int, type:Int=33, useCache:Boolean=false) {
    var options = getOptions(placeholder, useCache)
            .transforms(GlideRoundTransform4(context, 5))
    options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    Glide.with(context)
            .load(getImageUrl(src, widthScale, heightScale, type))
            .apply(options)
            .into(this)
}

private fun ImageView.getOptions(placeholder: Int, useCache:Boolean=false): RequestOptions {
    var options = RequestOptions()
    options.placeholder(placeholder)
    options.error(placeholder)
    options.priority(Priority.HIGH)
    // Memory caching stays on; without useCache the disk strategy keeps Glide's default.
    options.skipMemoryCache(false)
    if(useCache) {
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
    }
    return options
}

fun getImageUrl(src: String, widthScale: Int, heightScale: Int): String {
    return getImageUrl(src, widthScale, heightScale, 33)
}

@JvmName("imageUrlOf")
fun String.getImageUrl(widthScale: Int, heightScale: Int): String = getImageUrl(this, widthScale, heightScale)
@JvmName("typedImageUrlOf")
fun String.getImageUrl(widthScale: Int, heightScale: Int, type: Int): String = getImageUrl(this, widthScale, heightScale, type)
@JvmName("orImageUrlOf")
fun String.getOrImageUrl(): String = getOrImageUrl(this)

fun getOriginUrl(src: String): String {
    return "https://appapi.example" + src
}

fun getImageUrl(src:String, widthScale:Int, heightScale:Int, type:Int): String {
    // md5[0] and md5[3] need at least four characters; if MD5 is unavailable, encode returns an
    // empty string and the indexing throws.
    var md5 = encode(src).trim()
    var decodeSrc = getBase64(src).trim()
    // For example, width 200, height 100 and type 33 give
    // /thumbimg/<c0>/<c3>/200/100/33/<base64>.auto.png after the host, where c0 and c3 are
    // characters of the hash.
    return "https://appapi.example" + "/thumbimg/" + md5[0] + "/" + md5[3] + "/" + widthScale + "/" + heightScale + "/" + type + "/" +decodeSrc + ".auto.png"
}

fun getOrImageUrl(src:String):String{
    return "https://appapi.example"+src
}

fun encode(text:String):String{
    try {
        val atext =MessageDigest.getInstance("MD5").digest(text.toByteArray())
        val bf = StringBuffer()
        atext.forEach {
            // Masking with 0xFF turns a signed byte such as -1 into 255, giving ff, and single
            // digits such as a get a leading zero, so the digest becomes 32 lowercase hex
            // characters.
            var value = Integer.toHexString(it.toInt() and 0xFF)
            if (value.length < 2) {
                value = "0$value"
            }
            bf.append(value)
        }
        val hex = bf.toString()
        return hex
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        return ""
    }
}

private fun getBase64(src: String): String {
    val bytes = Base64.encode(src.toByteArray(), Base64.DEFAULT)
    // Base64.DEFAULT breaks lines every 76 characters and ends with a newline; removing them keeps
    // the value on one URL segment, while padding and + or / stay as they are.
    return String(bytes).replace("\n", "")
}

private fun getString(b: ByteArray): String {
    val result: StringBuffer = StringBuffer()
    b.forEach {
        result.append(it)
    }
    return result.toString()
}
