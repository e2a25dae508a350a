// Stand-in for RxDownload4 (zlc.season.rxdownload4): download a URL to a file with progress.
package zlc.season.rxdownload4

import android.os.Environment
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class Progress(val downloadSize: Long = 0, val totalSize: Long = 0) {
    /** e.g. "42.50%"; "0.00%" while the total is unknown. */
    fun percentStr(): String = "%.2f%%".format(if (totalSize > 0) downloadSize * 100.0 / totalSize else 0.0)
}

/** As the app's own calls: with the setting gjbwg.server, the *.example hosts go to that server. */
private val client by lazy {
    val server = System.getProperty("gjbwg.server")?.let { HttpUrl.parse(it) }
    OkHttpClient.Builder().addInterceptor { chain ->
        val url = chain.request().url()
        chain.proceed(if (server != null && url.host().endsWith(".example"))
            chain.request().newBuilder().url(url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build()
        else chain.request())
    }.build()
}

/** The file a URL downloads to: the app's external Download dir (else files dir), one name per URL. */
fun String.file(): File {
    val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as android.content.Context
    val dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: app.filesDir
    val last = substringBefore('?').substringAfterLast('/').ifEmpty { "download" }
    return File(dir, Integer.toHexString(hashCode()) + "_" + last)
}

/** Downloads on an io thread, emitting progress; the file is in place when it completes. */
fun String.download(): Flowable<Progress> = Flowable.create<Progress>({ emitter ->
    val target = file()
    val tmp = File(target.path + ".tmp")
    val call = client.newCall(Request.Builder().url(this).build())
    emitter.setCancellable { call.cancel() }
    call.execute().use { response ->
        val body = response.body()
        if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
        val total = body.contentLength()
        var done = 0L
        target.parentFile?.mkdirs()
        body.byteStream().use { input ->
            tmp.outputStream().use { out ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    emitter.onNext(Progress(done, if (total > 0) total else done))
                }
            }
        }
    }
    target.delete()
    if (!tmp.renameTo(target)) throw IOException("cannot write " + target)
    emitter.onComplete()
}, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
