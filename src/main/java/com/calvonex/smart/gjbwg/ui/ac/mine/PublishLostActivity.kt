/*
 * Lets the user publish a lost-and-found entry. The user picks one item type from tags built from
 * the LostFoundType list passed in the "type" extra, picks a date and time (the current time by
 * default), enters text and picks one cropped, compressed photo. The post button checks the type
 * and photo, disables itself and uploads through HttpManager.postLF. On success it opens
 * PublishSuccessActivity for a result, passing the returned serial number. When that screen
 * returns result code 11011, onActivityResult resets the form, and lf_typeid, lostDate and
 * selectList carry the state shared by all these paths.
 */
package com.calvonex.smart.gjbwg.ui.ac.mine

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.extend.loadImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.LostFoundType
import com.calvonex.smart.gjbwg.bean.PostLostFound
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.view.ButtonBiao
import com.calvonex.smart.gjbwg.view.EditTextBiao
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.calvonex.smart.gjbwg.view.timepicker.CustomDatePicker
import com.calvonex.smart.gjbwg.view.timepicker.DateUtils
import com.calvonex.smart.gjbwg.view.timepicker.OnDateListener
import com.calvonex.smart.gjbwg.view.timepicker.TimePickHelper
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * function 失物招领
 */
class PublishLostActivity : BaseActivity(), OnDateListener {
    /**
     * Id of the chosen type, where 0 means none is chosen and blocks posting; the tag listener
     * sets it, and the initial and reset paths set it to the first type's id.
     */
    var lf_typeid: Int = 0
    var list: List<String> = ArrayList()
    /**
     * Media returned by the picker; only element 0's compressPath is previewed and uploaded, and
     * the list is passed back to the picker so the earlier choice stays selected.
     */
    private var selectList: List<LocalMedia> = ArrayList()
    val REQUEST_IMAGE = 1001

