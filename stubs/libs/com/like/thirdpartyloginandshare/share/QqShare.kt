// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): QQ share; the QQ SDK and app are not here.
package com.like.thirdpartyloginandshare.share

import android.app.Activity

class QqShare(activity: Activity) : ShareStrategy("QQ")
