/*
 * Receives the visitor's position reports as a PositionBean and drives MapDetailsActivity from
 * them. A report from an exhibition other than the activity's exhibitionId may raise a dialog that
 * lets the user stay or switch. Switching tears down the map and fetches data for the new
 * exhibition. A report inside the current exhibition zooms the map in if needed, centres and
 * highlights the reported exhibit, and prepares its audio on HDExoPlayer. The callback shares
 * mVoiceData and curPlayPos with the activity and the mark click listener, and the isShow flag
 * with the activity.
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

class MapDetailsPositionCallback(private val activity: MapDetailsActivity) : HttpCallback<PositionBean>() {
    override fun onSuccess(t: PositionBean) {
        // The base handling runs first, before any view changes.
        super.onSuccess(t)
        // When INFO logging is enabled for the activity's tag, logs the reported exhibition and
        // exhibit ids next to the EXHIBITIONID intent extra, which defaults to 1.
        if (Log.isLoggable(activity.loggerTag,Log.INFO)){
            Log.i(activity.loggerTag,"${t.exhibition_id}==========${t.exhibit_id}====${activity.intent.getIntExtra(MapDetailsActivity.EXHIBITIONID,1)}")
        }
        if (activity.exhibitionId != t.exhibition_id) {
            // Showing the dialog clears isShow, and after the user picks tvGoon it stays false, so
            // later reports from another exhibition bring no dialog.
            if (activity.isShow) {
                activity.isShow = false
                // The dialog cannot be dismissed by touching outside it, so the user must pick one
                // of the two buttons.
                NiceDialog.init().setLayoutId(R.layout.dialog_map_change_exhibition)
                        .setConvertListener(object : ViewConvertListener() {
                            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                                holder.getView<TextViewBiao>(R.id.tvGoon).setOnClickListener {
                                    dialog.dismiss()
                                    activity.isShow = false
                                }
                                holder.getView<TextViewBiao>(R.id.tvLeave).setOnClickListener {
                                    // Leaving sets isShow back to true, so a later report from yet
                                    // another exhibition can prompt again. It then clears both
                                    // mark layers and the tiles before loading the new
                                    // exhibition's data.
                                    activity.isShow = true
                                    dialog.dismiss()
                                    activity.removeMark()
                                    activity.removeBigMark()
                                    activity.destroyTile()
                                    activity.exhibitionId = t.exhibition_id
                                    activity.getData(activity.exhibitionId)
                                }
                            }
                        })
                        .setDimAmount(0.5f)
                        .setMargin(20)
                        .setOutCancel(false)
                        .show(activity.supportFragmentManager)
            }
        } else {
            // While tileView is null, a same-exhibition report changes nothing.
            activity.tileView?.let { view ->
                if (view.getScale() < 2.0) {
                    activity.removeMark()
                    activity.addMark(5)
                    if (activity.tileView != null)
                        activity.tileView!!.setScale(2.1f)
                }

                // pos defaults to 0 and the last entry with the reported exhibit_id wins, so an
                // unknown exhibit id falls back to the first exhibit.
                var pos = 0
                for (i in 0 until activity.mVoiceData.size) {
                    if (t.exhibit_id == activity.mVoiceData[i].exhibit_id) {
                        pos = i
                    }
                }
                // The slide and a second addBigMark run 200 ms later, using the pos captured now.
                // The list is checked for emptiness again when the delay ends.
                view.postDelayed({
                    if (activity.mVoiceData.isNotEmpty()) {
                        activity.tileView!!.slideToAndCenter(activity.mVoiceData[pos].x, activity.mVoiceData[pos].y)
                        activity.addBigMark(activity.mVoiceData[pos])
                    }
                }, 200)
                activity.curPlayPos = pos
                // With no exhibits loaded, the rest of this block is skipped, but curPlayPos has
                // already been set to 0.
                if (activity.mVoiceData.isEmpty()) return@let
                // The big mark is replaced immediately, and the delayed task adds it again after
                // the slide.
                activity.removeBigMark()
                activity.addBigMark(activity.mVoiceData[activity.curPlayPos])
                activity.setText()
                // As with a mark tap, an exhibit without audio gets the conNone panel and the
                // player is left untouched.
                if (activity.mVoiceData[activity.curPlayPos].audio.isNullOrBlank()) {
                    activity.findViewById<ConstraintLayout>(R.id.bottom).setVisibility(View.GONE)
                    activity.findViewById<ConstraintLayout>(R.id.conNone).setVisibility(View.VISIBLE)
                } else {
                    setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                    setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                    activity.findViewById<ConstraintLayout>(R.id.bottom).setVisibility(View.VISIBLE)
                    activity.findViewById<ConstraintLayout>(R.id.conNone).setVisibility(View.GONE)
                    // Unlike a mark tap, the previous track is not paused and the seek bar is not
                    // reset before prepare. isListenSet() still decides both the prepare flag and
                    // the icon.
                    if (isListenSet()) {
                        HDExoPlayer.prepare(MusicTrack(activity.mVoiceData[activity.curPlayPos].exhibit_id,activity.mVoiceData[activity.curPlayPos].exhibit_name,activity.mVoiceData[activity.curPlayPos].audio, -1,true)
                                , true)
                        activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.icon_map_play)
                    } else {
                        HDExoPlayer.prepare(MusicTrack(activity.mVoiceData[activity.curPlayPos].exhibit_id,activity.mVoiceData[activity.curPlayPos].exhibit_name,activity.mVoiceData[activity.curPlayPos].audio, -1,true)
                                , false)
                        activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.icon_map_pause)
                    }

                }
                // Both adapters receive the player's current track id, which stays unchanged when
                // the exhibit has no audio.
                activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)

            }
        }
    }

    /**
     * Adds nothing beyond HttpCallback's own error handling.
     */
    override fun onError(vararg msg: String?) {
        super.onError(*msg)
    }

}
