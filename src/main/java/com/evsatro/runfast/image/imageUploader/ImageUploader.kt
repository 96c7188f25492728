/*
 * Runs a pick-and-upload round. Each public entry point builds a camera or album intent and calls
 * pick. pick adds a headless PickFragment to the activity and launches the intent through it. When
 * the result arrives, pictures pulls out the Uris or a camera thumbnail, and upload encodes each
 * picture on the IO scheduler and sends them one after another, with callbacks on the main thread.
 * destroy clears the shared disposables and the reference to the latest fragment.
 */
package com.evsatro.runfast.image.imageUploader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import kotlin.math.max

/**
 * Takes a picture with the device camera or picks pictures from the album, then uploads each one
 * (JPEG, base64) through Api.uploadImg and reports the URLs to an IImageUploader. The "Cub" forms
 * crop the picture to width x height first.
 */
class ImageUploader {
    /**
     * Holds every upload subscription so that destroy can cancel them together.
     */
    private val disposables = CompositeDisposable()
    private var fragment: PickFragment? = null

    /**
     * The camera yields one picture, so maxCount is 1. Zero width and height mean no crop.
     */
    fun uploadImageFromCamera(activity: FragmentActivity, cb: IImageUploader) =
        pick(activity, cameraIntent(), 1, 0, 0, cb)

    fun uploadImageFromAlbum(activity: FragmentActivity, maxCount: Int, cb: IImageUploader) =
        pick(activity, albumIntent(maxCount), maxCount, 0, 0, cb)

    fun uploadImageFromCubCamera(activity: FragmentActivity, width: Int, height: Int, cb: IImageUploader) =
        pick(activity, cameraIntent(), 1, width, height, cb)

    /**
     * A cropped upload takes a single album picture, so multiple selection is not requested.
     */
    fun uploadImageCubFromAlbum(activity: FragmentActivity, width: Int, height: Int, cb: IImageUploader) =
        pick(activity, albumIntent(1), 1, width, height, cb)

    /** Drops the uploads in flight and any pending result. */
    fun destroy() {
        disposables.clear()
        // With the callback cleared, a result that arrives after destroy only removes the
        // fragment.
        fragment?.onResult = null
        fragment = null
    }

