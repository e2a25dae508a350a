/*
 * Handles the server's answer saying which exhibition and exhibit the visitor is at, and updates
 * GuideExhibitionMapActivity to match. When the exhibition differs from the one shown, it may
 * prompt the user to switch; leaving clears the marks and tile map, adopts the new exhibitionId
 * and reloads through getData(). When it is the same exhibition, the map is zoomed in if needed
 * and centred on the reported exhibit after a short delay. That exhibit then becomes curPlayPos,
 * with its audio prepared or the no-audio panel shown. All work reads and writes state held on the
 * activity.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.basic.http.HttpCallback
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.PositionBean
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

class PositionCallback(
        private val activity: GuideExhibitionMapActivity
) : HttpCallback<PositionBean>() {


    override fun onSuccess(t: PositionBean) {
        super.onSuccess(t)
        if (Log.isLoggable(activity.loggerTag, Log.INFO))
            // The intent value falls back to 1 when the EXHIBITIONID extra is absent; it is only
            // logged, never compared.
            Log.i(activity.loggerTag, t.exhibition_id.toString() + "==========" + t.exhibit_id + "====" + activity.intent.getIntExtra(MapDetailsActivity.EXHIBITIONID, 1))
        if (activity.exhibitionId != t.exhibition_id) {
            // isShow gates the prompt. Showing the prompt clears it; "Go on" keeps it clear, so
            // later responses for another exhibition stop prompting. "Leave" sets it back.
            if (activity.isShow) {
                activity.isShow = false
                // The dialog cannot be closed by tapping outside it, so the user must choose one
                // of the two buttons.
                NiceDialog.init()
                        .setLayoutId(R.layout.dialog_map_change_exhibition)
                        .setConvertListener(object : ViewConvertListener() {
                            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                                holder.getView<TextViewBiao>(R.id.tvGoon).setOnClickListener {
                                    dialog.dismiss()
                                    activity.isShow = false
                                }
                                holder.getView<TextViewBiao>(R.id.tvLeave).setOnClickListener {
                                    activity.isShow = true
                                    dialog.dismiss()
                                    // Old marks and tiles are removed before exhibitionId is
                                    // switched to the reported one, so getData() reloads into an
                                    // empty map.
                                    activity.removeMark()
                                    activity.removeBigMark()
                                    activity.destroyTile()
                                    activity.exhibitionId = t.exhibition_id
                                    activity.getData()
                                }
                            }
                        })
                        .setDimAmount(0.5f)
                        .setMargin(20)
                        .setOutCancel(false)
                        .show(activity.supportFragmentManager)
            }
        } else {
            // Without a tile map there is nothing to centre on, so the response is ignored.
            if (activity.tileView == null) return
            // Example: at scale 1.0 the marks are rebuilt at level 5 and scale becomes 2.1; at
            // exactly 2.0 nothing changes.
            if (activity.tileView!!.scale < 2.0) {
                activity.removeMark()
                activity.addMark(5)
                activity.tileView?.scale = 2.1f
            }
            // i defaults to 0, so an exhibit id missing from mVoiceData selects the first entry;
            // with duplicates the last match wins.
            var i = 0
            for (index in 0 until activity.mVoiceData.size) {
                if (t.exhibit_id == activity.mVoiceData[index].exhibit_id) {
                    i = index
                }
            }
            // The slide runs 200 ms later and checks mVoiceData again, since the list may change
            // before then; it adds the big mark once more at that point.
            activity.tileView?.postDelayed({
                if (!activity.mVoiceData.isEmpty()) {
                    activity.tileView!!.slideToAndCenter(activity.mVoiceData[i].x.toDouble(), activity.mVoiceData[i].y.toDouble())
                    activity.addBigMark(activity.mVoiceData[i])
                }}, 200)
            // Returning here still leaves the delayed block scheduled; that block checks for an
            // empty list itself.
            if (activity.mVoiceData.isEmpty()) return
            activity.curPlayPos=i
            // The previous big mark is removed before the reported exhibit's mark is added.
            activity.removeBigMark()
            activity.addBigMark(activity.mVoiceData[activity.curPlayPos])
            activity.setText()
            // Without audio, the no-audio panel replaces the player panel and the player is not
            // touched.
            if (activity.mVoiceData[activity.curPlayPos].audio.isNullOrBlank()) {
                activity.findViewById<ConstraintLayout>(R.id.bottom).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.conNone).visibility = View.VISIBLE
            } else {
                setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                activity.findViewById<ConstraintLayout>(R.id.bottom).visibility = View.VISIBLE
                activity.findViewById<ConstraintLayout>(R.id.conNone).visibility = View.GONE
                // Both branches prepare the same track and differ only in the flag passed to
                // prepare and in the icon shown.
                if (isListenSet()) {
                    HDExoPlayer.prepare(MusicTrack(activity.mVoiceData[activity.curPlayPos].exhibit_id, activity.mVoiceData[activity.curPlayPos].exhibit_name, activity.mVoiceData[activity.curPlayPos].audio, -1, true), true)
                    activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.icon_map_play)
                } else {
                    HDExoPlayer.prepare(MusicTrack(activity.mVoiceData[activity.curPlayPos].exhibit_id, activity.mVoiceData[activity.curPlayPos].exhibit_name, activity.mVoiceData[activity.curPlayPos].audio, -1, true), false)
                    activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.icon_map_pause)
                }
            }
            // Adapters get the id the player reports now, which after a no-audio exhibit is still
            // the earlier track.
            activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
            activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
        }
    }

    /**
     * Only delegates to HttpCallback; nothing on the activity changes when the request fails.
     */
    override fun onError(vararg msg: String?) {
        super.onError(*msg)
    }
}
