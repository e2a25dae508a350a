/*
 * Date helpers on the "yyyy-MM-dd" pattern, plus stream-to-bytes and bytes-to-text helpers.
 */
package com.calvonex.smart.gjbwg.tool

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {
    /**
     * Makes a new formatter on each call, since a SimpleDateFormat is not thread-safe to share.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    //读完输入流
    fun readInputStream(inputStream: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the caller's stream once copying ends.
        inputStream.use { it.copyTo(out) }
        return out.toByteArray()
    }

    //按 UTF-8 转字符串
    fun byteArraytoString(data: ByteArray): String = String(data, charset("UTF-8"))

    /**
     * "yyyy-MM-dd" 是星期几：1 周日，2 周一 … 7 周六
     */
    fun getWeekNum(date: String?): Int {
        val calendar = Calendar.getInstance()
        // A string that does not match the pattern throws ParseException.
        calendar.time = format().parse(date)
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * date 往后 offset 天（负数往前），格式 "yyyy-MM-dd"
     */
    fun getDay(date: String?, offset: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = format().parse(date)
        // Calendar rolls the month and year over, so +1 on a month's last day gives the next
        // month's first.
        calendar.add(Calendar.DAY_OF_MONTH, offset)
        return format().format(calendar.time)
    }

    fun getToday(): String = format().format(Calendar.getInstance().time)
}
