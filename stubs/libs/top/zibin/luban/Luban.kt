// Stand-in for Luban (top.zibin.luban): image compression (sampled decode, JPEG to a target dir).
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException

object Luban {
    fun with(context: Context) = Builder(context)

    class Builder(private val context: Context) {
        private var file: File? = null
        private var ignoreKb = 100
        private var targetDir: String? = null
        private var listener: OnCompressListener? = null

        fun load(file: File) = apply { this.file = file }
        /** Files of at most this many KB are passed through as they are. */
        fun ignoreBy(kb: Int) = apply { ignoreKb = kb }
        fun setTargetDir(dir: String) = apply { targetDir = dir }
        fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

        /** Compresses on a worker thread and reports to the listener on the main thread. */
        fun launch() {
            val main = Handler(Looper.getMainLooper())
            listener?.onStart()
            Thread {
                try {
                    val out = compress(file ?: throw IOException("no file loaded"))
                    main.post { listener?.onSuccess(out) }
                } catch (e: Throwable) {
                    main.post { listener?.onError(e) }
                }
            }.start()
        }

        private fun compress(src: File): File {
            if (src.length() <= ignoreKb * 1024L) return src
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(src.path, bounds)
            if (bounds.outWidth <= 0) throw IOException("not an image: $src")
            // Halve until the longer side is at most 1280 px.
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
            val bitmap = BitmapFactory.decodeFile(src.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IOException("cannot decode $src")
            val dir = File(targetDir ?: context.cacheDir.path).apply { mkdirs() }
            val out = File(dir, "luban_" + System.currentTimeMillis() + ".jpg")
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            bitmap.recycle()
            return out
        }
    }
}
