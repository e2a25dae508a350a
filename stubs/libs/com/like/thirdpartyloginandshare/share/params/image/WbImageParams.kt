// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): Weibo image share parameters.
package com.like.thirdpartyloginandshare.share.params.image

import android.graphics.Bitmap
import com.like.thirdpartyloginandshare.share.params.ShareParams

data class WbImageParams(val bitmap: Bitmap) : ShareParams