    private fun cameraIntent() = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    private fun albumIntent(maxCount: Int) = Intent(Intent.ACTION_GET_CONTENT)
        .setType("image/*")
        .addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)

    private fun pick(activity: FragmentActivity, intent: Intent, maxCount: Int, width: Int, height: Int, cb: IImageUploader) {
        // Decoding needs only a content resolver, so the application context is kept rather than
        // the activity.
        val context = activity.applicationContext
        val picker = PickFragment()
        picker.onResult = { result -> upload(context, pictures(result, maxCount), width, height, cb) }
        // commitNow attaches the fragment synchronously, so its launcher can be used on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(picker, PickFragment.TAG).commitNow()
        fragment = picker
        try {
            picker.launch(intent)
        } catch (e: Exception) {
            picker.remove()
            // If launching throws, for example when no app handles the intent, the fragment is
            // removed. Only onFail is called, with a fixed message chosen by the intent's action;
            // there is no onStart or onFinish.
            cb.onFail(if (intent.action == MediaStore.ACTION_IMAGE_CAPTURE) "没有可用的相机" else "没有可用的相册")
        }
    }

    /** The chosen pictures: album Uris (at most maxCount), the camera's Uri or its thumbnail. */
    private fun pictures(result: ActivityResult, maxCount: Int): List<Any> {
        val data = result.data
        // A cancelled result, or one with no data, gives an empty list, which upload treats as
        // nothing to do.
        if (result.resultCode != Activity.RESULT_OK || data == null) return emptyList()
        val clip = data.clipData
        if (clip != null && clip.itemCount > 0) {
            // The count is capped at maxCount, with a minimum of one. With maxCount 3 and five
            // pictures chosen, only items 0 to 2 are kept. Items without a Uri are dropped.
            return (0 until minOf(clip.itemCount, maxOf(maxCount, 1))).mapNotNull { clip.getItemAt(it).uri }
        }
        // A single album pick, or a camera app that returns a Uri, arrives here.
        data.data?.let { return listOf(it) }
        @Suppress("DEPRECATION")
        val thumbnail = data.extras?.get("data") as? Bitmap
        return listOfNotNull(thumbnail)
    }

    private fun upload(context: Context, pictures: List<Any>, width: Int, height: Int, cb: IImageUploader) {
        // No pictures means no callbacks at all, the same as a cancel.
        if (pictures.isEmpty()) return
        cb.onStart()
        // concatMap uploads one picture at a time, in order. Each inner stream turns its error
        // into a null-URL pair, so a failed picture gives onFail and the rest still upload. The
        // outer error handler covers errors that escape this and still ends with onFinish.
        disposables.add(
            Observable.fromIterable(pictures)
                .concatMap { picture ->
                    Observable.fromCallable { encode(context, picture, width, height) }
                        .subscribeOn(Schedulers.io())
                        .flatMap { RetrofitWrap.api.uploadImg(it) }
                        .map { url -> Pair<String?, String?>(url, null) }
                        .onErrorReturn { e -> Pair(null, errorText(e)) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (url, error) -> if (error == null) cb.onSuccess(url) else cb.onFail(error) },
                    { e -> cb.onFail(errorText(e)); cb.onFinish() },
                    { cb.onFinish() }
                )
        )
    }

    /**
     * A network error keeps its own message. A picture error uses its message or a fixed fallback.
     * Anything else gets a generic network message.
     */
    private fun errorText(e: Throwable) = when (e) {
        is NetErrorException -> e.message
        is PictureException -> e.message ?: "图片读取失败"
        else -> "网络异常"
    }

    /**
     * Marks a local read or decode failure, so that its own text reaches onFail.
     */
    private class PictureException(message: String) : Exception(message)

    companion object {
        /**
         * Longest side, in pixels, that the first pass compares against when choosing a
         * power-of-two subsample.
         */
        private const val MAX_SIDE = 1600

        /** The picture as a JPEG data URI, cropped and scaled to width x height when both are set. */
        internal fun encode(context: Context, picture: Any, width: Int, height: Int): String {
            // A Uri is decoded from its content. A Bitmap is used as it is. A failed decode or any
            // other type throws PictureException.
            val bitmap = (if (picture is Uri) decode(context, picture) else picture as? Bitmap)
                ?: throw PictureException("图片读取失败")
            // The picture is compressed as JPEG at quality 85. It is cropped first only when both
            // sides are positive.
            val out = ByteArrayOutputStream()
            (if (width > 0 && height > 0) crop(bitmap, width, height) else bitmap)
                .compress(Bitmap.CompressFormat.JPEG, 85, out)
            // NO_WRAP keeps the base64 text free of line breaks inside the data URI.
            return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }

        private fun decode(context: Context, uri: Uri): Bitmap? {
            val resolver = context.contentResolver
            // The first pass reads only the image dimensions and allocates no pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            (resolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // Example: a 4000 px side gives 4000/2 = 2000 ≥ 1600, so sample becomes 2; then 4000/4
            // = 1000 stops the loop, and the picture decodes at 2000 px. If the bounds pass
            // failed, the sizes are -1 and sample stays 1.
            while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            // The stream is opened again because the first pass consumed it. The result is null if
            // the stream cannot be opened or decoding fails.
            return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        }

        /** Centre crop to the aspect of width x height, then scale to that size. */
        private fun crop(src: Bitmap, width: Int, height: Int): Bitmap {
            // The larger ratio makes the crop fill the whole target. Example: a 2000x1000 source
            // with a 500x500 target gives scale max(0.25, 0.5) = 0.5, so the crop is 1000x1000.
            val scale = max(width.toFloat() / src.width, height.toFloat() / src.height)
            val cropWidth = (width / scale).toInt().coerceIn(1, src.width)
            val cropHeight = (height / scale).toInt().coerceIn(1, src.height)
            // The offsets centre the crop. In the example above, x = (2000 - 1000) / 2 = 500 and y
            // = 0.
            val cropped = Bitmap.createBitmap(src, (src.width - cropWidth) / 2, (src.height - cropHeight) / 2, cropWidth, cropHeight)
            return Bitmap.createScaledBitmap(cropped, width, height, true)
        }
    }

    /** Headless fragment that receives the camera or album result, then removes itself. */
    class PickFragment : Fragment() {
        /**
         * Set by pick before the launch and cleared by destroy. When it is null, a result arrives
         * but nothing is uploaded.
         */
        internal var onResult: ((ActivityResult) -> Unit)? = null

        /**
         * Registered as a field initializer, so registration happens while the fragment is being
         * constructed, before it is created. After passing the result on, the fragment removes
         * itself.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onResult?.invoke(result)
            remove()
        }

        internal fun launch(intent: Intent) = launcher.launch(intent)

        internal fun remove() {
            // Removal is skipped if the fragment is no longer attached. commitAllowingStateLoss
            // lets it run even after the activity has saved its state.
            if (isAdded) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }

        companion object {
            /**
             * The tag under which pick adds the fragment to the activity's fragment manager.
             */
            const val TAG = "ImageUploader.PickFragment"
        }
    }
}
