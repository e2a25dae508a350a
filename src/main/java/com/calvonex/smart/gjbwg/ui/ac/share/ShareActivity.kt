/*
 * Shows a share panel anchored to the bottom of the screen and filled from intent extras. Tapping
 * tvLink copies either the image string or the URL through CopyFile. startShareActivity stores the
 * values under the companion's key constants, and initUIData reads them back under those same
 * keys. The fields are assigned before onClick attaches the listeners that read them.
 */
package com.calvonex.smart.gjbwg.ui.ac.share

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.Toast
import com.calvonex.basic.tool.CopyFile
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.view.TextViewBiao
import org.jetbrains.anko.startActivity

class ShareActivity : BaseActivity(){
    var share_url : String = ""
    var share_desc : String = ""
    var share_title : String = ""
    var share_img : String = ""

    var only_img : Boolean = false


    override fun initUIData() {
        // 位置，沉在底部
        window.setGravity(Gravity.BOTTOM)
        val dm = window.windowManager.defaultDisplay
        val p = window.attributes
        // Setting the window width to the display width makes the bottom panel span the full
        // screen.
        p.width = dm.width
        window.attributes = p
        // A missing extra makes getStringExtra return null, and Kotlin's null.toString() yields
        // the literal text "null", not an empty string.
        share_img = intent.getStringExtra(SHARE_IMG).toString()
        share_url = intent.getStringExtra(SHARE_URL).toString()
        share_desc = intent.getStringExtra(SHARE_DESC).toString()
        share_title  = intent.getStringExtra(SHARE_TITLE).toString()
        // Without this extra, only_img stays false and tapping tvLink copies the share URL.
        only_img = intent.getBooleanExtra(SHARE_ONLY_IMG,false)
        onClick()

        Toast.makeText(this, share_img,Toast.LENGTH_SHORT).show()

    }

    private fun onClick() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<TextViewBiao>(R.id.tvLink).setOnClickListener {
            // Image-only mode copies the image; otherwise the share URL is copied.
            if(only_img){
                CopyFile.copy(share_img,this)
            } else {
                CopyFile.copy(share_url,this)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }


    /**
     * These keys are used both when writing the extras and when reading them, so both sides must
     * use the same constant.
     */
    companion object {
        val SHARE_URL = "SHARE_URL"
        val SHARE_DESC =  "SHARE_DESC"
        val SHARE_TITLE =  "SHARE_TITLE"
        val SHARE_IMG =  "SHARE_IMG"
        val SHARE_ONLY_IMG =  "SHARE_ONLY_IMG"


        /**
         * 跳转
         */
        fun startShareActivity(
            context: Context,
            shareUrl : String,
            shareDesc : String,
            shareTitle : String,
            shareImg : String,
            shreOnlyImg : Boolean) {
            // Anko turns each pair into an intent extra, and the Boolean pair is read back with
            // getBooleanExtra.
            context.startActivity<ShareActivity>(
                SHARE_URL to shareUrl,
                SHARE_DESC to shareDesc,
                SHARE_TITLE to shareTitle,
                SHARE_IMG to shareImg,
                SHARE_ONLY_IMG to shreOnlyImg
            )
        }
    }
}
