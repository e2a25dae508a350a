/*
 * Runs the forgot-password screen. The SMS button packs the phone number into JSON, RSA-encrypts
 * it with a public key from assets and Base64-encodes it for sendSms, and a successful send starts
 * a 60-second countdown on that button. The finish button runs resetPawsword, which validates the
 * phone number and password locally and shows each failure as a short-lived bubble from
 * addErrorView before it calls HttpManager.resetPassword. The countdown fields time and timer are
 * shared by codetimer, the reset success path and onDestroy.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.gson.Gson
import com.calvonex.basic.extend.centerCustomToast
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
import com.calvonex.smart.gjbwg.tool.SoftKeyboardUtil
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_retrieve_password.*
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Matcher
import java.util.regex.Pattern

@SuppressLint("SetTextI18n")
class RetrievePasswordActivity :BaseActivity() {


    override fun getLayoutId()= R.layout.activity_retrieve_password
    override fun initUIData() {

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "找回密码"
        tvGetSms5.setOnClickListener {
            // Disabled before anything else so repeated taps cannot send several SMS requests;
            // an empty phone field, a send error or onFinish of the countdown makes it clickable
            // again.
            tvGetSms5.isClickable = false
            val gson = Gson()
            val mobile = etPhoneNumber.text.toString()
            // Unix time in whole seconds, sent as a string field of the JSON.
            val data = System.currentTimeMillis() / 1000
            val s = gson.toJson(SmsData(mobile, "password_forgot", data.toString()))
            val open = resources.assets.open("request_rsa_public_key.pem")
            val publickey = RSAUtils.loadPublicKey(open)
            // The JSON is encrypted as UTF-8 bytes, and the ciphertext is Base64-encoded so it
            // travels as text.
            val byteArr = RSAUtils.encryptData(s.toByteArray(Charsets.UTF_8), publickey)
            val base642 = Base64Utils.encode(byteArr)
            sendSms(base642)
        }
        btnFinish.setOnClickListener {
            SoftKeyboardUtil.hideSoftKeyboard(this)
            resetPawsword()

        }
    }
    //找回密码
    private fun resetPawsword() {
        // The checks stop at the first failure: empty phone, then phone format, then password
        // length before the pattern, so a password that is too long or too short gets its own
        // message.
        if (etPhoneNumber.text.toString().length == 0) {
            addErrorView(etPhoneNumber.left, etPhoneNumber.top, "手机号不能为空")
            return
        }
        if (!Utils.isMobileNum(etPhoneNumber.text.toString())) {
            addErrorView(etPhoneNumber.left, etPhoneNumber.top, "手机号输入错误")
            return
        }
        if (etNewPassword1.text.length>16){
            addErrorView(etNewPassword1.left, etNewPassword1.top, "您设置的密码超过了16位")
            return
        }
        if (etNewPassword1.text.length<8){
            addErrorView(etNewPassword1.left, etNewPassword1.top, "您设置的密码还不够8位")
            return
        }
        if (!isPassword(etNewPassword1.text.toString())){
            addErrorView(etNewPassword1.left, etNewPassword1.top, "请你输入8~16位特殊字符、大小写字母和数字的组合")
            return
        }
        var back = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                Toast.makeText(this@RetrievePasswordActivity, "找回密码成功", Toast.LENGTH_SHORT).show()
                // timer is lateinit and is assigned only after a successful SMS send, hence the
                // check before cancelling.
                if (::timer.isInitialized) timer.cancel()
                time = 60
                finish()
            }

            // On error the server message is shown centred and the screen stays open for another
            // try.
            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }

        var observer = HttpSubscriber(back, lifecycle)
        HttpManager.resetPassword(observer,
            etPhoneNumber.text.toString(),
            etCodeSms.text.toString(),
            etNewPassword1.text.toString(),
            etNewPassword1.text.toString())

    }

    //找回密码发送验证码
    private fun sendSms(endata : String){
        // This check runs after the click handler has already disabled the button and built the
        // payload, so this path must re-enable it. The error callback does the same, while success
        // leaves the button disabled until the countdown ends.
        if (etPhoneNumber.text.toString().length ==0){
            addErrorView(etPhoneNumber.left,etPhoneNumber.top,"手机号不能为空")
            tvGetSms5.isClickable = true
            return
        }
        var back = object :OnResultCallBack<Any>{
            override fun onSuccess(t: Any) {
                centerCustomToast("验证码发送成功")
                codetimer()
            }

            override fun onError(code: Int, errorMsg: String) {
                Log.e("error", errorMsg)
                tvGetSms5.isClickable = true
            }
        }
        var subscriber = HttpSubscriber(back, lifecycle)
        HttpManager.sendSms(subscriber,endata)
    }
    /**
     * Seconds shown on the SMS button; every path that ends a countdown resets it to 60.
     */
    private var time = 60
    private lateinit var timer:CountDownTimer
    //显示错误提示，2秒后隐藏
    private fun addErrorView(ellf: Int, top: Int, errer: String) {
        var params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val ll = TextViewBiao(this)
        ll.setPadding(10, 10, 10, 20)
        ll.text = errer
        ll.background = resources.getDrawable(R.mipmap.bg_error)
        // Puts the bubble at the field's left edge, 38 dp above its top.
        params.setMargins(ellf, top - Utils.dip2px(this, 38f), 0, 0)
        addContentView(ll, params)
        // A new Timer per call; after 2000 ms it is cancelled and the bubble removed. TimerTask
        // runs off the main thread, hence runOnUiThread.
        var timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    ll.visibility = View.GONE
                    (ll.parent as? ViewGroup)?.removeView(ll)
                }
                timer.cancel()
            }
        }, 2000)
    }
    //验证码倒计时
    private fun codetimer(){
        // Lasts 60000 ms with a tick every 1000 ms; onTick decrements before drawing, so the label
        // starts at 59s.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tvGetSms5.text = "验证码"
                time = 60
                tvGetSms5.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                time --
                tvGetSms5.text = "验证码（${time}s）"
            }

        }
        timer.start()
    }

    override fun onDestroy() {
        // Stops pending ticks from touching views after destruction; the isInitialized check
        // avoids the exception thrown by reading an unassigned lateinit.
        if (::timer.isInitialized) timer.cancel()
        super.onDestroy()
    }


    /**
     * 8~16位，须同时包含大写字母、小写字母、数字和特殊字符
     * */
    private fun isPassword(accountId: String): Boolean {
        // The lookaheads require an uppercase letter, a lowercase letter, a digit and a non-word
        // character, and .{8,16} bounds the length. Abcdef1! matches, while Abcdef1_ fails because
        // underscore counts as a word character.
        val expression = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[\\W]).{8,16}\$"
        val inputStr : CharSequence= accountId
        var pattern: Pattern = Pattern.compile(expression)
        var matcher: Matcher = pattern.matcher(inputStr)
        return matcher.matches()
    }

}
