/*
 * Returns a new ThirdPartyShare instance each time this function object is invoked.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.like.thirdpartyloginandshare.ThirdPartyShare

internal object ThirdPartyShareFactory: () -> ThirdPartyShare {
    override fun invoke() = ThirdPartyShare()
}
