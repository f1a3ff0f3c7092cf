package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * The moments filter kept in the cache; empty fields mean nothing was chosen.
 */
public class MomentsFilterBean implements Serializable {
    public String gender;
    public String minAge;
    public String maxAge;
    public String photoOnly;
    /** The key of moments_filter_sort_by.mustache; "0" (newest) until one is chosen. */
    public String sortBy = "0";

    /**
     * sortBy is left out, so a filter that only changes the sort order still counts as default. An
     * empty string counts as unset, the same as null.
     */
    public boolean isDefault() {
        return TextUtils.isEmpty(gender) && TextUtils.isEmpty(minAge) && TextUtils.isEmpty(maxAge)
                && TextUtils.isEmpty(photoOnly);
    }

    /**
     * All five fields are compared, sortBy included, so two filters that are both default can
     * still differ here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MomentsFilterBean)) {
            return false;
        }
        MomentsFilterBean other = (MomentsFilterBean) o;
        return Objects.equals(gender, other.gender) && Objects.equals(minAge, other.minAge)
                && Objects.equals(maxAge, other.maxAge) && Objects.equals(photoOnly, other.photoOnly)
                && Objects.equals(sortBy, other.sortBy);
    }
}
