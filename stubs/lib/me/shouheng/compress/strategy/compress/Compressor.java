// Stand-in for the me.shouheng Compressor library (me.shouheng.compress), which no registry
// serves: scales the picture down to fit the largest width and height and writes it as a JPEG of
// the chosen quality into the target folder, off the main thread; the listener hears on the main
// thread.
package me.shouheng.compress.strategy.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;

public class Compressor {

    public Compress source;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private int maxWidth;
    private int maxHeight;
    private CompressListener listener;

    public Compressor setConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /** Only mode 0 is served: the picture is scaled so that both edges fit. */
    public Compressor setScaleMode(int scaleMode) {
        return this;
    }

    public Compressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        Bitmap bitmap = source.bitmap;
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            if (source.bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(source.bytes, 0, source.bytes.length, options);
            } else {
                try (InputStream in = new FileInputStream(source.file)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            }
            if (bitmap == null) {
                throw new IOException("not a picture");
            }
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = source.targetDir != null ? new File(source.targetDir) : source.context.getCacheDir();
        dir.mkdirs();
        File out = new File(dir, "compress_" + System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, source.quality, stream);
        }
        return out;
    }
}
