/*
 * Lets the user view and edit a profile: avatar, nickname, sex and birthday. On start it fetches
 * the profile through HttpManager and fills the views. Each row's click then opens a bottom popup,
 * a date picker or the nickname screen. Every edit is sent to the server right away by a small
 * private method that pairs an OnResultCallBack with an HttpSubscriber. Avatar images come either
 * from the camera, compressed with Luban, or from PictureSelector with a square crop, and both
 * paths end in changeavatar, while the shared view ly acts as a dim overlay shown with each popup
 * and hidden when it closes.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.calvonex.basic.base.AppConfig
import com.calvonex.basic.extend.loadCircleImage
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.bean.UserInfo
import com.calvonex.smart.gjbwg.repository.HttpManager
import com.calvonex.smart.gjbwg.repository.callback.OnResultCallBack
import com.calvonex.smart.gjbwg.repository.subscriber.HttpSubscriber
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.timepicker.CustomDatePicker
import com.calvonex.smart.gjbwg.view.timepicker.DateUtils
import com.calvonex.smart.gjbwg.view.timepicker.OnDateListener
import com.calvonex.smart.gjbwg.view.timepicker.TimePickHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.activity_personal.*
import okhttp3.MediaType
import okhttp3.RequestBody
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Also serves as the date picker's OnDateListener, so a picked birthday arrives in setDate.
 */
class PersonalActivity : BaseActivity(), OnDateListener {
    /**
     * Request code for the camera intent; it differs from the two in the companion object (1001
     * and 1234), so onActivityResult can tell the three results apart.
     */
    private val RC_TAKE_PHOTO = 101
    /**
     * Set by createImageFile before the camera starts; onActivityResult checks isInitialized
     * because an instance receiving the result may never have set it.
     */
    private lateinit var mPhotoPath: String
    private lateinit var mPhotoUri: Uri
    /**
     * Public Pictures folder on external storage; the camera output is always written there under
     * the fixed name avatar.jpg, replacing any earlier shot.
     */
    private val DIR_TAKE_PHOTO =
        Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_PICTURES
    private val PHOTO_FILE_NAME = "avatar"


