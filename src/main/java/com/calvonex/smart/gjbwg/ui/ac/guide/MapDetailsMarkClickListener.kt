/*
 * Handles a tap on an exhibit marker of the guide map in MapDetailsActivity, reading and writing
 * the activity's mVoiceData list, curPlayPos index and currentScale. Tapping the exhibit whose
 * track is already current only reopens a hidden bottom panel. Tapping another exhibit moves the
 * map to it and highlights it, and when it has audio, prepares its track on HDExoPlayer. Both
 * paths end by refreshing the activity's text through setText.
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

class MapDetailsMarkClickListener(private val bean: MapExhibitBean, private val activity: MapDetailsActivity, private val scale: Int, private val px: Int) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // Branch on whether the tapped exhibit is the one HDExoPlayer already holds as its current
        // track.
        if (bean.exhibit_id == HDExoPlayer.getCurrentTrackId()) {
            // If the panel is already visible, nothing in this branch runs, and only setText at
            // the end takes effect.
            if (activity.findViewById<ConstraintLayout>(R.id.bottom).getVisibility() == View.GONE) {
                activity.findViewById<ConstraintLayout>(R.id.bottom).setVisibility(View.VISIBLE)
                activity.findViewById<ConstraintLayout>(R.id.conNone).setVisibility(View.GONE)
                // Each match overwrites curPlayPos, so with duplicate ids the last entry wins.
                // With no match, curPlayPos keeps its earlier value, which the next lines then
                // display, so it must index a valid mVoiceData entry.
                for (i in 0 until activity.mVoiceData.size) {
                    if (activity.mVoiceData[i].exhibit_id == bean.exhibit_id) {
                        activity.curPlayPos = i
                    }
                }
                activity.addBigMark(activity.mVoiceData[activity.curPlayPos])
                setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                activity.frameTo(activity.mVoiceData[activity.curPlayPos].x, activity.mVoiceData[activity.curPlayPos].y)
            }
        } else {
            for (i in 0 until activity.mVoiceData.size) {
                // The first test is already implied, because this branch knows the bean's id
                // differs from the current track. The body therefore runs for every entry whose id
                // equals the bean's, once per duplicate.
                if (activity.mVoiceData[i].exhibit_id != HDExoPlayer.getCurrentTrackId() && bean.exhibit_id == activity.mVoiceData[i].exhibit_id) {
                    activity.findViewById<ConstraintLayout>(R.id.bottom).setVisibility(View.VISIBLE)
                    activity.curPlayPos = i
                    // Below zoom level 2 the map is set to scale 0.8, currentScale becomes 2 and
                    // the marks are redrawn for that level before sliding. At 2 or above only the
                    // frame moves, and the zoom stays as it is.
                    if (activity.currentScale < 2){
                        activity.tileView!!.setScale(0.8f)
                        activity.currentScale = 2
                        activity.addMark(activity.currentScale)
                        activity.tileView?.slideToAndCenterWithScale(activity.mVoiceData[activity.curPlayPos].x, activity.mVoiceData[activity.curPlayPos].y, 0.8f)
                    }else{
                        activity.frameTo(activity.mVoiceData[activity.curPlayPos].x, activity.mVoiceData[activity.curPlayPos].y)
                    }
                    activity.addBigMark(activity.mVoiceData[activity.curPlayPos])
                    // An exhibit with null or blank audio gets the conNone panel instead of the
                    // player panel, and HDExoPlayer is left as it is.
                    if (activity.mVoiceData[activity.curPlayPos].audio.isNullOrBlank()) {
                        activity.findViewById<ConstraintLayout>(R.id.bottom).setVisibility(View.GONE)
                        activity.findViewById<ConstraintLayout>(R.id.conNone).setVisibility(View.VISIBLE)
                    } else {
                        setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                        setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                        activity.findViewById<ConstraintLayout>(R.id.bottom).setVisibility(View.VISIBLE)
                        activity.findViewById<ConstraintLayout>(R.id.conNone).setVisibility(View.GONE)
                        // The old track is paused, the current id is cleared to -1 and the seek
                        // bar is reset to 0 of the new exhibit's audio_time before the new track
                        // is prepared, so no earlier progress is shown.
                        HDExoPlayer.pause()
                        HDExoPlayer.setCurrentTrackId(-1)
                        activity.findViewById<TimeProgressView>(R.id.seekBar).setmCurrentTime(0)
                        activity.findViewById<TimeProgressView>(R.id.seekBar).setmTotalTime(activity.mVoiceData[activity.curPlayPos].audio_time.toInt())
                        activity.hideFloatView()
                        // isListenSet() is passed as prepare's second argument and also picks the
                        // play button icon, so both follow the same setting.
                        HDExoPlayer.prepare(MusicTrack(activity.mVoiceData[activity.curPlayPos].exhibit_id,activity.mVoiceData[activity.curPlayPos].exhibit_name,activity.mVoiceData[activity.curPlayPos].audio, -1,true), isListenSet())
                        activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(if (isListenSet()) R.mipmap.icon_map_play else R.mipmap.icon_map_pause)
                    }
                    // Both lists are refreshed with whatever id the player reports after prepare,
                    // or with the unchanged current id when the exhibit has no audio.
                    activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                    activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                }
            }
        }
        // Runs on every tap, in both branches.
        activity.setText()
    }
}
