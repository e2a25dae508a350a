/*
 * Holds app settings as Kotpref-backed properties on a singleton object. Each property is read
 * from and written to shared preferences and falls back to its given default until first set. The
 * same stored login flag is reachable through isLogin, isLogin() and login. version_id and
 * version_no are not stored; they are queried from the package manager on every access.
 */
package com.calvonex.basic.base

import com.chibatching.kotpref.KotprefModel
import com.calvonex.basic.tool.SDCardUtil

object AppConfig: KotprefModel() {
    //默认地址
    var defaultFileDir by stringPref(SDCardUtil.getSDCardPath() + "/HD_BKX_RES/")

    var string by stringPref()

    var language by intPref(1)

    //默认讲解
    var roadId by intPref(1)

    //默认楼层
    var floorId by intPref(1)

    var version by intPref(1)

    //登录token
    var jtoken by stringPref("")

    //公共请求参数 user_token 用登录token
    fun getToken(): String? = jtoken

    //公共请求参数：版本号
    val version_id: Int
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    val version_no: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    //api token
    var api_token by stringPref()

    //加密使用
    var MD5_KEY by stringPref()

    //隐私协议
    var privacy by intPref(1)

    //广告
    var advertsing by stringPref()
    var advertsing_url by stringPref()
    var advertsing_time by stringPref()

    var advertsing_type by intPref(0)
    var advertsing_content by stringPref("")

    var nickname by stringPref()

    //是否勾选
    var isCheck by booleanPref(false)
    var username by stringPref()
    var password by stringPref()
    var phone by stringPref()
    var avatar by stringPref()
    /**
     * The JvmName renames keep the Boolean property's generated getter from clashing with the
     * isLogin() function, which would otherwise share the same JVM signature.
     */
    @get:JvmName("getIsLogin") @set:JvmName("setIsLogin")
    var isLogin by booleanPref()
    fun isLogin() = isLogin
    var login: Boolean
        get() = isLogin
        set(value) { isLogin = value }

    //讲解模式
    var roadType by intPref(2)
    var isListen by booleanPref(false)

    //是否为管理员
    var is_admin by intPref(0)
    var width by intPref(1080)
}
