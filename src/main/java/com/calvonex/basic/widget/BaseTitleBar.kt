/*
 * Base for title bars that attach themselves to a screen as soon as a subclass is constructed from
 * a Builder. Construction resolves the parent view, inflates the subclass's layout into it and
 * then calls bindView. There a subclass can use setIcon, setText and setClickListener to apply the
 * Builder's icons, texts and listener to views found by id. The Builder only collects values, and
 * its subclass's build creates the bar. Clicks on the four known ids go to the single
 * OnTitleListener.
 */
package com.calvonex.basic.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calvonex.basic.R

abstract class BaseTitleBar(var mBuilder: BaseTitleBar.Builder){

    /**
     * onCreate runs inside the base constructor, so bindLayout and bindView execute before the
     * subclass's property initializers; they must not rely on the subclass's own fields.
     */
    init {
        this.onCreate()
    }

    private fun onCreate() {
        if (this.mBuilder.mParent == null) {
            // With no parent given, the bar goes into the Activity's content view; mContext must
            // then be an Activity, or the cast throws ClassCastException.
            this.mBuilder.mParent = (this.mBuilder.mContext as Activity).findViewById(android.R.id.content) as ViewGroup?
        }

        // If no parent can be found, nothing is inflated and bindView is never called.
        if (this.mBuilder.mParent == null) {
        } else {
            // Inflating against the parent with attachToRoot false gives the view layout params
            // from that parent, and addView then keeps those params.
            val view = LayoutInflater.from(this.mBuilder.mContext).inflate(this.bindLayout(), this.mBuilder.mParent, false)
            this.mBuilder.mParent?.addView(view)
            this.bindView()
        }
    }

    protected abstract fun bindLayout(): Int

    protected abstract fun bindView()

    protected fun setIcon(id: Int, resId: Int) {
        val parent = this.mBuilder.mParent
        if (parent != null) {
            // The lookup covers the whole parent, not just the inflated bar, so the first view
            // with this id anywhere under the parent is used.
            val iv = parent.findViewById<ImageView>(id)
            // A resId of 0 leaves the view as the layout declared it, so an unset Builder icon
            // keeps whatever visibility the layout gives it.
            if (resId != 0) {
                iv.visibility = View.VISIBLE
                iv.setImageResource(resId)
            }
        }

    }

    protected fun setText(id: Int, text: String) {
        val parent = this.mBuilder.mParent
        if (parent != null) {
            val tv = parent.findViewById<TextView>(id)
            // Empty text likewise leaves the view unchanged.
            if (!TextUtils.isEmpty(text)) {
                tv.visibility = View.VISIBLE
                tv.text = text
            }
        }

    }

    protected fun setClickListener(id: Int) {
        val parent = this.mBuilder.mParent
        if (parent != null) {
            parent.findViewById<View>(id).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // This is the clicked view's id, which shadows the parameter; dispatch depends
                    // on which of the four known ids was clicked.
                    val id = v.id
                    if (id == R.id.tv_left) {
                        if (this@BaseTitleBar.mBuilder.mListener != null) {
                        this@BaseTitleBar.mBuilder.mListener?.onLeftText()
                    }
                    } else if (id == R.id.tv_right) {
                        if (this@BaseTitleBar.mBuilder.mListener != null) {
                        this@BaseTitleBar.mBuilder.mListener?.onRightText()
                    }
                    } else if (id == R.id.iv_left) {
                        // Only the left icon has a fallback: without a listener it finishes the
                        // Activity, while the other ids do nothing.
                        if (this@BaseTitleBar.mBuilder.mListener != null) {
                        this@BaseTitleBar.mBuilder.mListener?.onLeftIcon()
                    } else {
                        (this@BaseTitleBar.mBuilder.mContext as Activity).finish()
                    }
                    } else if (id == R.id.iv_right && this@BaseTitleBar.mBuilder.mListener != null) {
                    this@BaseTitleBar.mBuilder.mListener?.onRightIcon()
                }
                }
            })
        }

    }

    /**
     * The setters return the base Builder type, so in a chain a subclass's own setters must come
     * before the shared ones, or the result must be cast back.
     */
    abstract class Builder(var mContext: Context, var mParent: ViewGroup?) {
        var mLeftIcon: Int = 0
        var mRightIcon: Int = 0
        var mTitle: String = ""
        var mLeftText: String = ""
        var mRightText: String = ""
        /**
         * Only one listener is kept; a second addListener call replaces the first.
         */
        var mListener: OnTitleListener? = null

        fun setTitle(title: String): Builder {
            this.mTitle = title
            return this
        }

        fun setLeftText(leftText: String): Builder {
            this.mLeftText = leftText
            return this
        }

        fun setRightText(rightText: String): Builder {
            this.mRightText = rightText
            return this
        }

        fun setLeftIcon(leftIcon: Int): Builder {
            this.mLeftIcon = leftIcon
            return this
        }

        fun setRightIcon(rightIcon: Int): Builder {
            this.mRightIcon = rightIcon
            return this
        }

        fun addListener(listener: OnTitleListener): Builder {
            this.mListener = listener
            return this
        }

        abstract fun build(): BaseTitleBar
    }
}
