/*
 * Starts card sharing on click: Glide loads the image at cardPath as a Bitmap and passes it to
 * ShareCardTarget.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View

import com.bumptech.glide.Glide

class ShareCardClickListener(val activity: ExhibitPosterActivity, val cardPath: String) : View.OnClickListener {

    override fun onClick(v: View) {
        Glide.with(activity)
                .asBitmap()
                .load(cardPath)
                .into(ShareCardTarget(this))
    }
}
