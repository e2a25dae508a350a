/*
 * Shows a list of media accounts. Each row does one of three things: opens an external app through
 * a custom URI scheme, copies an account name and shows a dialog, or shows a toast telling the
 * user what to search for. initUIData attaches a click listener to every row in the layout that
 * getLayoutId returns. The rlWeChat1 to rlWeChat4 rows pair setClipboard with openAPPDialog, and
 * the dialog's leave button again launches an app by URI. Every URI launch catches
 * ActivityNotFoundException and shows a toast instead, so a missing app does not crash the screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

class MediaActivity : BaseActivity(){
    override fun initUIData() {
        val tvTitle=findViewById<TextViewCu>(R.id.tvTitle)
        tvTitle.setText("示例融媒矩阵")
        // Makes the status bar transparent with light-mode (dark) icons, so the layout draws
        // behind it.
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        // The back arrow only finishes this activity; nothing is returned to the caller.
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.rlKuaishou).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // An ACTION_VIEW intent with a custom scheme resolves only if an installed app
                // registers that scheme. Otherwise startActivity throws ActivityNotFoundException,
                // which is caught below to show the not-installed toast.
                try {
                    val viewContact = Intent(Intent.ACTION_VIEW, Uri.parse("kwai://profile/1000000001"))
                    startActivity(viewContact)
                } catch (e: ActivityNotFoundException) {
                    val toast = Toast.makeText(this@MediaActivity, "检查到您手机没有安装快手，请安装后使用该功能", Toast.LENGTH_SHORT)
                    toast.show()

                }
            }
        })
        findViewById<RelativeLayout>(R.id.rlDouyin).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Same launch-or-toast pattern as the rlKuaishou row, with a different scheme and
                // message.
                try {
                    val viewContact = Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1128://user/profile/10000000001"))
                    startActivity(viewContact)
                } catch (e: ActivityNotFoundException) {
                    val toast = Toast.makeText(this@MediaActivity, "检查到您手机没有安装抖音，请安装后使用该功能", Toast.LENGTH_SHORT)
                    toast.show()

                }
            }
        })
        findViewById<RelativeLayout>(R.id.rlWeChat1).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // The name is copied before the dialog opens, so the user can paste it into the
                // other app's search after tapping the dialog's leave button, which opens that
                // app. The dialog text shows the same name.
                setClipboard("示例展馆")
                openAPPDialog("示例展馆")
            }
        })
        findViewById<RelativeLayout>(R.id.rlWeChat2).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                setClipboard("Example Gallery")
                openAPPDialog("Example Gallery")
            }
        })
        findViewById<RelativeLayout>(R.id.rlWeChat3).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Here the dialog is requested before the copy. Both calls run in the same click
                // handler on the UI thread, so the clipboard already holds the name by the time
                // the user can tap the dialog.
                openAPPDialog("示例资讯")
                setClipboard("示例资讯")
            }
        })
        findViewById<RelativeLayout>(R.id.rlWeChat4).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                openAPPDialog("示例小编")
                setClipboard("示例小编")
            }
        })
        findViewById<RelativeLayout>(R.id.rlWeibo).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Same launch-or-toast pattern, with the account given as a query parameter on the
                // scheme.
                try {
                    val viewContact = Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=examplegallery"))
                    startActivity(viewContact)
                } catch (e: ActivityNotFoundException) {
                    val toast = Toast.makeText(this@MediaActivity,
                                "检查到您手机没有安装微博，请安装后使用该功能", Toast.LENGTH_SHORT)
                    toast.show()

                }
            }
        })
        findViewById<RelativeLayout>(R.id.rlToutiao).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // No app launch is attempted for this row or the two below; the toast only tells
                // the user what to search for.
                val toast = Toast.makeText(this@MediaActivity, "今日头条app搜索“示例展馆”进行", Toast.LENGTH_SHORT)
                toast.show()
            }
        })
        findViewById<RelativeLayout>(R.id.rlXueXi).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                val toast = Toast.makeText(this@MediaActivity, "学习强国app搜索“示例展馆”进行", Toast.LENGTH_SHORT)
                toast.show()
            }
        })
        findViewById<RelativeLayout>(R.id.rlRenMin).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                val toast = Toast.makeText(this@MediaActivity, "人民网app搜索“示例展馆”进行", Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }

    /**
     * initUIData looks up each row id in this layout; if an id is missing, findViewById returns
     * null and attaching the listener throws.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_media
    }
    private fun openAPPDialog(str:String) {
        // The builder sets a margin of 50, dims the background by half and lets a touch outside
        // cancel the dialog. show then attaches it through supportFragmentManager.
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_media_wx)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvTime = holder.getView<TextView>(R.id.tvTime)
                    tvTime.setText("微信搜索“"+str+"”进行关注")
                    val tvGoon = holder.getView<TextView>(R.id.tvGoon)
                    tvGoon.setOnClickListener(object:View.OnClickListener{
                        override fun onClick(p0: View?) {
                            dialog.dismiss()
                        }
                    })
                    val tvLeave = holder.getView<TextView>(R.id.tvLeave)
                    tvLeave.setOnClickListener(object:View.OnClickListener{
                        override fun onClick(p0: View?) {
                            try {
                                val viewContact = Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"))
                                startActivity(viewContact)
                            } catch (e: ActivityNotFoundException) {
                                val toast = Toast.makeText(this@MediaActivity,
                                        "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT)
                                toast.show()

                            }
                        }
                    })
                }
            })
            .setMargin(50)
            .setDimAmount(0.5f)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }

    /**
     * Replaces the system clipboard's primary clip with str as plain text under the fixed label
     * "Label"; any earlier primary clip is overwritten.
     */
    fun setClipboard(str:String) {
        //获取剪贴板管理器：
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText( "Label", str)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
    }
}
