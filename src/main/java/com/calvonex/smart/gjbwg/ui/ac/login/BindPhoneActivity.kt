/*
 * Links a third-party account, identified by the openid and be_form intent extras, to a phone
 * number. Requesting an SMS code sends an RSA-encrypted, Base64-encoded JSON payload and, on
 * success, starts a 60-second countdown. Binding with the phone and code is followed by login,
 * which stores the token and nickname in AppConfig and then fetches an API token before finishing.
 * The countdown timer is the only state held across calls, and onDestroy cancels it.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import android.os.CountDownTimer
import com.google.gson.Gson
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.extend.centerCustomToast
import com.calvonex.basic.tool.Utils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.SmsData
import com.calvonex.smart.gjbwg.bean.UserInfo
import com.calvonex.smart.gjbwg.bean.UserJwt
import com.calvonex.smart.gjbwg.bean.UserProfile
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.Base64Utils
import com.calvonex.smart.gjbwg.tool.RSAUtils
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * 第三方帐号关联手机号：短信验证后绑定 openid，再以第三方帐号登录
 */
class BindPhoneActivity : BaseActivity() {
    // toString() turns a missing extra into the text "null" rather than null.
    private val openid by lazy { intent.getStringExtra("openid").toString() }
    //wx、wb、qq
    private val beForm by lazy { intent.getStringExtra("be_form").toString() }
    private var timer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_bind_phone

    override fun initUIData() {
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "关联手机号"
        tvGetCode.setOnClickListener {
            if (!Utils.isMobileNum(etPhone.text.toString())) {
                centerCustomToast("手机号输入错误")
                return@setOnClickListener
            }
            // Stays disabled until the countdown finishes or the request fails, which blocks
            // repeated sends in the meantime.
            tvGetCode.isClickable = false
            // The payload carries the phone, a fixed "bind" type and the current time in whole
            // seconds.
            val endData = Gson().toJson(SmsData(etPhone.text.toString(), "bind", (System.currentTimeMillis() / 1000).toString()))
            val publicKey = RSAUtils.loadPublicKey(resources.assets.open("request_rsa_public_key.pem"))
            HttpManager.sendSms(HttpSubscriber(object : OnResultCallBack<Any> {
                override fun onSuccess(t: Any) {
                    centerCustomToast("验证码发送成功")
                    // Ticks every second for 60 seconds and shows the seconds left, so 59000 ms
                    // remaining shows "59s".
                    timer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            tvGetCode.text = "${millisUntilFinished / 1000}s"
                        }

                        override fun onFinish() {
                            tvGetCode.text = "获取验证码"
                            tvGetCode.isClickable = true
                        }
                    }.start()
                }

                override fun onError(code: Int, errorMsg: String) {
                    centerCustomToast(errorMsg)
                    tvGetCode.isClickable = true
                }
            }, lifecycle), Base64Utils.encode(RSAUtils.encryptData(endData.toByteArray(), publicKey)))
        }
        btnBind.setOnClickListener {
            // Only checks for empty fields; the phone format is not checked again here.
            if (etPhone.text.isEmpty() || etCode.text.isEmpty()) {
                centerCustomToast("请输入手机号和验证码")
                return@setOnClickListener
            }
            // The returned UserInfo is not used; success only triggers login().
            HttpManager.usersbindregister(HttpSubscriber(object : OnResultCallBack<UserInfo> {
                override fun onSuccess(t: UserInfo) {
                    login()
                }

                override fun onError(code: Int, errorMsg: String) {
                    centerCustomToast(errorMsg)
                }
            }, lifecycle), etPhone.text.toString(), openid, beForm, etCode.text.toString(), "", "")
        }
    }

    /**
     * 绑定成功后以第三方帐号登录
     */
    private fun login() {
        HttpManager.usersbindLogin(HttpSubscriber(object : OnResultCallBack<UserProfile> {
            override fun onSuccess(t: UserProfile) {
                // Login state is stored before the API token request, so if the token fetch fails
                // the user stays logged in with whatever api_token was stored before, and the page
                // closes either way.
                AppConfig.jtoken = t.jtoken
                AppConfig.nickname = t.nickname
                AppConfig.login = true
                HttpManager.getApiToken(HttpSubscriber(object : OnResultCallBack<UserJwt> {
                    override fun onSuccess(t: UserJwt) {
                        AppConfig.api_token = t.api_token
                        centerCustomToast("绑定成功")
                        finish()
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        finish()
                    }
                }, lifecycle))
            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }, lifecycle), openid, beForm)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
