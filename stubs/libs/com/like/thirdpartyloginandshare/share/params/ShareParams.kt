// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): marker type of all share parameters.
package com.like.thirdpartyloginandshare.share.params

interface ShareParams
