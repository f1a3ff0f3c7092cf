// Stand-in for the CrystalRangeSeekbar library (not served by any registry): told of the selected
// minimum and maximum when a thumb is let go.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
