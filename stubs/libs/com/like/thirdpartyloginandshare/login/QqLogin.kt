// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): QQ login; the QQ SDK and app are not here.
package com.like.thirdpartyloginandshare.login

import android.app.Activity

class QqLogin(activity: Activity) : LoginStrategy("QQ")
