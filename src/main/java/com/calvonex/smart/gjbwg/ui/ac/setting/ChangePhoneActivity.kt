/*
 * Screen for changing the phone number: shows the current number from AppConfig, requests an SMS
 * code for a new number, then submits the old number, the new number and the code. Tapping the
 * code button sends an RSA-encrypted, Base64-encoded JSON payload; once the server accepts it, a
 * 60-second countdown relabels the button and blocks repeat taps. Submission is checked locally
 * first, and failures show a floating label hidden after two seconds. The countdown timer is
 * shared by the SMS flow, the success path and onDestroy.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.google.gson.Gson
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.xtablayout.TextViewBiao
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.SmsData
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.Base64Utils
import com.calvonex.smart.gjbwg.tool.RSAUtils

import kotlinx.android.synthetic.main.activity_change_phone.*

import java.util.Timer
import java.util.TimerTask

/**
 * 修改手机号
 */
class ChangePhoneActivity : BaseActivity() {
    /**
     * Assigned only in codetimer, so every cancel checks isInitialized first.
     */
    private lateinit var timer: CountDownTimer
    /**
     * Seconds shown on the button; lowered on each tick and reset to 60 when the countdown ends or
     * the change succeeds.
     */
    private var time = 60

    override fun getLayoutId(): Int = R.layout.activity_change_phone

    override fun initUIData() {
        tvTitle.text = "输入新手机号"
        tvPhone.text = AppConfig.phone
        ivLeft.setOnClickListener { finish() }
        tvGetSmsCode.isClickable = true
        tvGetSmsCode.setOnClickListener {
            // Disabled before the request so repeated taps cannot send twice; re-enabled by
            // onError or by the countdown's onFinish.
            tvGetSmsCode.isClickable = false
            // The timestamp is in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
            val sms = Gson().toJson(SmsData(
                    etNewPhone.text.toString(),
                    "password_forgot", (System.currentTimeMillis() / 1000).toString()))
            // The JSON bytes are encrypted with the public key read from assets, then
            // Base64-encoded into the string sendSms passes on.
            sendSms(Base64Utils.encode(RSAUtils.encryptData(sms.toByteArray(), RSAUtils.loadPublicKey(resources.assets.open("request_rsa_public_key.pem")))))
        }
        btnNewPhone.setOnClickListener {

            // Checks run in order, so an empty phone is reported before an empty code, and the
            // format check runs only when both are filled.
            when {
                etNewPhone.text.toString().isEmpty() -> addErrorView(etNewPhone.left, etNewPhone.top, "手机号不能为空")
                etCode.text.toString().isEmpty() -> addErrorView(etCode.left, etCode.top, "验证码不能为空")
                !Utils.isMobileNum(etNewPhone.text.toString()) -> addErrorView(etNewPhone.left, etNewPhone.top, "手机号输入错误")
                else -> resetPhone()
            }

        }
    }

    /**
     *  发送短信验证
     */
    private fun sendSms(endata: String) {
        HttpManager.sendSms(HttpSubscriber(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                // The countdown starts only after the server accepts the request.
                codetimer()
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@ChangePhoneActivity, errorMsg, Toast.LENGTH_SHORT).show()
                tvGetSmsCode.isClickable = true
            }
        }, lifecycle), endata)
    }


    private fun resetPhone() {
        HttpManager.changePhone(HttpSubscriber(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                // Stops a running countdown so it does not keep updating the button after the
                // screen finishes.
                if (::timer.isInitialized) timer.cancel()
                time = 60

                Toast.makeText(this@ChangePhoneActivity, t.toString(), Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@ChangePhoneActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }, lifecycle), tvPhone.text.toString(), etNewPhone.text.toString(), etCode.text.toString())

    }

    /**
     * 显示错误提示
     */
    private fun addErrorView(left: Int, top: Int, text: String) {
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        var mAddView: TextViewBiao = TextViewBiao(this).apply {
            setPadding(10, 10, 10, 20)
            this.text = text
            background = this@ChangePhoneActivity.resources.getDrawable(R.mipmap.bg_error)
            // Offsets the label 38dp above the field's top edge, using the field's position within
            // its parent.
            params.setMargins(left, top - Utils.dip2px(this@ChangePhoneActivity, 38f), 0, 0)
        }
        addContentView(mAddView, params)

        // 2 秒后隐藏错误提示
        val timer = Timer()
        // TimerTask runs off the main thread, so the view change goes through runOnUiThread; the
        // label is hidden, not removed.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { mAddView.visibility = View.GONE }
                timer.cancel()
            }
        }, 2000)

    }

    private fun codetimer() {
        // Runs 60000 ms with ticks every 1000 ms; the first tick lowers time from 60 to 59 and
        // shows "59s".
        timer = object : CountDownTimer(60000L, 1000L) {
            override fun onFinish() {
                tvGetSmsCode.text = "获取验证码"
                time = 60
                tvGetSmsCode.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                time -= 1
                tvGetSmsCode.text = "验证码（" + time + "s）"
            }
        }
        timer.start()
    }

    override fun onDestroy() {
        // Keeps pending ticks from touching views after the activity is destroyed.
        if (::timer.isInitialized) timer.cancel()
        super.onDestroy()
    }


}
