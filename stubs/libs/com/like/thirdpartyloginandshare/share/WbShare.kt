// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): Weibo share; the Weibo SDK and app are not here.
package com.like.thirdpartyloginandshare.share

import android.app.Activity

class WbShare(activity: Activity) : ShareStrategy("微博")
