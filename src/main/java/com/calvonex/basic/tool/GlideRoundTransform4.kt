package com.calvonex.basic.tool

import android.content.Context
import com.calvonex.basic.extend.GlideRoundTransform

// 居中裁剪后再切圆角，radius 单位 dp
class GlideRoundTransform4(context: Context, radius: Int) : GlideRoundTransform(context, radius, true)
