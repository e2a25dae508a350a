/*
 * Wraps one server reply: a status code, a message and a payload of type T. All three are nullable
 * in the constructor, but they are exposed through non-null accessors that read and write the same
 * backing fields.
 */
package com.calvonex.smart.gjbwg.repository.api

import android.util.Log

/**
 * <p>
 * <p>
 * 服务器通用返回数据类型 泛型<T>为服务端返回数据类型T的具体字段
 */
class ApiResponse<T>(
    private var status: Int?,
    private var message: String?,
    private var data: T?
) {

    /**
     * Reading code, msg or datas throws when the backing field is null, so these accessors suit
     * only replies that carry that field.
     */
    var code: Int
        get() = status!!
        set(code) {
            this.status = code
        }

    var msg: String
        get() = message!!
        set(msg) {
            this.message = msg
        }

    var datas: T
        get() = data!!
        set(datas) {
            this.data = datas
        }

    override fun toString(): String {

        val buffer = StringBuffer()
        Log.e("------", "status=" + status + " reason=" + message)
        buffer.append("status=" + status + " reason=" + message)
        if (data != null) {
            buffer.append(" result:" + data)
        }

        return buffer.toString()
    }

}
