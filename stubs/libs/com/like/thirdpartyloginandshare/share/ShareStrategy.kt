// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): a platform to share to.
package com.like.thirdpartyloginandshare.share

/** [client] names the platform's app, which is not installed here. */
abstract class ShareStrategy(val client: String)
