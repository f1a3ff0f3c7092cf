// Stand-in for the me.shouheng Compressor library (me.shouheng.compress), which no registry
// serves: the compression strategies (only the plain compressor).
package me.shouheng.compress.strategy;

import me.shouheng.compress.strategy.compress.Compressor;

public class Strategies {

    public static Compressor compressor() {
        return new Compressor();
    }
}
