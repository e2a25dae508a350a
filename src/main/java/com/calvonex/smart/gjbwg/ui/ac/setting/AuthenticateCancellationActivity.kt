/*
 * Verifies the user by SMS before account cancellation. When the screen opens, or on tap, SmsData
 * for AppConfig.phone is turned into JSON, RSA-encrypted with a bundled public key, Base64-encoded
 * and sent; a successful send starts a 60-second resend countdown. The entered code is checked
 * either when its last digit is typed or from Next. A passed check opens
 * ConfirmCancellationActivity with the code, and a failed one shows a floating error bubble for
 * two seconds. The fields timer, time and checking are shared by these steps: checking blocks
 * repeat checks until an error or onRestart clears it.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.calvonex.smart.gjbwg.view.splitEditTextView.OnInputListener
import com.calvonex.smart.gjbwg.view.splitEditTextView.SplitEditTextView
import org.jetbrains.anko.startActivity
import java.util.Timer
import java.util.TimerTask

@SuppressLint("SetTextI18n")
class AuthenticateCancellationActivity : BaseActivity() {

    /**
     * Holds the running resend countdown, so a new countdown or onDestroy can cancel it.
     */
    private var timer: CountDownTimer? = null
    /**
     * Seconds shown on the resend label, reset to 60 whenever a countdown starts or finishes.
     */
    private var time = 60
    /**
     * Set when a check request goes out and cleared only by its error callback or by onRestart.
     */
    private var checking = false

    override fun getLayoutId() = R.layout.activity_authenticate_cancellation

    override fun initUIData() {
        val tvTitle = findViewById<TextViewCu>(R.id.tvTitle)
        tvTitle.text = "验证身份"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        findViewById<TextViewBiao>(R.id.tvGetSmsCode).isClickable = true
        findViewById<TextViewBiao>(R.id.tvGetSmsCode).setOnClickListener {
            getSmsCode()
        }
        findViewById<SplitEditTextView>(R.id.splitEditTextView).setOnInputListener(object : OnInputListener {
            override fun onInputFinished(smsCode: String) {
                checkSmsCode(smsCode)
            }
        })
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            if (findViewById<SplitEditTextView>(R.id.splitEditTextView).text.isNullOrEmpty()) {
                addErrorView(findViewById<SplitEditTextView>(R.id.splitEditTextView).left, findViewById<SplitEditTextView>(R.id.splitEditTextView).top, "请输入验证码")
            } else {
                checkSmsCode(findViewById<SplitEditTextView>(R.id.splitEditTextView).text.toString())
            }

        }
        // A code is requested as soon as the screen opens, without waiting for a tap.
        getSmsCode()
    }

    private fun getSmsCode() {
        // With no phone number nothing is sent, and the resend label stays clickable.
        if (AppConfig.phone.isNotEmpty()) {
            findViewById<com.calvonex.smart.gjbwg.view.TextViewBiao>(R.id.tv_code_phone).text = "已发送至手机 ${AppConfig.phone}"
            // Turned off before the request so repeated taps cannot send several SMS; the error
            // callback or the end of the countdown turns it back on.
            findViewById<TextViewBiao>(R.id.tvGetSmsCode).isClickable = false
            // The third value is the clock in whole seconds, e.g. 123456789 ms becomes "123456".
            val smsData = SmsData(AppConfig.phone, "udestory", (System.currentTimeMillis() / 1000).toString())
            val requestPublicKey = RSAUtils.loadPublicKey(resources.assets.open("request_rsa_public_key.pem"))
            // The public key is read from the assets file, and the encrypted bytes are
            // Base64-encoded so they can travel as text.
            val encryptData = Base64Utils.encode(RSAUtils.encryptData(Gson().toJson(smsData).toByteArray(), requestPublicKey))
            sendSms(encryptData)

        }
    }

    private fun sendSms(enData: String) {
        HttpManager.sendSms(HttpSubscriber(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                // The countdown starts only after the server accepts the send.
                codeTimer()
            }

            override fun onError(code: Int, errorMsg: String) {
                val toast = Toast.makeText(this@AuthenticateCancellationActivity, errorMsg, Toast.LENGTH_SHORT)
                toast.show()
                findViewById<TextViewBiao>(R.id.tvGetSmsCode).isClickable = true
            }
        }, lifecycle), enData)
    }

    /**
     * Reached both when the last digit is typed and from the Next button; a check that is in
     * progress or has passed is not repeated.
     */
    private fun checkSmsCode(smsCode: String) {
        if (checking) return
        checking = true
        HttpManager.userUdestorySms(HttpSubscriber(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                // The code passed on is read again from the edit box, not taken from the smsCode
                // argument.
                startActivity<ConfirmCancellationActivity>(
                    "smsCode" to findViewById<SplitEditTextView>(R.id.splitEditTextView).text.toString()
                )
            }

            override fun onError(code: Int, errorMsg: String) {
                addErrorView(findViewById<SplitEditTextView>(R.id.splitEditTextView).left, findViewById<SplitEditTextView>(R.id.splitEditTextView).top, errorMsg)
                // Cleared only on error, so after a passed check further input is ignored until
                // the screen is restarted.
                checking = false
                findViewById<TextViewBiao>(R.id.tvGetSmsCode).isClickable = true
            }
        }, lifecycle), smsCode)
    }

    private fun codeTimer() {
        // Cancelling first keeps two countdowns from writing to the label at once.
        timer?.cancel()
        time = 60
        // Ticks every 1000 ms over 60000 ms; CountDownTimer fires its first tick at start, and
        // time is decremented before display, so the label begins at 59s.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                findViewById<TextViewBiao>(R.id.tvGetSmsCode).text = "获取验证码"
                time = 60
                findViewById<TextViewBiao>(R.id.tvGetSmsCode).isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                time--
                findViewById<TextViewBiao>(R.id.tvGetSmsCode).text = "重新发送（${time}s）"
            }

        }
        timer?.start()
    }

    /**
     * Puts a bubble above the given point: the left margin is the edit box's left edge, and the
     * top is raised by 38 dp. For example, top 400 px on a 2x screen gives a margin of 400 − 76 =
     * 324 px.
     */
    private fun addErrorView(left: Int, top: Int, text: String) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        val textView = TextViewBiao(this@AuthenticateCancellationActivity)
        textView.setPadding(10, 10, 10, 20)
        textView.text = text
        textView.background = resources.getDrawable(R.mipmap.bg_error)
        layoutParams.setMargins(left, top - Utils.dip2px(this@AuthenticateCancellationActivity, 38f), 0, 0)
        this@AuthenticateCancellationActivity.addContentView(textView, layoutParams)
        // java.util.Timer runs its task on its own thread, so hiding the bubble goes through
        // runOnUiThread. The timer cancels itself after this single run.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                this@AuthenticateCancellationActivity.runOnUiThread {
                    textView.visibility = View.GONE
                }
                timer.cancel()
            }

        }, 2000)
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to this screen, for example from the confirm screen, lets the code be
        // checked again.
        checking = false
    }

    override fun onDestroy() {
        // Stops the countdown so its callbacks do not write to views after the activity is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }
}
