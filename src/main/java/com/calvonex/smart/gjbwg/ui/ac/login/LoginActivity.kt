/*
 * Drives the SMS-code login screen and its third-party sign-in buttons. A code request turns phone
 * number, purpose and epoch seconds into JSON, RSA-encrypts it with a public key read from assets,
 * Base64-encodes it and posts it; success starts a 60-second countdown on the resend button.
 * Login, third-party bind-login and the follow-up API-token fetch each wrap an OnResultCallBack in
 * an HttpSubscriber bound to this activity's lifecycle, and each successful login writes jtoken,
 * nickname and the login flag to AppConfig before getApiToken stores api_token. The countdown
 * state (timer, time, countingDown) is shared by the code button, sendSms, onPause and onResume.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.gson.Gson
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.extend.centerCustomToast
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.xtablayout.TextViewBiao
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.SmsData
import com.calvonex.smart.gjbwg.bean.UserJwt
import com.calvonex.smart.gjbwg.bean.UserProfile
import com.calvonex.smart.gjbwg.bean.Wx
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.Base64Utils
import com.calvonex.smart.gjbwg.tool.RSAUtils
import com.calvonex.smart.gjbwg.tool.SoftKeyboardUtil
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.jaeger.library.StatusBarUtil
import com.like.thirdpartyloginandshare.ThirdPartyLogin
import com.like.thirdpartyloginandshare.login.QqLogin
import com.like.thirdpartyloginandshare.login.WbLogin
import com.like.thirdpartyloginandshare.login.WxLogin
import com.like.thirdpartyloginandshare.util.OnLoginAndShareListener
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import java.util.TimerTask

class LoginActivity : BaseActivity() {


    /**
     * Callers open this screen through start, which puts the origin string under ACTIVITY_FRORM;
     * mActivityFrom reads it back.
     */
    companion object {
        //启动来源的Intent参数名
        val ACTIVITY_FRORM = "activity_frorm"
        /**
         * One origin value a caller can pass to start.
         */
        val FROM_TRIP = "from_trip"
        fun start(context: Context, from: String) {
            context.startActivity<LoginActivity>(ACTIVITY_FRORM to from)
        }
    }

    //如果用户没有阅读并同意协议，不用继续下一步
    var agreementcheck = false

    /**
     * Created anew by each codetimer call, so it stays uninitialized until a code has been sent;
     * that is why login checks isInitialized before cancelling it.
     */
    private lateinit var timer: CountDownTimer
    val mThirdPartyLogin by lazy { ThirdPartyLogin() }
    /**
     * Set by a provider callback just before usersbindLogin, so a 9001 error can forward the same
     * uid and type to BindPhoneActivity.
     */
    var thirdUid: String = ""
    var thirdType: String = ""
    /**
     * Seconds shown on the code button; each tick subtracts one, and onFinish, onPause and a
     * successful login reset it to 60.
     */
    private var time = 60
    /**
     * True from codetimer until onFinish; onPause leaves it set, which is how onResume knows to
     * restart the countdown.
     */
    private var countingDown = false
    /**
     * Read lazily on first access; toString turns a missing extra into the text "null" rather than
     * a null reference.
     */
    private val mActivityFrom by lazy { intent.getStringExtra(ACTIVITY_FRORM).toString() }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Sets a transparent, light-mode status bar and then attaches every listener.
     */
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initClick()
    }

    private fun initClick() {
        ivBack.setOnClickListener { finish() }
        //注册
        tvRegister.setOnClickListener {
            // Request code 5111 is matched in onActivityResult, which closes this screen when
            // registration returns.
            startActivityForResult(Intent(this, RegisterActivity::class.java), 5111)
        }
        //获取验证码
        tvGetCode5.setOnClickListener {
            // Blocked before the request so a second tap cannot send another code; sendSms
            // unblocks it only on error, and after success the countdown's onFinish does.
            tvGetCode5.isClickable = false
            var gson = Gson()
            // The payload holds the phone number, the "login" purpose and the Unix time in
            // seconds, e.g. 1700000000 for a millisecond clock of 1700000000123.
            var endData = gson.toJson(
                SmsData(
                    etPhoneNumber.text.toString(),
                    "login",
                    (System.currentTimeMillis() / 1000).toString()
                )
            )
            // The key is reloaded from assets on every tap, and the encrypted bytes are
            // Base64-encoded so they can be sent as a string.
            val publicKey = RSAUtils.loadPublicKey(resources.assets.open("request_rsa_public_key.pem"))
            var v = RSAUtils.encryptData(endData.toByteArray(), publicKey)
            var enddata = Base64Utils.encode(v)
            sendSms(enddata)

        }
        //登录
        btnLogin.setOnClickListener {
            // login runs only when every check passes; the keyboard is hidden whether or not it
            // does.
            if (checkLoginCondition()) {
                login()
            }
            SoftKeyboardUtil.hideSoftKeyboard(this)
        }
        tvAccountLogin.setOnClickListener {
            // Opens account login and removes this screen from the back stack.
            startActivity(Intent(this, AccountLoginActivity::class.java))
            finish()
        }
        ivWX.setOnClickListener {
            // All three provider buttons refuse to start until the agreement box is ticked.
            if (!agreementcheck) {
                centerCustomToast("请先阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            // For wx the success callback carries no uid, so onSuccess makes a second getData call
            // on a new strategy and parses the returned JSON as Wx to get the openid used for
            // bind-login.
            mThirdPartyLogin.strategy(WxLogin(this))
                .listener(object : OnLoginAndShareListener {
                    override fun onSuccess() {
                        mThirdPartyLogin.strategy(WxLogin(this@LoginActivity))
                            .getData(onSuccess = {
                                val wx = Gson().fromJson(it, Wx::class.java)
                                thirdUid = wx.openid
                                thirdType = "wx"
                                usersbindLogin(wx.openid, "wx")
                            }, onError = {
                                Log.e("wx", it)
                            })
                        // Shown as soon as authorization succeeds, before getData or bind-login
                        // have finished.
                        Toast.makeText(this@LoginActivity, "微信登录成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(errorMessage: String) {
                        Toast.makeText(this@LoginActivity, "微信登录失败：$errorMessage", Toast.LENGTH_SHORT).show()
                    }

                    override fun onCancel() {
                        Toast.makeText(this@LoginActivity, "取消微信登录", Toast.LENGTH_SHORT).show()
                    }

                    override fun onGetUid(uid: String) {
                        TODO("not implemented")
                    }
                })
                .login()
        }
        ivweibo.setOnClickListener {
            if (!agreementcheck) {
                centerCustomToast("请先阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            mThirdPartyLogin.strategy(WbLogin(this))
                .listener(object : OnLoginAndShareListener {
                    override fun onSuccess() {
                        Toast.makeText(this@LoginActivity, "微博登录成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(errorMessage: String) {
                        Toast.makeText(this@LoginActivity, "微博登录失败：$errorMessage", Toast.LENGTH_SHORT).show()
                    }

                    override fun onCancel() {
                        Toast.makeText(this@LoginActivity, "取消微博登录", Toast.LENGTH_SHORT).show()
                    }

                    // For wb the uid arrives here; the getData result is only logged, and
                    // bind-login uses the uid directly.
                    override fun onGetUid(uid: String) {
                        val authInfo = mapOf("uid" to uid)
                        mThirdPartyLogin.strategy(WbLogin(this@LoginActivity))
                            .getData(params = authInfo, onSuccess = { Log.e("msg", it) }, onError = { Log.e("msgg", it) })

                        thirdUid = uid
                        thirdType = "wb"
                        usersbindLogin(uid, "wb")
                    }
                })
                .login()
        }
        ivQQ.setOnClickListener {
            if (!agreementcheck) {
                centerCustomToast("请先阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            mThirdPartyLogin.strategy(QqLogin(this))
                .listener(object : OnLoginAndShareListener {
                    override fun onSuccess() {
                        mThirdPartyLogin.strategy(QqLogin(this@LoginActivity))
                            .getData(onSuccess = {

                            }, onError = {
                                Log.e("qq", "$it")
                                Toast.makeText(this@LoginActivity, "QQ$it", Toast.LENGTH_SHORT).show()
                            })
                        Toast.makeText(this@LoginActivity, "QQ登录成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(errorMessage: String) {
                        Toast.makeText(this@LoginActivity, "QQ登录失败：$errorMessage", Toast.LENGTH_SHORT).show()
                    }

                    override fun onCancel() {
                        Toast.makeText(this@LoginActivity, "取消QQ登录", Toast.LENGTH_SHORT).show()
                    }

                    // For qq, bind-login is driven from this uid callback, while onSuccess only
                    // requests data.
                    override fun onGetUid(uid: String) {
                        thirdUid = uid
                        thirdType = "qq"
                        usersbindLogin(uid, "qq")
                    }
                })
                .login()
        }
        // Keeps agreementcheck in step with the checkbox; it starts false, so the box must be
        // ticked once per screen instance.
        cxAgreement1.setOnCheckedChangeListener { compoundButton, b ->
            agreementcheck = b
        }
        tvAgreemnet1.setOnClickListener {
            startActivity<UserCommentActivity>()
        }
    }

    private fun login() {
        val back = object : OnResultCallBack<UserProfile> {
            // Stops any running countdown and resets time, stores the session in AppConfig,
            // requests the API token and closes the screen.
            override fun onSuccess(t: UserProfile) {
                if (::timer.isInitialized) timer.cancel()
                time = 60
                AppConfig.jtoken = t.jtoken
                AppConfig.nickname = t.nickname
                AppConfig.login = true
                getApiToken()
                Intent(this@LoginActivity, MainActivity::class.java).putExtra("id", 1)
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }
        val subscriber = HttpSubscriber(back, this.lifecycle)

        // Sends the phone number and code as typed; unlike the code request, nothing here is
        // encrypted.
        HttpManager.loginBySms(subscriber, etPhoneNumber.text.toString(), etCode5.text.toString())
    }

    /**
     * Shows a short-lived error bubble near a field: left and top are the field's own coordinates,
     * and the top margin is reduced by Utils.dip2px(this, 38f) so the bubble sits above the
     * field's top edge.
     */
    private fun addErrorView(left: Int, top: Int, text: String) {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        var errorText = TextViewBiao(this)
        errorText.setPadding(10, 10, 10, 20)
        errorText.setText(text)
        errorText.background = resources.getDrawable(R.mipmap.bg_error)
        params.setMargins(left, top - Utils.dip2px(this, 38f), 0, 0)
        addContentView(errorText, params)
        // java.util.Timer runs on a background thread, so the view change is posted to the UI
        // thread. After 2000 ms the timer is cancelled and the bubble removed from the layout.
        val timer = java.util.Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling from inside run ends this one-shot timer once the task returns.
                timer.cancel()
                runOnUiThread {
                    errorText.visibility = View.GONE
                    (errorText.parent as? ViewGroup)?.removeView(errorText)

                }
            }

        }, 2000)

    }

    /**
     * enddata is the Base64 ciphertext built by the code button. Success starts the countdown,
     * which keeps the button blocked; an error unblocks it at once.
     */
    private fun sendSms(enddata: String) {
        val back = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                codetimer()
                centerCustomToast("验证码发送成功")
            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
                tvGetCode5.isClickable = true
            }
        }
        val subscriber = HttpSubscriber(back, this.lifecycle)

        HttpManager.sendSms(subscriber, enddata)
    }

    /**
     * A countdown cancelled in onPause is not resumed where it stopped: a fresh 60-second one
     * starts from the reset time, so leaving at 45 s and coming back shows 59 s on the first tick.
     */
    override fun onResume() {
        super.onResume()
        if (countingDown) {
            tvGetCode5.isClickable = false
            codetimer()
        }


    }

    /**
     * Used by all three providers: openid is the provider uid and befrom its tag ("wx", "wb" or
     * "qq"). Success stores the session the same way login does, while error 9001 sends the user
     * to BindPhoneActivity with thirdUid and thirdType, which the callers set to these same
     * values.
     */
    internal fun usersbindLogin(openid: String, befrom: String) {
        val back = object : OnResultCallBack<UserProfile> {
            override fun onSuccess(t: UserProfile) {
                AppConfig.jtoken = t.jtoken
                AppConfig.nickname = t.nickname
                AppConfig.login = true
                getApiToken()
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                // The not-registered toast is shown only for 9001, which leads to the
                // phone-binding page; other codes show the server message.
                centerCustomToast(if (code == 9001) "该帐号尚未注册，请先关联手机号" else errorMsg)
                //如果请求第三方登录，发现用户尚未绑定手机号，关闭当前页面，跳转到绑定手机号页面
                if (code == 9001) {
                    var intent = Intent(this@LoginActivity, BindPhoneActivity::class.java)
                    intent.putExtra("openid", thirdUid)
                    intent.putExtra("be_form", thirdType)
                    startActivity(intent)
                    finish()
                }

            }
        }
        val subscriber = HttpSubscriber(back, this.lifecycle)

        HttpManager.usersbindLogin(subscriber, openid, befrom)
    }

    /**
     * Stores only api_token; on failure the message is shown and the login state already written
     * to AppConfig stays as it is.
     */
    private fun getApiToken() {
        val back = object : OnResultCallBack<UserJwt> {
            override fun onSuccess(t: UserJwt) {
                AppConfig.api_token = t.api_token
            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }
        val subscriber = HttpSubscriber(back, this.lifecycle)

        HttpManager.getApiToken(subscriber)
    }

    //注册页面返回后关闭当前页面，其余结果交给第三方登录处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5111) {
            finish()
        } else {
            mThirdPartyLogin.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * Checks run in order and stop at the first failure (empty phone, empty code, phone format,
     * agreement), so each tap shows at most one bubble or toast. The agreement check uses a toast
     * because there is no input field to place a bubble on.
     */
    private fun checkLoginCondition(): Boolean {
        if (etPhoneNumber.text.toString().length == 0) {
            addErrorView(etPhoneNumber.left, etPhoneNumber.top, "手机号不能为空")
            return false

        } else if (etCode5.text.toString().length == 0) {
            addErrorView(etCode5.left, etCode5.top, "验证码不能为空")
            return false
        } else if (!Utils.isMobileNum(etPhoneNumber.text.toString())) {
            addErrorView(etPhoneNumber.left, etPhoneNumber.top, "手机号输入错误")
            return false
        } else if (!agreementcheck) {
            centerCustomToast("请先阅读并同意用户协议和隐私政策")
            return false
        } else {
            return true
        }
    }

    private fun codetimer() {
        // 60000 ms with 1000 ms ticks gives about 60 ticks; the first tick fires on start and
        // takes time from 60 to 59.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tvGetCode5.setText("验证码")
                tvGetCode5.isClickable = true
                time = 60
                countingDown = false
            }

            override fun onTick(millisUntilFinished: Long) {
                time = time - 1
                tvGetCode5.setText("验证码（" + time + "s）")
            }

        }
        // Set before start so that onPause treats the countdown as active.
        countingDown = true
        timer.start()
    }

    /**
     * Cancels the countdown and restores the button and time but leaves countingDown true, so
     * onResume restarts it; with no countdown running, only the label and clickability are reset.
     */
    override fun onPause() {
        super.onPause()
        if (countingDown) timer.cancel()
        tvGetCode5.setText("验证码")
        tvGetCode5.isClickable = true
        time = 60
    }

}
