// Stand-in for BigImageViewPager (cc.shinichi.library): opens ImagePreviewActivity on the chosen images.
package cc.shinichi.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import cc.shinichi.library.bean.ImageInfo

class ImagePreview private constructor() {
    private var context: Context? = null
    private var index = 0
    private var imageInfoList: List<ImageInfo> = emptyList()
    private var showIndicator = true

    fun setContext(context: Context): ImagePreview = apply { this.context = context }

    fun setIndex(index: Int): ImagePreview = apply { this.index = index }

    fun setImageInfoList(imageInfoList: List<ImageInfo>): ImagePreview = apply { this.imageInfoList = imageInfoList }

    fun setShowIndicator(showIndicator: Boolean): ImagePreview = apply { this.showIndicator = showIndicator }

    // The plain preview screen has no download button, logo or drag-to-close; these are accepted and unused.
    fun setShowDownButton(showDownButton: Boolean): ImagePreview = this

    fun setShowLogo(showLogo: Boolean): ImagePreview = this

    fun setEnableDragClose(enableDragClose: Boolean): ImagePreview = this

    fun setEnableUpDragClose(enableUpDragClose: Boolean): ImagePreview = this

    fun start() {
        // A missing context makes start return quietly in this stub, whereas the library throws
        // IllegalArgumentException.
        val context = context ?: return
        val urls = ArrayList(imageInfoList.map { it.originUrl ?: it.thumbnailUrl ?: "" })
        val intent = Intent(context, ImagePreviewActivity::class.java)
            .putStringArrayListExtra(ImagePreviewActivity.URLS, urls)
            .putExtra(ImagePreviewActivity.INDEX, index)
            .putExtra(ImagePreviewActivity.SHOW_INDICATOR, showIndicator)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        this.context = null
    }

    companion object {
        private val instance = ImagePreview()

        @JvmStatic
        fun getInstance(): ImagePreview = instance
    }
}
