/*
 * Drives a registration screen: phone and password sign-up with an SMS code, plus sign-in through
 * the WxLogin, WbLogin and QqLogin strategies of ThirdPartyLogin. All wiring happens in
 * initUIData, where click handlers check input, require the agreement checkbox, and hand off to
 * HttpManager calls whose callbacks update AppConfig and the views. The code button sends an
 * RSA-encrypted, Base64 payload through sendSms, and its success starts the countdown in
 * codetimer. register and onDestroy cancel that countdown, and register also resets time.
 * Third-party flows open BindPhoneActivity with an openid and a be_form tag, while a finished
 * registration returns a result intent to the caller.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.gson.Gson
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.xtablayout.TextViewBiao
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.RegisterBean
import com.calvonex.smart.gjbwg.bean.RegisterData
import com.calvonex.smart.gjbwg.bean.SmsData
import com.calvonex.smart.gjbwg.bean.UserJwt
import com.calvonex.smart.gjbwg.bean.Wx
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.Base64Utils
import com.calvonex.smart.gjbwg.tool.RSAUtils
import com.calvonex.smart.gjbwg.tool.SoftKeyboardUtil
import com.jaeger.library.StatusBarUtil
import com.like.thirdpartyloginandshare.ThirdPartyLogin
import com.like.thirdpartyloginandshare.login.QqLogin
import com.like.thirdpartyloginandshare.login.WbLogin
import com.like.thirdpartyloginandshare.login.WxLogin
import com.like.thirdpartyloginandshare.util.OnLoginAndShareListener
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

class RegisterActivity : BaseActivity() {

    /**
     * Mirrors the cxAgreement checkbox; the three third-party buttons and the register button stop
     * with a toast while it is false.
     */
    var agreementcheck = false
    /**
     * Assigned only in codetimer, so every cancel first checks ::timer.isInitialized; before any
     * code has been sent there is nothing to cancel.
     */
    private lateinit var timer: CountDownTimer
    /**
     * lazy builds one ThirdPartyLogin on first use and returns that same instance afterwards; each
     * flow sets a new strategy on it before calling login or getData.
     */
    private val mThirdPartyLogin: ThirdPartyLogin by lazy {
        ThirdPartyLogin()
    }
    /**
     * Seconds left in the SMS countdown shown on tvGetCode6; onTick lowers it, and onFinish and
     * both register callbacks put it back to 60.
     */
    private var time = 60
    /**
     * Assigned only when WbLogin reports a uid; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var WbUid: String

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        val spannableStr1 = SpannableString("已有账号，立即登录")
        // Underlines from index 5 to the end of the nine-character text, so only the last four
        // characters, 立即登录, look like a link.
        spannableStr1.setSpan(UnderlineSpan(), 5, spannableStr1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvHasAccount.text = spannableStr1


        ivWX.setOnClickListener {
            if (!agreementcheck) {
                Toast.makeText(this@RegisterActivity, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mThirdPartyLogin.strategy(WxLogin(this@RegisterActivity))
                    .listener(object : OnLoginAndShareListener {
                        override fun onSuccess() {
                            // A second WxLogin strategy is set to fetch the user data; the
                            // returned JSON is parsed into Wx and its openid goes to
                            // BindPhoneActivity tagged wx.
                            mThirdPartyLogin.strategy(WxLogin(this@RegisterActivity)).getData({
                                val wx = Gson().fromJson<Wx>(it, Wx::class.java)
                                val intent = Intent(this@RegisterActivity, BindPhoneActivity::class.java)
                                intent.putExtra("openid", wx.openid)
                                intent.putExtra("be_form", "wx")
                                startActivity(intent)
                            }, {
                                Log.e("wx", it)
                            })
                            Toast.makeText(this@RegisterActivity, "微信登录成功", Toast.LENGTH_SHORT).show()
                        }

                        override fun onFailure(errorMessage: String) {
                            Toast.makeText(this@RegisterActivity, "微信登录失败：$errorMessage", Toast.LENGTH_SHORT).show()
                        }

                        override fun onCancel() {
                            Toast.makeText(this@RegisterActivity, "取消微信登录", Toast.LENGTH_SHORT).show()

                        }

                        override fun onGetUid(uid: String) {
                            TODO("not implemented")
                        }

                    })
                    .login()

        }
        ivweibo.setOnClickListener {
            if (!agreementcheck) {
                Toast.makeText(this@RegisterActivity, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mThirdPartyLogin.strategy(WbLogin(this@RegisterActivity))
                    .listener(object : OnLoginAndShareListener {
                        // WbLogin success only shows a toast; the move to phone binding is made
                        // from onGetUid below.
                        override fun onSuccess() {
                            Toast.makeText(this@RegisterActivity, "微博登录成功", Toast.LENGTH_SHORT).show()
                        }

                        override fun onFailure(errorMessage: String) {
                            Toast.makeText(this@RegisterActivity, "微博登录失败：$errorMessage", Toast.LENGTH_SHORT).show()
                        }

                        override fun onCancel() {
                            Toast.makeText(this@RegisterActivity, "取消微博登录", Toast.LENGTH_SHORT).show()
                        }

                        override fun onGetUid(uid: String) {
                            // Keeps the uid and passes it as openid with be_form wb, the same
                            // extra keys the WxLogin and QqLogin flows use.
                            WbUid = uid
                            val intent = Intent(this@RegisterActivity, BindPhoneActivity::class.java)
                            intent.putExtra("openid", uid)
                            intent.putExtra("be_form", "wb")
                            startActivity(intent)
                        }
                    })
                    .login()

        }
        tvGetCode6.setOnClickListener {
            val gson = Gson()
            // Payload holds the phone number, the purpose register and the current time in whole
            // seconds, e.g. a clock of 1234567890123 ms gives 1234567890.
            val toJson = gson.toJson(SmsData(etPhoneNumber.text.toString(), "register", (System.currentTimeMillis() / 1000).toString()))
            // The public key is read from the app's assets on every tap; encryptData uses it, and
            // the bytes are Base64-encoded before sendSms posts them.
            val `in`: InputStream = resources.assets.open("request_rsa_public_key.pem")
            val publicKey = RSAUtils.loadPublicKey(`in`)
            val encryptByte = RSAUtils.encryptData(toJson.toByteArray(Charsets.UTF_8), publicKey)
            sendSms(Base64Utils.encode(encryptByte))

        }

        ivQQ.setOnClickListener {
            if (!agreementcheck) {
                Toast.makeText(this@RegisterActivity, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mThirdPartyLogin.strategy(QqLogin(this@RegisterActivity))
                    .listener(object : OnLoginAndShareListener {
                        override fun onSuccess() {
                            // The getData success callback here takes no action, so for QqLogin
                            // the jump to BindPhoneActivity comes only from onGetUid.
                            mThirdPartyLogin.strategy(QqLogin(this@RegisterActivity)).getData({

                            }, {
                                Log.e("qq", it)
                                Toast.makeText(this@RegisterActivity, "QQ" + it, Toast.LENGTH_SHORT).show()
                            })
                        }

                        override fun onFailure(errorMessage: String) {
                            Toast.makeText(this@RegisterActivity, "QQ登录失败：$errorMessage", Toast.LENGTH_SHORT).show()
                        }

                        override fun onCancel() {
                            Toast.makeText(this@RegisterActivity, "取消QQ登录", Toast.LENGTH_SHORT).show()
                        }

                        override fun onGetUid(uid: String) {
                            // Same extras as the other flows, with be_form set to qq.
                            val intent = Intent(this@RegisterActivity, BindPhoneActivity::class.java)
                            intent.putExtra("openid", uid)
                            intent.putExtra("be_form", "qq")
                            startActivity(intent)
                            Log.e("qq", uid)
                        }
                    })
                    .login()


        }
        btnRegister.setOnClickListener {
            SoftKeyboardUtil.hideSoftKeyboard(this@RegisterActivity)
            // Checks run in order and stop at the first failure: empty phone, empty password, over
            // 16, under 8, pattern, agreement, then phone format; each bubble is placed at its
            // field's left and top.
            if (etPhoneNumber.text.toString().isEmpty()) {
                addErrorView(etPhoneNumber.left, etPhoneNumber.top, "手机号不能为空")
                return@setOnClickListener
            }
            if (etPassword.text.toString().isEmpty()) {
                addErrorView(etPassword.left, etPassword.top, "密码不能为空")
                return@setOnClickListener
            }
            if (etPassword.text.length > 16) {
                addErrorView(etPassword.left, etPassword.top, "您设置的密码超过了16位")
                return@setOnClickListener
            }
            // Length is checked before isPassword so the user gets a length message; e.g. the
            // 7-character Abcde1! stops here even though it has all four character kinds.
            if (etPassword.text.length < 8) {
                addErrorView(etPassword.left, etPassword.top, "您设置的密码还不够8位")
                return@setOnClickListener
            }
            // Reached only with 8 to 16 characters, so failing here means at least one required
            // character kind is missing.
            if (!isPassword(etPassword.text.toString())) {
                addErrorView(etPassword.left, etPassword.top, "请你输入8~16位特殊字符、大小写字母和数字的组合")
                return@setOnClickListener
            }
            if (!agreementcheck) {
                Toast.makeText(this@RegisterActivity, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Format is checked after the agreement, so an unticked box is reported before a
            // malformed number.
            if (!Utils.isMobileNum(etPhoneNumber.text.toString())) {
                addErrorView(etPhoneNumber.left, etPhoneNumber.top, "手机号输入错误")
                return@setOnClickListener
            }

            val gson = Gson()
            val toJson = gson.toJson(RegisterData(etPhoneNumber.text.toString(), etPassword.text.toString(), etCode5.text.toString(), (System.currentTimeMillis() / 1000).toString()))
            val `in`: InputStream = resources.assets.open("request_rsa_public_key.pem")
            val publicKey = RSAUtils.loadPublicKey(`in`)
            val encryptByte = RSAUtils.encryptData(toJson.toByteArray(Charsets.UTF_8), publicKey)

            // register reads the phone, password and etCode5 fields itself and passes them to
            // HttpManager.register.
            register()


        }
        ivGoBack.setOnClickListener {
            finish()
        }
        tvHasAccount.setOnClickListener {
            // Finishing this screen after opening AccountLoginActivity means Back does not return
            // here.
            startActivity(Intent(this@RegisterActivity, AccountLoginActivity::class.java))
            finish()
        }

        cxAgreement.setOnCheckedChangeListener { _, isChecked ->
            agreementcheck = isChecked
        }
        tvAgreemnet.setOnClickListener {
            startActivity<UserCommentActivity>()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    private fun register() {
        // HttpSubscriber gets the activity's lifecycle together with the callback; the phone,
        // password and code strings follow as plain arguments.
        HttpManager.register(HttpSubscriber<RegisterBean>(object : OnResultCallBack<RegisterBean> {
            override fun onSuccess(t: RegisterBean) {
                Toast.makeText(this@RegisterActivity, "注册登录成功", Toast.LENGTH_SHORT).show()
                // Stops any running SMS countdown and resets time, so a later codetimer starts
                // again from 60.
                if (::timer.isInitialized) timer.cancel()
                time = 60
                AppConfig.jtoken = t.jtoken
                AppConfig.nickname = t.nickname
                AppConfig.login = true
                // Requested right after jtoken is stored in AppConfig; its callback writes
                // AppConfig.api_token.
                getApiToken()
                // Credentials are saved only when AppConfig.isCheck is set and both fields are
                // non-empty.
                if (AppConfig.isCheck) {
                    if (etPhoneNumber.text.isNotEmpty() && etPassword.text.isNotEmpty()) {
                        AppConfig.username = etPhoneNumber.text.toString()
                        AppConfig.password = etPassword.text.toString()
                    }
                }
                val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean("Login", true)
                intent.putExtras(bundle)
                // Delivers result code 5112 with the boolean extra Login set to true to the
                // activity that started this one for a result.
                setResult(5112, intent)
                finish()


            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@RegisterActivity, errorMsg, Toast.LENGTH_SHORT).show()
                // On failure the countdown is dropped and the code button restored, so a new code
                // can be requested at once.
                if (::timer.isInitialized) timer.cancel()
                time = 60
                tvGetCode6.setText("获取验证码")
                tvGetCode6.isClickable = true
            }
        }, lifecycle), etPhoneNumber.text.toString(), etPassword.text.toString(), etCode5.text.toString())
    }


    private fun sendSms(endata: String) {
        HttpManager.sendSms(HttpSubscriber<Any>(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                // The button stays disabled until the countdown's onFinish or a register error
                // makes it clickable again.
                tvGetCode6.isClickable = false
                Toast.makeText(this@RegisterActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()
                codetimer()

            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@RegisterActivity, errorMsg, Toast.LENGTH_SHORT).show()
                // Re-enabled so the user can retry the request.
                tvGetCode6.isClickable = true
            }
        }, lifecycle), endata)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Cancels the countdown so onTick and onFinish do not keep updating the views of a
        // destroyed activity.
        if (::timer.isInitialized) timer.cancel()
        super.onDestroy()
    }

    private fun addErrorView(left: Int, top: Int, text: String) {
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        // Each call adds a new bubble to the content frame via addContentView, positioned only by
        // the margins set below.
        val tv = TextViewBiao(this)
        tv.setPadding(10, 10, 10, 20)
        tv.text = text
        tv.setBackground(resources.getDrawable(R.mipmap.bg_error))
        // The top margin is the field's top minus Utils.dip2px(this, 38f), so the bubble sits
        // above the field it describes.
        lp.setMargins(left, top - Utils.dip2px(this, 38f), 0, 0)
        addContentView(tv, lp)
        // java.util.Timer fires on its own thread, so after 2000 ms it cancels itself and posts
        // the removal to the UI thread; removing the view stops repeated failures from stacking
        // bubbles.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread {
                    tv.visibility = View.GONE
                    (tv.parent as? ViewGroup)?.removeView(tv)
                }
            }
        }, 2000)

    }

    private fun getApiToken() {
        HttpManager.getApiToken(HttpSubscriber<UserJwt>(object : OnResultCallBack<UserJwt> {
            override fun onSuccess(t: UserJwt) {
                // Stored for later API calls; on error only a toast is shown and api_token keeps
                // its previous value.
                AppConfig.api_token = t.api_token

            }

            override fun onError(code: Int, errorMsg: String) {

                Toast.makeText(this@RegisterActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }

        }, lifecycle))
    }

    private fun codetimer() {
        // Counts 60000 ms in 1000 ms steps; CountDownTimer calls onTick once right at start, so
        // the label first reads 59s.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                // Restores the label, resets time and makes the button clickable so another code
                // can be requested.
                tvGetCode6.setText("获取验证码")
                time = 60
                tvGetCode6.isClickable = true
            }

            override fun onTick(p0: Long) {
                time -= 1
                tvGetCode6.setText("验证码" + "（" + time + "s" + "）")
            }
        }
        timer.start()
    }


    private fun isPassword(password: String): Boolean { //8-16位要大小写字母、数字和特殊字符组成
        // Lookaheads demand an uppercase letter, a lowercase letter, a digit and a non-word
        // character, then .{8,16} bounds the length; Abcdefg1! passes, abcdefg1! fails for lacking
        // uppercase, and an underscore does not count as the special character.
        val str = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[\\W]).{8,16}$"
        val p = Pattern.compile(str)
        val m = p.matcher(password)
        return m.matches()
    }

}
