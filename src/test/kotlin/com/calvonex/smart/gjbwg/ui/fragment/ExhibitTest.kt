/*
 * Two Robolectric tests cover the exhibit tab and the exhibit detail screen against Stub.server.
 * The first drives ExhibitFragment inside MainActivity through paging, the ad image, both levels
 * of category tabs, the audio player and the filter menu. The second opens ExhibitDetailActivity
 * directly, checks the intent each link starts, then covers commenting while logged out, feedback,
 * collecting and sharing. Both register a 60-second media entry with ShadowMediaPlayer for the
 * audio URL before any screen loads, so the player can report a duration. The @After method clears
 * AppConfig because loginAtStub in the second test persists the login.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.Stub
import com.calvonex.smart.gjbwg.dialogView
import com.calvonex.smart.gjbwg.loginAtStub
import com.calvonex.smart.gjbwg.next
import com.calvonex.smart.gjbwg.settle
import com.calvonex.smart.gjbwg.startMusicService
import com.calvonex.smart.gjbwg.ui.ExhibitListAdapter
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDiscussActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.VideoActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.MapShowActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.WebActivity
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.FeedbackActivity
import com.calvonex.smart.gjbwg.waitFor
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExhibitTest {

    @Test
    fun theListPagesItsAdAndCategoriesLeadToExhibitsAndTheDetailPlaysItsAudio() {
        Stub.server
        startMusicService()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://content.gallery.example//files/audio.wav"),
                ShadowMediaPlayer.MediaInfo(60000, 0))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rbExhibit).isChecked = true
        val fragment = main.supportFragmentManager.fragments.first { it is ExhibitFragment }
        // Each lambda looks its view or adapter up again on every call instead of keeping a
        // reference.
        val view = { id: Int -> fragment.view!!.findViewById<View>(id) }
        val list = { (view(R.id.rv_exhibit) as RecyclerView).adapter as ExhibitListAdapter }
        val names = { list().data.map { it.exhibit_name } }
        // XTabLayout keeps its tab views inside its first child, so index i counts tabs in that
        // inner strip.
        val tap = { id: Int, i: Int -> ((view(id) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(i).performClick() }
        // Five a page: the last of the six comes with the second page, when the list reaches its end
        waitFor { (view(R.id.sl_tabs) as XTabLayout).getTabAt(3) != null && names().size >= 5 }
        (view(R.id.rv_exhibit) as RecyclerView).scrollToPosition(list().itemCount - 1)
        waitFor { names().size == 6 }
        assertEquals("花鸟图", names()[5])

        // Waits for the ad image's click listener to be attached, since a click before that would
        // do nothing.
        waitFor { view(R.id.iv_exhibit).hasOnClickListeners() }
        view(R.id.iv_exhibit).performClick()
        assertEquals("展品详情", main.next(ExhibitDetailActivity::class.java).let { d ->
            assertEquals(3, d.mExhibitId)
            waitFor { d.findViewById<View>(R.id.fl_bottom).visibility == View.VISIBLE }
            d.findViewById<TextView>(R.id.tvTitle).text.toString()
        })

        tap(R.id.sl_tabs, 1) // 青铜器, then 陶瓷: each lists its category once, under its level-2 全部
        waitFor { names() == listOf("青铜方尊", "青铜剑") && (view(R.id.sl_tabs_second) as XTabLayout).getTabAt(2) != null }
        tap(R.id.sl_tabs, 2)
        // settle lets both category loads finish, so the assertion sees only the last one chosen.
        settle()
        assertEquals(listOf("青花瓷瓶", "彩陶罐"), names())
        // Changing the top tab resets the second-level selection to index 0 and shows its row.
        assertEquals(0, (view(R.id.sl_tabs_second) as XTabLayout).selectedTabPosition)
        assertEquals(View.VISIBLE, view(R.id.ll_second_sl).visibility)
        tap(R.id.sl_tabs_second, 2)
        waitFor { names() == listOf("彩陶罐") }

        // Calls the item listener directly with a null view for position 0, the only item left.
        list().onItemClickListener.onItemClick(list() as BaseQuickAdapter<*, *>, null, 0)
        val detail = main.next(ExhibitDetailActivity::class.java)
        waitFor { detail.findViewById<View>(R.id.cv_play).visibility == View.VISIBLE }
        assertEquals("藏品详情", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The duration reads 60000 only once the player has prepared the media registered with
        // ShadowMediaPlayer above.
        waitFor { HDExoPlayer.getDuration() == 60000L }
        detail.findViewById<View>(R.id.iv_play).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(HDExoPlayer.isPlaying())
        detail.findViewById<View>(R.id.iv_time_up).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // One tap on iv_time_up followed by two seconds of looper time must leave the position at
        // 15000 ms or later.
        assertTrue(HDExoPlayer.getPosition() >= 15000)
        detail.findViewById<View>(R.id.btn_speed).performClick()
        assertEquals("X1.5", detail.findViewById<Button>(R.id.btn_speed).text.toString())
        // A single tap moves the speed to 1.5, shown on the button label and reported by the
        // player.
        assertEquals(1.5f, HDExoPlayer.getCurrentSpeed())

        view(R.id.iv_more).performClick()
        val menu = main.dialogView().findViewById<RecyclerView>(R.id.rv_menu).adapter as BaseQuickAdapter<*, *>
        assertEquals(4, menu.data.size)
        // Picks menu entry 3 of 4; the choice applies only after tv_button confirms it.
        menu.onItemClickListener.onItemClick(menu, null, 3)
        main.dialogView().findViewById<View>(R.id.tv_button).performClick()
        settle()
        assertEquals(listOf("山水图", "花鸟图"), names())
        // The confirmed menu choice selects top tab 3 and hides the second-level row.
        assertEquals(3, (view(R.id.sl_tabs) as XTabLayout).selectedTabPosition)
        assertEquals(View.GONE, view(R.id.ll_second_sl).visibility)
    }

    @Test
    fun theDetailLeadsToItsMapVideosArticles3dCommentsAndButtons() {
        Stub.server
        AppConfig.clear()
        startMusicService()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://content.gallery.example//files/audio.wav"),
                ShadowMediaPlayer.MediaInfo(60000, 0))
        // Opens the detail for exhibit id 1 with the collect flag set to true.
        val intent = Intent(RuntimeEnvironment.getApplication(), ExhibitDetailActivity::class.java)
                .putExtra(ExhibitDetailActivity.EXHIBIT_ID, 1).putExtra(ExhibitDetailActivity.EXHIBIT_COLLECT, true)
        val d = Robolectric.buildActivity(ExhibitDetailActivity::class.java, intent).setup().get()
        val text = { id: Int -> d.findViewById<TextView>(id).text.toString() }
        val rows = { id: Int -> d.findViewById<RecyclerView>(id) }
        // Runs the click and returns the next started intent after asserting its target class;
        // nextStartedActivity consumes the intent, so each call sees only what its own click
        // started.
        fun opens(type: Class<*>, click: () -> Unit): Intent {
            click()
            return shadowOf(d).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
        }
        // Waits for at least one comment and exactly two videos and two articles before checking
        // the text fields.
        waitFor { rows(R.id.rv_discuss).childCount > 0 && rows(R.id.rv_videos).childCount == 2 && rows(R.id.rv_article).childCount == 2 }
        assertEquals(listOf("藏品详情", "青铜方尊", "商代", "青铜器", "高30厘米", "第1展厅", "(1)"),
                listOf(R.id.tvTitle, R.id.tv_name, R.id.tv_year, R.id.tv_kind, R.id.tv_size, R.id.tv_place, R.id.tv_discuss_num).map(text))
        assertEquals("纹饰很美。", rows(R.id.rv_discuss).getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString())
        val web = d.findViewById<WebView>(R.id.web_doc) // the introduction, shown a second after it loads
        waitFor { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("纹饰清晰") == true }
        // One second of main-looper time lets the delayed reveal of the web view run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, web.visibility)

        opens(MapShowActivity::class.java) { d.findViewById<View>(R.id.tv_loc).performClick() }.let {
            // FROM_TYPE 2 together with ID 1, the exhibit's own id.
            assertEquals(2, it.getIntExtra(MapShowActivity.FROM_TYPE, 0))
            assertEquals(1, it.getIntExtra(MapShowActivity.ID, 0))
        }
        assertEquals("/files/video2.mp4", opens(VideoActivity::class.java) { rows(R.id.rv_videos).getChildAt(1).performClick() }
                .getStringExtra(VideoActivity.VIDEO_URL))
        assertEquals("https://content.gallery.example/news/2", opens(WebActivity::class.java) { rows(R.id.rv_article).getChildAt(1).performClick() }
                .getStringExtra("URL"))
        assertEquals("https://content.gallery.example/3d/1", opens(HomeWebActivity::class.java) { d.findViewById<View>(R.id.img_3d).performClick() }
                .getStringExtra(HomeWebActivity.URL))
        // The intent started by the comment button is checked for COMMENTS_TYPE 2 and then used to
        // build the discussion screen itself.
        val discuss = Robolectric.buildActivity(ExhibitionDiscussActivity::class.java, opens(ExhibitionDiscussActivity::class.java) {
            d.findViewById<View>(R.id.tv_bottom_discuss).performClick() }.also { assertEquals(2, it.getIntExtra(ExhibitionDiscussActivity.COMMENTS_TYPE, 0)) }).setup().get()
        discuss.findViewById<EditText>(R.id.et_comment).setText("好看")
        discuss.findViewById<View>(R.id.btn_submit).performClick()
        // The session is logged out by AppConfig.clear at the start of this test.
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" } // the server's answer (405), logged out
        // While logged out, the feedback button opens LoginActivity; after loginAtStub the same
        // button opens FeedbackActivity.
        opens(LoginActivity::class.java) { d.findViewById<View>(R.id.tv_suggest).performClick() }
        loginAtStub()
        assertEquals("展品_青铜方尊", opens(FeedbackActivity::class.java) { d.findViewById<View>(R.id.tv_suggest).performClick() }
                .getStringExtra(FeedbackActivity.FEEDBACK_TYPE))
        d.findViewById<View>(R.id.tv_collect).performClick()
        waitFor { text(R.id.tv_collect) == "已收藏" }
        d.findViewById<View>(R.id.ivRight).performClick()
        d.dialogView().findViewById<View>(R.id.shareCopy).performClick()
        // The copy entry of the share dialog puts the share link on the clipboard, read back here
        // as its first item.
        val clip = (d.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertTrue(clip.endsWith("exhibit/share_link?p=a&exhibit_id=1"))
    }

    /** The login above stays in the preferences otherwise */
    @After
    fun loggedOut() = AppConfig.clear()
}
