package com.calvonex.basic.tool

import android.app.Activity
import com.just.agentweb.AgentWeb

/**
 * 注入网页的 js 对象，名为 "android"
 */
class AndroidInterface(private val agentWeb: AgentWeb, private val activity: Activity)
