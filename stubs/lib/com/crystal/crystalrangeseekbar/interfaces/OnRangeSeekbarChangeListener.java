// Stand-in for the CrystalRangeSeekbar library (not served by any registry): told of each move of
// a thumb, with the selected minimum and maximum.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
