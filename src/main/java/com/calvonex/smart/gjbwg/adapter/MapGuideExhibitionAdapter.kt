/*
 * Shows exhibition halls on the map page and mirrors one shared playback state: playId, isPlay and
 * the two time strings apply only to the row whose eg_id equals playId. The page pushes state in
 * through the notify methods, each of which rebinds every row.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.bean.ExhibitionBeans
import com.calvonex.smart.gjbwg.tool.loadRoundImage

/**
 * 地图上的展厅讲解：点播放回调 call（播放状态由页面交给 notifyPlay/notifyTime/notifyEnd），点关闭回调 close
 */
class MapGuideExhibitionAdapter(val call: Callback<ExhibitionBeans>, val close: Callback<Int>) :
        BaseQuickAdapter<ExhibitionBeans, BaseViewHolder>(R.layout.item_map_guide_exhibition) {
    /**
     * -1 means no row is marked as playing.
     */
    private var playId = -1
    private var isPlay = false
    private var timeCurrent = "00:00"
    private var timeTotal = "00:00"

    override fun convert(helper: BaseViewHolder, item: ExhibitionBeans) {
        helper.setText(R.id.tvTitle, item.eg_name)
        helper.getView<ImageView>(R.id.ivImg).loadRoundImage(mContext, R.mipmap.ic_default_home_exhall, item.img, 155, 210)
        val playing = item.eg_id == playId
        helper.getView<ImageView>(R.id.ivPlay).setImageResource(if (playing && isPlay) R.mipmap.ic_pauce else R.mipmap.ic_play)
        // The marked row shows current/total even while paused; other rows show their own
        // audios_time.
        helper.setText(R.id.tvTime, if (playing) "$timeCurrent/$timeTotal" else item.audios_time)
        helper.getView<ImageView>(R.id.ivPlay).setOnClickListener { call.call(item) }
        // Passes the position at click time, not bind time, so it stays right after rows above are
        // removed.
        helper.getView<ImageView>(R.id.ivClose).setOnClickListener { close.call(helper.adapterPosition) }
    }

    fun notifyPlay(egId: Int, play: Boolean) {
        playId = egId
        isPlay = play
        notifyDataSetChanged()
    }

    //current/total 为 "mm:ss"，currentTime/totalTime 为毫秒
    fun notifyTime(current: String, total: String, currentTime: Int, totalTime: Int) {
        timeCurrent = current
        timeTotal = total
        notifyDataSetChanged()
    }

    /**
     * Same as notifyPlay but also rewinds the shown current time to 00:00, keeping timeTotal.
     */
    fun notifyEnd(egId: Int, play: Boolean) {
        playId = egId
        isPlay = play
        timeCurrent = "00:00"
        notifyDataSetChanged()
    }
}