    /**
     * Stays empty until the date picker reports a date; the post handler fills it with the current
     * time if it is still empty.
     */
    var lostDate: String = ""
    private var texts = mutableListOf<LostFoundType>()
    override fun initUIData() {
        findViewById<TextViewCu>(R.id.tvTitle).text = "发布失物招领"
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        // Assumes the caller stored a list of LostFoundType under "type"; texts[0] is read further
        // down, so the list needs at least one entry.
        texts = intent.extras?.getSerializable("type") as MutableList<LostFoundType>
        findViewById<TextViewBiao>(R.id.spDate).text = getNowDate()

        //设置时间
        findViewById<TextViewBiao>(R.id.spDate).setOnClickListener {
            // The chosen date comes back through setDate, because this activity is passed as the
            // OnDateListener.
            TimePickHelper.picker(this,
                CustomDatePicker.Type.YMDHM,
                onDateListener = this)
        }

        findViewById<LinearLayout>(R.id.lin).setOnClickListener {
            // The gallery opens only after both permissions are granted.
            askPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE) {
                PictureSelector.create(this@PublishLostActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(false)//同步true或异步false 压缩
                    .glideOverride(160, 160)// int glide 加载宽高
                    .isGif(false)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .selectionMedia(selectList)
                    .forResult(REQUEST_IMAGE)
            }
        }

        //发布失物招领
        findViewById<ButtonBiao>(R.id.btnPost).setOnClickListener {
            // The label shows the time the screen opened, but if no date was picked, the time of
            // posting is what gets sent.
            if (lostDate.isEmpty()) {
                lostDate = getNowDate()
            }
            if (lf_typeid == 0) {
                Toast.makeText(this, "请选择失物类型", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (selectList.size == 0) {
                Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Disabled to stop repeat posts while the request runs; both callbacks in
            // publishlostfound make it clickable again.
            findViewById<ButtonBiao>(R.id.btnPost).isClickable = false
            publishlostfound(lf_typeid, lostDate, findViewById<EditTextBiao>(R.id.etName).text.toString(),
                File(selectList[0].compressPath))
        }

        val mInflater = LayoutInflater.from(this)
        // Each tag is inflated from R.layout.tv as a RadioButton, with the type name as its text
        // and the type id as its tag.
        findViewById<TagFlowLayout>(R.id.id_losttype).adapter = object : TagAdapter<LostFoundType>(texts) {
            override fun getView(parent: FlowLayout?, position: Int, t: LostFoundType?): View {
                val tv: RadioButton = mInflater.inflate(R.layout.tv,
                    findViewById<TagFlowLayout>(R.id.id_losttype), false) as RadioButton

                t?.let {
                    tv.setText(t.lf_typename)
                    tv.tag = t.lf_typeid
                }

                return tv
            }
        }
        findViewById<TagFlowLayout>(R.id.id_losttype).setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selectPosSet: Set<Int>?) {
                selectPosSet?.let {
                    // tapping the selected tag again deselects it and reports an empty set
                    if (it.isNotEmpty()) {
                        // Only the first position in the set is used, so one selected type is
                        // expected; for example, set {2} gives lf_typeid = texts[2].lf_typeid.
                        val index = it.toMutableList()[0]
                        Log.e("index", "" + index)

                        lf_typeid = texts[index].lf_typeid
                    } else {
                        lf_typeid = 0
                    }
                }
            }
        })

        // 初始化第一个自动选择
        findViewById<TagFlowLayout>(R.id.id_losttype).adapter.setSelectedList(0)

        // Keeps lf_typeid in step with the preselected first tag, so posting works without tapping
        // a tag.
        lf_typeid = texts[0].lf_typeid
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // These are two separate checks: picker results need RESULT_OK, while the reset path below
        // depends on the custom result code 11011.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data)

                // The preview uses the compressed file, which is the same file later uploaded.
                if (!selectList.isEmpty()) {
                    findViewById<ImageView>(R.id.ivLostthing).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivLostthing).loadImage(this,
                        File(selectList[0].compressPath).absolutePath
                    )
                }
            }
        }

        // 11011 is the result PublishSuccessActivity sets when the user chooses to publish again;
        // this block puts every field back the way initUIData left it.
        if (resultCode == 11011) {
            findViewById<TextViewBiao>(R.id.spDate).text = getNowDate()
            findViewById<EditTextBiao>(R.id.etName).text.clear()
            findViewById<ImageView>(R.id.ivLostthing).visibility = View.GONE
            lostDate = ""
            selectList = ArrayList()
            findViewById<TagFlowLayout>(R.id.id_losttype).adapter.setSelectedList(0)
            lf_typeid = texts[0].lf_typeid


        }

    }

    private fun getNowDate(): String {
        val date = Date(System.currentTimeMillis())
        // Formats with the device's default locale and time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm")
        return simpleDateFormat.format(date)
    }

    /**
     * Called by the date picker; a null date leaves lostDate and the label unchanged.
     */
    override fun setDate(date: Date?) {
        if (date != null) {
            lostDate = DateUtils.format(date = date, type = DateUtils.TimeType.YMDHM)
            findViewById<TextViewBiao>(R.id.spDate).text = lostDate
        }
    }

    /**
     * lf_address receives the etName text, and the photo is sent as a request body with media type
     * image/png. The loading indicator is shown before the call and dismissed in either callback.
     */
    private fun publishlostfound(lf_typeid: Int, lf_time: String, lf_address: String, lf_img: File) {
        showLoading()
        HttpManager.postLF(
            HttpSubscriber(object : OnResultCallBack<PostLostFound> {

                override fun onSuccess(t: PostLostFound) {
                    findViewById<ButtonBiao>(R.id.btnPost).isClickable = true
                    dissmissLoading()
                    //去成功页面，
                    var it = Intent(this@PublishLostActivity, PublishSuccessActivity::class.java)
                    it.putExtra("sn", t.lf_sn)
                    // 11011 is also used as the request code here, but onActivityResult checks
                    // only the result code for the reset.
                    startActivityForResult(it, 11011)
                }

                // Re-enables the post button so the user can try again, and shows the error
                // message received.
                override fun onError(code: Int, errorMsg: String) {
                    findViewById<ButtonBiao>(R.id.btnPost).isClickable = true
                    dissmissLoading()
                    Toast.makeText(this@PublishLostActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }, this.lifecycle),
            lf_typeid,
            lf_time,
            lf_address,
            RequestBody.create(MediaType.parse("image/png"), lf_img)
        )
    }

    private fun addRadioButton(itemOptionString: String) {
        val optionBtn = RadioButton(this)
        optionBtn.text = itemOptionString
    }


    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_lost
    }
}
