/*
 * Collects a nickname and hands it back to the screen that opened this one. Saving rejects empty
 * input; otherwise it puts the text under the "nickname" extra, returns it through setResult and
 * finishes. A text watcher only warns when the input passes 9 characters and leaves the text as
 * typed. changeNickname wraps HttpManager.nickname with callbacks that do nothing.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.calvonex.basic.extend.centerCustomToast
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import kotlinx.android.synthetic.main.activity_nick_name.*

private const val REQUEST_NICKNAME: Int = 1234

class NickNameActivity : BaseActivity() {

    @SuppressLint("ResourceAsColor")
    override fun initUIData() {
        ivLeft.setOnClickListener {
            finish()
        }
        tvRight.visibility = View.VISIBLE
        tvRight.setText("保存")
        tvRight.setOnClickListener {
            val inputText = et_input.text
            // isEmpty is false for whitespace, so a name made only of spaces is accepted.
            if (inputText.isEmpty()){
                centerCustomToast("姓名不能为空")
                return@setOnClickListener
            }
            // The target class is not used for delivery; setResult passes the intent to whichever
            // activity started this one for a result.
            val intent = Intent(this@NickNameActivity,PersonalActivity::class.java)
            val bundle = Bundle()
            bundle.putString("nickname",inputText.toString())
            intent.putExtras(bundle)
            // The result code is REQUEST_NICKNAME (1234), not RESULT_OK, so the caller must match
            // on 1234 in onActivityResult.
            setResult(REQUEST_NICKNAME, intent)
            finish()
        }
        tvTitle.text = "昵称"

        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This fires on every edit while over the limit, so typing an 11th and a 12th
                // character shows two toasts.
                if (s!!.length > 9) {
                    Toast.makeText(this@NickNameActivity, "最多只能有9个字符啊", Toast.LENGTH_SHORT).show()
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Both callbacks are empty, so neither success nor failure is reported to the user.
     */
    private fun changeNickname() {
        val subscriber = HttpSubscriber(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {

            }

            override fun onError(code: Int, errorMsg: String) {

            }
        }, lifecycle)
        HttpManager.nickname(subscriber,et_input.text.toString())
    }

    override fun getLayoutId(): Int = R.layout.activity_nick_name

}
