/*
 * Robolectric tests drive the login screens end to end against Stub.server, reading Stub.server
 * once at the start of each test. Each test builds a LoginActivity and fills fields with the type
 * and click helpers. It follows each started screen with next and polls with waitFor for answers
 * that arrive asynchronously. Verification codes are read back from Stub.server.lastCode for the
 * phone number in use. loggedIn ends each login step by checking the login flag, then clears the
 * three AppConfig login values so the next step in the same test starts logged out.
 */
package com.calvonex.smart.gjbwg.ui.ac.login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Both code and the first test use this one number, and code compares lastCode for exactly
     * this phone, so the second test uses its own number to keep its codes apart.
     */
    private val phone = "13800001111"

    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Evaluates to null when there is no toast or its view is not a TextView, so a waitFor on it
     * keeps polling until a toast with the expected text arrives.
     */
    private fun centerToast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** The error bubbles addErrorView lays over the content */
    private fun Activity.shows(text: String): Boolean {
        // Depth-first search from the decor view: a TextView matches only if its text is exactly
        // equal and it is itself VISIBLE, and a ViewGroup matches if any child does; parents'
        // visibility is not checked.
        fun find(v: View): Boolean = (v is TextView && v.text.toString() == text && v.visibility == View.VISIBLE) ||
                (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(window.decorView)
    }

    /** Asks for a code and types the one the stand-in server issued */
    private fun Activity.code(button: Int) {
        // The code issued before the click is remembered so the wait below passes only on a newly
        // issued code; without it, a code left from an earlier request would satisfy the wait at
        // once.
        val old = Stub.server.lastCode(phone)
        click(button)
        waitFor { Stub.server.lastCode(phone).let { it != null && it != old } }
        // Always types into etCode5, so this helper only suits screens whose code field has that
        // id; the bind screen's etCode is handled inline for that reason.
        type(R.id.etCode5, Stub.server.lastCode(phone))
    }

    private fun loggedIn(a: Activity) {
        // Polls until the screen is finishing and a non-empty api_token has been stored; only then
        // is the isLogin flag asserted.
        waitFor { a.isFinishing && AppConfig.api_token.isNotEmpty() }
        assertTrue(AppConfig.isLogin)
        // Without this reset the next loggedIn in the same test would pass at once on the previous
        // token.
        AppConfig.isLogin = false; AppConfig.jtoken = ""; AppConfig.api_token = ""
    }

    @Test
    fun registerThenLogInByPasswordAndBySms() {
        Stub.server
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tvRegister)
        val register = login.next(RegisterActivity::class.java)
        register.type(R.id.etPhoneNumber, phone)
        register.type(R.id.etPassword, "abcd1234")
        // This password has no capital letter and no special character, so registration is refused
        // locally and the rule message appears as an error bubble, which shows looks for.
        register.click(R.id.btnRegister)
        assertTrue(register.shows("请你输入8~16位特殊字符、大小写字母和数字的组合"))
        register.type(R.id.etPassword, "Abcd@1234")
        register.findViewById<CheckBox>(R.id.cxAgreement).isChecked = true
        register.code(R.id.tvGetCode6)
        register.click(R.id.btnRegister)
        loggedIn(register)

        login.click(R.id.tvAccountLogin)
        val account = login.next(AccountLoginActivity::class.java)
        account.type(R.id.etPhoneNumber1, phone)
        // One extra digit makes the password wrong; the server's refusal comes back as a toast,
        // not an error bubble, hence centerToast instead of shows.
        account.type(R.id.etPassword, "Abcd@12345")
        account.findViewById<CheckBox>(R.id.cxAgreement2).isChecked = true
        account.click(R.id.btnLoginA)
        waitFor { centerToast() == "手机号或密码错误" }
        account.type(R.id.etPassword, "Abcd@1234")
        account.click(R.id.btnLoginA)
        loggedIn(account)

        // A new LoginActivity is built for the SMS path; its agreement box is cxAgreement1, unlike
        // the account screen's cxAgreement2.
        val sms = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        sms.type(R.id.etPhoneNumber, phone)
        sms.findViewById<CheckBox>(R.id.cxAgreement1).isChecked = true
        sms.code(R.id.tvGetCode5)
        sms.click(R.id.btnLogin)
        loggedIn(sms)
    }

    @Test
    fun codesAskedForOnAnEarlierVisitLogInAndResetThePassword() {
        Stub.server
        val p = "13800003333"
        // Requests a code on a screen and destroys that screen before the code is typed, so the
        // fresh screen built afterwards must accept a code it did not request itself.
        fun earlierCode(screen: Class<out Activity>, button: Int) {
            val old = Stub.server.lastCode(p)
            val first = Robolectric.buildActivity(screen).setup()
            first.get().type(R.id.etPhoneNumber, p)
            first.get().click(button)
            waitFor { Stub.server.lastCode(p) != old }
            first.pause().stop().destroy() // left before the code is used
        }
        earlierCode(LoginActivity::class.java, R.id.tvGetCode5)
        val sms = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        sms.type(R.id.etPhoneNumber, p)
        sms.type(R.id.etCode5, Stub.server.lastCode(p))
        sms.findViewById<CheckBox>(R.id.cxAgreement1).isChecked = true
        sms.click(R.id.btnLogin)
        loggedIn(sms)

        earlierCode(RetrievePasswordActivity::class.java, R.id.tvGetSms5)
        val reset = Robolectric.buildActivity(RetrievePasswordActivity::class.java).setup().get()
        reset.type(R.id.etPhoneNumber, p)
        reset.type(R.id.etCodeSms, Stub.server.lastCode(p))
        reset.type(R.id.etNewPassword1, "Abcd@5678")
        reset.click(R.id.btnFinish)
        waitFor { reset.isFinishing }
    }

    @Test
    fun anUnboundWeChatAccountIsBoundToAPhone() {
        Stub.server
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With the agreement unchecked, the first tap only produces the agreement toast.
        login.click(R.id.ivWX)
        assertEquals("请先阅读并同意用户协议和隐私政策", centerToast())
        login.findViewById<CheckBox>(R.id.cxAgreement1).isChecked = true
        login.click(R.id.ivWX)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信登录失败"))
        // No WeChat client here to hand back an openid: the callback's steps, as it takes them
        login.thirdUid = "wx-openid-1"; login.thirdType = "wx"
        // Calls usersbindLogin directly with the same uid and type just assigned to thirdUid and
        // thirdType.
        login.usersbindLogin("wx-openid-1", "wx")
        waitFor { login.isFinishing }
        // An account that is not yet bound makes the login screen finish and start
        // BindPhoneActivity.
        val bind = login.next(BindPhoneActivity::class.java)
        bind.findViewById<EditText>(R.id.etPhone).setText("13800002222")
        val old = Stub.server.lastCode("13800002222")
        bind.click(R.id.tvGetCode)
        // Same new-code wait as the code helper, repeated here because this screen's code field is
        // etCode, not etCode5.
        waitFor { Stub.server.lastCode("13800002222").let { it != null && it != old } }
        bind.type(R.id.etCode, Stub.server.lastCode("13800002222"))
        bind.click(R.id.btnBind)
        waitFor { centerToast() == "绑定成功" }
        loggedIn(bind)
    }
}
