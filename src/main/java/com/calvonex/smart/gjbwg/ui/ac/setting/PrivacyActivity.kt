/*
 * Shows a privacy settings screen that reports whether each of five runtime permissions is granted
 * and lets the user act on it. checkPermissions reads each permission into a flag and sets that
 * row's label from it. The click handlers in initClick read the same flags: a granted row opens an
 * explanatory dialog, and an ungranted row goes straight to the system app-details page.
 * Permissions are changed on that page, so onRestart re-runs checkPermissions when the user comes
 * back, keeping the flags and labels current. A separate link opens the privacy policy in the
 * in-app web screen.
 */
package com.calvonex.smart.gjbwg.ui.ac.setting

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import com.calvonex.smart.gjbwg.R
import com.calvonex.smart.gjbwg.base.BaseActivity
import com.calvonex.smart.gjbwg.tool.checkPermission
import com.calvonex.smart.gjbwg.ui.ac.CommonWebActivity
import com.calvonex.smart.gjbwg.view.TextViewBiao
import com.calvonex.smart.gjbwg.view.TextViewCu
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {
    /**
     * Cached grant states. Only checkPermissions updates them, so click handlers act on the state
     * from the last check rather than a live query.
     */
    private var isCalendarGranted = false
    private var isGalleryGranted = false
    private var isCameraGranted = false
    private var isLocationGranted = false
    private var isPhoneGranted = false

    companion object {
        /**
         * Message selectors passed to showPermissionDialog. Only these five values map to a string
         * resource, and any other value gives an empty dialog message.
         */
        const val TYPE_CALENDAR = 1
        const val TYPE_GALLERY = 2
        const val TYPE_CAMERA = 3
        const val TYPE_LOCATION = 4
        const val TYPE_PHONE = 5
    }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "隐私设置"
        //检查权限获取情况
        checkPermissions()
        initClick()
    }

    private fun checkPermissions() {
        isCalendarGranted = checkPermission(this, Manifest.permission.READ_CALENDAR)
        isGalleryGranted = checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        isCameraGranted = checkPermission(this, Manifest.permission.CAMERA)
        isLocationGranted = checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        isPhoneGranted = checkPermission(this, Manifest.permission.READ_PHONE_STATE)
        // Each row shows the granted label when its flag is true and the go-to-settings label
        // otherwise. For example, a denied READ_CALENDAR puts "去设置" on item_calendar, and clicking
        // that row then opens system settings instead of the dialog.
        item_calendar.setAction(if (isCalendarGranted) "已开启" else "去设置")
        item_gallery.setAction(if (isGalleryGranted) "已开启" else "去设置")
        item_camera.setAction(if (isCameraGranted) "已开启" else "去设置")
        item_location.setAction(if (isLocationGranted) "已开启" else "去设置")
        item_phone.setAction(if (isPhoneGranted) "已开启" else "去设置")
    }

    private fun initClick() {
        item_calendar.setOnClickListener {
            if (isCalendarGranted) {
                showPermissionDialog(TYPE_CALENDAR)
            } else {
                goPermissionSetting()
            }
        }
        item_gallery.setOnClickListener {
            if (isGalleryGranted) {
                showPermissionDialog(TYPE_GALLERY)
            } else {
                goPermissionSetting()
            }
        }
        item_camera.setOnClickListener {
            if (isCameraGranted) {
                showPermissionDialog(TYPE_CAMERA)
            } else {
                goPermissionSetting()
            }
        }
        item_location.setOnClickListener {
            if (isLocationGranted) {
                showPermissionDialog(TYPE_LOCATION)
            } else {
                goPermissionSetting()
            }
        }
        item_phone.setOnClickListener {
            if (isPhoneGranted) {
                showPermissionDialog(TYPE_PHONE)
            } else {
                goPermissionSetting()
            }
        }
        tv_privacy.setOnClickListener {
            getPrivacyInfo()
        }
    }

    /**
     * Builds the dialog for an already-granted permission, with the message picked by type.
     * Confirming opens the app-details settings page and then dismisses the dialog. Cancel, the
     * close icon or a tap outside the dialog only dismiss it.
     */
    private fun showPermissionDialog(type: Int) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_remove_permission)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        val msg =
                                when (type) {
                                    TYPE_CALENDAR -> resources.getString(R.string.string_privacy_calendar)
                                    TYPE_GALLERY -> resources.getString(R.string.string_privacy_gallery)
                                    TYPE_CAMERA -> resources.getString(R.string.string_privacy_camera)
                                    TYPE_LOCATION -> resources.getString(R.string.string_privacy_location)
                                    TYPE_PHONE -> resources.getString(R.string.string_privacy_phone)
                                    else -> ""
                                }
                        holder.getView<TextViewBiao>(R.id.tv).text = msg
                        holder.getView<TextViewCu>(R.id.cancel).setOnClickListener {
                            dialog.dismiss()
                        }
                        holder.getView<TextViewCu>(R.id.sure).setOnClickListener {
                            goPermissionSetting()
                            dialog.dismiss()
                        }
                        holder.getView<ImageView>(com.calvonex.basic.R.id.close).setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                })
                .setMargin(50)
                .setOutCancel(true)
                .show(supportFragmentManager)
    }


    /**
     * Opens the system app-details page for this app, addressed by a "package" scheme URI built
     * from packageName, where the user can grant or revoke permissions.
     */
    fun goPermissionSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * Launches CommonWebActivity with TITLE and URL extras carrying the page title and the privacy
     * policy address.
     */
    private fun getPrivacyInfo() {
        startActivity<CommonWebActivity>(
                "TITLE" to "隐私政策",
                "URL" to "https://appapi.museum.example/api/text/yssm"
        )
    }

    /**
     * Runs when the activity comes back from being stopped, for example after the settings page.
     * It re-reads the grants so any change made there updates both the labels and which action
     * each row's click takes.
     */
    override fun onRestart() {
        super.onRestart()
        checkPermissions()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }


}
