/*
 * Shows a screen with three tabs, each backed by one of three fragments that are all created and
 * attached up front in initFragment, with the TIME fragment visible first. initUIData then builds
 * the tabs and listens for selection. Picking a tab swaps the visible fragment through
 * showHideFragment and highlights the matching one of three text views. The companion constants
 * tie tab positions, array slots and fragment order together, so they must stay 0, 1 and 2, in the
 * same order as the tabs list.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.jaeger.library.StatusBarUtil
import com.calvonex.smart.gjbwg.ui.fragment.INKnowFragment
import com.calvonex.smart.gjbwg.ui.fragment.OpenTimeFragment
import com.calvonex.smart.gjbwg.ui.fragment.TrafficFragment
import com.calvonex.smart.gjbwg.view.TextViewCu
import me.yokeyword.fragmentation.ISupportFragment

class VisitKnowActivity : BaseActivity() {
    /**
     * Only the size of this list matters to the code here: one tab is added per entry, and three
     * entries match the three fragment slots and the three when branches.
     */
    private val tabs = listOf("    ", "    ", "    ")
    /**
     * Indexed by TIME, MAP and KNOW, and filled in initFragment before any tab listener can read
     * it.
     */
    private val mainFragments = arrayOfNulls<ISupportFragment>(3)

    override fun getLayoutId(): Int {
        return R.layout.activity_visit_know
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)
        mainFragments[TIME] = OpenTimeFragment.newInstance()
        mainFragments[MAP] = TrafficFragment.newInstance()
        mainFragments[KNOW] = INKnowFragment.newInstance()
        // Attaches all three fragments to the container in one call and shows the one at index
        // TIME with the others hidden, so later tab switches only toggle visibility instead of
        // recreating fragments.
        loadMultipleRootFragment(
            R.id.container,
            TIME,
            mainFragments[TIME] as ISupportFragment,
            mainFragments[MAP] as ISupportFragment,
            mainFragments[KNOW] as ISupportFragment
        )
        findViewById<View>(R.id.vvT).setBackgroundColor(resources.getColor(R.color.translate))
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.ivLeft).setColorFilter(Utils.changeArgb("0xFFFFFFFF"))
        val tvTitle: TextViewCu = findViewById<TextViewCu>(R.id.tvTitle);
        tvTitle.setText("参观须知")
        findViewById<TextViewCu>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white));
        for (item in tabs) {
            var view = findViewById<XTabLayout>(R.id.sl_tabs).newTab()
            view.setText(item)
            findViewById<XTabLayout>(R.id.sl_tabs).addTab(view);
        }
        findViewById<XTabLayout>(R.id.sl_tabs).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab, or a position other than 0, 1 or 2, matches no branch and leaves the
                // screen unchanged; for example, selecting position 1 shows the MAP fragment and
                // makes tvTraffic the only white label.
                when (tab?.getPosition()) {
                    TIME -> {
                        showHideFragment(mainFragments[TIME])
                        findViewById<TextViewCu>(R.id.tvTime).setTextColor(resources.getColor(R.color.white))
                        findViewById<TextViewCu>(R.id.tvTraffic).setTextColor(resources.getColor(R.color.visit_transparent_white))
                        findViewById<TextViewCu>(R.id.tvIn).setTextColor(resources.getColor(R.color.visit_transparent_white))
                    }
                    MAP -> {
                        showHideFragment(mainFragments[MAP])
                        findViewById<TextViewCu>(R.id.tvTime).setTextColor(resources.getColor(R.color.visit_transparent_white))
                        findViewById<TextViewCu>(R.id.tvTraffic).setTextColor(resources.getColor(R.color.white))
                        findViewById<TextViewCu>(R.id.tvIn).setTextColor(resources.getColor(R.color.visit_transparent_white))
                    }
                    KNOW -> {
                        showHideFragment(mainFragments[KNOW])
                        findViewById<TextViewCu>(R.id.tvTime).setTextColor(resources.getColor(R.color.visit_transparent_white))
                        findViewById<TextViewCu>(R.id.tvTraffic).setTextColor(resources.getColor(R.color.visit_transparent_white))
                        findViewById<TextViewCu>(R.id.tvIn).setTextColor(resources.getColor(R.color.white))
                    }
                }
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

        })

    }

    companion object {
        private const val TIME = 0
        private const val MAP = 1
        private const val KNOW = 2
    }


}
