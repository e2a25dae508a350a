/*
 * Supplies the nearby-map layout to BaseActivity and does no setup in initUIData.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity

class MapNearBDActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_map_near
    }

    override fun initUIData() {
    }

}
