// Stand-in for RuntimePermission's Kotlin API (com.github.florent37.runtimepermission.kotlin): askPermission and onDeclined.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.github.florent37.runtimepermission.PermissionResult

class PermissionException(val permissionResult: PermissionResult) : Exception()

/** A pending request; the onDeclined callbacks run if any permission is refused. */
class KotlinRuntimePermission internal constructor() {
    private val declinedCallbacks = mutableListOf<(PermissionResult) -> Unit>()

    fun onDeclined(callback: (PermissionResult) -> Unit): KotlinRuntimePermission {
        declinedCallbacks.add(callback)
        return this
    }

    internal fun declined(result: PermissionResult) = declinedCallbacks.forEach { it(result) }
}

/** callback runs once every permission is granted (at once if they already are). */
fun askPermission(activity: FragmentActivity?, vararg permissions: String, callback: (PermissionResult) -> Unit): KotlinRuntimePermission {
    val request = KotlinRuntimePermission()
    if (activity == null) return request
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        callback(PermissionResult(permissions.toList(), emptyList()))
        return request
    }
    val fragment = PermissionFragment()
    fragment.permissions = arrayOf(*permissions)
    fragment.onResult = { result -> if (result.isAccepted) callback(result) else request.declined(result) }
    activity.supportFragmentManager.beginTransaction().add(fragment, PermissionFragment::class.java.name).commitAllowingStateLoss()
    return request
}

@JvmName("askPermissionOf")
fun FragmentActivity.askPermission(vararg permissions: String, callback: (PermissionResult) -> Unit): KotlinRuntimePermission =
    askPermission(this, *permissions, callback = callback)

fun Fragment.askPermission(vararg permissions: String, callback: (PermissionResult) -> Unit): KotlinRuntimePermission =
    askPermission(activity, *permissions, callback = callback)

class PermissionFragment : Fragment() {
    internal var permissions: Array<String> = emptyArray()
    internal var onResult: ((PermissionResult) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated without its callback: nobody is waiting for the answer.
        if (onResult == null) remove() else requestPermissions(permissions, 23)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val granted = this.permissions.filterIndexed { i, _ ->
            i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
        }
        remove()
        // Every refused permission goes into denied in this stub. The library also puts
        // permissions refused for good, with no rationale left to show, into a separate
        // forever-denied list.
        onResult?.invoke(PermissionResult(granted, this.permissions.filter { it !in granted }))
    }

    private fun remove() {
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
