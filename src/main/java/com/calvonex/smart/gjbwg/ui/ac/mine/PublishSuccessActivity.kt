/*
 * Confirms a published lost item and shows the serial number passed in the "sn" extra. The
 * republish button sets result code 11011 and finishes, which makes PublishLostActivity clear its
 * form. The other button opens MainActivity without finishing this screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.content.Intent
import android.widget.ImageView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.view.ButtonBiao
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil

/**
 * function 失物招领
 */
class PublishSuccessActivity : BaseActivity() {
    override fun initUIData() {
        findViewById<TextViewCu>(R.id.tvTitle).text = "发布成功"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        val num = intent.getStringExtra("sn")
        findViewById<TextViewBiao>(R.id.lostNum).text = "失物编号：" + num

        findViewById<ButtonBiao>(R.id.btn_rePublish).setOnClickListener {
            //返回，重新发布
            val it = Intent()
            // 11011 is the result code PublishLostActivity checks before it resets its form.
            setResult(11011, it)
            finish()
        }
        findViewById<ButtonBiao>(R.id.backMain).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_success
    }
}
