/*
 * Sets up the views of the dialog that the map's play click listener opens when isListenSet() is
 * false. Close and back both just dismiss the dialog. The play text starts audio for the
 * curPlayPos entry using the same steps as the listener's start branch, reaching the activity
 * through listener.activity. It then shows icon_map_play, marks the track as playing in both
 * adapters and dismisses the dialog.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import android.widget.ImageView
import com.calvonex.basic.base.setExhibition
import com.calvonex.basic.base.setShowIMG
import com.calvonex.basic.base.setShowTitle
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack
import com.calvonex.smart.gjbwg.R
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

internal class PlayDialogConvertListener(private val listener:GuideExhibitionMapPlayClickListener) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.setOnClickListener(R.id.imgClose, View.OnClickListener { dialog.dismiss() })
        holder.setOnClickListener(R.id.imgBack, View.OnClickListener { dialog.dismiss() })
        holder.setOnClickListener(R.id.tvPlay, View.OnClickListener {
            setShowTitle(listener.activity.mVoiceData[listener.activity.curPlayPos].exhibit_name)
            setShowIMG(listener.activity.mVoiceData[listener.activity.curPlayPos].list_img)
            setExhibition(2)
            // A track id of -1 prepares a new MusicTrack from the current entry; any other id
            // resumes the loaded track with play().
            if (HDExoPlayer.getCurrentTrackId() == -1) {
                setShowTitle(listener.activity.mVoiceData[listener.activity.curPlayPos].exhibit_name)
                setShowIMG(listener.activity.mVoiceData[listener.activity.curPlayPos].list_img)
                HDExoPlayer.prepare(MusicTrack(listener.activity.mVoiceData[listener.activity.curPlayPos].exhibit_id,
                        listener.activity.mVoiceData[listener.activity.curPlayPos].exhibit_name,
                        listener.activity.mVoiceData[listener.activity.curPlayPos].audio, -1, true), true)
            } else
                HDExoPlayer.play()
            listener.activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.icon_map_play)
            listener.activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(),true)
            listener.activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(),true)
            // The dialog closes only after playback has begun and the map views are updated.
            dialog.dismiss()
        })
    }
}
