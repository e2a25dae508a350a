/*
 * Shows a lecture review screen built from the LectureListBean passed under the "data" extra. It
 * fills the title, date, time and cover image, and shows the video button only when a video URL
 * exists. It then requests the lecture detail for the item's c_id. LectureDetailCallback handles
 * the response by writing straight into this activity's views, so the layout and item must be
 * ready before the request goes out.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.view.View
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.LectureListBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.loadImage
import com.calvonex.smart.gjbwg.ui.ac.X5WebActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_lecture_detail.*
import org.jetbrains.anko.startActivity

class LectureDetailActivity : BaseActivity() {
    lateinit var item: LectureListBean


    override fun getLayoutId(): Int {
        return R.layout.activity_lecture_detail
    }

    override fun initUIData() {
        try {
            // If the extra is missing or of another type, the cast throws and the screen closes,
            // returning before anything reads the unassigned lateinit item.
            item = intent.getSerializableExtra("data") as LectureListBean
        } catch (e: Exception) {
            finish()
            return
        }


        //初始化其它数据
        tvTitle.text = "讲座回顾"
        ivLeft.setOnClickListener { finish() }


        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        tvtitle.text = item.title
        speak_date.text = item.speak_date
        speak_time.text = item.speak_time

        video_img.loadImage(this, R.mipmap.ic_default_home_banner, item.video_img, 690, 388)

        // The button is hidden for both a null and an empty URL, so a click can only happen when a
        // URL is present.
        if (item.video_url.isNullOrEmpty()) {
            tvVideo.visibility = View.GONE
        } else {
            tvVideo.visibility = View.VISIBLE
        }

        // Opens the web activity with the video address passed under the key "URL".
        tvVideo.setOnClickListener { startActivity<X5WebActivity>("URL" to item.video_url) }

        getNetData(item.c_id)
    }


    private fun getNetData(c_id: Int) {
        HttpManager.getClassroomIntroDetail(HttpSubscriber(LectureDetailCallback(activity = this), lifecycle), c_id)
    }


}
