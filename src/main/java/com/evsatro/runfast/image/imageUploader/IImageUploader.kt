package com.evsatro.runfast.image.imageUploader

/**
 * Progress of one upload started by ImageUploader: onStart once the pictures are chosen,
 * onSuccess (URL) or onFail per picture, onFinish after the last one. Nothing is called when the
 * user cancels the camera or the album.
 */
interface IImageUploader {
    fun onStart()

    fun onSuccess(url: String?)

    fun onFail(error: String?)

    fun onFinish()
}
