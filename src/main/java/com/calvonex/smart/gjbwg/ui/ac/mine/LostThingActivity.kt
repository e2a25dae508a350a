/*
 * Shows lost-and-found items as tabbed pages, one page for all types plus one per type. Each call
 * to lostfound requests items for a type id, and its success callback rebuilds the type list and
 * tab titles and then calls initFragment to put a new adapter on the pager. Selecting a tab
 * triggers another request, so the adapter and tabs are rebuilt after every response. The add
 * button opens the publish screen with the latest type list and is shown only to admins who did
 * not open this screen with the be_from flag set.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.LostFound
import com.calvonex.smart.gjbwg.bean.LostFoundMsg
import com.calvonex.smart.gjbwg.bean.LostFoundType
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_lost_thing.*
import org.jetbrains.anko.startActivity
import java.io.Serializable

class LostThingActivity : BaseActivity() {
    private var lfMsgList: List<LostFoundMsg>? = null
    private var titles: MutableList<String> = ArrayList()
    /**
     * Types from the latest response, in server order; pager page p (p >= 1) maps to lost[p - 1].
     */
    private var lost: MutableList<LostFoundType> = ArrayList()


    /**
     * Read lazily from the launch intent; false when the extra is absent.
     */
    private val from: Boolean by lazy {
        intent.getBooleanExtra(BEFROM, false)
    }

    override fun initUIData() {
        tvTitle.text = "失物列表"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener { this@LostThingActivity.finish() }
        btnAdd.setOnClickListener {
            var intent = Intent(this@LostThingActivity, PublishLostActivity::class.java)
            var bundle = Bundle()
            // toMutableList yields an ArrayList, so this cast to Serializable holds after each
            // response.
            bundle.putSerializable("type", lost as Serializable)
            intent.putExtras(bundle)
            startActivity(intent)
        }


        //获取失物列表
        lostfound(0)
        tab.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.let {
                    // The tab index itself is sent as the type filter, so index 0 requests the
                    // all-types list.
                    val lf_typeid = tab.position
                    lostfound(lf_typeid)
                }
                viewpager.adapter?.notifyDataSetChanged()
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }


        })
        // Visible only when is_admin is 1 and from is false; every other combination hides it.
        if (AppConfig.is_admin == 1) {
            if (from) {
                btnAdd.visibility = View.GONE
            } else {
                btnAdd.visibility = View.VISIBLE
            }
        } else {
            btnAdd.visibility = View.GONE
        }
    }

    private fun lostfound(lf_typeid: Int) {
        val back = object : OnResultCallBack<LostFound> {
            override fun onSuccess(t: LostFound) {
                // Titles are rebuilt from scratch with the all-types title first, so three types
                // give four titles and four pages.
                lost = t.lf_types.toMutableList()
                titles.clear()
                titles.add(0, "全部")
                for (i in 0 until t.lf_types.size) {
                    titles.add(t.lf_types[i].lf_typename)
                }
                lfMsgList = t.list
                initFragment()
                var lybg: View = findViewById(R.id.lybg)
                if (titles.isEmpty()) {
                    lybg.visibility = View.VISIBLE
                } else {
                    lybg.visibility = View.GONE
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@LostThingActivity, errorMsg, Toast.LENGTH_SHORT).show()
                // On failure the background view is shown in place of the list.
                val lybg: View = findViewById(R.id.lybg)
                lybg.visibility = View.VISIBLE
            }
        }
        // The subscriber gets this activity's lifecycle and reports back through the callback
        // above.
        val subscriber = HttpSubscriber(back,lifecycle)
        // Always requests page 1 with a page size of 20.
        HttpManager.lostfound(subscriber, 1, 20, lf_typeid)
    }

    private fun initFragment() {
        // A new adapter is created on every response, so tabs and pages follow the newest titles.
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(p0: Int): Fragment {
                // Page 0 gets type id 0 (all types), and each later page gets the id of the
                // matching entry in lost.
                return if (p0 == 0) LostFragment.newInstance(0) else LostFragment.newInstance(
                    lost[p0 - 1].lf_typeid
                )
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }


            // Left empty so pages scrolled away are never destroyed by the pager.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            }

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
                // existing ones.
                return POSITION_NONE
            }
        }
        // Keeping every page in memory means switching tabs never reloads a page's fragment.
        viewpager.offscreenPageLimit = titles.size
        tab.setupWithViewPager(viewpager)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lost_thing
    }

    companion object {
        val BEFROM = "be_from"
        /**
         * The flag is stored under BEFROM, where the from property reads it.
         */
        fun start(context: Context, be_from: Boolean) {
            context.startActivity<LostThingActivity>(BEFROM to be_from)
        }
    }
}
