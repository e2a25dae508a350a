/*
 * Builds a two-tab bookings screen. It sets the title, makes the back arrow finish the activity
 * and applies the status bar style. It then gives the ViewPager an adapter that creates
 * `OrderFragment.newInstance(position)` for pages 0 and 1. The tab layout is bound to the pager
 * last, so `titles` must already hold both labels, because `getPageTitle` indexes it by page.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView

import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil

class OrderActivity : BaseActivity(){
    override fun getLayoutId(): Int =
        R.layout.activity_order

    override fun initUIData() {
        findViewById<TextViewCu>(R.id.tvTitle).text="我的预约"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        findViewById<XTabLayout>(R.id.tab).setxTabDisplayNum(2)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        // The order of these adds must match the page indices: entry 0 labels the page built with
        // `newInstance(0)`, and entry 1 labels `newInstance(1)`.
        titles.add("门票预约")
        titles.add("活动预约")
        findViewById<ViewPager>(R.id.viewpager).apply {
            adapter = object : FragmentStatePagerAdapter(supportFragmentManager){
                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }

                override fun getItem(position: Int): Fragment {
                   return OrderFragment.newInstance(position)
                }
                override fun getCount(): Int {
                    return 2
                }
                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    // 不销毁fragment
                }
            }
        }
        // With only two pages, a limit of 2 keeps both pages retained once created.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit=2
        findViewById<XTabLayout>(R.id.tab).setupWithViewPager(findViewById(R.id.viewpager))
    }
    /**
     * This list is filled in `initUIData` and read by `getPageTitle`, which expects an entry at
     * positions 0 and 1.
     */
    var titles= mutableListOf<String>()
}
