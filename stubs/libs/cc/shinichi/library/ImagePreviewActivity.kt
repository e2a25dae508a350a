// Stand-in for BigImageViewPager's preview screen (cc.shinichi.library): images paged full screen with Glide.
package cc.shinichi.library

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/** Opens at the chosen index; a tap closes it. */
class ImagePreviewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra(URLS) ?: arrayListOf()
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager(this)
        root.addView(pager)
        val indicator = TextView(this)
        indicator.setTextColor(Color.WHITE)
        indicator.visibility = if (intent.getBooleanExtra(SHOW_INDICATOR, true) && urls.size > 1) View.VISIBLE else View.GONE
        root.addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = 40 })
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@ImagePreviewActivity)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { finish() }
                // Each image is a plain ImageView loaded by Glide, with no pinch zoom, unlike the
                // library's zoomable preview view.
                Glide.with(this@ImagePreviewActivity).load(urls[position]).into(image)
                container.addView(image, ViewGroup.LayoutParams(-1, -1))
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${urls.size}"
            }
        })
        val index = intent.getIntExtra(INDEX, 0).coerceIn(0, maxOf(0, urls.size - 1))
        pager.currentItem = index
        indicator.text = "${index + 1}/${urls.size}"
        setContentView(root)
    }

    companion object {
        const val URLS = "urls"
        const val INDEX = "index"
        const val SHOW_INDICATOR = "show_indicator"
    }
}
