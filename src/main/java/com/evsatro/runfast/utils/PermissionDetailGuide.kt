package com.evsatro.runfast.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Tells the user that a permission was refused and leads to the app's settings page to grant it.
 */
object PermissionDetailGuide {
    fun showGuide(permissionName: String, activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage("${permissionName}权限未开启，请在“设置-应用-权限”中允许${permissionName}权限后再使用该功能")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
            .show()
    }
}
