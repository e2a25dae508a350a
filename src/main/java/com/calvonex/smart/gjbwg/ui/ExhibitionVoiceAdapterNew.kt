/*
 * Binds ExhibitAudio rows with a position number, name, duration and listen count, and marks the
 * row whose exhibit_id equals exhibitId as current. updatIsPlayingId sets that id and the play
 * flag and rebinds all rows. In doing so, convert colours the current row and stores its time
 * view. updatePlayTime later writes progress into that view and into playTime. On rebind, a paused
 * current row shows playTime, while a playing one shows the animated icon and its full duration.
 */
package com.calvonex.smart.gjbwg.ui

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.ExhibitAudio

class ExhibitionVoiceAdapterNew(val id: Int = R.layout.item_voice_main) : BaseQuickAdapter<ExhibitAudio, BaseViewHolder>(id) {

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
        // The tag lets updatePlayTime tell whether a recycled view still belongs to the current
        // row.
        timeTextView.tag = item.exhibit_id

        if (item.exhibit_id == exhibitId) {
            mTimeTextView = timeTextView
            if (Build.VERSION.SDK_INT >= 23) {
                titleTextView.setTextColor(mContext.getColor(R.color.sel_color))
            }
            // The number takes sel_color only while playing; when paused it returns to sel_normal,
            // though the title stays highlighted.
            if (isPlaying) {
                if (Build.VERSION.SDK_INT >= 23) {
                    numText.setTextColor(mContext.getColor(R.color.sel_color))
                }
                Glide.with(mContext).load(R.drawable.gf_play).into(playImage)
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    numText.setTextColor(mContext.getColor(R.color.sel_normal))
                }
                timeTextView.text = playTime
                playImage.setImageResource(R.mipmap.img_play)
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                numText.setTextColor(mContext.getColor(R.color.sel_normal))
            }
            timeTextView.text = item.audio_time.toString()
            if (Build.VERSION.SDK_INT >= 23) {
                titleTextView.setTextColor(mContext.getColor(R.color.common_black))
            }
            playImage.setImageResource(R.mipmap.img_play)
        }

        // Numbers count from one: layoutPosition 0 shows 1 and 9 shows 10.
        numText.text = (helper.layoutPosition + 1).toString()
        // Final time text: for audio_time 75, a non-current row gets getTimeByInt(75), that is
        // 75000 ms formatted, while a paused current row shows playTime.
        timeTextView.text = if (item.exhibit_id == exhibitId && !isPlaying) playTime else getTimeByInt(item.audio_time.toInt())
        titleTextView.text = item.exhibit_name
        visitNum.text = item.listen_num.toString()
        // INVISIBLE rather than GONE, so a zero count still keeps its space in the row.
        if (item.listen_num == 0) {
            visitNum.visibility = View.INVISIBLE

        } else {
            visitNum.visibility = View.VISIBLE

        }
    }

    fun getTimeByInt(time: Int): String {
        return ControllerUtil.stringForTime(time * 1000L)

    }


    fun updatePlayTime(time: String) {
        // Until a selected row has been bound, or while its view shows another row, the time is
        // dropped and playTime stays as it was.
        if (this::mTimeTextView.isInitialized && mTimeTextView.tag == exhibitId) {
            mTimeTextView.text = time
            playTime = time
        }

    }


    /**
     * Call this before sending progress, since updatePlayTime only writes to a time view bound
     * during this rebind.
     */
    fun updatIsPlayingId(id: Int, isplay: Boolean = true) {
        isPlaying = isplay
        exhibitId = id
        notifyDataSetChanged()
    }
}
