/*
 * A singleton factory: each invoke returns a new ThirdPartyShare.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.like.thirdpartyloginandshare.ThirdPartyShare

object ThirdPartyShareProvider : () -> ThirdPartyShare {
    override fun invoke() = ThirdPartyShare()
}
