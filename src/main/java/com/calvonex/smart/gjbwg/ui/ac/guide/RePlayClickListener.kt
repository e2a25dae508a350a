/*
 * Click handler that prepares the audio of the exhibit at curPlayPos again and starts it.
 */
package com.calvonex.smart.gjbwg.ui.ac.guide

import android.view.View
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.model.MusicTrack

/**
 * 重新播放当前展品的语音
 */
class RePlayClickListener(private val activity: GuideExhibitionMapActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing when the list is empty or the current exhibit has no audio.
        if (activity.mVoiceData.isNotEmpty() && !activity.mVoiceData[activity.curPlayPos].audio.isNullOrBlank()) {
            val bean = activity.mVoiceData[activity.curPlayPos]
            HDExoPlayer.prepare(MusicTrack(bean.exhibit_id, bean.exhibit_name, bean.audio, -1, true), true)
        }
    }
}
