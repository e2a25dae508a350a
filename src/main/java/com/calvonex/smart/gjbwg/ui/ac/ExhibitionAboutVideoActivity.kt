/*
 * Shows the related videos held in the shared ExhibitionDetailActivity.ABOUT_VIDEO list, so that
 * list has to be filled before this screen opens. The first video appears as a large rounded cover
 * with its title, and the rest fill a two-column grid. Tapping the cover or a grid item opens
 * VideoActivity with that video's path. When the list is empty, only the back button and title are
 * set.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.basic.base.getAllPath
import com.calvonex.basic.extend.loadRoundCornerImageByActivity
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Video
import com.calvonex.smart.gjbwg.ui.ExhibitionVideoAdapter

import kotlinx.android.synthetic.main.activity_exhibition_aboutvideo.*

class ExhibitionAboutVideoActivity : BaseActivity() {

    // Assigned only after the empty check, so it stays uninitialised when there are no videos.
    private lateinit var mVideo: List<Video>
    private val mAdapter = ExhibitionVideoAdapter(R.layout.item_video_detail)

    override fun getLayoutId(): Int {
        return R.layout.activity_exhibition_aboutvideo
    }


    override fun initUIData() {

        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "相关视频"

        // Returning here skips the count label, the cover and the grid setup.
        if (ExhibitionDetailActivity.ABOUT_VIDEO.isEmpty()) {
            return
        }

        mVideo = ExhibitionDetailActivity.ABOUT_VIDEO

        // The count includes the large first video as well as the grid items.
        tvRight.text = "共${mVideo.size}件"
        tvRight.visibility = View.VISIBLE
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.top_right))
        // The first video is shown large, the rest go into the grid below
        if (!mVideo.isEmpty()) {
            val video = mVideo[0]
            val imgUrl = getAllPath(video.cover)
            iv_video.loadRoundCornerImageByActivity(this, imgUrl)
            tv_title.text = video.video_name
            iv_video.setOnClickListener {
                val path = video.path
                VideoActivity.open(this, path)
            }
        }
        rv_video_exhibit.layoutManager = GridLayoutManager(this, 2)
        rv_video_exhibit.adapter = mAdapter
        // The grid gets items from index 1 to the end, so 4 videos give a grid of 3; with a single
        // video the grid stays empty and no click listener is set.
        if (mVideo.size > 1) {
            mAdapter.setNewData(mVideo.subList(1, mVideo.size))
            mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // Adapter position 0 is the second video in mVideo, because the first is shown
                    // as the cover.
                    val bean = mAdapter.data[position]
                    val path = bean.path
                    VideoActivity.open(this@ExhibitionAboutVideoActivity, path)

                }

            })
        }

    }

}
