/*
 * Toggles audio guide playback on the exhibition map screen for the entry at activity.curPlayPos
 * in activity.mVoiceData. When HDExoPlayer is playing, it pauses, sets the imgPlay image to
 * icon_map_pause and marks the current track as stopped in both adapters. Otherwise, if
 * isListenSet() is true, it sets the shown title, image and exhibition value 2, then starts or
 * resumes playback and marks the track as playing. If isListenSet() is false, it opens a
 * NiceDialog whose PlayDialogConvertListener repeats that start path.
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
import com.othershe.nicedialog.NiceDialog

/**
 * 展览地图播放点击事件
 */
internal class GuideExhibitionMapPlayClickListener(val activity: GuideExhibitionMapActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (HDExoPlayer.isPlaying()) {
            HDExoPlayer.pause()
            activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.icon_map_pause)
            // adapter and adapterNone get the same track id and flag, so both lists show the same
            // play state.
            activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(),false)
            activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(),false)
        } else {
            // When this check fails, nothing plays here and only the dialog opens.
            if (isListenSet()) {
                setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                setExhibition(2)
                // A track id of -1 leads to prepare() with a new MusicTrack built from the
                // curPlayPos entry; any other id resumes the loaded track with play().
                if (HDExoPlayer.getCurrentTrackId() == -1) {
                    setShowTitle(activity.mVoiceData[activity.curPlayPos].exhibit_name)
                    setShowIMG(activity.mVoiceData[activity.curPlayPos].list_img)
                    HDExoPlayer.prepare(MusicTrack(activity.mVoiceData[activity.curPlayPos].exhibit_id,
                            activity.mVoiceData[activity.curPlayPos].exhibit_name,
                            activity.mVoiceData[activity.curPlayPos].audio, -1, true), true)
                } else
                    HDExoPlayer.play()
                activity.findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.icon_map_play)
                // The track id is read after prepare() or play(), so the adapters get the id of
                // the track just started.
                activity.adapter.changePlay(HDExoPlayer.getCurrentTrackId(),true)
                activity.adapterNone.changePlay(HDExoPlayer.getCurrentTrackId(),true)
            }else
                NiceDialog.init()
                        .setLayoutId(R.layout.dialog_listener)     // 设置dialog布局文件
                        .setConvertListener(PlayDialogConvertListener(this))                           // 进行相关View操作的回调
                        .setMargin(30)                      // 左右边距
                        .setOutCancel(true)                       // 是否可以外部点击取消
                        .show(activity.supportFragmentManager)
        }
    }
}
