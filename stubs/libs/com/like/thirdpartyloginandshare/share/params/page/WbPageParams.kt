// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): Weibo web page share parameters.
package com.like.thirdpartyloginandshare.share.params.page

import android.graphics.Bitmap
import com.like.thirdpartyloginandshare.share.params.ShareParams

data class WbPageParams(val thumbBmp: Bitmap, val title: String, val description: String, val actionUrl: String, val defaultText: String) : ShareParams
