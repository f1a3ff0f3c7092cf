package com.norrovel.dating.lib.utils;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtils {

    /**
     * The text without any whitespace (an e-mail address holds none).
     */
    public static String StringFilterNameSpace(String str) {
        // null gives "" here, not null.
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /**
     * The text with only its letters and digits kept.
     */
    public static String StringFilterNumAndChar(String str) {
        // Only ASCII letters count, so accented letters are removed along with punctuation and
        // blanks.
        return str == null ? "" : str.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * Runs of line breaks (with blanks between them) become one line break.
     */
    public static String deleteUselessEnter(String str) {
        // At least two line breaks are needed to match, so a single one is kept; e.g. "a\n \n\nb"
        // becomes "a\nb". null stays null.
        return str == null ? null : str.replaceAll("(\\r?\\n\\s*)+\\n", "\n");
    }

    /**
     * "" for no avatar or the server's default one (a file whose name starts with "default"), so
     * the app shows its own default avatar instead; any other address is kept.
     */
    public static String filterDefaultAvatarOfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The last path segment is null for an address with no path; that address is then kept.
        String name = Uri.parse(url).getLastPathSegment();
        return name != null && name.toLowerCase().startsWith("default") ? "" : url;
    }

    /**
     * "city, state, country" from the parts that are set.
     */
    public static String getAddressString(String country, String state, String city) {
        StringBuilder sb = new StringBuilder();
        // City first, so the result reads from smallest to largest place.
        for (String part : new String[]{city, state, country}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static boolean isNumeric(String str) {
        // Digits only: a sign, a decimal point or a blank makes it false, and a number too long
        // for an int still counts.
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    /**
     * The number, or 0 when the text is not one.
     */
    public static int toInt(String str) {
        try {
            // trim lets " 42 " give 42. null and values outside the int range both throw and give
            // 0.
            return Integer.parseInt(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
