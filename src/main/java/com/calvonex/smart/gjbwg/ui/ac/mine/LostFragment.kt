/*
 * Shows a paged list of lost-and-found entries for one type id and lets the user take an entry
 * down with a written reason. Each fetch goes through HttpManager.lostfound with the shared page
 * and limit, and its callback either replaces or appends rows in LostthingAdapter. The callback
 * also records total, which the adapter's load-more listener compares with page * limit.
 * Pull-to-refresh resets page to 1 and fetches again. A long press on a row's root stores its
 * position and opens a dialog; confirming sends that entry's lf_id to HttpManager.putoff and
 * removes the row from the adapter.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.ali.auth.third.core.util.CommonUtils
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.LostthingAdapter
import com.calvonex.smart.gjbwg.bean.LostFound
import com.calvonex.smart.gjbwg.bean.LostFoundMsg
import com.calvonex.smart.gjbwg.bean.LostFoundType
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

/**
 * Key under which newInstance stores the type id and onCreate reads it back.
 */
private const val ARG_TYPE_ID = "param1"
private const val ARG_PARAM2 = "param2"

class LostFragment : BaseFragment() {
    /**
     * Set only in onCreate from the arguments; later fetches use typeId!!, so the fragment must be
     * built through newInstance.
     */
    var typeId: Int? = null
    private var titles : List<LostFoundType> = ArrayList()
    /**
     * One adapter instance is kept for the fragment's life; refreshes change its data rather than
     * replacing it.
     */
    val lostthingAdapter:LostthingAdapter by lazy { LostthingAdapter() }
    var list: List<String> = ArrayList()
    /**
     * Page number sent with each request, starting at 1; a value above 1 makes onSuccess append
     * instead of replace.
     */
    var page = 1
    /**
     * Assigned only when page 1 arrives; rows added by later pages go to the adapter through
     * addData but are not put in this list.
     */
    var lfMsgList: List<LostFoundMsg>? = null
    var limit = 5
    /**
     * Adapter position of the last long-pressed row, read by the dialog's commit button.
     */
    var deletePosition = 0
    /**
     * Count reported by the last successful response, compared with page * limit before loading
     * more.
     */
    var total = 0

    companion object {

        @JvmStatic
        fun newInstance(typeId: Int) =
            LostFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE_ID, typeId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments no type id is set and no first fetch is made.
        arguments?.let {
            typeId = it.getInt(ARG_TYPE_ID)
            lostfound(typeId!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI(){
        view!!.findViewById<RecyclerView>(R.id.rvLostthing).layoutManager = LinearLayoutManager(activity)
        lostthingAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rvLostthing))

        // Resetting page to 1 makes the next onSuccess replace the list with fresh data.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srLost).setOnRefreshListener {
            page = 1
            lostfound(typeId!!)
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.srLost)
            .setColorSchemeResources(
                com.calvonex.smart.gjbwg.R.color.home_top,
                com.calvonex.smart.gjbwg.R.color.home_top,
                com.calvonex.smart.gjbwg.R.color.home_top,
                com.calvonex.smart.gjbwg.R.color.home_top
            )

        lostthingAdapter.setOnLoadMoreListener({
            Log.e("lost","loadmore")
            // With limit 5 and total 12, page 2 gives 10 < 12, so after 500 ms page becomes 3 and
            // the next page is fetched; on page 3, 15 >= 12 ends loading more.
            if(page * limit < this.total){
                Handler().postDelayed(Runnable {
                    page += 1
                    lostfound(typeId!!)
                }, 500)
            }else{
                lostthingAdapter.loadMoreEnd()
            }

        })
        lostthingAdapter.setEmptyView(com.calvonex.smart.gjbwg.R.layout.layout_no_data)
    }

