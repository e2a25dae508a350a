// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): WeChat login; the WeChat SDK and app are not here.
package com.like.thirdpartyloginandshare.login

import android.app.Activity

class WxLogin(activity: Activity) : LoginStrategy("微信")
