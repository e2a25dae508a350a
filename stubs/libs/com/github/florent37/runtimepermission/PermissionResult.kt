// Stand-in for RuntimePermission (com.github.florent37.runtimepermission): the outcome of a permission request.
package com.github.florent37.runtimepermission

class PermissionResult(val accepted: List<String>, val denied: List<String>) {
    val isAccepted: Boolean
        get() = denied.isEmpty()

    fun hasDenied(): Boolean = denied.isNotEmpty()
}
