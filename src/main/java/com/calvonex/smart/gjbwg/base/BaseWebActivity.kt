/*
 * Hosts an AgentWeb page and forwards pause, resume and destroy to its web lifecycle. Subclasses
 * call initAgentWeb to build it; until then each hook skips forwarding because mAgentWeb is still
 * unset.
 */
package com.calvonex.smart.gjbwg.base

import android.widget.LinearLayout
import com.just.agentweb.AgentWeb

abstract class BaseWebActivity : BaseActivity() {
    override fun onPause() {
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

    lateinit var mAgentWeb: AgentWeb

    fun initAgentWeb(layout: LinearLayout, url: String): AgentWeb {
        return AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                layout,
                LinearLayout.LayoutParams(-1, -1)
            )//传入AgentWeb的父控件。
            .useDefaultIndicator()// 使用默认进度条
            .createAgentWeb()
            .ready()
            .go(url).also {
                // Kept so the lifecycle hooks can reach it; the -1, -1 params make the web view
                // fill the layout.
                mAgentWeb = it
            }
    }
}
