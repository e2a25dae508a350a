/*
 * Signs the user in on this screen, either with a phone number and password or through QQ, Weibo
 * or WeChat. For a password login the phone number, password and a seconds timestamp become a Gson
 * JSON string, which is RSA-encrypted with a public key from the assets, Base64-encoded and sent
 * with HttpManager.login. Each third-party button first requires the agreement checkbox and then
 * ends in usersbindLogin with an id and a source tag. Both kinds of success store jtoken, nickname
 * and isLogin in AppConfig and then call getApiToken for api_token. AppConfig.isCheck, set by the
 * remember checkbox, decides whether credentials are filled in at start and saved after a password
 * login.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import android.content.Intent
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
import com.calvonex.smart.gjbwg.bean.LoginData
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
import kotlinx.android.synthetic.main.activity_account_login.*
import org.jetbrains.anko.startActivity
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask

class AccountLoginActivity : BaseActivity() {

    /**
     * Mirrors cxAgreement2 and gates both checkLogin and the three third-party buttons. It starts
     * false for every new instance, so the user must tick the box again each time this screen is
     * created.
     */
    var agreementcheck = false

    /**
     * Layout whose synthetic views (etPhoneNumber1, etPassword, cbSavePW and the rest) are used
     * throughout this class.
     */
    override fun getLayoutId(): Int = R.layout.activity_account_login

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        tvForgetPW.setOnClickListener {
            startActivity(Intent(this, RetrievePasswordActivity::class.java))
        }

        ivBack.setOnClickListener { finish() }

        // The register screen replaces this one, because finish is called right after it starts.
        tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }
        btnLoginA.setOnClickListener {
            val g = Gson()
            val username = etPhoneNumber1.text.toString()
            val pw = etPassword.text.toString()
            // Whole seconds since the epoch as a string; for example, 1700000000123 ms becomes
            // "1700000000".
            val times = (System.currentTimeMillis() / 1000).toString()
            val b = g.toJson(LoginData(username, pw, times))

            // The key file is opened and parsed again on every click of the login button.
            val inputStream: InputStream = resources.assets.open("request_rsa_public_key.pem")
            val publicKey = RSAUtils.loadPublicKey(inputStream)
            // RSA encryption runs over the UTF-8 bytes of the JSON string built from LoginData.
            val data = RSAUtils.encryptData(b.toByteArray(charset("UTF-8")), publicKey)

            // The Base64 form is sent only when checkLogin returns true; otherwise checkLogin has
            // already shown the reason as an error view or toast.
            if (checkLogin()) {
                val endata = Base64Utils.encode(data)
                login(endata)
            }

            // The keyboard is hidden whether or not validation passed.
            SoftKeyboardUtil.hideSoftKeyboard(this@AccountLoginActivity)
        }

        tvCodeLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        // The flag is written straight to AppConfig, where the prefill block below and the success
        // branch of login read it.
        cbSavePW.setOnCheckedChangeListener { buttonView, isChecked ->
            AppConfig.isCheck = isChecked
        }

        // QQ flow: a toast asks the user to accept the terms first, and only once they are
        // accepted does login start on the shared ThirdPartyLogin.
        ivQQ1.setOnClickListener {

            if (agreementcheck == false) {
                centerCustomToast("请先阅读并同意用户协议和隐私政策")
            } else {
                mThirdPartyLogin.strategy(QqLogin(this)).listener(object : OnLoginAndShareListener {
                    override fun onSuccess() {
                        // A fresh QqLogin strategy fetches the user data. Its result is only
                        // logged or shown as a toast; the server binding comes from onGetUid.
                        mThirdPartyLogin.strategy(QqLogin(this@AccountLoginActivity)).getData(
                            onSuccess = {

                                Log.e("qqqqqqsdasd", it)
                            },
                            onError = {
                                Log.e("qq", it)
                                Toast.makeText(this@AccountLoginActivity, "QQ$it", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        )
                        Toast.makeText(this@AccountLoginActivity, "QQ登录成功", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onFailure(errorMessage: String) {
                        Toast.makeText(this@AccountLoginActivity, "QQ登录失败：$errorMessage", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onCancel() {
                        Toast.makeText(this@AccountLoginActivity, "取消QQ登录", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onGetUid(uid: String) {
                        // The QQ uid goes to the server with the source tag "qq".
                        usersbindLogin(uid, "qq")

                    }


                }).login()


            }

        }
        ivweibo1.setOnClickListener {


            if (agreementcheck == false) {

                centerCustomToast("请先阅读并同意用户协议和隐私政策")
            } else {


                // Weibo flow, with the same agreement gate as the QQ button.
                mThirdPartyLogin.strategy(WbLogin(this)).listener(object : OnLoginAndShareListener {
                    override fun onSuccess() {
                        Toast.makeText(this@AccountLoginActivity, "微博登录成功", Toast.LENGTH_SHORT)
                            .show()
                    }


                    override fun onFailure(errorMessage: String) {
                        Toast.makeText(this@AccountLoginActivity, "微博登录失败：$errorMessage", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onCancel() {
                        Toast.makeText(this@AccountLoginActivity, "取消微博登录", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onGetUid(uid: String) {
                        // The uid travels as a request parameter for getData, cast to the mutable
                        // map type that getData takes.
                        val params = mapOf("uid" to uid)
                        mThirdPartyLogin.strategy(WbLogin(this@AccountLoginActivity)).getData(
                            "",
                            params as MutableMap<String, String>?,
                            onSuccess = {
                                Log.e("msg", it)

                            },
                            onError = {
                                Log.e("msgg", it)

                            }
                        )

                        // The binding request is sent immediately, without waiting for the getData
                        // callbacks above.
                        usersbindLogin(uid, "wb")

                    }
                }).login()
            }
        }
        ivWX1.setOnClickListener {


            if (agreementcheck == false) {

                centerCustomToast("请先阅读并同意用户协议和隐私政策")
            } else {
                // WeChat flow: here the binding is triggered from inside the getData success
                // callback, not from onGetUid.
                mThirdPartyLogin.strategy(WxLogin(this)).listener(object : OnLoginAndShareListener {
                    override fun onSuccess() {
                        mThirdPartyLogin.strategy(WxLogin(this@AccountLoginActivity)).getData(
                            onSuccess = {

                                val wx = Gson().fromJson(it, Wx::class.java)
                                usersbindLogin(wx.openid, "wx")
                            },
                            onError = {
                                Log.e("wx", it)
                            }
                        )
                        Toast.makeText(this@AccountLoginActivity, "微信登录成功", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onFailure(errorMessage: String) {
                        Toast.makeText(this@AccountLoginActivity, "微信登录失败：$errorMessage", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onCancel() {
                        Toast.makeText(this@AccountLoginActivity, "取消微信登录", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onGetUid(uid: String) {
                        TODO("not implemented")
                    }
                }).login()

            }
        }
        // Stored credentials are filled back in only while remember is on. The checkbox is
        // re-ticked so that a later successful login keeps saving them.
        if (AppConfig.isCheck) {
            etPhoneNumber1.setText(AppConfig.username)
            etPassword.setText(AppConfig.password)
            cbSavePW.isChecked = true
        }

        cxAgreement2.setOnCheckedChangeListener { buttonView, isChecked ->
            agreementcheck = isChecked
        }
        // Opens the agreement text, whose checkbox (above) controls agreementcheck.
        tvAgreemnet2.setOnClickListener {
            startActivity<UserCommentActivity>()
        }
    }

    /**
     * Handles the password-login response. On success it stores the session fields, requests the
     * API token and then closes this screen without starting MainActivity.
     */
    private fun login(endata: String) {
        val back = object : OnResultCallBack<UserProfile> {
            override fun onSuccess(t: UserProfile) {
                AppConfig.jtoken = (t.jtoken)
                AppConfig.nickname = (t.nickname)
                AppConfig.isLogin = (true)
                getApiToken()
                if (AppConfig.isCheck) {
                    // Credentials are saved only when remember is on and both fields are
                    // non-empty. The values are read from the fields at response time, not from
                    // the moment of the click.
                    if (etPhoneNumber1.text.isNotEmpty()) {
                        if (etPassword.text.isNotEmpty()) {
                            AppConfig.username =
                                (etPhoneNumber1.text.toString())
                            AppConfig.password =
                                (etPassword.text.toString())
                        }
                    }
                }
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)

            }
        }
        // The subscriber is bound to this activity's lifecycle, so the callbacks are tied to the
        // screen that made the request.
        val subscriber = HttpSubscriber(back, lifecycle)
        HttpManager.login(subscriber, endata)


    }

    /**
     * Shows a temporary tip above a field, at the field's left edge and 38dp above its top. For
     * example, a field with top 300px on a 2x screen puts the tip at 300 − 76 = 224px. The tip is
     * removed after two seconds.
     */
    private fun addErrorView(left: Int, top: Int, text: String) {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        val textView = TextViewBiao(this)
        textView.setPadding(10, 10, 10, 20)
        textView.text = text
        textView.background = resources.getDrawable(R.mipmap.bg_error)
        // The positions come from the view's left and top, which are relative to its parent, while
        // addContentView places the tip in the content frame.
        layoutParams.setMargins(left, top - Utils.dip2px(this, 38f), 0, 0)
        addContentView(textView, layoutParams)
        // The TimerTask runs once on the Timer's own thread and cancels the timer to end that
        // thread. The view is changed only inside runOnUiThread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread {
                    textView.visibility = View.GONE
                    (textView.parent as? ViewGroup)?.removeView(textView)
                }
            }
        }, 2000)
    }


    /**
     * Runs right after jtoken has been stored in both success paths. A failure only shows a toast;
     * the isLogin flag that was already set stays true.
     */
    private fun getApiToken() {
        val back = object : OnResultCallBack<UserJwt> {
            override fun onSuccess(t: UserJwt) {
                AppConfig.api_token = (t.api_token)
            }

            override fun onError(code: Int, errorMsg: String) {

                Toast.makeText(this@AccountLoginActivity, errorMsg, Toast.LENGTH_SHORT).show()

            }
        }
        val subscriber = HttpSubscriber(back, lifecycle)
        HttpManager.getApiToken(subscriber)
    }

    /**
     * Exchanges a third-party id and its source tag (qq, wb or wx) for a session. On success it
     * stores the same fields as login, then opens MainActivity with extra id 1 and finishes.
     */
    private fun usersbindLogin(openid: String, befrom: String) {
        val back = object : OnResultCallBack<UserProfile> {
            override fun onSuccess(t: UserProfile) {
                AppConfig.jtoken = (t.jtoken)
                AppConfig.nickname = (t.nickname)
                AppConfig.isLogin = (true)
                getApiToken()
                val intent = Intent(this@AccountLoginActivity, MainActivity::class.java)
                intent.putExtra("id", 1)
                startActivity(intent)

                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                centerCustomToast(errorMsg)
            }
        }
        val subscriber = HttpSubscriber(back, lifecycle)
        HttpManager.usersbindLogin(subscriber, openid, befrom)

    }

    /**
     * Created lazily and shared by all three buttons. Each call picks its provider with
     * strategy(...) before setting the listener or requesting data.
     */
    private val mThirdPartyLogin by lazy { ThirdPartyLogin() }

    /**
     * 校验用户输入的信息
     */
    private fun checkLogin(): Boolean {
        // Checks run in order: phone, then password, then agreement. Only the first failure is
        // reported, and an input of only whitespace passes because just the length is tested.
        if (etPhoneNumber1.text.toString().length == 0) {
            addErrorView(etPhoneNumber1.left, etPhoneNumber1.top, "手机号不能为空")
            return false
        } else if (etPassword.text.toString().length == 0) {
            addErrorView(etPassword.left, etPassword.top, "密码不能为空")
            return false
        } else if (!agreementcheck) {

            centerCustomToast("请先阅读并同意用户协议和隐私政策")
            return false
        }

        return true
    }


}
