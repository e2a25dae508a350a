/*
 * Hosts the app's five root tab fragments, shows one at a time through the bottom radio group, and
 * restyles the status bar for each tab. It keeps a player connection delegate that is rebuilt on
 * every resume and every two minutes, reusing the saved state captured in initFragment. Startup
 * registers EventBus, a headset receiver and a screen-state listener. Once permissions are granted
 * it fetches the splash advert, whose file and jump data are cached in AppConfig, and the version
 * info, which may lead to an update dialog, then a download dialog that installs the package.
 * onDestroy releases the timer, delegate, listeners and receiver.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.isListenSet
import com.calvonex.basic.tool.FileUtils
import com.calvonex.basic.tool.Utils
import com.calvonex.frame.hdplayer.HDExoPlayer
import com.calvonex.frame.hdplayer.IPlayerConnection
import com.calvonex.frame.hdplayer.MusicService
import com.calvonex.frame.hdplayer.PlayerConnectionDelegate
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.AdvertisingBean
import com.calvonex.smart.gjbwg.bean.Version
import com.calvonex.smart.gjbwg.push.PushBean
import com.calvonex.smart.gjbwg.receiver.HeadsetPlugReceiver
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.ScreenHelper
import com.calvonex.smart.gjbwg.tool.getVersionName
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.PushMsgActivity
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitFragment
import com.calvonex.smart.gjbwg.ui.fragment.ExhibitionFragment
import com.calvonex.smart.gjbwg.ui.fragment.HomeFragment
import com.calvonex.smart.gjbwg.ui.fragment.MineFragment
import com.calvonex.smart.gjbwg.ui.fragment.guide.GuideFragment
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), IPlayerConnection, HeadsetPlugReceiver.HeadsetPlugListener {


    companion object {
        val instance = MainActivity()
    }

    /**
     * 记录返回时间
     */
    private var mExitTime: Long = 0

    /**
     * Indexes into mainFragments; they must match the order of the fragments passed to
     * loadMultipleRootFragment, and HOME is also the index shown first.
     */
    private val HOME = 0
    private val EXHIBITION = 1 // 展览
    private val GUIDE = 2 // 导览
    private val EXHIBIT = 3
    private val MINE = 4

    /**
     * Filled in initFragment and null until then; the tab listener and the "id" extra pick entries
     * from it by the constants above.
     */
    val mainFragments = arrayOfNulls<ISupportFragment>(5)
    /**
     * Replaced by openPlay and initFragment, so getPlayerDelegate always returns whichever
     * instance was created last.
     */
    private var mDelegate = PlayerConnectionDelegate(this)
    /**
     * Kept so onDestroy can stop the two-minute rebuild timer started in openMediaPlay.
     */
    private var mediaPlayDisposable: Disposable? = null


    /**
     * Set in initUIData; onDestroy reads it and the screen helper below unguarded, so both must
     * have been initialised before the activity is destroyed.
     */
    lateinit var headsetPlugReceiver: HeadsetPlugReceiver

    lateinit var screenHelper: ScreenHelper

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onResume() {
        super.onResume()
        openPlay()
    }
    /**
     * Saved instance state captured by initFragment and handed to every later delegate rebuild in
     * openPlay.
     */
    var mbundle : Bundle? =null
    /**
     * Tears down the current delegate and creates a fresh one; the two steps have separate
     * catches, so a failing teardown still lets the new delegate be created.
     */
    fun openPlay() {
      Log.e("openPlay", "openPlay")
        try {
            mDelegate.onDestroy()
        } catch (e: Exception) {
        }
        try {
            // Assigned before onCreate, so if onCreate throws, the new delegate is still the one
            // kept and returned.
            mDelegate = PlayerConnectionDelegate(this)
            mDelegate.onCreate(mbundle)
        } catch (e: Exception) {

        }
    }

    override fun initUIData() {
        // Required for startPushMsgActivity to receive PushBean events; undone in onDestroy.
        EventBus.getDefault().register(this)
      Log.d("openPlay", "create")
        headsetPlugReceiver = HeadsetPlugReceiver(this)
        headsetPlugReceiver.registRecevier(this)

        var status = false
        info {
            "headsetPlugReceiver========" +
                    headsetPlugReceiver.getHeadSetStatus(this) + "====="
        }

        // A status of 1 or 2 counts as a headset connected; any other value leaves isListenSet
        // false. The status is queried up to twice here.
        if (headsetPlugReceiver.getHeadSetStatus(this) == 1 ||
            headsetPlugReceiver.getHeadSetStatus(this) == 2
        ) {
            status = true
        }
        isListenSet = status

        info {
            "headsetPlugReceiver========" +
                    isListenSet + "====="
        }
        initBottomNavigationView()
        // Posting defers the status bar styling until after the current main-thread message,
        // matching the Home tab's colour and dark-text mode.
        rgBottom.post {
            StatusBarUtil.setColor(
                this@MainActivity,
                resources.getColor(R.color.home_top), 0
            )
            //设置状态栏黑色文字模式
            StatusBarUtil.setDarkMode(this@MainActivity)
        }
        // Passes null, whereas initFragment and openPlay pass the saved state kept in mbundle.
        mDelegate.onCreate(null)
        //跳转展览
        val isClick = intent.getBooleanExtra("CLICK", false)
        // With CLICK set, advertsing_type picks the target: 1 opens an exhibition and 2 an
        // exhibit, both parsing advertsing_content as an Int id (a non-numeric value throws), and
        // 3 opens a web page with it; 0 or other values do nothing.
        if (isClick) {
            if (AppConfig.advertsing_type == 1) {
                ExhibitionDetailActivity.start(this, AppConfig.advertsing_content.toInt())
            } else if (AppConfig.advertsing_type == 2) {
                ExhibitDetailActivity.start(this, AppConfig.advertsing_content.toInt())
            } else if (AppConfig.advertsing_type == 3) {
                HomeWebActivity.open(this, "", AppConfig.advertsing_content)
            }
        }
        // The advert and version requests start only inside the callback, so they run once the
        // listed permissions are granted.
        askPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) {
            getAdvertising()
            getVersion()
        }
        // Opens the Mine tab when the "id" extra is 1; checking rbMine also fires the group's
        // listener, which shows the same fragment and applies the transparent status bar.
        if (intent.getIntExtra("id", 0) == 1) {
            showHideFragment(mainFragments[MINE])
            rbMine.isChecked = true
        }
        registerScreenStateListener()
        openMediaPlay()

    }

    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)

        // A non-null state means the system recreated the activity; it finishes and starts
        // PrivateActivity, but the rest of this method still runs.
        if (savedInstanceState != null) {
            finish()
            startActivity(Intent(this, PrivateActivity::class.java))
        }

        try {
            mbundle = savedInstanceState
            mDelegate = PlayerConnectionDelegate(this)
            mDelegate.onCreate(savedInstanceState)
        } catch (e: Exception) {
        }

        run {
            mainFragments[HOME] = HomeFragment.newInstance()
            mainFragments[EXHIBITION] = ExhibitionFragment.newInstance()
            mainFragments[GUIDE] = GuideFragment.newInstance()
            mainFragments[EXHIBIT] = ExhibitFragment.newInstance()
            mainFragments[MINE] = MineFragment.newInstance()
            // Adds all five fragments to the container and shows only the one at HOME; the others
            // stay hidden until showHideFragment switches to them.
            loadMultipleRootFragment(
                R.id.container, HOME,
                mainFragments[HOME],
                mainFragments[EXHIBITION],
                mainFragments[GUIDE],
                mainFragments[EXHIBIT],
                mainFragments[MINE]
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

    }


    private fun initBottomNavigationView() {
        // Home gets a coloured status bar with dark text; the other four tabs get a transparent
        // bar in light mode, each styled after a post so it follows the fragment switch.
        rgBottom.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbHome -> {
                    showHideFragment(mainFragments[HOME])
                    rbHome.post {
                        StatusBarUtil.setColor(
                            this@MainActivity,
                            resources.getColor(R.color.home_top), 0
                        )
                        //设置状态栏黑色文字模式
                        StatusBarUtil.setDarkMode(this@MainActivity)
                    }
                }
                R.id.rbExhibition -> {
                    showHideFragment(mainFragments[EXHIBITION])
                    rbExhibition.post {
                        StatusBarUtil.setTransparent(this)
                        StatusBarUtil.setLightMode(this)
                    }
                }
                R.id.rbGuide -> {
                    showHideFragment(mainFragments[GUIDE])
                    rbGuide.post {
                        StatusBarUtil.setTransparent(this)
                        StatusBarUtil.setLightMode(this)
                    }

                }
                R.id.rbExhibit -> {
                    showHideFragment(mainFragments[EXHIBIT])
                    rbExhibit.post {
                        StatusBarUtil.setTransparent(this)
                        StatusBarUtil.setLightMode(this)
                    }
                }
                R.id.rbMine -> {
                    showHideFragment(mainFragments[MINE])
                    rbMine.post {
                        StatusBarUtil.setTransparent(this)
                        StatusBarUtil.setLightMode(this)
                    }
                }
            }
        }
    }

    /**
     * Clicking the button checks it, which routes through the group listener above to show the
     * guide tab.
     */
    fun toGuide() {
        rbGuide.performClick()
    }

    /**
     * 获取广告
     */
    private fun getAdvertising() {
        val back = object : OnResultCallBack<AdvertisingBean> {
            // Same URL as the cached one means nothing to do. An empty URL clears the cached file
            // and every advert field, and type 0 disables the CLICK routing. Otherwise the file is
            // downloaded and the fields are saved only on completion, so a failed download keeps
            // the previous advert.
            override fun onSuccess(t: AdvertisingBean) {
                if (t.resource_url == AppConfig.advertsing_url) return
                if (t.resource_url.isNullOrEmpty()) {
                    FileUtils.deleteFile(AppConfig.advertsing)
                    AppConfig.advertsing_url = ""
                    AppConfig.advertsing = ""
                    AppConfig.advertsing_time = ""
                    AppConfig.advertsing_type = 0
                    AppConfig.advertsing_content = ""
                    return
                }

                //有广告
                val url = if (t.resource_url.contains("https://api.app.example"))
                    t.resource_url
                else
                    "https://api.app.example${t.resource_url}"
                val flowable: Flowable<Progress> =
                    url.download()
                        .observeOn(AndroidSchedulers.mainThread())
                flowable.subscribeBy(
                    onError = {
                        Log.e("getAdvertising", it.toString())
                    },
                    onComplete = {
                        val path = url.file().path
                        AppConfig.advertsing = path
                        AppConfig.advertsing_url = t.resource_url
                        AppConfig.advertsing_time = t.update_time
                        AppConfig.advertsing_type = t.jump_type.toInt()
                        AppConfig.advertsing_content = t.jump_content
                    }
                )
            }

            // Request failures are ignored; the cached advert is left as it was.
            override fun onError(code: Int, errorMsg: String) {
                errorMsg.toString()
            }
        }
        // The subscriber is bound to this activity's lifecycle, as is the version request below.
        HttpManager.loadHomeLoading(HttpSubscriber(back, lifecycle))
    }

    override fun getPlayerDelegate(): PlayerConnectionDelegate = mDelegate
    @SuppressLint("CheckResult")
    fun openMediaPlay() {
      // First fires after 120 seconds, then every 120 seconds; ticks are delivered on the main
      // thread, so each openPlay runs there.
      mediaPlayDisposable = Flowable.interval((2 *  60).toLong(), (2 * 60).toLong(), TimeUnit.SECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
              openPlay()
          }
    }

    private fun getVersion() {
        val back = object : OnResultCallBack<Version> {
            override fun onSuccess(t: Version) {
                // update_type 0 means no dialog. 1 shows the dismiss button and divider. Any other
                // non-zero value hides them, and since outside touches are disabled the dialog
                // offers no dismiss button.
                if (t.update_type == 0) return
                versionDialog(t)
            }

            override fun onError(code: Int, errorMsg: String) {
                Log.e(errorMsg, errorMsg)
            }
        }

        // Sends the version name with a "V" prefix, e.g. "1.2.0" becomes "V1.2.0".
        HttpManager.getVersion(
            HttpSubscriber(back, lifecycle), "V${
                getVersionName(
                    this
                )
            }"
        )
    }

    private fun versionDialog(t: Version) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_update_version)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                  holder.getView<TextView>(R.id.tvVersionNo).text = t.version_no
                    holder.getView<TextView>(R.id.tvDes).text = t.des
                    holder.getView<TextView>(R.id.tvContent).text = t.content

                    val tvNo = holder.getView<TextView>(R.id.tvNo)
                    val vNo = holder.getView<View>(R.id.VNo)
                    if (t.update_type == 1) {
                        tvNo.visibility = View.VISIBLE
                        vNo.visibility = View.VISIBLE
                        tvNo.setOnClickListener { dialog.dismiss() }
                    } else {
                        tvNo.visibility = View.GONE
                        vNo.visibility = View.GONE
                    }
                    holder.getView<TextView>(R.id.tvSure).setOnClickListener {
                        // Opens the download dialog on top; the update dialog itself is not
                        // dismissed.
                        downloadDialog(t.url)

                    }

                }
            }).setDimAmount(0.5f)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    fun downloadDialog(url: String) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_download)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val view = holder.getView<TextView>(R.id.tvProcess)
                    val view1 = holder.getView<SeekBar>(R.id.seekBar)


                    // The download starts from within convertView, so it begins when the dialog
                    // builds its view.
                    val flowable: Flowable<Progress> =
                        url.download()
                            .observeOn(AndroidSchedulers.mainThread())
                    flowable.subscribeBy(
                        onNext = { status: Progress ->
                            view1.max = status.totalSize.toInt()
                            view1.progress = status.downloadSize.toInt()
                            view.text = status.percentStr()
                        },
                        onError = {
                            view.text = "下载失败,请检查网络"
                        },
                        onComplete = {
                            //安装
                            view.text = "下载完成"
                            view.postDelayed({
                                // Installs from the file the download saved for this URL, after a
                                // 200 ms delay that follows the "done" text update.
                                Utils.installNormal(
                                    this@MainActivity,
                                    url.file().path
                                )
                            }, 200)
                        }
                    )
                }
            }).setDimAmount(0.5f).setOutCancel(false).show(supportFragmentManager)
    }


    /**
     * 注册屏幕锁屏广播
     */
    private fun registerScreenStateListener() {

        // Only the screen-on event acts: the lock screen opens when MusicService is running and
        // the player reports it is playing.
        screenHelper = ScreenHelper(this)
        screenHelper.register(object : ScreenHelper.ScreenStateListener {
            override fun onScreenOn() {
                Log.e("Screen", "onScreenOn")
                //必须保证服务在运行 并且音乐播放状态为true情况下才跳转
                if (Utils.isServiceExisted(this@MainActivity, MusicService::class.java.name)) {
                    if (HDExoPlayer.isPlaying()) {
                        startActivity<ScreenLockActivity>()
                    }
                }
            }

            override fun onScreenOff() {
                Log.e("Screen", "onScreenOff")
            }
        })
    }

    override fun onBackPressedSupport() {
        exitBy2Click() //连按两次退出应用程序
    }

    private fun exitBy2Click() {
        // A 2000 ms window: the first press shows the toast and records the time, and a second
        // press within 2000 ms finishes and ends the process. A press after that restarts the
        // window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            val toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.show()
            mExitTime = System.currentTimeMillis()
        } else {
            finish()
            System.exit(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
      Log.d("openPlay", "onDestroy")
        // Stops the timer first so no openPlay tick fires on a delegate that is being destroyed,
        // then releases the listeners and receiver registered in initUIData.
        mediaPlayDisposable?.dispose()
        mDelegate.onDestroy()
        screenHelper.unregister()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(headsetPlugReceiver)
    }

    /**
     * An unplug clears isListenSet only when the receiver reports status -2; a plug event always
     * sets it true.
     */
    override fun onHeadsetPlug(isPlug: Boolean) {
        if (!isPlug) {
            if (headsetPlugReceiver.getHeadSetStatus(this) == -2) {
                isListenSet = isPlug
            }
        } else {
            isListenSet = isPlug
        }
    }

    /**
     * Delivered on the main thread; the push's jump content is forwarded as the JUMP_CONTENT
     * extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startPushMsgActivity(pushBean: PushBean) {
        startActivity(
            Intent(this, PushMsgActivity::class.java).putExtra("JUMP_CONTENT", pushBean.jump_content)
        )
    }
}
