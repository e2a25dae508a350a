// Stand-in for DKPlayer's UI module (com.dueeeke.videocontroller): the standard controller view.
package com.dueeeke.videocontroller

import android.content.Context
import android.widget.FrameLayout

class StandardVideoController(context: Context) : FrameLayout(context)
