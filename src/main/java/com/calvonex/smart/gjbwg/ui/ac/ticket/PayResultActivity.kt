/*
 * Shows the booking result screen, optionally replacing a message with the "TIP" intent extra; the
 * left icon, tvFixInfo and a fresh back press open VisitOrderActivity, while tvConfig opens
 * OrderActivity.
 */
package com.calvonex.smart.gjbwg.ui.ac.ticket

import android.view.KeyEvent
import android.widget.ImageView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.ui.ac.home.VisitOrderActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.OrderActivity
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.TextViewCu
import org.jetbrains.anko.internals.AnkoInternals

class PayResultActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initUIData() {
        this.findViewById<ImageView>(R.id.ivLeft).setOnClickListener({
            AnkoInternals.internalStartActivity(this, VisitOrderActivity::class.java, emptyArray())
        })
        this.findViewById<TextViewCu>(R.id.tvTitle).text = "预约结果"

        // A missing or empty "TIP" extra leaves the layout's own text in textView17.
        if (!intent.getStringExtra("TIP").isNullOrEmpty()){
            this.findViewById<TextViewBiao>(R.id.textView17).text = this.intent.getStringExtra("TIP")
        }

        this.findViewById<TextViewBiao>(R.id.tvFixInfo).setOnClickListener{
            AnkoInternals.internalStartActivity(this, VisitOrderActivity::class.java, emptyArray())
        }
        this.findViewById<TextViewBiao>(R.id.tvConfig).setOnClickListener {
            AnkoInternals.internalStartActivity(this, OrderActivity::class.java, emptyArray())
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down event (repeatCount 0) launches the screen, so holding the
            // back key does not start it again on each repeat.
            if (event!!.repeatCount == 0) {
                AnkoInternals.internalStartActivity(this, VisitOrderActivity::class.java, emptyArray())
                // Returning true consumes the event, so the default back handling does not run for
                // this press.
                return true
            }
        }
        // Other keys and repeated back events get the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
