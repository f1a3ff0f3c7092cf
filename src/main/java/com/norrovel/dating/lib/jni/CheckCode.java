/*
 * Derives a number from the app's signing certificates: it feeds every certificate's bytes, in
 * package-manager order, into one SHA-1 digest and packs its leading bytes big-endian into a long;
 * failures to find the package or algorithm return 0.
 */
package com.norrovel.dating.lib.jni;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The code of the app's signing certificates: the first eight bytes of the SHA-1 digest over
 * them, as a number.
 */
public class CheckCode {

    private final Activity mActivity;

    public CheckCode(Activity activity) {
        mActivity = activity;
    }

    public long getHash() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            PackageInfo info = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // With no signatures the digest is still taken, over empty input, so a value is
            // returned rather than 0.
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    md.update(signature.toByteArray());
                }
            }
            byte[] digest = md.digest();
            long hash = 0;
            for (int i = 0; i < 8; i++) {
                // Masking with 0xff stops a negative byte such as 0xA2 from sign-extending over
                // the upper bits; after eight shifts the first digest byte fills the top eight
                // bits.
                hash = (hash << 8) | (digest[i] & 0xff);
            }
            return hash;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return 0;
        }
    }
}
