package com.norrovel.dating.lib.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's lock pattern, kept in a file of the app.
 */
public class LockPatternUtils {

    public static final String PATTERN_FILE = "gesture.key";

    private final File patternFile;

    public LockPatternUtils(Context context) {
        patternFile = new File(context.getFilesDir(), PATTERN_FILE);
    }

    /**
     * Whether the user has set a lock pattern.
     */
    public boolean savedPatternExists() {
        // A missing file also has length 0, so a missing file and an empty one both mean no
        // pattern.
        return patternFile.length() > 0;
    }
}
