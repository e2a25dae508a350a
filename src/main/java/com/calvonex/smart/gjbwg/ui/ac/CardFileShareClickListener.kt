/*
 * On click, fetches the image at cardPath through Glide as a local file on a background thread. It
 * then shares that file's path to PLATFORM_WB via the activity's mThirdPartyShare, and the
 * callback's first message is shown as a toast.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.calvonex.basic.tool.Callback
import com.calvonex.smart.gjbwg.tool.ShareTools
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.calvonex.basic.base.PLATFORM_WB

class CardFileShareClickListener(val activity: ExhibitPosterActivity,private val cardPath: String):View.OnClickListener {
    override fun onClick(view: View?) {
            activity.doAsync {
                val submit = Glide.with(activity)
                        .asFile()
                        .load(cardPath)
                        .submit()
                // get() blocks until Glide has the file, which is why the load runs inside doAsync
                // and not on the main thread.
                val get = submit.get()
                val path = get.path
                // The share and its toast are posted back to the main thread.
                uiThread {
                    ShareTools.shareImg(activity.mThirdPartyShare, PLATFORM_WB, path, activity, object : Callback<String> {
                        override fun call(vararg msg: String) {
                            Toast.makeText(activity, msg[0], Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }
    }
}
