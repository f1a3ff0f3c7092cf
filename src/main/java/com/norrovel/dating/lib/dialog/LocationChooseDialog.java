package com.norrovel.dating.lib.dialog;

import java.util.Arrays;
import java.util.List;

/**
 * Choosing a location; only the question which countries are chosen down to the city (by zip
 * code) is asked of it here.
 */
public class LocationChooseDialog {

    /**
     * Ids (location database) of the countries whose locations go down to the city: the United
     * States, Australia, Canada and the United Kingdom.
     */
    private static final List<String> ZIP_CODE_COUNTRIES = Arrays.asList("0", "13", "31", "180");

    /**
     * Exact string match: "013" or a null id gives false.
     */
    public static boolean isHasZipCode(String countryId) {
        return ZIP_CODE_COUNTRIES.contains(countryId);
    }
}
