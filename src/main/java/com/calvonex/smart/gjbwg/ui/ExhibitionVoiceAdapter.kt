/*
 * Binds Audio rows in a list where at most one row, the one whose ega_id equals exhibitId, is
 * marked as current. updatIsPlayingId sets that id and the play flag, then rebinds every row.
 * During that rebind, convert highlights the matching row and keeps its time view in
 * mTimeTextView. updatePlayTime then writes progress into that view and saves it in playTime. A
 * paused current row shows playTime again whenever it is rebound.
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
import com.calvonex.smart.gjbwg.bean.Audio

class ExhibitionVoiceAdapter(val id: Int = R.layout.item_voice) : BaseQuickAdapter<Audio, BaseViewHolder>(id) {



    /**
     * -1 selects no row, unless some item's ega_id is also -1.
     */
    private var exhibitId = -1
    private var isPlaying = true
    private lateinit var mSelHolder: BaseViewHolder

    private var mPlayImage: TextView? = null
    private lateinit var mTimeTextView: TextView
    private var playTime = ""
    override fun convert(helper: BaseViewHolder, item: Audio) {
        val numText = helper.getView<ImageView>(R.id.tv_num)
        val titleTextView = helper.getView<TextView>(R.id.tv_exhibit_name)
        val visitNum = helper.getView<TextView>(R.id.tv_exhibit_visit_num)
        val timeTextView = helper.getView<TextView>(R.id.tv_exhibit_time)
        val playImage = helper.getView<ImageView>(R.id.iv_play_image)
        helper.addOnClickListener(R.id.iv_play_image)
        // The tag lets updatePlayTime tell whether a recycled view still belongs to the selected
        // row.
        timeTextView.tag = item.ega_id

        if (item.ega_id == exhibitId) {
            mTimeTextView = timeTextView
            // Context.getColor needs API 23; below it the title keeps whatever colour the reused
            // view last had.
            if (Build.VERSION.SDK_INT  >= 23) {
                titleTextView.setTextColor(mContext.getColor(R.color.sel_color))
            }
            if (isPlaying) {
                // A playing row shows the gf_play drawable through Glide instead of the static
                // play icon.
                Glide.with(mContext).load(R.drawable.gf_play).into(playImage)
            } else {
                timeTextView.text=playTime
                playImage.setImageResource(R.mipmap.img_play)
            }
        } else {
            timeTextView.text=item.audio_time.toString()
            if (Build.VERSION.SDK_INT  >= 23) {
                titleTextView.setTextColor(mContext.getColor(R.color.common_black))
            }

            playImage.setImageResource(R.mipmap.img_play)
        }
        // Only positions 0 to 2 get a rank image; later rows clear numText.
        if (helper.layoutPosition == 0){
            numText.setImageResource(R.mipmap.ic_01)
        }else if (helper.layoutPosition == 1){
            numText.setImageResource(R.mipmap.ic_02)
        }else if (helper.layoutPosition == 2){
            numText.setImageResource(R.mipmap.ic_03)
        }else{
            numText.setImageDrawable(null)
        }

        // Settles the time text: a non-selected row, or a selected row that is playing, shows its
        // formatted duration, while a paused selected row keeps the playTime set above.
        if (item.ega_id != exhibitId || isPlaying) timeTextView.text=getTimeByInt(item.audio_time)
        titleTextView.text=item.audio_name
        visitNum.text=item.listen_num.toString()
        if (item.listen_num==0){
            visitNum.visibility= View.INVISIBLE

        }else{
            visitNum.visibility= View.VISIBLE

        }
    }

    /**
     * Multiplies in Long, so seconds become milliseconds without Int overflow: 75 gives 75000L.
     */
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
     * Rebinding every row resets the old selected row and sets mTimeTextView for the new one, so
     * call this before updatePlayTime.
     */
    fun  updatIsPlayingId(id: Int, isplay: Boolean = true) {
        isPlaying = isplay
        exhibitId = id
        notifyDataSetChanged()
    }
}
