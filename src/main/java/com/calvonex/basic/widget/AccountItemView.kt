/*
 * A row view that reads its title, subtitle, arrow, bottom line and type icon from XML attributes
 * while it is being constructed. In onFinishInflate it inflates its row layout, fills it from
 * those values and adds it as a child. The subtitle can be changed afterwards through setSubtitle
 * or the subtitle property, but only after onFinishInflate has run, because the views they touch
 * are lateinit fields assigned there.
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

class AccountItemView : FrameLayout, AnkoLogger {

    /**
     * 标题
     * subtitle 子标题
     * arrow 箭头状态  bottomline 分隔线   bg 类型图标资源
     */
    private var u_title = ""
    private var u_subtitle = ""
    private var u_arrow = false//默认false 不显示
    private var u_bottom_line = true//默认true 显示
    /**
     * Type icon resource taken from u_type, or -1 when that attribute is absent.
     */
    private var u_bg: Int = 0

    private lateinit var tv_subtitle: TextView
    private lateinit var tv_line: TextView
    private lateinit var iv_arrow: ImageView
    private lateinit var iv_type: ImageView

    //自定义是否显示type
    private var has_type = true

    constructor(context: Context,attrs: AttributeSet,defStyle: Int):super(context,attrs,defStyle){
        init(attrs,defStyle)
    }

    constructor(context: Context,attrs: AttributeSet):super(context,attrs){
        init(attrs,0)
    }

    constructor(context: Context):super(context){
        // With no AttributeSet every attribute read falls back to its default: empty title and
        // subtitle, arrow hidden, bottom line shown and type icon shown.
        init(null,0)
    }

    /**
     * 初始化属性
     */
    private fun init(attrs: AttributeSet?,defStyle: Int){
        val a = context.obtainStyledAttributes(attrs,R.styleable.u_ItemView,defStyle,0)
        u_title = a.getText(R.styleable.u_ItemView_u_title)?.toString() ?: ""
        u_subtitle = a.getText(R.styleable.u_ItemView_u_subtitle)?.toString() ?: ""
        u_arrow = a.getBoolean(R.styleable.u_ItemView_u_arrow,false)
        u_bottom_line = a.getBoolean(R.styleable.u_ItemView_u_bottom_line,true)
        u_bg = a.getResourceId(R.styleable.u_ItemView_u_type, -1)
        has_type = a.getBoolean(R.styleable.u_ItemView_has_type,true)
        // Recycle only after every attribute has been read; the TypedArray must not be used
        // afterwards.
        a.recycle()
    }

    /**
     * The layout inflater calls this after inflating the view from XML, so an instance built in
     * code does not reach it on its own, and its lateinit views stay unset.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        //各种控件的初始化控制
        val mView = LayoutInflater.from(context).inflate(R.layout.u_layout_account_item_view,null)
        val tv_title = mView.findViewById<TextView>(R.id.tv_title)
        tv_title.text = u_title
        tv_subtitle = mView.findViewById(R.id.tv_subtitle)
        tv_line = mView.findViewById(R.id.tv_line)
        iv_arrow = mView.findViewById(R.id.iv_arrow)
        iv_type = mView.findViewById(R.id.iv_type)

        tv_subtitle.text = u_subtitle

        if(has_type){
            iv_type.visibility = View.VISIBLE
            iv_type.setImageResource(u_bg)
        }else{
            iv_type.visibility = View.GONE
        }

        if(u_arrow){
            iv_arrow.visibility = View.VISIBLE
        }else{
            iv_arrow.visibility = View.GONE
        }

        if(u_bottom_line){
            tv_line.visibility = View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the space the divider takes in the layout.
            tv_line.visibility = View.INVISIBLE
        }
        // The row was inflated with a null root, so its root layout params were dropped, and this
        // addView gives it FrameLayout's default params.
        addView(mView)
    }

    fun setSubtitle(subtitle: String){
        tv_subtitle.text = subtitle
    }

    // Also written as a property by the account screen
    var subtitle: String
        get() = tv_subtitle.text.toString()
        /**
         * The JvmName is needed because this setter would otherwise compile to setSubtitle(String)
         * and clash with the function above; Kotlin callers still write subtitle = value.
         */
        @JvmName("putSubtitle") set(value) = setSubtitle(value)

}
