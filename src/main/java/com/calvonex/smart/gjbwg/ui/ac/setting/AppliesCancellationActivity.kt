/*
 * Shows the account-cancellation agreement screen: a back button, and a Next button that opens
 * AuthenticateCancellationActivity only when the agreement checkbox is ticked, otherwise a short
 * toast. The agreement HTML is fetched with a plain GET on a background thread and read fully into
 * bytes. It is then handed to the UI thread, turned into a string, given the bundled stylesheet
 * and loaded into the WebView.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.tool.DateUtils
import com.calvonex.smart.gjbwg.view.TextViewCu
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

class AppliesCancellationActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_applies_cancellation

    override fun initUIData() {
        findViewById<TextViewCu>(R.id.tvTitle).text = "申请注销账号"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        // The checkbox is read at the moment of the click and nothing is stored, so ticking it at
        // any time before pressing Next is enough.
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            val checkBox = findViewById<CheckBox>(R.id.cxAgreement)
            if (checkBox.isChecked)
                startActivity<AuthenticateCancellationActivity>()
            else {
                val toast = Toast.makeText(this@AppliesCancellationActivity, "请先阅读并同意《注销协议》", Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        //加载协议内容
        doAsync {
            // doAsync runs this block off the main thread, because Android rejects network I/O on
            // the main thread.
            val httpURLConnection = URL("https://appapi.example/api/text/zhzx").openConnection() as HttpURLConnection
            httpURLConnection.requestMethod = "GET"
            val inputStream: InputStream = httpURLConnection.inputStream
            val readInputStream: ByteArray = DateUtils.readInputStream(inputStream)
            // Decoding and all WebView work move back to the UI thread, since views may only be
            // touched there.
            runOnUiThread {
                var resultData: String? = null
                try {
                    resultData = DateUtils.byteArraytoString(readInputStream)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                var data: String = resultData!!
                // Puts the bundled body.css inline just before </head> so the agreement page is
                // styled locally. A page without </head> is loaded unchanged.
                data = data.replace(
                    "</head>",
                    bodyCssStyle() + "\n</head>"
                )
                // The page's own address is the base URL, so relative links and resources inside
                // the HTML resolve against it.
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                    "https://appapi.example/api/text/zhzx",
                    data,
                    "text/html", "utf-8", null
                );
                val setting = findViewById<WebView>(R.id.webView).settings
                setting.textZoom = 100
            }
        }
    }
}
