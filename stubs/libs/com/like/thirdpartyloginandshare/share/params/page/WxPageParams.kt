// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): WeChat web page share parameters.
package com.like.thirdpartyloginandshare.share.params.page

import android.graphics.Bitmap
import com.like.thirdpartyloginandshare.share.params.ShareParams

data class WxPageParams(val title: String, val description: String, val webpageUrl: String, val thumbBmp: Bitmap) : ShareParams
