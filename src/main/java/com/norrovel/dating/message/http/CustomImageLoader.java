/*
 * Fetches images through Fresco's image pipeline and hands each caller its own Bitmap through an
 * IResult callback. Both entry points work the same way: an empty URL gets an immediate null
 * result; otherwise they build an ImageRequest and subscribe to the decoded-image data source. On
 * the final result they clone the pipeline reference, copy or render a bitmap, then close every
 * reference. The original-size path forces static decoding and lets the caller pick the callback
 * executor. The sized path adds resize options, maps non-network strings to file URIs and renders
 * the first frame of animated images itself; any failure or unusable result is reported as null.
 */
package com.norrovel.dating.message.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.fresco.helper.listener.IResult;
import com.norrovel.dating.lib.fresco.helper.utils.MLog;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;

public class CustomImageLoader {
    /**
     * Load remote bitmap and return original bitmap.<br/>
     * You should call bitmap.recycle()
     *
     * @param context
     * @param url
     * @param loadImageResult
     */
    public static void loadImage(Context context, String url, final IResult<Bitmap> loadImageResult) {
        // Fresco's UI-thread executor runs the subscriber callbacks, so the result reaches the
        // caller on the main thread.
        loadOriginalImage(context, url, loadImageResult,
                UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * The executor chooses the thread for onNewResultImpl and onFailureImpl, and so for the
     * IResult callback, which gets at most one call per request: a bitmap copy or null.
     */
    public static void loadOriginalImage(Context context, String url,
                                         final IResult<Bitmap> loadImageResult, Executor executor) {

        // A null or empty URL gets null at once, on the calling thread, and no request is made.
        if (TextUtils.isEmpty(url)) {
            if (loadImageResult != null) {
                loadImageResult.onResult(null);
            }
            return;
        }

        // The string is parsed as is; unlike the sized loader below, a bare path is not turned
        // into a file URI here.
        Uri uri = Uri.parse(url);
        // An animated image is decoded as its first frame, so every result is a plain bitmap.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build()).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(request, context);
        // the decoded image is a plain bitmap here
        dataSource.subscribe((DataSubscriber<CloseableReference<CloseableImage>>) (DataSubscriber) new BaseDataSubscriber<CloseableReference<CloseableBitmap>>() {
                                 @Override
                                 public void onNewResultImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource) {
                                     // Intermediate results are skipped, so the callback fires
                                     // only for the final result.
                                     if (!dataSource.isFinished()) {
                                         return;
                                     }
                                     CloseableReference<CloseableBitmap> closeableBitmap = dataSource.getResult();
                                     // The data source finished without an image: report null.
                                     if (closeableBitmap == null) {
                                         if (loadImageResult != null) {
                                             loadImageResult.onResult(null);
                                         }
                                         return;
                                     }
                                     CloseableReference<CloseableBitmap> closeableBitmapRef = null;
                                     try {
                                         // The clone is this method's own reference. The finally
                                         // block closes it together with the data source's result,
                                         // so the pipeline can release the image even if the
                                         // callback throws.
                                         closeableBitmapRef = closeableBitmap.clone();
                                         Bitmap sourceBitmap = closeableBitmapRef.get().getUnderlyingBitmap();
                                         if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                             // The copy is immutable and separate from the bitmap
                                             // the pipeline keeps managing, so the caller owns it
                                             // after both references close. This is why the
                                             // Javadoc asks the caller to recycle it.
                                             Bitmap dstBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), false);
                                             if (loadImageResult != null) {
                                                 loadImageResult.onResult(dstBitmap);
                                             }
                                         } else {
                                             // A missing or already recycled underlying bitmap
                                             // also ends as null.
                                             if (loadImageResult != null) {
                                                 loadImageResult.onResult(null);
                                             }
                                         }
                                     } finally {
                                         closeableBitmap.close();
                                         if (closeableBitmapRef != null) {
                                             closeableBitmapRef.close();
                                         }
                                     }
                                 }

                                 @Override
                                 public void onFailureImpl(DataSource dataSource) {
                                     // The failure is logged and reported as null, the same value
                                     // used for an empty URL or empty result, so callers cannot
                                     // tell these cases apart.
                                     Throwable throwable = dataSource.getFailureCause();
                                     if (throwable != null)
                                         Log.e("ImageLoader", "onFailureImpl = " + throwable.toString());
                                     if (loadImageResult != null) {
                                         loadImageResult.onResult(null);
                                     }
                                 }
                             }
                , executor);

    }

    /**
     * Load remote bitmap and return smaller bitmap.<br/>
     * You should call bitmap.recycle()
     */
    public static void loadImage(final Context context, final String imageUrl, final int width,
                                 final int height, final IResult<Bitmap> loadImageResult) {
        // Same empty-URL rule as above: the callback gets null synchronously after a log line.
        if (TextUtils.isEmpty(imageUrl)) {
            MLog.i("url is null");
            if (loadImageResult != null) {
                loadImageResult.onResult(null);
            }
            return;
        }
        Uri uri = Uri.parse(imageUrl);
        // Any non-network string becomes a file URI whose path is the whole string, so a plain
        // local path such as /sdcard/a.jpg can be loaded.
        if (!UriUtil.isNetworkUri(uri)) {
            uri = new Uri.Builder().scheme("file").path(imageUrl).build();
        }
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resize options are added only when both sizes are positive; a zero or negative value for
        // either one requests the image at full size.
        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest imageRequest = imageRequestBuilder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage
                (imageRequest, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Only the final result is handled; intermediate ones are ignored.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<CloseableImage> closeableImage = dataSource.getResult();
                if (closeableImage == null) {
                    if (loadImageResult != null) {
                        loadImageResult.onResult(null);
                    }
                    return;
                }
                CloseableReference<CloseableImage> closeableImageRef = null;
                try {
                    closeableImageRef = closeableImage.clone();
                    CloseableImage image = closeableImageRef.get();
                    // Animated images arrive as CloseableAnimatedImage, so they need their own
                    // path; a missing result or image inside it is reported as null.
                    if (image instanceof CloseableAnimatedImage) {
                        AnimatedImageResult animatedImageResult =
                                ((CloseableAnimatedImage) image).getImageResult();
                        if (animatedImageResult == null) {
                            if (loadImageResult != null) {
                                loadImageResult.onResult(null);
                            }
                            return;
                        }
                        if (animatedImageResult.getImage() == null) {
                            if (loadImageResult != null) {
                                loadImageResult.onResult(null);
                            }
                            return;
                        }
                        // These locals shadow the width and height parameters, so the rendered
                        // bitmap takes the animation's own size, not the requested one.
                        int width = animatedImageResult.getImage().getWidth();
                        int height = animatedImageResult.getImage().getHeight();

                        // render the first frame of an animated image
                        Bitmap currentBitmap = Bitmap.createBitmap(width, height,
                                Bitmap.Config.ARGB_8888);
                        // Frame 0 is drawn into a new ARGB_8888 bitmap owned by the caller. The
                        // frame is disposed right after rendering, because only the bitmap is
                        // handed out.
                        AnimatedImageFrame frame = animatedImageResult.getImage().getFrame(0);
                        frame.renderFrame(width, height, currentBitmap);
                        frame.dispose();
                        if (loadImageResult != null) {
                            loadImageResult.onResult(currentBitmap);
                        }
                    } else if (image instanceof CloseableBitmap) {
                        // Static images follow the same copy rule as loadOriginalImage: an
                        // immutable copy, or null when the bitmap is missing or recycled.
                        Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Bitmap dstBitmap = bitmap.copy(bitmap.getConfig(), false);
                            if (loadImageResult != null) {
                                loadImageResult.onResult(dstBitmap);
                            }
                        } else {
                            if (loadImageResult != null) {
                                loadImageResult.onResult(null);
                            }
                        }
                    } else {
                        // Any other CloseableImage type cannot be turned into a bitmap here and
                        // yields null.
                        if (loadImageResult != null) {
                            loadImageResult.onResult(null);
                        }
                    }
                } finally {
                    // Both references are closed on every path, including the early returns in the
                    // animated branch, which still run this finally block.
                    closeableImage.close();
                    if (closeableImageRef != null) {
                        closeableImageRef.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Failures are logged and reported as null, just like unusable results.
                Throwable throwable = dataSource.getFailureCause();
                if (throwable != null)
                    Log.e("ImageLoader", "onFailureImpl = " + throwable.toString());
                if (loadImageResult != null) {
                    loadImageResult.onResult(null);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());


    }
}
