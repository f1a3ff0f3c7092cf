/*
 * Compresses an image into the app cache directory at quality 60 and reports the outcome through a
 * Callback. compressByCompressor checks the path, gets a Compressor from getCompressor, forwards
 * the library's listener events to the Callback and launches it. On Android Q and later,
 * getCompressor treats the path as a content Uri and builds from a rotated Bitmap, or from raw
 * bytes when no bitmap results. Earlier versions read the path as a File. The source's measured
 * width and height become the maximum output size.
 */
package com.norrovel.dating.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import com.norrovel.dating.lib.app.App

import java.io.File
import java.io.IOException

import me.shouheng.compress.Compress
import me.shouheng.compress.listener.CompressListener
import me.shouheng.compress.strategy.Strategies
import me.shouheng.compress.strategy.compress.Compressor

object ImageCompressorUtils {
    /**
     * Shared by every compressor built here; RGB_565 stores 2 bytes per pixel and keeps no alpha
     * channel.
     */
    private var config = Bitmap.Config.RGB_565
    private var scaleMode = 0

    /**
     * @param filePath file need compress
     */
    fun compressByCompressor(
        filePath: String,
        callback: Callback<File>,
        context: Context = App.getInstance()
    ) {
        // An empty path goes to onError rather than throwing, and onStart is not called for it.
        if (filePath.isEmpty()) {
            callback.onError(IOException("filePath is null or empty"))
            return
        }
        val compressor = getCompressor(context, filePath)
        compressor.setCompressListener(object : CompressListener {
            override fun onStart() {
                callback.onStart()
            }

            override fun onSuccess(result: File) {
                callback.onSuccess(result)
            }

            override fun onError(throwable: Throwable) {
                callback.onError(throwable)
            }
        })
        // The listener must be attached before launch, because results only come back through it.
        compressor.launch()
    }

    fun getCompressor(context: Context = App.getInstance(), filePath: String = ""): Compressor {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, the decodes below fill only outWidth and outHeight and
        // allocate no pixels.
        options.inJustDecodeBounds = true
        options.inSampleSize = 1

        // this compress library not support uri data
        val (width, height, compress) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = Uri.parse(filePath)
            var bitmap: Bitmap? = null
            var bytes: ByteArray? = null
            context.contentResolver.openInputStream(uri).use {
                val degree = PhotoRotateUtils.readPictureDegree(it)
                val bitmapVector =
                    MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                // The bitmap returned by rotaingImageView supplies the width and height used
                // below, so the limits follow its output rather than the stored image.
                bitmap = bitmapVector?.let { bitmap ->
                    PhotoRotateUtils.rotaingImageView(degree, bitmap)
                }
                // raw bytes are the fallback when no bitmap could be produced
                bytes = it?.readBytes()
            }
            if (bitmap != null) {
                Triple(bitmap?.width!!, bitmap?.height!!, Compress.with(context, bitmap!!))
            } else {
                val byteArray = bytes!!
                // This bounds-only decode fills options.outWidth and options.outHeight from the
                // bytes.
                BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
                Triple(options.outWidth, options.outHeight, Compress.with(context, byteArray))
            }
        } else {
            // Before Q, filePath is read as a plain filesystem path, not a Uri.
            val file = File(filePath)
            BitmapFactory.decodeFile(file.absolutePath, options)
            Triple(options.outWidth, options.outHeight, Compress.with(context, file))
        }
        // For a 4000x3000 source, the maximum size is set to 4000x3000.
        return compress
            .setQuality(60)
            .setTargetDir(context.cacheDir.toString())
            .strategy(Strategies.compressor())
            .setConfig(config)
            .setMaxWidth(width)
            .setMaxHeight(height)
            .setScaleMode(scaleMode)
            .apply {
                options.inJustDecodeBounds = false
            }
    }

    /**
     * Events are forwarded one-to-one from the library's CompressListener.
     */
    interface Callback<T> {
        fun onStart()
        fun onSuccess(result: T)
        fun onError(throwable: Throwable)
    }
}
