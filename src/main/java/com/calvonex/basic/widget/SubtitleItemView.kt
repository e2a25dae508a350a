/*
 * Builds a settings-style row: a title, a subtitle, an action text, an optional arrow and a bottom
 * divider. Each constructor reads the styled attributes into the s_ fields. When XML inflation
 * finishes, onFinishInflate inflates the child layout, binds its views, applies those stored
 * values and adds the layout as the only child. The two setters then change the displayed text
 * directly, so they depend on that inflation having run.
 */
package com.calvonex.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.R
import org.jetbrains.anko.AnkoLogger

class SubtitleItemView : FrameLayout, AnkoLogger {

    private var s_title = ""
    private var s_subtitle = ""
    private var s_action = ""
    private var s_arrow = false
    private var s_bottom_line = true
    private var s_bg: Int = 0

    private lateinit var tv_title: TextView
    private lateinit var tv_subtitle: TextView
    private lateinit var tv_line: TextView
    private lateinit var iv_arrow: ImageView
    private lateinit var tv_action: TextView

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {

        // defStyle is passed as the default style attribute, and no default style resource is
        // given.
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.s_TitleView, defStyle, 0)

        // Unset text attributes keep the empty defaults
        s_title = a.getText(R.styleable.s_TitleView_s_title)?.toString() ?: s_title
        s_subtitle = a.getText(R.styleable.s_TitleView_s_subtitle)?.toString() ?: s_subtitle
        s_action = a.getText(R.styleable.s_TitleView_s_action)?.toString() ?: s_action
        // If the XML leaves these attributes out, the arrow and the bottom line are both shown.
        s_arrow = a.getBoolean(R.styleable.s_TitleView_s_arrow, true)
        s_bottom_line = a.getBoolean(R.styleable.s_TitleView_s_bottom_line, true)
        s_bg = a.getResourceId(R.styleable.s_TitleView_s_background, -1)
        // Recycling invalidates the TypedArray, so every value is copied into a field before this
        // call.
        a.recycle()
    }

    /**
     * The lateinit view fields are assigned only here. Calling setSubtitle or setAction before
     * this runs throws UninitializedPropertyAccessException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val view = LayoutInflater.from(context).inflate(R.layout.u_layout_subtitle_item_view, null)
        tv_title = view.findViewById(R.id.tv_title)
        tv_subtitle = view.findViewById(R.id.tv_subtitle)
        tv_line = view.findViewById(R.id.tv_line)
        iv_arrow = view.findViewById(R.id.iv_arrow)
        tv_action = view.findViewById(R.id.tv_action)

        // A hidden arrow is GONE and gives up its space. A hidden line is INVISIBLE and keeps its
        // space.
        if (s_arrow) iv_arrow.visibility = View.VISIBLE else iv_arrow.visibility = View.GONE

        tv_line.visibility = if (s_bottom_line) View.VISIBLE else View.INVISIBLE

        tv_title.text = s_title
        tv_subtitle.text = s_subtitle
        tv_action.text = s_action

        addView(view)
    }

    /**
     * Only the TextView changes here; s_subtitle still holds the value read from the attributes.
     */
    fun setSubtitle(subtitle: String) {
        tv_subtitle.text = subtitle
    }

    fun setAction(action: String) {
        tv_action.text = action
    }

}
