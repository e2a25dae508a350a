/*
 * Toggles guide audio for a MapDetailsActivity, reading its mVoiceData, curPlayPos, adapter,
 * adapterNone and supportFragmentManager. If HDExoPlayer is playing, it pauses, swaps imgPlay to
 * the pause icon and reports the current track as stopped to both adapters. Otherwise, when
 * isListenSet() is true, it starts playback at once; when it is false, it first shows
 * dialog_listener, where tvPlay runs the same start steps and then dismisses, while btnContinue
 * and imgBack only dismiss. Starting prepares a new MusicTrack from the item at curPlayPos when
 * the current track id is -1, and otherwise resumes with play().
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import android.widget.ImageView
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.base.setExhibition
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.smart.gjbwg.R
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

class PlayPauseClickListener(private val activity: MapDetailsActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (HDExoPlayer.isPlaying()) {
            HDExoPlayer.pause()
            activity.findViewById<ImageView>(R.id.imgPlay)
                .setImageResource(R.mipmap.icon_map_pause)
            // Both adapter and adapterNone receive the same track id and false, which keeps the
            // two lists in step with the player.
            activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(), false)
            activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), false)
        } else {
            if (isListenSet()) {
                // curPlayPos has to be a valid index into mVoiceData; an out-of-range position
                // throws before anything plays.
                setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                setExhibition(2)
                // A current track id of -1 leads to building a MusicTrack from exhibit_id,
                // exhibit_name and audio at curPlayPos and preparing it; any other id is simply
                // resumed.
                if (HDExoPlayer.getCurrentTrackId() == -1) {
                    setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                    setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                    HDExoPlayer.prepare(
                        MusicTrack(
                            activity.mVoiceData[activity.curPlayPos].exhibit_id,
                            activity.mVoiceData[activity.curPlayPos].exhibit_name,
                            activity.mVoiceData[activity.curPlayPos].audio,
                            -1, true
                        ), true
                    )
                } else {
                    HDExoPlayer.play()
                }
                activity.findViewById<ImageView>(R.id.imgPlay)
                    .setImageResource(R.mipmap.icon_map_play)
                // The id is read after prepare or play, so the adapters get whatever track the
                // player holds at that moment, marked as playing.
                activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(), true)
            } else {
                // When isListenSet() is false, the user is asked first, in a dialog with a 30 dp
                // side margin that also closes on an outside tap.
                NiceDialog.init().setLayoutId(R.layout.dialog_listener)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            holder.setOnClickListener(
                                R.id.btnContinue,
                                View.OnClickListener { dialog.dismiss() }
                            )
                            holder.setOnClickListener(
                                R.id.imgBack,
                                View.OnClickListener { dialog.dismiss() }
                            )
                            // tvPlay repeats the start path above and then dismisses; the activity
                            // fields are read at tap time, so a curPlayPos changed while the
                            // dialog is open is the one played.
                            holder.setOnClickListener(R.id.tvPlay, object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                                    setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                                    setExhibition(2)
                                    if (HDExoPlayer.getCurrentTrackId() == -1) {
                                        setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                                        setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                                        HDExoPlayer.prepare(
                                            MusicTrack(
                                                activity.mVoiceData[activity.curPlayPos].exhibit_id,
                                                activity.mVoiceData[activity.curPlayPos].exhibit_name,
                                                activity.mVoiceData[activity.curPlayPos].audio,
                                                -1, true
                                            ), true
                                        )
                                    } else {
                                        HDExoPlayer.play()
                                    }
                                    activity.findViewById<ImageView>(R.id.imgPlay)
                                        .setImageResource(R.mipmap.icon_map_play)
                                    activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(), true)
                                    activity.adapterNone.changePlay(
                                        HDExoPlayer.getCurrentTrackId(),
                                        true
                                    )
                                    dialog.dismiss()
                                }
                            })
                        }
                    })
                    .setMargin(30)
                    .setOutCancel(true)
                    .show(activity.supportFragmentManager)
            }
        }
    }
}
