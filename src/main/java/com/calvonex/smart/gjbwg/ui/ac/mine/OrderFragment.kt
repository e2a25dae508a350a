/*
 * Shows one page of the bookings screen, chosen by the page index passed through `newInstance` and
 * read back in `onCreate`. Index 1 only reveals the `lybg` view and never loads data. Any other
 * index sets up a pull-to-refresh list whose detail button opens `OrderDatailActivity`. In that
 * mode the list is reloaded through `HttpManager.ticketorderPerpare` on each `onSupportVisible`
 * call and on each pull. `list` holds the last non-empty result and must match the adapter's data,
 * because the click handler indexes it with the adapter position.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.OrderAdapter
import com.calvonex.smart.gjbwg.bean.TicketorderMsg
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber

/**
 * This is the `Bundle` key shared by `newInstance`, which writes the page index, and `onCreate`,
 * which reads it.
 */
private const val ARG_POSITION = "param1"

class OrderFragment : BaseFragment() {
    private var position: Int? = null
    /**
     * The adapter is created lazily and reused, so each reload only swaps its data through
     * `setNewData`.
     */
    val orderAdapter: OrderAdapter by lazy { OrderAdapter() }
    /**
     * This is only replaced when a load returns items. After an empty or failed load it keeps the
     * previous items while the list view is hidden.
     */
    var list= mutableListOf<TicketorderMsg>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If no arguments were set, position stays null and the fragment takes the ticket-list
            // path.
            position = it.getInt(ARG_POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iniyUI()
    }

    private fun iniyUI() {
        // For page 1 this returns early, so the RecyclerView, footer and refresh listener are
        // never set up for that page.
        if (position==1){
            view!!.findViewById<View>(R.id.lybg).visibility=View.VISIBLE
            return
        }
        view!!.findViewById<RecyclerView>(R.id.rvOrder).layoutManager=LinearLayoutManager(_mActivity)
        view!!.findViewById<RecyclerView>(R.id.rvOrder).adapter=orderAdapter
        val inflate = LayoutInflater.from(_mActivity).inflate(R.layout.l_footer_end, null)
        orderAdapter.addFooterView(inflate)
        // The lambda's `position` shadows the field. Here it is the index of the clicked row,
        // which is used to pick the matching entry in `list`.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvOrderDetail) {
                startActivity(
                    Intent(_mActivity,
                        OrderDatailActivity::class.java).apply {
                        putExtra("torder_id",list[position].torder_id)
                    }
                )
            }
        }
        // A pull calls `ticketorder()` again. Both callback branches clear `isRefreshing`, so the
        // spinner stops whether the request succeeds or fails.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeOrder).setOnRefreshListener {
            ticketorder()
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeOrder).setColorSchemeResources(
            R.color.home_top,
            R.color.home_top,
            R.color.home_top,
            R.color.home_top
        )
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Page 1 repeats the `lybg` reveal here. Every other page reloads each time this is
        // called, for example when the user returns from the detail screen.
        if (position==1){
            view!!.findViewById<View>(R.id.lybg).visibility=View.VISIBLE
            return
        }
        ticketorder()
    }

    /**
     * Shows the `lybgload` overlay with the animated image and sends the request. The callback
     * then hides the overlay. A non-empty list is shown in `rvOrder`. An empty list or an error
     * hides `rvOrder` and shows `lybg` instead.
     */
    private fun ticketorder() {
        val onResultCallBack =
            object : OnResultCallBack<List<TicketorderMsg>> {
                override fun onSuccess(t: List<TicketorderMsg>) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeOrder).isRefreshing=false
                    view!!.findViewById<View>(R.id.lybgload).visibility = View.GONE
                    if (t.isNotEmpty()) {
                        // The result is copied into `list` and handed to the adapter as that same
                        // list, so row positions in the click handler index matching items.
                        list = t.toMutableList()
                        orderAdapter.setNewData(list)
                        view!!.findViewById<View>(R.id.lybg).visibility=View.GONE
                        view!!.findViewById<RecyclerView>(R.id.rvOrder).visibility=View.VISIBLE
                    } else {
                        view!!.findViewById<View>(R.id.lybg).visibility=View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.rvOrder).visibility=View.GONE
                    }
                }

                override fun onError(code: Int, errorMsg: String) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeOrder).isRefreshing=false
                    view!!.findViewById<View>(R.id.lybgload).visibility = View.GONE
                    view!!.findViewById<View>(R.id.lybg).visibility=View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.rvOrder).visibility=View.GONE
                }
            }
        // The callback is wrapped together with the fragment's `Lifecycle` before being passed to
        // `HttpManager`.
        val subscriber = HttpSubscriber(onResultCallBack, lifecycle)
        view!!.findViewById<View>(R.id.lybgload).visibility = View.VISIBLE
        Glide.with(this).load(R.mipmap.load).into(view!!.findViewById<ImageView>(R.id.ivgif))
        HttpManager.ticketorderPerpare(subscriber)
    }
    companion object {
        /**
         * For example, `newInstance(1)` stores `1` under `"param1"`. `onCreate` then sets
         * `position = 1`, and the page takes the `lybg`-only path.
         */
        fun newInstance(position: Int ) =
            OrderFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                }
            }
    }
}
