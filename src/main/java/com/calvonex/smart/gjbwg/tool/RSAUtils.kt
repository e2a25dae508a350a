/*
 * Loads an RSA public key from PEM text and encrypts data of any length with it in block-sized
 * pieces.
 */
package com.calvonex.smart.gjbwg.tool

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtils {
    /**
     * 读 "BEGIN PUBLIC KEY" 格式（X.509）的 pem 公钥
     */
    fun loadPublicKey(inputStream: InputStream): PublicKey {
        val pem = inputStream.bufferedReader().use { it.readText() }
        // Drops the dash-delimited header and footer lines and joins the rest into one Base64
        // body.
        val body = pem.lines().filter { !it.startsWith("-----") }.joinToString("").trim()
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)))
    }

    /**
     * RSA/ECB/PKCS1Padding 加密，超过一块的按块加密后拼接
     */
    fun encryptData(data: ByteArray, publicKey: PublicKey): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // PKCS#1 v1.5 padding takes 11 bytes per block: a 2048-bit key gives 256 - 11 = 245, so
        // 500 bytes encrypt as 245, 245 and 10, producing 768 output bytes; empty input yields an
        // empty array.
        val block = ((publicKey as RSAPublicKey).modulus.bitLength() + 7) / 8 - 11
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < data.size) {
            val length = minOf(block, data.size - offset)
            out.write(cipher.doFinal(data, offset, length))
            offset += length
        }
        return out.toByteArray()
    }
}