    /**
     * Created only when the avatar popup is first shown, so any use outside showHeadimgPopWindow
     * must first check isInitialized.
     */
    lateinit var photoWindow: PopupWindow
    private var sexWindow: PopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_personal
    }

    /**
     * Order matters: the StrictMode policy is installed first so the file Uri later given to the
     * camera is accepted, then the profile request starts, then the click handlers are set.
     */
    override fun initUIData() {
        initPhotoError()
        getUserInfo()
        ivLeft.setOnClickListener {
            finish()

        }
        tvTitle.text = "个人资料"
        lyName.setOnClickListener {
            var intent = Intent(this, NickNameActivity::class.java)
            startActivityForResult(intent, REQUEST_NICKNAME)
        }
        lySex.setOnClickListener {
            showSexPopWindow()
        }
        // The flag starts true on each click and is cleared when CAMERA is declined; the same
        // toast is shown from onDeclined and from a thrown PermissionException.
        lyHead.setOnClickListener {
            var permission: Boolean = true
            try {
                askPermission(Manifest.permission.CAMERA) {
                    if (permission) {
                        showHeadimgPopWindow()
                    }


                    //all permissions already granted or just granted
                }.onDeclined { e ->
                    permission = false
                    val toast = Toast.makeText(this, "为了更好的为您服务，需要使用您的拍照权限", Toast.LENGTH_SHORT)
                    toast.show()
                }
            } catch (e: PermissionException) {
                permission = false
                val toast = Toast.makeText(this, "为了更好的为您服务，需要使用您的拍照权限", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // TimePickHelper calls back into setDate on this activity with the chosen year-month-day.
        lyBirthday.setOnClickListener {
            TimePickHelper.picker(this, CustomDatePicker.Type.YMD, onDateListener = this);
        }
    }

    /**
     * Builds a fresh popup on each call; it is neither focusable nor closed by outside touches, so
     * only its three buttons dismiss it, and each of them also hides the overlay ly.
     */
    private fun showSexPopWindow() {
        val view = layoutInflater.inflate(R.layout.popwindow_sex, null);
        var pop = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        pop.isFocusable = false
        pop.isOutsideTouchable = false
        pop.showAtLocation(cs, Gravity.BOTTOM, 0, 0); //弹出位置
        ly.visibility = View.VISIBLE
        ly.setBackgroundColor(Color.BLACK);
        ly.alpha = 0.4f
        val contentView = pop.getContentView()
        val tvMan = contentView.findViewById<TextViewBiao>(R.id.tvMan)
        val tvWoMen = contentView.findViewById<TextViewBiao>(R.id.tvWoMen)
        val tvCancel = contentView.findViewById<TextViewBiao>(R.id.tvCancel)
        tvMan.setOnClickListener {
            // Codes 1 and 2 match those read back in getUserInfo; the label changes at once,
            // without waiting for the server reply.
            changeSex(1)
            tvSex.text = "男"
            ly.visibility = View.GONE
            pop.dismiss()
        }
        tvWoMen.setOnClickListener {
            changeSex(2)
            tvSex.text = "女"
            ly.visibility = View.GONE
            pop.dismiss()
        }
        tvCancel.setOnClickListener {
            ly.visibility = View.GONE
            pop.dismiss()
        }
    }

    /**
     * Same popup setup as showSexPopWindow, but the window is kept in photoWindow so
     * onActivityResult can dismiss it once a photo or image comes back.
     */
    fun showHeadimgPopWindow() {
        val view = layoutInflater.inflate(R.layout.popwindow_headimg, null);
        photoWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        photoWindow.isFocusable = false
        photoWindow.isOutsideTouchable = false
        photoWindow.showAtLocation(cs, Gravity.BOTTOM, 0, 0); //弹出位置
        ly.visibility = View.VISIBLE
        ly.setBackgroundColor(Color.BLACK);
        ly.alpha = 0.4f
        val contentView = photoWindow.getContentView()
        val tvPhoto = contentView.findViewById<TextViewBiao>(R.id.tvPhoto)
        val tvAlbum = contentView.findViewById<TextViewBiao>(R.id.tvAlbum)
        val tvCancel = contentView.findViewById<TextViewBiao>(R.id.tvCancel)
        tvPhoto.setOnClickListener {
            // Storage write access is asked for because createImageFile writes into the public
            // Pictures folder.
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                takePhoto()
            }
        }
        tvAlbum.setOnClickListener {


            askPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE) {
                // Opens a gallery for exactly one image, with a camera entry, a 1:1 crop and
                // compression; the previous pick in selectList is preselected, and the result
                // returns under REQUEST_IMAGE.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(2)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(true)//裁剪
                    .compress(true)
                    .synOrAsy(false)
                    .glideOverride(160, 160)
                    .isGif(false)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    .minimumCompressSize(100)
                    .rotateEnabled(true)
                    .scaleEnabled(true)

                    .selectionMedia(selectList)
                    .forResult(REQUEST_IMAGE);
            }
        }
        tvCancel.setOnClickListener {
            ly.visibility = View.GONE
            photoWindow.dismiss()

        }

    }

    companion object {
        private val REQUEST_IMAGE = 1001
        private val REQUEST_NICKNAME = 1234
    }

    /**
     * Last gallery result; it is replaced on each successful pick and fed back to selectionMedia.
     */
    var selectList: List<LocalMedia> = ArrayList()


    /**
     * Three independent checks handle the gallery, the camera and the nickname screen; a gallery
     * or camera result other than RESULT_OK changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            val list = PictureSelector.obtainMultipleResult(data)
            selectList = list
            if (!selectList.isEmpty()) {

                // Uses compressPath because compress(true) is set on the selector; only the first
                // item is read since maxSelectNum is 1.
                ivHeadImg.loadCircleImage(this, File(selectList[0].compressPath).absolutePath)
                changeavatar(File(selectList[0].compressPath))//上传服务器所出的头像路径
                ly.visibility = View.GONE
                if (this::photoWindow.isInitialized) {
                    photoWindow.dismiss()
                }

            }

        }
        // The camera wrote the full image to mPhotoPath; if that field is unset, the fallback
        // builds the same avatar.jpg path, because the name is fixed.
        if (requestCode == RC_TAKE_PHOTO && resultCode == RESULT_OK) {
            // Luban compresses asynchronously into cacheDir and uploads only in onSuccess; images
            // of 100 KB or less are left as they are, and onError does nothing, so a failed
            // compression uploads nothing.
            Luban.with(this)
                .load(if (this::mPhotoPath.isInitialized) File(mPhotoPath) else File(DIR_TAKE_PHOTO, "$PHOTO_FILE_NAME.jpg")).ignoreBy(100) // 忽略不压缩图片的大小
                .setTargetDir(cacheDir.absolutePath) // 设置压缩后文件存储位置
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File) {
                        changeavatar(file)
                    }

                    override fun onError(e: Throwable) {}
                }).launch() // 启动压缩
            // The overlay and popup close right away, before compression finishes.
            ly.visibility = View.GONE
            if (this::photoWindow.isInitialized) {
                photoWindow.dismiss()
            }
        }
        if (resultCode == REQUEST_NICKNAME) {
            tvNickName.text = data?.extras?.getString("nickname")
            val s = data?.extras?.getString("nickname")
            val nickName = s.toString()
            changeNickname(nickName)
        }


    }

    /**
     * Relies on WRITE_EXTERNAL_STORAGE, asked for in the tvPhoto handler; passing the file Uri as
     * EXTRA_OUTPUT makes the camera app save the full image there instead of returning a
     * thumbnail.
     */
    private fun takePhoto() {
        mPhotoUri = Uri.fromFile(createImageFile())
        val intentCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
        startActivityForResult(intentCapture, RC_TAKE_PHOTO)
    }

    /**
     * 生成拍照图片的File对象
     */
    private fun createImageFile(): File {
        val imageFile = File(DIR_TAKE_PHOTO, "$PHOTO_FILE_NAME.jpg")
        if (!imageFile.parentFile.exists()) {
            imageFile.parentFile.mkdirs()
        }
        // An existing avatar.jpg is deleted and not recreated, while a missing one is created
        // empty; either way its path is then handed to the camera.
        if (imageFile.exists()) {
            imageFile.delete()
        } else {
            imageFile.createNewFile()
        }
        mPhotoPath = imageFile.absolutePath
        return imageFile
    }

    private fun initPhotoError() {
        // A VmPolicy built from an untouched builder detects nothing, so installing it stops
        // StrictMode from rejecting the file Uri that takePhoto passes to another app.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    /**
     * A null date is ignored; otherwise the date is formatted as year-month-day, shown, and sent
     * with changeBirthday.
     */
    override fun setDate(date: Date?) {
        if (date != null) {
            val time = date.time
            var String = DateUtils.format(date = date, type = DateUtils.TimeType.YMD)
            tvBirthday.text = String.toString()
            changeBirthday(String!!)
        }
    }

    /**
     * Update with no result handling: success is ignored, any failure shows errorMsg in a toast,
     * and code 405 also closes the activity. changeNickname and changeBirthday follow the same
     * pattern.
     */
    private fun changeSex(sex: Int) {
        val back = object : OnResultCallBack<Any> {
            override fun onError(code: Int, errorMsg: String) {
                val toast = Toast.makeText(this@PersonalActivity, errorMsg, Toast.LENGTH_SHORT)
                toast.show()
                if (code == 405) {
                    this@PersonalActivity.finish()
                }
            }

            override fun onSuccess(t: Any) {

            }

        }
        // The subscriber receives the activity lifecycle along with the callback.
        val subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.changSex(subscriber, sex)
    }

    private fun changeNickname(nickname: String) {
        val back = object : OnResultCallBack<Any> {
            override fun onError(code: Int, errorMsg: String) {
                val toast = Toast.makeText(this@PersonalActivity, errorMsg, Toast.LENGTH_SHORT)
                toast.show()
                if (code == 405) {
                    this@PersonalActivity.finish()
                }
            }

            override fun onSuccess(t: Any) {

            }

        }
        val subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.nickname(subscriber, nickname)
    }

    private fun changeBirthday(birthday: String) {
        val back = object : OnResultCallBack<Any> {
            override fun onError(code: Int, errorMsg: String) {
                val toast = Toast.makeText(this@PersonalActivity, errorMsg, Toast.LENGTH_SHORT)
                toast.show()
                if (code == 405) {
                    this@PersonalActivity.finish()
                }
            }

            override fun onSuccess(t: Any) {

            }

        }
        val subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.changBirthday(subscriber, birthday)
    }

    /**
     * Fills the screen from the server profile; the callback body is posted with runOnUiThread
     * before it touches any view.
     */
    private fun getUserInfo() {
        val back = object : OnResultCallBack<UserInfo> {
            override fun onSuccess(t: UserInfo) {
                this@PersonalActivity.runOnUiThread {

                    ivHeadImg.loadCircleImage(this@PersonalActivity, t.avatar)
                    tvNickName.text = t.nickname
                    tvBirthday.setText(t.birthday)
                    // The phone number is stored in the shared AppConfig rather than shown on this
                    // screen.
                    AppConfig.phone = t.phone
                    // Only codes 1 and 2 map to a label; any other value leaves tvSex as laid out.
                    when (t.sex) {
                        1 -> {
                            tvSex.text = "男"
                        }
                        2 -> {
                            tvSex.text = "女"

                        }
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                val toast = Toast.makeText(this@PersonalActivity, errorMsg, Toast.LENGTH_SHORT)
                toast.show()
                if (code == 405) {
                    this@PersonalActivity.finish()
                }
            }

        }
        val subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.userInfo(subscriber)
    }

    /**
     * Uploads the file as the request body with media type image/png. On success the returned
     * value, turned into a string, is loaded into ivHeadImg, so the gallery path first shows the
     * local file and then the server's copy.
     */
    private fun changeavatar(file: File) {
        val body = RequestBody.create(MediaType.parse("image/png"), file)
        val back = object : OnResultCallBack<Any> {
            override fun onSuccess(t: Any) {
                ivHeadImg.loadCircleImage(this@PersonalActivity, t.toString())
            }

            override fun onError(code: Int, errorMsg: String) {
                val toast = Toast.makeText(this@PersonalActivity, errorMsg, Toast.LENGTH_SHORT)
                toast.show()
                if (code == 405) {
                    this@PersonalActivity.finish()
                }
            }

        }
        val subscriber = HttpSubscriber(back, this.lifecycle)
        HttpManager.avatar(subscriber, body)
    }
}
