/*
 * Builds the home screen: a single home request fills a carousel banner, a horizontal exhibition
 * row, a horizontal exhibit row and a two-column route grid. Each success also starts two separate
 * ad-slot requests. getNetData is the one loader, and it runs from onViewCreated, from
 * pull-to-refresh and from the offline retry button. After the first success, showExhibition
 * starts a timer that advances the exhibition row, using positions that a scroll listener writes
 * into showPosition. Visibility callbacks pause and resume banner autoplay, and onDestroyView
 * disposes the timer so a new view can start its own.
 */
package com.calvonex.smart.gjbwg.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.extend.loadRoundCornerImage
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.basic.tool.NetUtil
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.adapter.HomeEXAdapter
import com.calvonex.smart.gjbwg.adapter.HomeHallAdapter
import com.calvonex.smart.gjbwg.adapter.HomeRouteAdapter
import com.calvonex.smart.gjbwg.bean.ADBean
import com.calvonex.smart.gjbwg.bean.HomeBean
import com.calvonex.smart.gjbwg.bean.HomeCarouselBean
import com.calvonex.smart.gjbwg.bean.HomeExhibitListBean
import com.calvonex.smart.gjbwg.bean.HomeExhibitionListBean
import com.calvonex.smart.gjbwg.qrcode.activity.CaptureActivity
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.RecyclerViewScrollHelper
import com.calvonex.smart.gjbwg.ui.ac.ExhibitDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.ExhibitionDetailActivity
import com.calvonex.smart.gjbwg.ui.ac.MainActivity
import com.calvonex.smart.gjbwg.ui.ac.guide.CustomActivity
import com.calvonex.smart.gjbwg.ui.ac.home.CourseActivity
import com.calvonex.smart.gjbwg.ui.ac.home.CulturalActivity
import com.calvonex.smart.gjbwg.ui.ac.home.VideoActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeExListActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeExhibitionListActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeVRActivity
import com.calvonex.smart.gjbwg.ui.ac.home.HomeWebActivity
import com.calvonex.smart.gjbwg.ui.ac.home.LectureHallActivity
import com.calvonex.smart.gjbwg.ui.ac.home.MealActivity
import com.calvonex.smart.gjbwg.ui.ac.home.PublicServiceActivity
import com.calvonex.smart.gjbwg.ui.ac.home.SearchActivity
import com.calvonex.smart.gjbwg.ui.ac.home.VisitOrderActivity
import com.calvonex.smart.gjbwg.ui.ac.home.WebActivity
import com.calvonex.smart.gjbwg.ui.ac.login.AccountLoginActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.MyMessageActivity
import com.calvonex.smart.gjbwg.ui.fragment.guide.RecommendRoadFragment
import com.jaeger.library.StatusBarUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class HomeFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Backing lists for the banner, exhibition row and exhibit row; every successful load clears
     * and refills them, so they hold only the latest response.
     */
    var bannerList: MutableList<HomeCarouselBean> = mutableListOf()
    var exList: MutableList<HomeExhibitListBean> = mutableListOf()
    var tionList: MutableList<HomeExhibitionListBean> = mutableListOf()
    private val hallAdapter by lazy { HomeHallAdapter() }
    private val exAdapter by lazy { HomeEXAdapter() }
    private val homeRouteApter by lazy { HomeRouteAdapter() }
    /**
     * Kept as a field rather than a local because the scroll listener and getItemWidth read
     * positions and item views from this same manager.
     */
    val linearLayoutManagerhall = LinearLayoutManager(_mActivity)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivSearch.setOnClickListener { _mActivity.startActivity<SearchActivity>() }

        linearLayoutManagerhall.orientation = LinearLayoutManager.HORIZONTAL
        rvTion.layoutManager = linearLayoutManagerhall
        rvTion.adapter = hallAdapter
        val mLinearLayoutManagerEx = LinearLayoutManager(_mActivity)
        mLinearLayoutManagerEx.orientation = LinearLayoutManager.HORIZONTAL
        rvEX.layoutManager = mLinearLayoutManagerEx
        rvEX.adapter = exAdapter
        rvRoute.layoutManager = GridLayoutManager(_mActivity, 2)
        rvRoute.adapter = homeRouteApter
        // Route type 0 opens CustomActivity for logged-in users and the login screen otherwise;
        // any other type is passed to RecommendRoadFragment, shown with the item's msg as its tag.
        homeRouteApter.setOnItemClickListener { _, _, position ->
            if (homeRouteApter.data[position].type==0){
                if (AppConfig.isLogin()){
                    _mActivity.startActivity<CustomActivity>()
                }else{
                    _mActivity.startActivity<AccountLoginActivity>()
                }
            }else{
                RecommendRoadFragment.newInstance(homeRouteApter.data[position].type).show(fragmentManager, homeRouteApter.data[position].msg)
            }
        }
        // The same color is given for every slot so the refresh spinner keeps one color through
        // its whole cycle.
        refresh.setColorSchemeResources(
                R.color.home_top,
                R.color.home_top,
                R.color.home_top,
                R.color.home_top
        )
        // Pull-to-refresh reruns the full load; both onSuccess and onError clear isRefreshing, so
        // the spinner stops either way.
        refresh.setOnRefreshListener { getNetData() }

        initListener()

        getNetData()
        rvTion.scrollToPosition(4)
    }

    private fun initListener() {
        // Captured by the click lambda and reset to true on each tap; the declined path and the
        // PermissionException path set it false, and the grant callback opens the scanner only
        // while it is still true.
        var permission = true
        ivqr.setOnClickListener {
            permission = true
            try {
                askPermission(Manifest.permission.CAMERA) {
                    if (permission) {
                        _mActivity.startActivity<CaptureActivity>()
                    }
                }.onDeclined {
                    permission = false
                    val toast = Toast.makeText(_mActivity, "为了更好的为您服务，需要使用您的拍照权限", Toast.LENGTH_SHORT)
                    toast.show()
                }
            } catch (e: PermissionException) {
                permission = false
                val toast = Toast.makeText(_mActivity, "为了更好的为您服务，需要使用您的拍照权限", Toast.LENGTH_SHORT)
                toast.show()
            }


        }

        ivMsg.setOnClickListener { _mActivity.startActivity<MyMessageActivity>() }
        tvCard1.setOnClickListener { _mActivity.startActivity<HomeVRActivity>() }
        tvCard2.setOnClickListener { _mActivity.startActivity<VisitOrderActivity>() }
        // Casts the host to MainActivity and switches it to its guide section instead of starting
        // a new screen, so this fragment must be hosted by MainActivity.
        tvCard3.setOnClickListener { (_mActivity as MainActivity).toGuide() }
        tvCard4.setOnClickListener { _mActivity.startActivity<CourseActivity>() }
        tvCard5.setOnClickListener { _mActivity.startActivity<MealActivity>() }
        tvCard6.setOnClickListener { _mActivity.startActivity<CulturalActivity>() }
        tvCard7.setOnClickListener { _mActivity.startActivity<PublicServiceActivity>() }
        tvCard8.setOnClickListener { _mActivity.startActivity<LectureHallActivity>() }
        // These two images open the same screens as tvCard4 and tvCard6.
        ivGBHK.setOnClickListener { _mActivity.startActivity<CourseActivity>() }
        ivGBWC.setOnClickListener { _mActivity.startActivity<CulturalActivity>() }
        tvHallAll.setOnClickListener { _mActivity.startActivity<HomeExhibitionListActivity>() }
        tvEXAll.setOnClickListener { _mActivity.startActivity<HomeExListActivity>() }
    }

    /**
     * Runs each time the fragment becomes visible, so autoplay resumes after onSupportInvisible
     * paused it, and the status bar is recolored for this screen.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        banner.startAutoPlay()
        StatusBarUtil.setColor(_mActivity, resources.getColor(R.color.home_top), 0)
        StatusBarUtil.setDarkMode(_mActivity)
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    private fun turnObBluetooth(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return if (bluetoothAdapter != null) {
            bluetoothAdapter.enable()
        } else {
            false
        }
    }

    /**
     * The offline layout is shown only when there is no connection and no banner data from an
     * earlier load; once content exists, an offline refresh still sends the request and any
     * failure reaches onError while old content stays on screen.
     */
    private fun getNetData() {
        if (!NetUtil.isConnected(requireContext()) && bannerList.isEmpty()) {
            layoutNetError.visibility = View.VISIBLE
            layoutNetRight.visibility = View.GONE
            val toast = Toast.makeText(requireContext(), "无法连接网络", Toast.LENGTH_SHORT)
            toast.show()
            // The retry button re-enters getNetData, which checks connectivity again; each offline
            // pass replaces the previous listener.
            btn_refresh.setOnClickListener {
                getNetData()
            }
        } else {
            showLoading()
            HttpManager.loadHome(HttpSubscriber(object : OnResultCallBack<HomeBean> {
                override fun onSuccess(t: HomeBean) {
                    // Both ad slots are requested again on every successful load, so a refresh can
                    // show or hide them anew.
                    getADTop(ivAd1)
                    getADBottom(ivAd2)
                    layoutNetError.visibility = View.GONE
                    layoutNetRight.visibility = View.VISIBLE
                    refresh.isRefreshing = false
                    dissmissLoading()
                    // Clearing before addAll makes a refresh replace the old items instead of
                    // appending to them.
                    bannerList.clear()
                    tionList.clear()
                    exList.clear()
                    bannerList.addAll(t.carousel)
                    tionList.addAll(t.exhibition_list)
                    exList.addAll(t.exhibit_list)
                    homeRouteApter.setNewData(t.route_list)
                    // The banner receives HomeCarouselBean objects, not URLs; BannerImageLoader
                    // casts each one back and builds its image URL, with 5000 ms between slides.
                    banner.setDelayTime(5000)
                            .setImages(bannerList)
                            .setImageLoader(BannerImageLoader())
                            .start()
                    hallAdapter.setNewData(tionList)
                    exAdapter.setNewData(exList)
                    // The image path from the response is appended to a fixed host prefix to form
                    // the full URL.
                    Glide.with(_mActivity)
                            .load("https://api.gallery.example" + t.gbhk.img)
                            .into(ivGBHK)
                    Glide.with(_mActivity)
                            .load("https://api.gallery.example" + t.gbwc.img)
                            .into(ivGBWC)

                    // With no thumbnail the video entry is hidden; the click listener is attached
                    // either way and passes gbjj_video_url under the "URL" key.
                    if (t.gbjj_video_img.isNullOrEmpty()) {
                        ivVideo.visibility = View.GONE
                    } else {
                        ivVideo.visibility = View.VISIBLE
                        ivVideo.loadRoundCornerImage(_mActivity, t.gbjj_video_img)
                    }
                    ivVideo.setOnClickListener {
                        _mActivity.startActivity<VideoActivity>("URL" to t.gbjj_video_url)
                    }
                    // Called after every success; its openExhibition flag turns repeat calls into
                    // no-ops.
                    showExhibition()
                }

                // Shows the server message and stops both spinners; lists and layouts are left
                // untouched, so earlier content stays visible.
                override fun onError(code: Int, errorMsg: String) {
                    val toast = Toast.makeText(_mActivity, errorMsg, Toast.LENGTH_SHORT)
                    toast.show()
                    refresh.isRefreshing = false
                    dissmissLoading()
                }
            }, lifecycle))
        }
    }


    /**
     * Requests the "home_mid_top" slot; an empty or null resource_url hides rrl1, otherwise it is
     * shown and filled. Only onSuccess changes visibility.
     */
    private fun getADTop(ivAd1: ImageView) {

        HttpManager.getADsLot(HttpSubsciber(object : HttpCallback<ADBean>() {
            override fun onSuccess(t: ADBean) {
                super.onSuccess(t)
                if (t.resource_url.isNullOrEmpty()) {
                    rrl1.visibility = View.GONE
                } else {
                    rrl1.visibility = View.VISIBLE
                    showAds(ivAd1, t)
                }
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }
        }, lifecycle), "home_mid_top"
        )
    }

    /**
     * Same as getADTop for the "home_mid_btm" slot and rrl2.
     */
    private fun getADBottom(ivAd2: ImageView) {

        HttpManager.getADsLot(HttpSubsciber(object : HttpCallback<ADBean>() {
            override fun onSuccess(t: ADBean) {
                super.onSuccess(t)
                if (t.resource_url.isNullOrEmpty()) {
                    rrl2.visibility = View.GONE
                } else {
                    rrl2.visibility = View.VISIBLE
                    showAds(ivAd2, t)
                }
            }

            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }
        }, lifecycle), "home_mid_btm"
        )
    }

    /**
     * The image is loaded only when resource_type is "image", but the click handler is attached
     * for every ad.
     */
    private fun showAds(ivAd2: ImageView, ad: ADBean) {
        if ("image" == ad.resource_type) {
            val url = "https://api.gallery.example/" + ad.resource_url
            Glide.with(_mActivity).load(url).into(ivAd2)
        }
        ivAd2.setOnClickListener {
            // jump_type 1 and 2 treat jump_content as a numeric id for the exhibition or exhibit
            // detail screen, 3 and 4 open it as a URL with an empty title, and any other value
            // makes the tap do nothing; context?.let skips navigation once the fragment is
            // detached.
            when (ad.jump_type) {
                1 -> {
                    //exhibition info
                    val lot_id = ad.jump_content.toInt()
                    context?.let { it1 -> ExhibitionDetailActivity.start(it1, lot_id) }
                }
                2 -> {
                    //exhibit info
                    val lot_id = ad.jump_content.toInt()
                    context?.let { it1 ->
                        ExhibitDetailActivity.start(
                            it1,
                            lot_id
                        )
                    }
                }
                3 -> {
                    //web link
                    val url = ad.jump_content
                    context?.let {
                        _mActivity.startActivity<WebActivity>(
                            "URL" to url,
                            "TITLE" to ""
                        )
                    }
                }
                4->{
                    val url = ad.jump_content
                    context?.let {
                        _mActivity.startActivity<WebActivity>(
                            "URL" to url,
                            "TITLE" to ""
                        )
                    }
                }
            }
        }
    }

    /**
     * Inner class so it can reach _mActivity; displayImage runs for each banner item with path set
     * to the bean passed through setImages.
     */
    inner class BannerImageLoader : com.youth.banner.loader.ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            val bean = path as HomeCarouselBean
            //Glide 加载图片简单用法
            Glide.with(context).load("https://api.gallery.example" + bean.resource_url).into(imageView)
            // The jump type is compared as a string here, unlike the integer codes in showAds; a
            // non-numeric jump_content throws in toInt, the empty catch swallows it, and the tap
            // does nothing.
            imageView.setOnClickListener {
                if (bean.jump_type == "1") {
                    try {
                        ExhibitionDetailActivity.start(_mActivity, bean.jump_content.toInt())
                    } catch (e: Exception) {
                    }
                } else if (bean.jump_type == "2") {
                    try {
                        ExhibitDetailActivity.start(_mActivity, bean.jump_content.toInt(), true)
                    } catch (e: Exception) {
                    }
                } else if (bean.jump_type == "3")
                    HomeWebActivity.open(_mActivity, "", bean.jump_content)
            }

        }
    }

    /**
     * Index of the first visible exhibition item, written by the scroll listener and read by the
     * timer.
     */
    var showPosition = 0
    var openExhibition = false
    /**
     * Held so onDestroyView can stop the timer.
     */
    private var exhibitionDisposable: Disposable? = null
    @SuppressLint("CheckResult")
    fun showExhibition() {
        // getNetData runs on every pull-to-refresh and calls this each time it succeeds. The flag
        // keeps it to one interval timer and one scroll listener for the life of the view.
        if (openExhibition) {
            return
        }
        // The first tick comes after 8 s, then every 8 s. Ticks are emitted on the io scheduler
        // and handled on the main thread, so the RecyclerView is only touched on the UI thread.
        exhibitionDisposable = Flowable.interval(8, 8, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Advances three items per tick and wraps to the start when the target would
                    // reach the last index. With 10 items, showPosition 5 scrolls to 8, but
                    // showPosition 6 gives 9 >= 9 and returns to 0. With 4 items or fewer it
                    // always scrolls to 0.
                    if (this.showPosition + 3 >= tionList.size - 1) {
                        RecyclerViewScrollHelper.scrollToPosition(rvTion, 0)
                    } else {
                        RecyclerViewScrollHelper.scrollToPosition(rvTion, showPosition + 3)
                    }
                }

        openExhibition = true

        rvTion.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // showPosition is updated before the null check below, so it stays current even
                // when the item view cannot be found.
                var findFirstVisibleItemPosition: Int = linearLayoutManagerhall.findFirstVisibleItemPosition()
                this@HomeFragment.showPosition = findFirstVisibleItemPosition
                var findViewByPosition: View = linearLayoutManagerhall.findViewByPosition(findFirstVisibleItemPosition) ?: return
                var width = findViewByPosition.width
                var right = findViewByPosition.right
                // Assuming equal item widths, this is the row's horizontal scroll offset. For
                // example, width 300, first index 2 and right edge 120 give 600 - 120 = 480, plus
                // 300 = 780, which is 2 × 300 + 180 px scrolled past item 2's left edge.
                val i: Int = findFirstVisibleItemPosition * width - right
                iResult = i
                iResult += width
            }
        })
        getItemWidth()
    }

    /**
     * Records the width of item 0 once. If item 0 has no laid-out view yet, the !! throws, the
     * exception is caught, and the method retries every 2 s while the content layout is visible.
     * It stops once hallScrollX is non-zero.
     */
    private fun getItemWidth() {
        if (hallScrollX == 0) {
            try {
                var findViewByPosition = linearLayoutManagerhall.findViewByPosition(0)!!
                hallScrollX = findViewByPosition.width
            } catch (e: Exception) {
                try {
                    if (layoutNetRight.visibility == View.VISIBLE && rvTion != null) {
                        rvTion.postDelayed(object : Runnable {
                            override fun run() {
                                getItemWidth()
                            }
                        }, 2000)
                    }
                } catch (e: Exception) {
                }

            }
        }
    }

    /**
     * iResult holds the offset computed by the scroll listener, and hallScrollX holds the width
     * from getItemWidth, where 0 means not yet measured.
     */
    var iResult: Int = 0
    var hallScrollX: Int = 0

    /**
     * Pauses the banner while hidden; onSupportVisible restarts it.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        banner.stopAutoPlay()
    }

    /**
     * Disposing the timer and resetting the flag before super lets a recreated view start a new
     * timer and attach a scroll listener to its new RecyclerView.
     */
    override fun onDestroyView() {
        exhibitionDisposable?.dispose()
        exhibitionDisposable = null
        openExhibition = false
        super.onDestroyView()
    }

}
