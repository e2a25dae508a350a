// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): QQ / QZone image share parameters.
package com.like.thirdpartyloginandshare.share.params.image

import com.like.thirdpartyloginandshare.share.params.ShareParams

data class QqImageParams(val imageLocalUrl: String) : ShareParams
