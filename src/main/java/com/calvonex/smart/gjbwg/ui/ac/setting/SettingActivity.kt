/*
 * Builds the settings screen: it wires each row of the layout to an action, hides the exit button
 * for logged-out users and shows the installed version name. Rows for password, personal data and
 * account open their own screens when AppConfig.isLogin is true, and the login screen otherwise.
 * The version row asks for storage permission and then queries the server through HttpManager.
 * That can lead to an update dialog and then a download dialog, whose RxDownload4 subscription
 * stays in downloadDisposable until onDestroy disposes it. Logging out calls the server first and
 * clears the stored tokens only when that call succeeds.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.extend.centerCustomToast
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.AccountItemView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Version
import com.calvonex.smart.gjbwg.bean.VersionInfoBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.DataCleanManager
import com.calvonex.smart.gjbwg.tool.getVersionCode
import com.calvonex.smart.gjbwg.tool.getVersionName
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import org.jetbrains.anko.startActivity
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file

/**
 * Login routing reads AppConfig when a row is tapped, not when the screen opens.
 */
class SettingActivity : BaseActivity() {
    /**
     * Subscription of the download started by downloadDialog; it is null until the first download,
     * replaced by each new one and disposed in onDestroy.
     */
    private var downloadDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun onDestroy() {
        // Stops a running download so its callbacks no longer write into dialog views or start an
        // install after the activity is gone; the ?. makes this do nothing when no download was
        // started.
        downloadDisposable?.dispose()
        super.onDestroy()
    }
    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        findViewById<TextViewCu>(R.id.tvTitle).setText("设置")
        // Visibility is set only here and is never set back to VISIBLE in this class.
        if (!AppConfig.isLogin) {
            findViewById<Button>(R.id.btn_exit).visibility = View.GONE
        }
        initClick()
        // Shows the installed version name with a v prefix, so a version name of 1.4.0 is shown as
        // v1.4.0 after the label.
        findViewById<AccountItemView>(R.id.item_version).setSubtitle("当前版本v${getVersionName(this)}")
    }

    private fun initClick() {
        // The password, personal and account rows share one rule: logged-in users go to the
        // matching screen and everyone else goes to LoginActivity.
        findViewById<AccountItemView>(R.id.item_password).setOnClickListener {
            if (AppConfig.isLogin) {
                startActivity(Intent(this, NewPasswordActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        findViewById<AccountItemView>(R.id.item_personal).setOnClickListener {
            if (AppConfig.isLogin) {
                startActivity(Intent(this, PersonalActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        findViewById<AccountItemView>(R.id.item_account).setOnClickListener {
            if (AppConfig.isLogin) {
                startActivity(Intent(this, AccountSettingActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        findViewById<AccountItemView>(R.id.item_privacy).setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }

        findViewById<AccountItemView>(R.id.item_cache).setOnClickListener {
            // The no-cache toast appears only when getCacheSize returns exactly the string "0MB";
            // any other returned text leads to the confirmation dialog.
            if (DataCleanManager.getCacheSize(File(cacheDir.path)) == "0MB") {
                val toast = Toast.makeText(this, "当前没有缓存", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Confirmation dialog: cancel only dismisses it, while confirm clears cacheDir
                // through DataCleanManager, shows a toast and then dismisses it.
                NiceDialog.init()
                    .setLayoutId(R.layout.common_dialog_handle_confirm)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            (holder.getView<View>(R.id.tv_content) as TextView).setText("清除全部缓存？")
                            holder.getView<TextView>(R.id.tv_cancel).setOnClickListener {
                                dialog.dismiss()
                            }
                            holder.getView<TextView>(R.id.tv_confirm).setOnClickListener {
                                // The success toast is shown as soon as this call returns, and no
                                // result from it is checked.
                                DataCleanManager.deleteFolderFile(cacheDir.path, false)
                                val toast = Toast.makeText(this@SettingActivity, "清除成功", Toast.LENGTH_SHORT)
                                toast.show()
                                dialog.dismiss()
                            }
                        }
                    })
                    .setMargin(resources.getDimension(R.dimen.common_dp_20).toInt()).setDimAmount(0.3f)
                    .show(supportFragmentManager)
            }
        }

        findViewById<AccountItemView>(R.id.item_version).setOnClickListener {
            // getVersion is passed as the accepted-permission callback, so the server check runs
            // only after WRITE_EXTERNAL_STORAGE is granted.
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                getVersion()
            }
        }

        findViewById<Button>(R.id.btn_exit).setOnClickListener {
            logout()
        }
    }

    /**
     * Sends the installed version as "V" plus the version name, so 2.0.1 becomes V2.0.1. It then
     * branches on update_type: 0 shows the latest-version toast and any other value opens
     * versionDialog.
     */
    internal  fun getVersion() {
        HttpManager.getVersion(
            HttpSubscriber(object :OnResultCallBack<Version>{
                override fun onSuccess(t: Version) {

                    if (t.update_type!=0){
                        versionDialog(t)
                    }else{
                        this@SettingActivity.centerCustomToast("已经是最新版本")
                    }
                }

                // The error message is logged as both tag and text and then shown to the user; the
                // error code is not checked.
                override fun onError(code: Int, errorMsg: String) {
                    Log.e(errorMsg,errorMsg)
                    this@SettingActivity.centerCustomToast(errorMsg)
                }

            },lifecycle),"V"+getVersionName(this))
    }

    /**
     * Fills the dialog with version_no, des and content. update_type 1 shows the tvNo button and
     * its VNo divider, and tapping tvNo closes the dialog. Any other non-zero value hides both,
     * and because outside cancel is off, tvSure is the only wired control left.
     */
    private fun versionDialog(t:Version) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_update_version)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    (holder.getView<View>(R.id.tvVersionNo) as TextView).text = t.version_no
                    (holder.getView<View>(R.id.tvDes) as TextView).text = t.des
                    (holder.getView<View>(R.id.tvContent) as TextView).text = t.content
                    val tvNo=holder.getView<TextView>(R.id.tvNo)
                    val VNo=holder.getView<View>(R.id.VNo)
                    if (t.update_type==1){
                        tvNo.visibility=View.VISIBLE
                        VNo.visibility=View.VISIBLE
                        tvNo.setOnClickListener { dialog.dismiss() }
                    }else{
                        tvNo.visibility=View.GONE
                        VNo.visibility=View.GONE
                    }
                    // The version dialog stays open, so the download dialog opens on top of it;
                    // another tap starts a new download, which replaces the earlier one in
                    // downloadDisposable.
                    holder.getView<TextView>(R.id.tvSure).setOnClickListener { downloadDialog(t.url) }
                }
            }).setDimAmount(0.5f).setOutCancel(false).show(supportFragmentManager)
    }

    @SuppressLint("CheckResult")
    internal fun downloadDialog(url: String) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_download)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvProcess=holder.getView<TextView>(R.id.tvProcess)
                    val seekBarPrg=holder.getView<SeekBar>(R.id.seekBarPrg)
                    // Any earlier download from this screen is cancelled first, so only one stream
                    // feeds the field and the dialog.
                    downloadDisposable?.dispose()
                    // observeOn delivers every callback on the main thread, where the SeekBar and
                    // TextView updates are made; Long sizes are narrowed to Int for the SeekBar.
                    downloadDisposable = url.download()
                        .observeOn(AndroidSchedulers.mainThread())     //回调到主线程中，可以直接修改UI
                        .subscribeBy(
                            onError = {
                               tvProcess.setText("下载失败,请检查网络")
                               this@SettingActivity.centerCustomToast("下载失败,请检查网络")
                               dialog.dismissAllowingStateLoss()
                            },
                            onComplete = {
                                tvProcess.setText("下载完成")
                                tvProcess.postDelayed( {
                                    // Installs the file that RxDownload4 maps to this url. The
                                    // install is posted 200 ms later on tvProcess, after the
                                    // completion text has been set, and the dialog itself stays
                                    // open.
                                    Utils.installNormal(this@SettingActivity, url.file().path)
                                },200)
                            },
                            onNext = {
                                seekBarPrg.setMax(it.totalSize.toInt())
                                seekBarPrg.setProgress(it.downloadSize.toInt())
                                tvProcess.setText(it.percentStr())
                            }
                        )

                }
            }).setDimAmount(0.5f).setOutCancel(false).show(supportFragmentManager)
    }

    /**
     * Asks the server to log out; local login state changes only in the success callback.
     */
    private fun logout() {
        HttpSubscriber(object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                // Clears the nickname and both tokens and resets isLogin before closing this
                // screen.
                AppConfig.nickname = ""
                AppConfig.api_token = ""
                AppConfig.jtoken = ""
                AppConfig.isLogin = false
                finish()
            }

            override fun onError(code: Int, errorMsg: String) {
                when (code){
                    // Code 405 opens LoginActivity without clearing AppConfig, and every other
                    // error code is ignored with no message.
                    405->  startActivity<LoginActivity>()
                }
            }

        }, lifecycle).apply {
            // Inside apply, this@apply is the subscriber, so the request starts with the same
            // object that holds the callbacks and the lifecycle.
            HttpManager.logout(this@apply)
        }
    }

    private fun checkVersionForUpdate() {

        HttpSubscriber(object : OnResultCallBack<VersionInfoBean> {
            override fun onSuccess(t: VersionInfoBean) {
                Log.e("t", t.toString())
                if (t.is_new == 1) {

                    NiceDialog.init().setLayoutId(R.layout.dialog_version)
                        .setConvertListener(object :ViewConvertListener(){
                            override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

                                holder.getView<ImageView>(R.id.close).setOnClickListener(View.OnClickListener { dialog.dismiss() })

                                holder.getView<TextView>(R.id.upgrade).setOnClickListener(View.OnClickListener {
                                    this@SettingActivity.centerCustomToast(
                                        "进入后台下载"
                                    )
                                    val intent = Intent()
                                    intent.setClass(
                                        this@SettingActivity,
                                        UpdateService::class.java
                                    )
                                    intent.putExtra("URL", t.version_url)

                                    startService(intent)
                                    dialog.dismiss()
                                })

                            }
                        }).setMargin(40).setDimAmount(0.3f).setOutCancel(true).show(supportFragmentManager)


                } else {
                    this@SettingActivity.centerCustomToast("已经是最新版本")

                }
            }

            override fun onError(code: Int, errorMsg: String) {

                this@SettingActivity.centerCustomToast(code.toString())

            }

        }, lifecycle).apply {
            HttpManager.checkVersionForUpdate(this@apply, getVersionCode(this@SettingActivity))
        }
    }


}
