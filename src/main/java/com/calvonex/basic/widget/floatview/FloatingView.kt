/*
 * One floating player view shared by all activities. get returns a single process-wide instance,
 * attach moves the inflated view into the current activity's content frame, and detach takes it
 * out. Title, text, image and visibility are kept in fields, so they survive moves between pages.
 * Setters apply them to the view only while it is attached. Until attach has run, add, remove and
 * the setters only record state.
 */
package com.calvonex.basic.widget.floatview

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.R

/**
 * 播放悬浮窗：一个视图跟随当前页面，add 后显示，remove 后隐藏
 */
class FloatingView private constructor(private val width: Int) {

    companion object {
        private var instance: FloatingView? = null

        /**
         * width counts only when the instance is first created. Later calls with another width get
         * the existing instance unchanged.
         */
        fun get(width: Int): FloatingView {
            if (instance == null) {
                instance = FloatingView(width)
            }
            return instance!!
        }
    }

    lateinit var view: View
    /**
     * 是否处于显示状态
     */
    var visit = false
    private var container: FrameLayout? = null
    private var title = ""
    private var text = ""
    private var image = 0

    /**
     * 挂到页面的内容区上，按当前状态显示或隐藏
     */
    fun attach(activity: Activity) {
        val parent = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        // When the view already sits in this frame, nothing needs redoing.
        if (container == parent) return
        // 只建一次，换页时搬过去，按钮的点击随之保留
        if (!::view.isInitialized) view = LayoutInflater.from(ContextThemeWrapper(activity.applicationContext,
                activity.applicationInfo.theme)).inflate(R.layout.floating_view, null)
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is anchored bottom-left. For example, a width of 300 gives a 300 px wide view
        // with a 150 px bottom margin.
        parent.addView(view, FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.START).apply { bottomMargin = width / 2 })
        container = parent
        setTitle(title)
        setText(text)
        // An image of 0 means none has been set yet, so the layout's own image is kept.
        if (image != 0) setImage(image)
        showHide()
    }

    fun detach(activity: Activity) {
        val parent = activity.findViewById<FrameLayout>(android.R.id.content)
        // Only the frame that holds the view removes it. A late detach from a previous page
        // therefore does not pull it off the new page.
        if (container != null && container == parent) {
            parent.removeView(view)
            container = null
        }
    }

    fun add() {
        visit = true
        showHide()
    }

    fun remove() {
        visit = false
        showHide()
    }

    /**
     * 按 visit 显示或隐藏
     */
    fun showHide() {
        if (container != null) {
            view.visibility = if (visit) View.VISIBLE else View.GONE
        }
    }

    fun setImage(res: Int) {
        image = res
        if (container != null) view.findViewById<ImageView>(R.id.floatPlay).setImageResource(res)
    }

    fun setTitle(title: String) {
        this.title = title
        if (container != null) view.findViewById<TextView>(R.id.floatTitle).text = title
    }

    fun setText(text: String) {
        this.text = text
        if (container != null) view.findViewById<TextView>(R.id.floatText).text = text
    }

    /**
     * 播放中为 true
     */
    fun setPause(playing: Boolean) {
        // Stores the playing flag in the view's tag, whether or not the view is attached.
        if (::view.isInitialized) view.tag = playing
    }
}
