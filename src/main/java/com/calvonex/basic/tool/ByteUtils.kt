/*
 * Converts between ints and 4-byte big-endian arrays, formats bytes as space-separated hex, parses
 * hex text back to bytes, and reads a byte as unsigned. The two int conversions invert each other.
 * Output from toHexString parses back through toByteArray, since spaces are stripped first.
 */
package com.calvonex.basic.tool

/**
 *int转byte数组(4字节),大端在前
 *@param number
 *@return
 */
fun intToByteArray(number: Int): ByteArray {
    val b = ByteArray(4)
    // 循环读取每个字节
    for (i in 0..3) {
        // 取一个字节的数，右移到最后一个字节
        val ioffset = i * 8                 // 乘8
        // 取二进制最后8位的值
        val bt = (number shr ioffset and 0xFF).toByte()
        // The step with i = 0 takes the lowest byte and stores it last, so 0x12345678 becomes
        // [0x12, 0x34, 0x56, 0x78].
        b[3 - i] = bt
    }
    return b
}

/**
 * byte数组转Int(4字节),大端在前
 * @param b
 * @return
 */
fun byteArrayToInt(b: ByteArray): Int {
    // Masking with 0xFF stops negative bytes from sign-extending. Only indices 0 to 3 are read,
    // and a shorter array throws.
    return b[3].toInt() and 0xFF or
            (b[2].toInt() and 0xFF shl 8) or
            (b[1].toInt() and 0xFF shl 16) or
            (b[0].toInt() and 0xFF shl 24)
}

/**
 * 字节转HEX字符串
 * @param arg
 * @param length
 * @return
 */
fun toHexString(arg: ByteArray?, length: Int): String {
    var log = ""
    if (arg != null) {
        // length must not exceed arg.size, and a null array gives "". Each byte becomes two
        // lowercase digits and a space, so -1 gives "ff ".
        for (i in 0..length - 1) {
            var hex: String? = Integer.toHexString(if (arg[i] < 0) arg[i] + 256 else arg[i].toInt())
            if (hex!!.length == 1) {
                hex = "0" + hex
            }
            log += hex + " "
        }
    }
    return log
}

/**
 * 字符串转HEX字节数组
 * @param arg 字符串
 * @return
 */
fun toByteArray(arg: String?): ByteArray {
    if (arg != null) {
        /* 1.先去除字符串里面未知空格 */
        val c = CharArray(arg.length)
        val chars = arg.toCharArray()
        var j = 0
        for (aChar in chars) {
            if (aChar != ' ') {
                c[j] = aChar
                j++
            }
        }
        val strlen: Int
        // An odd digit count is padded with a zero nibble at the end, so "abc" gives 0xab, 0xc0.
        if (j % 2 == 0) {
            strlen = j
        } else {
            strlen = j + 1
        }
        if (strlen != 0) {
            val bt = IntArray(strlen)
            bt[strlen - 1] = 0x00
            for (i in 0..j - 1) {
                // A character that is not a hex digit leaves its nibble at 0.
                if (c[i] in '0'..'9') {
                    bt[i] = c[i].toInt() - '0'.toInt()   // 将 0-9 的ASCLL - 48
                } else if (c[i] in 'a'..'f') {
                    bt[i] = c[i].toInt() - 'a'.toInt() + 10 // 将 a-f 的ASCLL - 97 + 10 (10~15)
                } else if (c[i] in 'A'..'F') {
                    bt[i] = c[i].toInt() - 'A'.toInt() + 10 // 将 A-F 的ASCLL - 65 + 10 (10~15)
                }
            }
            val b = ByteArray(strlen / 2)
            for (i in 0..strlen / 2 - 1) {
                b[i] = (bt[i * 2] * 16 + bt[i * 2 + 1]).toByte() // 将两个半字节，合并为一个字节
            }
            return b
        }
    }
    // Null, empty or all-space input gives an empty array.
    return ByteArray(0)
}

/**
 * 字节转十进制数字
 *@param tag
 *@return
 */
fun byteToInt(tag: Byte): Int {
    // Gives the unsigned value 0 to 255, so -1 gives 255.
    return tag.toInt() and 0xff
}
