package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Makes a picture smaller before it is sent, through {@link ImageCompressorUtils}.
 */
public class LubanUtils {

    public interface LubanInter {
        /**
         * The compressed file, or null when the picture could not be compressed.
         */
        void getlubanFile(File file);
    }

    public static void compress(Uri uri, Context context, final LubanInter inter) {
        // From Android Q the compressor reads a Uri, before it a file path.
        String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri.toString() : uri.getPath();
        try {
            ImageCompressorUtils.INSTANCE.compressByCompressor(path, new ImageCompressorUtils.Callback<File>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File result) {
                    // The compressed file goes to inter on success.
                    inter.getlubanFile(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    // Failures reach inter as null, both the compressor's own errors and any
                    // exception thrown by the call below.
                    inter.getlubanFile(null);
                }
            }, context);
        } catch (Exception e) {
            inter.getlubanFile(null);
        }
    }
}
