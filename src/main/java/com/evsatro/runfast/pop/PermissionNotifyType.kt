package com.evsatro.runfast.pop

import android.Manifest

/**
 * Permission requests that get an explanation banner: its title, why the app asks, what it asks for.
 */
enum class PermissionNotifyType(val title: String, val desc: String, vararg val permissions: String) {
    CAMERA_STORAGE("相机和存储权限使用说明", "用于扫码发单、拍摄和选择图片上传", Manifest.permission.CAMERA),
    LOCATION("位置权限使用说明", "用于在地图上显示您、订单和骑手的位置", Manifest.permission.ACCESS_FINE_LOCATION),
    CAMERA("相机权限使用说明", "用于扫描二维码和拍照上传图片", Manifest.permission.CAMERA)
}
