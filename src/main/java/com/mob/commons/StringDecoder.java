package com.mob.commons;

/**
 * The identity readers' name for {@link StringCodec}: StringDecoder.decode is StringCodec.decode.
 */
public class StringDecoder extends StringCodec {
}
