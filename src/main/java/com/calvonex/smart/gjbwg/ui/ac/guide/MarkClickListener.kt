/*
 * Responds to a click on the view bound to one MapExhibitBean by reading and updating state held
 * on GuideExhibitionMapActivity: mVoiceData, curPlayPos, currentScale, tileView and the two
 * adapters. Clicking the exhibit whose id matches HDExoPlayer's current track only reopens the
 * bottom panel if it was hidden, then redraws the big mark and reframes the map. Clicking any
 * other exhibit selects it, zooms or frames the map, and then either shows the no-audio panel or
 * resets the seek bar and prepares its audio. Both paths end with activity.setText().
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.bean.MapExhibitBean
import com.calvonex.smart.gjbwg.view.TimeProgressView

/**
 * One instance per exhibit; each click compares bean.exhibit_id with the id HDExoPlayer reports
 * for its current track.
 */
class MarkClickListener(
        private val bean: MapExhibitBean,
        private val activity: GuideExhibitionMapActivity,
        private val scale: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {

        if (bean.exhibit_id == HDExoPlayer.getCurrentTrackId()) {//点击正在播放的
            // When the panel is already visible nothing changes here except the final setText
            // call.
            if (activity.findViewById<ConstraintLayout>(R.id.bottom).visibility == View.GONE) {
                activity.findViewById<ConstraintLayout>(R.id.bottom).visibility = View.VISIBLE
                activity.findViewById<ConstraintLayout>(R.id.conNone).visibility = View.GONE

                // The last matching entry wins; if no entry matches, curPlayPos keeps its previous
                // value and the lines below use that exhibit.
                for (index in 0 until activity.mVoiceData.size) {
                    if (activity.mVoiceData[index].exhibit_id == bean.exhibit_id) {
                        activity.curPlayPos = index
                    }
                }

                activity.addBigMark(activity.mVoiceData[activity.curPlayPos])
                setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                activity.frameTo(activity.mVoiceData[activity.curPlayPos].x.toDouble(), activity.mVoiceData[activity.curPlayPos].y.toDouble())
            }
        } else {//点击不是正在播放的
            // The body runs once for every entry with the tapped id, so duplicate ids in
            // mVoiceData repeat the whole selection and playback setup.
            for (index in 0 until activity.mVoiceData.size) {
                if (activity.mVoiceData[index].exhibit_id != HDExoPlayer.getCurrentTrackId() && bean.exhibit_id == activity.mVoiceData[index].exhibit_id) {
                    activity.findViewById<ConstraintLayout>(R.id.bottom).visibility = View.VISIBLE
                    activity.curPlayPos = index
                    // Below level 2 the map is set to scale 0.8, marks are rebuilt for level 2 and
                    // the view slides to the exhibit; at level 2 or higher only frameTo recentres
                    // it.
                    if (activity.currentScale<2){
                        activity.tileView!!.scale = 0.8f
                        activity.currentScale = 2
                        activity.addMark(activity.currentScale)
                        activity.tileView?.slideToAndCenterWithScale(activity.mVoiceData[activity.curPlayPos].x.toDouble(),activity.mVoiceData[activity.curPlayPos].y.toDouble(),0.8f)
                    }else{
                        activity.frameTo(activity.mVoiceData[activity.curPlayPos].x.toDouble(), activity.mVoiceData[activity.curPlayPos].y.toDouble())
                    }
                    activity.addBigMark(activity.mVoiceData[activity.curPlayPos])

                    // An exhibit without audio shows the conNone panel and leaves the player
                    // untouched, so the adapters below still receive the previous track id.
                    if (activity.mVoiceData[activity.curPlayPos].audio.isNullOrBlank()) {
                        activity.findViewById<ConstraintLayout>(R.id.bottom).visibility = View.GONE
                        activity.findViewById<ConstraintLayout>(R.id.conNone).visibility = View.VISIBLE
                    } else {
                        setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                        setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                        activity.findViewById<ConstraintLayout>(R.id.bottom).visibility = View.VISIBLE
                        activity.findViewById<ConstraintLayout>(R.id.conNone).visibility = View.GONE
                        // The old track is paused and the current id cleared to -1 before the new
                        // track is prepared; the seek bar restarts at 0 with audio_time as its
                        // total.
                        HDExoPlayer.pause()
                        HDExoPlayer.setCurrentTrackId(-1)
                        activity.findViewById<TimeProgressView>(R.id.seekBar).setmCurrentTime(0)
                        activity.findViewById<TimeProgressView>(R.id.seekBar).setmTotalTime(activity.mVoiceData[activity.curPlayPos].audio_time.toInt())
                        activity.hideFloatView()
                        // The isListenSet() result is passed to prepare and also picks the icon:
                        // true shows icon_map_play, false shows icon_map_pause.
                        HDExoPlayer.prepare(MusicTrack(activity.mVoiceData[activity.curPlayPos].exhibit_id, activity.mVoiceData[activity.curPlayPos].exhibit_name, activity.mVoiceData[activity.curPlayPos].audio, -1, true), isListenSet())
                        activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(if (isListenSet()) R.mipmap.icon_map_play else R.mipmap.icon_map_pause)
                    }
                    // Both lists are told whatever id the player reports after the steps above.
                    activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                    activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                }
            }
        }
        activity.setText()
    }
}
