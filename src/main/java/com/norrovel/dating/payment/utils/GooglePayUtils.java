package com.norrovel.dating.payment.utils;

public class GooglePayUtils {

    /**
     * The currency sign of a formatted price: what is left without digits, separators and spaces
     * ("$9.99" gives "$", "9,99 €" gives "€").
     */
    public static String findUnit(String formattedPrice) {
        // Strips digits, dots, commas, whitespace and no-break spaces only. "USD 9.99" gives
        // "USD", and "CHF 1'000.00" gives "CHF'". null gives "".
        return formattedPrice == null ? "" : formattedPrice.replaceAll("[\\d.,\\s\\u00A0]", "");
    }
}
