// Stand-in for BigImageViewPager (cc.shinichi.library.bean): one image of a preview.
package cc.shinichi.library.bean

import java.io.Serializable

class ImageInfo : Serializable {
    var originUrl: String? = null
    var thumbnailUrl: String? = null
}
