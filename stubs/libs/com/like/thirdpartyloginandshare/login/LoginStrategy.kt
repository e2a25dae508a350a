// Stand-in for ThirdPartyLoginAndShare (com.like.thirdpartyloginandshare): a platform to log in with.
package com.like.thirdpartyloginandshare.login

/** [client] names the platform's app, which is not installed here. */
abstract class LoginStrategy(val client: String)
