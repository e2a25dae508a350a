// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): QZone share; the QZone SDK and app are not here.
package com.like.thirdpartyloginandshare.share

import android.app.Activity

class QZoneShare(activity: Activity) : ShareStrategy("QQ空间")
