// Stand-in for DKPlayer's UI module (com.dueeeke.videocontroller): the standard controller view, here the
// platform's MediaController (play/pause and seek bar over the video).
package com.dueeeke.videocontroller

import android.content.Context
import android.widget.MediaController

class StandardVideoController(context: Context) : MediaController(context)
