/*
 * Writes bitmaps to disk as PNG or JPEG, shrinks them into JPEG byte arrays, and saves images
 * under an app folder on external storage before adding them to the media store and media scanner.
 * Write failures are caught and printed rather than thrown, so callers still get the computed
 * path.
 */
package com.calvonex.smart.gjbwg.tool

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.calvonex.basic.tool.SDCardUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {

    /**
     * 保存图片
     */
    fun  saveBitmap( bitmap:Bitmap,  dirPath:String,  imgName:String):String {
        // The folder is made before the file is opened; dirPath and imgName are joined by plain
        // concatenation, so dirPath needs a trailing separator, e.g. "/a/b/" and "x" give
        // /a/b/x.png.
        makeDir(dirPath)
        try {
            val imgFile = File(dirPath + imgName + ".png")
            FileOutputStream(imgFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)// 转换完成
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The same concatenated path is returned whether or not the write succeeded.
        return dirPath + imgName + ".png"
    }

    /**
     * 创建辅助目录，如果存在不会重新创建
     */
    private fun makeDir( path:String) {
        try {
            // 创建辅助目录
            val f = File(path)
            if (!f.exists()) {
                // mkdir creates only the final path segment, so its parents must already exist.
                f.mkdir()
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }


    /**
     * get byte[] from bitmap
     */
    fun bitmap2ByteArray(src:Bitmap):ByteArray?{
        var bitmap = src
        // If either side is over 250, the bitmap becomes a centre-cropped 250x250 thumbnail, so
        // 1000x500 ends up 250x250; smaller bitmaps are encoded as they are.
        if (src.width > 250 || src.height > 250) {
            // Resize the image.
            bitmap = ThumbnailUtils.extractThumbnail(src, 250, 250)
        }

        val baos = ByteArrayOutputStream()
        var bs: ByteArray? = null;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
            bs = baos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                baos.flush()
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Null when compression threw; otherwise the JPEG bytes at quality 85.
        return bs
    }

    /**
     * @param bitmap 获取的bitmap数据
     */
    fun saveToGallery(bitmap: Bitmap, mContext:Context):String {
        //生成文件名
        val dirFile: String
        // The name is the current time in milliseconds, so two saves in the same millisecond share
        // a file.
        dirFile = System.currentTimeMillis().toString()+".jpg"
        //生成图片
        val appDir = File(Environment.getExternalStorageDirectory(), mContext.packageName)
        val dirFile1 = File(appDir,"images")
        var file: File? = File(dirFile1, dirFile);
        // mkdirs returns true only when it created the folder, so isDirectory covers a folder that
        // already exists; the file is built from the same arguments either way.
        if (dirFile1.mkdirs() || dirFile1.isDirectory) {
            //文件路径
            file = File(dirFile1, dirFile);
        }

        try {
            FileOutputStream(file as File).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        try {
            //把文件插入到系统图库
            MediaStore.Images.Media.insertImage(mContext.contentResolver, file!!.absolutePath, dirFile, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }


        //保存图片后发送广播通知更新数据库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the file is scanned and the URI the scan reports is then broadcast;
            // older versions broadcast a media-mounted intent for the parent folder.
            MediaScannerConnection.scanFile(mContext, arrayOf(file!!.absolutePath), null) { path, uri ->
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = uri
                mContext.sendBroadcast(intent)
            }
        } else {
            val filePath = file!!.parent
            val fileTemp = File(filePath)
            mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(fileTemp.absoluteFile)))
        }

        return file!!.absolutePath
    }
}
