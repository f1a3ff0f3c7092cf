// Stand-in for the me.shouheng Compressor library (me.shouheng.compress), which no registry
// serves: told when a compression starts, and of its result file or its error.
package me.shouheng.compress.listener;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
