package com.norrovel.dating.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns pictures upright by the rotation their camera wrote in the EXIF data.
 */
public class PhotoRotateUtils {

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the EXIF orientation of the picture asks
     * for; 0 when there is none or the stream can't be read.
     */
    public static int readPictureDegree(InputStream in) {
        if (in == null) {
            return 0;
        }
        try {
            // The stream is read but not closed here; the caller closes it.
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by the angle; the same bitmap when the angle is 0.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Makes a new bitmap and leaves the input as it is, for the caller to free.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
