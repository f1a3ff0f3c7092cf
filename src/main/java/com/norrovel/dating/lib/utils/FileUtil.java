package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app.
 */
public class FileUtil {

    /**
     * Copies what the stream holds into a new file of the app's cache and closes the stream; null
     * when the copy fails.
     */
    public static File copyFile(FileInputStream in) {
        // nanoTime keeps the names of calls apart; the .jpg ending is given whatever the content
        // is.
        File file = new File(App.getInstance().getCacheDir(), "copy_" + System.nanoTime() + ".jpg");
        // Both streams close on leaving, the caller's input included.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Stops at the end of the stream, where read returns -1.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
