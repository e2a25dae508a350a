/*
 * Gives portrait screens the same layout wrapping and loading-dialog handling as BaseActivity,
 * with no floating player widget or playback receiver. onCreate inflates getLayoutId() into
 * baseLayout, then calls initFragment and initUIData in that order, so subclass fragments exist
 * before UI data is set up.
 */
package com.calvonex.smart.gjbwg.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.calvonex.basic.widget.LoadingDialog
import com.calvonex.smart.gjbwg.R

import me.yokeyword.fragmentation.SupportActivity

import org.jetbrains.anko.AnkoLogger

abstract class BaseNoPlayerActivity : SupportActivity(), AnkoLogger {
    /**
     * Created lazily and shared by showLoading and dissmissLoading.
     */
    private val loadingDialog by lazy {
        LoadingDialog()
    }
    abstract fun getLayoutId(): Int
    abstract fun initUIData()

    /**
     * 初始化Fragment
     */
    protected open fun initFragment(savedInstanceState: Bundle?) {
    }

    /**
     * 打开loading
     */
    fun showLoading() {
        // dialog is null before the first show, and showing is skipped while the dialog is already
        // visible.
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
        if (loadingDialog.dialog == null) return
        if (loadingDialog.dialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置屏幕竖排，不横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_base)
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied.
        findViewById<FrameLayout>(R.id.baseLayout).addView(LayoutInflater.from(this).inflate(getLayoutId(), null))
        initFragment(savedInstanceState)
        initUIData()
    }

}
