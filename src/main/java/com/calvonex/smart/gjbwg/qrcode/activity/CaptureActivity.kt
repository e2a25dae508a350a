/*
 * Opens the system content picker as soon as it is created, decodes a QR code from the chosen
 * image, acts on the text, and finishes whatever the outcome, including a cancelled pick.
 */
package com.calvonex.smart.gjbwg.qrcode.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * 扫二维码：选一张含二维码的图片，解出的链接在 HomeWebActivity 打开，其它内容 toast 出来
 */
class CaptureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // requestCode is not checked; a cancelled pick or an empty result skips straight to
        // finish.
        if (resultCode == RESULT_OK && uri != null) {
            val text = decode(uri)
            when {
                text == null -> Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
                text.startsWith("http") -> HomeWebActivity.open(this, "", text)
                else -> Toast.makeText(this, text, Toast.LENGTH_LONG).show()
            }
        }
        finish()
    }

    private fun decode(uri: android.net.Uri): String? = try {
        // A null stream or an undecodable image makes !! throw, which the catch turns into null
        // just like a ZXing not-found or format error.
        val bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }!!
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    } catch (e: Exception) {
        null
    } catch (e: OutOfMemoryError) {
        null
    }
}
