/*
 * Loads the user's trip entries into a pull-to-refresh list and lets the user open, check in to,
 * or delete each one. initUIData wires the adapter, the listeners and the refresh gesture, then
 * calls getMyTrip. Its success callback replaces both `list` and the adapter data, and the click
 * handlers look up rows in `list` by position. A long press stores deletePosition and opens a
 * confirm dialog whose confirm button calls removeMyTrip. clockMyTrip updates one row locally once
 * the server accepts the check-in. After a load or a removal the title shows the row count in
 * parentheses, and the empty-state layout lybg is shown when there are no rows.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvonex.basic.extend.centerToast
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.MyTripAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.TripPlace
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_my_trip.*

class MyTripActivity : BaseActivity() {

    // Created lazily on first access, which happens in initUIData before any request is made.
    val myTripAdapter: MyTripAdapter by lazy { MyTripAdapter() }

    override fun initUIData() {
        tvTitle.text = "我的行程"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        swipeTrip.setColorSchemeResources(
            R.color.home_top,
            R.color.home_top,
            R.color.home_top,
            R.color.home_top
        )

        ivLeft.setOnClickListener { finish() }

        rvMytrip.layoutManager = LinearLayoutManager(this)
        rvMytrip.adapter = myTripAdapter
        // The footer is inflated with no parent and added below the rows, so it marks the end of
        // the list.
        val inflate = LayoutInflater.from(this).inflate(R.layout.l_footer_end, null)
        myTripAdapter.addFooterView(inflate)

        // showDeleteDialog runs before deletePosition is assigned. This works because
        // deletePosition is read only later, when the confirm button is tapped. Returning true
        // consumes the long press.
        myTripAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            showDeleteDialog()
            deletePosition = position

            return@OnItemLongClickListener true
        }


        // The first fetch starts only after the adapter is attached, so the result has somewhere
        // to go.
        getMyTrip()

        // position indexes `list`, which onSuccess fills with the same entries it hands to the
        // adapter.
        myTripAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            ExhibitionDetailActivity.start(this, list[position].eg_id)
        }

        // The checks run in a fixed order: an expired entry (status 3) is rejected first, then one
        // already checked in (is_clock 1). Only after that can the check-in views trigger a
        // request. For example, status 3 with is_clock 0 still shows the expired toast.
        myTripAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (list[position].status == 3) {
                centerToast("行程已过期")
            } else if (list[position].is_clock == 1) {
                centerToast("已成功打卡")
            } else {
                when (view.id) {
                    R.id.ivDaKa, R.id.tvDaKa -> {
                        clockMyTrip(list[position].etrip_id, list[position].eg_id, position)
                    }
                }
            }

        }

        // A refresh reloads the whole list. Both callbacks of getMyTrip stop the spinner.
        swipeTrip.setOnRefreshListener {
            getMyTrip()
        }
    }

    // Shared between the long-press handler, the confirm button and removeMyTrip's success
    // callback. It holds whichever row was long-pressed last.
    var deletePosition: Int = 0

    private fun showDeleteDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_delete)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.getView<TextViewCu>(R.id.cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    holder.getView<TextViewCu>(R.id.sure).setOnClickListener {
                        // The etrip_id is read at tap time, using the position stored by the long
                        // press.
                        removeMyTrip(list[deletePosition].etrip_id)
                        dialog.dismiss()
                    }
                    holder.getView<ImageView>(com.calvonex.basic.R.id.close).setOnClickListener {
                        dialog.dismiss()
                    }

                }

            })
            .setHeight(180)
            .setMargin(50)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }


    // Replaced wholesale on every successful fetch, not appended to.
    var list = mutableListOf<TripPlace>()


    private fun getMyTrip() {

        // Shows the loading overlay with an animated image. It is called before the subscriber is
        // passed to HttpManager.
        fun loading() {
            lybgload.visibility = View.VISIBLE
            Glide.with(this).load(R.mipmap.load).into(ivgif)
        }

        val onResultCallBack = object : OnResultCallBack<List<TripPlace>> {
            override fun onSuccess(t: List<TripPlace>) {
                swipeTrip.isRefreshing = false
                lybgload.visibility = View.GONE
                // With three entries, for example, the title becomes "我的行程(3)". With none, the
                // plain title and the empty-state view are shown.
                if (t.isEmpty()) {
                    lybg.visibility = View.VISIBLE
                    tvTitle.text = "我的行程"
                } else {
                    lybg.visibility = View.GONE
                    tvTitle.text = "我的行程(${t.size})"
                }
                list = t.toMutableList()
                myTripAdapter.setNewData(list)
            }

            // The previously shown rows are not cleared, but the empty-state view is made visible
            // over them.
            override fun onError(code: Int, errorMsg: String) {
                swipeTrip.isRefreshing = false
                Toast.makeText(this@MyTripActivity, errorMsg, Toast.LENGTH_SHORT).show()
                lybgload.visibility = View.GONE
                lybg.visibility = View.VISIBLE
            }

        }

        // The activity lifecycle is handed to the subscriber together with the callback.
        HttpManager.getMyTrip(HttpSubscriber(onResultCallBack, lifecycle)
            .apply { loading() })
    }

    // Shows the loading indicator before the request and dismisses it in both callbacks.
    fun removeMyTrip(etrip: Int) {

        val onResultCallBack = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                // The row count is then recomputed from the adapter data. For example, 3 rows
                // become 2 and the title shows "(2)".
                myTripAdapter.remove(deletePosition)
                dissmissLoading()
                if (myTripAdapter.data.isEmpty()) {
                    lybg.visibility = View.VISIBLE
                    tvTitle.text = "我的行程"
                } else {
                    lybg.visibility = View.GONE
                    tvTitle.text = "我的行程(${myTripAdapter.data.size})"
                }

            }

            override fun onError(code: Int, errorMsg: String) {
                dissmissLoading()
                Toast.makeText(this@MyTripActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }

        }

        HttpManager.removeMyTrip(HttpSubscriber(onResultCallBack, lifecycle)
            .apply { showLoading() }, etrip)
    }

    private fun clockMyTrip(
        etrip_id: Int,
        eg_id: Int,
        position: Int
    ) {
        // On success the entry is updated in place instead of reloading the list.
        val onResultCallBack = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                list[position].is_clock = 1
                // The check-in counter goes up by one, for example 4 to 5. notifyItemChanged then
                // redraws just that row.
                list[position].clock_num = list[position].clock_num + 1
                showDialog("打卡成功！")
                myTripAdapter.notifyItemChanged(position)
            }

            // On failure the row is left unchanged, so the user can try again.
            override fun onError(code: Int, errorMsg: String) {
                Toast.makeText(this@MyTripActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }

        }

        HttpManager.clockMytrip(HttpSubscriber(onResultCallBack, lifecycle), etrip_id, eg_id)
    }


    // Shows msg in a dimmed dialog that closes when its text or layout is tapped.
    private fun showDialog(msg: String) {
        val dialog = NiceDialog.init()
            .setLayoutId(R.layout.dialog_refund)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.getView<TextView>(R.id.textRefund).text = "$msg"
                    holder.getView<TextView>(R.id.textRefund).setOnClickListener {
                        dialog.dismiss()
                    }
                    holder.getView<RelativeLayout>(R.id.dialog_layout).setOnClickListener {
                        dialog.dismiss()
                    }
                }

            })
            .setDimAmount(0.5f)
            .setOutCancel(true)
            .show(supportFragmentManager)

        // close the message on its own after a second
        Handler().postDelayed({ dialog.dismiss() }, 1000)

    }


    // Supplies the layout that BaseActivity inflates for this screen.
    override fun getLayoutId(): Int = R.layout.activity_my_trip
}
