/*
 * Lets the user change their password. The submit button runs a fixed chain of checks on the three
 * input fields and stops at the first one that fails. Each failure calls addErrorView, which shows
 * a bubble above that field for about two seconds. When every check passes, changePassword sends
 * the old, new and confirm values to HttpManager. On success the returned token is stored and the
 * screen closes; on error the server's message is shown in a toast.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.extend.centerCustomToast
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.xtablayout.TextViewBiao
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Jtoken
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import kotlinx.android.synthetic.main.activity_new_password.*
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

class NewPasswordActivity : BaseActivity() {

    override fun initUIData() {

        tvTitle.text = "修改密码"

        ivLeft.setOnClickListener {
            finish()
        }
        // The phone number is shown only when AppConfig holds a non-empty one; otherwise the
        // layout's default text stays.
        if(AppConfig.phone.isNotEmpty())
            tvPhone.text = AppConfig.phone
        btnNewPass.setOnClickListener {
            // Checks run top to bottom and each failure returns at once, so a click shows at most
            // one error bubble.
            if(etOldPassword.text.toString().isEmpty()){
                addErrorView(etOldPassword.left,etOldPassword.top,"旧密码不能为空")
                return@setOnClickListener
            }
            if(etNewPassword.text.toString().isEmpty()){
                addErrorView(etNewPassword.left,etNewPassword.top,"新密码不能为空")
                return@setOnClickListener
            }else{
                if(etConfirmPW.text.toString().isEmpty()){
                    addErrorView(etConfirmPW.left,etConfirmPW.top,"新密码不能为空")
                    return@setOnClickListener
                }
            }

            // Length is tested before the pattern so a wrong-length password gets its own message.
            // For example, "Abc1!" has 5 characters and hits the under-8 branch, not the
            // composition message.
            if((etNewPassword.text.length ?:0) > 16){
                addErrorView(etNewPassword.left,etNewPassword.top,"您设置的密码超过了16位")
                return@setOnClickListener
            }
            if((etNewPassword.text.length ?:0) < 8){
                addErrorView(etNewPassword.left,etNewPassword.top,"您设置的密码还不够8位")
                return@setOnClickListener
            }

            if(!isPassword(etNewPassword.text.toString())){
                addErrorView(etNewPassword.left,etNewPassword.top,"请你输入8~16位特殊字符、大小写字母和数字的组合")
                return@setOnClickListener
            }

            // The comparison is exact string equality, so a trailing space makes the two fields
            // differ.
            if (etConfirmPW.text.toString() != etNewPassword.text.toString()){
                addErrorView(etConfirmPW.left,etConfirmPW.top,"两次密码输入不一致")
                return@setOnClickListener
            }
            if((etConfirmPW.text.length ?:0) > 16){
                addErrorView(etConfirmPW.left,etConfirmPW.top,"您设置的密码超过了16位")
                return@setOnClickListener
            }
            if((etConfirmPW.text.length ?:0) < 8){
                addErrorView(etConfirmPW.left,etConfirmPW.top,"您设置的密码还不够8位")
                return@setOnClickListener
            }
            changePassword()

        }

    }


    private fun changePassword() {

        val subscriber = HttpSubscriber(object : OnResultCallBack<Jtoken>{
            override fun onSuccess(t: Jtoken) {
                // The token returned by the server replaces the one in AppConfig before the screen
                // closes.
                AppConfig.jtoken = t.jtoken
                centerCustomToast("修改密码成功")
                this@NewPasswordActivity.finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@NewPasswordActivity, errorMsg,Toast.LENGTH_SHORT).show()
            }
        },lifecycle)

        // The raw text of all three fields is sent, including the confirmation, which already
        // equals the new password at this point.
        HttpManager.changePassword(subscriber,etOldPassword.text.toString(),etNewPassword.text.toString(),etConfirmPW.text.toString())
    }

    /**
     * left and top are the field's position inside its own parent, reused here as margins in the
     * activity's content frame.
     */
    private fun addErrorView(left:Int,top:Int,text:String){
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val textView = TextViewBiao(this).apply {
            setPadding(10,10,10,20)
            setText(text)
            setBackground(resources.getDrawable(R.mipmap.bg_error))
        }

        // Shifting up by 38dp puts the bubble just above the field instead of over it.
        layoutParams.setMargins(
            left,
            top - Utils.dip2px(this, 38f),
            0,
            0
        )
        // addContentView adds a new view on every call, so repeated errors add further bubbles.
        addContentView(textView, layoutParams)

        //两秒后隐藏
        val timer = Timer()
        // TimerTask runs on the timer's own background thread, so the visibility change is posted
        // to the UI thread. Cancelling the timer afterwards ends that thread. The delay is 2 ×
        // 1000 = 2000 ms.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { textView.visibility = View.GONE }
                timer.cancel()
            }
        }, 2 * 1000.toLong())

    }

    /**
     * The password needs at least one uppercase letter, one lowercase letter, one digit and one
     * character matching \W (not a letter, digit or underscore), with 8 to 16 characters in total;
     * matches() tests the whole string. For example, "Passw0rd!" passes, "Password1" fails for
     * lack of a symbol, and "Pass_w0rd" fails because an underscore is not \W.
     */
    private fun isPassword(password :String):Boolean{
        val regEx = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[\\W]).{8,16}$"
        val pattern = Pattern.compile(regEx)
        val match = pattern.matcher(password)
        return match.matches()
    }

    override fun getLayoutId(): Int = R.layout.activity_new_password

}
