/*
 * Binds ExhibitAudio rows as a numbered list with one current row chosen by exhibitId.
 * updatIsPlayingId sets the id and the play flag and rebinds all rows. convert highlights that row
 * and keeps its time view. updatePlayTime then writes progress into that view and into playTime.
 * The listen count is shown even when it is zero, since its visibility is never changed here.
 */
package com.calvonex.smart.gjbwg.ui

import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitAudio

class ExhibitionVoiceMainAdapter(val id: Int = R.layout.item_voice_main) :
        BaseQuickAdapter<ExhibitAudio, BaseViewHolder>(id) {

    /**
     * -1 means no current row, unless some item's exhibit_id is also -1.
     */
    private var exhibitId = -1
    private var isPlaying = true
    private lateinit var mSelHolder: BaseViewHolder

    private var mPlayImage: TextView? = null
    private lateinit var mTimeTextView: TextView
    private var playTime = ""

    override fun convert(helper: BaseViewHolder, item: ExhibitAudio) {

        val numText = helper.getView<TextView>(R.id.tv_num)

        val titleTextView = helper.getView<TextView>(R.id.tv_exhibit_name)
        val visitNum = helper.getView<TextView>(R.id.tv_exhibit_visit_num)
        val timeTextView = helper.getView<TextView>(R.id.tv_exhibit_time)
        val playImage = helper.getView<ImageView>(R.id.iv_play_image)
        helper.addOnClickListener(R.id.iv_play_image)
        timeTextView.tag = item.exhibit_id

        if (item.exhibit_id == exhibitId) {
            mTimeTextView = timeTextView
            // Both title and number take sel_color on the current row, whether it is playing or
            // paused.
            if (Build.VERSION.SDK_INT >= 23) {
                titleTextView.setTextColor(mContext.getColor(R.color.sel_color))
                numText.setTextColor(mContext.getColor(R.color.sel_color))
            }
            if (isPlaying) {
                Glide.with(mContext).load(R.drawable.gf_play).into(playImage)
            } else {
                timeTextView.text = playTime
                playImage.setImageResource(R.mipmap.img_play)
            }
        } else {
            // Non-current rows reset colours and icon here, which a recycled view needs since it
            // may last have shown the current row.
            timeTextView.text = item.audio_time.toString()
            if (Build.VERSION.SDK_INT >= 23) {
                titleTextView.setTextColor(mContext.getColor(R.color.common_black))
                numText.setTextColor(mContext.getColor(R.color.sel_normal))
            }
            playImage.setImageResource(R.mipmap.img_play)
        }

        numText.text=(helper.layoutPosition+1).toString()
        // A paused current row keeps playTime; otherwise audio_time, for example 75, becomes
        // getTimeByInt(75).
        if (item.exhibit_id != exhibitId || isPlaying) {
            timeTextView.text = getTimeByInt(item.audio_time.toInt())
        }
        titleTextView.text = item.exhibit_name
        visitNum.text = item.listen_num.toString()

    }

    /**
     * Multiplies in Long, so seconds become milliseconds without Int overflow: 75 gives 75000L.
     */
    fun getTimeByInt(time: Int): String {
        return ControllerUtil.stringForTime(time * 1000L)

    }


    fun updatePlayTime(time: String) {
        // Does nothing until a selected row has been bound, or while its view shows another row.
        if (this::mTimeTextView.isInitialized && mTimeTextView.tag == exhibitId) {
            mTimeTextView.text = time
            playTime = time
        }

    }


    fun updatIsPlayingId(id: Int, isplay: Boolean = true) {
        isPlaying = isplay
        exhibitId = id
        notifyDataSetChanged()
    }


}
