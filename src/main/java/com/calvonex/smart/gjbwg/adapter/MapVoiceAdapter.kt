/*
 * Lists map exhibits with a running number and marks the current audio exhibit. changePlay stores
 * that exhibit's id and play state and redraws all rows.
 */
package com.calvonex.smart.gjbwg.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.MapExhibitBean

class MapVoiceAdapter : BaseQuickAdapter<MapExhibitBean, BaseViewHolder>(R.layout.item_map_voice) {


    private var isPlaying: Boolean = false
    /**
     * -1 means no exhibit is current yet, as long as no exhibit uses that id.
     */
    private var exhibitId: Int = -1

    override fun convert(helper: BaseViewHolder, item: MapExhibitBean) {
        // Numbers start at 1, so the row at position 2 reads 3 followed by the name.
        helper.setText(R.id.tvTitle, "${helper.adapterPosition + 1}" + "  " + item.exhibit_name)

        if (item.exhibit_id == exhibitId)
            helper.setTextColor(R.id.tvTitle, mContext.resources.getColor(R.color.guide_extion_playing))
        else
            helper.setTextColor(R.id.tvTitle, mContext.resources.getColor(R.color.cm_black_p))


        // Only the current exhibit shows the animated icon, and only while playing. Otherwise the
        // static icon is put back and hidden so a recycled row does not keep the animation.
        if (item.exhibit_id == exhibitId) {
            if (isPlaying) {
                Glide.with(mContext).load(R.drawable.gf_play).into(helper.getView<ImageView>(R.id.imgIVoice))
                helper.setVisible(R.id.imgIVoice, true)
            } else {
                helper.setVisible(R.id.imgIVoice, false)
                helper.getView<ImageView>(R.id.imgIVoice).setImageResource(R.mipmap.img_play)
            }
        } else {
            helper.getView<ImageView>(R.id.imgIVoice).setImageResource(R.mipmap.img_play)
            helper.setVisible(R.id.imgIVoice, false)
        }

    }

    fun changePlay(exhibitId: Int, playing: Boolean) {
        this.exhibitId = exhibitId
        this.isPlaying = playing
        this.notifyDataSetChanged()
    }
}
