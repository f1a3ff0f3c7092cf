// Stand-in for the com.am.utility ACache library (not served by any registry): a small file-backed
// string cache, one file per key under the app's cache folder, with only the members the app calls.
package com.am.utility.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ACache {
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return get(ctx, "ACache");
    }

    public static synchronized ACache get(Context ctx, String cacheName) {
        File dir = new File(ctx.getCacheDir(), cacheName);
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        dir.mkdirs();
        try {
            Files.write(file(key).toPath(), String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
