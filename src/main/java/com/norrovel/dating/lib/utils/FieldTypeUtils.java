package com.norrovel.dating.lib.utils;

/**
 * Names of profile fields as the server knows them.
 */
public class FieldTypeUtils {

    /**
     * The privacy settings of changeProfilePrivacy; the name is the type sent.
     */
    public enum ProfilePrivacyType {
        /**
         * Renaming this constant changes the type the server receives.
         */
        HideFromAll
    }
}
