/*
 * Shows the account-deletion confirmation screen. During setup, a background thread downloads an
 * HTML notice, and the UI thread styles it and loads it into the WebView. The confirm button opens
 * a dialog, and only that dialog's "sure" button sends the HttpManager.userUdestory request. If
 * the request succeeds, the stored session fields in AppConfig are blanked and the app returns to
 * MainActivity. If it fails, the server's message is shown as a toast.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.calvonex.basic.R as BasicR
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

class ConfirmCancellationActivity : BaseActivity() {
    override fun initUIData() {
        findViewById<TextViewCu>(R.id.tvTitle).text="确认注销"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            showConfirmDialog()
        }
        // The download runs inside doAsync because Android forbids network calls on the main
        // thread. The whole response body is read into a byte array before anything is handed to
        // the UI.
        doAsync {
            val url = URL("https://appapi.exhibits.example/api/text/zxzh_confirm")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            val `in` = conn.inputStream
            val data = DateUtils.readInputStream(`in`)
            // Views may only be touched on the UI thread, so the decoding and WebView loading are
            // posted back there.
            runOnUiThread {
                var msg: String? = null
                try {
                    msg = DateUtils.byteArraytoString(data)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // Inserts the bundled body.css as a style block just before </head> so the page takes the
                // app's styling; a page without </head> is shown unstyled.
                val resultStr = msg!!.replace("</head>",bodyCssStyle() + "\n</head>")
                // Passing the API address as the base URL makes any relative links or resources in
                // the page resolve against that server.
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL("https://appapi.exhibits.example/api/text/zxzh_confirm",resultStr,"text/html","utf-8",null)
                // A textZoom of 100 fixes the page text at its designed size, whatever font scale
                // the user has set.
                findViewById<WebView>(R.id.webView).settings.textZoom = 100
            }

        }
    }

    /**
     * 注销账号
     */
    fun confirmCancel() {
        HttpManager.userUdestory(HttpSubscriber(object : OnResultCallBack<Any> {
            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@ConfirmCancellationActivity,errorMsg,Toast.LENGTH_SHORT).show()
                findViewById<com.calvonex.basic.widget.xtablayout.TextViewBiao>(R.id.tvGetSmsCode).isClickable=true
            }

            override fun onSuccess(t: Any) {
                // Blanking the token, nickname and phone and clearing the login flag makes the
                // rest of the app treat the user as signed out.
                AppConfig.nickname = ""
                AppConfig.api_token = ""
                AppConfig.jtoken = ""
                AppConfig.phone = ""
                AppConfig.login = false
                // This screen is finished first. Then CLEAR_TOP removes any activities stacked
                // above an existing MainActivity, and SINGLE_TOP lets that instance receive the
                // intent instead of a new one being created.
                finish()
                intentFor<MainActivity>().apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }.run {
                    startActivity(this)
                }
            }
        },lifecycle))
    }
    private fun showConfirmDialog() {
        NiceDialog.init().apply {
            setLayoutId(R.layout.dialog_remove_permission)
            setConvertListener(object : ViewConvertListener(){
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                   holder.getView<TextViewBiao>(R.id.tv).text = "提交注销后，您的账号将会被立即注销。 注销后您的账号数据将会被删除。"
                    holder.getView<TextViewCu>(R.id.cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    holder.getView<TextViewCu>(R.id.sure).setOnClickListener {
                        // The request is asynchronous, so the dialog closes at once. The result is
                        // handled later in the callbacks of confirmCancel.
                        confirmCancel()
                        dialog.dismiss()
                    }
                    holder.getView<ImageView>(BasicR.id.close).setOnClickListener{
                        dialog.dismiss()
                    }
                }
            })
            setMargin(50)
            setOutCancel(true)
            show(supportFragmentManager)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_cancellation
    }
}
