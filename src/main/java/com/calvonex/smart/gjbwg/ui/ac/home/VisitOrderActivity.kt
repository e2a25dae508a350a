/*
 * Builds a visit-booking screen: a collapsing header whose title and back icon switch between
 * white and black as the app bar scrolls, a Tencent map with server-supplied markers, tabbed
 * notice texts and opening-time info. initUIData creates the map view and starts three independent
 * requests (notice tabs, time info, map markers), each of which fills views in its own callback,
 * tied to the activity lifecycle through HttpSubscriber. The map view receives each lifecycle call
 * from the activity. mDisposable is shared by the booking dialog's countdown and onDestroy, and
 * either one may dispose it. A logged-in tap on the booking row fetches a tip text for a countdown
 * dialog and also refreshes the api token in AppConfig.
 */
package com.calvonex.smart.gjbwg.ui.ac.home

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.tool.Utils
import com.calvonex.basic.tool.startBaidu
import com.calvonex.basic.tool.startGaode
import com.calvonex.basic.tool.startTencent
import com.calvonex.basic.widget.xtablayout.XTabLayout
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.PrivacyBean
import com.calvonex.smart.gjbwg.bean.TicketTextTip
import com.calvonex.smart.gjbwg.bean.UserJwt
import com.calvonex.smart.gjbwg.bean.VisitOrderTXMarker
import com.calvonex.smart.gjbwg.bean.VisitOrderTimeInfo
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.tool.StatusBarUtil
import com.calvonex.smart.gjbwg.ui.ac.login.LoginActivity
import com.calvonex.smart.gjbwg.ui.ac.mine.OrderActivity
import com.calvonex.smart.gjbwg.ui.ac.ticket.AppointmentDateActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_visit_order.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class VisitOrderActivity : BaseActivity() {

    /**
     * Assigned in initUIData; the lifecycle overrides below call it, so reaching them before
     * initUIData has run throws UninitializedPropertyAccessException.
     */
    lateinit var mapView: TextureMapView
    lateinit var mTencentMap: TencentMap
    /**
     * Read only by addBusMarker and addSubwayMarker; each entry becomes one marker.
     */
    var busList: List<LatLng> = ArrayList()
    var subwayList: List<LatLng> = ArrayList()
    private val tabs = listOf("参观须知", "存包须知", "违禁品清单", "存包收费", "拍照须知")
    /**
     * Holds the countdown subscription from appointmentDialog; each opening of that dialog
     * replaces it with a new one.
     */
    lateinit var mDisposable: Disposable

    override fun getLayoutId(): Int {
        return R.layout.activity_visit_order
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // The isInitialized check covers the case where the booking dialog was never opened, so
        // nothing was ever assigned; disposing stops countdown callbacks from touching dialog
        // views after the activity is gone.
        if (::mDisposable.isInitialized) mDisposable.dispose()
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun initUIData() {
        toolbar.setContentInsetsAbsolute(0, 0);
        ivLeft.setOnClickListener { finish() }
        ivLeft.setColorFilter(Utils.changeArgb("0xFFFFFFFF"))
        tvTitle.setText("参观预约")
        tvTitle.setTextColor(resources.getColor(R.color.white))
        StatusBarUtil.setUseStatusBarColor(this, Color.TRANSPARENT, Color.WHITE)
        StatusBarUtil.setSystemStatus(this, true, true)
        // The offset i is 0 when the header is fully expanded and grows more negative as it
        // collapses. The colours flip at half the collapsible distance: with ivHeight 600 and
        // toolbar 120 the threshold is 240, so i = -200 keeps white and i = -300 switches to
        // black.
        appbar.addOnOffsetChangedListener { appBarLayout, i ->
            var height = ivHeight.height
            var toolbarHeight = toolbar.height
            if ((height - toolbarHeight) / 2 > 0 - i) {
                tvTitle.setTextColor(resources.getColor(R.color.white))
                ivLeft.setColorFilter(Utils.changeArgb("0xFFFFFFFF"))
            } else {
                tvTitle.setTextColor(resources.getColor(R.color.black))
                ivLeft.setColorFilter(Utils.changeArgb("0xFF000000"))
            }
        }
        // Both requests start together and may finish in any order; the token request does not
        // gate the dialog.
        rl1.setOnClickListener {
            if (AppConfig.isLogin()) {
                loadTicketCalendar()
                getApiToken()
            } else {
                startActivity<LoginActivity>()
            }
        }
        rlOrder.setOnClickListener {
            if (AppConfig.isLogin()) {
                startActivity<OrderActivity>()
            } else {
                startActivity<LoginActivity>()
            }
        }
        // The map view is created in code and placed inside flMap; mTencentMap comes from this
        // view, so it must exist before any marker is added.
        mapView = TextureMapView(this)
        mTencentMap = mapView.map
        flMap.addView(mapView)

        val pointList = ArrayList<LatLng>()
        val latLngNW = LatLng(39.901168, 116.398305)
        val latLngSE = LatLng(39.909168, 116.404305)
        val latLngCenter = LatLng(39.906872, 116.401327)
        pointList.add(latLngNW)
        pointList.add(latLngSE)
        val latLngBounds = LatLngBounds.builder().include(pointList).build()

        // Centres on latLngCenter at zoom 17.2, with zero for the last two arguments, so the
        // camera starts with no tilt or rotation.
        val cameraSigma = CameraUpdateFactory
            .newCameraPosition(
                CameraPosition(
                    latLngCenter,
                    17.2f,
                    0f,
                    0f
                )
            )

        mTencentMap.moveCamera(cameraSigma);
        toHere.setOnClickListener {
            navigationDialog()
        }
        // The three requests run independently; views are filled by whichever callback arrives
        // first.
        getTextYssm()
        getTicketinfo()
        getCoordinateList()
    }

    /**
     * Adds one bus-icon marker per busList entry; an empty list adds nothing. These markers get no
     * tag, so the click listener in getCoordinateList opens no image for them.
     */
    private fun addBusMarker() {
        busList.forEach {
            val mark = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_bus)
            // 覆盖物属性
            val options1 = MarkerOptions(it)
                .icon(mark)
            // 向地图添加覆盖物
            mTencentMap.addMarker(options1)
        }

    }

    /**
     * Same as addBusMarker, but reads subwayList and uses the subway icon.
     */
    private fun addSubwayMarker() {
        subwayList.forEach {
            val mark = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_subway)
            // 覆盖物属性
            val options1 = MarkerOptions(it)
                .icon(mark)
            // 向地图添加覆盖物
            mTencentMap.addMarker(options1)
        }
    }

    /**
     * 参观预约求情规定
     */
    private fun getTextYssm() {
        // Builds one tab per returned item, titled from the item, and shows the first item's
        // content at once.
        HttpManager.getTextCGXZ(HttpSubscriber(object : OnResultCallBack<List<PrivacyBean>> {
            override fun onSuccess(t: List<PrivacyBean>) {
                t.forEach {
                    val newTab = sl_tabs.newTab()
                    newTab.text = it.title
                    sl_tabs.addTab(newTab)
                }
                tvContent.setText(t.get(0).content)
                // The text height is known only after layout, so the resize waits 100 ms; a
                // measured height of 800 px gives llContent 1000 px. This runs once, so text shown
                // by later tab selections does not resize the container.
                tvContent.postDelayed(object : Runnable {
                    override fun run() {
                        var measuredHeight = tvContent.measuredHeight
                        val layoutParams = llContent.layoutParams
                        layoutParams.height = measuredHeight + 200
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        llContent.layoutParams = layoutParams
                    }
                }, 100)


                sl_tabs.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                    override fun onTabReselected(p0: XTabLayout.Tab?) {
                    }

                    override fun onTabUnselected(p0: XTabLayout.Tab?) {
                    }

                    override fun onTabSelected(p0: XTabLayout.Tab?) {
                        val position = p0?.position
                        // A null tab or a position above 4 matches no branch and leaves the
                        // current text shown.
                        when (position) {
                            0 -> tvContent.setText(t.get(0).content)
                            1 -> tvContent.setText(t.get(1).content)
                            2 -> tvContent.setText(t.get(2).content)
                            3 -> tvContent.setText(t.get(3).content)
                            4 -> tvContent.setText(t.get(4).content)
                        }
                    }

                })
            }

            // On error no tabs are added and tvContent keeps its layout text.
            override fun onError(code: Int, errorMsg: String) {

            }

        }, lifecycle))
    }

    /**
     * The dialog opens only if at least one of the three map apps is installed; inside it, each
     * missing app hides its own row and a divider view, so only launchers for installed apps stay
     * visible.
     */
    private fun navigationDialog() {
        if (Utils.isInstalled(this, "com.tencent.map")
            || Utils.isInstalled(this, "com.baidu.BaiduMap")
            || Utils.isInstalled(this, "com.autonavi.minimap")
        ) {
            NiceDialog.init()
                .setLayoutId(R.layout.dialog_navigation)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val tvTX = holder.getView<TextView>(R.id.tvTX)
                        if (Utils.isInstalled(this@VisitOrderActivity, "com.tencent.map")) {
                            tvTX.setOnClickListener { startTencent(this@VisitOrderActivity) }
                        } else {
                            tvTX.visibility = View.GONE
                            val vBD = holder.getView<View>(R.id.vBD)
                            vBD.visibility = View.GONE
                        }
                        val tvGD = holder.getView<TextView>(R.id.tvGD)
                        if (Utils.isInstalled(this@VisitOrderActivity, "com.autonavi.minimap")) {
                            tvGD.setOnClickListener { startGaode(this@VisitOrderActivity) }
                        } else {
                            tvGD.visibility = View.GONE
                            val vGD = holder.getView<View>(R.id.vGD)
                            vGD.visibility = View.GONE
                        }
                        val tvBD = holder.getView<TextView>(R.id.tvBD)
                        if (Utils.isInstalled(this@VisitOrderActivity, "com.baidu.BaiduMap")) {
                            tvBD.setOnClickListener { startBaidu(this@VisitOrderActivity) }
                        } else {
                            tvBD.visibility = View.GONE
                            val vBD = holder.getView<View>(R.id.vBD)
                            vBD.visibility = View.GONE
                        }
                        val tvCancle = holder.getView<TextView>(R.id.tvCancle)
                        tvCancle.setOnClickListener { dialog.dismiss() }
                    }
                }).setDimAmount(0.5f).setShowBottom(true)
                .setOutCancel(true)
                .show(supportFragmentManager)
        } else {
            // Reached only when none of the three packages is installed.
            val toast = Toast.makeText(this, "未安装地图应用", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * The loading indicator is dismissed on both success and error; only success opens the booking
     * dialog with the fetched tip.
     */
    private fun loadTicketCalendar() {
        showLoading()
        HttpManager.ticketTextTip(HttpSubscriber(object : OnResultCallBack<TicketTextTip> {
            override fun onError(code: Int, errorMsg: String) {
                dissmissLoading()
            }

            override fun onSuccess(t: TicketTextTip) {
                dissmissLoading()
                appointmentDialog(t)
            }

        }, lifecycle))
    }

    /**
     * intervalRange(1, 4, 0, 1 s) emits 1, 2, 3, 4, the first at once and then one per second, so
     * the label counts 3, 2, 1, 0. On completion, about three seconds in, the label becomes a
     * coloured "同意并继续" button. Until then tvTime has no click listener. Outside taps are disabled,
     * so the user either waits for the countdown or closes the dialog with ivClose.
     */
    private fun appointmentDialog(t: TicketTextTip) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_visit_appointment)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvTime = holder.getView<TextView>(R.id.tvStart)
                    val tvContent = holder.getView<TextView>(R.id.tvContent)
                    val ivClose = holder.getView<ImageView>(R.id.ivClose)
                    ivClose.setOnClickListener {
                        dialog.dismiss()
                        // Stops the countdown so its completion cannot recolour or arm the button
                        // after the dialog is gone.
                        mDisposable.dispose()

                    }
                    tvContent.text = t.bottom_show
                    val second: Long = 4
                    mDisposable = Flowable.intervalRange(1, second, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            tvTime.text = "请阅读须知（倒计时" + (second - it).toString() + "s）"
                        }.doOnComplete {
                            tvTime.setBackgroundColor(resources.getColor(R.color.home_top))
                            tvTime.text = "同意并继续"
                            tvTime.setOnClickListener {
                                // Passes the tip text on as the CONTENT extra, then closes the
                                // dialog.
                                startActivity<AppointmentDateActivity>("CONTENT" to t.bottom_show)
                                dialog.dismiss()
                            }
                        }.subscribe()

                }
            })
            .setDimAmount(0.5f).setMargin(20)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    /**
     * Stores the returned token in AppConfig.api_token; on error the previous value stays.
     */
    private fun getApiToken() {
        var back = object : OnResultCallBack<UserJwt> {
            override fun onSuccess(t: UserJwt) {
                AppConfig.api_token = t.api_token
            }

            override fun onError(code: Int, errorMsg: String) {

            }
        }
        var subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.getApiToken(subscriber)
    }

    /**
     * Fills the four time labels, then appends one inflated row per info entry under llTimeInfo.
     */
    private fun getTicketinfo() {
        var back = object : OnResultCallBack<VisitOrderTimeInfo> {
            override fun onSuccess(t: VisitOrderTimeInfo) {
                tvOpened.setText(t.timelist.opened)
                tvStoped.setText(t.timelist.stoped)
                tvExited.setText(t.timelist.exited)
                tvClosed.setText(t.timelist.closed)
                t.info.forEach {
                    var itemView = View.inflate(this@VisitOrderActivity, R.layout.item_visit_order_time_info, null)
                    var tvText = itemView.findViewById<TextView>(R.id.tvText)
                    tvText.setText(it.text)
                    // The colour arrives without its hash sign, e.g. "FF0000" becomes "#FF0000";
                    // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
                    tvText.setTextColor(Color.parseColor("#" + it.color))
                    llTimeInfo.addView(itemView)
                }
            }

            override fun onError(code: Int, errorMsg: String) {

            }
        }
        var subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.getHomeTicketInfo(subscriber)
    }

    /**
     * 获取标记点信息
     */
    private fun getCoordinateList() {
        // For each entry, a marker layout is inflated and its icon is downloaded; the marker is
        // added only once the bitmap arrives, so markers appear in load order, not list order. An
        // entry whose image never loads gets no marker.
        var back = object : OnResultCallBack<List<VisitOrderTXMarker>> {
            override fun onSuccess(t: List<VisitOrderTXMarker>) {
                t.forEach {
                    // LatLng takes latitude first and longitude second.
                    var latLng = LatLng(it.lat.toDouble(), it.lon.toDouble())
                    val resultItem = View.inflate(this@VisitOrderActivity, R.layout.item_visit_order_map, null)
                    var ivMarker = resultItem.findViewById<ImageView>(R.id.ivMarker)
                    var tvName = resultItem.findViewById<TextView>(R.id.tvName)

                    Glide.with(this@VisitOrderActivity).asBitmap()
                        .load("https://host.example" + it.icon_img)
                        .into(object : SimpleTarget<Bitmap>() {
                            val t = this

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // Runs on the main thread. Inside this block, it is still the
                                // marker entry from forEach, because the Runnable takes no
                                // parameter. The views are filled before fromView
                                // turns resultItem into the marker icon.
                                runOnUiThread {
                                    ivMarker.setImageBitmap(resource)
                                    tvName.setText(it.title)
                                    // 标记物对象
                                    val mark = BitmapDescriptorFactory.fromView(resultItem)
                                    // 覆盖物属性
                                    val options1 = MarkerOptions(latLng)
                                        .icon(mark)
                                        .flat(false)
                                        .tag("https://host.example"+it.detail_img)
                                        .anchor(0.5f, 0.5f)
                                    // 向地图添加覆盖物
                                    val customMarker = mTencentMap.addMarker(options1)
                                    // Marks the new marker as clickable.
                                    customMarker.setClickable(true)
                                }

                            }
                        })
                }
                // Set once on the whole map after the loop, so it also covers markers that Glide
                // callbacks add later. It returns true for every marker, so the click is consumed
                // even when the tag is not a String and no image opens.
                mTencentMap.setOnMarkerClickListener(object : TencentMap.OnMarkerClickListener {
                    override fun onMarkerClick(marker: Marker): Boolean {
                        if(marker.getTag() is String){
                            showIMG(marker.getTag() as String)
                        }
                        return true
                    }

                })
            }

            // On error no markers are added and no click listener is set.
            override fun onError(code: Int, errorMsg: String) {

            }
        }
        var subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.getCoordinateList(subscriber)
    }

    /**
     * Shows the given image URL in a dialog with no side margin; tapping the image or outside the
     * dialog closes it.
     */
    protected fun showIMG(t: String) {

        NiceDialog.init()
            .setLayoutId(R.layout.dialog_visit_img_detail)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val ivImg = holder.getView<ImageView>(R.id.ivImg)
                    Glide.with( this@VisitOrderActivity).load(t).into(ivImg)
                    ivImg.setOnClickListener { dialog.dismiss() }
                }
            })
            .setDimAmount(0.5f).setMargin(0)
            .setOutCancel(true)
            .show(supportFragmentManager)
    }


}
