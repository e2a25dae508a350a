/*
 * Base for portrait screens that place a subclass layout inside activity_base and keep a floating
 * player widget in step with HDExoPlayer. onCreate inflates getLayoutId() into baseLayout, then
 * runs initFragment, initUIData and finally builds the IntentFilter and PlaybackStatus receiver.
 * onResume registers that receiver and onPause unregisters it, so onCreate must have run first.
 * The receiver turns player broadcasts into widget updates for the title, time text and play/pause
 * icon. FloatingView is looked up by width on each use, and onStart and onStop attach or detach it
 * unless isLock() is true.
 */
package com.calvonex.smart.gjbwg.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import com.calvonex.basic.base.isLock
import com.calvonex.basic.base.showTitle
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.LoadingDialog
import com.calvonex.basic.widget.floatview.FloatingView
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.MusicService
import com.calvonex.frame.hdplayer.util.ControllerUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.ui.ac.MainActivity

import me.yokeyword.fragmentation.SupportActivity

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.startActivity

abstract class BaseActivity : SupportActivity(), AnkoLogger {
    /**
     * Created on first use and shared by showLoading and dissmissLoading, so both act on the same
     * dialog.
     */
    private val loadingDialog by lazy {
        LoadingDialog()
    }
    /**
     * Assigned in initPlaybackStatus during onCreate. onResume reads it, and reading it before
     * that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var filter : IntentFilter
    private var mPlaybackStatus: PlaybackStatus? = null
    abstract fun getLayoutId(): Int
    abstract fun initUIData()
    override fun onStart() {
        super.onStart()
        // onStop checks the same isLock() condition, so the widget is attached and detached in
        // pairs.
        if (!isLock()){
            FloatingView.get(width).attach(this)
        }
    }
    override fun onStop() {
        super.onStop()
        if (!isLock()){
            FloatingView.get(width).detach(this)
        }
    }
    /**
     * 打开悬浮窗
     */
    fun showFloatView(){
        FloatingView.get(width).add()
        // Listeners are set again on every call. Tapping play toggles the player and sets the icon
        // for the state it has just entered: left_pause after pausing, left_play after playing.
        FloatingView.get(width).view.findViewById<ImageView>(R.id.floatPlay).setOnClickListener {
            if (HDExoPlayer.isPlaying()){
                HDExoPlayer.pause()
                FloatingView.get(width).setImage(R.mipmap.left_pause)
            }else{
                HDExoPlayer.play()
                FloatingView.get(width).setImage(R.mipmap.left_play)
            }
        }
        FloatingView.get(width).view.findViewById<ImageView>(R.id.floatClose).setOnClickListener {
            // When visit is false the close button only calls showHide. Otherwise it pauses
            // playback and removes the widget.
            if (!FloatingView.get(width).visit){
                FloatingView.get(width).showHide()
            }else{
                HDExoPlayer.pause()
                hideFloatView()
            }
        }
    }
    /**
     * 关闭悬浮窗
     */
    fun hideFloatView(){
        // Clears the current track id to -1 before the widget is removed. The completed broadcast
        // also does this.
        HDExoPlayer.setCurrentTrackId(-1)
        FloatingView.get(width).remove()
    }
    /**
     * 初始化Fragment
     */
    protected open fun initFragment(savedInstanceState: Bundle?) {
    }
    /**
     * 打开loading
     */
    fun showLoading() {
        // dialog is null until the first show. The dialog is shown only when it is absent or not
        // showing, so a second call does not add it again under the same tag.
        if (loadingDialog.dialog == null) {
            loadingDialog.show(supportFragmentManager, "loading")
        } else if (!loadingDialog.dialog.isShowing) {
            loadingDialog.show(supportFragmentManager, "loading")
        }
    }
    /**
     * 关闭loading
     */
    fun dissmissLoading() {
        // Returns early when the dialog was never shown.
        if (loadingDialog.dialog == null) return
        if (loadingDialog.dialog.isShowing) {
            loadingDialog.dismiss()
        }
    }
    override fun onResume() {
        super.onResume()
        //播放服务不存在时回到主页
        if (Utils.isServiceExisted(this, MusicService::class.java.name)){
            Log.e("openPlay", "ture")
        }else{
            startActivity<MainActivity>()
            Log.e("openPlay", "false")
        }
        // Registers the same mPlaybackStatus instance that onPause unregisters.
        registerReceiver(mPlaybackStatus, filter);
        FloatingView.get(width).showHide()
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(mPlaybackStatus)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置屏幕竖排，不横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_base)
        // The layout is inflated with a null parent, so the layout_ attributes on its root are
        // dropped and FrameLayout's default params apply once it is added.
        findViewById<FrameLayout>(R.id.baseLayout).addView(LayoutInflater.from(this).inflate(getLayoutId(), null))
        // Subclass hooks run before initPlaybackStatus, so filter and the receiver are not yet set
        // inside them.
        initFragment(savedInstanceState)
        initUIData()
        initPlaybackStatus()
    }
    /**
     * 初始化播放监听
     */
    private fun initPlaybackStatus(){
        // Six actions are registered, but onReceive has no branch for buffering, so that broadcast
        // is received and ignored.
        filter = IntentFilter()
        filter.addAction("com.calvonex.player.listener.changed")
        filter.addAction("com.calvonex.player.listener.buffering")
        filter.addAction("com.calvonex.player.listener.error")
        filter.addAction("com.calvonex.player.listener.completed")
        filter.addAction("com.calvonex.player.listener.play")
        filter.addAction("com.calvonex.player.listener.pause")
        mPlaybackStatus = PlaybackStatus()
    }
    inner class PlaybackStatus :BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // A null action becomes "", which matches no branch.
            when (intent.action ?: "") {
                "com.calvonex.player.listener.play"//播放
                -> {
                    // Only the play broadcast shows the widget, and only when isLock() is false.
                    // The other branches update the widget that already exists.
                    if (!isLock()){
                        showFloatView()//播放显示浮窗
                        FloatingView.get(width).setTitle(showTitle)
                        FloatingView.get(width).setImage(R.mipmap.left_play)
                        FloatingView.get(width).setPause(true)
                    }
                }
                "com.calvonex.player.listener.changed"//开始播放
                -> {
                    FloatingView.get(width).setTitle(showTitle)
                    // When the extras are missing, both values fall back to 0 before they are
                    // formatted.
                    val duration = intent.extras?.getLong("duration") ?: 0L
                    val position = intent.extras?.getLong("position") ?: 0L
                    FloatingView.get(width).setText(ControllerUtil.stringForTime(position) + "/" + ControllerUtil.stringForTime(duration))
                }
                "com.calvonex.player.listener.completed"//播放完成
                -> {
                    FloatingView.get(width).setImage(R.mipmap.left_pause)
                    HDExoPlayer.setCurrentTrackId(-1)
                }
                "com.calvonex.player.listener.error"//播放失败
                -> {
                    Toast.makeText(this@BaseActivity, "播放失败", Toast.LENGTH_SHORT).show()
                    FloatingView.get(width).setTitle(showTitle)
                    FloatingView.get(width).setImage(R.mipmap.left_pause)
                    // On an error the time text is reset to a fixed zero value, and the track id
                    // is left unchanged.
                    FloatingView.get(width).setText("00:00/00:00")
                }
                "com.calvonex.player.listener.pause"//播放暂停
                -> {
                    FloatingView.get(width).setImage(R.mipmap.left_pause)
                    FloatingView.get(width).setPause(false)
                }
            }
        }
    }
    /**
     * 悬浮窗宽度（145dp 换算为像素）
     */
    private val width: Int
        get() {
            // Converts 145dp to pixels, rounding half up. At density 3.0 it gives 145*3+0.5 =
            // 435.5, which truncates to 435. At density 1.5 it gives 218.
            val scale = resources.displayMetrics.density
            return (145 * scale + 0.5f).toInt()
        }

}
