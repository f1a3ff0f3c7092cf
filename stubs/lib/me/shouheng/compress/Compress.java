// Stand-in for the me.shouheng Compressor library (me.shouheng.compress), which no registry
// serves: the source (a bitmap, the bytes of a picture or a picture file), the JPEG quality and
// the folder the result goes to. Only the members this app calls.
package me.shouheng.compress;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import me.shouheng.compress.strategy.compress.Compressor;

public class Compress {

    public final Context context;
    public final Bitmap bitmap;
    public final byte[] bytes;
    public final File file;
    public int quality = 75;
    public String targetDir;

    private Compress(Context context, Bitmap bitmap, byte[] bytes, File file) {
        this.context = context;
        this.bitmap = bitmap;
        this.bytes = bytes;
        this.file = file;
    }

    public static Compress with(Context context, Bitmap bitmap) {
        return new Compress(context, bitmap, null, null);
    }

    public static Compress with(Context context, byte[] bytes) {
        return new Compress(context, null, bytes, null);
    }

    public static Compress with(Context context, File file) {
        return new Compress(context, null, null, file);
    }

    /** The JPEG quality of the result, 0 to 100. */
    public Compress setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compress setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    /** Hands the source to the strategy that will compress it. */
    public Compressor strategy(Compressor compressor) {
        compressor.source = this;
        return compressor;
    }
}
