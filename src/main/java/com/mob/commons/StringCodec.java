package com.mob.commons;

/**
 * Holds the decoder of the SDK's hidden strings. The strings stay hidden in this build: decode
 * hands its argument back unchanged, so a caller that needs the hidden name gets the encoded form.
 */
public class StringCodec {

    public static String decode(String encoded) {
        return encoded;
    }
}
