/*
 * Shows and changes which third-party accounts (wx, wb, qq) are linked to the user, using each
 * AccountItemView's subtitle for the text and its tag as a Boolean bound flag. On start,
 * usersbindList asks the server for current bindings and fills bindmap with each source's
 * bind_uid. Tapping an unbound row runs that platform's login through the shared mThirdPartyLogin,
 * then usersbind sends the returned id to the server. Tapping a bound row opens showdialog, whose
 * confirm button passes the bind_uid from bindmap to removeusersbind. onActivityResult must
 * forward results to mThirdPartyLogin for the login callbacks to reach these listeners.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import com.google.gson.Gson
import com.calvonex.basic.widget.AccountItemView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.BindMessage
import com.calvonex.smart.gjbwg.bean.Wx
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.like.thirdpartyloginandshare.ThirdPartyLogin
import com.like.thirdpartyloginandshare.login.QqLogin
import com.like.thirdpartyloginandshare.login.WbLogin
import com.like.thirdpartyloginandshare.login.WxLogin
import com.like.thirdpartyloginandshare.util.OnLoginAndShareListener
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_account_setting.*
import org.jetbrains.anko.startActivity

class AccountSettingActivity : BaseActivity() {

    private var bindQqStatus = false
    private var bindWxStatus = false
    private var bindwbStatus = false

    /**
     * One lazily created instance serves all three platforms; each bind call swaps in its own
     * strategy before login, so the last strategy set is the one that gets onActivityResult.
     */
    private val mThirdPartyLogin: ThirdPartyLogin by lazy {
        ThirdPartyLogin()
    }

    private var bindlist: MutableList<BindMessage> = mutableListOf()
    /**
     * Maps a source key ("wx", "wb", "qq") to the server's bind_uid, the only id removeusersbind
     * can send; a source with no entry cannot be unbound from this screen.
     */
    private var bindmap = HashMap<String, Int>()
    override fun getLayoutId(): Int {
        return R.layout.activity_account_setting
    }

    override fun initUIData() {
        tvTitle.text = "账号管理"
        // Tags are set to false before any click can happen because the click listeners cast them
        // with "as Boolean", which would throw on a null tag while the bind list request is still
        // pending.
        aiv_wechat.tag = false
        aiv_blog.tag = false
        aiv_qq.tag = false
        usersbindList()
        ivLeft.setOnClickListener { finish() }
        aiv_phone.setOnClickListener { startActivity(Intent(this@AccountSettingActivity, ChangePhoneActivity::class.java)) }
        // The tag decides the action: true (bound) asks to unbind, false starts the WeChat login
        // and bind flow.
        aiv_wechat.setOnClickListener {
            val tag = aiv_wechat.tag as Boolean
            if (tag) {
               showdialog("wx")
            } else {
                bindWx()
            }
        }
        aiv_qq.setOnClickListener {
            val tag = aiv_qq.tag as Boolean
            if (tag) {
                showdialog("qq")
            } else {
                bindQq()
            }
        }
        aiv_blog.setOnClickListener {
            val tag = aiv_blog.tag as Boolean
            if (tag) {
                showdialog("wb")
            } else {
                bindWb()
            }
        }
        aiv_cancellation.setOnClickListener { startActivity<AppliesCancellationActivity>() }
    }


    /**
     * Loads the current bindings and redraws all three rows from them.
     */
    private fun usersbindList() {
        val back = object : OnResultCallBack<List<BindMessage>> {
            override fun onSuccess(t: List<BindMessage>) {
                bindlist = t.toMutableList()
                // All rows are reset to unbound first, so a source missing from the response shows
                // as unbound; rows only become bound when an entry names them.
                aiv_wechat.tag = false
                aiv_blog.tag = false
                aiv_qq.tag = false
                aiv_wechat.subtitle = "未绑定"
                aiv_blog.subtitle = "未绑定"
                aiv_qq.subtitle = "未绑定"
                for (i in t.indices) {
                    // Entries are added or overwritten by source key, so with two entries for "qq"
                    // the later bind_uid wins; the map is not cleared here, and an unknown b_from
                    // is stored but changes no row.
                    bindmap[t[i].b_from] = t[i].bind_uid
                    when (t[i].b_from) {
                        "wx" -> {
                            aiv_wechat.subtitle = "已绑定"
                            aiv_wechat.tag = true
                        }
                        "wb" -> {
                            aiv_blog.subtitle = "已绑定"
                            aiv_blog.tag = true
                        }
                        "qq" -> {
                            aiv_qq.subtitle = "已绑定"
                            aiv_qq.tag = true
                        }
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@AccountSettingActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
        HttpManager.usersbind(HttpSubscriber(back, lifecycle))
    }

    /**
     * 解除绑定
     */
    internal fun removeusersbind(bind_uid: Int, type: String) {
        val back = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                bindmap.remove(type)
                when (type) {
                    "wx" -> {
                        aiv_wechat.subtitle = "未绑定"
                        aiv_wechat.tag = false
                    }
                    "wb" -> {
                        aiv_blog.subtitle = "未绑定"
                        aiv_blog.tag = false
                    }
                    "qq" -> {
                        aiv_qq.subtitle = "未绑定"
                        aiv_qq.tag = false
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@AccountSettingActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
        HttpManager.removeusersbind(HttpSubscriber(back, lifecycle), bind_uid)
    }
  /**
     * 绑定
     */
    internal fun usersbind(openid: String,bFrom:String,nickname:String,avatar:String) {
        val back = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                usersbindList()
                when (bFrom) {
                    "wx" -> {
                        aiv_wechat.subtitle = "已绑定"
                        aiv_wechat.tag = true
                    }
                    "wb" -> {
                        aiv_blog.subtitle = "已绑定"
                        aiv_blog.tag = true
                    }
                    "qq" -> {
                        aiv_qq.subtitle = "已绑定"
                        aiv_qq.tag = true
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@AccountSettingActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
        HttpManager.userbind(HttpSubscriber(back, lifecycle), openid, bFrom, nickname, avatar)
    }

    /**
     * 绑定微信
     */
    private fun bindWx() {
        // WeChat binding happens in onSuccess: the token payload from getData is parsed as JSON
        // into Wx and its openid is sent with empty nickname and avatar; a getData failure is only
        // logged, so the row stays unbound.
        mThirdPartyLogin
            .strategy(WxLogin(this))
            .listener(object : OnLoginAndShareListener {
                override fun onCancel() {
                    Toast.makeText(this@AccountSettingActivity, "取消微信登录", Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess() {
                    mThirdPartyLogin.strategy(WxLogin(this@AccountSettingActivity)).getData(acToken = {
                        val wx = Gson().fromJson(it, Wx::class.java)
                        usersbind(wx.openid,"wx","","")
                    }, onError = {
                        Log.e("wx", it)
                    })
                }

                override fun onGetUid(uid: String) {
                    TODO("not implemented")
                }

                override fun onFailure(errorMessage: String) {
                    Toast.makeText(this@AccountSettingActivity, "微信登录失败：${errorMessage}", Toast.LENGTH_SHORT).show()
                }

            }).login()
    }


    /**
     * 绑定新浪微博
     */
    private fun bindWb() {
        // Weibo binding happens in onGetUid, which passes the platform uid straight to usersbind;
        // onSuccess does nothing for this platform.
        mThirdPartyLogin
            .strategy(WbLogin(this))
            .listener(object : OnLoginAndShareListener {
                override fun onCancel() {
                    Toast.makeText(this@AccountSettingActivity, "取消微博登录", Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess() {

                }

                override fun onGetUid(uid: String) {
                    usersbind(uid,"wb","","")
                }

                override fun onFailure(errorMessage: String) {
                    Toast.makeText(this@AccountSettingActivity, "微博登录失败：${errorMessage}", Toast.LENGTH_SHORT).show()
                }

            }).login()
    }

    /**
     * 绑定QQ
     */
    private fun bindQq() {
        // QQ binding also happens in onGetUid; onSuccess only shows a success toast, so that toast
        // can appear before the server bind has finished or even if it fails.
        mThirdPartyLogin
            .strategy(QqLogin(this))
            .listener(object : OnLoginAndShareListener {
                override fun onCancel() {
                    Toast.makeText(this@AccountSettingActivity, "取消QQ登录", Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess() {
                    mThirdPartyLogin.strategy(QqLogin(this@AccountSettingActivity)).getData(acToken = {

                    }, onError = {
                        Log.e("qq", it)
                    })
                    Toast.makeText(this@AccountSettingActivity, "QQ登录成功", Toast.LENGTH_SHORT).show()
                }

                override fun onGetUid(uid: String) {
                    usersbind(uid,"qq","","")
                }

                override fun onFailure(errorMessage: String) {
                    Toast.makeText(this@AccountSettingActivity, "QQ登录失败：${errorMessage}", Toast.LENGTH_SHORT).show()
                }

            }).login()
    }

    /**
     * 解绑确认
     * wx：微信，qq：QQ，wb：微博
     */
    private fun showdialog( type: String) {
        // Fills the platform name into the warning text; an unknown type leaves it empty.
        var name=""
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_remove)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    when (type) {
                        "wx" -> { name = "微信" }
                        "wb" -> {name = "微博" }
                        "qq" -> {name = "qq" }
                    }
                    holder.getView<TextViewCu>(R.id.tv).setText("解除绑定后，继续使用此${name}登录将无法查看和使用当前账号内容")
                    holder.getView<TextViewCu>(R.id.cancel).setOnClickListener { dialog.dismiss() }
                    holder.getView<TextViewCu>(R.id.sure).setOnClickListener {
                        // The bind_uid comes from bindmap at tap time; if the key is missing no
                        // request is sent, yet the dialog still closes.
                        bindmap[type]?.let { it1 -> removeusersbind(it1, type) }
                        dialog.dismiss()
                    }
                    // The close icon's id comes from the basic module's R class, not this app's.
                    holder.getView<ImageView>(com.calvonex.basic.R.id.close).setOnClickListener { dialog.dismiss() }
                }
            })
            .setMargin(50).setOutCancel(true)
            .show(supportFragmentManager)
    }

    /**
     * Hands every activity result to the third-party login helper so the strategy that launched
     * the platform's login screen can finish and call the listener set in bindWx, bindWb or
     * bindQq.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mThirdPartyLogin.onActivityResult(requestCode, resultCode, data)
    }
}
