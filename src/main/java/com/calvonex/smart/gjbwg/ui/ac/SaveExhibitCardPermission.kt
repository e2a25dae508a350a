/*
 * Used as the callback for a runtime permission request: when invoked it saves the bitmap to a
 * file and toasts the saved path.
 */
package com.calvonex.smart.gjbwg.ui.ac

import android.graphics.Bitmap
import android.widget.Toast
import com.github.florent37.runtimepermission.PermissionResult
import com.calvonex.smart.gjbwg.tool.BasicFileUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 保存展品卡片至本地
 */
class SaveExhibitCardPermission(val target: ExhibitCardTarget, val resource: Bitmap) : (PermissionResult) -> Unit {
    override fun invoke(permission: PermissionResult) {
        // Saving runs in the background, and the toast must go back to the UI thread.
        target.doAsync {
            val path = BasicFileUtil.saveBitmap(resource)
            uiThread { Toast.makeText(target.listener.activity, "文件下载至$path", Toast.LENGTH_SHORT).show() }
        }
    }
}
