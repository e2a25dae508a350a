/*
 * Tests comments on exhibitions and exhibits, and the opening of a pushed notice, against the stub
 * server. The login helper registers a new user at the stub, first getting a jtoken and then
 * exchanging it for the api_token that comment requests send. The comment helper, the dialog
 * counter and the row reader drive the discussion screen and read its lists. Some comments are
 * saved straight over HTTP, so the paging of a detail screen can be checked with a known set of
 * entries.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.settle
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ExhibitionDiscussAdapter
import com.calvonex.smart.gjbwg.ui.ac.home.PushMsgActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.CommentActivity
import com.calvonex.smart.gjbwg.waitFor
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiscussTest {

    /** A user registered at the stand-in server; the prefs set as the login flow sets them */
    private fun login() {
        val http = OkHttpClient()
        // "138" plus a number from 10000000 to 99999998 gives an 11-digit phone number, different
        // in each test, so registering at the shared stub does not hit an existing user.
        val phone = "138" + (10000000 + (Math.random() * 89999999).toInt())
        fun post(path: String, vararg kv: String): String {
            val body = FormBody.Builder().apply { for (i in kv.indices step 2) add(kv[i], kv[i + 1]) }.build()
            return http.newCall(Request.Builder().url(Stub.server.baseUrl() + "api/" + path).post(body).build()).execute().body()!!.string()
        }
        // Pulls the quoted value of key out of the raw JSON answer; \w+ only matches a value made
        // of word characters.
        fun value(res: String, key: String) = Regex("\"$key\":\"(\\w+)\"").find(res)!!.groupValues[1]
        post("sms", "phone", phone, "action", "register")
        // The SMS code is read straight from the stub, and the register answer's jtoken becomes
        // AppConfig.jtoken.
        AppConfig.jtoken = value(post("users/register", "phone", phone, "password", "pw123456", "smscode", Stub.server.lastCode(phone)), "jtoken")
        // The jtoken is then exchanged for the api_token that the comment calls use.
        AppConfig.api_token = value(post("users/login_by_jwt", "jtoken", AppConfig.jtoken), "api_token")
        AppConfig.isLogin = true
    }

    private fun comment(discuss: ExhibitionDiscussActivity, text: String) {
        Thread.sleep(900) // the button takes one tap per 800ms
        discuss.findViewById<EditText>(R.id.et_comment).setText(text)
        discuss.findViewById<View>(R.id.btn_submit).performClick()
    }

    /**
     * Dialogs tagged "loading" are left out, so only dialogs opened by a result are counted.
     */
    private fun dialogs(discuss: ExhibitionDiscussActivity) =
            discuss.supportFragmentManager.fragments.count { it is DialogFragment && it.tag != "loading" }

    private fun rows(rv: RecyclerView, id: Int, n: Int): List<String> {
        // Waits until the adapter holds more than n items, then reads the text of view id in each
        // of the first n rows; those rows must already be laid out.
        waitFor { rv.adapter != null && rv.adapter!!.itemCount > n }
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun commentsOnAnExhibitionShowInMyCommentsAndOnItsDetail() {
        Stub.server
        startMusicService()
        login()
        val detail = Robolectric.buildActivity(ExhibitionDetailActivity::class.java,
                Intent().putExtra(ExhibitionDetailActivity.EXHIBITION_ID, 1)).setup().get()
        // The discuss button gets its listener only after the detail answer has arrived; tapping
        // it earlier would start nothing.
        waitFor { detail.findViewById<View>(R.id.tv_bottom_discuss).hasOnClickListeners() }
        detail.findViewById<View>(R.id.tv_bottom_discuss).performClick()
        val discuss = detail.next(ExhibitionDiscussActivity::class.java)
        // An empty comment only shows the toast, with no dialog opened.
        comment(discuss, "")
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        comment(discuss, "青铜器很精美")
        // Waiting for the first dialog before sending the second keeps the two saves in order, so
        // the count can be seen reaching 2.
        waitFor { dialogs(discuss) == 1 }
        comment(discuss, "讲解很清楚")
        // each saved comment opens its own dialog
        waitFor { dialogs(discuss) == 2 }

        val mine = Robolectric.buildActivity(CommentActivity::class.java).setup().get()
        val rv = mine.findViewById<RecyclerView>(R.id.rvComment)
        // My comments list the newest first.
        assertEquals(listOf("讲解很清楚", "青铜器很精美"), rows(rv, R.id.tvContent, 2))
        // The row's exhibition area opens that exhibition's detail, which must list the same two
        // comments in the same order.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lyExhibit).performClick()
        val again = mine.next(ExhibitionDetailActivity::class.java)
        assertEquals(listOf("讲解很清楚", "青铜器很精美"), rows(again.findViewById(R.id.rv_discuss), R.id.tv_content, 2))
    }

    private fun postComments(type: String, item: String, texts: List<String>) = texts.forEach {
        // Each comment is saved straight at the stub with the logged-in api_token; the answer is
        // closed unread.
        val body = FormBody.Builder().add("api_token", AppConfig.api_token).add("com_type", type).add("com_itemid", item).add("com_content", it).build()
        OkHttpClient().newCall(Request.Builder().url(Stub.server.baseUrl() + "api/comments/save").post(body).build()).execute().close()
    }

    @Test
    fun anExhibitsCommentsComeThreeToAPage() {
        Stub.server
        startMusicService()
        login()
        // Type "2" with item "5" matches the exhibit opened below with EXHIBIT_ID 5; four comments
        // are more than fit on one page.
        postComments("2", "5", listOf("评论1", "评论2", "评论3", "评论4"))
        val detail = Robolectric.buildActivity(ExhibitDetailActivity::class.java, Intent().putExtra(ExhibitDetailActivity.EXHIBIT_ID, 5)).setup().get()
        val rv = detail.findViewById<RecyclerView>(R.id.rv_discuss)
        waitFor { rv.adapter != null }
        val shown = (rv.adapter as ExhibitionDiscussAdapter).data
        // The first page holds three of the four.
        assertEquals(3, shown.size)
        (detail.findViewById<View>(R.id.tv_tip).parent as View).performClick() // 查看更多评论
        waitFor { shown.size == 4 }
        // After loading more there are four distinct texts, so no row was repeated.
        assertEquals(4, shown.map { it.com_content }.distinct().size)
    }

    @Test
    fun anExhibitionsCommentsStartAgainFromTheFirstPageWhenItsDetailComesBack() {
        Stub.server
        startMusicService()
        login()
        postComments("1", "2", listOf("一", "二", "三", "四"))
        val shown = Robolectric.buildActivity(ExhibitionDetailActivity::class.java,
                Intent().putExtra(ExhibitionDetailActivity.EXHIBITION_ID, 2)).setup()
        val rv = shown.get().findViewById<RecyclerView>(R.id.rv_discuss)
        val comments = { (rv.adapter as ExhibitionDiscussAdapter?)?.data?.map { it.com_content } }
        // Exhibition 2 shows three comments on its first page; the list is kept to compare against
        // later.
        waitFor { comments()?.size == 3 }
        val first = comments()
        (rv.findViewById<View>(R.id.tv_tip).parent as View).performClick()
        waitFor { comments()!!.size > 3 }
        // pause().resume() brings the detail back. settle() then waits for a quiet spell with no
        // calls in flight, so any extra page that came in late would already show.
        shown.pause().resume()
        settle()
        // After coming back, the list is exactly the first page again, not the first page plus
        // more.
        assertEquals(first, comments())
    }

    @Test
    fun anOpenedPushShowsItsNotice() {
        Stub.server
        startMusicService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activities started while MainActivity was set up are drained, so the next started
        // intent can only come from the push.
        while (shadowOf(main).nextStartedActivity != null) Unit
        // The notification-opened broadcast carries a notice jump with content 2; MainActivity has
        // to open PushMsgActivity and show that notice's title.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"jump_type\":\"notice\",\"jump_content\":2}"))
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val push = main.next(PushMsgActivity::class.java)
        waitFor { push.findViewById<TextView>(R.id.tvMsgTitles).text == "新展开幕" }
    }
}
