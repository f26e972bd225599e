/*
 * Both methods are static and keep no state.
 */
package com.syvevel.passenger.common.util;

/**
 * Masks the stored password; encrypt is its own inverse (each char XORed with one mask).
 */
public class CryptoUtils {
    private static final char MASK = 0x5A;

    public static String encrypt(String text) {
        // Null input returns null instead of throwing.
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Works one UTF-16 char at a time, so the output has exactly the input's length.
            chars[i] ^= MASK;
        }
        return new String(chars);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }
}
