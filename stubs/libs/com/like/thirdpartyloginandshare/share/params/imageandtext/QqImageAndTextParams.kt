// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): QQ link share parameters.
package com.like.thirdpartyloginandshare.share.params.imageandtext

import com.like.thirdpartyloginandshare.share.params.ShareParams

data class QqImageAndTextParams(val title: String, val targetUrl: String) : ShareParams
