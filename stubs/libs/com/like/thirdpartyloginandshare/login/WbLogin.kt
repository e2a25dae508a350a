// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): Weibo login; the Weibo SDK and app are not here.
package com.like.thirdpartyloginandshare.login

import android.app.Activity

class WbLogin(activity: Activity) : LoginStrategy("微博")
