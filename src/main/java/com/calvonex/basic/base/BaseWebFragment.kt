/*
 * Base fragment that hosts a web page through AgentWeb. It inflates the layout the subclass names,
 * then calls initUIData with the new view. The subclass may call initAgentWeb to put a browser in
 * a LinearLayout and load a URL. The fragment's pause, resume and destroy are passed on to the
 * browser only after that call.
 */
package com.calvonex.basic.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import me.yokeyword.fragmentation.SupportFragment

/**
 * 基本网页碎片
 * 使用AgentWeb
 */
abstract class BaseWebFragment : SupportFragment() {

    private lateinit var mAgentWeb: AgentWeb

    /**
     * 设置UI
     */
    abstract fun getLayoutId() : Int

    /**
     * 初始化UI
     */
    abstract fun initUIData(view: View)


    /**
     * 初始化agentWeb
     */
    fun initAgentWeb(layout : LinearLayout, url :String) : AgentWeb {
        // A call replaces any stored browser, and the lifecycle hooks then act only on the newest
        // one.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)

        return mAgentWeb
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUIData(view)

    }

    override fun onPause() {
        // Checks that initAgentWeb ran, since reading the unset lateinit field would throw.
        if (this::mAgentWeb.isInitialized) {
            mAgentWeb.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (this::mAgentWeb.isInitialized) {
            mAgentWeb.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::mAgentWeb.isInitialized) {
            mAgentWeb.webLifeCycle.onDestroy()
        }
    }


}
