/*
 * On click, loads the image at cardPath through Glide as a bitmap and passes it to a
 * CardBitmapTarget, which handles saving and sharing.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import com.bumptech.glide.Glide

class CardBitmapClickListener(val activity: ExhibitPosterActivity, private val cardPath: String) : View.OnClickListener {

    override fun onClick(view: View?) {
        Glide.with(activity)
                .asBitmap()
                .load(cardPath)
                .into(CardBitmapTarget(this))
    }
}
