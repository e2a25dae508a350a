/*
 * Entry screen that either shows a privacy consent dialog or hands off to the next screen after a
 * short timer. On every normal start it also asks the server for the launch advertisement. When
 * the server returns none, it wipes the cached advertisement settings in AppConfig. When
 * AppConfig.privacy is 1 the consent dialog appears: agreeing clears that flag and opens
 * SplashActivity, and declining from the dialog's second page closes the screen. Otherwise a
 * three-tick timer calls toMain, which routes to the advertisement screen or the main screen. The
 * timer is disposed in onDestroy so no navigation fires after the activity is gone.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.tool.FileUtils
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseNoPlayerActivity
import com.calvonex.smart.gjbwg.bean.AdvertisingBean
import com.calvonex.smart.gjbwg.bean.PrivacyBean
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.ui.ac.home.AdvertisingActivity
import com.calvonex.smart.gjbwg.ui.ac.home.INKnowDetailActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class PrivateActivity : BaseNoPlayerActivity() {

    /**
     * Set only on the timer path and stays null when the dialog is shown, which is why onDestroy
     * uses a safe call.
     */
    private var timer: Disposable? = null

    override fun initUIData() {
        // Launched again while the task already exists: just close this entry screen
        if (intent.flags.and(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        // Runs before either branch, and its result only changes stored settings, never this
        // screen's navigation.
        getAdvertising()
        if (AppConfig.privacy == 1) {
            privateDialog()
        } else {
            // Emits 1, 2, 3 at 0 s, 1 s and 2 s and then completes, so toMain runs on the main
            // thread about two seconds after start.
            timer = Flowable.intervalRange(1, 3, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    toMain()
                }.subscribe()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_private
    }

    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }

    private fun getAdvertising() {
        HttpManager.loadHomeLoading(
            HttpSubscriber(object : OnResultCallBack<AdvertisingBean> {
                override fun onSuccess(t: AdvertisingBean) {
                    // A matching URL means nothing changed. A stored empty URL and an empty
                    // response also match here, so the clearing below is skipped in that case. A
                    // different non-empty URL passes both checks and changes nothing.
                    if (t.resource_url == AppConfig.advertsing_url) {
                        return
                    }
                    if (t.resource_url.isNullOrEmpty()) {
                        // The file is deleted while AppConfig.advertsing still holds its path, and
                        // only then is every advertising field reset, so later calls to toMain go
                        // to MainActivity.
                        FileUtils.deleteFile(AppConfig.advertsing)
                        AppConfig.advertsing_url = ""
                        AppConfig.advertsing = ""
                        AppConfig.advertsing_time = ""
                        AppConfig.advertsing_type = 0
                        AppConfig.advertsing_content = ""
                    }
                }

                override fun onError(code: Int, errorMsg: String) {
                    errorMsg.toString()
                }
            }, lifecycle)
        )
    }

    fun toMain() {
        // The advertisement screen is chosen only when a path is stored and a file exists at it;
        // an empty path or a missing file both lead to MainActivity. Each branch finishes this
        // activity so Back does not return here.
        var advertsing = AppConfig.advertsing
        if (!advertsing.isNullOrEmpty()) {
            if (FileUtils.isFileExist(AppConfig.advertsing)) {
                startActivity<AdvertisingActivity>()
                finish()
                return
            }
            startActivity<MainActivity>()
            finish()
            return
        }
        startActivity<MainActivity>()
        finish()
    }

    private fun privateDialog() {
        // setOutCancel(false) means only the buttons close it. tvNo switches the ViewSwitcher to
        // child 1 and tvSure1 switches back to child 0, so a first refusal shows a second page,
        // and tvNo1 there dismisses the dialog and closes the screen.
        NiceDialog.init().setLayoutId(R.layout.dialog_private)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    var tvContent = holder.getView<TextView>(R.id.tvContent)
                    var viewSwitcher = holder.getView<ViewSwitcher>(R.id.flipper)
                    val sp =
                        SpannableString("    感谢您选择示例文化展览厅App，我们非常重视您的个人权益与个人信息的隐私的保护，请认真阅读《示例文化展览厅隐私政策》全部条款。 \n    我们将严格按照《示例文化展览厅隐私政策》 为您提供最优质的服务，点击“同意并继续”视为您已同意上述协议的全部内容。")
                    // The ranges 49–62 and 80–93 are fixed character indices into the text above,
                    // so editing that text without updating them moves the colored, clickable
                    // ranges.
                    sp.setSpan(
                        ForegroundColorSpan(Color.parseColor("#871C22")),
                        49,
                        62,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    sp.setSpan(MyClickableSpan(), 49, 62, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    sp.setSpan(
                        ForegroundColorSpan(Color.parseColor("#871C22")),
                        80,
                        93,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    sp.setSpan(MyClickableSpan(), 80, 93, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Without LinkMovementMethod the ClickableSpans receive no taps.
                    tvContent.movementMethod = LinkMovementMethod.getInstance()
                    tvContent.text = sp
                    // A transparent highlight hides the selection tint drawn while a span is
                    // pressed.
                    tvContent.highlightColor = resources.getColor(android.R.color.transparent)
                    holder.getView<TextView>(R.id.tvNo).setOnClickListener {
                        viewSwitcher.displayedChild = 1
                    }
                    holder.getView<TextView>(R.id.tvSure).setOnClickListener {
                        // Setting privacy to 0 makes the next launch of this activity skip the
                        // dialog and take the timer path; on this first acceptance SplashActivity
                        // opens instead of toMain.
                        startActivity<SplashActivity>()
                        finish()
                        dialog.dismiss()
                        AppConfig.privacy = 0
                    }
                    holder.getView<TextView>(R.id.tvNo1).setOnClickListener {
                        dialog.dismiss()
                        finish()

                    }
                    holder.getView<TextView>(R.id.tvSure1).setOnClickListener {
                        viewSwitcher.displayedChild = 0
                    }
                }

            })
            .setDimAmount(0.5f)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    /**
     * Each clickable range gets its own instance, and each opens CommonWebActivity with TITLE and
     * URL extras.
     */
    inner class MyClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            startActivity<CommonWebActivity>(
                "TITLE" to "隐私政策",
                "URL" to "https://api.exhibits.example/api/text/yssm"
            )
        }

        /**
         * Left empty so ClickableSpan's default link color and underline are not applied, leaving
         * the ForegroundColorSpan color set over the same range.
         */
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    private fun getTextYssm() {
        HttpManager.getTextYssm(
            HttpSubscriber(object : OnResultCallBack<PrivacyBean> {
                override fun onSuccess(t: PrivacyBean) {
                    // The server-supplied text is passed as CONTENT, and errors are ignored, so
                    // nothing opens on failure.
                    startActivity<INKnowDetailActivity>("TITLE" to "隐私政策", "CONTENT" to t.content)
                }

                override fun onError(code: Int, errorMsg: String) {

                }
            }, lifecycle)
        )
    }

    /**
     * tvNo dismisses and closes the screen; tvSure shows a fresh consent dialog before dismissing
     * this one.
     */
    private fun privateNextDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_private_next)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.getView<TextView>(R.id.tvNo).setOnClickListener {
                        dialog.dismiss()
                        finish()
                    }
                    holder.getView<TextView>(R.id.tvSure).setOnClickListener {
                        privateDialog()
                        dialog.dismiss()
                    }
                }

            })
            .setDimAmount(0.5f)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }
}
