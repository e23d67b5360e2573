/*
 * Reads the bits of a byte through its eight-character binary string, most significant bit first.
 */
package com.pelralia.teling.utils;

public final class BitUtils {

    public static boolean isBitSet(byte b, int elem) {
        String str = toBinaryString(b);
        // Bit elem sits at index 7 - elem. For 5 (00000101), elem 0 is true and elem 1 is false.
        // Any elem outside 0..7 throws.
        return str.charAt(7 - elem) == '1';
    }

    public static String toBinaryString(byte b) {
        // The 0xff mask keeps negative bytes to eight bits. For example, -1 gives 11111111 rather
        // than 32 ones.
        String str = Integer.toBinaryString(b & 0xff);
        int len = str.length();
        if (len < 8) {
            int zeros = 8 - len;
            for (int i=0; i<zeros; i++) {
                str = "0" + str;
            }
        }
        return str;
    }
}
