/*
 * Handles the lecture detail response in two stages. First it shows or hides three content views
 * according to is_content. Then it downloads the page at content_url on a background thread,
 * converts the bytes to a string, and injects a style block before the closing head tag. Finally
 * it loads the result into the activity's web view on the UI thread. The callback keeps a direct
 * reference to the activity and reaches its views both here and from the background job.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.view.View
import android.widget.Toast
import com.calvonex.smart.gjbwg.bean.LectureHallDetail
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.tool.DateUtils
import kotlinx.android.synthetic.main.activity_lecture_detail.*
import org.jetbrains.anko.doAsync
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import com.calvonex.basic.tool.bodyCssStyle

internal class LectureDetailCallback(private val activity: LectureDetailActivity) : OnResultCallBack<LectureHallDetail> {

    override fun onSuccess(t: LectureHallDetail) {
        // Only the value 1 shows the content area; any other value hides all three views.
        if (t.is_content == 1) {
            activity.vv1.visibility = View.VISIBLE
            activity.ll1.visibility = View.VISIBLE
            activity.nsv1.visibility = View.VISIBLE
        } else {
            activity.vv1.visibility = View.GONE
            activity.ll1.visibility = View.GONE
            activity.nsv1.visibility = View.GONE
        }
        //拿到网址之后，第二次请求网络加载详情内容
        doAsync {
            try {

                val url = URL(t.content_url)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                val inputStream = conn.inputStream
                val inputStreamByte = DateUtils.readInputStream(inputStream!!)
                // The conversion and the WebView calls go back to the UI thread, because views may
                // only be touched there.
                activity.runOnUiThread {
                    var data: String? = null
                    try {
                        data = DateUtils.byteArraytoString(inputStreamByte)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    //注入css样式
                    data = data!!.replace("</head>", activity.bodyCssStyle() + "\n" + "</head>")

                    // Passing content_url as the base URL lets relative links and resources in the
                    // page resolve against where it came from.
                    activity.wv.loadDataWithBaseURL(t.content_url, data, "text/html", "utf-8", null)
                    activity.wv.settings.textZoom = 100
                }
            } catch (e: Exception) {
                // A bad URL or a failed connection or read is only printed, and the web view stays
                // empty.
                e.printStackTrace()
            }
        }

    }

    /**
     * Shows the error message as a short toast, and the screen stays open.
     */
    override fun onError(code: Int, errorMsg: String) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
