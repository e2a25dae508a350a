package com.calvonex.smart.gjbwg.tool

import org.junit.Assert.assertEquals
import org.junit.Test

// The RSA + Base64 payloads are checked by LoginTest, where the stand-in server decrypts them.
class MD5UtilsTest {
    @Test
    fun signsAre32LowercaseHexDigits() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.md5(""))
    }
}