    private fun showPutOffDialog(){
        NiceDialog.init()
            .setLayoutId(com.calvonex.smart.gjbwg.R.layout.dialog_putoff_lostthing)
            .setConvertListener(object : ViewConvertListener(){
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.getView<Button>(com.calvonex.smart.gjbwg.R.id.btnCancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    holder.getView<Button>(com.calvonex.smart.gjbwg.R.id.btnCommit).setOnClickListener {
                        // An empty reason only shows a toast and leaves the dialog open.
                        if(holder.getView<EditText>(com.calvonex.smart.gjbwg.R.id.etPutoffReason).text.length == 0){
                            val toast = activity?.let { it1 -> Toast.makeText(it1, "下架理由不能为空", Toast.LENGTH_SHORT) }
                            toast?.show()
                        }else{
                            if(lfMsgList != null){
                                if(lfMsgList!![deletePosition] != null){
                                    val lf_id:Int = lfMsgList!![deletePosition]!!.lf_id
                                    this@LostFragment.putofflostfound(lf_id,holder.getView<EditText>(com.calvonex.smart.gjbwg.R.id.etPutoffReason).text.toString())
                                }
                            }
                            // The row is removed locally right away; the take-down request's
                            // success callback does nothing, so the list is not reloaded.
                            lostthingAdapter.remove(deletePosition)
                            dialog.dismiss()
                        }
                    }
                    holder.getView<ImageView>(com.calvonex.basic.R.id.close).setOnClickListener {
                        dialog.dismiss()
                    }
                }
            })
            .setHeight(300)
            .setMargin(50)
            .setOutCancel(true)
            .show(activity?.supportFragmentManager)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Registered here rather than in initUI; the listener only reacts to the child view with
        // id root.
        lostthingAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            when (view.id) {
                com.calvonex.smart.gjbwg.R.id.root -> {
                    // The dialog's commit listener reads deletePosition only when pressed, so
                    // setting it after showing the dialog still reaches it.
                    showPutOffDialog()
                    deletePosition = position
                }
            }
            // Returning true marks the long click as handled.
            true
        }
    }

    /**
     * Shows loading, then requests page `page` of `limit` entries for the given type; all list
     * updates happen in the callback.
     */
    internal fun lostfound(lf_typeid:Int) {
        showLoading()

        val back = object : OnResultCallBack<LostFound> {
            override fun onSuccess(t: LostFound) {
                dissmissLoading()
                view!!.findViewById<SwipeRefreshLayout>(R.id.srLost).isRefreshing = false
                titles = t.lf_types.toMutableList()
                // Pages above 1 add rows under the existing ones; page 1 replaces the adapter's
                // data.
                if(page > 1){
                    lostthingAdapter.addData(t.list)
                }else{
                    lfMsgList = t.list.toMutableList()
                    lostthingAdapter.setNewData(lfMsgList)
                }
                // This check uses the count from this response. With limit 5 and a count of 10,
                // page 2 gives 10 >= 10 and ends loading more.
                if(page * limit >= t.count){
                    lostthingAdapter.loadMoreEnd()
                }else{
                    lostthingAdapter.loadMoreComplete()
                    lostthingAdapter.setEnableLoadMore(true)
                }
                this@LostFragment.total = t.count
                Log.e("lost",t.toString())
            }

            // A failed later page is rolled back, for example from 3 to 2, so the next load-more
            // asks for the same page again.
            override fun onError(code: Int, errorMsg: String) {
                dissmissLoading()
                view!!.findViewById<SwipeRefreshLayout>(R.id.srLost).isRefreshing = false
                if (page > 1) {
                    page--
                    lostthingAdapter.loadMoreFail()
                }
                CommonUtils.toast(errorMsg)
            }
        }
        // The subscriber is given this fragment's lifecycle along with the callback.
        val subscriber = HttpSubscriber(back,getLifecycle())
        HttpManager.lostfound(subscriber, page, limit,lf_typeid)
    }

    /**
     * Sends the take-down request for one entry with the reason text; only a failure is reported
     * to the user.
     */
    internal fun putofflostfound(lf_id: Int,lf_mark: String) {

        val back = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
            }

            override fun onError(code: Int, errorMsg: String) {
                // On failure hides the lybgload view and shows the error message as a toast.
                view!!.findViewById<View>(com.calvonex.smart.gjbwg.R.id.lybgload).visibility = View.GONE
                CommonUtils.toast(errorMsg)
            }
        }
        val subscriber = HttpSubscriber(back,getLifecycle())
        HttpManager.putoff(subscriber,lf_id,lf_mark)
    }


    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
    }
}
