// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): WeChat image share parameters.
package com.like.thirdpartyloginandshare.share.params.image

import android.graphics.Bitmap
import com.like.thirdpartyloginandshare.share.params.ShareParams

data class WxImageParams(val bmp: Bitmap, val thumbBmp: Bitmap) : ShareParams
