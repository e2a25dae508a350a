/*
 * Shows a paged list of comments with pull-to-refresh and load-more, and lets a row open a detail
 * screen or a rejection-reason dialog. initUIData sets up the header, list, refresh and load-more
 * listeners and child-click handling, then getCommentsList fetches one page and either replaces or
 * appends the adapter's rows. current_skip is the shared page cursor: refresh resets it to 1,
 * load-more increments it before fetching, and a failed later page steps it back. count keeps the
 * server's total so both callbacks can decide whether another page exists.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.toast
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.CommentAdapter
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.Comment
import com.calvonex.smart.gjbwg.bean.MyComments
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : BaseActivity() {
    private var isSwipe = false
    // Total reported by the last successful response; it stays 0 until one arrives, so load-more
    // ends early before then.
    var count = 0
    val commentAdapter by lazy {
        CommentAdapter()
    }
    // Child-click handlers read list[i] by adapter position, so this list has to match the rows
    // shown; it is replaced whenever page 1 loads.
    var list = mutableListOf<Comment>()
    // current_skip is a 1-based page number sent with page_size; current_skip * page_size is how
    // many items the loaded pages can cover.
    val page_size = 3
    var current_skip = 1
    override fun getLayoutId() = R.layout.activity_comment

    override fun initUIData() {
        tvTitle.text = "我的评论"
        StatusBarUtil.setTransparent(this@CommentActivity)
        StatusBarUtil.setLightMode(this@CommentActivity)
        ivLeft.setOnClickListener { finish() }
        getCommentsList()
        rvComment.layoutManager = LinearLayoutManager(this@CommentActivity)
        commentAdapter.bindToRecyclerView(rvComment)
        commentAdapter.setEmptyView(R.layout.layout_no_data)
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Resetting to page 1 makes onSuccess replace the rows instead of appending them.
                current_skip = 1
                getCommentsList()
            }

        })
        swipe.setColorSchemeResources(
             R.color.home_top,R.color.home_top,
            R.color.home_top,R.color.home_top
        );
        commentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                Log.e("lost","loadmore")
                // More pages exist only while the total exceeds what is already loaded; for
                // example, count 10 with current_skip 3 gives 10 > 9, so page 4 is requested,
                // while count 9 ends loading.
                if (count > current_skip * page_size) {
                    // The page number is incremented inside the delayed block, so it changes only
                    // when the request actually starts, about one second later.
                    Handler().postDelayed(
                        {
                            current_skip++
                            getCommentsList()

                        }, 1000);
                } else {
                    commentAdapter.loadMoreEnd();
                }
            }
        })
        commentAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                when(view.id){
                    R.id.lyExhibit->{
                        // Rows with status 3 only show a toast and open nothing.
                        if (list[i].status==3){
                            toast("已撤展")
                            return
                        }
                        // com_type 1 opens the exhibition detail screen and any other value opens
                        // the exhibit detail screen, both with com_itemid.
                        if(list[i].com_type==1){
                            ExhibitionDetailActivity.start(this@CommentActivity,list[i].com_itemid)
                        }else{
                            ExhibitDetailActivity.start(this@CommentActivity,list[i].com_itemid)

                        }
                    }
                    R.id.tvCheckState->{
                        // Only com_status 4 opens the dialog with review_mark; other statuses
                        // ignore the tap.
                        if (list[i].com_status==4){
                            NiceDialog.init()
                                .setLayoutId(R.layout.dialog_checkfalse)     //设置dialog布局文件
                                .setConvertListener(object : ViewConvertListener(){
                                    override fun convertView(
                                        holder: ViewHolder,
                                        dialog: BaseNiceDialog
                                    ) {
                                        var tv= holder.getView<TextViewCu>(R.id.tv)
                                        tv.text=list[i].review_mark
                                        holder.getView<TextViewCu>(R.id.sure).setOnClickListener(object : View.OnClickListener{
                                            override fun onClick(view: View) {
                                                dialog.dismiss()
                                            }
                                        })
                                        holder.getView<ImageView>(com.calvonex.basic.R.id.close).setOnClickListener(object : View.OnClickListener{
                                            override fun onClick(view: View) {
                                                dialog.dismiss()
                                            }
                                        })
                                    }

                                })
                                .setMargin(50)
                                .setOutCancel(true)
                                .show(supportFragmentManager)
                        }

                    }
                }

            }

        })
    }

    fun getCommentsList() {
        HttpManager.commentsList(HttpSubsciber(object : HttpCallback<MyComments>() {
            override fun onSuccess(t: MyComments) {
                // The refresh spinner is stopped on both success and error so it cannot stay
                // spinning.
                swipe.isRefreshing=false
                count=t.count
                // Uses the same more-pages check as the load-more listener, so the footer and the
                // next request agree.
                if (count <= current_skip * page_size) {
                    commentAdapter.loadMoreEnd()
                } else {
                    commentAdapter.loadMoreComplete()
                    commentAdapter.setEnableLoadMore(true)
                }
                // Page 1 replaces the data (first load or refresh), and any later page is added
                // after the rows already shown.
                if(current_skip==1){
                    list=t.list.toMutableList()
                    commentAdapter.setNewData(list)
                }else{
                    commentAdapter.addData(t.list)
                }
                super.onSuccess(t)
            }

            override fun onError(vararg msg: String) {
                swipe.isRefreshing=false
                // Stepping back on failure makes the next load-more retry the same page; a failed
                // first page leaves the cursor at 1.
                if (current_skip > 1) {
                    current_skip--
                    commentAdapter.loadMoreFail()
                }
                super.onError(*msg)
            }
        }, lifecycle), current_skip, page_size)
    }
}
